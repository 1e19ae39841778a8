/*
 * Builds two StatusFlags entries, each with a system drawable id in index and a label. It hands
 * them to CardAdapter and checks the count and the second card's layout.
 */
package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission checklist shows one card per status entry: its icon, its text and an arrow. */
@RunWith(RobolectricTestRunner.class)
public class CardAdapterTest {

    @Test
    public void eachCardShowsTheEntrysTextBetweenIconAndArrow() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<StatusFlags> items = new ArrayList<>();
        StatusFlags location = new StatusFlags();
        location.index = android.R.drawable.ic_menu_mylocation;
        location.label = "Konum izni";
        StatusFlags battery = new StatusFlags();
        battery.index = android.R.drawable.ic_lock_idle_low_battery;
        battery.label = "Pil optimizasyonu";
        items.add(location);
        items.add(battery);

        CardAdapter adapter = new CardAdapter(context, items);
        assertEquals(2, adapter.getCount());
        // Null convertView and parent make the adapter build a new card; the card's first child is
        // the row being checked.
        View card = adapter.getView(1, null, null);
        LinearLayout row = (LinearLayout) ((ViewGroup) card).getChildAt(0);

        // The row has three children: the icon at 0, the label at 1 and the arrow at 2.
        assertEquals(3, row.getChildCount());
        assertEquals("Pil optimizasyonu", ((TextView) row.getChildAt(1)).getText().toString());
        assertTrue(row.getChildAt(0) instanceof ImageView);
    }
}
