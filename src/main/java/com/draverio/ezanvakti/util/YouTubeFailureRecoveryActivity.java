/*
 * Base activity for YouTube player screens that handles a failed player initialization: errors the
 * user can fix get the library's recovery dialog, others get a long toast. When the dialog's
 * result comes back, the subclass's provider is initialized again with this activity as listener.
 */
package com.draverio.ezanvakti.util;

import android.content.Intent;
import android.widget.Toast;

import com.zennenix.sdk.core.zz.ry3;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.draverio.ezanvaktilite.R;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {
    /**
     * Shared by the recovery dialog and onActivityResult so the returning result can be matched to
     * the dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            try {
                Toast.makeText(this, "HATA", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract YouTubePlayer.Provider getPlayer();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying this request code retries, whatever resultCode is; the string
        // argument comes from a resource run through ry3.c.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getPlayer().initialize(new String(ry3.c(getString(R.string.yt_))), this);

        }
    }

}
