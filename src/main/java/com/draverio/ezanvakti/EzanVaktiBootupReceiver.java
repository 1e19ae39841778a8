/*
 * Handles system and app broadcasts by dispatching on the action string. Boot, quick boot, crash
 * and restart actions hand the intent to BootupReceiverIntentService, a time change rebuilds
 * alarms, and two actions switch the "namazdayim" preference on and off. Two request actions
 * answer with a broadcast carrying prayer times as epoch milliseconds, the Hijri date and the next
 * day's sunrise time; an agenda answer is forwarded as a local broadcast.
 */
package com.draverio.ezanvakti;

import app.prayer.AlarmScheduler;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.draverio.ezanvakti.servisler.BootupReceiverIntentService;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.util.Calendar;
import java.util.Date;

public class EzanVaktiBootupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences pref = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        // Crash and restart broadcasts from the application take the same path as a real boot.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) ||
                intent.getAction().equals("com.draverio.ezanvakti.crash") ||
                intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON") ||
                intent.getAction().equals("com.draverio.ezanvakti.restart")) {

            BootupReceiverIntentService.enqueueBootupWork(context, intent);

        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {

            try {
                AlarmScheduler alarmScheduler = new AlarmScheduler();
                // A failure is logged and not rethrown, so the receiver returns normally.
                alarmScheduler.refreshAlarms(context, false);
            } catch (Exception e) {
                Log.e("EzanVaktiBootupReceiver", "refreshAlarms failed after time change", e);
            }

        } else if (intent.getAction().equals("com.draverio.namazdayim.Aktif")) {

            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("namazdayim", true);
            ed.apply();

        } else if (intent.getAction().equals("com.draverio.namazdayim.Pasif")) {

            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("namazdayim", false);
            ed.apply();

        } else if (intent.getAction().equals("com.draverio.ezanvakti.vakitistegi")) {

            // A fresh manager is built for each request instead of using the application's cached
            // one.
            PrayerTimesManager prayerTimes = new PrayerTimesManager(context);

            // Without a "tarih" extra no response is sent; the extra is read as epoch
            // milliseconds.
            if (intent.hasExtra("tarih")) {
                Date tarih = new Date(intent.getLongExtra("tarih", 0));
                PrayerTimes pt = prayerTimes.getDayTimes(tarih);
                Intent response = new Intent("com.draverio.ezanvakti.vakitcevap");

                // Each extra holds a Date converted to epoch milliseconds with getTime.
                response.putExtra("tarih", pt.getFajr().getTime());
                response.putExtra("imsak", pt.getSunrise().getTime());
                response.putExtra("gunes", pt.getDhuhr().getTime());
                response.putExtra("ogle", pt.getAsr().getTime());
                response.putExtra("ikindi", pt.getMaghrib().getTime());
                response.putExtra("aksam", pt.getIsha().getTime());
                response.putExtra("yatsi", pt.getMidnight().getTime());

                // The Hijri day correction comes from the preferences, 0 if unset.
                int hicriduzeltme = pref.getInt("hicriduzeltmeint", 0);
                Calendar istenenTarih = Calendar.getInstance();
                istenenTarih.setTime(tarih);
                HijriCalculator hCalc = new HijriCalculator(istenenTarih, hicriduzeltme, context);

                try {
                    // For example day 5, month 9 and year 1446 give "5 " plus array entry 8, since
                    // months start at 1, then " 1446"; an index out of range leaves "hicri" out.
                    String hicritarih = String.format("%d", hCalc.getDay()) + " ";
                    hicritarih += context.getResources().getStringArray(R.array.hicri_aylar)[hCalc.getMonth() - 1] + " ";
                    hicritarih += String.format("%d", hCalc.getYear());
                    response.putExtra("hicri", hicritarih);
                } catch (Exception ignored) {
                }

                try {
                    // An index outside the special_days array throws and the "holyday" extra is
                    // simply omitted.
                    String holiday = context.getResources().getStringArray(R.array.special_days)[hCalc.getSpecialDayIndex()];
                    response.putExtra("holyday", holiday);
                } catch (Exception ignored) {
                }

                // Adds 86400000 ms, 24 hours, to look up the next day; tarih is changed in place
                // as it is not needed again.
                tarih.setTime(tarih.getTime() + 86400000);
                pt = prayerTimes.getDayTimes(tarih);
                response.putExtra("yarinimsak", pt.getSunrise().getTime());

                // Sent as a global broadcast, not through LocalBroadcastManager.
                context.sendBroadcast(response);
            }

        } else if (intent.getAction().equals("com.draverio.agenda.answer")) {

            Intent response = new Intent("com.draverio.agenda.answer.internal");
            // Copies all extras to the internal action, which reaches only receivers registered
            // with the in-process LocalBroadcastManager.
            response.putExtras(intent.getExtras());
            LocalBroadcastManager.getInstance(context).sendBroadcast(response);
        } else if (intent.getAction().equals("com.draverio.ezanvakti.vakitistegiservice")) {

            // Same reply as the "vakitistegi" request but always for the current day, with the
            // Hijri date as three separate integers.
            PrayerTimesManager prayerTimes = new PrayerTimesManager(context);
            Date tarih = new Date();
            PrayerTimes pt = prayerTimes.getDayTimes(tarih);
            Intent normalResponse = new Intent("com.draverio.ezanvakti.vakitcevabiservice");

            normalResponse.putExtra("tarih", pt.getFajr().getTime());
            normalResponse.putExtra("imsak", pt.getSunrise().getTime());
            normalResponse.putExtra("gunes", pt.getDhuhr().getTime());
            normalResponse.putExtra("ogle", pt.getAsr().getTime());
            normalResponse.putExtra("ikindi", pt.getMaghrib().getTime());
            normalResponse.putExtra("aksam", pt.getIsha().getTime());
            normalResponse.putExtra("yatsi", pt.getMidnight().getTime());

            int hicriduzeltme = pref.getInt("hicriduzeltmeint", 0);
            // Uses the current time, with the same stored correction as above.
            HijriCalculator hCalc = new HijriCalculator(Calendar.getInstance(), hicriduzeltme, context);

            try {
                normalResponse.putExtra("hicriyil", hCalc.getYear());
                normalResponse.putExtra("hicriay", hCalc.getMonth());
                normalResponse.putExtra("hicrigun", hCalc.getDay());
            } catch (Exception ignored) {
            }

            // Moves 24 hours ahead for the next day's sunrise time before replying.
            tarih.setTime(tarih.getTime() + 86400000);
            pt = prayerTimes.getDayTimes(tarih);
            normalResponse.putExtra("yarinimsak", pt.getSunrise().getTime());
            context.sendBroadcast(normalResponse);
        }

    }
}
