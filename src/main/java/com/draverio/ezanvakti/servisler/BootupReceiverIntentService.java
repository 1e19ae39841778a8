/*
 * Restores app state when work is enqueued through enqueueBootupWork, which runs onHandleWork on a
 * background thread. It clears session keys in the "AYARLAR" preferences and re-arms prayer
 * alarms. It then restarts the ongoing notification or a watcher service, and the HUD if allowed.
 * Next it either hands off to EzanProfileService or schedules a GPS refresh. Finally it restores
 * memorization notifications, backup scheduling and masjid mode. Every step reads and writes that
 * same preferences file.
 */
package com.draverio.ezanvakti.servisler;

import app.prayer.AlarmScheduler;
import app.prayer.PrayerTimesManager;

import androidx.core.content.ContextCompat;

import app.arabic.QuranDatabase;

import model.EzberItem;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import com.draverio.ezanvakti.EzanBaseSystemWatcher;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HUDService;
import com.draverio.ezanvakti.MasjeedModeActivity;
import com.draverio.ezanvakti.kuran.ezber.EzberActivity;
import com.draverio.ezanvakti.receivers.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BootupReceiverIntentService extends JobIntentService {

    public static void enqueueBootupWork(Context context, Intent intent) {
        try {
            // Job id 570 identifies this work to JobIntentService; any exception while enqueueing
            // is swallowed so the caller never sees it.
            JobIntentService.enqueueWork(context, BootupReceiverIntentService.class, 570, intent);
        } catch (Exception e) {

        }
    }
    private void finishBootup() {
        
        stopSelf();
    }

    @Override
    public void onHandleWork(Intent intent) {
        
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = getSharedPreferences("AYARLAR", 0);
        PrayerTimesManager ptm = new PrayerTimesManager(this);
        try {
            sp.edit().putInt("profileid", 0).apply();

            // Without an active city this return leaves the whole method, so the later steps
            // outside the try, including finishBootup, are skipped too.
            if (ptm.getActiveCity() == null || ptm.getActiveCity().cityName.equals("")) {
                return;
            }

            // The prayer-in-progress flag, last alarm hour and day, and masjid session keys are
            // reset so no state from before this run survives.
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("namazdayim", false);
            e.apply();

            sp.edit().putLong("kurulansonsaat", 0).apply();
            sp.edit().putLong("kurmagunu", 0).apply();

            sp.edit().remove("isinmasjeed").apply();
            sp.edit().remove("masjeedname").apply();
            sp.edit().remove("masjeedpreviousmode").apply();

            // Alarms are re-armed only while the prayer-time data is not expired; a failure here
            // is ignored so the remaining setup still runs.
            if (!ptm.getExpired()) {

                AlarmScheduler aw = new AlarmScheduler();
                try {
                    aw.refreshAlarms(this, false);
                } catch (Exception io) {
                }

            }

            // "isongoing" defaults to true, so the notification is scheduled unless it was turned
            // off, but only after "localizedinit" is set; the helper is created once and kept on
            // the application object.
            if (sp.getBoolean("isongoing", true) && sp.getBoolean("localizedinit", false)) {
                if (((EzanVaktiApplication) getApplication()).notificationHelper == null)
                    ((EzanVaktiApplication) getApplication()).notificationHelper = new WidgetServiceController(getApplicationContext());
                ((EzanVaktiApplication) getApplication()).notificationHelper.scheduleWork();

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent obg = new Intent(this, EzanBaseSystemWatcher.class);
                startService(obg);
            }

            if (sp.getBoolean("ishud",false) && Settings.canDrawOverlays(this)) {
                // Shutting down right after execute still lets the queued HUD start run, but the
                // executor accepts no further tasks.
                ExecutorService hudExecutor = Executors.newSingleThreadExecutor();
                hudExecutor.execute(this::startHudService);
                hudExecutor.shutdown();
            }


            int sonprofil = sp.getInt("sonprofilid",0);
            // A positive last profile id or "iscamisessiz" hands control to the profile service;
            // otherwise only city index 0 gets a GPS refresh, and only with location permission
            // (background location on Q and later).
            if(sp.getBoolean("iscamisessiz",false) || sonprofil > 0){
                Intent di = new Intent(this, EzanProfileService.class);
                di.setAction("com.draverio.ezanvakti.bootup");
                EzanProfileService.enqueueProfileWork(this, di);
            } else {
                if (ptm.getActiveCityIndex() == 0) {
                    if(ContextCompat.checkSelfPermission(this,(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? Manifest.permission.ACCESS_BACKGROUND_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                        // Schedule a location update 10 minutes from now
                        Intent di = new Intent("com.draverio.ezanvakti.GPS_UPDATE");
                        di.setClass(this, AlarmReceiver.class);
                        // Request code 30 with FLAG_UPDATE_CURRENT yields the same PendingIntent
                        // each time, so the cancel below replaces any earlier GPS alarm;
                        // FLAG_MUTABLE is added after Android R.
                        PendingIntent pendingGpsAction = PendingIntent.getBroadcast(this, 30, di, (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager gpsAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        if (gpsAlarm != null) {
                            gpsAlarm.cancel(pendingGpsAction);
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, 10);
                            // For example, a run at 08:00 schedules the refresh for 08:10.
                            gpsAlarm.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(), pendingGpsAction), pendingGpsAction);
                        }
                    }
                }
            }
            // Written only if no exception was thrown earlier in the try block.
            sp.edit().putLong("lastinittime", new Date().getTime()).apply();
        } catch (Exception ex) {

        }
        // These steps sit outside the try, so an exception here is not caught.
        if(sp.getBoolean("ezber_notify", false)){
            QuranDatabase qData = new QuranDatabase(this, 0);
            ArrayList<EzberItem> ezb = qData.getMemorizations(false);
            if(!ezb.isEmpty())
                EzberActivity.updateNotifications(getApplicationContext(), ezb, true);
        }
        if(sp.getInt("user_sid",0) > 0){
            OnlineBackupJob.scheduleBackup(this);
        }
        if(sp.getBoolean("isinmasjeedmode",false)){
            Intent mosq = new Intent(getApplicationContext(), MasjeedModeActivity.class);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TASK and
            // CLEAR_TOP replace any existing task.
            mosq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mosq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mosq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mosq);
        }
        finishBootup();
    }
    public final void startHudService(){
        // ContextCompat starts a plain service below Android O and a foreground service from O on.
        ContextCompat.startForegroundService(getApplicationContext(),new Intent(getApplicationContext(), HUDService.class));
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
