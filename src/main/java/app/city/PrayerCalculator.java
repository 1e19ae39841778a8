package app.city;

import app.prayer.PrayerTimes;

import java.util.Calendar;
import java.util.Date;

/**
 * Computes a day's prayer times from position, date and time zone: sun declination and equation of
 * time, hour angles for the fajr and isha depression angles, the asr shadow factor, sunrise and
 * sunset with refraction and the sun's semi-diameter, and a high-latitude rule for nights where the
 * twilight angles are not reached. Results follow the PrayerTimes slots the app uses: fajr = the
 * day (local midnight), sunrise = imsak, dhuhr = sunrise, asr = dhuhr, maghrib = asr, isha =
 * maghrib, midnight = isha.
 */
public class PrayerCalculator {
    public final int MODE_STANDARD = 0;
    public final int ASR_SHAFII = 0;
    public final int ASR_HANAFI = 1;
    // high-latitude rules
    public static final int HIGHLAT_NONE = 0;
    public static final int HIGHLAT_MIDNIGHT = 1;
    public static final int HIGHLAT_ONE_SEVENTH = 2;
    public static final int HIGHLAT_ANGLE_BASED = 3;

    private static final double RISE_SET_ANGLE = 0.833; // refraction 0.5667 + semi-diameter 0.2667

    private int mode = MODE_STANDARD;
    private int asrMethod = ASR_SHAFII;
    private int highLatMethod = HIGHLAT_ANGLE_BASED;
    /** fajr angle, maghrib angle, maghrib minutes after sunset, isha angle, isha minutes after maghrib */
    private double[] params = methodParams(CalcParams.TYPE_STANDARD);
    /** minutes for fajr, sunrise, dhuhr, asr, sunset, maghrib, isha */
    private int[] offsets = new int[7];

    private double latitude, longitude, timeZone, julianDate;

    /** Angles per calculation type, in the customValue layout of CalcParams. */
    static double[] methodParams(int type) {
        switch (type) {
            case CalcParams.TYPE_NORTH_AMERICA: return new double[]{15, 0, 0, 15, 0};
            case CalcParams.TYPE_EGYPTIAN: return new double[]{19.5, 0, 0, 17.5, 0};
            case CalcParams.TYPE_KARACHI: return new double[]{18, 0, 0, 18, 0};
            case CalcParams.TYPE_UMM_AL_QURA: return new double[]{18.5, 0, 0, 0, 90};
            case CalcParams.TYPE_KKM: return new double[]{20, 0, 0, 18, 0};
            case CalcParams.TYPE_AZERBAIJAN: return new double[]{17.7, 4.5, 0, 14, 0};
            case CalcParams.TYPE_FRANCE: return new double[]{12, 0, 0, 12, 0};
            case CalcParams.TYPE_MOONSIGHTING: return new double[]{18, 0, 0, 18, 0};
            case CalcParams.TYPE_GULF: return new double[]{19.5, 0, 0, 0, 90};
            case CalcParams.TYPE_RUSSIA: return new double[]{16, 0, 0, 15, 0};
            case CalcParams.TYPE_TURKEY: return new double[]{18, 0, 0, 17, 0};
            case CalcParams.TYPE_BALKANS:
            case CalcParams.TYPE_UNITED_KINGDOM:
            case CalcParams.TYPE_STANDARD:
            default: return new double[]{18, 0, 0, 17, 0};
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMethod(int type) {
        this.params = methodParams(type);
    }

    public void setAsrMethod(int asrMethod) {
        this.asrMethod = asrMethod;
    }

    public void setHighLatMethod(int highLatMethod) {
        this.highLatMethod = highLatMethod;
    }

    public void setCustomValue(double[] values) {
        this.params = values.clone();
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets.clone();
    }

    /**
     * Times for the calendar's day at the given position; tzHours is the local clock's offset from
     * UTC. The clock times are placed on the calendar's day in the calendar's zone.
     */
    public PrayerTimes computeTimes(Calendar cal, double lat, double lon, float tzHours) {
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        this.latitude = lat;
        this.longitude = lon;
        this.timeZone = tzHours;
        this.julianDate = julian(year, month, day) - lon / (15.0 * 24.0);

        double[] t = computeDayTimes();

        PrayerTimes pt = new PrayerTimes();
        Calendar base = (Calendar) cal.clone();
        base.set(Calendar.HOUR_OF_DAY, 0);
        base.set(Calendar.MINUTE, 0);
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        pt.setFajr(base.getTime());
        pt.setSunrise(toDate(base, t[0]));  // imsak
        pt.setDhuhr(toDate(base, t[1]));    // sunrise
        pt.setAsr(toDate(base, t[2]));      // dhuhr
        pt.setMaghrib(toDate(base, t[3]));  // asr
        pt.setIsha(toDate(base, t[5]));     // maghrib
        pt.setMidnight(toDate(base, t[6])); // isha
        return pt;
    }

    /** fajr, sunrise, dhuhr, asr, sunset, maghrib, isha as local clock hours */
    double[] computeDayTimes() {
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < times.length; i++) times[i] /= 24.0;  // day portions for the first pass
        times = computeTimes(times);
        // second pass from the first estimate sharpens the declination used for each time
        for (int i = 0; i < times.length; i++) times[i] /= 24.0;
        times = computeTimes(times);
        return adjustTimes(times);
    }

    private double[] computeTimes(double[] t) {
        double fajr = sunAngleTime(params[0], t[0], true);
        double sunrise = sunAngleTime(RISE_SET_ANGLE, t[1], true);
        double dhuhr = midDay(t[2]);
        double asr = asrTime(1 + asrMethod, t[3]);
        double sunset = sunAngleTime(RISE_SET_ANGLE, t[4], false);
        double maghrib = params[1] > 0 ? sunAngleTime(params[1], t[5], false) : sunset;
        double isha = sunAngleTime(params[3], t[6], false);
        return new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
    }

    private double[] adjustTimes(double[] times) {
        for (int i = 0; i < times.length; i++) times[i] += timeZone - longitude / 15.0;
        if (params[2] > 0) times[5] = times[4] + params[2] / 60.0;
        if (params[4] > 0) times[6] = times[5] + params[4] / 60.0;
        if (highLatMethod != HIGHLAT_NONE) adjustHighLatitudes(times);
        for (int i = 0; i < times.length; i++) times[i] += offsets[i] / 60.0;
        return times;
    }

    /** Fajr and isha no later / earlier than a portion of the night from sunrise / sunset. */
    private void adjustHighLatitudes(double[] times) {
        double night = timeDiff(times[4], times[1]);  // sunset to sunrise
        double fajrPortion = nightPortion(params[0]) * night;
        if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrPortion)
            times[0] = times[1] - fajrPortion;
        if (params[4] <= 0) {
            double ishaPortion = nightPortion(params[3]) * night;
            if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaPortion)
                times[6] = times[4] + ishaPortion;
        }
        if (params[1] > 0 && params[2] <= 0) {
            double maghribPortion = nightPortion(params[1]) * night;
            if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribPortion)
                times[5] = times[4] + maghribPortion;
        }
    }

    private double nightPortion(double angle) {
        switch (highLatMethod) {
            case HIGHLAT_MIDNIGHT: return 0.5;
            case HIGHLAT_ONE_SEVENTH: return 1.0 / 7.0;
            default: return angle / 60.0;
        }
    }

    private static double timeDiff(double from, double to) {
        return fixHour(to - from);
    }

    /** Solar declination (degrees) and equation of time (hours) for a Julian date. */
    static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = darctan2(dcos(e) * dsin(l), dcos(l)) / 15.0;
        double eqt = q / 15.0 - fixHour(ra);
        double decl = darcsin(dsin(e) * dsin(l));
        return new double[]{decl, eqt};
    }

    private double midDay(double time) {
        double eqt = sunPosition(julianDate + time)[1];
        return fixHour(12 - eqt);
    }

    /** Time at which the sun is angle degrees below the horizon, before (ccw) or after noon. */
    private double sunAngleTime(double angle, double time, boolean ccw) {
        double decl = sunPosition(julianDate + time)[0];
        double noon = midDay(time);
        double cosH = (-dsin(angle) - dsin(decl) * dsin(latitude)) / (dcos(decl) * dcos(latitude));
        double t = darccos(cosH) / 15.0;  // NaN when the sun never reaches the angle
        return noon + (ccw ? -t : t);
    }

    /** Asr: the shadow reaches factor times the object's length plus its noon shadow. */
    private double asrTime(double factor, double time) {
        double decl = sunPosition(julianDate + time)[0];
        double angle = -darccot(factor + dtan(Math.abs(latitude - decl)));
        return sunAngleTime(angle, time, false);
    }

    static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static Date toDate(Calendar base, double hours) {
        if (Double.isNaN(hours)) return new Date(0L);
        Calendar c = (Calendar) base.clone();
        int minutes = (int) Math.floor(hours * 60.0 + 0.5);  // rounded to the minute
        c.set(Calendar.MINUTE, minutes);  // wall-clock time, also on a day of a DST change
        return c.getTime();
    }

    private static double dsin(double d) { return Math.sin(Math.toRadians(d)); }
    private static double dcos(double d) { return Math.cos(Math.toRadians(d)); }
    private static double dtan(double d) { return Math.tan(Math.toRadians(d)); }
    private static double darcsin(double x) { return Math.toDegrees(Math.asin(x)); }
    private static double darccos(double x) { return Math.toDegrees(Math.acos(x)); }
    private static double darctan2(double y, double x) { return Math.toDegrees(Math.atan2(y, x)); }
    private static double darccot(double x) { return Math.toDegrees(Math.atan(1 / x)); }

    private static double fixAngle(double a) {
        a = a - 360.0 * Math.floor(a / 360.0);
        return a < 0 ? a + 360.0 : a;
    }

    private static double fixHour(double a) {
        a = a - 24.0 * Math.floor(a / 24.0);
        return a < 0 ? a + 24.0 : a;
    }
}
