/*
 * Sets up process-wide state for the app. onCreate loads the "AYARLAR" preferences, applies the
 * language, installs a crash handler that schedules a restart broadcast, starts Firebase on a
 * background thread and posts init to run once onCreate has returned. init builds the widget
 * controller and a prayer-time manager, loads the visible menu items, clears legacy notification
 * channels once, registers the boot receiver at runtime, and three seconds later migrates an old
 * setting and sends a restart broadcast to EzanVaktiBootupReceiver. Other code shares the prayer
 * times through getPrayerTimes, which rebuilds them when the day changes, and one RemoteViews
 * through getRemoteViews.
 */
package com.draverio.ezanvakti;

import app.prayer.ConfigItem;
import app.prayer.LocaleHelper;
import app.prayer.MenuBuilder;
import app.prayer.NotificationHelper;
import app.prayer.PrayerTimesManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvakti.servisler.WidgetServiceController;

import app.assistant.ChatMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

public class EzanVaktiApplication extends MultiDexApplication implements Configuration.Provider {
    public static WidgetService activeWidgetService;
    public MainNavigator appState;
    public SharedPreferences preferences;
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public boolean unusedFlag = false;

    public RemoteViews remoteViews;

    public PrayerTimesManager prayerTimes;

    public Date lastChecked = new Date(0);
    public long timestamp = 0;

    /**
     * Defaults used until onCreate replaces them; if the Google check throws, the Huawei check is
     * skipped and keeps false.
     */
    public boolean hasGoogleServices = true;
    public boolean hasHuaweiServices = false;

    public boolean visibleActivities = false;
    public boolean primaryMode = false;
    public boolean secondaryMode = false;

    /**
     * Runs on a background thread via CompletableFuture; any failure is swallowed, so the app
     * keeps running without analytics or crash reporting.
     */
    public final void initFirebase() {
        try {
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics.getInstance(this);
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * The runtime registration lives on the application context for the life of the process; init
     * calls this only on Android O and newer.
     */
    public final void registerBootReceiver() {
        EzanVaktiBootupReceiver receiver = new EzanVaktiBootupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction("android.intent.action.QUICKBOOT_POWERON");
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.draverio.namazdayim.Pasif");
        filter.addAction("com.draverio.namazdayim.Aktif");
        filter.addAction("com.draverio.ezanvakti.vakitistegi");
        filter.addAction("com.draverio.ezanvakti.vakitistegiservice");
        filter.addAction("com.draverio.ezanvakti.crash");
        filter.addAction("com.draverio.ezanvakti.restart");
        filter.addAction("com.draverio.agenda.answer");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else getApplicationContext().registerReceiver(receiver, filter);

        ComponentName receiverName = new ComponentName(this, EzanVaktiBootupReceiver.class);
        // Also enables the manifest receiver component; DONT_KILL_APP keeps the process alive
        // through the state change.
        getPackageManager().setComponentEnabledSetting(receiverName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public final boolean isGoogleServicesAvailable() {
        GoogleApiAvailability avail = GoogleApiAvailability.getInstance();
        return avail.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    public final boolean isHuaweiAvailable() {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this) ==
                com.huawei.hms.api.ConnectionResult.SUCCESS;
    }

    /**
     * Created lazily once; if the constructor throws, null is returned and creation is retried on
     * the next call.
     */
    public RemoteViews getRemoteViews() {
        try {
            if (this.remoteViews == null)
                this.remoteViews = new RemoteViews(this.getPackageName(), R.layout.band_small);
        } catch (Exception ignored) {
        }

        return this.remoteViews;
    }

    public PrayerTimesManager getPrayerTimes() {
        if (this.prayerTimes == null) {
            prayerTimes = new PrayerTimesManager(this);
        }

        // Compares the day of month of the cached fajr time with today's; for example a manager
        // built on the 14th is rebuilt when this runs on the 15th.
        if (prayerTimes.getTodayTimes().fajr.getDate() != new Date().getDate()) {
            prayerTimes = new PrayerTimesManager(this);
        }

        return prayerTimes;
    }

    public void setPrayerTimes(PrayerTimesManager ct) {
        prayerTimes = ct;
    }

    public void applyDarkMode() {
        // A missing key gives 2, light mode; values other than 0, 1 and 2 leave the night mode
        // unchanged.
        int mode = preferences.getInt("darkmode", 2);
        switch (mode) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                );
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_YES
                );
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(
                        AppCompatDelegate.MODE_NIGHT_NO
                );
                break;
        }
    }

    public WidgetServiceController notificationHelper = null;
    public ArrayList<ChatMessage> pendingItems = new ArrayList<>();
    public String text = "";

    public ArrayList<ConfigItem> notificationList = new ArrayList<>();

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager takes its configuration from this provider, with logging from DEBUG up.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .build();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before attaching so application resources resolve in the
        // chosen locale.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be loaded before applyLanguage and before the crash handler is installed, since
        // both read these preferences.
        preferences = this.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

        LocaleHelper.applyLanguage(this, preferences);

        try {
            // The previous handler is kept so crashHandler can hand the exception on to it.
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        CompletableFuture.runAsync(this::initFirebase);

        // The handler is bound to the main looper here, so init runs on the main thread after
        // onCreate returns.
        new Handler().post(this::init);

        try {
            this.hasGoogleServices = isGoogleServicesAvailable();
            this.hasHuaweiServices = isHuaweiAvailable();
        } catch (Exception ignored) {
        }
    }

    public final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
            e.printStackTrace();

            try {
                // On Xiaomi devices, a ClassCastException cause whose message mentions
                // DecoratedCustomViewStyle stores the "nullnotif" flag; a null message throws and
                // is ignored.
                if (e.getCause() instanceof ClassCastException && Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    if (e.getCause().getMessage().contains("DecoratedCustomViewStyle")) {
                        preferences.edit().putBoolean("nullnotif", true).apply();
                    }
                }
            } catch (Exception ignored) {
            }

            // Schedule a restart broadcast a few seconds after the crash.
            Intent intent = new Intent(EzanVaktiApplication.this, EzanVaktiBootupReceiver.class);
            intent.setAction("com.draverio.ezanvakti.crash");
            // Above Android R the intent is one-shot and immutable; on R and below an existing one
            // with request code 192837 is updated.
            PendingIntent pi = PendingIntent.getBroadcast(EzanVaktiApplication.this, 192837, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                    ? (PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                    : (PendingIntent.FLAG_UPDATE_CURRENT));
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // No restart is scheduled for ClassNotFoundException; otherwise an RTC alarm fires
            // 4000 ms after the crash without waking the device.
            if (alarm != null && !(e instanceof ClassNotFoundException))
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC, new Date().getTime() + 4000L, pi);

            // After delegating, the process exits in case the previous handler returns.
            defaultExceptionHandler.uncaughtException(thread, e);
            System.exit(0);
        }
    };

    public void init() {
        // prayerTimes must be set before loadNotifications, which reads its active city.
        notificationHelper = new WidgetServiceController(getApplicationContext());

        prayerTimes = new PrayerTimesManager(this);

        this.loadNotifications();

        // Runs once: the cleared flag is stored even below Android O, where no channels are
        // deleted.
        if (preferences.getInt("notificationversion", 0) > 1 && !preferences.getBoolean("notificationscleared", false)) {
            NotificationHelper notificationHelper = new NotificationHelper(this, preferences);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationHelper.deleteLegacyChannels();

            preferences.edit().putBoolean("notificationscleared", true).apply();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerBootReceiver();
        }

        // Delayed 3000 ms after init on the main looper.
        new Handler().postDelayed(this::migrateSettingsAndRestart, 3000L);
    }

    public final void migrateSettingsAndRestart() {
        // Replace the old boolean setting with the newer "volumeas" value.
        if (preferences.contains("adjustringtone")) {
            // An old value of true becomes volumeas 0 and false becomes 1; the default is never
            // used because the key is known to exist.
            preferences.edit()
                    .putInt("volumeas",
                            !preferences.getBoolean("adjustringtone", true)
                                    ? 1
                                    : 0)
                    .apply();
            preferences.edit().remove("adjustringtone").apply();
        }

        // An explicit intent to the receiver, whose restart action enqueues the same work as boot.
        Intent i = new Intent(this, EzanVaktiBootupReceiver.class);
        i.setAction("com.draverio.ezanvakti.restart");
        sendBroadcast(i);
    }

    public void loadNotifications() {
        // Replaces the whole list; requires prayerTimes to be set, as init and getPrayerTimes do.
        this.notificationList = new MenuBuilder(this, this.prayerTimes.activeCity.getCityKey()).getVisibleMenuItems(this);
    }
}
