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
        assertEquals(2, items.size());
        for (PhotoItem item : items) {
            // type "ayet" is category 0 (verses), anything else category 1
            assertEquals(item.getMediaId() == 1 ? 0 : 1, item.getCategory());
        }
        assertTrue(new File(context.getCacheDir(), "hikmetname.json").exists());

        LocalServer.stop();
        try {
            assertEquals(2, new MediaRepository().getInspirations(context, "en", false, true).size());
        } finally {
            try {
                LocalServer.start();
            } catch (Exception ignored) {
            }
        }
    }
}
