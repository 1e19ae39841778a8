package com.draverio.ezanvakti.welmenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prayer.NetworkUtil;
import server.LocalServer;

/** The zikr circles: the manifest comes from the server into files/halaka and is read as the list of recordings. */
@RunWith(RobolectricTestRunner.class)
public class HalakaManifestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void downloadedManifestListsTheRecordings() throws Exception {
        LocalServer.start();
        new File(context.getFilesDir(), "halaka").mkdirs();
        assertTrue(NetworkUtil.downloadFile(NetworkUtil.buildPrimaryBase() + "/halaka/manifest.json",
                context.getFilesDir() + "/halaka/manifest.json"));

        OnlineHalaka[] halakas = WelmenixRepository.loadManifest(context);
        assertEquals(3, halakas.length);
        assertEquals(1, halakas[0].getId());
        assertEquals("halaka1.zip", halakas[0].getDosya());
        assertEquals("halaka2.png", halakas[1].getIcon());
    }

    @Test
    public void unreadableManifestIsDeleted() throws Exception {
        File manifest = new File(context.getFilesDir(), "halaka/manifest.json");
        manifest.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("{not a list");
        }
        assertNull(WelmenixRepository.loadManifest(context));
        assertFalse(manifest.exists());
    }
}
