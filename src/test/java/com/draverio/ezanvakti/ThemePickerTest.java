package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import app.home2.HomeFragment3;

/** The theme picker's start reaches the main activity that is already open (singleTask), which shows the picked home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ThemePickerTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void thePickedThemeReplacesTheOpenHome() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        HolderActivity holder = (HolderActivity) run.top();
        run.steps("menu:11;click:Tema 4;click:reader_play_button");

        // the picker's start reaches the open main activity (singleTask), which shows the new home
        assertSame(holder, run.top());
        assertTrue(String.valueOf(holder.shownFragment), holder.shownFragment instanceof HomeFragment3);
        assertEquals(0, holder.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aScreenOpenedOverThePickerStaysOnTop() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        run.steps("menu:11;open:com.draverio.ezanvakti.SozlukActivity?kelime=Kitap");

        // only the picker's finish brings the main activity back, not a pause under another screen
        assertTrue(String.valueOf(run.top()), run.top() instanceof SozlukActivity);
    }
}
