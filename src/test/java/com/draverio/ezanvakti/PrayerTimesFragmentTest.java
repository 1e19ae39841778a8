/*
 * Attaches PrayerTimesFragment to a bare activity and sets its stored times in place to simulate
 * an evening: hm holds today's times and s.tomorrowTimes holds tomorrow's. It then queues one
 * countdown message, runs the main looper and reads the label and the remaining-time text. The
 * check is that after the evening prayer, the label names the time to sahur and the countdown
 * targets tomorrow's imsak.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The fasting screen's countdown names the time it counts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class PrayerTimesFragmentTest {

    @Test
    public void afterAksamTheCountdownToTomorrowsImsakIsTheTimeToSahur() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrayerTimesFragment fragment = new PrayerTimesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the evening: today's imsak (the sunrise slot) and aksam (the isha slot) have passed,
        // tomorrow's imsak is 5 hours and 30 seconds away
        long now = System.currentTimeMillis();
        fragment.hm.sunrise.setTime(now - 15 * 3600000L);
        fragment.hm.isha.setTime(now - 3600000L);
        fragment.s.tomorrowTimes.sunrise.setTime(now + 5 * 3600000L + 30000L);
        // Drops any tick already queued when the fragment was attached, so the run below processes
        // the freshly queued one against the new times.
        fragment.countdownHandler.removeMessages(0);
        fragment.countdownHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.sahura_kalan_sure), ((TextView) fragment.getView().findViewById(R.id.textKusluk)).getText().toString());
        // 5 h 30 s away shows as "05 hour 00 minute": seconds are not shown, and the extra 30 s
        // keeps the remainder above 5:00 despite the milliseconds that pass before the tick, so it
        // cannot read 04 59.
        assertEquals("05 " + activity.getString(R.string.hour) + " 00 " + activity.getString(R.string.minute),
                ((TextView) fragment.getView().findViewById(R.id.TextZaman)).getText().toString());
    }
}
