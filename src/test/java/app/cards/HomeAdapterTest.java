package app.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.radio.RadioService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's cards: one per id; the ad card stays hidden until a banner is attached, and
 * the radio card starts the radio and shows it stopped when the radio's notification stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {

    @Test
    public void adCardHiddenWithoutAdAndRadioCardFollowsStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(HomeAdapter.ITEM_DATE, HomeAdapter.ITEM_RADIO, HomeAdapter.ITEM_AD));
        HomeAdapter adapter = new HomeAdapter(activity, ids, 1, activity.getSharedPreferences("AYARLAR", 0), null, false, false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);

        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());

        View radio = list.findViewHolderForAdapterPosition(1).itemView;
        radio.performClick();
        assertEquals(activity.getString(R.string.card_radio_playing), body(list, 1));
        assertEquals(RadioService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        adapter.refreshRadioItem();
        assertEquals(activity.getString(R.string.card_radio_stopped), body(list, 1));
    }

    private static String body(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_card_body)).getText().toString();
    }
}
