/*
 * Robolectric tests for WallpaperFragment, opened through MultimediaActivity with id extra 1.
 * openWallpaper fakes the free memory that ActivityManager reports, starts the activity and polls
 * until the current pager page shows its image. With 2 GiB free, option 2 must set bitmaps for
 * both the home and lock screens. With 1 MiB free, options 1 and 2 must each hide the progress bar
 * and show the error toast.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class WallpaperFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void theShownWallpaperIsSetForTheHomeAndLockScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 2L << 30 is 2 GiB, that is 2 × 1,073,741,824 bytes.
        WallpaperFragment wallpaper = openWallpaper(2L << 30);

        wallpaper.onOptionSelected(null, 2);
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // This loop never idles the looper, so the system bitmap must be set on another thread. It
        // polls every 50 ms for up to about 20 s.
        for (int i = 0; i < 400 && shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(50);
        }

        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** With too little free memory to set a wallpaper, the progress ends with the error message. */
    @Test
    public void tooLittleMemoryEndsTheProgressWithAnError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 1L << 20 is 1 MiB (1,048,576 bytes), which this test expects to be too little.
        WallpaperFragment wallpaper = openWallpaper(1L << 20);

        for (int option = 1; option <= 2; option++) {
            // Resetting the toasts each round makes the check read the toast from this option, not
            // the one left by the previous round.
            ShadowToast.reset();
            wallpaper.onOptionSelected(null, option);
            // Waits while the bar is visible, idling the main looper each round so posted UI
            // updates can hide it.
            for (int i = 0; i < 400 && wallpaper.progressBar.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.GONE, wallpaper.progressBar.getVisibility());
            assertEquals(app.getString(com.draverio.ezanvakti.R.string.bir_hata_olustu), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Opens the wallpapers with this much free memory, then waits until the shown wallpaper's image
     * is there, as the user picks an option once they see it.
     */
    private static WallpaperFragment openWallpaper(long freeMemory) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = freeMemory;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MultimediaActivity activity = Robolectric.buildActivity(MultimediaActivity.class,
                new Intent(app, MultimediaActivity.class).putExtra("id", 1)).setup().get();
        // With the id extra, the activity's current fragment must already be the wallpaper
        // fragment, or this cast throws.
        WallpaperFragment wallpaper = (WallpaperFragment) activity.currentFragment;
        for (int i = 0; i < 400 && !shown(wallpaper); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return wallpaper;
    }

    /**
     * A page counts as shown when the pager has an adapter and the view tagged with the current
     * item index exists and has a drawable.
     */
    private static boolean shown(WallpaperFragment wallpaper) {
        if (wallpaper.pager == null || wallpaper.pager.getAdapter() == null) return false;
        android.widget.ImageView page = wallpaper.pager.findViewWithTag(wallpaper.pager.getCurrentItem());
        return page != null && page.getDrawable() != null;
    }
}
