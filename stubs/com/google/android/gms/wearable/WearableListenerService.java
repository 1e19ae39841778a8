// Stand-in for com.google.android.gms.wearable.WearableListenerService (Play services wearable):
// plain; no watch is connected here, so no data, message or peer event is delivered.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
