package com.draverio.ezanvakti.multimedia;

import android.graphics.drawable.Drawable;

/**
 * Downloads the activity's wallpaper into cache/wp/temp.tmp and hands the drawable to the
 * activity's handler (0 shown, 1 failed).
 */
public class WallpaperDownloadThread extends Thread {
    public final WallpapperSetActivity activity;

    public WallpaperDownloadThread(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Drawable drawable = WallpapperSetActivity.fetchWallpaper(activity, activity.wallpaperId);
            if (drawable != null) {
                activity.handler.obtainMessage(0, drawable).sendToTarget();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(1);
    }
}
