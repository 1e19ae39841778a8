/*
 * Full-screen alert shown when a prayer-time alarm fires. onCreate and onNewIntent read the prayer
 * name, index and alarm time from the launching intent. onIncomingMessage then checks that the
 * alarm is still current, plays the chosen sound (or vibrates, or stays quiet, depending on ringer
 * mode), posts a notification carrying a hadith or Quran verse, and wires the stop, snooze and
 * mute controls. Sound can end through the stop button, a key press, tapping the sound icon,
 * turning the phone face down, playback completion, a broadcast or a 35-minute age limit, and
 * these paths repeat much the same player, sensor and volume cleanup. Snoozing schedules a new
 * AlarmManager broadcast to AlarmReceiver that never lands after the prayer's own time.
 */
package com.draverio.ezanvakti;

import app.ads.AdConsent;
import app.ads.AdListener2;
import app.ads.BannerAd;

import app.arabic.QuranDatabase;
import app.cards.HomeAdapter;
import database.DatabaseFactory;

import app.prayer.AlarmSoundPicker;
import app.prayer.AppSetup;
import app.prayer.DateHelper;
import app.prayer.NameRecord;
import app.prayer.TreasureHelper;
import app.prayer.LocaleHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import model.Verse;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.stories.StoriesView;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.receivers.AlarmReceiver;
import com.draverio.ezanvakti.servisler.WidgetServiceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * The public fields are state shared between the lifecycle callbacks and the anonymous listeners
 * below, which read and reset them through UyariVerenActivity.this, so a new exit path has to undo
 * the same fields the existing ones do.
 */
public class UyariVerenActivity extends AppCompatActivity {
    public LinearLayout buttonPanel;
    public Intent launchIntent;
    public DateHelper dateHelper;
    public int languageIndex;
    public SharedPreferences prefs;
    public String languageCode;
    public String verseText;
    public AudioManager audioManager;
    public DisplayMetrics displayMetrics;
    public TextView elapsedText;
    public LinearLayout controlLayout;
    /**
     * Same instant as alertTime, as a Date; assigned only when the launch intent carries vakitAdi.
     */
    public Date alertDate;
    public NameRecord hadith;
    public RecyclerView recyclerView;
    public HomeAdapter adapter;
    public BannerAd bannerAd;
    public HijriCalculator hijriCalculator;
    /**
     * Day correction read from hicriduzeltmeint; it only takes effect when buildAdapterItems first
     * creates the HijriCalculator.
     */
    public int hijriOffset;
    /**
     * Screen state captured when the intent arrived; it lets onResume build the cards right away
     * if the alert opened over a lit screen.
     */
    public boolean wasScreenOn;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public boolean hasAccelerometer;
    /**
     * Read from easy_mute; together with hasAccelerometer it decides whether sensorListener is
     * registered and whether each cleanup path unregisters it.
     */
    public boolean easyMute;
    public AlarmSoundPicker soundPicker;
    public ImageView soundIcon;
    public PrayerTimesManager prayerTimesManager;
    public MediaPlayer mediaPlayer;
    public String prayerName;
    /**
     * Start point of the 35-minute limit in isStale; onNewIntent sets it to now and
     * onIncomingMessage then replaces it with the alarm time.
     */
    public Date shownAt;
    /**
     * Stream chosen as the volumeas preference plus 2. The value 2 is handled as the ring stream
     * and 6 as the music stream with appVolume; any other value goes straight to
     * setAudioStreamType.
     */
    public int streamType;
    /**
     * Alarm instant in epoch ms from the saat extra; it stays 0 if no intent has carried vakitAdi,
     * which makes the 15-minute check in onIncomingMessage fail.
     */
    public long alertTime;
    /**
     * Prayer slot 1 to 6 from vakitSirasi, -1 until an intent supplies it; it also offsets the
     * notification id and request code as prayerIndex + 10.
     */
    public int prayerIndex = -1;
    /**
     * Stream volume from before the alert raised it, with -1 meaning nothing to restore; each
     * restore writes it back and resets it to -1 so the volume is not put back twice.
     */
    public int savedVolume = -1;
    /**
     * Verse id read as surah * 1000 + ayah (2255 is surah 2, ayah 255), which is how
     * showNotification splits it.
     */
    public int verseId = 0;
    /**
     * Ordered card types handed to HomeAdapter; buildAdapterItems replaces the list each time it
     * runs.
     */
    public ArrayList<Integer> cardTypes = new ArrayList<>();
    /**
     * Set once playback is being prepared; it keeps a second player from starting and tells
     * onPlaybackDone and the snooze path that there is sound to stop.
     */
    public Boolean soundStarted = Boolean.FALSE;
    /**
     * Player volume in percent, used only for stream 6 and overridden by appsepesificvolume; 50
     * gives 0.5 on both channels.
     */
    public int appVolume = 50;
    /**
     * True from onStop until the next onStart.
     */
    private boolean receiverStopped;
    // Turning the phone face down silences the alert when easy mute is on
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The reading is the gravity vector, and z divided by its length is the cosine of the
            // angle to the screen normal. Lying face down gives about (0, 0, -9.81), so -9.81 /
            // 9.81 = -1, which is below -0.95; face up gives +1. The 1e-6 keeps the division
            // defined when all three values are 0.
            float[] values = sensorEvent.values;
            if (values[2] / Math.sqrt(Math.pow(values[0], 2.0d) + Math.pow(sensorEvent.values[1], 2.0d)
                    + Math.pow(sensorEvent.values[2], 2.0d) + 1.0E-6d) < -0.95d) {
                try {
                    // Unregistering first means later sensor events do not try to stop a player
                    // that is already released.
                    UyariVerenActivity.this.sensorManager.unregisterListener(UyariVerenActivity.this.sensorListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Stop, release, then null the field. An exception at any step skips the rest
                    // of this block, including the icon and volume steps.
                    UyariVerenActivity.this.mediaPlayer.stop();
                    UyariVerenActivity.this.mediaPlayer.release();
                    UyariVerenActivity.this.mediaPlayer = null;
                    UyariVerenActivity.this.soundIcon.setVisibility(View.GONE);
                    // Volume goes back on the ring stream when streamType is 2 and on the music
                    // stream otherwise, matching the two streams onIncomingMessage may raise.
                    if (UyariVerenActivity.this.savedVolume != -1) {
                        ((AudioManager) UyariVerenActivity.this.getSystemService("audio")).setStreamVolume(UyariVerenActivity.this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, UyariVerenActivity.this.savedVolume, 0);
                        UyariVerenActivity.this.savedVolume = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // Message 1 closes a stale alert, message 0 shows the alert
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 1 is posted 40 minutes after each intent and is removed in onPause,
            // onDestroy and onPlaybackDone, so it fires only if the screen stays resumed that
            // long.
            int what = message.what;
            if (what == 1) {
                UyariVerenActivity.this.isStale();
            } else if (what == 0) {
                UyariVerenActivity.this.onIncomingMessage();
            }
        }
    };
    /**
     * Handles the two actions registered in registerAlertReceiver. The alert-done action ends the
     * sound and closes the screen; the Quran-notification stop action refreshes the radio card,
     * but only if the card list has been built.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action throws here instead of falling through both branches.
            Objects.requireNonNull(action);
            if (!action.equals("com.draverio.ezanvakti.uyariverildi")) {
                if (action.equals("com.draverio.ezanvakti.kuran.notification.stop")) {
                    HomeAdapter homeAdapter = UyariVerenActivity.this.adapter;
                    if (homeAdapter != null) {
                        homeAdapter.refreshRadioItem();
                    }
                }
            } else {
                // Removing message 0 first keeps a queued show request from running after the
                // alert has closed.
                UyariVerenActivity.this.handler.removeMessages(0);
                UyariVerenActivity.this.onPlaybackDone();
            }
        }
    };
    /**
     * Shared by the 5, 10 and 15 minute buttons. The button id picks the delay, and the alarm is
     * clamped so it never fires after the prayer it belongs to.
     */
    public View.OnClickListener snoozeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            PrayerTimes todayTimes = UyariVerenActivity.this.prayerTimesManager.getTodayTimes();
            // Epoch 0 remains the target for any prayerIndex outside 1 to 6, so the past-time
            // check below always refuses the snooze.
            Date date = new Date(0L);
            switch (UyariVerenActivity.this.prayerIndex) {
                case 1:
                    date = todayTimes.sunrise;
                    break;
                case 2:
                    date = todayTimes.dhuhr;
                    break;
                case 3:
                    date = todayTimes.asr;
                    break;
                case 4:
                    date = todayTimes.maghrib;
                    break;
                case 5:
                    date = todayTimes.isha;
                    break;
                case 6:
                    date = todayTimes.midnight;
                    break;
            }
            try {
                // Any other view id leaves minutes at 0, which reschedules for the current moment.
                int minutes = view.getId() == R.id.ertele5 ? 5 : 0;
                if (view.getId() == R.id.ertele10) {
                    minutes = 10;
                }
                if (view.getId() == R.id.ertele15) {
                    minutes = 15;
                }
                Calendar calendar = Calendar.getInstance();
                // Snoozing is refused once the prayer time itself has passed.
                if (calendar.getTime().getTime() > date.getTime()) {
                    try {
                        Toast.makeText(UyariVerenActivity.this, UyariVerenActivity.this.languageIndex == 1 ? "Hedef vakit saati geçtiği için alarm kurulamadı!" : "The time is over for the target azan. Alarm not set!", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                    return;
                }
                calendar.add(Calendar.MINUTE, minutes);
                // Clamp example: with the prayer at 12:30 and now 12:22, a 10-minute snooze gives
                // 12:32, which is later, so the alarm moves to 12:29.
                if (calendar.getTime().getTime() > date.getTime()) {
                    calendar.setTimeInMillis(date.getTime() - 60000);
                    UyariVerenActivity uyariVerenActivity = UyariVerenActivity.this;
                    Toast.makeText(uyariVerenActivity, uyariVerenActivity.languageIndex == 1 ? "Erteleme zamanı vakit saatini geçtiği için vakitten bir dk öncesine alarm kuruldu!" : "Target time value bigger than delayed time. alarm set 1 minute before azan.", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent(UyariVerenActivity.this.getBaseContext(), AlarmReceiver.class);
                intent.setAction("com.draverio.ezanvakti.NOTIFICATION_ALERT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // AlarmReceiver gets the same prayer name and index back with the new time and tip
                // 2, so the next alert reads the same extras this one did.
                intent.putExtra("vakitAdi", UyariVerenActivity.this.prayerName);
                intent.putExtra("vakitSirasi", UyariVerenActivity.this.prayerIndex);
                intent.putExtra("saat", calendar.getTimeInMillis());
                intent.putExtra("tip", 2);
                boolean useAlarmClock = UyariVerenActivity.this.prefs.getBoolean("isusealarm", false);
                Date now = new Date();
                // After clamping, the time can fall before now (now 12:29:30, clamped to 12:29).
                // Then nothing is scheduled and the method returns with the screen still open.
                if (calendar.getTimeInMillis() < now.getTime()) {
                    return;
                }
                // The fixed request code 1111 with FLAG_UPDATE_CURRENT makes each snooze replace
                // the previous pending one instead of adding another; FLAG_MUTABLE is added above
                // API 30.
                PendingIntent broadcast = PendingIntent.getBroadcast(UyariVerenActivity.this, 1111, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) UyariVerenActivity.this.getSystemService("alarm");
                // Cancelling the matching PendingIntent first removes any snooze already queued in
                // AlarmManager.
                alarmManager.cancel(broadcast);
                // isusealarm chooses setAlarmClock, which the system lists as an upcoming alarm,
                // over an exact wakeup that is allowed while idle.
                if (useAlarmClock) {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), broadcast), broadcast);
                } else {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
                }
                SharedPreferences.Editor edit = UyariVerenActivity.this.prefs.edit();
                // isertelendi marks the prayer as snoozed; onIncomingMessage clears it when the
                // next alert arrives.
                edit.putBoolean("isertelendi", true);
                edit.apply();
                try {
                    // The player is stopped and the sensor dropped only when sound had started.
                    // Release is tried either way, and a null player throws into the catch below.
                    if (UyariVerenActivity.this.soundStarted.booleanValue()) {
                        UyariVerenActivity.this.mediaPlayer.stop();
                        try {
                            if (UyariVerenActivity.this.easyMute && UyariVerenActivity.this.hasAccelerometer) {
                                UyariVerenActivity.this.sensorManager.unregisterListener(UyariVerenActivity.this.sensorListener);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    UyariVerenActivity.this.mediaPlayer.release();
                    UyariVerenActivity.this.mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The notification is removed before finishing so it does not outlive the alert.
                UyariVerenActivity.this.dismissNotification();
            } catch (Exception e) {
                e.printStackTrace();
                UyariVerenActivity.this.finish();
            }
            UyariVerenActivity.this.finish();
        }
    };

    /**
     * Runs for each alert intent, after onNewIntent has set prayerName, prayerIndex and alertTime
     * and found soundIcon. It either builds the live alert or closes an out-of-date one.
     */
    private void onIncomingMessage() {
        // The WEAR_UPDATE broadcast goes out before any check, so it is sent even when the alert
        // is then closed as stale.
        sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
        SharedPreferences.Editor edit = this.prefs.edit();
        // A new alert clears any earlier snooze mark.
        edit.putBoolean("isertelendi", false);
        edit.apply();
        LocaleHelper.applyLanguage(this, this.prefs);
        // Last shown verse id; showNotification continues from it when it steps through verses in
        // order.
        this.verseId = this.prefs.getInt("vaktinsonayeti", 0);
        this.hijriOffset = this.prefs.getInt("hicriduzeltmeint", 0);
        // From here on, isStale measures its 35 minutes from the alarm time rather than from when
        // the screen opened.
        this.shownAt = new Date(this.alertTime);
        // Only alert within 15 minutes of the alarm and while its prayer is still the current one
        if (new Date().getTime() - this.alertTime <= 900000 && this.prayerTimesManager.getCurrentPrayer().getLimit() == this.prayerIndex) {
            // The alert is live, so the pending check_activity broadcast with request code 69 is
            // cancelled. PendingIntent matching ignores extras, so only the action, class and
            // request code have to agree with the scheduled one.
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            if (alarmManager != null) {
                Intent intent = new Intent("com.draverio.ezanvakti.check_activity");
                intent.setClass(this, AlarmReceiver.class);
                intent.putExtra("notificationmode", true);
                alarmManager.cancel(PendingIntent.getBroadcast(this, 69, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
            }
            SharedPreferences.Editor lastAlertEditor = this.prefs.edit();
            // sonuyari records when an alert was last actually shown.
            lastAlertEditor.putLong("sonuyari", new Date().getTime());
            lastAlertEditor.apply();
            // When alerts are off for this prayer, the method ends here with no sound,
            // notification or receiver.
            if (!this.prayerTimesManager.getAlertOnOff(this.prayerIndex)) {
                try {
                    MediaPlayer player = this.mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                } catch (Exception ignored) {
                }
                finish();
                return;
            }
            Button stopButton = (Button) findViewById(R.id.reader_id_012c);
            Button snoozeToggleButton = (Button) findViewById(R.id.dismiss1);
            this.controlLayout = (LinearLayout) findViewById(R.id.linearLayout3);
            this.buttonPanel = (LinearLayout) findViewById(R.id.linearLayoutcontrols);
            TextView titleText = (TextView) findViewById(R.id.preference_title);
            // Minutes left until the current prayer's expiry, plus one. With expiry 20:30 and now
            // 20:05:30 the gap is 1,470,000 ms, which is 24 whole minutes, so 25 is shown.
            titleText.setText(getString(R.string.alarmoff2, new Object[]{this.prayerName, "" + ((((int) (this.prayerTimesManager.getCurrentPrayer().getExpiry().getTime() - new Date().getTime())) / 60000) + 1)}));
            final UyariVerenActivity activity = this;
            stopButton.setOnClickListener(view -> activity.onStopClicked(view));
            final Button snooze5Button = (Button) findViewById(R.id.ertele5);
            snooze5Button.setText(String.format("%d ", 5) + getString(R.string.dakika));
            final Button snooze10Button = (Button) findViewById(R.id.ertele10);
            snooze10Button.setText(String.format("%d ", 10) + getString(R.string.dakika));
            final Button snooze15Button = (Button) findViewById(R.id.ertele15);
            snooze15Button.setText(String.format("%d ", 15) + getString(R.string.dakika));
            snooze5Button.setOnClickListener(this.snoozeClickListener);
            snooze10Button.setOnClickListener(this.snoozeClickListener);
            snooze15Button.setOnClickListener(this.snoozeClickListener);
            // The dismiss1 button slides the three snooze buttons in or out.
            snoozeToggleButton.setOnClickListener(view -> activity.toggleButtons(snooze5Button, snooze10Button, snooze15Button, view));
            // CAL plays sound. A non-normal ringer switches to SESSIZ, which neither plays nor
            // vibrates, when silentTrial is 0, or to TITRE, which vibrates, when it is 1; any
            // other silentTrial value keeps CAL.
            String mode = "CAL";
            this.audioManager = (AudioManager) getSystemService("audio");
            try {
                if (this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    int silentTrial = this.prayerTimesManager.getSilentTrial();
                    if (silentTrial == 0) {
                        mode = "SESSIZ";
                    } else if (silentTrial == 1) {
                        mode = "TITRE";
                    }
                }
                // soundStarted stops a repeated intent from starting a second player while one is
                // running.
                if (mode.equals("CAL") && !this.soundStarted.booleanValue()) {
                    this.mediaPlayer = new MediaPlayer();
                    int index = this.prayerIndex;
                    String soundKey = "";
                    // Each prayer index has its own sound preference key, and a positive profile
                    // id is appended, so prayer 3 with profile 2 reads ogleuyarisesi2.
                    if (index == 1) {
                        soundKey = "imsakuyarisesi";
                    }
                    if (index == 2) {
                        soundKey = "gunesuyarisesi";
                    }
                    if (index == 3) {
                        soundKey = "ogleuyarisesi";
                    }
                    if (index == 4) {
                        soundKey = "ikindiuyarisesi";
                    }
                    if (index == 5) {
                        soundKey = "aksamuyarisesi";
                    }
                    if (index == 6) {
                        soundKey = "yatsiuyarisesi";
                    }
                    String profileId = this.prayerTimesManager.getProfileId() > 0 ? soundKey + this.prayerTimesManager.getProfileId() : soundKey;

                    // The fresh MediaPlayer is released and replaced by the one AlarmSoundPicker
                    // builds for the key and the country code.
                    this.mediaPlayer.release();
                    this.mediaPlayer = this.soundPicker.createAlarmPlayer(profileId, this.prayerTimesManager.getCalcParams().getCountryCode());

                    // onPlaybackError returns true, so an error does not also run the completion
                    // listener.
                    this.mediaPlayer.setOnErrorListener((player, what, extra) -> activity.onPlaybackError(player, what, extra));
                    this.mediaPlayer.setLooping(false);
                    // Stream 6 plays on the music stream. Its system volume is saved and set to
                    // two thirds of the maximum (15 gives 10), and the player volume follows
                    // appVolume, so 50 gives 0.5.
                    if (this.streamType == 6) {
                        this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2) / 3, 0);
                        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        MediaPlayer player = this.mediaPlayer;
                        int volume = this.appVolume;
                        player.setVolume(volume * 0.01f, volume * 0.01f);
                    } else {
                        this.mediaPlayer.setAudioStreamType(this.streamType);
                    }
                    // On the ring stream with a non-normal ringer, the ring volume is saved and
                    // set to a third of the maximum (7 gives 2).
                    if (this.streamType == 2 && this.audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                        this.savedVolume = this.audioManager.getStreamVolume(this.streamType);
                        this.audioManager.setStreamVolume(this.streamType, this.audioManager.getStreamMaxVolume(this.streamType) / 3, 0);
                    }
                    try {
                        // While a call is off-hook the alert plays at 10 percent player volume.
                        // Otherwise non-music streams play at full player volume and stream 6
                        // keeps appVolume.
                        if (((TelephonyManager) getSystemService("phone")).getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                            this.mediaPlayer.setVolume(0.1f, 0.1f);
                        } else if (this.streamType != 6) {
                            this.mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                    } catch (Exception ignored) {
                    }
                    // Set before prepare, so a second intent arriving during preparation will not
                    // start another player.
                    this.soundStarted = Boolean.TRUE;
                    this.mediaPlayer.prepare();
                    // The partial wake lock keeps the CPU running for playback after the screen
                    // turns off.
                    this.mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
                    this.mediaPlayer.start();
                    // Face-down muting listens only while sound is playing.
                    if (this.hasAccelerometer && this.easyMute) {
                        this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    // When the sound ends on its own, onPlaybackComplete runs and the screen stays
                    // open.
                    this.mediaPlayer.setOnCompletionListener(player -> activity.onPlaybackComplete(player));
                } else if (mode.equals("TITRE")) {
                    Vibrator vibrator = (Vibrator) getSystemService("vibrator");
                    if (vibrator != null) {
                        // A single one-second vibration.
                        vibrator.vibrate(1000L);
                    }
                    this.soundIcon.setVisibility(View.GONE);
                } else {
                    this.soundIcon.setVisibility(View.GONE);
                }
                SharedPreferences.Editor snoozeEditor = this.prefs.edit();
                snoozeEditor.putBoolean("isertelendi", false);
                snoozeEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Widgets are refreshed through the application's controller; on the first alert the
            // controller is only created and stored.
            if (((EzanVaktiApplication) getApplication()).notificationHelper != null) {
                ((EzanVaktiApplication) getApplication()).notificationHelper.notifyWidgets();
            } else {
                ((EzanVaktiApplication) getApplication()).notificationHelper = new WidgetServiceController(this);
            }
            this.soundIcon.setOnClickListener(view -> activity.onDismissClick(view));
            ((TextView) findViewById(R.id.txt_city)).setText(this.prayerTimesManager.getActiveCity().cityName);
            // The notification and receiver are set up only on this live path, so a stale or
            // disabled alert leaves neither behind.
            showNotification();
            registerAlertReceiver();
            // At most one banner per activity. It is created only with ad consent and paused as
            // soon as it loads if the screen is off.
            if (this.bannerAd == null && AdConsent.canShowAds(this)) {
                BannerAd banner = new BannerAd(this, getString(R.string.banner_alarm_home_footer), getString(R.string.ezber_banner_label), BannerAd.defaultSize());
                this.bannerAd = banner;
                banner.load();
                this.bannerAd.setListener(new AdListener2() {
                    @Override
                    public void onAdLoaded() {
                        if (!UyariVerenActivity.this.isScreenOn()) {
                            UyariVerenActivity.this.bannerAd.pause();
                        }
                    }
                });
            }
            return;
        }
        // Stale path: the alarm is more than 15 minutes old or its prayer is no longer current, so
        // any sound left from an earlier alert is stopped and the screen closes.
        try {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                if (player.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                if (this.easyMute && this.hasAccelerometer) {
                    this.sensorManager.unregisterListener(this.sensorListener);
                }
            }
        } catch (Exception ignored) {
        }
        dismissNotification();
        finish();
    }

    /**
     * Common full-close path used by the stop button, the alert-done broadcast and isStale. It
     * restores the volume, stops and releases the sound, drops the stale timer, removes the
     * notification and finishes.
     */
    private void onPlaybackDone() {
        try {
            // The volume is restored first and regardless of soundStarted, so it is put back even
            // if the player is already gone.
            if (this.savedVolume != -1) {
                this.audioManager = (AudioManager) getSystemService("audio");
                this.audioManager.setStreamVolume(this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, this.savedVolume, 0);
                this.savedVolume = -1;
            }
            if (this.soundStarted.booleanValue()) {
                try {
                    MediaPlayer player = this.mediaPlayer;
                    if (player != null) {
                        player.stop();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (this.easyMute && this.hasAccelerometer) {
                        this.sensorManager.unregisterListener(this.sensorListener);
                    }
                } catch (Exception ignored) {
                }
                MediaPlayer player = this.mediaPlayer;
                if (player != null) {
                    player.release();
                    this.mediaPlayer = null;
                }
            }
        } catch (Exception ignored) {
        }
        // Removing message 1 keeps the stale timer from calling back into a finishing activity.
        this.handler.removeMessages(1);
        dismissNotification();
        finish();
    }

    /**
     * Turns the time since an epoch-ms instant into text: under a minute gives the now string,
     * under an hour whole minutes, under a day hours plus leftover minutes, otherwise whole days.
     * 3,900,000 ms gives 1 hour 5 minutes; an argument of 0 gives an empty string.
     */
    private String formatElapsedTime(long since) {
        if (since == 0) {
            return "";
        }
        try {
            long time = new Date().getTime() - since;
            if (time < 60000) {
                return getString(R.string.simdi);
            } else if (time < 3600000) {
                long elapsedMinutes = time / 60000;
                return String.format("%d", Long.valueOf(elapsedMinutes)) + " " + getString(R.string.minute);
            } else if (time < 86400000) {
                // Leftover minutes are total minutes minus whole hours times 60, so 65 - 60 = 5.
                return String.format("%d", Long.valueOf(time / 3600000)) + " " + getString(R.string.hour) + " " + ((time / 60000) - ((time / 3600000) * 60)) + " " + getString(R.string.minute);
            } else {
                return String.format("%d", Long.valueOf(time / 86400000)) + " " + getString(R.string.gun);
            }
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The stop button takes the same full close path as the broadcast and the age limit.
     */
    private void onStopClicked(View view) {
        onPlaybackDone();
    }

    /**
     * toggleButtons posts the six static helpers below. INVISIBLE keeps each button's space, so
     * the row does not shift as the buttons appear one by one.
     */
    public static void showButton1(Button button) {
        button.setVisibility(View.VISIBLE);
    }

    public static void showButton2(Button button) {
        button.setVisibility(View.VISIBLE);
    }

    public static void showButton3(Button button) {
        button.setVisibility(View.VISIBLE);
    }

    public static void hideButton3(Button button) {
        button.setVisibility(View.INVISIBLE);
    }

    public static void hideButton2(Button button) {
        button.setVisibility(View.INVISIBLE);
    }

    public static void hideButton1(Button button) {
        button.setVisibility(View.INVISIBLE);
    }

    /**
     * HomeAdapter shows the cards in this order: countdown, Hijri date, verse, hadith, the dua
     * card only for language index 1, names, and an ad card only with consent.
     */
    private void buildAdapterItems() {
        this.cardTypes = new ArrayList<>();
        // The HijriCalculator is created once with the stored day offset and reused on later
        // rebuilds.
        if (this.hijriCalculator == null) {
            this.hijriCalculator = new HijriCalculator(Calendar.getInstance(), this.hijriOffset, this);
        }
        this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_COUNTDOWN));
        this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_HICRI));
        this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_AYET));
        this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_HADIS));
        if (this.languageIndex == 1) {
            this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_DUA));
        }
        this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_ESMA));
        if (AdConsent.canShowAds(this)) {
            this.cardTypes.add(Integer.valueOf(HomeAdapter.ITEM_AD));
        }
    }

    /**
     * The notification id is prayerIndex + 10 (prayer 3 uses 13), the same id showNotification
     * posts with.
     */
    public void dismissNotification() {
        NotificationManagerCompat.from(this).cancel(this.prayerIndex + 10);
    }

    // Closes the alert once it has been open for 35 minutes
    public final boolean isStale() {
        // 2,100,000 ms is 35 minutes. Past that, the alert closes through onPlaybackDone and the
        // true result tells onResume to stop.
        if (new Date().getTime() - this.shownAt.getTime() > 2100000L) {
            onPlaybackDone();
            return true;
        }
        return false;
    }

    public final boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService("power");
        // Without a PowerManager the screen counts as on.
        return powerManager != null ? powerManager.isInteractive() : true;
    }

    /**
     * Runs when the sound ends on its own. It releases the player and hides the icon but leaves
     * the screen open, then drops the sensor listener and restores any saved volume.
     */
    public final void onPlaybackComplete(MediaPlayer player) {
        try {
            // Clearing soundStarted lets a later intent start sound again.
            this.soundStarted = Boolean.FALSE;
            this.mediaPlayer.release();
            this.soundIcon.setVisibility(View.GONE);
            this.mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                if (this.easyMute && this.hasAccelerometer) {
                    this.sensorManager.unregisterListener(this.sensorListener);
                }
            } catch (Exception ignored) {
            }
            if (this.savedVolume != -1) {
                ((AudioManager) getSystemService("audio")).setStreamVolume(this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, this.savedVolume, 0);
                this.savedVolume = -1;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Tapping the sound icon silences the alert but keeps the screen and the notification.
     */
    public final void onDismissClick(View view) {
        try {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (this.easyMute && this.hasAccelerometer) {
                        this.sensorManager.unregisterListener(this.sensorListener);
                    }
                } catch (Exception ignored) {
                }
                // The volume is restored only when a player still existed, so tapping after
                // playback has ended changes nothing but the icon.
                if (this.savedVolume != -1) {
                    ((AudioManager) getSystemService("audio")).setStreamVolume(this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, this.savedVolume, 0);
                    this.savedVolume = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.soundIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        try {
            this.soundIcon.setVisibility(View.INVISIBLE);
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        this.mediaPlayer.stop();
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (this.easyMute && this.hasAccelerometer) {
                        this.sensorManager.unregisterListener(this.sensorListener);
                    }
                } catch (Exception ignored) {
                }
                if (this.savedVolume != -1) {
                    ((AudioManager) getSystemService("audio")).setStreamVolume(this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, this.savedVolume, 0);
                    this.savedVolume = -1;
                }
            }
        } catch (Exception ignored) {
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public final void hideButtonPanel() {
        this.buttonPanel.setVisibility(View.GONE);
    }

    /**
     * With the panel hidden, it is shown and the 5, 10 and 15 minute buttons appear at 100, 200
     * and 300 ms. With it shown, the buttons hide in reverse order at the same steps, and the
     * panel itself goes at 600 ms, after the last button.
     */
    public final void toggleButtons(final Button snooze5Button, final Button snooze10Button, final Button snooze15Button, View view) {
        if (this.buttonPanel.getVisibility() == View.GONE) {
            this.buttonPanel.setVisibility(View.VISIBLE);
            this.buttonPanel.postDelayed(() -> showButton1(snooze5Button), 100L);
            this.buttonPanel.postDelayed(() -> showButton2(snooze10Button), 200L);
            this.buttonPanel.postDelayed(() -> showButton3(snooze15Button), 300L);
            return;
        }
        this.buttonPanel.postDelayed(() -> hideButton3(snooze15Button), 100L);
        this.buttonPanel.postDelayed(() -> hideButton2(snooze10Button), 200L);
        this.buttonPanel.postDelayed(() -> hideButton1(snooze5Button), 300L);
        this.buttonPanel.postDelayed(() -> this.hideButtonPanel(), 600L);
    }

    /**
     * Releases both the field's player and the one reporting the error, and drops the sensor
     * listener. Returning true marks the error as handled, so the completion listener does not
     * run.
     */
    public final boolean onPlaybackError(MediaPlayer player, int what, int extra) {
        try {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            player.release();
            if (this.easyMute && this.hasAccelerometer) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Builds the alert notification. It uses a hadith for this prayer and weekday when one exists,
     * otherwise a Quran verse, with a tap target that opens the matching screen. An exception
     * while picking content returns without posting anything.
     */
    public void showNotification() {
        boolean showText;
        String text = null;
        Intent intent = null;
        try {
            // ishadis decides only whether the text is set as content text; the big text style
            // below uses it either way.
            showText = this.prefs.getBoolean("ishadis", true);
            TreasureHelper repository = new TreasureHelper(this, this.languageIndex);
            Date date = new Date();
            // Date.getDay is 0 for Sunday, so the day passed ranges from 1 to 7.
            NameRecord entry = repository.pickEntry(this.prayerIndex, date.getDay() + 1);
            this.hadith = entry;
            if (entry != null) {
                text = entry.getText() + " " + this.hadith.getSource() + " " + this.hadith.getNarrator();
                int id = this.hadith.getId();
                intent = new Intent(this, HazineGosterenActivity.class);
                intent.putExtra("hazineid", id);
                intent.putExtra("notficicationid", this.prayerIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception e) {
            return;
        }
        // Without a hadith for this prayer a verse of the Quran is shown instead
        if (intent == null) {
            try {
                QuranDatabase databaseHelper = new QuranDatabase(this, 1);
                String defaultTranslation = databaseHelper.getDefaultTranslation(this.languageIndex);
                int randomAyahIndex = databaseHelper.getRandomAyahIndex();
                // Java binds && tighter than ||, so this branch runs whenever the default
                // translation name is non-empty, or when the table exists for any language other
                // than 8.
                if (this.languageIndex != 8 && databaseHelper.hasTranslationTable(defaultTranslation) || !TextUtils.isEmpty(defaultTranslation)) {
                    SQLiteDatabase readableDatabase = DatabaseFactory.getInstance(this).getReadableDatabase();
                    // A random verse is read from the table named after the translation; if
                    // several rows match, the last one wins.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM " + defaultTranslation + " where id=" + randomAyahIndex, null);
                    while (rawQuery.moveToNext()) {
                        this.verseId = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                        this.verseText = rawQuery.getString(rawQuery.getColumnIndex("text"));
                    }
                    rawQuery.close();
                    readableDatabase.close();
                } else if (this.languageIndex == 8) {
                    // starts again from the first verse after the last one
                    if (this.verseId == 1000 || this.verseId == 114006) {
                        this.verseId = 1001;
                    }
                    // Language 8 walks the verses in order: the stored id goes to getNextAyah, and
                    // the result is saved as vaktinsonayeti for the next alert.
                    Verse currentVerse = new Verse();
                    currentVerse.setId(this.verseId);
                    Verse nextAyah = databaseHelper.getNextAyah(currentVerse);
                    if (nextAyah != null) {
                        this.verseId = nextAyah.getId();
                        this.verseText = nextAyah.getText();
                        this.prefs.edit().putInt("vaktinsonayeti", this.verseId).apply();
                    }
                }
            } catch (Exception e) {
                return;
            }
            try {
                String idText = "" + this.verseId;
                // The last three digits are the ayah and the rest the surah, so 114006 gives surah
                // 114, ayah 6, and the name comes from sure_adlari at index 113.
                int surah = Integer.parseInt(idText.substring(0, idText.length() - 3));
                int ayah = Integer.parseInt(idText.substring(idText.length() - 3));
                text = this.verseText + "(" + getResources().getStringArray(R.array.sure_adlari)[surah - 1] + " - " + String.format("%d", ayah) + ". " + getString(R.string.ayet) + ")";
                // Tapping a verse notification opens HolderActivity.
                intent = new Intent(this, HolderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                return;
            }
        }
        try {
            // Same minutes-left count as the on-screen title, taken at posting time.
            int minutesLeft = ((int) (this.prayerTimesManager.getCurrentPrayer().getExpiry().getTime() - new Date().getTime())) / 60000 + 1;
            String title = getString(R.string.alarmoff2, this.prayerName, "" + minutesLeft);
            // The notification builder carries no sound of its own; the alert sound comes from the
            // MediaPlayer.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(title).setTicker(title).setSound(null).setGroup("alert_group2");
            if (showText) {
                builder.setContentText(text);
            }
            if (this.prefs.getBoolean("isvibration", true)) {
                builder.setVibrate(new long[]{0, 100, 0, 100});
            }
            // Request code prayerIndex + 10 with FLAG_CANCEL_CURRENT replaces any earlier tap
            // intent for the same prayer, so its extras, such as hazineid, are the current ones.
            int requestCode = this.prayerIndex + 10;
            int sdk = Build.VERSION.SDK_INT;
            builder.setContentIntent(PendingIntent.getActivity(this, requestCode, intent, sdk > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT));
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            if (this.prefs.getBoolean("isled", true)) {
                builder.setLights(Color.parseColor("#d64805"), 3000, 1000);
            }
            builder.setSmallIcon(R.drawable.ezanvakti_logo_status);
            builder.setColor(Color.parseColor("#FF7F00"));
            builder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            // Channels exist from API 26. The settings given here take effect only when the
            // channel is first created; later calls with the same id leave the existing channel
            // unchanged.
            if (sdk > Build.VERSION_CODES.N_MR1) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("alert_group2", "alert_group2"));
                NotificationChannel channel = new NotificationChannel("silence_channel_Id", "Silence", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setBypassDnd(true);
                channel.setGroup("alert_group2");
                channel.setShowBadge(true);
                channel.enableVibration(true);
                AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.plain);
                // System UI plays the custom sound, so it is granted read access to the URI before
                // the channel points at it.
                grantUriPermission("com.android.systemui", soundUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                channel.setSound(soundUri, attributes);
                if (this.prefs.getBoolean("isled", true)) {
                    channel.enableLights(true);
                    channel.setLightColor(getColor(R.color.snackbar_text));
                }
                channel.setVibrationPattern(new long[]{0, 100, 0, 100});
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("silence_channel_Id");
            }
            // The big text style shows the full hadith or verse when the notification is expanded,
            // even when ishadis hides the short content text.
            Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(text.subSequence(0, text.length())).build();
            notificationManager.notify(this.prayerIndex + 10, notification);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            this.sensorManager = (SensorManager) getSystemService("sensor");
            // Sensor type 1 is the accelerometer; a device without one never registers the
            // face-down listener.
            this.accelerometer = this.sensorManager.getDefaultSensor(1);
            this.hasAccelerometer = this.accelerometer != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        onNewIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        this.handler.removeMessages(1);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception ignored) {
        }
        try {
            if (this.easyMute && this.hasAccelerometer) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        } catch (Exception ignored) {
        }
        BannerAd banner = this.bannerAd;
        if (banner != null) {
            banner.destroy();
        }
        HomeAdapter homeAdapter = this.adapter;
        if (homeAdapter != null) {
            homeAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        try {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                    if (this.easyMute && this.hasAccelerometer) {
                        this.sensorManager.unregisterListener(this.sensorListener);
                    }
                } catch (Exception ignored) {
                }
                if (this.savedVolume != -1) {
                    ((AudioManager) getSystemService("audio")).setStreamVolume(this.streamType != 2 ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING, this.savedVolume, 0);
                    this.savedVolume = -1;
                }
            }
            this.soundIcon.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissNotification();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set to now here; onIncomingMessage then replaces it with the alarm time.
        this.shownAt = new Date();
        this.wasScreenOn = isScreenOn();
        try {
            this.sensorManager = (SensorManager) getSystemService("sensor");
            this.accelerometer = this.sensorManager.getDefaultSensor(1);
            this.hasAccelerometer = this.accelerometer != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.displayMetrics = new DisplayMetrics();
        this.dateHelper = new DateHelper();
        // setContentView runs on every intent, so the views looked up afterwards always come from
        // this fresh layout.
        setContentView(R.layout.activity_uyari_verildi);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("UyariVeren", "Acilis");
        analytics.logEvent("select_content", bundle);
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        // Preferences come from the application when it holds them, falling back to the AYARLAR
        // file; the finally block also covers a null result from either source.
        try {
            this.prefs = ((EzanVaktiApplication) getApplication()).preferences;
            if (this.prefs == null) {
                this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
        } catch (Exception ignored) {
            this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        } finally {
            if (this.prefs == null) {
                this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
        }
        // volumeas 0 gives stream 2, handled as the ring stream; 4 gives 6, the music stream with
        // appVolume.
        this.streamType = this.prefs.getInt("volumeas", 0) + 2;
        this.appVolume = this.prefs.getInt("appsepesificvolume", this.appVolume);
        this.prayerTimesManager = new PrayerTimesManager(this);
        // In notify-only mode no alert screen is shown.
        if (this.prayerTimesManager.getNotifyOnly()) {
            finish();
            return;
        }
        this.languageIndex = this.prefs.getInt("local", 1);
        this.languageCode = AppSetup.languageForIndex(this.languageIndex);
        this.easyMute = this.prefs.getBoolean("easy_mute", false);
        this.launchIntent = intent;
        // Without vakitAdi the previous prayer values stay. On a first launch alertTime stays 0,
        // so onIncomingMessage closes the alert as stale.
        if (intent.hasExtra("vakitAdi")) {
            this.prayerName = this.launchIntent.getExtras().getString("vakitAdi");
            this.prayerIndex = this.launchIntent.getExtras().getInt("vakitSirasi");
            this.alertTime = this.launchIntent.getExtras().getLong("saat");
            this.alertDate = new Date();
            this.alertDate.setTime(this.launchIntent.getExtras().getLong("saat"));
        }
        this.soundPicker = new AlarmSoundPicker(this, false);
        // soundIcon has to be found before onIncomingMessage, which hides it and sets its click
        // listener.
        this.soundIcon = (ImageView) findViewById(R.id.color1);
        onIncomingMessage();
        Glide.with(getApplicationContext()).asGif().load(R.drawable.noiamge).into(this.soundIcon);
        // 2,400,000 ms is 40 minutes. It arrives as message 1, and isStale then compares against
        // its own 35-minute limit, counted from the alarm time.
        this.handler.sendEmptyMessageDelayed(1, 2400000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.handler.removeMessages(1);
        HomeAdapter homeAdapter = this.adapter;
        if (homeAdapter != null) {
            homeAdapter.pauseAds();
        }
        BannerAd banner = this.bannerAd;
        if (banner != null) {
            banner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStale()) {
            return;
        }
        // Cards are set up once at least 300 ms have passed since shownAt, or when the screen was
        // already on as the intent arrived.
        if (new Date().getTime() - this.shownAt.getTime() >= 300 || this.wasScreenOn) {
            if (this.adapter == null && isScreenOn()) {
                this.recyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);
                buildAdapterItems();
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                this.recyclerView.setLayoutManager(layoutManager);
                this.adapter = new HomeAdapter(this, this.cardTypes, this.languageIndex, this.prefs, this.hijriCalculator, true, true);
                this.recyclerView.setAdapter(this.adapter);
                BannerAd banner = this.bannerAd;
                if (banner != null) {
                    this.adapter.attachAdCard(banner);
                    this.bannerAd.resume();
                }
                // Stories are shown unless isstory has been turned off.
                if (this.prefs.getBoolean("isstory", true)) {
                    new StoriesView(this, (LinearLayout) findViewById(R.id.linearstories), AppSetup.languageForIndex(this.languageIndex), null, getResources().getColor(R.color.colorPrimary));
                }
            }
            HomeAdapter homeAdapter = this.adapter;
            if (homeAdapter != null) {
                homeAdapter.resumeAds();
            }
            try {
                this.elapsedText = (TextView) findViewById(R.id.dd_sample);
                this.elapsedText.setText(formatElapsedTime(this.alertTime));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.receiverStopped) {
            this.receiverStopped = false;
            registerAlertReceiver();
        }
    }

    /**
     * Registers the same receiver with LocalBroadcastManager and with the system, so both in-app
     * local broadcasts and ordinary broadcasts of the two actions reach it. On API 26 and up the
     * exported flag is passed.
     */
    private void registerAlertReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draverio.ezanvakti.kuran.notification.stop");
        intentFilter.addAction("com.draverio.ezanvakti.uyariverildi");
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(this.receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(this.receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.receiverStopped = true;
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        } catch (Exception ignored) {
        }
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception ignored) {
        }
    }
}
