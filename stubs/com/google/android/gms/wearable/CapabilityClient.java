// Stand-in for com.google.android.gms.wearable.CapabilityClient (Play services wearable): plain;
// no wearable network is available here, so listeners are kept but never called.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class CapabilityClient {
    public interface OnCapabilityChangedListener {
        void onCapabilityChanged(CapabilityInfo capabilityInfo);
    }

    private final Map<String, OnCapabilityChangedListener> listeners = new HashMap<>();

    CapabilityClient() {
    }

    public Task<Void> addListener(OnCapabilityChangedListener listener, String capability) {
        listeners.put(capability, listener);
        return new Task<>(null, null);
    }

    public Task<Boolean> removeListener(OnCapabilityChangedListener listener, String capability) {
        return new Task<>(listeners.remove(capability) != null, null);
    }
}
