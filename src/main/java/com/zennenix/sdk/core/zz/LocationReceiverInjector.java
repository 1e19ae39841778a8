/*
 * Writes the location manager and the utils into the matching fields of a
 * LocationUpdatesBroadcastReceiver instance, one static method per field. Values are stored as
 * given, null included, and replace earlier ones.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.broadcasts.LocationUpdatesBroadcastReceiver;

/**
 * Sets the dependencies of LocationUpdatesBroadcastReceiver.
 */
public final class LocationReceiverInjector {
    private LocationReceiverInjector() {
    }

    public static void injectZennenixLocationManager(LocationUpdatesBroadcastReceiver receiver, ZennenixLocationManager locationManager) {
        receiver.zennenixLocationManager = locationManager;
    }

    public static void injectZennenixUtils(LocationUpdatesBroadcastReceiver receiver, ZennenixUtils utils) {
        receiver.zennenixUtils = utils;
    }
}
