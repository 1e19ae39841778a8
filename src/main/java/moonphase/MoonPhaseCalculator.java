package moonphase;

import java.util.Calendar;

/**
 * Moon phase for a date, from the mean synodic month counted from the new moon of
 * 6 January 2000, 18:14 UTC. getPhase() gives 0 at new moon, rising to 100 at full moon while
 * waxing, and from -100 back to 0 while waning.
 */
public class MoonPhaseCalculator {
    private static final double SYNODIC_MONTH_DAYS = 29.530588853;
    private static final long REFERENCE_NEW_MOON_MS = 947182440000L;

    private final Calendar date;

    public MoonPhaseCalculator(Calendar date) {
        this.date = date;
    }

    public double getPhase() {
        double days = (date.getTimeInMillis() - REFERENCE_NEW_MOON_MS) / 86400000.0;
        double fraction = (days / SYNODIC_MONTH_DAYS) % 1.0;
        if (fraction < 0) fraction += 1.0;
        return fraction < 0.5 ? fraction * 200.0 : (fraction - 1.0) * 200.0;
    }
}
