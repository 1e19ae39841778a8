/*
 * Shares one system receiver for screen on, screen off, user present and connectivity changes
 * among any number of client receivers. Clients add themselves with a filter. The system receiver
 * is registered when the first client arrives and dropped when the last one leaves. Each incoming
 * intent goes to every client whose filter matches its action. Map updates, registration and
 * dispatch all run as Runnables handed to N0_2.a.
 */
package ads.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.openalliance.ad.ppskit.utils.N0_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 亮灭屏广播接收管理器
 */
public class ScreenReceiverManager {

    /**
     * Created lazily under lock by getInstance; peekInstance reads it without the lock and returns
     * null before the first getInstance call.
     */
    private static ScreenReceiverManager instance;

    private static final byte[] lock = new byte[0];

    private BroadcastReceiver receiver;

    private Context appContext;

    /**
     * Maps client receivers to their filters; an empty map means no system receiver should be
     * registered. Adding the same receiver again replaces its filter.
     */
    private Map<BroadcastReceiver, IntentFilter> receiverFilters = new HashMap<>();

    public static ScreenReceiverManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenReceiverManager(context);
            }
            return instance;
        }
    }

    public static ScreenReceiverManager peekInstance() {
        return instance;
    }

    private ScreenReceiverManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
    }

    public void removeReceiver(final BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null) {
            return;
        }
        N0_2.a(new Runnable() {
            @Override
            public void run() {
                receiverFilters.remove(broadcastReceiver);
                // Removing an unknown receiver from an empty map still calls doUnregister, which
                // returns early when nothing is registered.
                if (receiverFilters.isEmpty()) {
                    doUnregister();
                }
            }
        });
    }

    public void addReceiver(final BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter) {
        if (broadcastReceiver == null) {
            return;
        }
        N0_2.a(new Runnable() {
            @Override
            public void run() {
                // Emptiness is checked before the put, so registration is triggered only for the
                // first client.
                if (receiverFilters.isEmpty()) {
                    doRegister();
                }
                receiverFilters.put(broadcastReceiver, intentFilter);
            }
        });
    }

    public Context getAppContext() {
        return appContext;
    }

    private void doRegister() {
        N0_2.a(new Runnable() {
            @Override
            public void run() {
                // Any earlier system receiver is passed to doUnregister before a new one is
                // created.
                if (receiver != null) {
                    doUnregister();
                }
                receiver = new ActionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                if (appContext != null) {
                    appContext.registerReceiver(receiver, filter);
                }
            }
        });
    }

    private void doUnregister() {
        N0_2.a(new Runnable() {
            @Override
            public void run() {
                if (receiver == null) {
                    return;
                }
                if (appContext != null) {
                    appContext.unregisterReceiver(receiver);
                }
                receiver = null;
            }
        });
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            N0_2.a(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receiverFilters.entrySet()) {
                        BroadcastReceiver receiver = entry.getKey();
                        IntentFilter filter = entry.getValue();
                        // Clients with a null filter stay in the map and keep the system receiver
                        // registered, but they receive no intents.
                        if (filter != null && filter.matchAction(action)) {
                            receiver.onReceive(context, intent);
                        }
                    }
                }
            });
        }

    }
}
