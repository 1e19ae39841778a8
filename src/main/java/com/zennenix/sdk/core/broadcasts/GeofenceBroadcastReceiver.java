/*
 * Receives geofence broadcasts and hands each intent, unchanged, to
 * GeofenceTransitionsJobIntentService through enqueueWork.
 */
package com.zennenix.sdk.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennenix.sdk.core.utils.GeofenceTransitionsJobIntentService;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {
    public GeofenceBroadcastReceiver() {
        LazyKt.lazy(ReceiverNameSupplier.INSTANCE);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(intent, "intent");

        // The work is queued, not done here, and context and intent are passed straight through.
        GeofenceTransitionsJobIntentService.Companion.enqueueWork(context, intent);
    }
}
