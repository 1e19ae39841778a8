/*
 * Downloads the current pager wallpaper on a background thread, scales it to the screen width and
 * writes it as a PNG into the app's files directory, replacing any earlier copy. It depends on
 * downloadWallpaper writing the cache file it then decodes. It reports message 0 on success or 1
 * on any exception through the fragment's handler.
 */
package app.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class SaveWallpaperThread extends Thread {
    public final WallpaperFragment fragment;

    public SaveWallpaperThread(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String dirPath = fragment.getHostActivity().getFilesDir() + "/mm/";
            (new File(dirPath)).mkdirs();
            File file = new File(dirPath, "mmm.mobilex");
            // The old file is deleted before the download, so a failed run leaves no earlier copy
            // behind.
            if (file.exists()) file.delete();
            int id = fragment.wallpapers.get(fragment.pager.getCurrentItem()).mediaId;
            fragment.downloadWallpaper(id);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inPurgeable = true;
            // If the download failed, decodeFile returns null and the next line throws, which ends
            // in message 1.
            Bitmap bmb = BitmapFactory.decodeFile(fragment.getHostActivity().getCacheDir() + "/wp/temp.tmp", options);
            // Keeps the aspect ratio at screen width: a 2160x3840 image on a 1080-pixel-wide
            // screen gives 1080*3840/2160 = 1920.
            int targetHeight = (int) (1.0F * fragment.metrics.widthPixels * bmb.getHeight() / bmb.getWidth());
            Bitmap scaledImg = Bitmap.createScaledBitmap(bmb, fragment.metrics.widthPixels, targetHeight, false);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                scaledImg.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }
            bmb.recycle();
            scaledImg.recycle();
            fragment.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
