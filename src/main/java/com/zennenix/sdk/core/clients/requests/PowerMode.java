package com.zennenix.sdk.core.clients.requests;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName and state carry the same text; LOW_POWER is written LowPower.
 */
public enum PowerMode {

    @SerializedName("Unknown")
    UNKNOWN("Unknown"),

    @SerializedName("Normal")
    NORMAL("Normal"),

    @SerializedName("Idle")
    IDLE("Idle"),

    @SerializedName("LowPower")
    LOW_POWER("LowPower");

    public final String state;

    PowerMode(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
