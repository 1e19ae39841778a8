/*
 * Posts a one-off, high-priority reminder notification with its own sound, and keeps rescheduling
 * itself through JobScheduler while the stored read prayer differs from the stored dismissed one.
 * scheduleJob picks the delay from the last read time. onStartJob loads the settings into fields,
 * calls showNotification and schedules the next run. showNotification sets prayerType before
 * buildDescription reads it, computes the elapsed hours and minutes, and copies a raw sound into
 * files/uyari on first use so it can be shared through a FileProvider URI. The notification's
 * close action is a broadcast sent to AlarmReceiver.
 */
package com.draverio.ezanvakti.servisler;

import androidx.core.app.NotificationCompat;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.receivers.AlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

public class VaktindeKilJob extends JobService {

    /**
     * Same value as VaktindeKilService.notificationId, so a notification posted here replaces the
     * one the service posted, and the reverse.
     */
    public int notificationId = 998;

    public boolean adjustRingtone = false;
    public int prayerType = 0;

    public int lastReadPrayer = 0;
    public int lastDismissedPrayer = 0;

    public int reminderMinutes; // in units of 10 minutes
    /**
     * Counted in 10-minute units like reminderMinutes: scheduleJob multiplies it by 600000 ms, so
     * the default 2 read in onStartJob gives 20 minutes.
     */
    public int firstReminderMinutes;

    public int soundType;
    public Notification notification;
    public NotificationManager notificationManager;
    public SharedPreferences preferences;
    public long lastReadTime = 0;

    /**
     * Always writes to files/uyari/vaktindekil.mp3 whatever resId is given, overwriting any
     * earlier copy. The uyari directory must already exist; if opening the output throws, the
     * trace is printed, the input is closed and nothing is written.
     */
    public static void copyRawResourceToFile(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);

        File outputFile = new File(context.getFilesDir() + "/uyari/vaktindekil.mp3");
        try {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            try {
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                inputStream.close();
                outputStream.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public VaktindeKilJob(){

    }

    public static void scheduleJob(Context context, long lastReadTime, int firstReminderMinutes, int reminderMinutes) {
        ComponentName componentName = new ComponentName(context, VaktindeKilJob.class);
        // Job id 8: scheduling again with the same id replaces any pending run, so only one
        // reminder job is queued at a time.
        JobInfo.Builder builder = new JobInfo.Builder(8, componentName);
        if(new Date().getTime() - lastReadTime < 0) return;
        // Inside the first window the delay is the whole first interval, otherwise the repeat
        // interval, counted from now in both cases. For example, with firstReminderMinutes 2 and
        // reminderMinutes 1, a prayer read 5 minutes ago gives 1,200,000 ms and one read 30
        // minutes ago gives 600,000 ms.
        long delay = new Date().getTime() - lastReadTime < firstReminderMinutes * 600000L ? firstReminderMinutes * 600000L : reminderMinutes*10*60 * 1000L;
        builder.setMinimumLatency(delay);
        // A deadline one second past the latency lets the job run then even if the network
        // requirement is still unmet.
        builder.setOverrideDeadline(delay + 1000L);
        builder.setRequiresCharging(false);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);

        jobScheduler.schedule(builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        EzanVaktiApplication currentApplication = (EzanVaktiApplication) getApplicationContext();
        preferences = currentApplication.preferences;
        if(preferences == null){
            preferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        lastReadPrayer = preferences.getInt("okunansonvakit",0);
        lastDismissedPrayer = preferences.getInt("kilinansonvakit",0);
        firstReminderMinutes = preferences.getInt("vaktindefirst", 2);
        // volumeas 0 selects the ring stream for the sound in showNotification; any other value
        // selects the notification stream.
        adjustRingtone = preferences.getInt("volumeas", 0) == 0;
        reminderMinutes = preferences.getInt("vaktindesiklik",1); // in units of 10 minutes
        lastReadTime = preferences.getLong("okunanvakitzamani",0);
        soundType = preferences.getInt("vaktindeses",0);

        // Equal ids mean the current reminder was closed, and returning without calling
        // scheduleJob ends the chain until something schedules it again.
        if(lastDismissedPrayer == lastReadPrayer){

            return false;
        }
        if (preferences.getBoolean("isvaktinde", false)) {
            showNotification();
            if(new Date().getTime() - lastReadTime > firstReminderMinutes * 600000L){
                showNotification();
            }
            // The same lastReadTime is passed on, so once the first interval has passed, every
            // later run waits reminderMinutes times 10 minutes.
            scheduleJob(this,lastReadTime, firstReminderMinutes, reminderMinutes);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }


    // picks the reminder text for the current prayer type
    public final String buildDescription(int hour, int minute){
        // Zero hours gives just the minute number. Otherwise hours and minutes are joined with the
        // R.string.saat and R.string.dakika texts, so 1 and 5 give "1 " + saat + " 5 " + dakika.
        String m;
        if(hour == 0){
            m = String.format("%d", minute);
        }
        else{
            m = String.format("%d", hour) + " " + getString(R.string.saat) + " "
                    + String.format("%d", minute) + " " + getString(R.string.dakika);
        }
        // Each later line overrides only on its own match, so types 2 and 3 share one text and any
        // type outside 1 to 6 yields an empty string.
        String title = (prayerType == 2 || prayerType == 3)?getString(R.string.vaktindetext,getString(R.string.imsak),m):"";
        title = prayerType == 4 ?getString(R.string.vaktindetext,getString(R.string.ogle),m):title;
        title = prayerType == 5 ?getString(R.string.vaktindetext,getString(R.string.ikindi),m):title;
        title = prayerType == 6 ?getString(R.string.vaktindetext,getString(R.string.aksam),m):title;
        title = prayerType == 1 ?getString(R.string.vaktindetext,getString(R.string.yatsi),m):title;
        return title;
    }

    public final void showNotification(){
        try {

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            PrayerTimesManager pt = new PrayerTimesManager(this);

            Date currentTime = new Date();

            PrayerTimes prayerTimes = pt.getTodayTimes();

            lastReadPrayer = preferences.getInt("okunansonvakit", 0);

            int prType = pt.getCurrentPrayer().getLimit();
            prayerType = prType;

            long timeTillNextPT = 0;

            // Picks a reference time per type: 1 is midnight, and 2 and 3 are sunrise or one hour
            // before dhuhr depending on getImsakOnTime. 4 is asr, 5 is maghrib and 6 is isha,
            // while any other type keeps 0.
            if (prType == 1) {
                timeTillNextPT = prayerTimes.getMidnight().getTime();
            } else {
                if (prType < 4) {
                    if (pt.getImsakOnTime())
                        timeTillNextPT = prayerTimes.getSunrise().getTime();
                    else timeTillNextPT = prayerTimes.getDhuhr().getTime() - 3600000;
                } else if (prType == 4) {
                    timeTillNextPT = prayerTimes.getAsr().getTime();
                } else if (prType == 5) {
                    timeTillNextPT = prayerTimes.getMaghrib().getTime();
                } else if (prType == 6) {
                    timeTillNextPT = prayerTimes.getIsha().getTime();
                }

            }
            // Elapsed time since the reference. If the reference is still ahead, a day is added so
            // it counts from that time yesterday; for example, now 13:10 against 13:30 gives 23 h
            // 40 min.
            long diff = currentTime.getTime() - timeTillNextPT;
            if(diff < 0){
                diff = currentTime.getTime() - timeTillNextPT + 24*60*60*1000;
            }
            // Truncates to whole minutes and splits them, so 95 minutes gives 1 hour and 35
            // minutes.
            diff /= 60 * 1000;
            int hours = (int) diff / 60;
            int minutes = (int) diff - hours * 60;

            // Explicit to AlarmReceiver. Request code 21 is also used by the service's close
            // action, but the different action keeps the two PendingIntents apart.
            Intent iBroadcast = new Intent("com.draverio.ezanvakti.close_vaktindekil_job");
            iBroadcast.setClass(this, AlarmReceiver.class);
            final PendingIntent pendingIntentBroadcast = PendingIntent
                    .getBroadcast(this, 21, iBroadcast,
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

            File file = new File(getFilesDir(), "uyari");

            File ringtone = new File(file, "vaktindekil.mp3");
            // Copies only when the file is missing, so the sound chosen by soundType at the first
            // copy stays in use afterwards.
            if(!ringtone.exists()){
                if(soundType == 0){
                    copyRawResourceToFile(this, R.raw.vaktindekil);
                }
                else{
                    copyRawResourceToFile(this, R.raw.vakitkiladhan);
                }
                ringtone = new File(file, "vaktindekil.mp3");
            }

            // The authority must match a provider declared by the app and the file must sit under
            // its configured paths; otherwise getUriForFile throws into the outer catch and
            // nothing is posted.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.draverio.ezanvaktilite.provider",
                    ringtone);

            grantUriPermission("com.android.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            int importance = adjustRingtone ? AudioManager.STREAM_RING : AudioManager.STREAM_NOTIFICATION;
            String channelID = getString(R.string.app_name_long);
            // reminder notification with its sound and a close action
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)

                    .setSmallIcon(R.drawable.ic_stat_ic_noti)
                    .setAutoCancel(true)
                    .setSound(uri, importance)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(getString(R.string.app_name_long))
                    .setContentText(buildDescription(hours,minutes))
                    .setChannelId(channelID)
                    .setGroup("alert_group")
                    .addAction(R.drawable.ic_close_96, getString(R.string.hidenotification),pendingIntentBroadcast);
            String name = getString(R.string.app_name_long);
            int im = NotificationManager.IMPORTANCE_HIGH;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("ng", "nogroup2"));
                builder.setChannelId(channelID);
                NotificationChannel mChannel = new NotificationChannel(channelID, name, im);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setBypassDnd(false);
                mChannel.setGroup("ng");
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }
            // A build failure is swallowed; the null check below then skips posting unless this
            // instance built a notification earlier.
            try {
                notification = builder.build();
            } catch (Exception e){

            }

            if (notificationManager != null && notification != null) {
                notificationManager.notify(notificationId, notification);

            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
