package app.imsakiye;

import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.draverio.ezanvakti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The timetable (imsakiye) of the active city: one row per day for the next 30 days with imsak,
 * sunrise, noon, afternoon, iftar (maghrib) and night prayer times. PrayerTimes keeps these six in
 * its sunrise .. midnight slots. Shown as a menu screen.
 */
public class ImsakiyeActivity extends Fragment {

    public static final int DAYS = 30;

    public ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imsakiye_fragment, container, false);
        list = root.findViewById(R.id.imsakiye_list);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, buildRows(new PrayerTimesManager(requireContext()))));
        return root;
    }

    public static ArrayList<String> buildRows(PrayerTimesManager manager) {
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy EEE", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ArrayList<String> rows = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            PrayerTimes t = manager.getDayTimes(c.getTime());
            rows.add(day.format(c.getTime()) + "\n"
                    + time.format(t.getSunrise()) + "  " + time.format(t.getDhuhr()) + "  "
                    + time.format(t.getAsr()) + "  " + time.format(t.getMaghrib()) + "  "
                    + time.format(t.getIsha()) + "  " + time.format(t.getMidnight()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return rows;
    }
}
