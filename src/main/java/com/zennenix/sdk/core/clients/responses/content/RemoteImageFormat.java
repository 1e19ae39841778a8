package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * JPEG is written jpg, not jpeg; StateName and state must match.
 */
public enum RemoteImageFormat {

    @StateName("jpg")
    JPEG("jpg"),

    @StateName("gif")
    GIF("gif");

    public final String state;

    RemoteImageFormat(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
