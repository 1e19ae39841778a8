/*
 * Turns geofence transitions from Google Play services or Huawei Mobile Services into ringer
 * changes and profile work. onCreate records which provider is available, and onHandleWork takes
 * the Google path whenever it is available, even if Huawei is too. Entering a geofence whose id
 * contains M, while the mosque-mute setting is on and the clock is inside a prayer window,
 * switches a normal ringer to vibrate, saves the previous mode and the mosque name in shared
 * preferences, and schedules an exit alarm. Leaving that geofence or the alarm firing restores the
 * saved mode and clears those keys, while ids containing Rs or Rb are handed to
 * EzanProfileService.
 */
package com.draverio.ezanvakti.util.geofence;

import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.location.GeofenceData;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.servisler.EzanProfileService;
import com.draverio.ezanvakti.util.models.Cami;
import com.draverio.ezanvakti.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class MasjeedGeofenceTransitionsIntentService extends JobIntentService {

    // Mute window around a prayer time: 20 minutes before until 10 minutes after
    private static final long PRE_PRAYER_MUTE_MS = 20 * 60 * 1000L;
    private static final long POST_PRAYER_MUTE_MS = 10 * 60 * 1000L;
    // Delay after which the previous ringer mode is restored
    private static final long DEFAULT_EXIT_MUTE_MS = 45 * 60 * 1000L;
    /**
     * Action carried by the exit alarm; the receiver passes it back here, where onHandleWork
     * restores the ringer.
     */
    private static final String ACTION_EXIT_MASJEED = "com.draverio.ezanvakti.exitmasjeed";
    /**
     * Fixed request code, so with FLAG_UPDATE_CURRENT each new exit alarm replaces the pending one
     * rather than adding a second.
     */
    private static final int REQUEST_EXIT_MASJEED = 71;
    public int requestCode = 878;
    /**
     * Set in onCreate, which runs before onHandleWork, and decides which provider's event format
     * the intent is parsed with.
     */
    public boolean googlePlayAvailable;
    public boolean huaweiAvailable;

    public static void sendTransitionIntent(Context context, Intent intent) {

        try {
            // Queues the intent under job id 573; any failure to enqueue is swallowed, so the
            // event is dropped silently.
            enqueueWork(context, MasjeedGeofenceTransitionsIntentService.class, 573, intent);
        } catch (Exception e) {

        }

    }

    @Override
    public void onHandleWork(Intent intent) {
        // Prefers the application's shared preferences and falls back to the private "AYARLAR"
        // file if the cast or field access fails.
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            sharedPreferences = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        if (googlePlayAvailable) {
            try {
                GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                if (geofencingEvent.hasError()) {
                    final int errorCode = geofencingEvent.getErrorCode();
                    Log.e(getString(R.string.app_name), "Location Services error: " + errorCode);
                } else {
                    final int transitionType = geofencingEvent.getGeofenceTransition();

                    // Only the first triggering geofence is looked at, even when one event reports
                    // several.
                    String gId = geofencingEvent.getTriggeringGeofences().get(0).getRequestId();
                    // The M check comes first, so an id containing both M and Rs or Rb is treated
                    // as a mosque geofence.
                    if (gId.contains("M")) {
                        if (Geofence.GEOFENCE_TRANSITION_ENTER == transitionType) {
                            // Leaves early unless the iscamisessiz setting is on (default off) and
                            // isInPrayerTime reports an active window.
                            if (!sharedPreferences.getBoolean("iscamisessiz", false) || !isInPrayerTime()) {
                                return;
                            }
                            String mId = null;
                            try {
                                // Takes the text after the first underscore, so "M_42" gives "42";
                                // without an underscore the index throws, mId stays null and
                                // nothing happens.
                                mId = gId.split("_")[1];
                            } catch (Exception ignored) {

                            }
                            if (!TextUtils.isEmpty(mId)) {
                                Cami selectedMasjeed = findMosque(mId);
                                if (selectedMasjeed != null) {
                                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                    if (audioManager != null) {
                                        int ringerMode = audioManager.getRingerMode();
                                        // Only a normal ringer is changed, so a phone already on
                                        // vibrate or silent is left alone and no previous mode is
                                        // saved for it.
                                        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                            try {
                                                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                            } catch (SecurityException e) {
                                                e.printStackTrace();
                                            }
                                            sharedPreferences.edit().putBoolean("isinmasjeed", true).apply();
                                            sharedPreferences.edit().putString("masjeedname", selectedMasjeed.getIsim()).apply();
                                            // The saved mode is what restorePreviousRingerMode and
                                            // the exit-action check rely on.
                                            sharedPreferences.edit().putInt("masjeedpreviousmode", ringerMode).apply();
                                            try {
                                                ((EzanVaktiApplication) getApplication()).notificationHelper.requestUpdate();
                                            } catch (Exception ignored) {
                                            }
                                            // The isusealarm setting defaults to true, which
                                            // selects setAlarmClock in scheduleExitAlarm.
                                            scheduleExitAlarm(sharedPreferences.getBoolean("isusealarm", true));
                                        }
                                    }
                                }
                            }
                        } else if (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType) {
                            // An exit restores the ringer even if this entry never muted it; with
                            // no saved mode the current mode is set again.
                            restorePreviousRingerMode(sharedPreferences);
                        }


                    } else if (gId.contains("Rs")) {
                        // Region geofences are not handled here; the Rs and Rb ids only differ in
                        // the action passed to EzanProfileService.
                        Intent profileIntent = new Intent(getApplicationContext(), EzanProfileService.class);
                        profileIntent.setAction("com.draverio.ezanvakti.masjeed_region");
                        EzanProfileService.enqueueProfileWork(MasjeedGeofenceTransitionsIntentService.this, profileIntent);
                    } else if (gId.contains("Rb")) {
                        Intent profileIntent = new Intent(getApplicationContext(), EzanProfileService.class);
                        profileIntent.setAction("com.draverio.ezanvakti.masjeed_region_server");
                        EzanProfileService.enqueueProfileWork(MasjeedGeofenceTransitionsIntentService.this, profileIntent);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
        }
            // Runs after the geofence handling, so the exit alarm's intent also passes through the
            // parsing above, whose failure is caught before this check.
            try {
                final String action = intent.getAction();
                // A null action throws here and is swallowed, ending the work with nothing further
                // done.
                Objects.requireNonNull(action);
                if (action.equalsIgnoreCase(ACTION_EXIT_MASJEED)) {
                    // Restores only when a previous mode was saved, so an alarm left over after a
                    // normal geofence exit does nothing.
                    if (sharedPreferences.contains("masjeedpreviousmode")) {
                        restorePreviousRingerMode(sharedPreferences);
                    }
                    return;
                }
            } catch (Exception ignored) {
            }
        } else if (huaweiAvailable) {
            // On the Huawei path the exit action is checked first, before the intent is read as
            // geofence data.
            if (ACTION_EXIT_MASJEED.equalsIgnoreCase(intent.getAction())) {
                if (sharedPreferences.contains("masjeedpreviousmode")) {
                    restorePreviousRingerMode(sharedPreferences);
                }
                return;
            }
            GeofenceData huaweiGeofenceData = GeofenceData.getDataFromIntent(intent);
            try {
                int transitionType = huaweiGeofenceData.getConversion();
                String gId = huaweiGeofenceData.getConvertingGeofenceList().get(0).getUniqueId();
                if (gId.contains("M")) {
                    if (com.huawei.hms.location.Geofence.ENTER_GEOFENCE_CONVERSION == transitionType) {
                        // Same conditions as the Google path: the setting must be on and
                        // isInPrayerTime must be true before the mosque is looked up.
                        if (sharedPreferences.getBoolean("iscamisessiz", false)) {
                            if (isInPrayerTime()) {
                                String mId = null;
                                try {
                                    mId = gId.split("_")[1];
                                } catch (Exception ignored) {

                                }
                                if (!TextUtils.isEmpty(mId)) {
                                    Cami selectedMasjeed = findMosque(mId);
                                    if (selectedMasjeed != null) {
                                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        if (audioManager != null) {
                                            int ringerMode = audioManager.getRingerMode();
                                            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                                                try {
                                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                                                } catch (SecurityException e) {
                                                    e.printStackTrace();
                                                }
                                                sharedPreferences.edit().putBoolean("isinmasjeed", true).apply();
                                                sharedPreferences.edit().putString("masjeedname", selectedMasjeed.getIsim()).apply();
                                                sharedPreferences.edit().putInt("masjeedpreviousmode", ringerMode).apply();
                                                try {
                                                    ((EzanVaktiApplication) getApplication()).notificationHelper.requestUpdate();
                                                } catch (Exception ignored) {
                                                }
                                                scheduleExitAlarm(sharedPreferences.getBoolean("isusealarm", true));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION == transitionType) {
                        restorePreviousRingerMode(sharedPreferences);
                    }
                } else if (gId.contains("Rs")) {
                    Intent profileIntent = new Intent(getApplicationContext(), EzanProfileService.class);
                    profileIntent.setAction("com.draverio.ezanvakti.masjeed_region");
                    EzanProfileService.enqueueProfileWork(MasjeedGeofenceTransitionsIntentService.this, profileIntent);
                } else if (gId.contains("Rb")) {
                    Intent profileIntent = new Intent(getApplicationContext(), EzanProfileService.class);
                    profileIntent.setAction("com.draverio.ezanvakti.masjeed_region_server");
                    EzanProfileService.enqueueProfileWork(MasjeedGeofenceTransitionsIntentService.this, profileIntent);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Both bounds are strict: for a prayer at 13:00 it is true only strictly between 12:40 and
     * 13:10.
     */
    public final boolean isWithinWindow(long prayerEpochMillis, long nowEpochMillis) {
        return (prayerEpochMillis - PRE_PRAYER_MUTE_MS) < nowEpochMillis
                && nowEpochMillis < (prayerEpochMillis + POST_PRAYER_MUTE_MS);
    }

    /**
     * Shared by geofence exits and the exit alarm; it restores the ringer, then clears the three
     * mosque keys and refreshes the notification.
     */
    public final void restorePreviousRingerMode(SharedPreferences sharedPreferences) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // With no saved mode the default is the current ringer mode, so the call leaves
                // the ringer unchanged.
                audioManager.setRingerMode(sharedPreferences.getInt("masjeedpreviousmode", audioManager.getRingerMode()));
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // Keys are removed even when setting the ringer failed, so the stored mosque state is
        // cleared whatever the ringer outcome.
        sharedPreferences.edit().remove("isinmasjeed").apply();
        sharedPreferences.edit().remove("masjeedname").apply();
        sharedPreferences.edit().remove("masjeedpreviousmode").apply();
        try {
            ((EzanVaktiApplication) getApplication()).notificationHelper.requestUpdate();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the whole of mosques.json from app storage and returns the first entry whose getFsid
     * equals the id ignoring case, or null.
     */
    public final Cami findMosque(String mosqueId) {
        Cami selectedMasjeed = null;
        Gson gson = new Gson();
        String jsonString = "";
        try {
            File file = new File(this.getFilesDir() + "/mosques.json");
            FileInputStream fis = new FileInputStream(file);
            // The buffer size comes from available(), and the bytes are decoded with the platform
            // default charset.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            jsonString = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // An unreadable or empty file leaves jsonString empty, no list results, the loop's
            // failure is caught and null is returned.
            ArrayList<Cami> masjeeds = gson.fromJson(jsonString, new TypeToken<ArrayList<Cami>>() { }.getType());
            for (Cami masjid : masjeeds) {
                if (masjid.getFsid().equalsIgnoreCase(mosqueId)) {
                    selectedMasjeed = masjid;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedMasjeed;
    }

    // True when the current time falls within the mute window of one of today's prayers
    public final boolean isInPrayerTime() {
        // Times are epoch milliseconds, compared against today's prayer times from
        // PrayerTimesManager.
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        PrayerTimesManager ptm = new PrayerTimesManager(getApplicationContext());
        PrayerTimes currentPrayerTimes = ptm.getTodayTimes();
        // The first window is centred on sunrise when getImsakOnTime is true, otherwise on one
        // hour before dhuhr; the rest are asr, maghrib, isha and midnight.
        return (ptm.getImsakOnTime() ? isWithinWindow(currentPrayerTimes.sunrise.getTime(), now) : isWithinWindow(currentPrayerTimes.dhuhr.getTime() - 3600000, now))
                || isWithinWindow(currentPrayerTimes.getAsr().getTime(), now)
                || isWithinWindow(currentPrayerTimes.getMaghrib().getTime(), now)
                || isWithinWindow(currentPrayerTimes.getIsha().getTime(), now)
                || isWithinWindow(currentPrayerTimes.getMidnight().getTime(), now);
    }

    /**
     * Fires ACTION_EXIT_MASJEED at MasjeedGeofenceReceiver 45 minutes from now; a true argument
     * uses setAlarmClock, false an exact wake-up alarm allowed while idle.
     */
    public final void scheduleExitAlarm(boolean inexact) {
        AlarmManager alarmExit = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmExit != null) {
            Intent exitMasjeedIntent = new Intent(ACTION_EXIT_MASJEED);
            exitMasjeedIntent.setClass(MasjeedGeofenceTransitionsIntentService.this, MasjeedGeofenceReceiver.class);
            // Above Android R a mutability flag must be passed, so FLAG_MUTABLE is added there;
            // FLAG_UPDATE_CURRENT keeps a single pending alarm.
            PendingIntent pIntent = PendingIntent.getBroadcast(MasjeedGeofenceTransitionsIntentService.this, REQUEST_EXIT_MASJEED, exitMasjeedIntent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            if (inexact) {
                alarmExit.setAlarmClock(new AlarmManager.AlarmClockInfo(new Date().getTime() + DEFAULT_EXIT_MUTE_MS, pIntent), pIntent);
            } else {
                alarmExit.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, new Date().getTime() + DEFAULT_EXIT_MUTE_MS, pIntent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both providers are checked on every service creation, and the flags stay fixed for that
        // instance's lifetime.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        googlePlayAvailable = resultCode == ConnectionResult.SUCCESS;

        resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this);
        huaweiAvailable = resultCode == com.huawei.hms.api.ConnectionResult.SUCCESS;
    }
}
