/*
 * Opens the wallpaper pager for id 1 in list 0 and polls until the server's list fills the pager.
 * The list must hold more than one item and be sorted by date, newest first, and the current page
 * must be wallpaper 1. The local server is started once for the class.
 */
package com.draverio.ezanvakti.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draverio.ezanvakti.EzanVaktiApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class WallpapperSetActivity2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void theServerListIsShownNewestFirstOnThePageOfTheChosenWallpaper() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpapperSetActivity2.class)
                .putExtra("id", 1).putExtra("liste", 0);
        WallpapperSetActivity2 activity = Robolectric.buildActivity(WallpapperSetActivity2.class, intent).setup().get();

        // At most 100 rounds of 50 ms. Each round sleeps first so the fetch can finish, then idles
        // the looper so its posted result reaches the pager.
        for (int i = 0; i < 100 && activity.pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(activity.pager.getAdapter());
        assertTrue(activity.wallpapers.size() > 1);
        // newest first, and the pager opens on the page of wallpaper 1
        for (int i = 1; i < activity.wallpapers.size(); i++) {
            // Checked with "not after", so equal dates pass: two wallpapers with the same date in
            // a row are allowed.
            assertFalse(activity.wallpapers.get(i).date.after(activity.wallpapers.get(i - 1).date));
        }
        // The current page index maps back to mediaId 1.
        assertEquals(1, activity.wallpapers.get(activity.pager.getCurrentItem()).mediaId);
    }
}
