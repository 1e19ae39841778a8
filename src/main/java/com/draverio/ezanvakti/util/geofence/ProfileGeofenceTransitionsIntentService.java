/*
 * Handles geofence transition intents queued by ProfileGeofenceReceiver. onCreate checks which
 * location service is available; the Google event decoder is used when Play services are present,
 * else the Huawei one. Entering a fence stores its numeric id in the "profileid" preference.
 * Leaving the fence whose id is stored resets it to 0. On every path it then resets
 * "kurulansonsaat", refreshes alarms and asks for a notification update, and it may also rebuild
 * warning sounds on a separate thread.
 */
package com.draverio.ezanvakti.util.geofence;

import app.prayer.AlarmSoundPicker;
import app.prayer.AlarmScheduler;
import app.prayer.PrayerTimesManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.location.GeofenceData;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

public class ProfileGeofenceTransitionsIntentService extends JobIntentService {
    /**
     * Set in onCreate, before any onHandleWork call; if both are false, no event is decoded but
     * the refresh steps still run.
     */
    public boolean googleAvailable;
    public boolean huaweiAvailable;
    /**
     * JobIntentService needs the same job id on every enqueue for this class.
     */
    private static final int JOB_ID = 574;

    /**
     * Any enqueue failure is swallowed, so that transition is silently dropped.
     */
    public static void enqueueTransition(Context context, Intent transitionIntent) {
        try {
            JobIntentService.enqueueWork(context, ProfileGeofenceTransitionsIntentService.class, JOB_ID, transitionIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Prepares the warning sounds for the country code in the current prayer calculation
     * parameters; runs on its own thread from onHandleWork.
     */
    private void rescheduleAlarms() {
        PrayerTimesManager prayerManager = new PrayerTimesManager(getApplicationContext());
        AlarmSoundPicker.prepareWarningSounds(getApplicationContext(), prayerManager.getCalcParams().getCountryCode());
    }

    @Override
    public void onHandleWork(Intent intent) {
        SharedPreferences sharedPreferences;
        try {
            EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
            sharedPreferences = app.preferences;
        } catch (Exception ignored) {
            // Falls back to the private "AYARLAR" file when the application's preferences can't be
            // reached.
            sharedPreferences = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        if (googleAvailable) {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // An error event is only logged, with the app name as tag; "profileid" keeps its
            // value, but the refresh steps below still run.
            if (geofencingEvent.hasError()) {
                int errorCode = geofencingEvent.getErrorCode();
                String errorMessage = getString(R.string.app_name);
                Log.e(errorMessage, "Location Services error: " + errorCode);
            } else {
                int transitionType = geofencingEvent.getGeofenceTransition();
                // Only the first triggering fence counts when several fire in one event.
                Geofence triggeringGeofence = geofencingEvent.getTriggeringGeofences().get(0);
                String geofenceId = triggeringGeofence.getRequestId();
                if (Geofence.GEOFENCE_TRANSITION_ENTER == transitionType) {
                    // The fence request id is expected to be a profile id in decimal: "4" stores
                    // profileid 4. Ids that don't parse or aren't above 0 leave the preference
                    // unchanged.
                    int id = 0;
                    try {
                        id = Integer.parseInt(geofenceId);
                    } catch (Exception ignored) {
                    }
                    if (id > 0) {
                        sharedPreferences.edit().putInt("profileid", id).apply();
                    }
                } else if (Geofence.GEOFENCE_TRANSITION_EXIT == transitionType && sharedPreferences != null
                        && String.valueOf(sharedPreferences.getInt("profileid", 0)).equals(geofenceId)) {
                    // Leaving the active profile's geofence sets "profileid" to 0, clearing the active profile.
                    sharedPreferences.edit().putInt("profileid", 0).apply();
                }
            }
        } else if (huaweiAvailable) {
            // Mirrors the Google branch with Huawei types; any exception while reading the event
            // is printed and skips the preference change.
            GeofenceData geofenceData = GeofenceData.getDataFromIntent(intent);
            try {
                int transitionType = geofenceData.getConversion();
                com.huawei.hms.location.Geofence triggeringGeofence = geofenceData.getConvertingGeofenceList().get(0);
                String geofenceId = triggeringGeofence.getUniqueId();
                if (transitionType == com.huawei.hms.location.Geofence.ENTER_GEOFENCE_CONVERSION) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(geofenceId);
                    } catch (Exception ignored) {
                    }
                    if (id > 0) {
                        sharedPreferences.edit().putInt("profileid", id).apply();
                    }
                } else if (transitionType == com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION && sharedPreferences != null
                        && String.valueOf(sharedPreferences.getInt("profileid", 0)).equals(geofenceId)) {
                    // Same rule as the Google branch: stored 4 and exiting "7" leaves 4, while
                    // exiting "4" clears it to 0.
                    sharedPreferences.edit().putInt("profileid", 0).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean notifOnlyVoice = sharedPreferences.getBoolean("notifonlyvoice", false);
        boolean notifOnly = sharedPreferences.getBoolean("notifonly", false);
        // Sounds are rebuilt only above API 25, with "notifonly" on and "notifonlyvoice" off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 && notifOnly && !notifOnlyVoice) {
            new Thread(this::rescheduleAlarms).start();
        }
        // Runs on every path, including error events and unchanged profiles, right before the
        // alarm refresh.
        sharedPreferences.edit().putLong("kurulansonsaat", 0L).apply();
        new AlarmScheduler().refreshAlarms(getApplicationContext(), false);
        try {
            EzanVaktiApplication app = (EzanVaktiApplication) getApplication();
            // Failures here, including a failed cast of the application, are ignored; the
            // preference and alarm changes above are already done.
            app.notificationHelper.requestUpdate();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Availability is checked once per service instance and drives the branch in onHandleWork.
        googleAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        huaweiAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this) == com.huawei.hms.api.ConnectionResult.SUCCESS;
    }
}
