// Stand-in for Google Play services com.google.android.gms.location.ActivityTransitionResult: activity
// recognition is not available here, so no intent carries a result (hasResult is false,
// extractResult null).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.List;

public class ActivityTransitionResult {
    private final List<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = transitionEvents;
    }

    public static boolean hasResult(Intent intent) {
        return false;
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        return null;
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }
}
