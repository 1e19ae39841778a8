/*
 * Keeps a silent foreground notification that shows how long the current prayer time has been
 * running, and plays a sound alert at a fixed interval until the user dismisses it. onStartCommand
 * loads settings from prefs, shows the first notification, registers ScreenStateReceiver both with
 * the context and with LocalBroadcastManager, and arms an AlarmManager alarm aimed at
 * AlarmReceiver. Each BroadcastActions.prayerTimeAlertAction that reaches the receiver either
 * tears the service down or posts handler message 1, whose playAlert arms the next alarm under the
 * same request code. prefs must be assigned before any notification is built, and the destroyed
 * flag makes queued messages and late broadcasts do nothing after onDestroy.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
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
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.BroadcastActions;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import com.draverio.ezanvakti.receivers.AlarmReceiver;
import com.draverio.ezanvaktilite.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Foreground service that keeps an ongoing reminder showing the time elapsed since the current
 * prayer time began. On each BroadcastActions.prayerTimeAlertAction broadcast it plays a sound and schedules the next one, until
 * the close action copies okunansonvakit into kilinansonvakit.
 */
public class VaktindeKilService extends Service {
    /**
     * Set in onStartCommand; cancelNotification and refreshNotification rely on it, and
     * refreshNotification checks it for null.
     */
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * The same id is passed to startForeground and to notify, so each refresh replaces the
     * foreground notification instead of adding a second one.
     */
    public int notificationId = 998;
    public boolean useNotificationStream = false;
    public boolean useAlarmClock = false;
    /**
     * Set first in onDestroy; messageHandler and ScreenStateReceiver return early once it is true.
     */
    public boolean destroyed = false;
    /**
     * Copies of the okunansonvakit and kilinansonvakit prefs; equal values on an alert broadcast
     * mean the reminder was dismissed.
     */
    public int lastReadPrayer, lastDismissedPrayer;
    /**
     * reminderFrequency and firstPrayerIndex count 10-minute steps, so 3 spaces alerts 30 minutes
     * apart; soundChoice 0 picks R.raw.vaktindekil and any other value R.raw.vakitkiladhan.
     */
    public int reminderFrequency, firstPrayerIndex, soundChoice;
    public ScreenStateReceiver screenReceiver;
    public TimeTickReceiver timeTickReceiver;
    public PowerManager powerManager;
    public SharedPreferences prefs;
    /**
     * Written by buildNotification from client.getCurrentPrayer().getLimit() and read by
     * buildReminderText, which buildNotification calls only after setting it.
     */
    public int prayerIndex = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public void onCreate() {
        // All setup lives in onStartCommand, so it runs again on every start request, including a
        // sticky restart.
        super.onCreate();
    }

    /**
     * One instance handles screen on/off and the close action through the context registration,
     * and the alert action through LocalBroadcastManager; both deliver on the main thread, as does
     * messageHandler, so the fields are shared without locking.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed == true)
                return;

            if (intent.getAction() == null)
                return;

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                try {
                    // While the screen is off no refresh stays queued and the tick receiver is
                    // unregistered; screen-on restores both.
                    messageHandler.removeMessages(0);
                    unregisterReceiver(timeTickReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                boolean screenOff = false;
                // The current state is read back because the screen may have gone off again by the
                // time ACTION_SCREEN_ON arrives: isInteractive from API 20, isScreenOn before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    if (powerManager.isInteractive()) {
                        screenOff = false;
                    } else {
                        screenOff = true;
                    }
                } else {
                    if (powerManager.isScreenOn()) {
                        screenOff = false;
                    } else {
                        screenOff = true;
                    }
                }
                if (!screenOff) {
                    // Removing before posting keeps at most one message 0 queued, so several quick
                    // screen-on events cause a single refresh.
                    messageHandler.removeMessages(0);
                    messageHandler.sendEmptyMessageDelayed(0, 50);

                    IntentFilter tickfilter = new IntentFilter();
                    tickfilter.addAction(Intent.ACTION_TIME_TICK);
                    try {
                        // unregisterReceiver throws when the receiver is not registered, which is
                        // ignored here; unregistering first avoids a double registration.
                        unregisterReceiver(timeTickReceiver);
                    } catch (Exception e) {

                    }
                    try {
                        registerReceiver(timeTickReceiver, tickfilter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals(BroadcastActions.prayerTimeAlertAction)) {
                // Settings are re-read on every alert, so values written to prefs since
                // onStartCommand apply to this alert and to playAlert's sound choice.
                lastReadPrayer = prefs.getInt("okunansonvakit", 0);
                lastDismissedPrayer = prefs.getInt("kilinansonvakit", 0);
                reminderFrequency = prefs.getInt("vaktindesiklik", 2);
                soundChoice = prefs.getInt("vaktindeses", 0);

                if (lastReadPrayer == lastDismissedPrayer) {
                    // Equal values mean the close action already recorded this prayer, so the
                    // service stops without playing or rescheduling, which ends the alarm chain.
                    tearDown();
                } else {
                    // Message 1 refreshes the text, plays the sound and schedules the next BroadcastActions.prayerTimeAlertAction
                    // alarm, so the chain repeats until dismissed.
                    messageHandler.sendEmptyMessageDelayed(1, 50);
                }
            } else if (intent.getAction().equals("com.draverio.ezanvakti.close_vaktindekil_widget")) {
                // Recording the dismissal lets a later BroadcastActions.prayerTimeAlertAction broadcast take the tearDown path
                // above.
                prefs.edit().putInt("kilinansonvakit", lastReadPrayer).apply();
                tearDown();
            }
        }
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (destroyed == true) {
                return;
            }
            if (msg.what == 0) {
                // Clearing other messages of the same what collapses several queued requests into
                // one run.
                messageHandler.removeMessages(0);
                refreshNotification();
            } else if (msg.what == 1) {
                messageHandler.removeMessages(1);
                refreshNotification();
                // Runs after the refresh; playAlert also arms the next alarm, so the chain goes on
                // even if the sound fails.
                playAlert();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Prefers the application's shared preferences and falls back to the "AYARLAR" file if
            // the cast or field access throws; this must come before startForegroundNotification,
            // because buildNotification reads prefs.
            prefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception ex) {
            prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started for the foreground must call startForeground soon
            // after starting, so the notification is built and shown before the rest of the setup.
            startForegroundNotification();
        }

        // Defaults: alarm-clock mode on, ring stream on, first alarm after 2 steps (20 minutes),
        // repeat every 1 step.
        useAlarmClock = prefs.getBoolean("isusealarm", true);
        lastReadPrayer = prefs.getInt("okunansonvakit", 0);
        lastDismissedPrayer = prefs.getInt("kilinansonvakit", 0);
        firstPrayerIndex = prefs.getInt("vaktindefirst", 2);
        useNotificationStream = prefs.getBoolean("adjustringtone", true);
        reminderFrequency = prefs.getInt("vaktindesiklik", 1);
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

        messageHandler.removeMessages(0);
        // The handler never reposts message 0, so after this first refresh the text updates only
        // on screen-on and on BroadcastActions.prayerTimeAlertAction broadcasts.
        messageHandler.sendEmptyMessageDelayed(0, 50);

        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(999);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The close action is an ordinary broadcast sent by the notification's PendingIntent, so
        // it has to be in the context registration to be received.
        filter.addAction("com.draverio.ezanvakti.close_vaktindekil_widget");

        try {
            registerReceiver(screenReceiver, filter);
            // BroadcastActions.prayerTimeAlertAction is added after the registerReceiver call, so it is meant for the LocalBroadcastManager
            // registration only.
            filter.addAction(BroadcastActions.prayerTimeAlertAction);
            LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, filter);

            IntentFilter tickfilter = new IntentFilter();
            tickfilter.addAction(Intent.ACTION_TIME_TICK);
            registerReceiver(timeTickReceiver, tickfilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // First alarm time is now plus firstPrayerIndex × 10 minutes with seconds zeroed: with the
        // default 2 and a start at 13:07:45 it is 13:27:00.
        Calendar alarmcal = Calendar.getInstance();
        Date d = new Date();
        d.setTime(d.getTime() + firstPrayerIndex * 10 * 60 * 1000L);
        alarmcal.setTime(d);
        alarmcal.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(BroadcastActions.prayerTimeAlertAction);
        // The explicit class routes the alarm to AlarmReceiver, while the intent still carries the
        // prayerTimeAlertAction action.
        alarmIntent.setClass(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // playAlert uses the same request code 997, action and class, so FLAG_CANCEL_CURRENT plus
        // cancel leave at most one pending alert alarm.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 997, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mgr.cancel(alarmPendingIntent);
        // setAlarmClock (API 21+) fires at the exact time and shows the alarm as upcoming;
        // otherwise a zero-length setWindow asks for an exact time on API 19+, and set is used
        // before that.
        if (useAlarmClock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alcl = new AlarmManager.AlarmClockInfo(alarmcal.getTime().getTime(), alarmPendingIntent);
            mgr.setAlarmClock(alcl, alarmPendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mgr.setWindow(AlarmManager.RTC_WAKEUP, alarmcal.getTimeInMillis(), 0, alarmPendingIntent);
            } else {
                mgr.set(AlarmManager.RTC_WAKEUP, alarmcal.getTimeInMillis(), alarmPendingIntent);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and re-arms the first alarm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Set before cleanup, so a message 1 still in the queue, which is not removed here, is
        // ignored when it arrives.
        destroyed = true;
        messageHandler.removeMessages(0);
        try {
            // Each unregister has its own try, because unregistering a receiver that is not
            // registered throws, for example after tearDown has already done it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        cancelNotification();
        super.onDestroy();
    }

    public void cancelNotification() {
        try {
            // Exceptions are ignored, including the NullPointerException when onStartCommand never
            // set notificationManager.
            notificationManager.cancel(notificationId);
        } catch (Exception ex) {

        }
    }

    @SuppressLint("DefaultLocale")
    public final String buildReminderText(int hours, int minutes) {
        String timeText = "";
        if (hours == 0) {
            timeText += String.format("%d", minutes) + " " + getString(R.string.dk);
        } else {
            timeText += String.format("%d", hours) + " " + getString(R.string.saat) + " " + String.format("%d", minutes) + " " + getString(R.string.dk);
        }
        String msg = "";
        if (prayerIndex == 2) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblsabah), timeText + "");
        }
        if (prayerIndex == 3) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblsabah), timeText + "");
        }
        if (prayerIndex == 4) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblogle), timeText + "");
        }
        if (prayerIndex == 5) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblikindi), timeText + "");
        }
        if (prayerIndex == 6) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblaksam), timeText + "");
        }
        if (prayerIndex == 1) {
            msg += getString(R.string.vaktindekilmesaj, getString(R.string.lblyatsi), timeText + "");
        }
        return msg;
    }

    /**
     * Computes the time since the current prayer began and stores a built notification in the
     * notification field without posting it; on any exception the field keeps its previous value,
     * which is null before the first success.
     */
    public final void buildNotification() {
        try{
            PrayerTimesManager client = new PrayerTimesManager(this);
            Date currentDate = new Date();
            PrayerTimes prayerTime = client.getTodayTimes();
            long prevPrayerTimestamp = 0;
            int minutes = 0;
            lastReadPrayer = prefs.getInt("okunansonvakit", 0);

            // Start of the current prayer: index 1 uses midnight, 2, 3 and lower use sunrise or
            // dhuhr minus an hour, 4 asr, 5 maghrib and 6 isha; any other index leaves the
            // timestamp at 0.
            prayerIndex = client.getCurrentPrayer().getLimit();
            if (prayerIndex == 1) {
                prevPrayerTimestamp = prayerTime.getMidnight().getTime();
            } else if (prayerIndex < 4) {
                if (client.getImsakOnTime()) {
                    prevPrayerTimestamp = prayerTime.getSunrise().getTime();
                } else {
                    // When client.getImsakOnTime() is false, the start is taken as one hour before
                    // prayerTime.getDhuhr().
                    prevPrayerTimestamp = prayerTime.getDhuhr().getTime() - 3600 * 1000;
                }
            } else if (prayerIndex == 4) {
                prevPrayerTimestamp = prayerTime.getAsr().getTime();
            } else if (prayerIndex == 5) {
                prevPrayerTimestamp = prayerTime.getMaghrib().getTime();
            } else if (prayerIndex == 6) {
                prevPrayerTimestamp = prayerTime.getIsha().getTime();
            }
            // Elapsed time since the current prayer time began, wrapping past midnight
            long durationMs = currentDate.getTime() - prevPrayerTimestamp;
            // Example: index 6 with isha at 19:30 on the new day and now at 00:45 gives −18 h 45
            // min, and adding 24 hours yields 5 h 15 min.
            if (durationMs < 0) {
                durationMs = currentDate.getTime() - prevPrayerTimestamp + 1000 * 60 * 60 * 24L;
            }
            minutes = (int) (durationMs / (60 * 1000));
            int hours = minutes / 60;
            // Splits the total minutes, so 75 minutes become hours 1 and minutes 15.
            minutes = minutes - (hours * 60);
            Intent intent = new Intent("com.draverio.ezanvakti.close_vaktindekil_widget");
            // Request code 21 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds;
            // its broadcast reaches ScreenStateReceiver, which records the dismissal.
            PendingIntent closeIntent = PendingIntent.getBroadcast(this, 21, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.vaktindekilsimallicon);
            builder.setAutoCancel(true);
            // The notification itself makes no sound; the audible alert comes only from playAlert,
            // and the low-importance channel keeps the notification quiet.
            builder.setSound(null);
            builder.setContentTitle(getString(R.string.vaktindekil));
            builder.setContentText(buildReminderText(hours, minutes));

            builder.setChannelId("ongoing_channel_id");
            builder.addAction(R.drawable.radio_stop_small, getString(R.string.kildim), closeIntent);

            String appName = getString(R.string.ongoingwidget);
            // Channels exist from API 26, and the channel is created before any notify that uses
            // it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                builder.setChannelId("ongoing_channel_id");
                NotificationChannel mChannel = new NotificationChannel(
                        "ongoing_channel_id",
                        appName,
                        NotificationManager.IMPORTANCE_LOW);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setBypassDnd(false);
                mChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(mChannel);
            }

            notification = builder.build();
            notification.flags = 2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void startForegroundNotification() {
        // Fills the notification field that startForeground then shows under notificationId.
        buildNotification();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void tearDown() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // stopForeground(true) also removes the notification; stopSelf leads to onDestroy,
            // which sets destroyed and repeats these unregistrations with exceptions ignored.
            stopForeground(true);
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }
        stopSelf();
    }

    public final void playAlert() {

        // A new MediaPlayer for each alert, released by its completion or error listener, or by
        // the catch when setup throws.
        MediaPlayer alertPlayer = new MediaPlayer();
        alertPlayer.reset();
        alertPlayer.setLooping(false);
        try {
            // useNotificationStream, from the adjustringtone pref, selects the ring stream so
            // ringer volume applies; otherwise the music stream plays it.
            if (useNotificationStream)
                alertPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            else
                alertPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor descriptor;
            Resources res = getResources();
            if (soundChoice == 0) {
                descriptor = res.openRawResourceFd(R.raw.vaktindekil);
                alertPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } else {
                descriptor = res.openRawResourceFd(R.raw.vakitkiladhan);
                alertPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            // setDataSource has already taken the data it needs, so the descriptor is closed
            // before prepare.
            descriptor.close();
            alertPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return true;
                }
            });
            alertPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            alertPlayer.prepare();
            alertPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            alertPlayer.release();
        }
        // The next alarm is armed outside the try, so the chain continues even when playback
        // fails; unlike onStartCommand the seconds are kept, so an alert at 13:27:02 with
        // frequency 2 arms the next one for 13:47:02.
        Calendar alarmcal = Calendar.getInstance();
        Date d = new Date();
        // The repeat interval is reminderFrequency times 10 minutes. onStartCommand defaults it to
        // 1 (10 minutes) and the BroadcastActions.prayerTimeAlertAction handler defaults it to 2 (20 minutes).
        d.setTime(d.getTime() + reminderFrequency * 10 * 60 * 1000L);
        alarmcal.setTime(d);
        Intent alarmIntent = new Intent(BroadcastActions.prayerTimeAlertAction);
        alarmIntent.setClass(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int ID_ALARMMGR = 997;
        // Same request code as in onStartCommand, so FLAG_CANCEL_CURRENT replaces the alarm that
        // just fired or any still pending.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), ID_ALARMMGR, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (useAlarmClock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo acl = new AlarmManager.AlarmClockInfo(alarmcal.getTime().getTime(), alarmPendingIntent);
            mgr.setAlarmClock(acl, alarmPendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without alarm-clock mode, setExactAndAllowWhileIdle on API 23+ lets the alarm
                // fire while the device is idle.
                mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmcal.getTimeInMillis(), alarmPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mgr.setWindow(AlarmManager.RTC_WAKEUP, alarmcal.getTimeInMillis(), 0, alarmPendingIntent);
            } else {
                mgr.set(AlarmManager.RTC_WAKEUP, alarmcal.getTimeInMillis(), alarmPendingIntent);
            }
        }
    }

    public void refreshNotification() {
        // Runs LocaleHelper.applyLanguage before buildNotification, so its getString calls come
        // after the language from prefs is applied.
        LocaleHelper.applyLanguage(this, prefs);
        buildNotification();
        // notification stays null if every buildNotification call threw, and notificationManager
        // is null before onStartCommand.
        if (notificationManager != null && notification != null)
            notificationManager.notify(notificationId, notification);
    }
}
