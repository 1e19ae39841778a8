package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName and state carry the same lowercase text; change both together.
 */
public enum ContentViewRemoteComponentType {

    @SerializedName("image")
    IMAGE("image"),

    @SerializedName("web")
    WEB("web");

    public final String state;

    ContentViewRemoteComponentType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
