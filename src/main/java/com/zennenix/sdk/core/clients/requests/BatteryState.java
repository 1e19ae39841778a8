package com.zennenix.sdk.core.clients.requests;

import com.zennenix.sdk.core.zz.StateName;

/**
 * Each constant's StateName and state string are the same text, capitalised; change both together.
 */
public enum BatteryState {

    @StateName("Unknown")
    UNKNOWN("Unknown"),

    @StateName("Full")
    FULL("Full"),

    @StateName("Charging")
    CHARGING("Charging"),

    @StateName("Unplugged")
    UNPLUGGED("Unplugged");

    public final String state;

    BatteryState(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
