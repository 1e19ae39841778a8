package com.draverio.ezanvakti.util.HicriHesap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The astronomical Hijri date (no downloaded month table): the conjunction of 10 March 2024
 * (09:00 UTC) was too young for a crescent that evening, so 1 Ramadan 1445 fell on 11 March and
 * 15 Ramadan on 25 March; the conjunction of 6 June 2024 made 16 June 10 Dhu al-Hijja 1445.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HijriCalculatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * No month table is present and its last check is stamped later than now, so no download
     * starts (the check waits 12 hours) and the date is computed.
     */
    @Before
    public void noTableDownload() {
        context.getSharedPreferences("HICRIGUNLER", Context.MODE_PRIVATE).edit()
                .putString("songuncelleme", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)))
                .commit();
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, 12, 0);
        return c;
    }

    @Test
    public void convertsGregorianDaysToHijri() {
        HijriCalculator ramadan = new HijriCalculator(day(2024, 3, 25), 0, context);
        assertEquals(1445, ramadan.getYear());
        assertEquals(9, ramadan.getMonth());
        assertTrue("day " + ramadan.getDay(), Math.abs(ramadan.getDay() - 15) <= 1);

        HijriCalculator adha = new HijriCalculator(day(2024, 6, 16), 0, context);
        assertEquals(1445, adha.getYear());
        assertEquals(12, adha.getMonth());
        assertTrue("day " + adha.getDay(), Math.abs(adha.getDay() - 10) <= 1);
    }

    /** The user's correction is counted in 30-day months: going back past day 1 carries into the previous month. */
    @Test
    public void correctionCarriesIntoThePreviousMonth() {
        HijriCalculator plain = new HijriCalculator(day(2024, 3, 25), 0, context);
        HijriCalculator corrected = new HijriCalculator(day(2024, 3, 25), -plain.getDay(), context);
        assertEquals(30, corrected.getDay());
        assertEquals(plain.getMonth() - 1, corrected.getMonth());
        assertEquals(plain.getYear(), corrected.getYear());
    }
}
