package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * Only one unit exists; StateName and state must still match.
 */
public enum ContentViewComponentLayoutUnit {

    @StateName("bias")
    BIAS("bias");

    public final String state;

    ContentViewComponentLayoutUnit(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
