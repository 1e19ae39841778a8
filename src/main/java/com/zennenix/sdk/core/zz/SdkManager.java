package com.zennenix.sdk.core.zz;

import android.app.Application;
import android.util.Log;

import com.zennenix.sdk.core.models.ApplicationUser;
import com.zennenix.sdk.core.models.OnSdkStartCompleted;
import com.zennenix.sdk.core.models.SdkConfiguration;
import com.zennenix.sdk.core.models.SdkStartState;

/**
 * Starts and stops the SDK for a configuration. With no campaign service to reach, a started SDK holds no
 * campaigns, so nothing is shown.
 */
public final class SdkManager {

    private static final String TAG = "SdkManager";

    private final Application application;
    private final SdkConfiguration configuration;

    public SdkManager(Application application, SdkConfiguration configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    /**
     * Starts the SDK with the app's secret key. Without a key, or with ads disabled in the
     * configuration, the SDK stays stopped; the callback, when given, hears how the start ended.
     */
    public void start(String secretKey, ApplicationUser applicationUser, String source, OnSdkStartCompleted callback) {
        SdkStartState state;
        if (secretKey == null || secretKey.isEmpty()) {
            state = SdkStartState.MISSING_SECRET_KEY;
        } else if (!configuration.getAdsEnabled()) {
            state = SdkStartState.ADS_DISABLED;
        } else {
            state = SdkStartState.STARTED;
        }
        Log.i(TAG, "start (" + source + "): " + state);
        if (callback != null) {
            callback.handle(state);
        }
    }

    public void stop() {
        Log.i(TAG, "stop");
    }
}
