/*
 * Keeps a silent, ongoing foreground notification that shows the time elapsed since the current
 * prayer's reference time, and plays a reminder sound on each alarm until the reminder is closed.
 * onStartCommand loads the settings, registers ScreenReceiver, queues one refresh and sets the
 * first AlarmManager alarm. When the alert action reaches ScreenReceiver through
 * LocalBroadcastManager, the service either stops because the reminder was dismissed or posts
 * handler message 1. Message 1 refreshes the notification and calls playAlarm, which schedules the
 * next alarm. The receiver, the handler and the alarm path share the preference-backed fields, and
 * the destroyed flag makes late callbacks do nothing.
 */
package com.draverio.ezanvakti.servisler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.app.NotificationCompat;

import app.prayer.BroadcastActions;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.receivers.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class VaktindeKilService extends Service {

    public PowerManager powerManager;

    public boolean adjustRingtone = false;
    public boolean useAlarmClock = false;
    /**
     * Set first in onDestroy; both the receiver and the handler return early once it is true, so
     * queued messages and late broadcasts are ignored.
     */
    public boolean destroyed = false;

    public ScreenReceiver screenReceiver;
    public NotificationManager notificationManager;
    /**
     * Shared by startForeground, refreshNotification and cancelNotification, so each refresh
     * replaces the foreground notification in place; VaktindeKilJob uses the same value.
     */
    public static int notificationId = 998;

    public int prayerType = 0;
    public int lastReadPrayer = 0;
    public int lastDismissedPrayer = 0;

    //these 2 are in units of 10 minutes
    public int reminderMinutes;
    public int firstReminderMinutes;

    public int soundType;
    public Notification notification;
    public SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void cancelNotification() {
        try {
            notificationManager.cancel(notificationId);
        } catch (Exception ignored) {
        }
    }

    // picks the reminder text for the current prayer type
    public final String buildDescription(int hour, int minute){
        // Same formatting and type-to-text mapping as in VaktindeKilJob; prayerType must be set by
        // updateNotification before this runs.
        String m;
        if(hour == 0){
            m = String.format("%d", minute);
        }
        else{
            m = String.format("%d", hour) + " " + getString(R.string.saat) + " "
                    + String.format("%d", minute) + " " + getString(R.string.dakika);
        }
        String title = (prayerType == 2 || prayerType == 3)?getString(R.string.vaktindetext,getString(R.string.imsak),m):"";
        title = prayerType == 4 ?getString(R.string.vaktindetext,getString(R.string.ogle),m):title;
        title = prayerType == 5 ?getString(R.string.vaktindetext,getString(R.string.ikindi),m):title;
        title = prayerType == 6 ?getString(R.string.vaktindetext,getString(R.string.aksam),m):title;
        title = prayerType == 1 ?getString(R.string.vaktindetext,getString(R.string.yatsi),m):title;
        return title;
    }

    /**
     * Only builds the notification into the field; startForegroundNotification and
     * refreshNotification post it. Any failure leaves the field as it was.
     */
    public final void updateNotification() {
        try {
            PrayerTimesManager pt = new PrayerTimesManager(this);

            Date currentTime = new Date();
            PrayerTimes prayerTimes = pt.getTodayTimes(); //get today's prayer times

            lastReadPrayer = preferences.getInt("okunansonvakit", 0);

            int prType = pt.getCurrentPrayer().getLimit();
            prayerType = prType;

            long timeTillNextPT = 0;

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

            // Same day-wrap rule as the job: with the reference at 12:30 and now 13:10, diff is 40
            // minutes, shown as just "40" because hours are 0.
            long diff = currentTime.getTime() - timeTillNextPT;
            if(diff < 0){
                diff = currentTime.getTime() - timeTillNextPT + 24*60*60*1000;
            }
            diff /= 60 * 1000;
            int hours = (int) diff / 60;
            int minutes = (int) diff - hours * 60;

            // Has no target class, so it reaches the ScreenReceiver registered for this action,
            // which marks the reminder dismissed. On newer APIs FLAG_ONE_SHOT lets this
            // PendingIntent be sent once.
            Intent iBroadcast = new Intent("com.draverio.ezanvakti.close_vaktindekil_widget");
            final PendingIntent pendingIntentBroadcast = PendingIntent
                    .getBroadcast(this, 21, iBroadcast,
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.R ?  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_UPDATE_CURRENT);

            // ongoing notification without sound and with a close action
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)

                    .setSmallIcon(R.drawable.ic_stat_ic_noti)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentTitle(getString(R.string.app_name_long))
                    .setContentText(buildDescription(hours,minutes))
                    .setGroup("ng")
                    .setChannelId("ongoing_channel_id2")
                    .addAction(R.drawable.ic_close_96, getString(R.string.hidenotification),pendingIntentBroadcast);
            String n = getString(R.string.vaktindekiltitle);
            // Low importance and setSound(null) keep this notification silent; the audible
            // reminder comes from playAlarm instead.
            int im = NotificationManager.IMPORTANCE_LOW;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("ng", "ng"));
                builder.setChannelId("ongoing_channel_id2");
                NotificationChannel mChannel = new NotificationChannel("ongoing_channel_id2", n, im);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                mChannel.setBypassDnd(false);

                mChannel.setGroup("ng");
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);

            }

            notification = builder.build();
            // Plain assignment replaces every flag the builder set, auto-cancel included, leaving
            // only the ongoing flag.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public final String transitionsAction = "com.draverio.ezanvaktiliteTRANSITIONS_RECEIVER_ACTION";
    public final String actionsAction = "com.draverio.ezanvaktiliteACTIONS_RECEIVER_ACTION";

    /**
     * Inner class so it can read the service's fields. It handles screen on and off, the prayer
     * alert action from local broadcasts and the notification's close action.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(destroyed) return;

            if ((intent.getAction() == null)) {
                return;
            }
            // Drops any pending refresh so the notification is not rebuilt while the screen is
            // off.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                try {
                    messageHandler.removeMessages(0);
                    unregisterReceiver(null);

                } catch (Exception ignored) {
                }
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                // powerManager is set in onStartCommand before this receiver is registered. The
                // refresh runs 50 ms later through message 0.
                if(powerManager.isInteractive()) {
                    messageHandler.removeMessages(0);
                    messageHandler.sendEmptyMessageDelayed(0, 50L);
                    final IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_TIME_TICK);

                    try {
                        unregisterReceiver(null);
                    } catch (Exception ignored) {
                    }

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            registerReceiver(null, intentFilter, Context.RECEIVER_EXPORTED);
                        } else {
                            registerReceiver(null, intentFilter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (intent.getAction().equals(BroadcastActions.prayerTimeAlertAction)) {

                lastReadPrayer = preferences.getInt("okunansonvakit", 0);
                lastDismissedPrayer = preferences.getInt("kilinansonvakit", 0);
                reminderMinutes = preferences.getInt("vaktindesiklik", 2);
                soundType = preferences.getInt("vaktindeses",0);
                // Equal ids mean the user already closed this reminder, so the service stops.
                // Otherwise message 1 refreshes the text and plays the sound.
                if(lastReadPrayer == lastDismissedPrayer){
                    stopServiceSafely(VaktindeKilService.this);
                }
                else {
                    messageHandler.sendEmptyMessageDelayed(1, 50L);
                }

            }
            else if (intent.getAction().equals("com.draverio.ezanvakti.close_vaktindekil_widget")) {
                // Stores the current read prayer as dismissed, which makes later alerts and
                // VaktindeKilJob see equal ids and stop. lastReadPrayer holds the value last
                // loaded by onStartCommand, updateNotification or an alert.
                preferences.edit().putInt("kilinansonvakit",lastReadPrayer).apply();
                stopServiceSafely(VaktindeKilService.this);
            }

        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread creating the service, the main
     * thread. Message 0 only refreshes and message 1 also plays the sound, and removing same-type
     * messages first drops queued duplicates.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(destroyed) return;
            if (msg.what == 0) {
                messageHandler.removeMessages(0);
                refreshNotification();
            }
            else if (msg.what == 1) {
                messageHandler.removeMessages(1);
                refreshNotification();
                playAlarmSound(VaktindeKilService.this);
            }
        }
    };

    public boolean flagQ = false;
    public boolean enabledFlag = false;


    public static void playAlarmSound(VaktindeKilService target) {
        target.playAlarm();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
            // Any exception from the application cast falls back to the private AYARLAR
            // preferences.
            preferences = app.preferences;

        } catch (Exception ignored) {
            preferences = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Going foreground in onCreate puts the notification up before the first onStartCommand
        // runs.
        startForegroundNotification();

    }

    public final void startForegroundNotification() {
        // Must run first so the notification field is built; an exception from startForeground is
        // only printed and the service goes on without foreground status.
        updateNotification();
        try {

            startForeground(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On API 26 and later the foreground notification is removed here; below that it stays until
     * onDestroy cancels it. stopSelf then leads to onDestroy, which also removes the
     * system-registered receiver.
     */
    public final void stopService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        } catch (final Exception ignored) {

        }

        stopSelf();

    }

    public static void stopServiceSafely(VaktindeKilService target) {
        target.stopService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Read on every start command using the preferences loaded in onCreate, so a restart picks
        // up changed settings.
        useAlarmClock = preferences.getBoolean("isusealarm", true);
        lastReadPrayer = preferences.getInt("okunansonvakit", 0);
        lastDismissedPrayer = preferences.getInt("kilinansonvakit", 0);
        firstReminderMinutes = preferences.getInt("vaktindefirst", 2);
        adjustRingtone = preferences.getInt("volumeas", 0) == 0;
        reminderMinutes = preferences.getInt("vaktindesiklik", 1);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        messageHandler.removeMessages(0);
        // One refresh a minute after start; message 0 does not requeue itself, so later refreshes
        // come from screen-on events and alerts.
        messageHandler.sendEmptyMessageDelayed(0, 60000L);
        screenReceiver = new ScreenReceiver();
        // Then register the broadcast receiver
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(999);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.draverio.ezanvakti.close_vaktindekil_widget");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(screenReceiver, intentFilter);
            }
            // Added after the system registration, so only the LocalBroadcastManager registration
            // listens for the alert action.
            intentFilter.addAction(BroadcastActions.prayerTimeAlertAction);
            LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, intentFilter);

            final IntentFilter ins = new IntentFilter();
            ins.addAction(Intent.ACTION_TIME_TICK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(null, ins, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(null, ins);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        Date time = new Date();
        // First alarm at now plus firstReminderMinutes times 10 minutes with seconds zeroed. For
        // example, 2 started at 14:03:45 gives 14:23:00 plus the leftover milliseconds.
        time.setTime(time.getTime() + firstReminderMinutes*10*60 * 1000L);
        calendar.setTime(time);
        calendar.set(Calendar.SECOND, 0);

        Intent alarmIntent = new Intent(BroadcastActions.prayerTimeAlertAction);
        alarmIntent.setClass(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 997 with this action and target is reused by playAlarm, and
        // FLAG_CANCEL_CURRENT replaces the earlier PendingIntent. The cancel call clears any alarm
        // set with a matching one.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 997, alarmIntent,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);

        // setAlarmClock fires exactly, even while idle. The setWindow path uses a window length of
        // 0 to ask for delivery at that time.
        if (useAlarmClock)
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTime().getTime(), pendingIntent), pendingIntent);
        else
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0, pendingIntent);

        // START_STICKY lets the system restart the service with a null intent, which is handled
        // because the intent is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only message 0 is removed; any queued message 1 is stopped by the destroyed flag. The
        // unregister calls swallow errors for a receiver already removed by stopService.
        destroyed = true;
        messageHandler.removeMessages(0);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }
        cancelNotification();
        super.onDestroy();
    }

    public void refreshNotification(){
        // Applies the stored language before building, so the strings follow the app's language
        // setting.
        LocaleHelper.applyLanguage(this, preferences);
        updateNotification();
        if(notificationManager != null && notification != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    public final void playAlarm() {

        // A new player per call; it is released on completion, on error, or in the catch below.
        MediaPlayer player = new MediaPlayer();

        player.reset();
        player.setLooping(false);
        try {
            if(adjustRingtone)
                player.setAudioStreamType(AudioManager.STREAM_RING);
            else
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Resources res = getResources();
            if(soundType == 0) {
                AssetFileDescriptor afd = res.openRawResourceFd(R.raw.vaktindekil);
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // setDataSource leaves the descriptor to the caller, and closing it once that call
                // has returned is fine.
                afd.close();
            }
            else{
                AssetFileDescriptor afd = res.openRawResourceFd(R.raw.vakitkiladhan);
                player.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
            }

            // Returning true marks the error as handled, so the completion listener does not fire
            // too and release runs once.
            player.setOnErrorListener((mp, what, extra) -> { mp.release(); return true; });
            player.setOnCompletionListener(mp -> mp.release());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }

        Calendar calendar = Calendar.getInstance();
        Date time = new Date();
        // The next alarm is reminderMinutes times 10 minutes from now without zeroing seconds, so
        // 1 gives 600,000 ms.
        time.setTime(time.getTime() + reminderMinutes*10*60 * 1000L);
        calendar.setTime(time);

        Intent alarmIntent = new Intent(BroadcastActions.prayerTimeAlertAction);
        alarmIntent.setClass(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 997, alarmIntent,
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Uses the same PendingIntent identity as the first alarm in onStartCommand.
        // setExactAndAllowWhileIdle can fire while the device is idle.
        if (useAlarmClock)
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTime().getTime(), pendingIntent), pendingIntent);
        else alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
