package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * SerializedName and state carry the same text; VIEW_COLLECTION is ViewCollection.
 */
public enum ContentType {

    @SerializedName("Notification")
    NOTIFICATION("Notification"),

    @SerializedName("ViewCollection")
    VIEW_COLLECTION("ViewCollection");

    public final String state;

    ContentType(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }
}
