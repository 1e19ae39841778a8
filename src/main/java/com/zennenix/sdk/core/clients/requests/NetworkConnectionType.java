package com.zennenix.sdk.core.clients.requests;

import com.zennenix.sdk.core.zz.StateName;

/**
 * StateName and state carry the same text, including the mixed case of WiFi.
 */
public enum NetworkConnectionType {

    @StateName("Unknown")
    UNKNOWN("Unknown"),

    @StateName("WiFi")
    WIFI("WiFi"),

    @StateName("Cellular")
    CELLULAR("Cellular");

    public final String state;

    NetworkConnectionType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
