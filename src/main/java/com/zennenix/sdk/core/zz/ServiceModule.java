package com.zennenix.sdk.core.zz;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.app.Application;

/**
 * Provides the SDK's services: its Gson, its preference store and its SDK manager.
 */
public final class ServiceModule {

    /** The SharedPreferences file of the SDK; the same name that Zennenix.rebuildDependencyManager opens. */
    public static final String PREFERENCES_NAME = "zennenix-shared_preferences";

    public Gson provideGson() {
        return new GsonBuilder().setLenient().serializeNulls().disableHtmlEscaping().create();
    }

    public PreferenceStore providePreferenceStore(Application application) {
        return new PreferenceStore(application, PREFERENCES_NAME, null, false);
    }

    public SdkManager provideSdkManager(Application application, com.zennenix.sdk.core.models.SdkConfiguration configuration) {
        return new SdkManager(application, configuration);
    }
}
