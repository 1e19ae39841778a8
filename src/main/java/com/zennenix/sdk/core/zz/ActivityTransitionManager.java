/*
 * Holds the API manager it was built with and forwards each transition unchanged to
 * sendActivityTransition, with no filtering or buffering of its own.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.service.models.ActivityTransition;

/**
 * Hands detected activity transitions on to the campaign service.
 */
public final class ActivityTransitionManager {

    private final ZennenixApiManager apiManager;

    public ActivityTransitionManager(ZennenixApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public void handleActivityTransition(ActivityTransition activityTransition) {
        apiManager.sendActivityTransition(activityTransition);
    }
}
