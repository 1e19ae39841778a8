// Stand-in for android.support.v4.media.session.PlaybackStateCompat (AndroidX media): a media session's playback
// state and the actions it allows.
package android.support.v4.media.session;

public final class PlaybackStateCompat {
    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final long ACTION_STOP = 1L;
    public static final long ACTION_PAUSE = 2L;
    public static final long ACTION_PLAY = 4L;
    public static final long ACTION_PLAY_PAUSE = 512L;
    public static final long PLAYBACK_POSITION_UNKNOWN = -1L;

    public final int state;
    public final long position;
    public final float speed;
    public final long actions;

    private PlaybackStateCompat(int state, long position, float speed, long actions) {
        this.state = state;
        this.position = position;
        this.speed = speed;
        this.actions = actions;
    }

    public int getState() {
        return state;
    }

    public static final class Builder {
        private int state;
        private long position;
        private float speed;
        private long actions;

        public Builder setActions(long actions) {
            this.actions = actions;
            return this;
        }

        /**
         * The library's setState also stamps the update time from SystemClock.elapsedRealtime();
         * this stub keeps only state, position and speed.
         */
        public Builder setState(int state, long position, float playbackSpeed) {
            this.state = state;
            this.position = position;
            this.speed = playbackSpeed;
            return this;
        }

        public PlaybackStateCompat build() {
            return new PlaybackStateCompat(state, position, speed, actions);
        }
    }
}
