/*
 * Receives the download thread's messages and updates the activity's views. Every message hides
 * the progress bar first, and any what other than 0 is treated as a failure.
 */
package com.draverio.ezanvakti.multimedia;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.draverio.ezanvaktilite.R;

/**
 * Main-thread end of WallpaperDownloadThread: message 0 carries the downloaded drawable and
 * shows it, message 1 reports a failed download.
 */
public class WallpaperLoadHandler extends Handler {
    public final WallpapperSetActivity activity;

    public WallpaperLoadHandler(WallpapperSetActivity activity) {
        // Passing the main Looper ties delivery to the UI thread whichever thread builds the
        // handler, so the views may be touched here.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressBar.setVisibility(View.GONE);
        if (msg.what == 0) {
            // For what 0, msg.obj must be a Drawable or the cast throws.
            activity.imageView.setImageDrawable((Drawable) msg.obj);
        } else {
            Toast.makeText(activity, activity.getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }
}
