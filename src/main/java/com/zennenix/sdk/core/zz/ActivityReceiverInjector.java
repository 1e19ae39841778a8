/*
 * Sets the receiver's utils and transition-manager fields directly, one static method per field.
 * The two calls do not depend on each other, and each one overwrites the field's earlier value.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.broadcasts.ActivityTransitionBroadcastReceiver;

/**
 * Sets the dependencies of ActivityTransitionBroadcastReceiver.
 */
public final class ActivityReceiverInjector {
    private ActivityReceiverInjector() {
    }

    public static void injectZennenixUtils(ActivityTransitionBroadcastReceiver receiver, ZennenixUtils utils) {
        receiver.zennenixUtils = utils;
    }

    public static void injectZennenixActivityTransitionManager(ActivityTransitionBroadcastReceiver receiver,
                                                               ActivityTransitionManager transitionManager) {
        receiver.zennenixActivityTransitionManager = transitionManager;
    }
}
