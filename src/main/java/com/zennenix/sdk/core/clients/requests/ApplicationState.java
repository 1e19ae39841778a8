package com.zennenix.sdk.core.clients.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Each constant's SerializedName and state string are the same text; change both together.
 */
public enum ApplicationState {

    @SerializedName("foreground")
    FOREGROUND("foreground"),

    @SerializedName("background")
    BACKGROUND("background");


    public final String state;

    ApplicationState(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
