/*
 * Reads and writes the SDK's whole geofence map as one JSON string under a single preference key,
 * using the injected Gson both ways. Each save replaces the entire stored map, so a caller reads
 * the map, changes it and writes all of it back.
 */
package com.zennenix.sdk.core.zz;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennenix.sdk.core.service.models.SuperGeofence;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's stored state: the geofences it tracks, by request id, kept as JSON in its preference
 * store.
 */
public final class DataManager {

    public static final String KEY_SUPER_GEOFENCES = "Zennenix:super_geofences";

    private final PreferenceStore preferenceStore;
    private final Gson gson;

    public DataManager(PreferenceStore preferenceStore, Gson gson) {
        this.preferenceStore = preferenceStore;
        this.gson = gson;
    }

    public Map<String, SuperGeofence> getSuperGeofences() {
        String json = preferenceStore.getString(KEY_SUPER_GEOFENCES, "");
        // With nothing stored yet, the call returns a fresh, empty, mutable map and skips parsing.
        if (json == null || json.isEmpty()) {
            return new LinkedHashMap<>();
        }
        // The anonymous TypeToken keeps the generic types, so Gson builds a LinkedHashMap of
        // SuperGeofence values that keeps the stored key order.
        Type type = new TypeToken<LinkedHashMap<String, SuperGeofence>>() {}.getType();
        Map<String, SuperGeofence> geofences = gson.fromJson(json, type);
        return geofences == null ? new LinkedHashMap<>() : geofences;
    }

    public void saveSuperGeofences(Map<String, SuperGeofence> geofences) {
        preferenceStore.putString(KEY_SUPER_GEOFENCES, gson.toJson(geofences));
    }
}
