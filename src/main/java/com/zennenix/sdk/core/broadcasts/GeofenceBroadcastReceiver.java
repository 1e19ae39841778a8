package com.zennenix.sdk.core.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennenix.sdk.core.services.GeofenceIntentService;
import com.zennenix.sdk.core.zz.LazyFactory;
import kotlin.jvm.internal.Intrinsics;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {
    public GeofenceBroadcastReceiver() {
        LazyFactory.lazy(ReceiverNameSupplier.INSTANCE);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(intent, "intent");

        // The receiver does no geofence handling itself; after the null checks it only enqueues
        // the intent for GeofenceIntentService.
        GeofenceIntentService.Companion.enqueueWork(context, intent);
    }
}
