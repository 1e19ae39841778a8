/*
 * Runs the full-screen prayer alert. onCreate hands the launch intent to onNewIntent, which reads
 * preferences and intent extras, works out the prayer time from PrayerTimesManager and calls
 * setupAlert. setupAlert closes the screen when the prayer time is more than 15 minutes away.
 * Otherwise it stores state in preferences, registers alarmReceiver and wires the buttons, then
 * plays the ezan or vibrates according to the ringer mode, posts the notification through
 * showNotification and schedules the expiry check on handler. The button and key handlers share
 * the media player, the saved stream volume and the face-down sensor listener: they stop playback,
 * unregister the listener and put back a saved volume. onResume builds the card list lazily and
 * closes the screen once 35 minutes have passed since openedAt, which setupAlert sets to the
 * prayer time.
 */
package com.draverio.ezanvakti;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.prayer.AlarmSoundPicker;
import app.prayer.AppSetup;
import app.prayer.DateHelper;
import app.prayer.NameRecord;
import app.prayer.TreasureHelper;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesManager;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import app.cards.HomeAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import model.Verse;
import database.DatabaseFactory;
import app.arabic.QuranDatabase;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.stories.StoriesView;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.receivers.AlarmReceiver;
import com.draverio.ezanvakti.servisler.WidgetServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Full-screen screen shown when a prayer time alarm fires: plays the ezan,
 * posts the prayer notification and offers the qadha follow buttons.
 */
public class EzanOkuyanActivity extends AppCompatActivity {

    /**
     * Set by getPrayerKey when the last prayed index from preferences matches the index paired
     * with this prayer. When true, setupAlert shows a single close button even with qadha tracking
     * on.
     */
    public boolean alreadyPrayed = false;
    public AudioManager audioManager;
    public BannerAd bannerAd;
    /**
     * Set by onConfigurationChanged; onCreate skips all setup while it is true.
     */
    public boolean configChanged = false;
    public DateHelper dateHelper;
    /**
     * Face-down mute setting. Together with hasSensor it decides whether the accelerometer
     * listener is registered during playback, and every stop path checks both before
     * unregistering.
     */
    public boolean easyMute = false;
    /**
     * Day correction read in setupAlert and passed to the HijriCalculator that prepareHomeItems
     * builds. setupAlert runs before onResume builds the cards, so the value is in place by then.
     */
    public int hijriOffset;
    public Intent launchIntent;
    public ArrayList<Integer> homeItems = new ArrayList<>();
    /**
     * Qadha tracking setting read in setupAlert. With it on and the prayer not yet marked, the
     * screen offers a dismiss button and a prayed button, and the back key is blocked.
     */
    public boolean keepOpen;
    public NameRecord todayEntry;
    public RecyclerView recyclerView;
    public HijriCalculator hijriCalculator;
    public SharedPreferences prefs;
    public LinearLayout actionLayout;
    public MediaPlayer mediaPlayer;
    public ImageView soundIcon;
    public String localeCode;
    /**
     * Name from the vakitAdi extra, used in the title and in the notification texts.
     */
    public String prayerName;
    /**
     * Value of kilinansonvakit, read before setupAlert resets that preference to 0, so
     * getPrayerKey compares against the previous value.
     */
    public int lastPrayedIndex = 0;

    /**
     * False when the device reports no accelerometer; starts true and is updated in onCreate and
     * onNewIntent.
     */
    public boolean hasSensor = true;
    /**
     * Audio stream for playback: the stored volumeas choice plus 2, so the default 0 gives 2, the
     * ring stream. The value 6 is a special case in which playback goes to the music stream at
     * volumePercent.
     */
    public int streamType;
    public AlarmSoundPicker soundPicker;
    /**
     * When true, onPlaybackComplete plays a second recording after the ezan instead of ending
     * playback.
     */
    public boolean playDuaAfter = false;
    /**
     * Created in onNewIntent. It supplies today's times, the active city, and the alert, tracking,
     * notify-only and silent-mode settings.
     */
    public PrayerTimesManager prayerTimes;
    public PowerManager.WakeLock wakeLock;
    /**
     * Time from the saat extra. It is the prayer time only for indexes outside 1 to 6, and it is
     * the start point for the elapsed-time text in onResume.
     */
    public long prayerTimeMillis;
    /**
     * Index from the vakitSirasi extra; it stays -1 until an intent carrying vakitAdi arrives. It
     * selects the prayer time, the sound key, the notification id and the pending intent request
     * code.
     */
    public int prayerIndex = -1;
    public String prayerText;
    public Date prayerTime;
    public boolean alertAtTime;
    public int localeIndex;
    /**
     * Stream volume from before setupAlert changed it, or -1 when nothing was changed. Each
     * restore path writes it back and resets it to -1, so the volume is put back at most once.
     */
    public int savedVolume = -1;
    /**
     * Stops setupAlert from starting a second player. The stop paths also read it to decide
     * whether stop must be called before release.
     */
    public Boolean isPlaying = Boolean.FALSE;
    public LinearLayout footerLayout;
    public TextView timeText;
    public TextView titleText;
    public TextView elapsedText;
    public boolean useCelsius = true;
    /**
     * Id of the last verse shown, read from vaktinsonayeti. Its last three decimal digits are the
     * ayah and the leading digits the sura, e.g. 2255 is sura 2, ayah 255.
     */
    public int verseId = 0;
    public boolean useAlarm = false;
    /**
     * Player volume in percent for stream type 6, scaled by 0.01, so 50 gives 0.5.
     */
    public int volumePercent = 50;
    /**
     * Start point for the 35-minute expiry. It is set to the current time at the top of setupAlert
     * and then to the prayer time once the alert passes the early checks.
     */
    public Date openedAt;
    /**
     * Whether the screen was interactive when the intent arrived. onResume uses it to skip card
     * setup right after a launch with the screen off.
     */
    public boolean screenOn;
    public DisplayMetrics displayMetrics;
    public SensorManager sensorManager;
    public Sensor sensor;
    public HomeAdapter homeAdapter;

    /**
     * Maps prayerIndex 1 to 6 to a localized prayer-name string; any other index, including the
     * initial -1, falls to the default case.
     */
    public final String getPrayerName() {
        switch (prayerIndex) {
            case 1: return getString(R.string.yatsi);
            case 2: return getString(R.string.gunes);
            case 3: return getString(R.string.sabah);
            case 4: return getString(R.string.ogle);
            case 5: return getString(R.string.ikindi);
            case 6: return getString(R.string.aksam);
            default: return "";
        }
    }

    public void cancelNotification() {
        // Removes the prayer notification, which showNotification posts with prayerIndex as its
        // id.
        NotificationManagerCompat.from(this).cancel(prayerIndex);
    }

    /** Auto-close after 35 minutes (timeout).
     *  @return true if the activity was just closed (caller must return immediately). */
    public final boolean closeIfExpired() {
        // 2100000 ms is 35 minutes. openedAt holds the prayer time after setupAlert, so with a
        // prayer at 12:00 the screen closes on the first check after 12:35, whenever it was
        // opened.
        if (new java.util.Date().getTime() - this.openedAt.getTime() > 2100000) {
            try {
                this.mediaPlayer = null;
            } catch (Exception unused) {
            }
            try {
                if (this.easyMute && this.hasSensor) {
                    this.sensorManager.unregisterListener(this.sensorEventListener);
                }
            } catch (Exception unused) {
            }
            // Drops any queued expiry message, so the handler does not call back into a finishing
            // activity.
            this.handler.removeMessages(1);
            try {
                // onPause is called directly to pause the banner and card ads before finish.
                onPause();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true makes onResume stop before it touches the views.
            this.isPlaying = false;
            return true;
        }
        return false;
    }

    public void setupAlert() {
        // Provisional start time; it stays in effect only when the method leaves through one of
        // the early finish paths below.
        this.openedAt = new Date();
        this.useAlarm = this.prefs.getBoolean("isusealarm", false);
        // Sent on every alert setup, including setups that then close early.
        sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
        this.playDuaAfter = this.prefs.getBoolean("ezanduasi", false);
        this.alertAtTime = this.prefs.getBoolean("isvaktinde", false);
        // Read before the reset further down, so getPrayerKey sees the value left by the last
        // prayed button.
        this.lastPrayedIndex = this.prefs.getInt("kilinansonvakit", 0);

        // Applies the saved language before any string below is looked up.
        LocaleHelper.applyLanguage(this, this.prefs);
        this.verseId = this.prefs.getInt("vaktinsonayeti", 0);

        this.useCelsius = this.prefs.getBoolean("iscelcius", true);
        this.hijriOffset = this.prefs.getInt("hicriduzeltmeint", 0);

        // Absolute distance, so an alert more than 15 minutes (900000 ms) early or late closes at
        // once. E.g. a prayer at 12:00 handled at 12:20 gives 1200000 ms and finishes.
        long difference = Math.abs(new Date().getTime() - this.prayerTime.getTime());
        if (difference > 900000) {
            this.handler.removeMessages(1);
            try {
                if (this.mediaPlayer != null) {
                    try {
                        if (this.easyMute && this.hasSensor) {
                            this.sensorManager.unregisterListener(this.sensorEventListener);
                        }
                    } catch (Exception unused) {
                    }
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                    this.mediaPlayer.release();
                }
            } catch (Exception unused) {
            }
            try {
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Removes any alarm set with a matching broadcast to AlarmReceiver under request code 69.
        // PendingIntent matching ignores extras, so the notificationmode extra does not change
        // which alarm is removed. API 31 and up require an explicit mutability flag, hence the
        // version check.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent("com.draverio.ezanvakti.check_activity");
            intent.setClass(this, AlarmReceiver.class);
            intent.putExtra("notificationmode", true);
            alarmManager.cancel(PendingIntent.getBroadcast(this, 69, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT));
        }

        SharedPreferences.Editor alertTimeEditor = this.prefs.edit();
        // Records in sonuyari, as epoch milliseconds, when this alert was shown.
        alertTimeEditor.putLong("sonuyari", new Date().getTime());
        alertTimeEditor.apply();

        // From here the expiry timeout counts from the prayer time rather than from when the
        // screen opened.
        this.openedAt = this.prayerTime;
        try {
            NotificationManagerCompat notificationScheduler = NotificationManagerCompat.from(this);
            // Clears notification ids 0 through 16, which include the ids 1 to 6 that
            // showNotification uses for the prayers.
            for (int i = 0; i < 17; i++) {
                notificationScheduler.cancel(i);
            }
        } catch (Exception unused) {
        }

        // The same receiver is registered with both the local broadcast manager and the context,
        // so either kind of broadcast for these two actions reaches it. onStop and onDestroy
        // unregister both.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draverio.ezanvakti.kuran.notification.stop");
        intentFilter.addAction("com.draverio.ezanvakti.uyariverildi");
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.alarmReceiver, intentFilter);
            // From API 26 the flags overload is used with RECEIVER_NOT_EXPORTED, so only
            // broadcasts from this app are delivered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(this.alarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.alarmReceiver, intentFilter);
            }
        } catch (Exception unused) {
        }

        // Index 2, and any prayer whose ezan alert is switched off, never plays. The screen closes
        // before any preference below is written.
        if (this.prayerIndex == 2 || !this.prayerTimes.getEzanAlert(this.prayerIndex)) {
            this.handler.removeMessages(1);
            try {
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Stores which prayer was announced and clears the prayed marker for the new period.
        SharedPreferences.Editor announcedEditor = this.prefs.edit();
        announcedEditor.putInt("okunansonvakit", this.prayerIndex);
        announcedEditor.apply();
        SharedPreferences.Editor prayedEditor = this.prefs.edit();
        prayedEditor.putInt("kilinansonvakit", 0);
        prayedEditor.apply();

        // keepOpen is read here. getPrayerKey then runs only to set alreadyPrayed, and together
        // they decide the button layout below.
        this.keepOpen = this.prayerTimes.getKazaTracking();
        this.titleText = (TextView) findViewById(R.id.persistentNotificationTitle);
        this.timeText = (TextView) findViewById(R.id.txtNotificationTime);
        Button closeNowButton = (Button) findViewById(R.id.btnimdikapat);
        Button prayedButton = (Button) findViewById(R.id.btnkilindi);
        this.actionLayout = (LinearLayout) findViewById(R.id.actionlayout);
        this.footerLayout = (LinearLayout) findViewById(R.id.footerlayout);
        this.elapsedText = (TextView) findViewById(R.id.txtLastKazaTime);

        getPrayerKey();
        // Qadha mode offers two buttons. Otherwise the close button is relabelled and the prayed
        // button hidden, so onCloseClick is the only UI route to close.
        if (this.keepOpen && !this.alreadyPrayed) {
            this.titleText.setText(getString(R.string.noti_bildirimbasligi, this.prayerName));
            this.timeText.setText(getString(R.string.dua12, getPrayerName()));
            closeNowButton.setOnClickListener(view -> onDismissClick(view));
            prayedButton.setOnClickListener(view -> onDoneClick(view));
        } else {
            this.titleText.setText(getString(R.string.noti_bildirimbasligi, this.prayerName));
            closeNowButton.setText(getString(R.string.text_tamam10));
            prayedButton.setVisibility(View.GONE);
            closeNowButton.setOnClickListener(view -> onCloseClick(view));
        }

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            String soundMode;
            // Outside normal ringer mode, the silent-trial setting decides: 0 stays silent, 1
            // vibrates and any other value plays anyway. Normal ringer mode always plays.
            if (this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                int silentTrial = this.prayerTimes.getSilentTrial();
                soundMode = silentTrial == 0 ? "SESSIZ" : silentTrial == 1 ? "TITRE" : "CAL";
            } else {
                soundMode = "CAL";
            }

            // isPlaying stops a second player from starting when a new intent reaches an activity
            // that is already playing.
            if (soundMode.equals("CAL") && !this.isPlaying) {
                String soundKey = "";
                // Indexes 1 and 3 to 6 each select their own sound preference key.
                if (this.prayerIndex == 1) soundKey = "sabahezansesi";
                if (this.prayerIndex == 3) soundKey = "ogleezansesi";
                if (this.prayerIndex == 4) soundKey = "ikindiezansesi";
                if (this.prayerIndex == 5) soundKey = "aksamezansesi";
                if (this.prayerIndex == 6) soundKey = "yatsiezansesi";

                // For a profile above 0 the profile id is appended to the key, e.g. profile 2
                // turns key k into k2, so each profile reads its own sound setting.
                String profileSoundKey = this.prayerTimes.getProfileId() > 0
                        ? soundKey + this.prayerTimes.getProfileId() : soundKey;

                // The picker builds the player from the stored sound choice and the country code
                // of the calculation settings. The stream type is set below before prepare, which
                // MediaPlayer requires.
                this.mediaPlayer = this.soundPicker.createAlarmPlayer(profileSoundKey,
                        this.prayerTimes.getCalcParams().getCountryCode());
                this.mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));

                this.mediaPlayer.setLooping(false);

                // Stream type 6 routes playback to the music stream. The music volume is saved and
                // raised to two thirds of its maximum (a maximum of 15 gives 10), and the player
                // volume is set from volumePercent.
                if (this.streamType != 6) {
                    this.mediaPlayer.setAudioStreamType(this.streamType);
                } else {
                    this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            (this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2) / 3, 0);
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    float volume = this.volumePercent * 0.01f;
                    this.mediaPlayer.setVolume(volume, volume);
                }

                // For the ring stream outside normal ringer mode, the ring volume is saved and set
                // to a third of its maximum, e.g. 7 / 3 = 2 with integer division. Stream type 6
                // never reaches this branch, so only one volume is saved.
                if (this.streamType == AudioManager.STREAM_RING && this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    this.savedVolume = this.audioManager.getStreamVolume(this.streamType);
                    this.audioManager.setStreamVolume(this.streamType, this.audioManager.getStreamMaxVolume(this.streamType) / 3, 0);
                }

                // During an active call the player drops to 10% volume, otherwise it plays at full
                // volume. This replaces the volumePercent level set above for stream type 6. Any
                // exception from the telephony lookup leaves the earlier player volume in place.
                try {
                    if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState()
                            == TelephonyManager.CALL_STATE_OFFHOOK) {
                        this.mediaPlayer.setVolume(0.1f, 0.1f);
                    } else {
                        this.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                } catch (Exception unused) {
                }

                // isPlaying is set before prepare. If prepare or start throws, the outer catch
                // skips the sensor registration, the completion listener and the isertelendi
                // write.
                this.isPlaying = true;
                this.mediaPlayer.prepare();
                this.mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                this.mediaPlayer.start();

                // The face-down listener is registered only while the ezan plays, and only with
                // easy mute on and an accelerometer present.
                if (this.easyMute && this.hasSensor) {
                    this.sensorManager.registerListener(this.sensorEventListener, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }

                // Completion either chains the second recording or ends playback; see
                // onPlaybackComplete.
                this.mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(mp));
            } else if (soundMode.equals("TITRE")) {
                // Vibrates once for one second; the stop icon is hidden because nothing plays.
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(1000L);
                }
                this.soundIcon.setVisibility(View.INVISIBLE);
            } else {
                this.soundIcon.setVisibility(View.INVISIBLE);
            }

            // Reached only when nothing above threw.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean("isertelendi", false);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshes widgets through the shared controller, or creates the controller on first use;
        // on the creating path notifyWidgets is not called here.
        if (((EzanVaktiApplication) getApplication()).notificationHelper != null) {
            ((EzanVaktiApplication) getApplication()).notificationHelper.notifyWidgets();
        } else {
            ((EzanVaktiApplication) getApplication()).notificationHelper = new WidgetServiceController(this);
        }

        this.actionLayout = (LinearLayout) findViewById(R.id.actionlayout);
        // The animated icon doubles as the stop button.
        this.soundIcon.setOnClickListener(view -> onStopClick(view));

        showNotification();
        // Schedules the expiry check 40 minutes (2400000 ms) ahead. onPause removes it, and
        // onResume then checks expiry directly.
        this.handler.sendEmptyMessageDelayed(1, 2400000L);

        // The banner is created at most once per activity and only with ad consent; onResume later
        // attaches it to the card list.
        if (this.bannerAd == null && AdConsent.canShowAds(this)) {
            this.bannerAd = new BannerAd(this,
                    getString(R.string.ezanuparkendan),
                    getString(R.string.admob_ezan_banner),
                    BannerAd.defaultSize());
            this.bannerAd.load();

            this.bannerAd.setListener(new AdListener2() {
                    @Override
                    public void onAdOpened() {
                        // An ad opened while the screen is off pauses the banner.
                        if (!EzanOkuyanActivity.this.isScreenOn()) {
                            EzanOkuyanActivity.this.bannerAd.pause();
                        }
                    }
                });
        }
    }

    /**
     * Restores the saved volume on the stream it came from (ring for ring, music otherwise), stops
     * and releases the player, cancels the notification and closes. The player steps share one
     * try, so a null player skips the rest of that block, but the closing steps still run.
     */
    public final void stopAndFinish() {
        try {
            if (this.savedVolume != -1) {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.savedVolume = -1;
            }
            if (this.isPlaying) {
                this.mediaPlayer.stop();
                try {
                    if (this.easyMute && this.hasSensor) {
                        this.sensorManager.unregisterListener(this.sensorEventListener);
                    }
                } catch (Exception unused) {
                }
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception unused) {
        }
        this.handler.removeMessages(1);
        onPause();
        cancelNotification();
        try {
            onPause();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the time since timestampMs. 0 gives an empty result, under a minute a fixed text,
     * under an hour whole minutes, under a day hours plus leftover minutes, and anything longer
     * whole days. E.g. 5400000 ms gives 1 hour and 90 - 60 = 30 minutes. A future timestamp makes
     * elapsed negative and lands in the under-a-minute case.
     */
    public final String formatElapsed(long timestampMs) {
        if (timestampMs == 0) return "";
        try {
            long nowMs = new Date().getTime();
            long elapsed = nowMs - timestampMs;
            String unit = getString(R.string.takipviewaciklama42);
            if (elapsed < 60000L) return getString(R.string.takipviewaciklama39);
            if (elapsed < 3600000L) return String.format("%d", elapsed / 60000L) + " " + unit;
            if (elapsed < 86400000L) {
                String hourUnit = getString(R.string.saat);
                return String.format("%d", elapsed / 3600000L) + " " +
                       hourUnit + " " +
                       (elapsed / 60000L - elapsed / 3600000L * 60L) +
                       " " + unit;
            }
            return String.format("%d", elapsed / 86400000L) + " " + getString(R.string.text_gun2);
        } catch (Exception unused) {
            return "";
        }
    }

    public final boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Without a PowerManager, the screen is treated as on.
        return powerManager != null ? powerManager.isInteractive() : true;
    }

    /**
     * Returns the KAZALAR counter key for the current index. As a side effect it sets
     * alreadyPrayed when lastPrayedIndex equals the index paired with that case, e.g. index 3 with
     * last prayed 1. Indexes 2 and -1 match no case and leave both the key and alreadyPrayed
     * unchanged.
     */
    public final String getPrayerKey() {
        String key = "";
        switch (this.prayerIndex) {
            case 1:
                if (this.lastPrayedIndex == 6) {
                    this.alreadyPrayed = true;
                }
                key = "yatsi";
                break;
            case 3:
                if (this.lastPrayedIndex == 1) {
                    this.alreadyPrayed = true;
                }
                key = "sabah";
                break;
            case 4:
                if (this.lastPrayedIndex == 3) {
                    this.alreadyPrayed = true;
                }
                key = "ogle";
                break;
            case 5:
                if (this.lastPrayedIndex == 4) {
                    this.alreadyPrayed = true;
                }
                key = "ikindi";
                break;
            case 6:
                if (this.lastPrayedIndex == 5) {
                    this.alreadyPrayed = true;
                }
                key = "aksam";
                break;
        }
        return key;
    }

    public final void onDismissClick(View view) {
        // Reached from the dismiss button, which is shown only in qadha mode.
        stopAndFinish();
    }

    /**
     * Increments this prayer's counter in the KAZALAR preferences, which store it as a string ("3"
     * becomes "4"), then restores volume, stops playback, shows a toast and closes. A non-numeric
     * stored value makes parseInt throw, which skips the counter and the audio cleanup in the same
     * try, but not the toast or the closing steps.
     */
    public final void onDoneClick(View view) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            String key = getPrayerKey();
            int count = Integer.parseInt(sharedPreferences.getString(key, "0"));
            edit.putString(key, count + 1 + "");
            edit.apply();
            if (this.savedVolume != -1) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                        .setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.savedVolume = -1;
            }
            if (this.isPlaying) {
                this.mediaPlayer.stop();
                try {
                    if (this.easyMute && this.hasSensor) {
                        this.sensorManager.unregisterListener(this.sensorEventListener);
                    }
                } catch (Exception unused) {
                }
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception unused) {
        }
        try {
            Toast.makeText(this, getString(R.string.text_dualaridan3), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelNotification();
        this.handler.removeMessages(1);
        onPause();
        finish();
    }

    /**
     * Runs the same cleanup and closing as stopAndFinish. It is reached from the single button
     * shown when qadha tracking is off or the prayer is already marked.
     */
    public final void onCloseClick(View view) {
        try {
            if (this.savedVolume != -1) {
                this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                this.audioManager.setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.savedVolume = -1;
            }
            if (this.isPlaying) {
                this.mediaPlayer.stop();
                try {
                    if (this.easyMute && this.hasSensor) {
                        this.sensorManager.unregisterListener(this.sensorEventListener);
                    }
                } catch (Exception unused) {
                }
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception unused) {
        }
        this.handler.removeMessages(1);
        cancelNotification();
        try {
            onPause();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener and onPlaybackComplete does not run for this player.
     */
    public final boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        try {
            this.mediaPlayer.stop();
            try {
                if (this.easyMute && this.hasSensor) {
                    this.sensorManager.unregisterListener(this.sensorEventListener);
                }
            } catch (Exception unused) {
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Error listener for the second recording started by onPlaybackComplete. It stops and releases
     * that player and reports the error as handled.
     */
    public final boolean onFallbackError(MediaPlayer mp, int what, int extra) {
        try {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Last step after playback ends: marks playback over, releases the player and hides the stop
     * icon, then unregisters the sensor and restores the saved volume. If the first block throws,
     * printing the trace lets the second block still run.
     */
    public final void onFallbackComplete(MediaPlayer mp) {
        try {
            this.isPlaying = false;
            this.mediaPlayer.release();
            this.soundIcon.setVisibility(View.INVISIBLE);
            this.mediaPlayer = null;
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception unused) {
                return;
            }
        }
        try {
            try {
                if (this.easyMute && this.hasSensor) {
                    this.sensorManager.unregisterListener(this.sensorEventListener);
                }
            } catch (Exception unused) {
            }
            if (this.savedVolume != -1) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                        .setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.savedVolume = -1;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * After the ezan, plays a second recording when playDuaAfter is set, otherwise goes straight
     * to onFallbackComplete. A one-second partial wake lock covers the switch to the new player,
     * whose own wake mode then keeps the CPU running during playback.
     */
    public final void onPlaybackComplete(MediaPlayer mp) {
        if (this.playDuaAfter) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ezanvakti:voice");
                    this.wakeLock.acquire(1000L);
                }
            } catch (Exception unused) {
            }
            try {
                // The finished player is released and replaced by a new instance rather than reset
                // and reused.
                this.mediaPlayer.release();
                this.mediaPlayer.setOnCompletionListener(null);
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setLooping(false);
                this.mediaPlayer.setOnErrorListener((player, what, extra) -> onFallbackError(player, what, extra));
                this.mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

                Resources resources = getResources();
                // A file named Azan_pray.mp3 in the first external media directory takes
                // precedence over the bundled raw recording.
                File file = new File(getExternalMediaDirs()[0].getAbsoluteFile() + "/Azan_pray.mp3");
                if (file.exists()) {
                    this.mediaPlayer.setDataSource(file.getAbsolutePath());
                } else {
                    // The descriptor is closed right after setDataSource, which does not need it
                    // kept open.
                    AssetFileDescriptor openRawResourceFd = resources.openRawResourceFd(R.raw.ezansubuhdua);
                    this.mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(),
                            openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                    openRawResourceFd.close();
                }

                // Stream routing matches setupAlert, but no stream volume is changed or saved
                // here.
                if (this.streamType == 6) {
                    this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    float volume = this.volumePercent * 0.01f;
                    this.mediaPlayer.setVolume(volume, volume);
                } else {
                    this.mediaPlayer.setAudioStreamType(this.streamType);
                }

                this.mediaPlayer.prepare();

                try {
                    if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getCallState()
                            == TelephonyManager.CALL_STATE_OFFHOOK) {
                        this.mediaPlayer.setVolume(0.1f, 0.1f);
                    } else {
                        this.mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                } catch (Exception unused) {
                }

                // When this second player completes, onFallbackComplete releases it and restores
                // the volume saved in setupAlert.
                this.mediaPlayer.setOnCompletionListener(player -> onFallbackComplete(player));
                this.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onFallbackComplete(mp);
        }
    }

    /**
     * Stops the player only while it is still playing, then unregisters the sensor, restores the
     * saved volume and hides the icon. The screen itself stays open.
     */
    public final void onStopClick(View view) {
        try {
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception unused) {
                this.soundIcon.setVisibility(View.INVISIBLE);
                return;
            }
        }
        try {
            try {
                if (this.easyMute && this.hasSensor) {
                    this.sensorManager.unregisterListener(this.sensorEventListener);
                }
            } catch (Exception unused) {
            }
            if (this.savedVolume != -1) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                        .setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.savedVolume = -1;
            }
        } catch (Exception unused) {
        }
        this.soundIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the notification text from a treasure entry chosen by prayer index and weekday, and
     * falls back to a Quran verse when none is found. Tapping opens HazineGosterenActivity for an
     * entry or HolderActivity for a verse. If either lookup throws, the method returns without
     * posting.
     */
    public void showNotification() {
        boolean showHadis;
        String text = null;
        Intent intent = null;
        try {
            showHadis = this.prefs.getBoolean("ishadis", true);
            TreasureHelper hadithRepository = new TreasureHelper(this, this.localeIndex);
            // Date.getDay gives 0 for Sunday through 6 for Saturday, so the day passed is 1 to 7.
            this.todayEntry = hadithRepository.pickEntry(this.prayerIndex, new Date().getDay() + 1);
            if (this.todayEntry != null) {
                text = this.todayEntry.getText() + " " +
                       this.todayEntry.getSource() + " " +
                       this.todayEntry.getNarrator();
                int hazineId = this.todayEntry.getId();
                intent = new Intent(this, HazineGosterenActivity.class);
                intent.putExtra("hazineid", hazineId);
                intent.putExtra("notficicationid", this.prayerIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception unused) {
            return;
        }

        if (intent == null) {
            // Fetch a random ayah for use in notification
            try {
                QuranDatabase quranDb = new QuranDatabase(this, 1);
                String defaultTranslation = quranDb.getDefaultTranslation(this.localeIndex);
                int randomAyahIndex = quranDb.getRandomAyahIndex();
                // A translation table is queried for a random ayah id. Otherwise, for locale 8,
                // the verse after verseId is shown and stored so the next alert continues from it.
                // Any failure here leaves the earlier verseId and prayerText in place.
                if ((this.localeIndex != 8 && quranDb.hasTranslationTable(defaultTranslation)) ||
                        !TextUtils.isEmpty(defaultTranslation)) {
                    SQLiteDatabase writableDatabase = DatabaseFactory.getInstance(this).getReadableDatabase();
                    Cursor cursor = writableDatabase.rawQuery(
                            "SELECT * FROM " + defaultTranslation + " where id=" + randomAyahIndex, null);
                    while (cursor.moveToNext()) {
                        this.verseId = cursor.getInt(cursor.getColumnIndex("id"));
                        this.prayerText = cursor.getString(cursor.getColumnIndex("text"));
                    }
                    cursor.close();
                    writableDatabase.close();
                } else if (this.localeIndex == 8) {
                    // verseId 1000 or 114006 restarts the sequence at 1001, sura 1, ayah 1 under
                    // the id scheme.
                    if (this.verseId == 1000 || this.verseId == 114006) this.verseId = 1001;
                    Verse verse = new Verse();
                    verse.setId(this.verseId);
                    Verse nextAyah = quranDb.getNextAyah(verse);
                    if (nextAyah != null) {
                        this.verseId = nextAyah.getId();
                        this.prayerText = nextAyah.getText();
                        this.prefs.edit().putInt("vaktinsonayeti", this.verseId).apply();
                    }
                }
            } catch (Exception unused) {
            }

            try {
                StringBuilder sb = new StringBuilder();
                sb.append(this.verseId);
                String idStr = sb.toString();
                // Splits verseId: the last three digits are the ayah and the rest the sura, so
                // 1001 gives sura 1, ayah 1 and the first name in arraysura. A verseId below 1000
                // leaves no sura digits, so parsing throws and no notification is posted.
                int sura = Integer.parseInt(idStr.substring(0, idStr.length() - 3));
                int ayah = Integer.parseInt(idStr.substring(idStr.length() - 3));
                text = this.prayerText + "(" + getResources().getStringArray(R.array.arraysura)[sura - 1] +
                        " - " + String.format("%d", ayah) +
                        ". " + getString(R.string.ayet2) + ")";
                intent = new Intent(this, HolderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception unused) {
                return;
            }
        }

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(dateHelper.formatClockTime(this.prayerTime,
                            this.prefs.getBoolean("is24", true)) + " " +
                            getString(R.string.noti_bildirimbasligi, this.prayerName))
                    .setContentText(dateHelper.formatClockTime(this.prayerTime,
                            this.prefs.getBoolean("is24", true)) + " " +
                            getString(R.string.noti_bildirimbasligi, this.prayerName))
                    .setContentInfo(null)
                    .setGroup("alert_group2");

            // The ticker carries the text only when ishadis is on; the expanded text below is set
            // either way.
            if (showHadis) {
                builder.setTicker(text);
            }
            if (this.prefs.getBoolean("isvibration", true)) {
                builder.setVibrate(new long[]{0, 100, 0, 100});
            }

            // Request code prayerIndex keeps one pending intent per prayer, and
            // FLAG_UPDATE_CURRENT replaces its extras on each alert.
            builder.setContentIntent(PendingIntent.getActivity(
                    this, this.prayerIndex, intent,
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (this.prefs.getBoolean("isled", true)) {
                builder.setLights(Color.parseColor("#d64805"), 3000, 1000);
            }

            builder.setSmallIcon(R.drawable.namaz_saati_beyaz128px);
            builder.setColor(Color.parseColor("#FF7F00"));

            NotificationCompat.BigTextStyle builderStyle = new NotificationCompat.BigTextStyle();
            builderStyle.bigText(text);
            builderStyle.setSummaryText(dateHelper.formatClockTime(this.prayerTime,
                    this.prefs.getBoolean("is24", true)) + " " +
                    getString(R.string.noti_bildirimbasligi, this.prayerName));
            builder.setStyle(builderStyle);

            // Adds a wearable page that lists today's times under their labels; any failure drops
            // only that page.
            try {
                boolean is24 = this.prefs.getBoolean("is24", true);
                String subtitle = getString(R.string.imsak) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getSunrise(), is24) +
                        "\n" + getString(R.string.gunes) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getDhuhr(), is24) +
                        "\n" + getString(R.string.ogle) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getAsr(), is24) +
                        "\n" + getString(R.string.ikindi) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getMaghrib(), is24) +
                        "\n" + getString(R.string.aksam) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getIsha(), is24) +
                        "\n" + getString(R.string.yatsi) + "\t: " +
                        dateHelper.formatClockTime(this.prayerTimes.getTodayTimes().getMidnight(), is24);
                NotificationCompat.BigTextStyle wearableStyle = new NotificationCompat.BigTextStyle();
                wearableStyle.bigText(subtitle);
                Notification wearableNotif = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.namaz_saati_beyaz128px)
                        .setStyle(wearableStyle)
                        .setTicker(subtitle)
                        .build();
                builder.extend(new NotificationCompat.WearableExtender().addPage(wearableNotif));
            } catch (Exception unused) {
            }

            // The time shown on the notification is the prayer time, not the posting time.
            builder.setWhen(this.prayerTime.getTime());
            builder.setShowWhen(true);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist from API 26. Creating a channel whose id already exists does not
            // change its sound, vibration or importance, so these settings take effect only when
            // the channel is first created.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                notificationManager.createNotificationChannelGroup(
                        new NotificationChannelGroup("alert_group2", "alert_group2"));

                NotificationChannel channel = new NotificationChannel("silence_channel_Id", "Silence", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(true);
                channel.setGroup("alert_group2");
                channel.setShowBadge(true);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.plain),
                        audioAttributes);
                channel.enableVibration(true);
                if (this.prefs.getBoolean("isled", true)) {
                    channel.enableLights(true);
                    channel.setLightColor(getColor(R.color.colorAccent));
                }
                channel.setVibrationPattern(new long[]{0, 100, 0, 100});
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("silence_channel_Id");
            }

            // Wrapping the builder in a new BigTextStyle replaces the style set above. The
            // notification id is prayerIndex, which cancelNotification later removes.
            NotificationCompat.BigTextStyle finalStyle = new NotificationCompat.BigTextStyle(builder);
            finalStyle.bigText(text.subSequence(0, text.length()));
            Notification finalNotif = finalStyle.build();
            notificationManager.notify(this.prayerIndex, finalNotif);

        } catch (Exception unused) {
        }
    }

    /**
     * Rebuilds the card types in display order. The info card appears only for locale 1 and the ad
     * card only with ad consent. The Hijri calculator is created once and reused, so a later
     * change to hijriOffset does not reach it.
     */
    public final void prepareHomeItems() {
        this.homeItems = new ArrayList<>();
        if (this.hijriCalculator == null) {
            this.hijriCalculator = new HijriCalculator(Calendar.getInstance(), this.hijriOffset, (Context) this);
        }
        this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_BAB_LIST));
        this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_AYET));
        this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_HADIS));
        this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_ESMA));
        if (this.localeIndex == 1) {
            this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_BILGI));
        }
        this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_RADIO));
        if (AdConsent.canShowAds(this)) {
            this.homeItems.add(Integer.valueOf(HomeAdapter.ITEM_AD));
        }
    }

    // ── Event overrides ────────────────────────────────────────────────────

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event, volume keys included, silences the alert. The icon is hidden; while a
        // player reference exists, a playing player is stopped and released, the sensor listener
        // removed and the saved volume restored. The event is then passed on unchanged.
        try {
            this.soundIcon.setVisibility(View.INVISIBLE);
            if (this.mediaPlayer != null) {
                try {
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (this.easyMute && this.hasSensor) {
                        this.sensorManager.unregisterListener(this.sensorEventListener);
                    }
                } catch (Exception unused) {
                }
                if (this.savedVolume != -1) {
                    ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                            .setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                    this.savedVolume = -1;
                }
            }
        } catch (Exception unused) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Flag read by onCreate. This callback is delivered instead of a restart only for
        // configuration changes the activity handles itself.
        this.configChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.configChanged) return;
        try {
            this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.hasSensor = this.sensor != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All setup runs through onNewIntent, so a first launch and a new alarm delivered to a
        // running screen take the same path.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.session, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Each unregister has its own try, because unregistering a receiver that is no longer
            // registered, as after onStop, throws.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.alarmReceiver);
        } catch (Exception unused) {
        }
        try {
            unregisterReceiver(this.alarmReceiver);
        } catch (Exception unused) {
        }
        try {
            this.handler.removeMessages(1);
            if (this.easyMute && this.hasSensor) {
                this.sensorManager.unregisterListener(this.sensorEventListener);
            }
        } catch (Exception unused) {
        }
        if (this.bannerAd != null) this.bannerAd.destroy();
        if (this.homeAdapter != null) this.homeAdapter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the silencing in dispatchKeyEvent, which runs first for the same key. With the
        // player already cleared there, usually only the icon is hidden again.
        try {
            this.soundIcon.setVisibility(View.INVISIBLE);
            if (this.mediaPlayer != null) {
                try {
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (this.easyMute && this.hasSensor) {
                        this.sensorManager.unregisterListener(this.sensorEventListener);
                    }
                } catch (Exception unused) {
                }
                if (this.savedVolume != -1) {
                    ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                            .setStreamVolume(this.streamType == AudioManager.STREAM_RING ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                    this.savedVolume = -1;
                }
            }
        } catch (Exception unused) {
        }
        // The back key always cancels the notification. With qadha tracking on, the key is consumed
        // so the screen stays until a tracking button is used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelNotification();
            // The toast text is picked by locale index 1 versus every other index.
            if (this.prayerTimes.getKazaTracking()) {
                String msg = this.localeIndex == 1
                        ? "Ekranı kapatmak için kaza takibi butonlarından birine dokunun"
                        : "To close this screen please use auto qadha follow buttons above";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the sensor, preferences and extras, works out the prayer time, fills the header
        // views and calls setupAlert, which may finish the activity. The expiry message is posted
        // again afterwards in either case.
        try {
            this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.hasSensor = this.sensor != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.soundPicker = new AlarmSoundPicker(this);

        try {
            // Preferences come from the application's shared instance. The code falls back to the
            // AYARLAR file when that is null or the lookup throws, and the finally block repeats
            // the null check.
            this.prefs = ((EzanVaktiApplication) getApplication()).preferences;
            if (this.prefs == null) {
                this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
        } catch (Exception unused) {
            this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        } finally {
            if (this.prefs == null) {
                this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
        }

        // E.g. a stored volumeas of 4 gives stream type 6, the music-stream mode in setupAlert.
        this.streamType = this.prefs.getInt("volumeas", 0) + 2;
        this.volumePercent = this.prefs.getInt("appsepesificvolume", this.volumePercent);

        this.displayMetrics = new DisplayMetrics();
        setContentView(R.layout.activity_ezan_vakti);
        this.homeAdapter = null;
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

        this.soundIcon = (ImageView) findViewById(R.id.stopbutton);
        this.easyMute = this.prefs.getBoolean("easy_mute", false);
        // Locale index defaults to 1. Index 1 adds the info card and selects the first toast text;
        // index 8 enables the next-verse fallback.
        this.localeIndex = this.prefs.getInt("local", 1);
        this.localeCode = AppSetup.languageForIndex(this.localeIndex);
        this.launchIntent = intent;
        this.screenOn = isScreenOn();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("EzanOkuyan", "Acilis");
        analytics.logEvent("select_content", bundle);

        // Extras are read only when vakitAdi is present. Otherwise prayerIndex stays -1 on a first
        // launch, the default case below uses a saat value of 0, and setupAlert then closes the
        // screen, since epoch 0 is far more than 15 minutes away.
        if (this.launchIntent.hasExtra("vakitAdi")) {
            try {
                this.prayerIndex = this.launchIntent.getExtras().getInt("vakitSirasi");
                this.prayerTimeMillis = this.launchIntent.getExtras().getLong("saat");
                this.prayerName = this.launchIntent.getExtras().getString("vakitAdi");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.prayerTimes = new PrayerTimesManager(this);
        // In notify-only mode the full-screen alert closes before anything is shown.
        if (this.prayerTimes.getNotifyOnly()) {
            finish();
            return;
        }

        this.prayerTime = new Date();
        // Indexes 2 to 6 take a time from today's table. Index 1 takes getSunrise when
        // getImsakOnTime is set, otherwise dhuhr minus one hour (3600000 ms). Any other index uses
        // the saat extra.
        switch (this.prayerIndex) {
            case 1:
                if (this.prayerTimes.getImsakOnTime()) {
                    this.prayerTime = new Date(this.prayerTimes.getTodayTimes().getSunrise().getTime());
                } else {
                    this.prayerTime = new Date(this.prayerTimes.getTodayTimes().getDhuhr().getTime() - 3600000L);
                }
                break;
            case 2:
                this.prayerTime = this.prayerTimes.getTodayTimes().getDhuhr();
                break;
            case 3:
                this.prayerTime = this.prayerTimes.getTodayTimes().getAsr();
                break;
            case 4:
                this.prayerTime = this.prayerTimes.getTodayTimes().getMaghrib();
                break;
            case 5:
                this.prayerTime = this.prayerTimes.getTodayTimes().getIsha();
                break;
            case 6:
                this.prayerTime = this.prayerTimes.getTodayTimes().getMidnight();
                break;
            default:
                this.prayerTime = new Date(this.prayerTimeMillis);
                break;
        }

        ((TextView) findViewById(R.id.city_name)).setText(this.prayerTimes.getActiveCity().cityName);
        this.dateHelper = new DateHelper();
        ((TextView) findViewById(R.id.txtLastNotificationTime)).setText(
                this.dateHelper.formatClockTime(this.prayerTime, this.prefs.getBoolean("is24", true)));

        setupAlert();
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.sound_animation)
                .into(this.soundIcon);
        // Posted again after setupAlert posted the same message; removeMessages(1) clears both
        // copies.
        this.handler.sendEmptyMessageDelayed(1, 2400000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a pause the expiry message is gone, and onResume does not post it again; it checks
        // expiry once on each resume.
        this.handler.removeMessages(1);
        if (this.bannerAd != null) this.bannerAd.pause();
        if (this.homeAdapter != null) this.homeAdapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeIfExpired()) return;
        // Right after a launch with the screen off, card setup is skipped. openedAt holds the
        // prayer time by now, so a prayer time still ahead gives a negative difference, which also
        // takes this early return.
        if (new Date().getTime() - this.openedAt.getTime() < 300 && !this.screenOn) return;

        // The card list is built once and only with the screen on, so a launch with the screen off
        // defers it to a later resume.
        if (this.homeAdapter == null && isScreenOn()) {
            this.recyclerView = (RecyclerView) findViewById(R.id.cardrecyclerview);
            prepareHomeItems();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(layoutManager);
            this.homeAdapter = new HomeAdapter(
                    this, this.homeItems, this.localeIndex,
                    this.prefs, this.hijriCalculator, true, true);
            this.recyclerView.setAdapter(this.homeAdapter);

            // The banner created in setupAlert is placed into the card list and resumed.
            if (this.bannerAd != null) {
                this.homeAdapter.attachAdCard(this.bannerAd);
                this.bannerAd.resume();
            }
            // Stories are shown unless isstory is switched off.
            if (this.prefs.getBoolean("isstory", true)) {
                LinearLayout storyHolder = (LinearLayout) findViewById(R.id.stories_container);
                new StoriesView(this, storyHolder, AppSetup.languageForIndex(this.localeIndex),
                        null, getResources().getColor(R.color.darkmode_buttoncolor));
            }
        }

        // Runs on every resume, including the first, as the counterpart of pauseAds in onPause.
        if (this.homeAdapter != null) this.homeAdapter.resumeAds();

        // Shows the time since the saat extra; a value of 0 leaves the text empty.
        try {
            ((TextView) findViewById(R.id.txtLastKazaTime)).setText(formatElapsed(this.prayerTimeMillis));
        } catch (Exception unused) {
        }
    }

    @Override
    public void onStop() {
        // Releases the dua wake lock if it is still held and removes both receiver registrations.
        // Each step has its own try, since the receiver may already be unregistered.
        super.onStop();
        try {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        } catch (Exception unused) {
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.alarmReceiver);
        } catch (Exception unused) {
        }
        try {
            unregisterReceiver(this.alarmReceiver);
        } catch (Exception unused) {
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────

    /**
     * Checks periodically whether the alert has expired and closes the screen.
     */
    public final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the only one posted, by setupAlert and onNewIntent. The return
                // value of closeIfExpired is ignored here.
                if (msg.what == 1) {
                    closeIfExpired();
                }
            }
        };

    /**
     * Closes the screen when the alert was handled elsewhere and refreshes
     * the radio card when Quran playback is stopped from its notification.
     */
    public final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An intent without an action throws NullPointerException here, before the switch.
                Objects.requireNonNull(action);
                switch (action) {
                    case "com.draverio.ezanvakti.kuran.notification.stop":
                        if (EzanOkuyanActivity.this.homeAdapter != null) {
                            EzanOkuyanActivity.this.homeAdapter.refreshRadioItem();
                        }
                        break;
                    case "com.draverio.ezanvakti.uyariverildi":
                        // Closes the screen the same way closeIfExpired does.
                        EzanOkuyanActivity.this.handler.removeMessages(1);
                        try {
                            EzanOkuyanActivity.this.onPause();
                            EzanOkuyanActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EzanOkuyanActivity.this.isPlaying = false;
                        break;
                }
            }
        };

    // Stops the ezan when the phone is turned face down.
    public final SensorEventListener sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Divides the z reading by the length of the whole vector. Face down, gravity
                // reads about -9.81 on z, e.g. (0, 0, -9.81) gives -1.0. Below -0.95 means within
                // about 18 degrees of flat face down. The 1e-6 term keeps the denominator above
                // zero when all three axes read 0.
                if (event.values[2] / Math.sqrt(Math.pow((double) event.values[0], 2.0d)
                        + Math.pow((double) event.values[1], 2.0d)
                        + Math.pow((double) event.values[2], 2.0d) + 1.0E-6d) < -0.95d) {
                    try {
                        // The listener removes itself first, so later readings do nothing. The
                        // player is then stopped and released and the icon hidden; a null player
                        // throws into the catch after the listener is already gone.
                        EzanOkuyanActivity.this.sensorManager.unregisterListener(EzanOkuyanActivity.this.sensorEventListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        EzanOkuyanActivity.this.mediaPlayer.stop();
                        EzanOkuyanActivity.this.mediaPlayer.release();
                        EzanOkuyanActivity.this.mediaPlayer = null;
                        EzanOkuyanActivity.this.soundIcon.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // intentionally empty
            }
        };
}
