/*
 * Works out the Hijri day, month and year for a Gregorian date and keeps them in public fields.
 * recalculate tries three sources in turn. It first uses the downloaded month-start table in
 * hijri.json when the date lies inside its stored range. Next comes a per-date string saved in the
 * HICRIGUNLER preferences. Otherwise it runs an astronomical search for the new moon before the
 * date and for the time the crescent reaches the visibility threshold. The day offset is then
 * applied through advanceDay on the table and astronomical paths. The getters recompute after 15
 * minutes, and refreshData starts HijriDataManager's background download at most once per 12
 * hours.
 */
package com.draverio.ezanvakti.util.HicriHesap;

import app.prayer.DateHelper;
import app.prayer.PrayerTimesManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.reflect.TypeToken;

/**
     hICRİ TAKVİM DÖNÜŞÜMÜ İÇİN Java sınıfı
*/

public class HijriCalculator {

    public int hijriDay;
    public int hijriMonth;
    public int hijriYear;

    /**
     * Epoch milliseconds of the last recalculate; the getters throttle on it and the evening
     * switch compares the Isha time with it.
     */
    public long lastUpdateMillis=0;

    /**
     * Day number of the crescent threshold. It is only written when the new-moon search succeeds;
     * after a failed search, the value from an earlier call is used, or 0.
     */
    public double visibilityTime;
    public boolean eveningMode;
    /**
     * Days added to the Hijri day by advanceDay, or to hijriCalendar on the per-date path; it may
     * be negative.
     */
    public int dayOffset;

    public SharedPreferences prefs;
    /**
     * Month starts cached from hijri.json, newest first; an empty list makes recalculate read the
     * file again.
     */
    public ArrayList<HijriMonthEntry> hijriEntries = new ArrayList<>();
    public Calendar gregorianDate;
    public Context context;
    public Calendar hijriCalendar;

    public HijriCalculator(Calendar date, int offsetDays, Context context) {
        prefs=context.getSharedPreferences("HICRIGUNLER",Context.MODE_PRIVATE);
        // isaksam is read only here, so later changes to it reach only new instances.
        eveningMode=prefs.getBoolean("isaksam",false);
        dayOffset=offsetDays;
        gregorianDate = date;
        this.context = context;
        recalculate();
    }

    public int getDay() {
        long elapsed= (new Date()).getTime()-lastUpdateMillis;
        // Once more than 900000 ms have passed since the last calculation, a full recalculate
        // runs. That also re-checks the evening switch against the current time.
        if (elapsed>(15*60*1000)){
            recalculate();
        }
        return hijriDay;
    }

    public int getMonth() {
        long elapsed= (new Date()).getTime()-lastUpdateMillis;
        if (elapsed>(15*60*1000)){
            recalculate();
        }
        return hijriMonth;
    }

    public static int daysBetween(Date start, Date end) {
        // Integer division truncates, so a span of 23 hours 59 minutes counts as 0 days.
        return (int)((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));
    }

    public int getYear() {
        long elapsed= (new Date()).getTime()-lastUpdateMillis;
        if (elapsed>(15*60*1000)){
            recalculate();
        }
        return hijriYear;
    }

    public void setDate(Date newDate) {
        // Tarihi ayarla
        Calendar cal = Calendar.getInstance();
        cal.setTime(newDate);
        gregorianDate = cal;
        // Hesap işlemini tekrarla
        recalculate();
    }
    public final void refreshData(DateHelper dateHelper) {
        long elapsed= (new Date()).getTime()-dateHelper.parseIsoDate(prefs.getString("songuncelleme","2000-01-01")).getTime();
        if (elapsed>(12L*60L*60L*1000L)){
            // The timestamp is saved before the download starts, so even a failed download holds
            // off the next attempt for 12 hours.
            prefs.edit().putString("songuncelleme",dateHelper.formatIsoDate(new Date())).apply();
            hijriEntries=new ArrayList<>();
            HijriDataManager.loadAsync(context,null);
        }
    }
    public final void recalculate() {
        lastUpdateMillis= (new Date()).getTime();
        // GÜNEŞ BATIŞ DEĞİŞKENİ YAPILIYOR
        Calendar date = Calendar.getInstance();
        // Work on a copy so that the day shifts below never change gregorianDate.
        date.setTime(gregorianDate.getTime());
        // --- GÜNEŞ BATIŞI SONRASI HESAPLAMA ---
        if (eveningMode){
            PrayerTimesManager prayerTimesManager=new PrayerTimesManager(context,true);
            Date maghribbatis=prayerTimesManager.getTodayTimes().getIsha();
            // Once today's Isha time has passed, the following day's year, month and day are used
            // from here on.
            if (maghribbatis.getTime()<lastUpdateMillis){
                date.add(Calendar.DAY_OF_YEAR,1);
            }
        }
        // When iscalculate is true, the final step ignores any per-date string and always
        // computes.
        boolean useImsakOverride = prefs.getBoolean("iscalculate", false);
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        DateHelper dateHelper = new DateHelper();
        // The key is year-month-day with a 1-based month and no zero padding, e.g. year 5, month
        // 3, day 7 gives "5-3-7". An empty result means no per-date value.
        String overrideHijri = prefs.getString(year+"-"+month+"-"+day, "");
        File f = new File(context.getFilesDir() + "/hijri.json");
        Date ilkhicriay = dateHelper.parseIsoDate(prefs.getString("ilkhicriay",""));
        // A missing file or missing range start asks for a download; refreshData itself limits
        // that to once per 12 hours.
        if (!f.exists() || TextUtils.isEmpty(prefs.getString("ilkhicriay", ""))) {
            refreshData(dateHelper);
        }
        Date sonhicriay = dateHelper.parseIsoDate(prefs.getString("sonhicriay",""));
        // The saved list is newest first, so ilkhicriay is the latest month start and sonhicriay
        // the earliest. The table is used only for a date strictly between them.
        if (ilkhicriay.getTime()>gregorianDate.getTime().getTime() && sonhicriay.getTime() < gregorianDate.getTime().getTime()){
            // A table last refreshed over 90 days ago is downloaded again in the background. This
            // call still uses what is already cached or on disk.
            if (daysBetween(dateHelper.parseIsoDate(prefs.getString("songuncelleme","2000-01-01")),new Date())>90){
                refreshData(dateHelper);
            }
            Gson gson = new Gson();
            HijriMonthEntry entryfinal = null;
            try {
                // The file is parsed only when the cache is empty, so repeated calls reuse one
                // read.
                if(hijriEntries==null || hijriEntries.isEmpty()){
                    try (FileReader reader = new FileReader(context.getFilesDir() + "/hijri.json")) {
                        hijriEntries = gson.fromJson(reader, new TypeToken<ArrayList<HijriMonthEntry>>() {}.getType());
                    }
                }
                // Because the order is newest first, the first start on or before the date is the
                // month that contains it.
                for (int gir=0;gir<hijriEntries.size();gir++){
                    if (hijriEntries.get(gir).gregorianDate.getTime() <= gregorianDate.getTime().getTime()) {
                        entryfinal = hijriEntries.get(gir);
                        break;
                    }
                }
            } catch (Exception ignored) { }
            if(entryfinal != null) {
                // Whole days from the month start to the working date, plus one. E.g. a start
                // three days earlier gives days = 3 and hijriDay 4 before the offset.
                int days = daysBetween(entryfinal.gregorianDate,dateHelper.parseIsoDate(year+"-"+month+"-"+day));
                hijriYear = entryfinal.hijriYear;
                hijriMonth = entryfinal.hijriMonth;
                hijriDay = days +1;
                advanceDay();
                return;
            }
        }
        if (!overrideHijri.equals("") && !useImsakOverride ) {
            // iscalculate=false ve overrideHijri varsa, direkt kullan
            Log.e("hicrihesaplama","eneskisistemegirdi");
            try {
                // On this path the offset moves only hijriCalendar. The stored Hijri values are
                // used as they are, without advanceDay.
                date.add(Calendar.DAY_OF_YEAR, dayOffset);
                hijriCalendar = date;
                // The expected form is year-month-day. A bad string is swallowed, and any field
                // not yet parsed keeps its earlier value.
                String[] parts = overrideHijri.split("-");
                hijriYear = Integer.parseInt(parts[0]);
                hijriMonth = Integer.parseInt(parts[1]);
                hijriDay = Integer.parseInt(parts[2]);
            } catch (Exception ignored){}
        } else {
            Log.e("hicrihesaplama","hesaplamayagirdi");
            // iscalculate=true veya overrideHijri yok, kendi hesapla
            double jd = JulianDateConverter.toJulianDate(year, month, day, 0, 0, 0);
            hijriCalendar = JulianDateConverter.toCalendar(jd);
            // Time in centuries of 36525 days from day number 51544.5, the unit MoonPosition and
            // the solver functions expect.
            double T = (jd - 51544.5) / 36525;
            double step = 7 / 36525.0;
            boolean success[] = {false};
            EquationFunction sunFunc = new SunLongitudeFunction();
            CrescentVisibilityFunction visFunc = new CrescentVisibilityFunction();
            double t1 = T, t2 = T - step;
            double angle1 = sunFunc.evaluate(t1);
            double angle2 = sunFunc.evaluate(t2);
            // Step back a week at a time until the new moon lies between t2 and t1
            while (angle1 * angle2 > 0 || angle1 < angle2) {
                t1 = t2;
                t2 -= step;
                angle1 = angle2;
                angle2 = sunFunc.evaluate(t2);
            }
            // Refines the crossing inside that one-week bracket; success[0] reports whether the
            // tolerance was met within 30 steps.
            double newMoonT = AstroMathUtil.bisect(sunFunc, t2, t1, 9.506426344208685e-09, success);
            // Takes the new moon's day number, adds 7, subtracts 23435.90347 and divides by
            // 29.530588861. The result is floored and shifted by 5 into a running month index b.
            int b = (int)(Math.floor((36525 * newMoonT + 51544.5 + 7 - 23435.90347) / 29.530588861) + 5);
            // Twelve months per year, counted from 1341; e.g. b = 17 gives year 1342 and month 6.
            hijriYear = b / 12 + 1341;
            hijriMonth = 1 + b % 12;
            if (success[0]) {
                // The crescent search runs only after a successful new-moon search, over the three
                // days that follow it.
                double crescentT = AstroMathUtil.bisect(visFunc, newMoonT, newMoonT + 3 / 36525.0, 9.506426344208685e-09, success);
                visibilityTime = 36525 * crescentT + 51544.5;
            }
            // The rounded threshold day, after adding 0.2791666666666670, is day 1. E.g. jd 100
            // with a rounded value of 98 gives hijriDay 3.
            hijriDay = (int)(jd - Math.round(visibilityTime + 0.2791666666666670)) + 1;
            advanceDay();
        }
    }
    /**
     * Maps the Hijri month and day to a code from 0 to 10, or -1 when nothing matches. The
     * Cemaziyelahir and Receb cases also read hijriCalendar's weekday, which falls back to now
     * when unset.
     */
    public int getSpecialDayIndex() {
        if (hijriCalendar == null) hijriCalendar = Calendar.getInstance();
        int month = hijriMonth, day = hijriDay;

        switch (month) {
            case 1:  // Muharrem
                if (day == 1) return 0;
                if (day == 10) return 1;
                break;

            case 3:  // Mevlid
                if (day == 11) return 2;
                break;

            case 6:  // Cemaziyelahir
                // Days 29 and 30 that fall on a Thursday return the same code 4 as the Receb
                // Thursday check.
                if (day > 28 && hijriCalendar.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY){
                    Calendar yarin= Calendar.getInstance();
                    yarin.setTimeInMillis(hijriCalendar.getTimeInMillis());
                    yarin.add(Calendar.DATE,1);
                    return 4;  // Regaip Kandili
                }


                break;

            case 7:  // Receb
                // Later checks overwrite earlier ones, so a Thursday that is also day 1 gives 4,
                // not 3.
                int result = -1;
                if (day == 1) result = 3;
                if (hijriCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && day < 7)
                    result = 4;  // Regaip Kandili
                if (day == 26) result = 5;
                return result;

            case 8:  // Şaban
                if (day == 14) return 6;
                break;

            case 9:  // Ramazan
                if (day == 26) return 7;  // Kadir Gecesi
                break;

            case 10: // Şevval
                if (day == 1 || day == 2 || day == 3) return 8;  // Şeker Bayramı
                break;

            case 12: // Zilhicce
                if (day == 9) return 9;   // Kurban Arifesi
                if (day == 10 || day == 11 || day == 12 || day == 13) return 10;  // Kurban Bayramı
                break;
        }
        return -1;  // Bugün özel kandil değil
    }




    /**
     * Applies dayOffset as if every month had 30 days, moving at most one month. Day 1 with offset
     * -1 becomes day 30 of the previous month; day 29 with +2 becomes day 1 of the next.
     */
    public final void advanceDay() {
        hijriDay += dayOffset;

        if (hijriDay <= 0) {
            hijriDay += 30;
            hijriMonth--;

            if (hijriMonth == 0) {
                hijriMonth = 12;
                hijriYear--;
            }

        } else if (hijriDay > 30) {
            hijriDay %= 30;
            hijriMonth++;

            if (hijriMonth > 12) {
                hijriMonth = 1;
                hijriYear++;
            }
        }
    }
}
