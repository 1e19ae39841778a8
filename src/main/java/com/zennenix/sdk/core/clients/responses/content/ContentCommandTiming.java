package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * StateName and state carry the same text, for example ON_CREATE is OnCreate.
 */
public enum ContentCommandTiming {

    @StateName("OnCreate")
    ON_CREATE("OnCreate"),

    @StateName("OnDisplay")
    ON_DISPLAY("OnDisplay"),

    @StateName("OnOpen")
    ON_OPEN("OnOpen"),

    @StateName("OnTouch")
    ON_TOUCH("OnTouch");


    public final String state;

    ContentCommandTiming(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
