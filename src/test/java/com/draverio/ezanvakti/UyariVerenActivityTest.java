/*
 * Opens the warning screen directly, with an intent naming the prayer and giving the order of the
 * prayer now in effect. It checks that the hidden row of snooze times appears after dismiss1 is
 * clicked, and that a second click ends the activity.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.prayer.PrayerTimesManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warning screen: its snooze button opens the row of snooze times, and its stop button ends the alert. */
@RunWith(RobolectricTestRunner.class)
public class UyariVerenActivityTest {

    @Test
    public void snoozeButtonOpensTheSnoozeTimesAndStopEndsTheAlert() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("AYARLAR", 0).edit().putBoolean("imsakuyarionoff", true).commit();
        // vakitSirasi gets the limit of the prayer now in effect, as read by a fresh
        // PrayerTimesManager.
        int current = new PrayerTimesManager(app).getCurrentPrayer().getLimit();
        UyariVerenActivity activity = Robolectric.buildActivity(UyariVerenActivity.class, new Intent(app, UyariVerenActivity.class)
                .putExtra("vakitAdi", "Akşam").putExtra("vakitSirasi", current)
                .putExtra("saat", System.currentTimeMillis())).setup().get();
        Button snooze5 = activity.findViewById(R.id.ertele5);
        assertFalse(snooze5.isShown());

        activity.findViewById(R.id.dismiss1).performClick();
        // Advancing the main looper clock by 400 ms runs any work the click posted with a delay;
        // only after that is the row expected to be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(snooze5.isShown());
        assertEquals("5 dakika", snooze5.getText().toString());

        activity.findViewById(2131427628).performClick();
        // isFinishing turns true once the activity has called finish, so this click must end the
        // screen.
        assertTrue(activity.isFinishing());
    }
}
