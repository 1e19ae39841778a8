package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.city.CalcParams;
import app.city.RegionRules;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Day times computed on the device, and the stored-times rules the next-prayer logic rests on.
 * Slots follow the app's convention: sunrise = imsak, dhuhr = sunrise, asr = dhuhr, maghrib = asr,
 * isha = maghrib, midnight = isha.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrayerTimesManagerTest {

    private static final TimeZone ISTANBUL = TimeZone.getTimeZone("Europe/Istanbul");
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(deviceZone);
    }

    private static Date at(TimeZone zone, int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTime();
    }

    private static void assertNear(Date expected, Date actual, int minutes) {
        long diff = Math.abs(expected.getTime() - actual.getTime()) / 60000L;
        assertTrue("expected " + expected + " but was " + actual, diff <= minutes);
    }

    /**
     * Istanbul (41.008 N, 28.978 E, UTC+3) on 21 June 2024: declination +23.44 deg, equation of time
     * about -1.7 min, so solar noon is 12:00 + (45 - 28.978) * 4 min + 1.7 min = 13:06. Sunrise and
     * sunset at -0.833 deg: cos H = (-sin 0.833 - sin 41.0 sin 23.44) / (cos 41.0 cos 23.44) = -0.398,
     * H = 7 h 34 min, so 05:32 and 20:40. Fajr at 18 deg: H = 9 h 42 min, 03:24. Isha at 17 deg:
     * H = 9 h 32 min, 22:38. Asr (shadow factor 1): altitude acot(1 + tan 17.57 deg) = 37.2 deg,
     * H = 4 h 01 min, 17:07.
     */
    @Test
    public void computesIstanbulSummerSolsticeTimes() {
        TimeZone.setDefault(ISTANBUL);
        CalcParams params = new CalcParams();
        params.setMethodId(CalcParams.TYPE_STANDARD);
        params.setJuristic(0);
        params.setHighLatMethod(0);

        PrayerTimes t = PrayerTimesManager.calculateDayTimesWithZone(at(ISTANBUL, 2024, 6, 21, 10, 0),
                params, 41.0082, 28.9784, 0, ISTANBUL);

        assertEquals(at(ISTANBUL, 2024, 6, 21, 0, 0), t.getFajr());
        assertNear(at(ISTANBUL, 2024, 6, 21, 3, 24), t.getSunrise(), 2);
        assertNear(at(ISTANBUL, 2024, 6, 21, 5, 32), t.getDhuhr(), 2);
        assertNear(at(ISTANBUL, 2024, 6, 21, 13, 6), t.getAsr(), 2);
        assertNear(at(ISTANBUL, 2024, 6, 21, 17, 7), t.getMaghrib(), 2);
        assertNear(at(ISTANBUL, 2024, 6, 21, 20, 40), t.getIsha(), 2);
        assertNear(at(ISTANBUL, 2024, 6, 21, 22, 38), t.getMidnight(), 2);
    }

    /**
     * Hanafi asr uses shadow factor 2: altitude acot(2 + tan 17.57 deg) = 23.35 deg, cos H = (sin 23.35
     * - sin 41.0 sin 23.44) / (cos 41.0 cos 23.44) = 0.195, H = 5 h 15 min, 18:21.
     */
    @Test
    public void hanafiAsrUsesDoubleShadow() {
        TimeZone.setDefault(ISTANBUL);
        CalcParams params = new CalcParams();
        params.setJuristic(1);
        PrayerTimes t = PrayerTimesManager.calculateDayTimesWithZone(at(ISTANBUL, 2024, 6, 21, 10, 0),
                params, 41.0082, 28.9784, 0, ISTANBUL);
        assertNear(at(ISTANBUL, 2024, 6, 21, 18, 21), t.getMaghrib(), 2);
    }

    /**
     * A place in another zone gets the times of its own date, on the device's clock: at 02:00 on
     * 21 June in Istanbul it is still 20 June in New York, where noon is about 12:58.
     */
    @Test
    public void aZoneBehindTheDeviceGetsItsOwnDate() {
        TimeZone.setDefault(ISTANBUL);
        PrayerTimes t = PrayerTimesManager.calculateDayTimesInZone(at(ISTANBUL, 2024, 6, 21, 2, 0),
                new CalcParams(), 40.7128, -74.006, TimeZone.getTimeZone("America/New_York"));
        assertEquals(at(ISTANBUL, 2024, 6, 20, 0, 0), t.getFajr());
        assertNear(at(ISTANBUL, 2024, 6, 20, 12, 58), t.getAsr(), 3);
    }

    /**
     * Oslo (59.91 N) in June never reaches 18 deg below the horizon. With the stored high-latitude
     * rule 0 (angle based) fajr lies 18/60 of the night before sunrise and isha 17/60 after sunset.
     */
    @Test
    public void highLatitudeNightUsesAngleBasedPortion() {
        TimeZone oslo = TimeZone.getTimeZone("Europe/Oslo");
        TimeZone.setDefault(oslo);
        CalcParams params = new CalcParams();
        params.setHighLatMethod(0);
        PrayerTimes t = PrayerTimesManager.calculateDayTimesWithZone(at(oslo, 2024, 6, 21, 10, 0),
                params, 59.91, 10.75, 0, oslo);

        long night = t.getDhuhr().getTime() + 86400000L - t.getIsha().getTime();
        assertNear(new Date(t.getDhuhr().getTime() - night * 18 / 60), t.getSunrise(), 1);
        assertNear(new Date(t.getIsha().getTime() + night * 17 / 60), t.getMidnight(), 1);
    }

    /** Minute corrections land in their own slots; the manual DST setting moves every time by an hour. */
    @Test
    public void offsetsAndManualDstShiftTimes() {
        TimeZone.setDefault(ISTANBUL);
        Date day = at(ISTANBUL, 2024, 6, 21, 10, 0);
        CalcParams plain = new CalcParams();
        CalcParams corrected = new CalcParams();
        corrected.setFajrOffset(-7);
        corrected.setDhuhrOffset(5);
        corrected.setIshaOffset(3);
        PrayerTimes a = PrayerTimesManager.calculateDayTimesWithZone(day, plain, 41.0082, 28.9784, 0, ISTANBUL);
        PrayerTimes b = PrayerTimesManager.calculateDayTimesWithZone(day, corrected, 41.0082, 28.9784, 0, ISTANBUL);
        PrayerTimes c = PrayerTimesManager.calculateDayTimesWithZone(day, plain, 41.0082, 28.9784, 1, ISTANBUL);

        assertEquals(-7 * 60000L, b.getSunrise().getTime() - a.getSunrise().getTime());
        assertEquals(5 * 60000L, b.getAsr().getTime() - a.getAsr().getTime());
        assertEquals(3 * 60000L, b.getMidnight().getTime() - a.getMidnight().getTime());
        assertEquals(a.getDhuhr(), b.getDhuhr());
        assertEquals(3600000L, c.getAsr().getTime() - a.getAsr().getTime());
    }

    /**
     * A city whose display method has an authority id reads the downloaded times; past "songun" they
     * count as expired and the day is computed instead.
     */
    @Test
    public void storedTimesAreUsedUntilTheyExpire() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        String d = day.format(today);
        context.getSharedPreferences("SEHIRLER", 0).edit()
                .putString("sehir1sehiradi", "Istanbul").putString("sehir1countrycode", "TR")
                .putFloat("sehir1lat", 41.0082f).putFloat("sehir1lon", 28.9784f)
                .putInt("sehir1atype", 0).putInt("sehir1did", 9541).commit();
        SharedPreferences vakit = context.getSharedPreferences("VAKITLER", 0);
        vakit.edit().putString("guncelleme", full.format(today))
                .putString("songun", full.format(new Date(today.getTime() + 3 * 86400000L)))
                .putString(d + "-IMSAK", d + " 03:30:00").putString(d + "-GUNES", d + " 05:30:00")
                .putString(d + "-OGLE", d + " 13:10:00").putString(d + "-IKINDI", d + " 17:10:00")
                .putString(d + "-AKSAM", d + " 20:35:00").putString(d + "-YATSI", d + " 22:10:00").commit();

        PrayerTimesManager manager = new PrayerTimesManager(context, true);
        assertEquals("Istanbul", manager.getActiveCity().cityName);
        assertEquals(d + " 13:10:00", full.format(manager.getTodayTimes().getAsr()));
        assertTrue(manager.getWarnExpiring());

        vakit.edit().putString("songun", full.format(new Date(today.getTime() - 86400000L))).commit();
        PrayerTimesManager stale = new PrayerTimesManager(context, true);
        assertNull(stale.loadTimesFromPrefs(today));
        assertTrue(stale.getExpired());
        assertTrue(stale.getTodayTimes().getAsr().getTime() > 0);
    }

    /**
     * A saved city with display method 15 keeps its own angles: with fajr and isha at 12 degrees the
     * computed imsak comes later and yatsi earlier than under the region's 18/17-degree rule.
     */
    @Test
    public void customMethodCityUsesItsStoredAngles() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SEHIRLER", 0).edit()
                .putString("sehir1sehiradi", "Istanbul").putString("sehir1countrycode", "TR")
                .putFloat("sehir1lat", 41.0082f).putFloat("sehir1lon", 28.9784f)
                .putInt("sehir1methoddisplayid", 15).putInt("sehir1methodid", CalcParams.METHOD_CUSTOM)
                .putFloat("sehir1fajrangle", 12f).putFloat("sehir1ishamethod", 12f).commit();

        PrayerTimesManager manager = new PrayerTimesManager(context, true);
        CalcParams custom = manager.getCalcParams();
        assertEquals(12.0, custom.getFajrAngle(), 0.0);
        assertEquals(12.0, custom.getIshaAngle(), 0.0);

        CalcParams region = new RegionRules(false).findRule("TR", 1);
        Date day = new Date();
        PrayerTimes standard = PrayerTimesManager.calculateDayTimes(day, region, 41.0082, 28.9784, 0);
        PrayerTimes t = manager.getTodayTimes();
        assertTrue(t.getSunrise().getTime() - standard.getSunrise().getTime() + region.getFajrOffset() * 60000L > 15 * 60000L);
        assertTrue(standard.getMidnight().getTime() - region.getIshaOffset() * 60000L - t.getMidnight().getTime() > 15 * 60000L);
    }

    /** Unknown regions fall back to the Turkish rule only for Turkish UI; the TR rule serves its group. */
    @Test
    public void regionRulesMatchCountryGroups() {
        RegionRules rules = new RegionRules(false);
        assertEquals(0, rules.findRule("de", 2).getMethodDisplayId());
        assertEquals(8, rules.findRule("fr", 2).getMethodDisplayId());
        assertEquals(0, rules.findRule("zz", 1).getMethodDisplayId());
        CalcParams fallback = rules.findRule("zz", 2);
        assertEquals(2, fallback.getMethodDisplayId());
        assertEquals(CalcParams.TYPE_STANDARD, fallback.getMethodId());
    }
}
