/*
 * Sets up process-wide services when the application starts: crash reporting, an SDK, Firebase, a
 * StrictMode VM policy and a replacement handler for uncaught exceptions. It then gets analytics,
 * reads the translation flag from the "AYARLAR" preferences and applies the saved language. The
 * previous default exception handler is kept so it can be fetched through
 * getDefaultExceptionHandler.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import app.prayer.LocaleHelper;

import com.zennenix.sdk.ZennenixSdk;
import com.zennenix.sdk.core.zz.AppCrashHandler;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EzanApplication extends MultiDexApplication {
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public SharedPreferences preferences;
    public ZennenixSdk zennenixManager;
    public boolean isTranslated = false;
    public FirebaseAnalytics firebaseAnalytics;

    public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler(EzanApplication application) {
        return application.defaultExceptionHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ZennenixSdk.configure(this);

        FirebaseApp.initializeApp(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections added, so this installs a VM policy that checks nothing.
        StrictMode.setVmPolicy(builder.build());
        // Must be read before the next line replaces it, or the earlier handler would be lost.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // setup handler for uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        firebaseAnalytics= FirebaseAnalytics.getInstance(this);
        preferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // The stored "isceviri" flag, false when never saved.
        isTranslated = preferences.getBoolean("isceviri",false);
        LocaleHelper.applyLanguage(getApplicationContext(), preferences);
    }

    /**
     * A field initializer, so it runs during construction, before onCreate installs it.
     */
    public Thread.UncaughtExceptionHandler uncaughtHandler = new AppCrashHandler(this);

}
