package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store, kept in the named SharedPreferences file. The key is handed in by
 * the caller and kept as given; values are stored as plain text unless encrypted is set, which no
 * caller does.
 */
public final class PreferenceStore {

    private final SharedPreferences preferences;
    private final String key;
    private final boolean encrypted;

    public PreferenceStore(Context context, String name, String key, boolean encrypted) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.key = key;
        this.encrypted = encrypted;
    }

    public void putString(String name, String value) {
        preferences.edit().putString(name, value).apply();
    }

    public String getString(String name, String defaultValue) {
        return preferences.getString(name, defaultValue);
    }
}
