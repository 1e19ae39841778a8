/*
 * Keeps geofences registered for the saved profile places and, when the "iscamisessiz" setting is
 * on, for the nearest mosques, using Google Play services or else Huawei services. onHandleWork
 * picks a path from the intent action and sets the flags (isBootUp, isMasjeedRegion,
 * isServerRegion) that steer it. Some paths first get a location fix, which may refresh the cached
 * mosque list from the server; that list is kept in mosques.json with its search centre in
 * preferences. The paths then reach setupGeofences, which builds the fence lists from that cache
 * and the preferences and registers them. workHandler moves steps onto the main thread and acts as
 * a timeout, and runs end in stopSelfSafely, called directly, from onResult or from a message-0
 * timeout.
 */
package com.draverio.ezanvakti.servisler;

import androidx.core.content.ContextCompat;
import app.location.LocationProvider;
import app.prayer.AlarmScheduler;
import app.prayer.LocationUpdater;
import app.prayer.MosqueRepository;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesManager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.location.GeofenceRequest;
import com.huawei.hms.location.GeofenceService;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.receivers.AlarmReceiver;
import com.draverio.ezanvakti.util.geofence.MasjeedGeofenceReceiver;
import com.draverio.ezanvakti.util.geofence.ProfileGeofenceReceiver;
import com.draverio.ezanvakti.util.models.Cami;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The Play client reports back through the three callback interfaces: a connection leads to
 * onConnected, which registers fences, and each addGeofences result comes to onResult, which ends
 * the run.
 */
public class EzanProfileService extends JobIntentService
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
    public final int retryDelay = 980;
    public SharedPreferences preferences;
    public GoogleApiClient googleApiClient;
    public List<Geofence> profileGeofences;
    public List<Geofence> mosqueGeofences;
    /**
     * Stays at Integer.MAX_VALUE until loadMosquesFromFile runs its loop at least once, so with no
     * cached mosques the "Rs" fence uses that value as its radius.
     */
    public int nearestMosqueDistance = Integer.MAX_VALUE;

    public boolean isGeofenceSuccess = false;
    public List<com.huawei.hms.location.Geofence> profileHuaweiGeofences;
    public List<com.huawei.hms.location.Geofence> mosqueHuaweiGeofences;
    public GeofenceService hmsGeofenceService;
    public boolean isMasjeedRegion;
    public String notificationText = "Profiling..";
    public boolean isGpsUpdate = false;
    /**
     * Only the boot-up action sets this and nothing in this class clears it, so it stays true for
     * the rest of this instance's life.
     */
    public boolean isBootUp;
    public boolean isServerRegion = false;
    public String notificationChannel = "silent_notification";
    public Location lastLocation;
    public boolean hasPlayServices;
    public boolean hasHuaweiServices;
    public long gpsUpdateTime;
    public LocationProvider locationProvider;

    /**
     * Every enqueue uses job id 561, because JobIntentService expects one id per service class.
     * Exceptions from enqueueWork are swallowed, so a failed enqueue leaves no trace.
     */
    public static void enqueueProfileWork(Context context, Intent intent) {
        try {
            enqueueWork(context, EzanProfileService.class, 561, intent);
        } catch (Exception e) {
        }

    }

    /**
     * Called only from updateMosqueGeofences after it has checked "iscamisessiz" and a non-null
     * lastLocation, so the lastLocation reads below have a value. INITIAL_TRIGGER_ENTER makes a
     * fence fire at once if the device is already inside it.
     */
    private GeofencingRequest buildMosqueGeofencingRequest() {
        GeofencingRequest.Builder b = new GeofencingRequest.Builder().setInitialTrigger(
                GeofencingRequest.INITIAL_TRIGGER_ENTER);
        if (preferences.getBoolean("iscamisessiz", false)) {
            // "Rs" is an exit-only circle around the last fix whose radius comes from
            // loadMosquesFromFile. For example, with 1900 in nearestMosqueDistance, moving more
            // than 1.9 km from the fix fires the mosque receiver.
            b.addGeofence(new Geofence.Builder().setRequestId("Rs").setCircularRegion(lastLocation.getLatitude(),
                    lastLocation.getLongitude(), nearestMosqueDistance).setExpirationDuration(
                    Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT).build());
            // "Rb" is an exit-only circle of the 10 km search radius around the centre where the
            // cached list was fetched, falling back to the current fix when no centre has been
            // saved. Leaving it means the device is outside the area that fetch covered.
            b.addGeofence(new Geofence.Builder().setRequestId("Rb").setCircularRegion(
                    preferences.getFloat("geofence_center_lat", (float) lastLocation.getLatitude()),
                    preferences.getFloat("geofence_center_lon", (float) lastLocation.getLongitude()),
                    searchRadius).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(
                    Geofence.GEOFENCE_TRANSITION_EXIT).build());
        }
        // mosqueGeofences is filled by loadMosquesFromFile; the two fences above are added first,
        // so the request is not empty even when the cache gave no mosques.
        if (mosqueGeofences.size() > 0) {
            b.addGeofences(mosqueGeofences);
        }
        return b.build();
    }

    /**
     * Distances are in metres, as the geofence builders and MosqueRepository use them. 10 km is
     * both the server search radius and the "Rb" radius, 80 m is the fence radius for each mosque
     * and for profiles saved with radius 0, and at most 10 mosques get fences.
     */
    public final int searchRadius = (int) 10000f;
    public final int defaultRadius = (int) 80f;
    public final int maxMosques = 10;
    /**
     * A Handler made without a Looper binds to the thread that creates the service, the main
     * thread, so handleMessage runs there whichever thread sends the message. fetchAndSaveMosques
     * relies on this to start setupGeofences from its background thread.
     */
    public final Handler workHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Message 0 doubles as the timeout. It is posted delayed (10 s, 15 s) or almost at
                // once (50 ms) as a stop, so every stop through it arms another
                // "masjeed_region_server" alarm. Paths that must not rearm use 99.
                if (msg.what == 0) {
                    // Schedule another server region refresh in 15 minutes, then stop
                    Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
                    intent.setAction("com.draverio.ezanvakti.masjeed_region_server");
                    // Request code 192836 with FLAG_ONE_SHOT. Above Android 11 a mutability flag
                    // is required, so FLAG_IMMUTABLE is added there.
                    PendingIntent pi = PendingIntent.getBroadcast(
                            EzanProfileService.this,
                            192836,
                            intent,
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    if (alarmMgr != null) {
                        // With "isusealarm" true (the default) an exact alarm that also fires in
                        // Doze is used; otherwise an inexact one. 1000 * 60 * 15 = 900000 ms.
                        if (preferences.getBoolean("isusealarm", true)) {
                            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, new Date().getTime() + 1000 * 60 * 15, pi);
                        } else {
                            alarmMgr.set(AlarmManager.RTC_WAKEUP, new Date().getTime() + 1000 * 60 * 15, pi);
                        }
                    }
                    stopSelfSafely();
                } else if (msg.what == 2) { // Register the geofences for the found mosques and the profiles
                    setupGeofences();
                } else if (msg.what == 99) { // Nothing to do: disconnect and stop
                    try {
                        // The pending timeout is dropped first so that a queued message 0 cannot
                        // later arm the server refresh alarm after this stop.
                        workHandler.removeMessages(0);
                        if (googleApiClient != null && googleApiClient.isConnected()) {
                            googleApiClient.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelfSafely();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called only after updateProfileGeofences has found at least one profile fence.
     */
    private GeofencingRequest buildProfileGeofencingRequest() {
        GeofencingRequest.Builder b = new GeofencingRequest.Builder().setInitialTrigger(
                GeofencingRequest.INITIAL_TRIGGER_ENTER);
        if (profileGeofences.size() > 0) {
            b.addGeofences(profileGeofences);
        }

        return b.build();
    }

    /**
     * Request code 42 and the mosque receiver identify this set of fences. Removal and
     * registration both use this same PendingIntent, so a removal clears exactly the fences an
     * earlier run added with it. It is mutable above Android 11 because location services fill in
     * the transition details when it fires.
     */
    private PendingIntent getMosquePendingIntent() {
        return PendingIntent.getBroadcast(this, 42,
                new Intent(this, MasjeedGeofenceReceiver.class),
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Huawei counterpart of buildMosqueGeofencingRequest with the same "Rs" and "Rb" fences. An
     * exception while building those two is ignored, so the per-mosque list is still added.
     */
    private GeofenceRequest buildHuaweiMosqueRequest() {
        GeofenceRequest.Builder builder = new GeofenceRequest.Builder();
        builder.setInitConversions(1);
        try {
            if (preferences.getBoolean("iscamisessiz", false)) {
                builder.createGeofence(new com.huawei.hms.location.Geofence.Builder().setUniqueId("Rs").setRoundArea(
                        lastLocation.getLatitude(), lastLocation.getLongitude(), nearestMosqueDistance).setValidContinueTime(
                        com.huawei.hms.location.Geofence.GEOFENCE_NEVER_EXPIRE).setConversions(
                        com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION).build());
                builder.createGeofence(new com.huawei.hms.location.Geofence.Builder().setUniqueId("Rb").setRoundArea(
                        preferences.getFloat("geofence_center_lat", (float) lastLocation.getLatitude()),
                        preferences.getFloat("geofence_center_lon", (float) lastLocation.getLongitude()),
                        searchRadius).setValidContinueTime(com.huawei.hms.location.Geofence.GEOFENCE_NEVER_EXPIRE).setConversions(
                        com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION).build());
            }
        } catch (Exception e) {
        }
        if (mosqueHuaweiGeofences.size() > 0) {
            builder.createGeofenceList(mosqueHuaweiGeofences);
        }

        return builder.build();
    }

    /**
     * Arms a 15 s timeout next to any 10 s one already queued; the fetch clears both when it
     * finishes. With no connection no thread starts, so the run only ends when a timeout fires,
     * and message 0 then arms the next server refresh alarm.
     */
    private void fetchMosquesAsync(Location location) {
        // Give up and stop if the mosque search has not finished within 15 seconds
        workHandler.sendEmptyMessageDelayed(0, 15000);
        if (NetworkUtil.hasConnectionOrTv(this)) {
            // The server query runs on its own thread; its result returns to the main thread
            // through message 2.
            new Thread(() -> fetchAndSaveMosques(location)).start();
        }
    }

    private GeofenceRequest buildHuaweiProfileRequest() {
        GeofenceRequest.Builder builder = new GeofenceRequest.Builder();
        builder.setInitConversions(1);

        if (profileHuaweiGeofences.size() > 0) {
            builder.createGeofenceList(profileHuaweiGeofences);
        }
        return builder.build();
    }

    private PendingIntent getProfilePendingIntent() {
        return PendingIntent.getBroadcast(this, 41,
                new Intent(this, ProfileGeofenceReceiver.class),
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * With location turned off, a boot-up run still registers fences without a fix;
     * updateMosqueGeofences then only removes the old mosque fences and stops, since lastLocation
     * is null. Any other run stops after 50 ms.
     */
    private void startLocationUpdates() {
        if (!NetworkUtil.isLocationEnabled(this)) {
            if (isBootUp) {
                setupGeofences();
            } else {
                workHandler.sendEmptyMessageDelayed(0, 50);
            }
            return;
        }

        locationProvider = new LocationProvider(getApplicationContext());
        // Fixes arrive at onLocationReceived; the 10 s timeout below ends the run if none comes,
        // and refreshIfMoved restarts it on each fix.
        locationProvider.requestLocationUpdates(this::onLocationReceived);
        workHandler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * Runs on the thread started by fetchMosquesAsync. Any failure in the query, including a
     * network error, is swallowed before the centre is saved, so the run then ends at the pending
     * timeout with the old cache and centre left in place.
     */
    private void fetchAndSaveMosques(Location location) {
        try {
            // Asks for mosques within searchRadius (10 km) of the fix.
            ArrayList<Cami> mosques = MosqueRepository.getNearbyMosques(
                    getApplicationContext(),
                    searchRadius,
                    location.getLatitude(),
                    location.getLongitude(),
                    true, location,
                    true
            );

            Gson gson = new Gson();
            String jsonData = gson.toJson(mosques);
            // Cache for later use
            try {
                // A write failure is only logged; the centre below is still saved and setup still
                // runs with whatever file is on disk.
                File file = new File(getFilesDir() + "/mosques.json");
                if (file.exists()) {
                    file.delete();
                }
                FileWriter writer = new FileWriter(getFilesDir() + "/mosques.json");
                writer.write(jsonData);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                Log.e(this.getClass().getName(), "Error in Writing: " + e.getLocalizedMessage());
            }
            // The centre is stored as floats; near latitude 41 a float steps by about 0.000004
            // degrees, well under a metre, which does not affect the 7 km check in refreshIfMoved.
            preferences.edit().putFloat("geofence_center_lat", (float) location.getLatitude()).apply();
            preferences.edit().putFloat("geofence_center_lon", (float) location.getLongitude()).apply();

            // removeMessages drops every queued message 0, both the 10 s and the 15 s timeout,
            // before setup is handed to the main thread.
            workHandler.removeMessages(0);
            workHandler.sendEmptyMessage(2);
        } catch (Exception e) {
        }
    }

    /**
     * Callback given to LocationProvider; a null fix is ignored, so the 10 s timeout still
     * applies.
     */
    private void onLocationReceived(Location location) {
        if (location != null) {
            onLocationChanged(location);
        }
    }

    /**
     * Completion callback passed to LocationUpdater in onCreate. sendEmptyMessage only queues
     * message 0, so the calls after it still run; the alarm rearm and the stop happen when the
     * handler processes it. notifyUser then rebuilds the app's alarms.
     */
    private void refreshProfiles() {
        try {
            ((EzanVaktiApplication) getApplication()).notificationHelper.requestUpdate();
        } catch (Exception e) {
        }
        workHandler.removeMessages(0);
        workHandler.sendEmptyMessage(0);
        try {
            ((EzanVaktiApplication) getApplication()).notificationHelper.requestUpdate();
        } catch (Exception e) {
        }
        notifyUser();
    }

    /**
     * Receives the result of every addGeofences call in this class; the first result to arrive
     * disconnects the client and ends the run. isGeofenceSuccess keeps the outcome.
     */
    @Override
    public void onResult(Status result) {
        if (result.isSuccess()) {
            isGeofenceSuccess = true;
        } else {
            isGeofenceSuccess = false;
        }
        googleApiClient.disconnect();
        stopSelfSafely();
    }


    /**
     * Called for each fix. Only region and boot-up runs go on to refresh the mosque data; a
     * gpsupdate run with neither flag set only passes the fix to locationTracker.
     */
    private void onLocationChanged(Location location) {
        lastLocation = location;
        if (isMasjeedRegion || isBootUp) {
            refreshIfMoved(location);
        }
        // locationSettings may already have been made by the gpsupdate branch of onHandleWork;
        // otherwise it is created on the first fix.
        if (locationSettings == null) {
            locationSettings = new PrayerTimesManager(this);
        }
        // The fix goes to locationTracker only while the active city index is 0; that tracker
        // calls refreshProfiles when it is done.
        if (locationSettings.getActiveCityIndex() == 0) {
            locationTracker.updateLocation(location);
        }
    }

    /**
     * Queued timeouts are dropped first so no message 0 runs after the stop. The locationProvider
     * null reset and the isConnected check let this be called more than once per run, as several
     * paths do. stopForeground is called only on Android 8 and above.
     */
    private void stopSelfSafely() {
        try {
            workHandler.removeMessages(0);
            if (locationProvider != null) {
                try {
                    locationProvider.stopUpdates();
                } catch (Exception e) {
                }
                locationProvider = null;
            }
            if (googleApiClient != null && googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * locationSettings is created on demand in onLocationChanged or replaced in the gpsupdate
     * branch; locationTracker is built once in onCreate.
     */
    public PrayerTimesManager locationSettings;
    public LocationUpdater locationTracker;

    /**
     * Runs on JobIntentService's worker thread. Steps posted to workHandler therefore run later on
     * the main thread, and most paths return here before the fences are in place.
     */
    @Override
    public void onHandleWork(Intent intent) {
        // Preferences are reloaded on each intent, before any other step reads them.
        preferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        notificationText = "Profiling..";
        // An intent without an action only stops the service, through message 99, which does not
        // arm the server alarm.
        if (intent.getAction() == null) {
            workHandler.sendEmptyMessage(99);
            return;
        }
        // Server refresh: isServerRegion makes refreshIfMoved fetch from the server even when the
        // cache is close. With "iscamisessiz" off it stops through 99, so no further server
        // refresh alarm is armed.
        if (intent.getAction().equals("com.draverio.ezanvakti.masjeed_region_server")) {
            notificationText = getString(R.string.profile_region_update);
            if (preferences.getBoolean("iscamisessiz", false)) {
                isMasjeedRegion = true;
                isServerRegion = true;
                isGpsUpdate = false;
                startLocationUpdates();
            } else {
                workHandler.sendEmptyMessage(99);
            }
        } else if (intent.getAction().equals("com.draverio.ezanvakti.masjeed_region")) {
            notificationText = getString(R.string.profile_region_update);
            if (preferences.getBoolean("iscamisessiz", false)) {
                isMasjeedRegion = true;
                isServerRegion = false;
                isGpsUpdate = false;
                startLocationUpdates();
            } else {
                workHandler.sendEmptyMessage(99);
            }
        } else if (intent.getAction().equals("com.draverio.ezanvakti.bootup")) {
            notificationText = "Profiling..";
            isBootUp = true;
            isGpsUpdate = false;
            if (preferences.getBoolean("iscamisessiz", false)) {
                startLocationUpdates();
            } else {
                setupGeofences();
            }
        } else if (intent.getAction().equals("com.draverio.ezanvakti.profil_listesi_degisti")) {
            notificationText = "Profiling..";
            isGpsUpdate = false;
            setupGeofences();
        } else if (intent.getAction().equals("com.draverio.ezanvakti.gpsupdate")) {
            notificationText = "GPS mode: Setting up for your new location.";
            locationSettings = new PrayerTimesManager(getApplicationContext());
            try {
                // The application field holds the time of the next planned GPS update; if reading
                // it fails, gpsUpdateTime keeps its earlier value.
                gpsUpdateTime = ((EzanVaktiApplication) getApplicationContext()).timestamp;
            } catch (Exception e) {
            }
            // Proceeds only when the active city index is 0 and the planned time has passed. For
            // example, after an update at 10:00 the timestamp below becomes 12:00, so a gpsupdate
            // at 11:00 takes the else branch and stops after 50 ms.
            if (locationSettings.getActiveCityIndex() == 0 && gpsUpdateTime <= new Date().getTime()) {
                isGpsUpdate = true;
                startLocationUpdates();
                try {

                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent ins = new Intent("com.draverio.ezanvakti.GPS_UPDATE");
                    ins.setClass(this, AlarmReceiver.class);
                    PendingIntent gpsUpd = PendingIntent.getBroadcast(this, 30, ins,
                            Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                    // The pending GPS_UPDATE alarm (request code 30) is cancelled before a new one
                    // is set 120 minutes ahead, so at most one is pending.
                    alarmManager.cancel(gpsUpd);
                    if (locationSettings.getActiveCityIndex() == 0 && new Date().getTime() > gpsUpdateTime) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, 120);
                        if (preferences.getBoolean("isusealarm", true)) {
                            // With "isusealarm" on (the default) an alarm clock entry is used;
                            // otherwise setAndAllowWhileIdle with RTC, which does not wake the
                            // device.
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), gpsUpd), gpsUpd);
                        } else {
                            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, calendar.getTimeInMillis(), gpsUpd);
                        }
                        ((EzanVaktiApplication) getApplicationContext()).timestamp = calendar.getTimeInMillis();
                    }
                } catch (Exception e) {
                }
            } else {
                // Nothing to do: stop after 50 ms through message 0, which also arms the next
                // server refresh alarm.
                workHandler.sendEmptyMessageDelayed(0, 50);
            }
        }
    }

    /**
     * Play services call this after connect(); the Huawei path in setupGeofences calls it directly
     * with a null bundle. A boot-up run refreshes mosque fences only when "iscamisessiz" is on,
     * then profile fences; a region run refreshes only mosque fences; any other run only profile
     * fences.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (isBootUp) {
            if (preferences.getBoolean("iscamisessiz", false)) {
                updateMosqueGeofences();
            }
            updateProfileGeofences();
        } else if (isMasjeedRegion) {
            updateMosqueGeofences();
        } else {
            updateProfileGeofences();
        }
        // The Huawei calls give no result back to this class, so without Play services the run
        // ends right after they are issued.
        if (!hasPlayServices) {
            stopSelfSafely();
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        Log.e(getPackageName(), "Connection to Google Play services failed with error code " + errorCode);
        stopSelfSafely();
    }


    @Override
    public void onConnectionSuspended(int i) {
        stopSelfSafely();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both checks are made once per instance. When both services exist, the update methods use
        // Play services, though the loaders still build both lists.
        hasPlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        hasHuaweiServices = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this) == com.huawei.hms.api.ConnectionResult.SUCCESS;
        EzanProfileService self = this;
        // LocationUpdater gets its own PrayerTimesManager and calls refreshProfiles when it
        // finishes.
        locationTracker = new LocationUpdater(this, new PrayerTimesManager(this), () -> self.refreshProfiles());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With Play services, a null client means setupGeofences did not run, so the run stops. An
     * unconnected client is connected and the method returns; onConnected then calls it again.
     */
    public void updateMosqueGeofences() {
        if (hasPlayServices) {
            if (googleApiClient == null) {
                stopSelfSafely();
                return;
            }
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
                return;
            }
            try {
                // Old mosque fences are removed before the check below, so with the setting off or
                // no fix the fences are cleared rather than left in place.
                LocationServices.GeofencingApi.removeGeofences(this.googleApiClient, getMosquePendingIntent());
            } catch (Exception e) {
                Log.e("Servis", e.toString());
            }
            if (!preferences.getBoolean("iscamisessiz", false) || lastLocation == null) {
                stopSelfSafely();
                return;
            }
            try {
                // addGeofences requires fine location permission; without it the run stops with
                // the old fences already removed.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    stopSelfSafely();
                    return;
                }
                PendingResult<Status> b = LocationServices.GeofencingApi.addGeofences(this.googleApiClient,
                        buildMosqueGeofencingRequest(), getMosquePendingIntent());
                b.setResultCallback(this);
            } catch (Exception e) {
                Log.e("Servis", e.toString());
            }
        } else if (hasHuaweiServices) {
            // hmsGeofenceService is set by setupGeofences just before its direct call to
            // onConnected.
            hmsGeofenceService.deleteGeofenceList(getMosquePendingIntent());
            if (!preferences.getBoolean("iscamisessiz", false) || lastLocation == null) {
                stopSelfSafely();
                return;
            }
            hmsGeofenceService.createGeofenceList(buildHuaweiMosqueRequest(),
                    getMosquePendingIntent());
        }
    }

    /**
     * Same flow as updateMosqueGeofences for the profile fences, with request code 41. An empty
     * list, for example when all profiles are inactive, leaves the old profile fences removed and
     * stops.
     */
    public void updateProfileGeofences() {
        if (hasPlayServices) {
            if (googleApiClient == null) {
                stopSelfSafely();
                return;
            }
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
                return;
            }
            try {
                LocationServices.GeofencingApi.removeGeofences(this.googleApiClient, getProfilePendingIntent());
            } catch (Exception e) {
                Log.e("Servis", e.toString());
            }
            if (profileGeofences.size() < 1) {
                stopSelfSafely();
                return;
            }
            try {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    stopSelfSafely();
                    return;
                }
                PendingResult<Status> b = LocationServices.GeofencingApi.addGeofences(this.googleApiClient,
                        buildProfileGeofencingRequest(), getProfilePendingIntent());
                b.setResultCallback(this);
            } catch (Exception e) {
                Log.e("Servis", e.toString());
            }
        } else if (hasHuaweiServices) {
            hmsGeofenceService.deleteGeofenceList(getProfilePendingIntent());
            if (profileHuaweiGeofences.size() < 1) {
                stopSelfSafely();
                return;
            }
            hmsGeofenceService.createGeofenceList(buildHuaweiProfileRequest(), getProfilePendingIntent());
        }
    }


    private void notifyUser() {
        new AlarmScheduler().refreshAlarms(this, false);
    }

    /**
     * Rebuilds the mosque fence lists from the cached mosques.json. Distances are recomputed from
     * lastLocation instead of the fix used at fetch time, and the list is sorted by distance
     * before the nearest maxMosques are taken. A missing file, a parse failure or a null
     * lastLocation ends in the catch before the lists are replaced, so they keep their earlier
     * value, which is null in a new instance.
     */
    private void loadMosquesFromFile() {
        Gson gson = new Gson();
        String jsonData = "";
        try {
            File file = new File(getFilesDir() + "/mosques.json");
            FileInputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            jsonData = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<ArrayList<Cami>>() {
            }.getType();
            ArrayList<Cami> mosques = gson.fromJson(jsonData, listType);
            LatLng loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            for (int i = 0; i < mosques.size(); i++) {
                mosques.get(i).setMesafe(MosqueRepository.distanceMeters(new LatLng(mosques.get(i).getLat(),
                        mosques.get(i).getLon()), loc));
            }

            Collections.sort(mosques, MosqueRepository.byDistance);
            mosqueGeofences = new ArrayList<>();
            mosqueHuaweiGeofences = new ArrayList<>();
            // Each fence gets the id "M_" plus the mosque's fsid, an 80 m radius, and fires on
            // both entry and exit.
            for (int i = 0; i < Math.min(mosques.size(), maxMosques); i++) {
                if (hasPlayServices) {
                    mosqueGeofences.add(new Geofence.Builder().setRequestId("M_" + mosques.get(i).getFsid()).setCircularRegion(
                            mosques.get(i).getLat(), mosques.get(i).getLon(), defaultRadius)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
                }
                if (hasHuaweiServices) {
                    mosqueHuaweiGeofences.add(
                            new com.huawei.hms.location.Geofence.Builder().setUniqueId("M_" + mosques.get(i).getFsid())
                                    .setRoundArea(mosques.get(i).getLat(), mosques.get(i).getLon(), defaultRadius)
                                    .setValidContinueTime(com.huawei.hms.location.Geofence.GEOFENCE_NEVER_EXPIRE)
                                    .setConversions(
                                            com.huawei.hms.location.Geofence.ENTER_GEOFENCE_CONVERSION |
                                                    com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION)
                                    .build());
                }

                // Each pass overwrites the value, so after the ascending sort it ends as the
                // distance of the farthest mosque taken, minus 100. For example, with mosques at
                // 300, 900 and 2000 m it ends at 1900. A distance under 100 gives a negative
                // result, which becomes 100: 40 m gives -60, then 100.
                nearestMosqueDistance = ((int) mosques.get(i).getMesafe()) - 100;
                if (nearestMosqueDistance < 0) {
                    nearestMosqueDistance = 100;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Profiles are numbered 1 to "sonprofilid" in preferences, and a missing "isactive" key counts
     * as active. For example, with "sonprofilid" 3 and profile 2 inactive, fences "1" and "3" are
     * built. A stored radius of 0 or a missing one uses defaultRadius (80 m), and missing
     * coordinates read as 0.
     */
    private void loadProfileGeofences() {
        profileGeofences = new ArrayList<>();
        profileHuaweiGeofences = new ArrayList<>();
        for (int i = 0, n = preferences.getInt("sonprofilid", 0); i < n; i++) {
            if (preferences.getBoolean("profile" + (i + 1) + "isactive", true)) {
                if (hasPlayServices) {
                    profileGeofences.add(new Geofence.Builder().setRequestId("" + (i + 1)).setCircularRegion(
                            preferences.getFloat("profile" + (i + 1) + "lat", 0f),
                            preferences.getFloat("profile" + (i + 1) + "lon", 0f),
                            preferences.getInt("profile" + (i + 1) + "radius", 0) == 0 ? defaultRadius :
                                    preferences.getInt("profile" + (i + 1) + "radius", 0))
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
                }
                if (hasHuaweiServices) {
                    profileHuaweiGeofences.add(new com.huawei.hms.location.Geofence.Builder().setUniqueId("" + (i + 1)).setRoundArea(
                            preferences.getFloat("profile" + (i + 1) + "lat", 0f),
                            preferences.getFloat("profile" + (i + 1) + "lon", 0f),
                            preferences.getInt("profile" + (i + 1) + "radius", 0) == 0 ? defaultRadius :
                                    preferences.getInt("profile" + (i + 1) + "radius", 0))
                            .setValidContinueTime(com.huawei.hms.location.Geofence.GEOFENCE_NEVER_EXPIRE)
                            .setConversions(
                                    com.huawei.hms.location.Geofence.ENTER_GEOFENCE_CONVERSION |
                                            com.huawei.hms.location.Geofence.EXIT_GEOFENCE_CONVERSION)
                            .build());
                }
            }
        }
    }

    /*
     * Registers the geofences through Google Play services, or through Huawei services
     * when Play services are not available.
     */
    private void setupGeofences() {
        // Mosque fences are rebuilt only on region, server or boot-up runs with "iscamisessiz" on;
        // a profile-list change keeps mosqueGeofences as it was.
        if ((isMasjeedRegion || isBootUp || isServerRegion) && preferences.getBoolean("iscamisessiz", false)) {
            loadMosquesFromFile();
        }

        loadProfileGeofences();

        if (hasPlayServices) {
            // A profile-list change stops here before connecting only when no profile was ever
            // made. With profiles but none active it connects, so the earlier fences are removed.
            if (preferences.getInt("sonprofilid", 0) <= 0 && !isMasjeedRegion && !isBootUp && !isServerRegion) {
                // Stops after 50 ms through message 0, which also arms the next server refresh
                // alarm.
                workHandler.sendEmptyMessageDelayed(0, 50);
                return;
            }

            // A new client is built on each call, and its callbacks lead to onConnected,
            // onConnectionFailed or onConnectionSuspended.
            this.googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
        } else if (hasHuaweiServices) {
            if (preferences.getInt("sonprofilid", 0) <= 0 && !isMasjeedRegion && !isBootUp && !isServerRegion) {
                workHandler.sendEmptyMessageDelayed(0, 50);
                return;
            }

            // Huawei has no connect step, so onConnected is called directly here.
            hmsGeofenceService = com.huawei.hms.location.LocationServices.getGeofenceService(this);
            onConnected(null);
        }
    }

    /**
     * Called on every fix during region and boot-up runs. Each call resets the timeout to 10 s, so
     * the run lasts while fixes keep coming.
     */
    private void refreshIfMoved(Location location) {
        workHandler.removeMessages(0);
        workHandler.sendEmptyMessageDelayed(0, 10000);
        File mosquesFile = new File(getFilesDir() + "/mosques.json");
        // A server refresh run always fetches; so does any run while no cache file exists.
        if (!mosquesFile.exists() || isServerRegion) {
            fetchMosquesAsync(location);
            return;
        }
        if (mosquesFile.exists()) {
            // The cache is reused while the fix is under 7 km from the saved centre; for example,
            // 6.5 km away reuses it and 8 km away fetches again. With no saved centre the check
            // measures from latitude and longitude 0, so it always fetches.
            if (MosqueRepository.distanceMeters(new LatLng(preferences.getFloat("geofence_center_lat", 0f),
                    preferences.getFloat("geofence_center_lon", 0f)), new LatLng(location.getLatitude(), location.getLongitude())) < 7000) {
                workHandler.sendEmptyMessage(2);
                return;
            }
            fetchMosquesAsync(location);
        } else {
            workHandler.sendEmptyMessage(2);
        }
    }
}
