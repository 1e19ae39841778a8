// Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer 2): playback speed and pitch.
package com.google.android.exoplayer2;

/**
 * Holds speed and pitch without the checks ExoPlayer makes that both are positive.
 */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this(speed, 1f);
    }

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
