/*
 * Geofence transition states, where SerializedName gives the lowercase JSON text and state holds
 * an int code.
 */
package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum TrackedGeofenceState {

    @SerializedName("unknown")
    UNKNOWN(0),

    @SerializedName("enter")
    ENTER(1),

    @SerializedName("exit")
    EXIT(2),

    /**
     * The int codes are not sequential: DWELL is 4, not 3.
     */
    @SerializedName("dwell")
    DWELL(4);

    public final int state;

    TrackedGeofenceState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }
}
