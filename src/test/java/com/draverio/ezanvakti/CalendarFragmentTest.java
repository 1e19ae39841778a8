/*
 * Attaches CalendarFragment to a bare activity, sets its year, month and day pickers, and reads
 * the Hijri date and weekday text views. updateDayRange is called by hand because setting the
 * pickers does not trigger the fragment's update. The main looper then runs for 100 ms before the
 * views are read. LocalServer runs for the whole class: it is started before the first test and
 * stopped after the last one.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/**
 * The date converter: picking 5 April 2024 shows 26 Ramadan 1445 (1 Ramadan was 11 March) and marks
 * the Night of Power.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class CalendarFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void pickedGregorianDayShowsItsHijriDate() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((NumberPicker) fragment.getView().findViewById(R.id.yillarPicker)).setValue(2024);
        ((NumberPicker) fragment.getView().findViewById(R.id.aylarpicker)).setValue(3);
        ((NumberPicker) fragment.getView().findViewById(R.id.gunlerpicker)).setValue(5);
        // NumberPicker.setValue does not notify change listeners, so the recalculation has to be
        // started directly.
        fragment.updateDayRange();
        // Advances the looper clock by 100 ms, so work the update posted with a short delay runs
        // before the views are read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        String hijri = ((TextView) fragment.getView().findViewById(R.id.takvim_hicri)).getText().toString();
        String weekday = ((TextView) fragment.getView().findViewById(R.id.takvim_günü)).getText().toString();
        assertEquals("26 Ramazan 1445", hijri);
        // Passing the text as the message shows the actual weekday line when the suffix is
        // missing.
        assertTrue(weekday, weekday.endsWith(" - Kadir Gecesi"));
    }
}
