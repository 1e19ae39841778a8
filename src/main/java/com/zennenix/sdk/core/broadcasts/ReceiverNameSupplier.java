/*
 * Zero-argument Kotlin function that returns the simple name of GeofenceBroadcastReceiver when
 * invoked.
 */
package com.zennenix.sdk.core.broadcasts;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReceiverNameSupplier extends Lambda implements Function0 {
    public static final ReceiverNameSupplier INSTANCE = new ReceiverNameSupplier();
    public ReceiverNameSupplier() {
        // The arity of 0 matches Function0.
        super(0);
    }

    @Override
    public Object invoke() {
        return GeofenceBroadcastReceiver.class.getSimpleName();
    }
}
