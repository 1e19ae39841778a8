package prayer.times.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

/**
 * The watch's copy of today's and tomorrow's times, read from the "EZAN" preferences that
 * DataListenerService writes when the phone sends them.
 */
public class PrayerStore {
    public final Context context;
    public DayTimes today;
    public DayTimes tomorrow;

    public PrayerStore(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        SharedPreferences sp = context.getSharedPreferences("EZAN", 0);
        today = read(sp, "bugun_");
        tomorrow = read(sp, "yarin_");
    }

    private static DayTimes read(SharedPreferences sp, String prefix) {
        DayTimes d = new DayTimes();
        d.day.setTime(sp.getLong(prefix + "gun", 0L));
        d.imsak.setTime(sp.getLong(prefix + "imsak", 0L));
        d.gunes.setTime(sp.getLong(prefix + "gunes", 0L));
        d.ogle.setTime(sp.getLong(prefix + "ogle", 0L));
        d.ikindi.setTime(sp.getLong(prefix + "ikindi", 0L));
        d.aksam.setTime(sp.getLong(prefix + "aksam", 0L));
        d.yatsi.setTime(sp.getLong(prefix + "yatsi", 0L));
        return d;
    }

    /** The first of today's and then tomorrow's times still ahead, or null when none is stored. */
    public PrayerTime getNextPrayer() {
        long now = new Date().getTime();
        for (DayTimes d : new DayTimes[]{today, tomorrow}) {
            Date[] times = {d.imsak, d.gunes, d.ogle, d.ikindi, d.aksam, d.yatsi};
            for (int i = 0; i < times.length; i++) {
                if (times[i].getTime() > now) return new PrayerTime(times[i], i + 1);
            }
        }
        return null;
    }

    /**
     * Asks the phone for fresh times: a data item carrying Guncelle=true, which the phone's
     * DataSyncListenerService answers by publishing /EzanVaktiPro/Vakit. The request time makes
     * each request a changed item.
     */
    public void requestData() {
        PutDataMapRequest put = PutDataMapRequest.create("/EzanVaktiPro/Guncelle");
        put.getDataMap().putBoolean("Guncelle", true);
        put.getDataMap().putLong("time", new Date().getTime());
        Wearable.getDataClient(context).putDataItem(put.asPutDataRequest());
    }
}
