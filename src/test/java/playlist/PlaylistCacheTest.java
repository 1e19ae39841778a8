/*
 * Checks PlaylistCache against LocalServer. With mode 1, building the cache for "tr" fetches the
 * manifest and writes it to hutbe/tr.json, and getItems returns three items with the latest date
 * first. With mode 5, nothing is fetched and no cache file exists, so getItems returns no items.
 */
package playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The Friday sermon list: its manifest comes from the server, is cached under files/hutbe and is read newest first. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test starts the server itself, so stopping it after each one keeps state from carrying
     * over.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void manifestIsFetchedCachedAndListedNewestFirst() throws Exception {
        LocalServer.start();
        PlaylistCache cache = new PlaylistCache(context, 1, "tr");

        // The file is checked straight after the constructor, so the fetch and the write must
        // finish during construction.
        File cached = new File(context.getFilesDir(), "hutbe/tr.json");
        assertTrue(cached.exists());
        ArrayList<PlaylistItem> items = cache.getItems(false);
        assertEquals(3, items.size());
        assertEquals("Kur'an ve Hayat", items.get(0).title);
        assertEquals("2026-12-11.pdf", items.get(0).fileName);
        assertEquals("Komşuluk Hakkı", items.get(1).title);
        // The second item's date is earlier than the first's, confirming the newest-first order.
        assertTrue(items.get(1).date.before(items.get(0).date));
    }

    @Test
    public void modeWithoutAutoUpdateReadsOnlyAnExistingCache() throws Exception {
        LocalServer.start();
        PlaylistCache cache = new PlaylistCache(context, 5, "tr");
        // Even with the server running, mode 5 neither fetched nor wrote a cache, so the list is
        // empty.
        assertEquals(0, cache.getItems(false).size());
        assertTrue(!new File(context.getFilesDir(), "hutbe/tr.json").exists());
    }
}
