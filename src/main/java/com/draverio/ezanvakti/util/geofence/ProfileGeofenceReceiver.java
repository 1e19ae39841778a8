/*
 * Broadcast receiver that passes each received intent unchanged to
 * ProfileGeofenceTransitionsIntentService's background work queue.
 */
package com.draverio.ezanvakti.util.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileGeofenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ProfileGeofenceTransitionsIntentService.enqueueTransition(context, intent);
    }
}
