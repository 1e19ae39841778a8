/*
 * Receives geofencing events as queued work, turns each enter, exit or dwell transition into
 * stored state and an API report, and ignores error events and other transition types. The
 * constructor pulls the API, utils, location and data managers from the Zennenix component, so the
 * SDK component must exist before the service is created. onHandleWork reads the stored
 * SuperGeofence map, rewrites the transition of each triggered geofence it already knows (except
 * on dwell), and saves the map. It then sends the triggered request ids, the transition name and a
 * location built from the triggering fix. Companion.enqueueWork is the entry point that schedules
 * this work under one fixed job id.
 */
package com.zennenix.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.R;
import com.zennenix.sdk.core.service.models.ZennenixGeofence;
import com.zennenix.sdk.core.service.models.SuperGeofence;
import com.zennenix.sdk.core.zz.ZennenixApiManager;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import com.zennenix.sdk.core.zz.ZennenixLocationManager;
import com.zennenix.sdk.core.zz.ZennenixUtils;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.zennenix.sdk.core.zz.DataManager;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.Unit;
import com.zennenix.sdk.core.zz.Injector;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.zennenix.sdk.core.zz.TagInitializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofenceTransitionsJobIntentService extends JobIntentService {
    public static final Companion Companion;
    /**
     * Holds the reflected TAG property at index 0; the static initializer fills it before getTAG
     * can be called.
     */
    public static final KProperty[] $$delegatedProperties;
    /**
     * TagInitializer builds the tag on the first getTAG call, and the same value is returned
     * afterwards.
     */
    public final Lazy TAG$delegate = LazyKt.lazy(TagInitializer.INSTANCE);
    /**
     * The four manager fields are set only by Injector in the constructor, and onHandleWork uses
     * each of them.
     */
    public ZennenixApiManager zennenixApiManager;
    public ZennenixLocationManager zennenixLocationManager;
    public DataManager zennenixDataManager;
    public ZennenixUtils zennenixUtils;

    /**
     * Maps a Geofence transition constant to the name sent to the API; for example
     * GEOFENCE_TRANSITION_DWELL gives "dwell", and a value such as 3 gives "unknown".
     */
    public final String describeTransition(int transitionType) {
        return transitionType != Geofence.GEOFENCE_TRANSITION_ENTER ? transitionType != Geofence.GEOFENCE_TRANSITION_EXIT ? transitionType != Geofence.GEOFENCE_TRANSITION_DWELL ? "unknown" : "dwell" : "exit" : "enter";
    }

    public final String getTAG() {
        Lazy lazy = this.TAG$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (String) lazy.getValue();
    }

    /**
     * Zennenix must already hold a component, because every dependency is taken from it here. A null
     * from any getter fails the precondition check before it is injected.
     */
    public GeofenceTransitionsJobIntentService() {
        // The cast throws ClassCastException if the component is not a DaggerBaseComponent, and a
        // null component fails on the field access below.
        DaggerBaseComponent component = (DaggerBaseComponent) Zennenix.INSTANCE.getComponent$ezanvakti();
        ZennenixApiManager apiManager = component.applicationComponent.zennenixApiManager();
        Intrinsics.checkNotNull(apiManager, "Cannot return null from a non-@Nullable component method");
        Injector.injectZennenixApiManager(this, apiManager);
        ZennenixUtils utils = component.applicationComponent.zennenixUtils();
        Intrinsics.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
        Injector.injectZennenixUtils(this, utils);
        ZennenixLocationManager locationManager = component.applicationComponent.zennenixLocationManager();
        Intrinsics.checkNotNull(locationManager, "Cannot return null from a non-@Nullable component method");
        Injector.injectZennenixLocationManager(this, locationManager);
        DataManager dataManager = component.applicationComponent.zennenixDataManager();
        Intrinsics.checkNotNull(dataManager, "Cannot return null from a non-@Nullable component method");
        Injector.injectZennenixDataManager(this, dataManager);
    }

    static {
        // The reference names TAG with getter signature getTAG()Ljava/lang/String;, so getTAG can
        // read $$delegatedProperties[0] for any instance.
        PropertyReference1Impl propertyReference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeofenceTransitionsJobIntentService.class), "TAG", "getTAG()Ljava/lang/String;");
        Reflection.property1(propertyReference);
        $$delegatedProperties = new KProperty[]{propertyReference};
        Companion = new Companion(null);
    }

    @Override
    public void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On an error event each known status code selects its string resource and any other code
        // selects the unknown-error one; the method then returns without reading or saving
        // geofences or calling the API.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            String errorMessage;
            Resources resources = getResources();
            switch (errorCode) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    errorMessage = resources.getString(R.string.geofence_not_available);
                    break;

                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    errorMessage = resources.getString(R.string.geofence_too_many_geofences);
                    break;

                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    errorMessage = resources.getString(R.string.geofence_too_many_pending_intents);
                    break;

                default:
                    errorMessage = resources.getString(R.string.unknown_geofence_error);
                    break;
            }
            getTAG();
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Only these three transitions are handled; any other value goes to the invalid-type
        // branch at the end.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            String transition = describeTransition(geofenceTransition);
            List<String> requestIds = new ArrayList<>();
            for (Geofence geofence : triggeringGeofences) {
                requestIds.add(geofence.getRequestId());
            }
            // With an enter transition and request ids "a" and "b", the label built here becomes
            // "enter: a, b".
            String label = TextUtils.join(", ", requestIds);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(transition);
            stringBuilder.append(": ");
            stringBuilder.append(label);
            label = stringBuilder.toString();
            // This name, not the label, is what goes to the API call below.
            String describeTransition = describeTransition(geofenceTransition);
            try {
                List<String> triggeredIds = new ArrayList<>();
                // Changes are made on this local map and written back as a whole by
                // saveSuperGeofences below.
                Map<String, SuperGeofence> storedGeofences = new LinkedHashMap<>();
                storedGeofences.putAll(this.zennenixDataManager.getSuperGeofences());
                for (Geofence geofence : triggeringGeofences) {
                    triggeredIds.add(geofence.getRequestId());
                    // Dwell transitions do not replace the stored transition state
                    if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_DWELL) {
                        // A request id that is not already stored gets no entry, but it is still
                        // in triggeredIds and is still reported.
                        if (storedGeofences.containsKey(geofence.getRequestId())) {
                            String storedId = geofence.getRequestId();
                            ZennenixGeofence zennenixGeofence = storedGeofences.get(geofence.getRequestId()).getZennenixGeofence();
                            // Replaces the stored entry with a new SuperGeofence carrying the new
                            // transition and the same ZennenixGeofence.
                            storedGeofences.put(storedId, new SuperGeofence(geofenceTransition, zennenixGeofence));
                        }
                    }
                }
                // The map is saved before the API call, so the updated transitions stay stored
                // even if building the location or sending throws.
                this.zennenixDataManager.saveSuperGeofences(storedGeofences);
                // triggeredIds has one entry per triggering geofence, so it is empty only when the
                // event listed none.
                if (!triggeredIds.isEmpty()) {
                    Location triggeringLocation = geofencingEvent.getTriggeringLocation();
                    // The float accuracy is widened to double, and the fix time is formatted by
                    // ZennenixUtils.
                    com.zennenix.sdk.core.service.models.Location location = new com.zennenix.sdk.core.service.models.Location(triggeringLocation.getAltitude(), this.zennenixLocationManager.getLocationMode(), (double) triggeringLocation.getAccuracy(), triggeringLocation.getLatitude(), this.zennenixUtils.formatTimestamp(triggeringLocation.getTime()), triggeringLocation.getLongitude(), this.zennenixLocationManager.getLocationFlag());
                    this.zennenixApiManager.sendGeofenceTransition(triggeredIds, describeTransition, location);
                }
            } catch (Exception e) {
                getTAG();
                e.printStackTrace();
                Unit.INSTANCE.toString();
            }
            getTAG();
            return;
        }
        getTAG();
        getString(R.string.geofence_transition_invalid_type, Integer.valueOf(geofenceTransition));
    }

    public static final class Companion {
        /**
         * JobIntentService expects the same job id on every enqueue for one service class, so this
         * value stays fixed.
         */
        private static final int JOB_ID = 573;

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * The intent given here is the one later handed to onHandleWork and parsed as a
         * GeofencingEvent.
         */
        public final void enqueueWork(Context context, Intent intent) {
            JobIntentService.enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
        }
    }
}
