package com.zennenix.sdk.core.clients.requests;

import com.zennenix.sdk.core.zz.StateName;

/**
 * Each constant's StateName and state string are the same text; change both together.
 */
public enum ApplicationState {

    @StateName("foreground")
    FOREGROUND("foreground"),

    @StateName("background")
    BACKGROUND("background");


    public final String state;

    ApplicationState(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
