package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * Only one unit exists; SerializedName and state must still match.
 */
public enum ContentViewComponentLayoutUnit {

    @SerializedName("bias")
    BIAS("bias");

    public final String state;

    ContentViewComponentLayoutUnit(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
