/*
 * Runs a sticky background service that, when the ongoing-notification preference is off, turns
 * screen-on and minute-tick events into widget update broadcasts. onCreate reads the preference
 * and registers the screen and tick receivers, and always registers a local close action.
 * ScreenStateReceiver re-registers the tick receiver and schedules an update when the screen turns
 * on, drops it when the screen turns off, and stops the service on the close action.
 * TimeTickReceiver posts message 0 to the shared handler, whose handleMessage sends the update
 * broadcast. onDestroy clears pending messages and unregisters everything, tolerating receivers
 * that were never registered.
 */
package com.draverio.ezanvakti;

import app.prayer.BroadcastActions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.util.Date;
import java.util.Objects;

public class EzanBaseSystemWatcher extends Service {
    public ScreenStateReceiver screenReceiver;
    public boolean running = false;
    /**
     * True only when the "isongoing" preference is stored as false; a missing key reads as true,
     * so this stays false.
     */
    public boolean ongoingDisabled = false;
    public PowerManager powerManager;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the service; only message code 0 triggers work here.
     */
    public Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    // Exceptions from the broadcast are logged under the "Servis" tag instead of
                    // reaching the looper.
                    sendBroadcast(new Intent(BroadcastActions.widgetUpdateAction));
                }
            } catch (Exception e) {
                Log.e("Servis", e.toString());
            }
        }
    };
    public TimeTickReceiver timeTickReceiver;
    public Date createdAt;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Incoming intents are ignored; all setup is done in onCreate, which also runs again if
        // the system recreates this sticky service.
        return Service.START_STICKY;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();

        this.powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        this.createdAt = new Date();
        this.screenReceiver = new ScreenStateReceiver();
        this.timeTickReceiver = new TimeTickReceiver();

        // Screen and time tick events are only watched while the ongoing notification is turned off.
        this.ongoingDisabled = !getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getBoolean("isongoing", true);
        if (this.ongoingDisabled) {
            IntentFilter intentFilterTaraniyor = new IntentFilter();
            intentFilterTaraniyor.addAction("android.intent.action.SCREEN_ON");
            intentFilterTaraniyor.addAction("android.intent.action.SCREEN_OFF");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            // From Android O the overload with the RECEIVER_EXPORTED flag is used; older versions
            // take the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(this.screenReceiver, intentFilterTaraniyor, Context.RECEIVER_EXPORTED);
                registerReceiver(this.timeTickReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(this.screenReceiver, intentFilterTaraniyor);
                registerReceiver(this.timeTickReceiver, filter);
            }
        }
        IntentFilter intentFilterTaraniyor2 = new IntentFilter();
        intentFilterTaraniyor2.addAction("com.draverio.ezanvakti.close_base_widget");
        // The close action is registered locally whatever the preference, so the same receiver
        // object can be registered twice: globally for screen events and locally for close.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.screenReceiver, intentFilterTaraniyor2);
    }

    @Override // android.app.Service
    public void onDestroy() {
        // Drops any pending update so no widget broadcast is sent after the service is gone.
        this.handler.removeMessages(0);
        // The local registration always exists, so it is removed without a guard.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.screenReceiver);
        // The global registrations exist only when ongoingDisabled was true, and screen-off may
        // already have removed the tick receiver, so failures here are ignored.
        try {
            unregisterReceiver(this.screenReceiver);
        } catch (Exception unused) {
        }
        try {
            unregisterReceiver(this.timeTickReceiver);
        } catch (Exception unused) {
        }
        super.onDestroy();
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                int i = -1;
                // The hash only narrows the candidate; each case confirms the action with equals,
                // and any other action leaves i at -1 and returns below.
                switch (action.hashCode()) {
                    case -2128145023:
                        if (action.equals("android.intent.action.SCREEN_OFF")) {
                            i = 0;
                            break;
                        }
                        break;
                    case -1528578411:
                        if (action.equals("com.draverio.ezanvakti.close_base_widget")) {
                            i = 2;
                            break;
                        }
                        break;
                    case -1454123155:
                        if (action.equals("android.intent.action.SCREEN_ON")) {
                            i = 1;
                            break;
                        }
                        break;
                }
                if (i == 0) {
                    // Screen off: pending messages 1 and 5 are dropped and minute ticks stop; if
                    // the tick receiver is not registered the unregister throws and the outer
                    // catch ends the call.
                    EzanBaseSystemWatcher.this.handler.removeMessages(1);
                    EzanBaseSystemWatcher.this.handler.removeMessages(5);
                    unregisterReceiver(EzanBaseSystemWatcher.this.timeTickReceiver);
                } else if (i != 1) {
                    if (i != 2) {
                        return;
                    }
                    EzanBaseSystemWatcher.this.stopSelf();
                } else if (EzanBaseSystemWatcher.this.powerManager == null || EzanBaseSystemWatcher.this.powerManager.isInteractive()) {
                    EzanBaseSystemWatcher.this.handler.sendEmptyMessageDelayed(5, 5000L);
                    // Removing before re-posting collapses several screen-on events within 300 ms
                    // into one update.
                    EzanBaseSystemWatcher.this.handler.removeMessages(0);
                    EzanBaseSystemWatcher.this.handler.sendEmptyMessageDelayed(0, 300L);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.TIME_TICK");
                    try {
                        // Unregisters first so the registration below starts from a clean state;
                        // the failure when it is not registered is ignored.
                        unregisterReceiver(EzanBaseSystemWatcher.this.timeTickReceiver);
                    } catch (Exception ignored) {
                    }
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            registerReceiver(EzanBaseSystemWatcher.this.timeTickReceiver, filter);
                        } else {
                            registerReceiver(EzanBaseSystemWatcher.this.timeTickReceiver, filter, Context.RECEIVER_EXPORTED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        public TimeTickReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                if (!action.equals("android.intent.action.TIME_TICK")) {
                    return;
                }
                // Ticks that arrive while the device is not interactive produce no update.
                if (EzanBaseSystemWatcher.this.powerManager == null || EzanBaseSystemWatcher.this.powerManager.isInteractive()) {
                    // An update already pending from a screen-on event is replaced by this
                    // immediate one, so both do not fire.
                    EzanBaseSystemWatcher.this.handler.removeMessages(0);
                    EzanBaseSystemWatcher.this.handler.sendEmptyMessage(0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
