/*
 * Watches the shared ExoPlayer on behalf of one MelodyAdapter row and turns player state changes
 * into that row's PhotoItem flags, refreshing the list after each change. playPreview registers
 * one listener per preview and removes the previous one, and only the ready and ended states are
 * acted on.
 */
package app.config;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public class PlaybackStateListener implements Player.Listener {

    /**
     * Position of the row this listener was made for; it is compared with the adapter's
     * currentIndex.
     */
    public final int index;
    public final MelodyAdapter adpt;

    public PlaybackStateListener(MelodyAdapter adapter, int i) {
        adpt = adapter;
        index = i;

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                // If another row has become current since this listener was made, its row is still
                // cleared so it does not keep showing the spinner.
                if (MelodyAdapter.getCurrentIndex(adpt) == index) {
                    ((PhotoItem) MelodyAdapter.getItems(adpt).get(index)).setFavorite(true);
                    ((PhotoItem) MelodyAdapter.getItems(adpt).get(index)).setFeatured(false);
                } else {
                    ((PhotoItem) MelodyAdapter.getItems(adpt).get(index)).setFavorite(false);
                    ((PhotoItem) MelodyAdapter.getItems(adpt).get(index)).setFeatured(false);

                }

                adpt.notifyDataSetChanged();
                break;
            // When playback finishes, the row returns to its play button and the player is stopped
            // and rewound, as in stopMelody.
            case Player.STATE_ENDED:
                ((PhotoItem) MelodyAdapter.getItems(adpt).get(index)).setFavorite(false);
                MelodyAdapter.getPlayer(adpt).stop();
                MelodyAdapter.getPlayer(adpt).seekToDefaultPosition();
                adpt.notifyDataSetChanged();
                adpt.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

}
