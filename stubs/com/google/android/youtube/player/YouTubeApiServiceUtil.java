// Stand-in for com.google.android.youtube.player.YouTubeApiServiceUtil (YouTube Android Player
// API): tells whether the YouTube app's player service can be used. No YouTube app is present
// here, so the answer is SERVICE_MISSING.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {
    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
