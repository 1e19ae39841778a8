/*
 * Full-screen Amel Defteri reminder. onCreate reads the "uyari" flag from AMELDEFTERI preferences
 * and finishes at once if the flag is off. Otherwise it applies the language, wires the two
 * buttons and the switch, and shows the saved question. It then plays the ney sound or vibrates
 * depending on ringer mode, queues timeout message 1 for three minutes later and reschedules
 * alarms. If neither button is pressed and the activity is not destroyed before then, the timeout
 * posts notification 33 and closes the screen. Both buttons and onDestroy set dismissed and drop
 * message 1, so no notification follows.
 */
package com.draverio.ezanvakti.ameldefteri;


import app.prayer.AlarmScheduler;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.BasePlusActivity;


public class AmelUyariActivity extends BasePlusActivity {

    /**
     * Set only on the paths that play sound. The completion listeners release it and null it, and
     * onDestroy releases it if it is still set.
     */
    public MediaPlayer alarmPlayer;
    public Handler timeoutHandler;
    /**
     * Mirrors the stored "uyari" flag, which defaults to true when the key is missing.
     */
    public boolean alarmEnabled;
    /**
     * Read by the timeout handler, so the notification is posted only when the user has not acted
     * on the screen.
     */
    public boolean dismissed;

    /**
     * Stops and releases the player, opens the notebook, and cancels the timeout before finishing.
     * A failing stop or release is caught, so navigation still happens.
     */
    private void openMainActivity(View view) {
        try {
            this.timeoutHandler.removeMessages(1);
            if (this.alarmPlayer != null) {
                this.alarmPlayer.stop();
            }
            this.alarmPlayer.release();
        } catch (Exception e) { }
        startActivity(new Intent(getApplicationContext(), AmelDefteriMainActivity.class));
        this.dismissed = true;
        this.timeoutHandler.removeMessages(1);
        finish();
    }

    /**
     * Same cleanup as openMainActivity, but it only closes the screen without opening the
     * notebook.
     */
    private void dismissAlarm(View view) {
        try {
            this.timeoutHandler.removeMessages(1);
            if (this.alarmPlayer != null) {
                this.alarmPlayer.stop();
            }
            this.alarmPlayer.release();
        } catch (Exception e) { }
        this.dismissed = true;
        this.timeoutHandler.removeMessages(1);
        finish();
    }

    /**
     * The switch is a silence toggle, so its state is stored inverted. Checking it writes false to
     * "uyari", so later launches finish straight away and onResume closes the screen when it next
     * runs.
     */
    private void saveAlarmSetting(CompoundButton buttonView, boolean isChecked) {
        getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE).edit().putBoolean("uyari", !isChecked).apply();
        this.alarmEnabled = !isChecked;
    }

    /**
     * Exceptions from AlarmScheduler are swallowed, so a failed refresh leaves the reminder screen
     * working.
     */
    public final void rescheduleReminder() {
        try {
            new AlarmScheduler().refreshAlarms(getApplicationContext(), false);
        } catch (Exception e) { }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FEATURE_NO_TITLE must be requested before setContentView, which would throw otherwise.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Message 1 is the three-minute timeout. It posts the notification unless dismissed is
        // set, then calls onPause directly and finishes.
        this.timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (!dismissed) {
                        showAlarmNotification();
                    }
                    onPause();
                    finish();
                    System.gc();
                }
            }
        };
        SharedPreferences alarmPrefs = getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE);
        this.alarmEnabled = alarmPrefs.getBoolean("uyari", true);
        setContentView(R.layout.activity_main2);
        // All UI, sound and timeout setup happens only when enabled. When disabled, the activity
        // closes without showing anything.
        if (this.alarmEnabled) {
            SharedPreferences appPrefs;
            try {
                // Falls back to the AYARLAR file if the application cast or its preferences field
                // fails.
                appPrefs = ((EzanVaktiApplication) getApplication()).preferences;
            } catch (Exception e) {
                appPrefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
            LocaleHelper.applyLanguage(this, appPrefs);

            ((EzanButton) findViewById(R.id.btnAmelDefteri)).setOnClickListener((v) -> openMainActivity(v));
            ((EzanButton) findViewById(R.id.btnKapat)).setOnClickListener((v) -> dismissAlarm(v));
            EzanTextView textSoru = (EzanTextView) findViewById(R.id.textSoru);
            // The question comes from AYARLAR, with the bundled default question when "amelsoru"
            // is unset.
            String soruText = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getString("amelsoru", getString(R.string.amel_default_question));
            textSoru.setText(soruText);
            SwitchCompat switchAlarm = (SwitchCompat) findViewById(R.id.switchSilent);
            // Starts unchecked because the screen only shows when "uyari" is true, which
            // corresponds to an unchecked silence switch.
            switchAlarm.setChecked(false);
            switchAlarm.setOnCheckedChangeListener((buttonView, isChecked) -> saveAlarmSetting(buttonView, isChecked));

            PrayerTimesManager prayerHelper = new PrayerTimesManager(this.getApplicationContext());
            // "audio" is the value of Context.AUDIO_SERVICE.
            AudioManager audioManager = (AudioManager) getSystemService("audio");
            // In silent or vibrate mode the app's alert mode decides: 0 gives SESSIZ, 1 gives
            // TITRE, any other value gives CAL.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                // Only silent and vibrate ringer modes reach here. For example, a value of 1 gives
                // TITRE and an 800 ms vibration, while 0 gives SESSIZ and neither sound nor
                // vibration.
                int selectedRingerType = prayerHelper.getSilentTrial();
                String ringerType;
                if (selectedRingerType != 0) {
                    if (selectedRingerType != 1) {
                        ringerType = "CAL";
                    } else {
                        ringerType = "TITRE";
                    }
                } else {
                    ringerType = "SESSIZ";
                }

                if (ringerType.equals("CAL")) {
                    // CAL plays the ney sound even though the phone is in silent or vibrate mode.
                    this.alarmPlayer = MediaPlayer.create(this, R.raw.ney);
                    this.alarmPlayer.setOnErrorListener((player, what, extra) -> handleAlarmError(player, what, extra));
                    this.alarmPlayer.setVolume(0.8F, 0.8F);
                    this.alarmPlayer.start();
                    this.alarmPlayer.setOnCompletionListener((mp) -> releasePlayerLogged(mp));
                } else if (ringerType.equals("TITRE")) {
                    Vibrator vibrator = (Vibrator) getSystemService("vibrator");
                    vibrator.vibrate(800L);
                }
            } else {
                try {
                    // In normal ringer mode the sound always plays. Any failure while creating or
                    // starting the player is caught, leaving the screen silent.
                    this.alarmPlayer = MediaPlayer.create(this, R.raw.ney);
                    this.alarmPlayer.setOnErrorListener((player, what, extra) -> ignoreMediaError(player, what, extra));
                    this.alarmPlayer.setVolume(0.8F, 0.8F);
                    // Wake mode 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running
                    // while the sound plays.
                    this.alarmPlayer.setWakeMode(this, 1);
                    this.alarmPlayer.start();
                    this.alarmPlayer.setOnCompletionListener((mp) -> releasePlayerQuietly(mp));
                } catch (Exception e) { }
            }

            // 180000 ms is three minutes before the timeout handler posts the notification and
            // closes the screen.
            this.timeoutHandler.sendEmptyMessageDelayed(1, 180000L);
            rescheduleReminder();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Marking dismissed and removing message 1 here keeps a destroyed activity from posting
        // the notification later.
        this.dismissed = true;
        try {
            this.timeoutHandler.removeMessages(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.alarmPlayer != null) {
                this.alarmPlayer.release();
                this.alarmPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the flag so a change made with the switch takes effect when the activity
        // resumes. If the flag is off, alarms are refreshed and the screen closes.
        this.alarmEnabled = getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE).getBoolean("uyari", true);
        if (!this.alarmEnabled) {
            rescheduleReminder();
            finish();
        }
    }

    /**
     * Releases the field, not the mp argument, and nulls it so onDestroy does not release it a
     * second time. Failures are logged.
     */
    public final void releasePlayerLogged(MediaPlayer mp) {
        try {
            this.alarmPlayer.release();
            this.alarmPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same release as releasePlayerLogged, used for the normal-ringer player, but failures are not
     * logged.
     */
    public final void releasePlayerQuietly(MediaPlayer mp) {
        try {
            this.alarmPlayer.release();
            this.alarmPlayer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    public static boolean ignoreMediaError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    public static boolean handleAlarmError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Builds and posts notification 33, which opens AmelDefteriMainActivity. The whole body is in
     * one try, so any failure, including the application cast, silently drops the notification.
     */
    public void showAlarmNotification() {
        try {
            SharedPreferences appPrefs = ((EzanVaktiApplication) getApplication()).preferences;
            Intent intent = new Intent(getApplicationContext(), AmelDefteriMainActivity.class);
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) { }

            int apiLevel = Build.VERSION.SDK_INT;
            // Channels exist from API 26.
            if (apiLevel > Build.VERSION_CODES.N_MR1) {
                String channelId = "amel";
                String channelName = getString(R.string.amel_notification_title);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // A zero delay, 100 ms vibration, zero pause and another 100 ms vibration.
                long[] vibrationPattern = {0, 100L, 0, 100L};
                notificationChannel.setVibrationPattern(vibrationPattern);
                NotificationManager manager = (NotificationManager) getSystemService("notification");
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(notificationChannel);
            }

            // From API 31 a mutability flag is required.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            // Greater than R means API 31 or higher.
            if (apiLevel > Build.VERSION_CODES.R) {
                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE;
            }

            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the
            // same activity intent.
            PendingIntent notificationIntent = PendingIntent.getActivity(this, 0, intent, flags);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.amel_notification_title))
                    .setContentText(appPrefs.getString("amelsoru", getString(R.string.amel_default_question)))
                    .setContentIntent(notificationIntent)
                    .setSound(null)
                    .setVibrate(new long[]{0, 100L, 0, 100L});
            builder.setSmallIcon(R.drawable.ic_home_reminder);
            builder.setColor(getResources().getColor(R.color.mu));

            if (apiLevel > Build.VERSION_CODES.N_MR1) {
                builder.setChannelId("amel");
            }

            Notification notification = builder.build();
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            // Id 33 is the one AmelDefteriMainActivity cancels when it opens.
            manager.notify(33, notification);
        } catch (Exception e) { }
    }
}
