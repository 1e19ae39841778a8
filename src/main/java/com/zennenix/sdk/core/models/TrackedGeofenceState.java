package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import com.zennenix.sdk.core.zz.StateName;

/**
 * ENTER, EXIT and DWELL are 1, 2 and 4, distinct bits, so they can be combined into one mask;
 * UNKNOWN is 0, no bit.
 */
@Keep
public enum TrackedGeofenceState {

    @StateName("unknown")
    UNKNOWN(0),

    @StateName("enter")
    ENTER(1),

    @StateName("exit")
    EXIT(2),

    @StateName("dwell")
    DWELL(4);

    public final int state;

    TrackedGeofenceState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }
}
