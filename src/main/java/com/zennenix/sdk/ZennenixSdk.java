/*
 * Static entry point that forwards configuration, the start overloads, restart, stop,
 * notification-intent checks, permission results, and the listener and ads-flag accessors to the
 * Zennenix singleton. Methods with object parameters, apart from the listener setters, reject null
 * through Intrinsics.checkNotNull before delegating. The start overloads therefore differ only in
 * which of user and callback reach Zennenix as null. No state is kept in this class, and it checks
 * no call order between configure, start, restart and stop.
 */
package com.zennenix.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.models.ApplicationUser;
import com.zennenix.sdk.core.models.OnCampaignDisplayed;
import com.zennenix.sdk.core.models.OnCampaignNotificationReceived;
import com.zennenix.sdk.core.models.OnSdkStartCompleted;
import com.zennenix.sdk.core.models.SdkConfiguration;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ZennenixSdk {

    public static final ZennenixSdk INSTANCE = new ZennenixSdk();

    /**
     * Passes only the application, so unlike the two-argument form no SdkConfiguration reaches
     * Zennenix.
     */
    public static void configure(final Application application) {
        Intrinsics.checkNotNull(application, "application");
        Zennenix.INSTANCE.configure(application);
    }

    /**
     * Both arguments must be non-null; configuration is passed on to Zennenix as given.
     */
    public static void configure(
            final Application application,
            final SdkConfiguration configuration) {
        Intrinsics.checkNotNull(application, "application");
        Intrinsics.checkNotNull(configuration, "configuration");
        Zennenix.INSTANCE.configure(application, configuration);
    }

    /**
     * Starts with neither user nor callback; both reach Zennenix as null.
     */
    public static void start() {
        Zennenix.INSTANCE.start(null, null);
    }

    /**
     * Requires a user but sends the callback as null; use the two-argument form to receive a
     * completion callback.
     */
    public static void start(final ApplicationUser applicationUser) {
        Intrinsics.checkNotNull(applicationUser, "applicationUser");
        Zennenix.INSTANCE.start(applicationUser, null);
    }

    public static void start(
            final ApplicationUser applicationUser,
            final OnSdkStartCompleted callback) {
        Intrinsics.checkNotNull(applicationUser, "applicationUser");
        Intrinsics.checkNotNull(callback, "callback");
        Zennenix.INSTANCE.start(applicationUser, callback);
    }

    /**
     * Starts without a user, passing null for it, while the callback itself must be non-null.
     */
    public static void start(final OnSdkStartCompleted callback) {
        Intrinsics.checkNotNull(callback, "callback");
        Zennenix.INSTANCE.start(null, callback);
    }

    /**
     * Takes no user or callback, unlike the start overloads.
     */
    public static void restart() {
        Zennenix.INSTANCE.restart();
    }

    public static void stop() {
        Zennenix.INSTANCE.stop();
    }

    /**
     * Throws before delegating when intent is null, so callers must handle a missing intent
     * themselves.
     */
    public static boolean isZennenixNotificationIntent(final Intent intent) {
        Intrinsics.checkNotNull(intent, "intent");
        return Zennenix.INSTANCE.isZennenixNotificationIntent(intent);
    }

    /**
     * Scans permissions for ACCESS_FINE_LOCATION and notifies Zennenix for each granted match.
     * requestCode is ignored, so results from any request reach this check. For example,
     * permissions {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION} with grantResults {GRANTED,
     * DENIED} makes no call, because index 1 is denied.
     */
    public static void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {

        Intrinsics.checkNotNull(permissions, "permissions");
        Intrinsics.checkNotNull(grantResults, "grantResults");

        // If fine location appears more than once in permissions, Zennenix may be told of the grant
        // more than once.
        for (int i = 0; i < permissions.length; i++) {
            if (Intrinsics.areEqual(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                // An entry past the end of grantResults, including when grantResults is empty,
                // counts as not granted instead of throwing an index error.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Zennenix.INSTANCE.onLocationPermissionGranted();
                }
            }
        }
    }

    public static OnSdkStartCompleted getOnSdkStartCompleted() {
        return Zennenix.INSTANCE.getOnSdkStartCompleted();
    }

    /**
     * Listeners and the ads flag are held by Zennenix; these accessors only pass through.
     */
    public static void setOnSdkStartCompleted(final OnSdkStartCompleted onSdkStartCompleted) {
        Zennenix.INSTANCE.setOnSdkStartCompleted(onSdkStartCompleted);
    }

    public static OnCampaignNotificationReceived getOnCampaignNotificationReceived() {
        return Zennenix.INSTANCE.getOnCampaignNotificationReceived();
    }

    public static void setOnCampaignNotificationReceived(final OnCampaignNotificationReceived onCampaignNotificationReceived) {
        Zennenix.INSTANCE.setOnCampaignNotificationReceived(onCampaignNotificationReceived);
    }

    public static OnCampaignDisplayed getOnCampaignDisplayed() {
        return Zennenix.INSTANCE.getOnCampaignDisplayed();
    }

    public static void setOnCampaignDisplayed(final OnCampaignDisplayed onCampaignDisplayed) {
        Zennenix.INSTANCE.setOnCampaignDisplayed(onCampaignDisplayed);
    }

    /**
     * Delegates to Zennenix rather than reading any SdkConfiguration, so the value is whatever
     * Zennenix holds.
     */
    public static boolean getAdsEnabled(){
        return Zennenix.INSTANCE.getAdsEnabled();
    }

    public static void setAdsEnabled(boolean adsEnabled){
        Zennenix.INSTANCE.setAdsEnabled(adsEnabled);
    }

}
