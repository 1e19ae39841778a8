/*
 * Static helpers read an InitResponse and turn its optional fields into plain booleans. One helper
 * reports whether the geofence list is present and non-empty; the others read a nullable per-event
 * Boolean flag for location updates, beacons, geofences, activity transitions, GSM, Wi-Fi or
 * Bluetooth devices. Each flag helper treats a missing (null) flag as enabled, so an event type
 * counts as off only when the response explicitly carries false. Every helper first passes its
 * receiver to Intrinsics.checkNotNullParameter, which throws when the response itself is null.
 */
package com.zennenix.sdk.core.service.models.responses;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class InitResponseKt {
    /**
     * Returns false both for a null list and for an empty list, so callers do not have to tell
     * those two cases apart.
     */
    public static final boolean hasGeofenceList(InitResponse $this$hasGeofenceList) {
        Intrinsics.checkNotNullParameter($this$hasGeofenceList, "$this$hasGeofenceList");

        Collection<?> collection = $this$hasGeofenceList.getGeofenceList();
        return !(collection == null 
            || collection.isEmpty());
    }

    /**
     * The default of true means an older or partial response that omits this flag leaves location
     * update events switched on.
     */
    public static final boolean isLocationUpdateEventEnabled(InitResponse $this$isLocationUpdateEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isLocationUpdateEventEnabled, "$this$isLocationUpdateEventEnabled");

        Boolean locationUpdateEventEnabled = $this$isLocationUpdateEventEnabled.getLocationUpdateEventEnabled();
        // Example: a response with null here yields true, Boolean.TRUE yields true and
        // Boolean.FALSE yields false; the other flag helpers below follow exactly the same rule.
        return locationUpdateEventEnabled != null ? locationUpdateEventEnabled.booleanValue() : true;
    }

    public static final boolean isBeaconEventEnabled(InitResponse $this$isBeaconEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isBeaconEventEnabled, "$this$isBeaconEventEnabled");
        
        Boolean beaconEventEnabled = $this$isBeaconEventEnabled.getBeaconEventEnabled();
        return beaconEventEnabled != null ? beaconEventEnabled.booleanValue() : true;
    }

    public static final boolean isGeofenceEventEnabled(InitResponse $this$isGeofenceEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isGeofenceEventEnabled, "$this$isGeofenceEventEnabled");

        Boolean geofenceEventEnabled = $this$isGeofenceEventEnabled.getGeofenceEventEnabled();
        return geofenceEventEnabled != null ? geofenceEventEnabled.booleanValue() : true;
    }

    public static final boolean isActivityTransitionEventEnabled(InitResponse $this$isActivityTransitionEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isActivityTransitionEventEnabled, "$this$isActivityTransitionEventEnabled");

        Boolean activityTransitionEventEnabled = $this$isActivityTransitionEventEnabled.getActivityTransitionEventEnabled();
        return activityTransitionEventEnabled != null ? activityTransitionEventEnabled.booleanValue() : true;
    }

    public static final boolean isGsmEventEnabled(InitResponse $this$isGsmEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isGsmEventEnabled, "$this$isGsmEventEnabled");

        Boolean isGsmEventEnabled = $this$isGsmEventEnabled.getGsmEventEnabled();
        return isGsmEventEnabled != null ? isGsmEventEnabled.booleanValue() : true;
    }

    public static final boolean isWifiEventEnabled(InitResponse $this$isWifiEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isWifiEventEnabled, "$this$isWifiEventEnabled");

        Boolean wifiEventEnabled = $this$isWifiEventEnabled.getWifiEventEnabled();
        return wifiEventEnabled != null ? wifiEventEnabled.booleanValue() : true;
    }

    public static final boolean isBluetoothDeviceEventEnabled(
        InitResponse $this$isBluetoothDeviceEventEnabled) {
        Intrinsics.checkNotNullParameter($this$isBluetoothDeviceEventEnabled, "$this$isBluetoothDeviceEventEnabled");

        Boolean bluetoothDeviceEventEnabled = $this$isBluetoothDeviceEventEnabled.getBluetoothDeviceEventEnabled();
        return bluetoothDeviceEventEnabled != null ? bluetoothDeviceEventEnabled.booleanValue() : true;
    }
}
