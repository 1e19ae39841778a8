package com.zennenix.sdk.core.clients.requests;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName and state carry the same text, including the mixed case of WiFi.
 */
public enum NetworkConnectionType {

    @SerializedName("Unknown")
    UNKNOWN("Unknown"),

    @SerializedName("WiFi")
    WIFI("WiFi"),

    @SerializedName("Cellular")
    CELLULAR("Cellular");

    public final String state;

    NetworkConnectionType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
