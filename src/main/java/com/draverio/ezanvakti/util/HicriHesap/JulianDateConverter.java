/*
 * Converts a calendar date and time to a fractional day number and back. HijriCalculator uses it
 * to turn the Gregorian date into the numbers its astronomy works on. toCalendar reverses the
 * count after first adding 2400001.
 */
package com.draverio.ezanvakti.util.HicriHesap;

import java.util.Calendar;

public class JulianDateConverter {

    public static double toJulianDate(int year, int month, int day, int hour, int minute, double second) {
        // January and February count as months 13 and 14 of the previous year, so any leap day
        // falls at the end of the counted year.
        if (month <= 2) {
            month += 12;
            year--;
        }
        
        // Packs the date as year*10000 + month*100 + day so that one comparison with 15821004
        // picks the leap-day term.
        long a = 10000L * year + 100L * month + day;        
        int b;
        
        if (a <= 15821004L) {
            b = -1181 + (year + 4716) / 4;
        } else {
            b = year / 400 - year / 100 + year / 4;
        }

        // (int)(30.6001*(month+1)) counts the days before the month; e.g. month 13 gives
        // (int)428.4014 = 428.
        a = 365L * year - 679004L + b + (int)(30.6001 * (month + 1)) + day;
        // The time of day is added as a fraction of 24 hours; hour 12 adds 0.5.
        return a + AstroMathUtil.dmsToDecimal(hour, minute, second) / 24.0;
    }
    
    public static Calendar toCalendar(double julianDate) {
        long a, b, c, d, e;
        double f;
        int month, day, year, hour, minute;
        
        a = (long)(julianDate + 2400001);
        
        if (a < 2299161L) {
            b = a + 1524;
        } else {
            b = (long)((a - 1867216.25) / 36524.25);
            b = a + b - b / 4 + 1525;
        }
        c = (long)((b - 122.1) / 365.25);
        d = 365 * c + c / 4;
        e = (long)((b - d) / 30.6001);
        
        day = (int)(b - d - (int)(30.6001 * e));
        month = (int)(e - 1 - e / 14 * 12);
        year = (int)(c - 4715 - (month + 7) / 10);
        
        f = julianDate - Math.floor(julianDate);
        
        hour = (int)(f * 24);
        // Minutes are rounded, so 59.6 becomes 60, and the lenient Calendar carries it into the
        // next hour.
        minute = (int)Math.round((f * 24 - hour) * 60);
        
        // Seconds and milliseconds are not set, so they keep the values Calendar.getInstance()
        // gave.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        
        return cal;
    }
}
