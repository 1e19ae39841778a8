package com.draverio.ezanvakti.esma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 99 names: the grid lists them all, and the home card's "esmaid" selects one (1-based). */
@RunWith(RobolectricTestRunner.class)
public class EsmaCardActivityTest {

    @Test
    public void gridHoldsTheNinetyNineNamesAndTheAskedOneIsSelected() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsmaCardActivity.class).putExtra("esmaid", 5);
        EsmaCardActivity activity = Robolectric.buildActivity(EsmaCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(99, activity.titles.size());
        assertEquals(99, activity.subtitles.size());
        assertEquals(4, activity.selectedIndex);
        EsmaCardFragment grid = (EsmaCardFragment) activity.getSupportFragmentManager().findFragmentByTag("101");
        assertEquals(99, grid.cardList.getAdapter().getItemCount());

        // a name picked in the side list opens its detail card
        grid.onDrawerItemClick(null, null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.selectedIndex);
        TextView title = activity.findViewById(com.draverio.ezanvakti.R.id.headingKey);
        assertEquals(activity.titles.get(2), title.getText().toString());
    }
}
