/*
 * Checks that turning off the kaza and Friday switches on the settings screen is saved where the
 * alarm logic reads it. The test hosts SettingsFragment in a HolderActivity, clicks both switches,
 * then reads the values back through a new PrayerTimesManager.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.prayer.PrayerTimesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** The prayer-alarm settings screen: its switches set what the alarm logic then reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class SettingsFragmentTest {

    /**
     * The local server is started once for the whole class and stopped after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void kazaAndFridaySwitchesReachTheAlarmSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(HolderActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        // commitNow adds the fragment synchronously, so getView() below already returns its
        // inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Kaza tracking must start enabled, so that one click is known to turn it off.
        assertTrue(new PrayerTimesManager(activity).getKazaTracking());

        SwitchCompat kaza = fragment.getView().findViewById(R.id.swkazaTakip);
        SwitchCompat friday = fragment.getView().findViewById(R.id.swcuma);
        assertTrue(kaza.isChecked());
        // One click toggles each switch; the test expects both settings to read false afterwards.
        kaza.performClick();
        friday.performClick();

        // A new manager is built so the values are read from saved settings, not from the
        // fragment's own state.
        PrayerTimesManager settings = new PrayerTimesManager(activity);
        assertFalse(settings.getKazaTracking());
        assertFalse(settings.getFridayTracking());
    }
}
