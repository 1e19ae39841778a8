// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2). It plays its media item through the
// framework's android.media.MediaPlayer (progressive files and streams the framework can open; an HLS source is
// handed over by its URI) and reports ExoPlayer's states to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one android.media.MediaPlayer per prepared item, and turns its prepared, completion and
 * error callbacks into ExoPlayer states and listener calls. Each callback checks that its player
 * is still the current one, so a player that was released or replaced reports nothing.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;

    protected SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItem(MediaItem item) {
        releasePlayer();
        mediaItem = item;
        setState(STATE_IDLE);
    }

    public void setMediaSource(MediaSource source) {
        setMediaItem(source == null ? null : source.getMediaItem());
    }

    @Override
    public void prepare() {
        if (mediaItem == null || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        final MediaPlayer player = mediaPlayer;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            applyParameters();
            setState(STATE_READY);
            if (playWhenReady) {
                mp.start();
                notifyPlaying(true);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            notifyPlaying(false);
            setState(STATE_ENDED);
        });
        // Errors drop the player to STATE_IDLE with no error callback, whereas ExoPlayer also
        // reports onPlayerError.
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                releasePlayer();
                setState(STATE_IDLE);
            }
            return true;
        });
        try {
            player.setDataSource(context, mediaItem.localConfiguration.uri);
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (mediaPlayer != null && state == STATE_READY) {
            if (play && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                notifyPlaying(true);
            } else if (!play && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                notifyPlaying(false);
            }
        }
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long positionMs) {
        // Seeks are ignored while idle or buffering here, whereas ExoPlayer accepts them in any
        // state.
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) setState(STATE_READY);
        }
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        // An unknown duration reads 0 here, where ExoPlayer returns C.TIME_UNSET.
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_BUFFERING ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        parameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        applyParameters();
        for (Listener l : new ArrayList<>(listeners)) l.onPlaybackParametersChanged(parameters);
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void applyParameters() {
        if (mediaPlayer != null && state == STATE_READY && parameters.speed != 1f) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(parameters.speed).setPitch(parameters.pitch));
            } catch (Exception ignored) {
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            boolean wasPlaying = state == STATE_READY && mp.isPlaying();
            mp.release();
            if (wasPlaying) notifyPlaying(false);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Listener l : new ArrayList<>(listeners)) l.onPlaybackStateChanged(newState);
            notifyState();
        }
    }

    private void notifyState() {
        for (Listener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void notifyPlaying(boolean playing) {
        for (Listener l : new ArrayList<>(listeners)) l.onIsPlayingChanged(playing);
    }
}
