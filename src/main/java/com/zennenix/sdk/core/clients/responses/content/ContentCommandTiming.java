package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName and state carry the same text, for example ON_CREATE is OnCreate.
 */
public enum ContentCommandTiming {

    @SerializedName("OnCreate")
    ON_CREATE("OnCreate"),

    @SerializedName("OnDisplay")
    ON_DISPLAY("OnDisplay"),

    @SerializedName("OnOpen")
    ON_OPEN("OnOpen"),

    @SerializedName("OnTouch")
    ON_TOUCH("OnTouch");


    public final String state;

    ContentCommandTiming(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
