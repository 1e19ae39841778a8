package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * StateName and state carry the same lowercase text; change both together.
 */
public enum ContentViewRemoteComponentType {

    @StateName("image")
    IMAGE("image"),

    @StateName("web")
    WEB("web");

    public final String state;

    ContentViewRemoteComponentType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
