/*
 * Gives the main activity its utils object by setting the field directly. Nothing else on the
 * activity is set.
 */
package com.zennenix.sdk.core.zz;

import com.zennenix.sdk.core.ui.ZennenixMainActivity;

/**
 * Sets the dependencies of ZennenixMainActivity.
 */
public final class ActivityInjector {
    private ActivityInjector() {
    }

    public static void inject(ZennenixMainActivity activity, ZennenixUtils utils) {
        activity.zennenixUtils = utils;
    }
}
