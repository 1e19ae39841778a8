/*
 * Applies the image shown on the fragment's current page to both the lock screen and the home
 * screen, on a background thread. It takes the bitmap straight from the visible ImageView and
 * checks that heap and system memory have room. It then sets the bitmap with a crop rectangle.
 * Results go to the fragment's handler as message 0 for success, or 1 for a failed check or any
 * exception.
 */
package app.config;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class SetWallpaperThread extends Thread {

    public final WallpaperFragment fragment;

    public SetWallpaperThread(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Pages are tagged with their position, so this finds the current page's image; a
            // missing view or a drawable that is not a BitmapDrawable throws into the outer catch.
            ImageView view = fragment.pager.findViewWithTag(fragment.pager.getCurrentItem());
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            try {
                Runtime runtime = Runtime.getRuntime();
                // Despite its name, maxHeapSizeInMB holds the heap already allocated, so the spare
                // heap is maxMemory minus totalMemory, in whole MB.
                long maxHeapSizeInMB = (runtime.totalMemory()) / 1048576L;
                long availHeapSizeInMB = runtime.maxMemory() / 1048576L - maxHeapSizeInMB;
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) fragment.getHostActivity().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(mi);
                long availableMegs = mi.availMem / 1048576L;
                // The estimate is width*2*height bytes in whole MB plus 3: 1080x2340 gives
                // 5054400/1048576 = 4, so 7 MB.
                long requiredMem = (fragment.metrics.widthPixels * 2L * fragment.metrics.heightPixels / 1048576L) + 3;
                // only set the wallpaper when heap and system memory can hold the bitmap
                if (availHeapSizeInMB > requiredMem && availableMegs > requiredMem) {
                    WallpaperManager wPM = WallpaperManager.getInstance(fragment.getHostActivity());
                    Rect visibleRectInContainer = new Rect();
                    // The rectangle is one screen wide and starts half a screen in: width 1080
                    // gives left 540 and right 1620, with the full bitmap height.
                    visibleRectInContainer.left = fragment.metrics.widthPixels / 2;
                    visibleRectInContainer.right = fragment.metrics.widthPixels + fragment.metrics.widthPixels / 2;
                    visibleRectInContainer.top = 0;
                    visibleRectInContainer.bottom = bitmap.getHeight();
                    wPM.setBitmap(bitmap, visibleRectInContainer, false, WallpaperManager.FLAG_LOCK);
                    wPM.setBitmap(bitmap, visibleRectInContainer, false, WallpaperManager.FLAG_SYSTEM);
                    fragment.handler.sendEmptyMessage(0);
                } else {
                    fragment.handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragment.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(1);
        }
    }
}
