/*
 * Checks a recitation download service under Robolectric. One test starts the service for reciter
 * 5 and verse 112001 against the local server on simulated Wi-Fi, then polls until the part file
 * appears in storage. The other test puts 2000 parts already on disk in the pending list and runs
 * four workers in parallel. It checks that every part is claimed and that no part is claimed by
 * two threads. The server started by a test is stopped after each test.
 */
package com.draverio.ezanvakti.kuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.prayer.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import model.AudioItem;

import app.arabic.QuranTestData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

/** Downloading a surah's recitation: each audio part is fetched from the server and stored under its local name. */
@RunWith(RobolectricTestRunner.class)
public class KuranDownloadServiceTest {

    /**
     * The Robolectric application, used for connectivity, the service intents and the storage
     * path.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Registers one connected Wi-Fi network, both as the Wi-Fi entry and as the active network.
     * newInstance takes no name, so the type name field is written by reflection.
     */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void surahAudioIsDownloadedUnderTheReadersFileName() throws Exception {
        QuranTestData.install(context);
        LocalServer.start();
        onWifi();

        // what the reader's download button sends: reciter 5, type 1 (the verse's surah)
        Intent intent = new Intent(context, KuranDownloadService.class).putExtra("reciter", 5).putExtra("tip", 1)
                .putExtra("sayfa", 604).putExtra("ayet", 112001);
        // Flags 0 and start id 1.
        Robolectric.buildService(KuranDownloadService.class, intent).create().startCommand(0, 1);

        // The expected name is reciter-surah-part: 112001 splits into surah 112 (112001 / 1000)
        // and verse 1, so the first part of reciter 5 is 5-112-1.mp3.
        File part = new File(FileUtils.getStorageDirPath(context, "ses", false) + "5-112-1.mp3");
        // Polls at most 100 rounds of 50 ms, about 5 seconds. Idling the main looper runs posted
        // work, and the sleep gives background threads time to finish.
        for (int i = 0; i < 100 && !part.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(part.exists());
        // the part is the server's file, which is over the 10 KB a complete part must have
        assertTrue(part.length() > 10 * 1024);
    }

    /**
     * Each item's getSurah records the first thread that calls it. A call from any other thread
     * marks the item as taken twice. The test passes only if all 2000 items are reached and none
     * is marked.
     */
    @Test
    public void parallelWorkersTakeEachPendingPartOnce() throws Exception {
        // without a reciter the service only makes its list; the parts below are already on disk
        KuranDownloadService service = Robolectric.buildService(KuranDownloadService.class, new Intent(context, KuranDownloadService.class))
                .create().startCommand(0, 1).get();
        // The directory must exist, or createNewFile below fails.
        new File(service.audioDir).mkdirs();
        Map<AudioItem, Thread> takenBy = new ConcurrentHashMap<>();
        Set<AudioItem> takenTwice = ConcurrentHashMap.newKeySet();
        for (int part = 1; part <= 2000; part++) {
            AudioItem item = new AudioItem() {
                @Override
                public int getSurah() {
                    // putIfAbsent is atomic, so when two threads race only one of them becomes the
                    // recorded owner.
                    Thread first = takenBy.putIfAbsent(this, Thread.currentThread());
                    if (first != null && first != Thread.currentThread()) takenTwice.add(this);
                    return super.getSurah();
                }
            };
            item.setReciter(5);
            item.setSurah(2);
            item.setPart(part);
            // Empty placeholder files named like 5-2-17.mp3 mark each part as already on disk, so
            // the workers need no server.
            new File(service.audioDir + "5-2-" + part + ".mp3").createNewFile();
            service.pendingFiles.add(item);
        }
        service.downloading = true;
        List<Thread> workers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // An inner-class instance tied to this service, so all four workers share its
            // pendingFiles list.
            KuranDownloadService.DownloadTask2 task = service.new DownloadTask2();
            int index = i;
            // doInBackground is called directly on plain threads, each with its own index, so the
            // four workers truly overlap.
            workers.add(new Thread(() -> task.doInBackground(index)));
        }
        for (Thread worker : workers) worker.start();
        // Joining all workers makes their recorded claims visible before the assertions run.
        for (Thread worker : workers) worker.join();
        assertEquals(2000, takenBy.size());
        assertEquals(0, takenTwice.size());
    }
}
