package com.zennenix.sdk.core.clients.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Each constant's SerializedName and state string are the same text, capitalised; change both together.
 */
public enum BatteryState {

    @SerializedName("Unknown")
    UNKNOWN("Unknown"),

    @SerializedName("Full")
    FULL("Full"),

    @SerializedName("Charging")
    CHARGING("Charging"),

    @SerializedName("Unplugged")
    UNPLUGGED("Unplugged");

    public final String state;

    BatteryState(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
