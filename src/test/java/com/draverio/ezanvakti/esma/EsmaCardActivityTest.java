package com.draverio.ezanvakti.esma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
    }
}
