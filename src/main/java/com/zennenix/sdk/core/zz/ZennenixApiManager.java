// Stand-in for the Zennenix SDK's campaign service, which is not rebuilt: every call is answered with no campaign.
package com.zennenix.sdk.core.zz;

import android.util.Log;

import com.zennenix.sdk.core.service.models.ActivityTransition;
import com.zennenix.sdk.core.service.models.Location;
import com.zennenix.sdk.core.service.models.Notification;

import java.util.Collections;
import java.util.List;

/**
 * Takes the SDK's calls for its campaign service, which is not here: each is logged, and the geofence, location
 * and activity calls return no campaign notifications.
 */
public final class ZennenixApiManager {

    private static final String TAG = "ZennenixApiManager";

    public List<Notification> sendGeofenceTransition(List<String> geofenceIds, String transition, Location location) {
        Log.d(TAG, "geofence " + transition + " " + geofenceIds + ": no campaign");
        return Collections.emptyList();
    }

    public List<Notification> sendLocationUpdate(Location location) {
        Log.d(TAG, "location update: no campaign");
        return Collections.emptyList();
    }

    public List<Notification> sendActivityTransition(ActivityTransition activityTransition) {
        Log.d(TAG, "activity transition " + activityTransition.getActivityType() + ": no campaign");
        return Collections.emptyList();
    }

    public void sendTemplateEvent(String transactionId, String eventType, String actionType, String actionValue,
                                  Integer componentId, String templateId, String feedbackValue, String interactionType) {
        Log.d(TAG, "template event " + eventType + " for " + templateId);
    }
}
