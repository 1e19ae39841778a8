package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * StateName and state carry the same text; VIEW_COLLECTION is ViewCollection.
 */
public enum ContentType {

    @StateName("Notification")
    NOTIFICATION("Notification"),

    @StateName("ViewCollection")
    VIEW_COLLECTION("ViewCollection");

    public final String state;

    ContentType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
