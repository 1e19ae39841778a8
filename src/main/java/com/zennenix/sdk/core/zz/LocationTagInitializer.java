/*
 * A Kotlin zero-argument function object whose invoke returns the receiver's fixed tag string. Its
 * shared INSTANCE can serve as the initializer of a lazy value.
 */
package com.zennenix.sdk.core.zz;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The lazily made log tag of LocationUpdatesBroadcastReceiver.
 */
public final class LocationTagInitializer extends Lambda<String> implements Function0<String> {
    public static final LocationTagInitializer INSTANCE = new LocationTagInitializer();

    public LocationTagInitializer() {
        // Arity 0 is passed to Kotlin's Lambda to match Function0.
        super(0);
    }

    @Override
    public String invoke() {
        return "LocationUpdatesBroadcastReceiver";
    }
}
