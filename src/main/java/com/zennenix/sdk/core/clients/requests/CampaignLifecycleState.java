package com.zennenix.sdk.core.clients.requests;

import com.zennenix.sdk.core.zz.StateName;

/**
 * The semicolon on its own line lets constants be added or reordered without touching their
 * neighbours. StateName and state must match.
 */
public enum CampaignLifecycleState {

    @StateName("received")
    RECEIVED("received"),

    @StateName("contentTypeUnsupported")
    CONTENT_TYPE_UNSUPPORTED("contentTypeUnsupported"),

    @StateName("discardedBySubscriber")
    DISCARDED_BY_SUBSCRIBER("discardedBySubscriber"),

    @StateName("discardedByApplication")
    DISCARDED_BY_APPLICATION("discardedByApplication"),

    @StateName("displayed")
    DISPLAYED("displayed"),

    @StateName("launched")
    LAUNCHED("launched"),
    ;

    public final String state;

    CampaignLifecycleState(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
