/*
 * Drives the app from launch through a RunApp run: the run is launched, fed the WIZARD script or a
 * string of semicolon-separated steps, and then its top activity, the activities it saw and the
 * stored preferences are checked. The first test ties the city saved under SEHIRLER and the six
 * times saved under VAKITLER to the texts drawn on the home screen. The second takes the city from
 * a typed search instead.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.prayer.DateHelper;

/** The first run: splash, the setup wizard with the city found from the location, the home screen with its times. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class StartPathTest {

    /**
     * Captured when the test instance is built, before any step such as zone:Europe/Istanbul
     * changes the default, so the After hook can put it back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theWizardEndsOnTheHomeScreenWithTheFoundCitysTimes() throws Exception {
        RunApp run = new RunApp();
        run.rounds = 15;
        run.launch();
        run.steps(RunApp.WIZARD);

        assertEquals(HolderActivity.class, run.top().getClass());
        // The first three activities must have started in exactly this order; the whole list is
        // the failure message.
        assertEquals(run.seen().toString(), List.of("SplashActivity", "HolderActivity", "WizardActivity"), run.seen().subList(0, 3));
        SharedPreferences cities = run.top().getSharedPreferences("SEHIRLER", 0);
        assertEquals("Istanbul", cities.getString("sehir1sehiradi", null));
        List<String> texts = new ArrayList<>();
        RunApp.texts(run.top().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Istanbul"));
        // today's times served for the city, as the wizard's loader stored them
        SharedPreferences served = run.top().getSharedPreferences("VAKITLER", 0);
        String today = new DateHelper().formatIsoDate(new Date());
        for (String slot : new String[] {"-IMSAK", "-GUNES", "-OGLE", "-IKINDI", "-AKSAM", "-YATSI"}) {
            // Characters 11 to 15 of each stored value, the HH:mm part of an ISO-style date-time,
            // must appear among the screen's texts; a missing slot gives the empty default and
            // fails in substring rather than in the assertion.
            String time = served.getString(today + slot, "").substring(11, 16);
            assertTrue(slot + " " + time + " in " + texts, texts.contains(time));
        }
    }

    @Test
    public void aCityFoundByTypedSearchIsTheHomesCity() throws Exception {
        RunApp run = new RunApp();
        run.rounds = 15;
        run.launch();
        run.steps("zone:Europe/Istanbul;click:accept;click:next;click:Şehir değiştir");
        // the city step's progress circle closes as the search opens
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        run.steps("type:search_view=Ankara;click:Ankara;click:saveButton;click:backbutonuu");

        assertEquals(HolderActivity.class, run.top().getClass());
        EzanVaktiApplication app = (EzanVaktiApplication) run.top().getApplication();
        assertEquals("Ankara", app.getPrayerTimes().activeCity.cityName);
    }
}
