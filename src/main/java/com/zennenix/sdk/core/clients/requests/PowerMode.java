package com.zennenix.sdk.core.clients.requests;

import com.zennenix.sdk.core.zz.StateName;

/**
 * StateName and state carry the same text; LOW_POWER is written LowPower.
 */
public enum PowerMode {

    @StateName("Unknown")
    UNKNOWN("Unknown"),

    @StateName("Normal")
    NORMAL("Normal"),

    @StateName("Idle")
    IDLE("Idle"),

    @StateName("LowPower")
    LOW_POWER("LowPower");

    public final String state;

    PowerMode(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
