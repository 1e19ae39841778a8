package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu editor's list shows each menu item's tag, and an item keeps its id when the editor
 * moves it, so the list can follow it while it is dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleListAdapterTest {

    private static ConfigItem item(String tag) {
        ConfigItem item = new ConfigItem();
        item.tag = tag;
        return item;
    }

    @Test
    public void movedItemKeepsItsIdAndRowShowsItsTag() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ConfigItem> items = new ArrayList<>();
        items.add(item("Kıble"));
        items.add(item("Tesbih"));
        items.add(item("Kuran"));
        TitleListAdapter adapter = new TitleListAdapter(context, items);
        assertTrue(adapter.hasStableIds());

        // The editor moves "Kuran" to the top.
        ConfigItem moved = items.remove(2);
        items.add(0, moved);

        assertEquals(2L, adapter.getItemId(0));
        assertEquals(0L, adapter.getItemId(1));
        assertEquals(-1L, adapter.getItemId(3));
        assertEquals("Kuran", ((TextView) adapter.getView(0, null, null)).getText().toString());
    }
}
