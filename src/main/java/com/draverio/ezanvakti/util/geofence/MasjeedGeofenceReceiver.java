/*
 * Forwards every broadcast it receives, geofence transitions and the scheduled exit alarm alike,
 * unchanged to the geofence work service.
 */
package com.draverio.ezanvakti.util.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MasjeedGeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MasjeedGeofenceTransitionsIntentService.sendTransitionIntent(context, intent);
    }
}
