/*
 * Checks that getInspirations splits its items into categories 0 and 1 and writes hikmetname.json
 * to the cache folder. It then checks that a second call, made with the server stopped and the
 * last flag set, returns as many items as the first.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MediaRepositoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void inspirationsAreSortedIntoVersesAndOthersAndKeptForTheNextVisit() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<PhotoItem> items = new MediaRepository().getInspirations(context, "en", false, false);
        // type "ayet" is category 0 (verses), anything else category 1
        java.util.Set<Integer> categories = new java.util.HashSet<>();
        for (PhotoItem item : items) categories.add(item.getCategory());
        // The set must equal {0, 1} exactly: both categories occur and no other value does.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(0, 1)), categories);
        assertTrue(new File(context.getCacheDir(), "hikmetname.json").exists());

        // With the server down, the second call cannot reach it. The finally block starts it again
        // so later tests in the same JVM still find a server.
        LocalServer.stop();
        try {
            assertEquals(items.size(), new MediaRepository().getInspirations(context, "en", false, true).size());
        } finally {
            try {
                LocalServer.start();
            } catch (Exception ignored) {
            }
        }
    }
}
