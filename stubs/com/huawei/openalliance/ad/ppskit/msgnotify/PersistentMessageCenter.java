// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.msgnotify.PersistentMessageCenter (HMS Core PPS
// kit, not published): keeps listeners per package and message name in memory and hands each message to them.
package com.huawei.openalliance.ad.ppskit.msgnotify;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.MessageListener;

public class PersistentMessageCenter {
    private static final PersistentMessageCenter INSTANCE = new PersistentMessageCenter();

    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    public static PersistentMessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String pkg, String msgName, MessageListener listener) {
        String key = pkg + "/" + msgName;
        List<MessageListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterAll(String pkg, String msgName) {
        listeners.remove(pkg + "/" + msgName);
    }

    public void notifyMessage(String pkg, String msgName, Intent intent) {
        List<MessageListener> list;
        synchronized (this) {
            List<MessageListener> found = listeners.get(pkg + "/" + msgName);
            list = found == null ? new ArrayList<>() : new ArrayList<>(found);
        }
        for (MessageListener listener : list) {
            listener.onMessage(msgName, intent);
        }
    }
}
