/*
 * Covers the zikr-circle manifest kept at files/halaka/manifest.json. It downloads the manifest
 * from the local server and reads it back through WelmenixRepository.loadManifest, checks that a
 * file that cannot be parsed is deleted, and runs the app through RunApp to play a recording and
 * check the counter. After each test the server is stopped and the default time zone is restored,
 * because tests start the server themselves.
 */
package com.draverio.ezanvakti.welmenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prayer.NetworkUtil;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.RunApp;
import server.LocalServer;

/** The zikr circles: the manifest comes from the server into files/halaka and is read as the list of recordings. */
@RunWith(RobolectricTestRunner.class)
public class HalakaManifestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stopServer() {
        // Stopped after every test, including tests that never started it; the default time zone
        // is put back in case a run changed it.
        LocalServer.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void downloadedManifestListsTheRecordings() throws Exception {
        LocalServer.start();
        // Creates the halaka folder first, since downloadFile is given a target path inside it.
        new File(context.getFilesDir(), "halaka").mkdirs();
        // downloadFile must report success, so a failed download fails the test here instead of at
        // the parse below.
        assertTrue(NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/halaka/manifest.json",
                context.getFilesDir() + "/halaka/manifest.json"));

        OnlineHalaka[] halakas = WelmenixRepository.loadManifest(context);
        // Three entries are expected from the served manifest, checked by id, archive name and
        // icon name.
        assertEquals(3, halakas.length);
        assertEquals(1, halakas[0].getId());
        assertEquals("halaka1.zip", halakas[0].getDosya());
        assertEquals("halaka2.png", halakas[1].getIcon());
    }

    @Test
    public void unreadableManifestIsDeleted() throws Exception {
        // No server is needed: the written content is not a valid list, so loadManifest must
        // return null and also remove the file.
        File manifest = new File(context.getFilesDir(), "halaka/manifest.json");
        manifest.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("{not a list");
        }
        assertNull(WelmenixRepository.loadManifest(context));
        assertFalse(manifest.exists());
    }

    @Test
    public void onePlayOfARecordingCountsEachOfItsCues() throws Exception {
        RunApp run = new RunApp();
        // The WIZARD steps are run before the screen steps below.
        run.launch();
        run.steps(RunApp.WIZARD);

        // halaka1 holds 33 cues after the start mark at 0 ms
        run.steps("menu:20;click:playButton;click:OK;click:playButton;wait:20");

        // After the 20-step wait, countText must read 33, one count per cue of the recording.
        assertEquals("33", ((TextView) run.top().findViewById(R.id.countText)).getText().toString());
    }
}
