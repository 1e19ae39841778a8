/*
 * A single test. With no database yet, getCategories returns an empty list. The server is then
 * started, hisnul.zip is downloaded to the cache and unpacked into the folder of the
 * hisnul_muslim.db3 path. The same reader is then asked for categories, chapters and items in
 * several languages.
 */
package app.prayer;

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

import adapters.TranslationListAdapter;
import server.LocalServer;

/** The duas: hisnul.zip comes from the server, unpacks into the databases folder and is read by language. */
@RunWith(RobolectricTestRunner.class)
public class HisnulMuslimReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The server is started inside the test, so it is stopped after each test, even when an assert
     * fails.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void downloadedDatabaseListsCategoriesChaptersAndItems() throws Exception {
        HisnulMuslimReader reader = new HisnulMuslimReader(context);
        // Before the download there is no database file, and the reader returns an empty list
        // rather than throwing.
        assertEquals(0, reader.getCategories("en").size());

        LocalServer.start();
        String zip = context.getCacheDir() + "/hisnul.zip";
        assertTrue(NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/hisnul.zip", zip));
        File db = context.getDatabasePath("hisnul_muslim.db3");
        // Creates the databases folder so extraction has somewhere to write.
        db.getParentFile().mkdirs();
        TranslationListAdapter.extractZip(zip, db.getParent(), null);

        ArrayList<NameRecord> categories = reader.getCategories("en");
        assertEquals(2, categories.size());
        assertEquals("Daily life", categories.get(0).getText());
        ArrayList<NameRecord> chapters = reader.getChapters("tr", categories.get(0).getId());
        assertEquals(3, chapters.size());
        assertEquals("Yemeğe başlarken", chapters.get(2).getText());

        // Turkish (and Kurdish, which reads the Turkish column) gets the references translated.
        NameRecord item = reader.getItems("ku", chapters.get(2).getId()).get(0);
        assertEquals("بِسْمِ اللَّهِ", item.arabic);
        assertEquals("Bismillāh", item.getSource());
        assertEquals("Allah'ın adıyla.", item.getText());
        assertEquals("Ebu Davud 3767, Tirmizi 1858", item.getNarrator());
        // French gets the references untranslated, unlike the Turkish column read for Kurdish
        // above.
        assertEquals("Abu Dawud 3767, At-Tirmizi 1858", reader.getItems("fr", chapters.get(2).getId()).get(0).getNarrator());
    }
}
