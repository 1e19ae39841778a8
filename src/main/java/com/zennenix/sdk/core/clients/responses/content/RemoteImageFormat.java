package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * JPEG is written jpg, not jpeg; SerializedName and state must match.
 */
public enum RemoteImageFormat {

    @SerializedName("jpg")
    JPEG("jpg"),

    @SerializedName("gif")
    GIF("gif");

    public final String state;

    RemoteImageFormat(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
