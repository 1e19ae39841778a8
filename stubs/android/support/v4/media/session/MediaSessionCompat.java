// Stand-in for android.support.v4.media.session.MediaSessionCompat (AndroidX media): a media session that keeps
// its playback state and hands media-button presses to its callback.
package android.support.v4.media.session;

import android.content.Context;
import android.view.KeyEvent;

public class MediaSessionCompat {
    private final String tag;
    private Callback callback;
    private PlaybackStateCompat state;
    private boolean active;

    public MediaSessionCompat(Context context, String tag) {
        this.tag = tag;
    }

    public abstract static class Callback {
        public void onPlay() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.state = state;
    }

    public PlaybackStateCompat getPlaybackState() {
        return state;
    }

    public void release() {
        callback = null;
        active = false;
    }

    /** What the session's controller does with a media key: play, pause, toggle, stop, skip. */
    public boolean dispatchMediaButtonEvent(KeyEvent event) {
        if (callback == null || event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                callback.onPlay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                callback.onPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // In this stub, play-pause and the headset hook toggle at once on each press; the
            // library's callback instead waits out the double-tap timeout, and a second tap within
            // that time skips to the next item.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    callback.onPause();
                } else {
                    callback.onPlay();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                callback.onStop();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                callback.onSkipToNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                callback.onSkipToPrevious();
                return true;
            default:
                return false;
        }
    }
}
