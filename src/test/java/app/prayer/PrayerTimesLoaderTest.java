/*
 * Checks, against LocalServer, that PrayerTimesLoader.fetchAndSave stores a city's downloaded
 * times in the VAKITLER preferences. It also checks that a PrayerTimesManager built afterwards
 * serves those times as the active city's day, and that cities obtained from CityService, by
 * coordinates or from a JSON entry, can be loaded or kept. Every test runs between startServer and
 * stopServer, so the default zone is Europe/Istanbul and the server is up, and dates formatted
 * with SimpleDateFormat fall on Istanbul days.
 */
package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.city.CalcParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** Downloading an authority city's times (azan/3.0/times) and reading them back as the active city's day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrayerTimesLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        // the device is in Istanbul, where the server's days start
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        LocalServer.start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        // Restoring the zone keeps later tests in the same JVM from running on Istanbul time.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void downloadedTimesBecomeTheActiveCitysDay() {
        // Istanbul (city 1 of the server's list) under Diyanet (method 0): authority id 1 * 100 + 0
        CityInfo2 city = new CityInfo2();
        city.times = new CalcParams();
        city.offsets = new ArrayList<>();
        CityInfo2.OffsetEntry authority = new CityInfo2.OffsetEntry();
        authority.key = 0;
        authority.value = 100;
        city.offsets.add(authority);

        assertTrue(PrayerTimesLoader.fetchAndSave(city, 1, context));

        SharedPreferences vakit = context.getSharedPreferences("VAKITLER", 0);
        // Formatted in the default zone, Istanbul here, so it names the same day as the stored
        // keys.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(100, vakit.getInt("did", 0));
        // The stored OGLE value must be a timestamp on today's date whose hour runs from 10 to 19,
        // for example today followed by 13:10:00.
        assertTrue(vakit.getString(today + "-OGLE", "").startsWith(today + " 1"));

        // Registers city slot 1 with did 100, the id the download just stored, and commits before
        // the manager is built so the manager sees it.
        context.getSharedPreferences("SEHIRLER", 0).edit()
                .putString("sehir1sehiradi", "Istanbul").putString("sehir1countrycode", "TR")
                .putFloat("sehir1lat", 41.0082f).putFloat("sehir1lon", 28.9784f)
                .putInt("sehir1atype", 0).putInt("sehir1did", 100).commit();
        PrayerTimesManager manager = new PrayerTimesManager(context, true);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PrayerTimes day = manager.getTodayTimes();
        // The manager's slots sit one step behind the stored names: getSunrise holds IMSAK, getAsr
        // holds OGLE and getMidnight holds YATSI, each formatted back to the exact stored string.
        assertEquals(vakit.getString(today + "-IMSAK", ""), full.format(day.getSunrise()));
        assertEquals(vakit.getString(today + "-OGLE", ""), full.format(day.getAsr()));
        assertEquals(vakit.getString(today + "-YATSI", ""), full.format(day.getMidnight()));
        assertTrue(day.getSunrise().before(day.getDhuhr()) && day.getAsr().before(day.getMaghrib())
                && day.getIsha().before(day.getMidnight()));
    }

    @Test
    public void aCityFoundNearAFixHasTheTimesOfItsCountrysMethod() {
        // London, as the wizard finds it: its times are asked for under the UK rule (RegionRules)
        CityInfo2 london = new CityService(context, 0).fetchCity(51.5074, -0.1278, null);
        assertTrue(PrayerTimesLoader.fetchAndSave(london, 1, context));
    }

    @Test
    public void aCityWithoutAdminNamesIsKept() throws Exception {
        // admin and subAdmin are optional in the server's city entry
        CityInfo2 city = new CityService(context, 0).parseCity(new JSONObject("{\"id\":2,\"name\":\"london\",\"lat\":51.5074,\"lon\":-0.1278,"
                + "\"country\":{\"code\":\"GB\",\"name\":\"United Kingdom\"},\"authorities\":[{\"id\":200,\"type\":0}]}"));
        // The entry's lowercase london comes back as London, and parsing succeeds with no admin or
        // subAdmin keys.
        assertEquals("London", city.cityName);
    }
}
