/*
 * A zero-argument Kotlin function whose invoke returns a fixed string. The single shared INSTANCE
 * can be handed wherever such a function is needed.
 */
package com.zennenix.sdk.core.zz;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazily made log tag of ActivityTransitionBroadcastReceiver.
 */
public final class ActivityTagInitializer extends Lambda<String> implements Function0<String> {
    public static final ActivityTagInitializer INSTANCE = new ActivityTagInitializer();

    public ActivityTagInitializer() {
        super(0);
    }

    @Override
    public String invoke() {
        return "ActivityTransitionBroadcastReceiver";
    }
}
