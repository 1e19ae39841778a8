package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

/**
 * One session's player in sesservisi.SoundService, over the framework MediaPlayer. The callback
 * fields are only kept for the session.
 */
public class SoundPlayer {
    public g30 q;
    public f30 r;
    public e30 s;
    public h30 t;
    public i30 u;
    public j30 v;
    public k30 w;
    public l30 x;

    private final Context context;
    private final ClientDeathCallback client;
    private final MediaPlayer player = new MediaPlayer();
    private float pitch = 1.0f;
    private float speed = 1.0f;

    public SoundPlayer(Context context, ClientDeathCallback client) {
        this.context = context;
        this.client = client;
    }

    /** Current pitch ratio. */
    public float getPitch() {
        return pitch;
    }

    /** Current position in ms. */
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** Current speed ratio. */
    public float getSpeed() {
        return speed;
    }

    /** Duration in ms. */
    public int getDuration() {
        return player.getDuration();
    }

    /** Whether it is playing. */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Pause. */
    public void pause() {
        player.pause();
    }

    /** Prepare. */
    public void prepare() {
        try {
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prepare in the background. */
    public void prepareAsync() {
        player.prepareAsync();
    }

    /** Release. */
    public void release() {
        player.release();
    }

    /** Reset. */
    public void reset() {
        player.reset();
    }

    /** Seek to a position in ms. */
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    /** Set the data source from a path or URL. */
    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Set the data source from a URI. */
    public void setDataSource(Uri uri) {
        try {
            player.setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Set the pitch ratio. */
    public void setPitch(float ratio) {
        pitch = ratio;
        applyParams();
    }

    /** Set the speed ratio. */
    public void setSpeed(float ratio) {
        speed = ratio;
        applyParams();
    }

    /** Set the left and right volume. */
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /** Start. */
    public void start() {
        player.start();
        applyParams();
    }

    /** Stop. */
    public void stop() {
        player.stop();
    }

    // A non-zero speed set while paused would start the playback, so the ratios reach the player
    // only while it plays (and again at each start).
    private void applyParams() {
        if (player.isPlaying())
            player.setPlaybackParams(new PlaybackParams().setPitch(pitch).setSpeed(speed));
    }
}
