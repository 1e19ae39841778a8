package moonphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The moon phase behind the calendar's moon view (util.moonview.MoonView). */
public class MoonPhaseCalculatorTest {

    private static double phaseAt(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return new MoonPhaseCalculator(c).getPhase();
    }

    @Test
    public void newMoonIsNearZeroAndFullMoonNearHundred() {
        // New moon of 8 April 2024 (solar eclipse), full moon of 23 April 2024.
        assertEquals(0, phaseAt(2024, 4, 8, 18), 10);
        assertEquals(100, Math.abs(phaseAt(2024, 4, 23, 23)), 10);
    }

    @Test
    public void waxingIsPositiveAndWaningNegative() {
        // First quarter 15 April 2024, last quarter 2 May 2024.
        double firstQuarter = phaseAt(2024, 4, 15, 19);
        double lastQuarter = phaseAt(2024, 5, 1, 11);
        assertTrue(firstQuarter > 0);
        assertEquals(50, firstQuarter, 10);
        assertTrue(lastQuarter < 0);
        assertEquals(-50, lastQuarter, 10);
    }
}
