package com.zennenix.sdk.core.clients.responses.content;

import com.zennenix.sdk.core.zz.StateName;

/**
 * Constant names differ from their text, for example NAVIGATE_TO_URL is navigateToUrl; StateName
 * and state must stay identical.
 */
public enum ContentCommandName {

    @StateName("close")
    CLOSE("close"),

    @StateName("navigateToUrl")
    NAVIGATE_TO_URL("navigateToUrl"),

    @StateName("dialNumber")
    DIAL_NUMBER("dialNumber"),

    @StateName("getCallbackUrl")
    GET_CALLBACK_URL("getCallbackUrl"),

    @StateName("playSoundResource")
    PLAY_SOUND_RESOURCE("playSoundResource"),

    @StateName("askForFeedback")
    ASK_FOR_FEEDBACK("askForFeedback"),

    @StateName("vibrate")
    VIBRATE("vibrate");


    public final String state;

    ContentCommandName(final String state) {
        this.state = state;
    }

    public final String getState() {
        return state;
    }

}
