/*
 * Keeps a widget-update WorkManager job scheduled while the "isongoing" preference is on, and
 * routes update and close signals either to a separately installed widget app or to in-process
 * receivers. The constructor reads preferences, builds a static ServiceConnection that stores the
 * bound remote interface, and starts a main-thread handler loop. Every minute that loop
 * reschedules the work if the bound service does not report itself connected. A disconnect clears
 * the interface and reschedules after one second. scheduleWork packs preference values into the
 * job's input data and replaces any earlier job of the same unique name.
 */
package com.draverio.ezanvakti.servisler;

import app.prayer.BroadcastActions;

import binder.WidgetServiceInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.draverio.ezanvakti.DataSyncListenerService;
import com.draverio.ezanvakti.EzanVaktiApplication;

import java.lang.ref.WeakReference;

/**
 * Controls the widget foreground service.
 * Handles service connection, binding, and scheduling of WidgetServiceWorker.
 */
public class WidgetServiceController {
    /**
     * Static and shared by every instance; bindWidgetService uses the connection made by the most
     * recently constructed controller, and binding does nothing while it is still null.
     */
    public static ServiceConnection widgetConnection;
    public WidgetServiceInterface widgetService;
    public final WeakReference<EzanVaktiApplication> appRef;
    public final SharedPreferences prefs;
    /**
     * Message 0 re-posts itself every 60000 ms (one minute) once started, so the check runs for as
     * long as the main looper lives; a tick schedules work only when ongoing is on and the service
     * is not connected.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (isOngoing && !isConnected()) {
                    scheduleWork();
                }
                sendEmptyMessageDelayed(0, 60000);
            }
        }
    };
    public boolean isOngoing;
    public boolean isExternal;

    public WidgetServiceController(Context context) {
        EzanVaktiApplication app = (EzanVaktiApplication) context.getApplicationContext();
        this.appRef = new WeakReference<>(app);
        this.prefs = app.preferences;
        // Computed once here; scheduleWork refreshes it each time it runs, while requestUpdate,
        // cancelWork and notifyWidgets use whatever value was last stored.
        isExternal = isWidgetAppInstalled(context);
        isOngoing = this.prefs.getBoolean("isongoing", true);
        createConnection();
        // Starts the check that brings the ongoing service up again while it is not connected.
        handler.sendEmptyMessage(0);
    }

    public final void createConnection() {
        widgetConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                widgetService = WidgetServiceInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                widgetService = null;
                // Re-reads the preference because it may have changed since construction;
                // rescheduling also requires "localizedinit" to be true and waits 1000 ms.
                isOngoing = prefs.getBoolean("isongoing", true);
                if (isOngoing && prefs.getBoolean("localizedinit", false)) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> scheduleWork(), 1000);
                }
            }
        };
    }

    public static void bindWidgetService(Context context, Intent serviceIntent) {
        if (widgetConnection != null) {
            context.bindService(serviceIntent, widgetConnection, Context.BIND_IMPORTANT);
        }
    }

    public boolean isConnected() {
        return isServiceConnected();
    }

    public void requestUpdate() {
        EzanVaktiApplication app = appRef.get();
        if (app == null) return;

        // With the external app, cancelWork sends the close broadcast and drops the tagged job,
        // and then a fresh job is enqueued; otherwise only a local profile-changed broadcast is
        // sent. Wear data is pushed in both cases.
        if (isExternal) {
            cancelWork();
            scheduleWork();
        } else {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastActions.profileChangedAction));
        }
        DataSyncListenerService.pushWearData(app);
    }

    public void scheduleWork() {
        isOngoing = prefs.getBoolean("isongoing", true);
        // When ongoing is off, nothing is enqueued and any existing job is left untouched.
        if (!isOngoing) return;

        EzanVaktiApplication app = appRef.get();
        if (app == null) return;

        isExternal = isWidgetAppInstalled(app);

        // "bolge" takes the "local" preference, defaulting to 1; the other flags use their own
        // preference defaults.
        androidx.work.Data data = new androidx.work.Data.Builder()
                .putBoolean("isExternal", isExternal)
                .putBoolean("isForeground", app.visibleActivities)
                .putBoolean("ongoingsiyah", prefs.getBoolean("ongoingsiyah", false))
                .putBoolean("is24", prefs.getBoolean("is24", true))
                .putBoolean("ongoingtransparent", prefs.getBoolean("ongoingtransparent", true))
                .putInt("bolge", prefs.getInt("local", 1))
                .build();

        // The job is held back while the battery is low.
        Constraints constraints = new Constraints.Builder().setRequiresBatteryNotLow(true).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WidgetServiceWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag("widget_service_work")
                .build();
        // REPLACE cancels any pending or running job under this unique name, so repeated calls
        // from the minute loop leave at most one job.
        WorkManager.getInstance(app)
                .beginUniqueWork("widget_service_work", ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue();
    }

    public void cancelWork() {
        EzanVaktiApplication app = appRef.get();
        if (app == null) return;

        isOngoing = prefs.getBoolean("isongoing", true);

        Intent close = new Intent("com.draverio.ezanvakti.close_ongoing_widget");
        // The separate widget app gets a system broadcast; otherwise the close intent goes through
        // LocalBroadcastManager.
        if (isExternal) {
            app.sendBroadcast(close);
        } else {
            LocalBroadcastManager.getInstance(app).sendBroadcast(close);
        }
        // Matches the tag added in scheduleWork.
        WorkManager.getInstance(app).cancelAllWorkByTag("widget_service_work");
    }

    public void notifyWidgets() {
        EzanVaktiApplication app = appRef.get();
        if (app == null) return;

        if (isExternal) {
            Intent update = new Intent("com.draverio.ezanvakti.updatewidgets");
            app.sendBroadcast(update);
        } else {
            WidgetService.sendWidgetUpdates(app);
        }
    }

    public final boolean isWidgetAppInstalled(Context context) {
        if (context == null) return false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception, including the not-found case, makes the method return false.
            packageManager.getPackageInfo("com.draverio.widgetservice", PackageManager.GET_SERVICES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isServiceConnected() {
        // Reports false both when no binding has been made and when the remote call fails.
        if (widgetService == null) return false;
        try {
            return widgetService.isConnected();
        } catch (RemoteException e) {
            return false;
        }
    }
}
