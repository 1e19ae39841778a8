/*
 * Runs off the main thread: it decodes the cached temp.tmp and sets it as the home-screen
 * wallpaper. A null decode is skipped and any exception is only printed, so nothing reports back
 * to the activity.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Sets the downloaded image (cache/wp/temp.tmp) as the home-screen wallpaper.
 */
public class SetHomeWallpaperThread extends Thread {
    public final WallpapperSetActivity activity;

    public SetHomeWallpaperThread(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(activity.getCacheDir() + "/wp/temp.tmp");
            if (bitmap != null) {
                // From API 24, FLAG_SYSTEM limits the change to the home screen. The older
                // one-argument setBitmap takes no target flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    WallpaperManager.getInstance(activity).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    WallpaperManager.getInstance(activity).setBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
