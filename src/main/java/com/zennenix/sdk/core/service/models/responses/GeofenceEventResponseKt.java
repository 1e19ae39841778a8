/*
 * Provides a check on a GeofenceEventResponse that is true only when its geofence list is non-null
 * and holds at least one entry.
 */
package com.zennenix.sdk.core.service.models.responses;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class GeofenceEventResponseKt {
    public static final boolean hasGeofenceList(GeofenceEventResponse $this$hasGeofenceList) {
        Intrinsics.checkNotNullParameter($this$hasGeofenceList, "$this$hasGeofenceList");

        Collection<?> collection = $this$hasGeofenceList.getGeofenceList();
        return !(collection == null || collection.isEmpty());
    }
}
