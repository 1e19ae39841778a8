/*
 * Runs the story viewer on stories written straight into the app's cache as stories.json, with
 * images served by the local server, and advances simulated time one second at a time. One test
 * checks that each page stays for its own duration and that the viewer closes with the category
 * and its last page marked as opened. The other checks that a page whose image fails to load is
 * passed over and the viewer still finishes. settle alternates real sleeps with looper idles
 * because image downloads finish on worker threads.
 */
package com.draverio.ezanvakti.stories.momentz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.util.models.Story;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class MomentzActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Lets the image downloads (worker threads) finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 25 ms give about half a second of real time, idling after each round so
        // posted download results are handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores the day's stories, one "Verse" category with these pages, as the app caches them. */
    private static File writeStories(String contents) throws Exception {
        // Day is the current time in milliseconds; baseUrl is the local server's address plus
        // /media/, and the cover and page urls are written relative to it.
        String json = "{\"Day\":" + System.currentTimeMillis() + ",\"baseUrl\":\"" + System.getProperty(LocalServer.BASE_URL) + "/media/\","
                + "\"categories\":[{\"name\":\"Verse\",\"coverUrl\":\"covers/verse.jpg\",\"isOpened\":false,\"contents\":["
                + contents + "]}]}";
        // The same file is read back after each run to check the seen marks.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stories.json");
        try (FileWriter w = new FileWriter(cache)) {
            w.write(json);
        }
        return cache;
    }

    @Test
    public void eachPageShowsForItsTimeThenTheViewerClosesWithAllPagesSeen() throws Exception {
        // an image without a duration shows for 9 s, the second one for its 2 s
        File cache = writeStories("{\"type\":\"image\",\"url\":\"stories/verse/1.jpg\",\"duration\":0,\"canShare\":true,\"isOpened\":false},"
                + "{\"type\":\"image\",\"url\":\"stories/hadith/1.jpg\",\"duration\":2,\"canShare\":false,\"isOpened\":false}");

        MomentzActivity viewer = Robolectric.buildActivity(MomentzActivity.class).setup().get();
        settle();
        int seconds = 0;
        // Up to 15 simulated seconds; with 9 s for the first page and 2 s for the second, the
        // viewer should close at about 11 s.
        for (; seconds < 15 && !viewer.isFinishing(); seconds++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
            // Checked after 1 through 8 elapsed seconds: the first page alone lasts 9 s, so the
            // viewer must still be open at each of those points.
            if (seconds < 8) assertFalse("closed after " + (seconds + 1) + " s", viewer.isFinishing());
        }
        assertTrue(viewer.isFinishing());

        Story seen = new Gson().fromJson(new FileReader(cache), Story.class);
        assertTrue(seen.getCategories()[0].isOpened);
        // Index 1 is the last page, so its mark shows the viewer reached the end.
        assertTrue(seen.getCategories()[0].getContents()[1].isOpened());
    }

    @Test
    public void aPageWhoseImageFailsToLoadIsPassedAndTheViewerGoesOn() throws Exception {
        // the first image is missing on the server, the second shows for its 2 s
        File cache = writeStories("{\"type\":\"image\",\"url\":\"stories/missing/1.jpg\",\"duration\":2,\"canShare\":false,\"isOpened\":false},"
                + "{\"type\":\"image\",\"url\":\"stories/hadith/1.jpg\",\"duration\":2,\"canShare\":false,\"isOpened\":false}");

        MomentzActivity viewer = Robolectric.buildActivity(MomentzActivity.class).setup().get();
        settle();
        // 10 simulated seconds cover the failed first page plus the second page's 2 s.
        for (int seconds = 0; seconds < 10 && !viewer.isFinishing(); seconds++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        assertTrue(viewer.isFinishing());
        Story seen = new Gson().fromJson(new FileReader(cache), Story.class);
        assertTrue(seen.getCategories()[0].getContents()[1].isOpened());
    }
}
