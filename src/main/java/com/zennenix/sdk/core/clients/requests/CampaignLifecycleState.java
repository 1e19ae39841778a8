package com.zennenix.sdk.core.clients.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The semicolon on its own line lets constants be added or reordered without touching their
 * neighbours. SerializedName and state must match.
 */
public enum CampaignLifecycleState {

    @SerializedName("received")
    RECEIVED("received"),

    @SerializedName("contentTypeUnsupported")
    CONTENT_TYPE_UNSUPPORTED("contentTypeUnsupported"),

    @SerializedName("discardedBySubscriber")
    DISCARDED_BY_SUBSCRIBER("discardedBySubscriber"),

    @SerializedName("discardedByApplication")
    DISCARDED_BY_APPLICATION("discardedByApplication"),

    @SerializedName("displayed")
    DISPLAYED("displayed"),

    @SerializedName("launched")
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
