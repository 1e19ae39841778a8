/*
 * On a click, reads the cached temp.tmp image and sets it as the lock-screen wallpaper. From API
 * 24 (N) it decodes the file and hands the bitmap to WallpaperManager with FLAG_LOCK. Below that,
 * it copies the file to external storage and starts the activity's lock-screen intent. Any
 * exception is printed and reported with the hata toast.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.draverio.ezanvaktilite.R;

import java.io.File;

/**
 * Button 3: the downloaded image goes to the lock screen, through WallpaperManager on API 24 and
 * above, else copied to LockScreenImage.jpg and handed to the gallery's lock-screen activity.
 */
public class LockScreenButtonListener implements View.OnClickListener {
    public final WallpapperSetActivity activity;

    public LockScreenButtonListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        File image = new File(activity.getCacheDir() + "/wp/temp.tmp");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                // A missing or undecodable file gives null, and then nothing is set and no toast
                // shows.
                if (bitmap != null) {
                    // The null crop rectangle uses the whole bitmap, and true allows the wallpaper
                    // to be backed up.
                    WallpaperManager.getInstance(activity).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            } else {
                activity.copyFile(image, new File(Environment.getExternalStorageDirectory().getPath() + "/LockScreenImage.jpg"));
                activity.startActivity(activity.createLockScreenIntent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }
}
