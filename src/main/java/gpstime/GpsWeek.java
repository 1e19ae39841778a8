/*
 * Converts a Unix millisecond timestamp into GPS seconds, a second-of-week value and a week count
 * split into 1024-week rounds. The constructor computes these once, and updateFromMillis
 * recomputes all four fields in place.
 */
package gpstime;

import java.util.Locale;

/**
 * Helper class that provides GPS week info based on the
 * number of milliseconds since the Unix epoch, which starts
 * January 1, 1970. GPS epoch is January 6, 1980.
 */
public class GpsWeek {
    private static final int SECONDS_IN_WEEK = 604_800;
    private static final int SECONDS_IN_DAY = 86_400;
    private static final long GPS_EPOCH_SINCE_UNIX = 315_964_800L;
    private static final int LEAP_SECONDS = 18;

    public int weekRound;
    public int weekNumber;
    public int weekSecond;
    public long gpsSeconds;

    public GpsWeek(long currentTimeMillis) {
        updateFromMillis(currentTimeMillis);
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public int getWeekRound() {
        return weekRound;
    }

    public long getGpsSeconds() {
        return gpsSeconds;
    }

    public int getWeekSecond() {
        return weekSecond;
    }

    public int getDayStartSecond() {
        // Rounds weekSecond down to the start of its day: 100000 becomes 86400.
        return SECONDS_IN_DAY * (weekSecond / SECONDS_IN_DAY);
    }

    public final void updateFromMillis(long currentTimeMillis) {
        long unixSeconds = currentTimeMillis / 1000L;
        // Milliseconds are truncated to whole seconds, and a fixed 18-second leap offset is added.
        // For example, 315964800000 ms gives gpsSeconds 18, weekSecond 18, and week 0 in round 0.
        // Earlier instants give negative values, because Java's % keeps the sign.
        gpsSeconds = (unixSeconds - GPS_EPOCH_SINCE_UNIX) + LEAP_SECONDS;
        weekSecond = (int) (gpsSeconds % SECONDS_IN_WEEK);
        long totalWeeks = gpsSeconds / SECONDS_IN_WEEK;
        // Splits the week count like the 10-bit GPS week counter: 2300 total weeks give weekRound
        // 2 and weekNumber 252.
        weekRound = (int) (totalWeeks / 1024L);
        weekNumber = (int) (totalWeeks % 1024L);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,
                "weekRound: %d weekNumber = %d weekSecond: %d",
                weekRound, weekNumber, weekSecond);
    }
}
