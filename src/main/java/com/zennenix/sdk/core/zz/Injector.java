/*
 * Each static method writes one dependency into the matching public field of the given
 * GeofenceTransitionsJobIntentService instance. It overwrites any value already there, and nothing
 * is checked, so a null argument is stored as null.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.utils.GeofenceTransitionsJobIntentService;

/**
 * Sets the dependencies of GeofenceTransitionsJobIntentService.
 */
public final class Injector {
    /**
     * The private constructor means only the static methods are used.
     */
    private Injector() {
    }

    public static void injectZennenixApiManager(GeofenceTransitionsJobIntentService service, ZennenixApiManager apiManager) {
        service.zennenixApiManager = apiManager;
    }

    public static void injectZennenixUtils(GeofenceTransitionsJobIntentService service, ZennenixUtils utils) {
        service.zennenixUtils = utils;
    }

    public static void injectZennenixLocationManager(GeofenceTransitionsJobIntentService service, ZennenixLocationManager locationManager) {
        service.zennenixLocationManager = locationManager;
    }

    public static void injectZennenixDataManager(GeofenceTransitionsJobIntentService service, DataManager dataManager) {
        service.zennenixDataManager = dataManager;
    }
}
