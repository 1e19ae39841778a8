/*
 * Checks the saved-city list against two cities written straight into the SEHIRLER preferences,
 * with the active slot number stored under "aktifsehir" in AYARLAR. showIstanbulAndAnkara saves
 * both slots with commit, so they are stored before HolderActivity and the CityListFragment start.
 * One test clicks Ankara's card and checks both the stored slot and the active city of the
 * application's PrayerTimesManager. The other deletes slot 1 through deleteCityAndShift and checks
 * that the active index follows Ankara down. LocalServer is started before and stopped after the
 * class.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/** The saved-city list: tapping a city's card makes it the active city for the whole app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class CityListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /** The city list with Istanbul in slot 1 and Ankara in slot 2, the given one active. */
    private static CityListFragment showIstanbulAndAnkara(int active) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SEHIRLER", 0).edit()
                .putString("sehir1sehiradi", "Istanbul").putString("sehir1ulkeadi", "Turkiye").putString("sehir1countrycode", "TR")
                .putFloat("sehir1lat", 41.0082f).putFloat("sehir1lon", 28.9784f)
                .putString("sehir2sehiradi", "Ankara").putString("sehir2ulkeadi", "Turkiye").putString("sehir2countrycode", "TR")
                .putFloat("sehir2lat", 39.9334f).putFloat("sehir2lon", 32.8597f).commit();
        // Slots count from 1, matching the "sehir1" and "sehir2" keys, so active is 1 for Istanbul
        // and 2 for Ankara.
        context.getSharedPreferences("AYARLAR", 0).edit().putInt("aktifsehir", active).commit();

        AppCompatActivity activity = Robolectric.buildActivity(HolderActivity.class).setup().get();
        CityListFragment fragment = new CityListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void tappingACityMakesItActive() {
        Context context = RuntimeEnvironment.getApplication();
        CityListFragment fragment = showIstanbulAndAnkara(1);

        LinearLayout list = fragment.getView().findViewById(R.id.vid_0407);
        // Child 0 is the location slot, so the saved cities sit at 1 and 2, and index 2 is Ankara.
        assertEquals(3, list.getChildCount());  // the location slot and the two saved cities
        CardView ankara = (CardView) list.getChildAt(2);
        ankara.performClick();
        // Lets work posted by the click run before the preferences and the application state are
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, context.getSharedPreferences("AYARLAR", 0).getInt("aktifsehir", 0));
        // The change must also reach the application's shared PrayerTimesManager, not only the
        // stored preference.
        assertEquals("Ankara", ((EzanVaktiApplication) context).getPrayerTimes().getActiveCity().cityName);
    }

    @Test
    public void deletingACityBeforeTheActiveOneKeepsItActive() {
        Context context = RuntimeEnvironment.getApplication();
        CityListFragment fragment = showIstanbulAndAnkara(2);

        fragment.deleteCityAndShift(1);  // Istanbul goes, Ankara moves down to slot 1
        ShadowLooper.idleMainLooper();

        // Active slot 2 minus the deleted slot before it gives 1.
        assertEquals(1, context.getSharedPreferences("AYARLAR", 0).getInt("aktifsehir", 0));
        // A new PrayerTimesManager reads the stored city data again, so this checks what was saved
        // rather than any object already in memory.
        assertEquals("Ankara", new app.prayer.PrayerTimesManager(context).getActiveCity().cityName);
    }
}
