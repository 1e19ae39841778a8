// Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API): the
// player and provider interfaces only; no player is provided.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
