/*
 * Calls ReligiousDaysFragment's static helpers directly, with no fragment shown. One test checks
 * the list buildHolyDays makes for 2025: its size, its date order, the dates under type codes 1
 * and 5, and two days under code 14. The other checks that daysBetween counts calendar dates
 * against a noon reference, not elapsed hours.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The religious days of 2025 from the per-year date strings: Eid al-Fitr began on 30 March 2025
 * (1 Shawwal 1446) and Eid al-Adha on 6 June 2025 (10 Dhu al-Hijja 1446). Rajab 1447 began in
 * December 2025, so the three months and Regaib appear twice that year.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReligiousDaysFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buildsTheYearsHolyDaysInDateOrder() {
        ArrayList<ReligiousDaysFragment.HolyDay> days = ReligiousDaysFragment.buildHolyDays(2025, context);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");

        assertEquals(20, days.size());
        String fitr = null, adha = null;
        int regaib = 0;
        for (int i = 0; i < days.size(); i++) {
            ReligiousDaysFragment.HolyDay day = days.get(i);
            // assertFalse(before) lets two entries share a date while still requiring the list to
            // be in ascending order.
            if (i > 0) assertFalse(day.getDate().before(days.get(i - 1).getDate()));
            // If several entries carried code 1 or 5, only the last one's date would be kept, so
            // the checks below assume one each.
            if (day.getType() == 1) fitr = iso.format(day.getDate());
            if (day.getType() == 5) adha = iso.format(day.getDate());
            if (day.getType() == 14) regaib++;
        }
        assertEquals("2025-03-30", fitr);
        assertEquals("2025-06-06", adha);
        assertEquals(2, regaib);
        // A non-empty title shows that the entry's text resolved through the context's resources.
        assertTrue(days.get(0).getTitle().length() > 0);
    }

    @Test
    public void countsDaysByDateWhateverTheHour() throws Exception {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date noon = time.parse("2026-05-26 12:00");

        assertEquals(0, ReligiousDaysFragment.daysBetween(time.parse("2026-05-26 00:00"), noon));
        // Midnight of the 27th is only 12 hours after the reference, yet it counts as one day. A
        // plain millisecond difference divided by 24 h would give 0 and fail here.
        assertEquals(1, ReligiousDaysFragment.daysBetween(time.parse("2026-05-27 00:00"), noon));
        assertEquals(2, ReligiousDaysFragment.daysBetween(time.parse("2026-05-28 00:00"), noon));
        // Midnight of the 25th lies 36 hours earlier and gives -1, so earlier dates count as
        // negative.
        assertEquals(-1, ReligiousDaysFragment.daysBetween(time.parse("2026-05-25 00:00"), noon));
    }
}
