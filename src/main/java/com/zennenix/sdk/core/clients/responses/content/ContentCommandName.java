/*
 * Lists the command names found in content responses. Gson maps each one to its camelCase JSON
 * text through SerializedName, and the same text is kept in state for code that needs it as a
 * string.
 */
package com.zennenix.sdk.core.clients.responses.content;

import com.google.gson.annotations.SerializedName;

/**
 * Constant names differ from their text, for example NAVIGATE_TO_URL is navigateToUrl; SerializedName
 * and state must stay identical.
 */
public enum ContentCommandName {

    @SerializedName("close")
    CLOSE("close"),

    @SerializedName("navigateToUrl")
    NAVIGATE_TO_URL("navigateToUrl"),

    @SerializedName("dialNumber")
    DIAL_NUMBER("dialNumber"),

    @SerializedName("getCallbackUrl")
    GET_CALLBACK_URL("getCallbackUrl"),

    @SerializedName("playSoundResource")
    PLAY_SOUND_RESOURCE("playSoundResource"),

    @SerializedName("askForFeedback")
    ASK_FOR_FEEDBACK("askForFeedback"),

    @SerializedName("vibrate")
    VIBRATE("vibrate");


    /**
     * Gson reads the annotation, not this field, when mapping JSON, so a mismatch here would not
     * show up in parsing.
     */
    public final String state;

    ContentCommandName(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
