/*
 * Checks the first-start download. The local server is up, Wi-Fi is simulated, and preferences
 * select locale 1 and set meal0. The service is started and polled until it stops itself. The
 * Quran database is then opened and checked for the surah table, for 114 surahs, and for no
 * missing translations for locale 1.
 */
package com.draverio.ezanvakti.kuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import app.arabic.QuranDatabase;
import app.arabic.TranslationResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

/** The first start: the Quran database and the locale's translation are downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateKuranServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The device is on Wi-Fi: one connected network named WIFI. */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // A disconnected mobile network is registered too, so a lookup by mobile type finds a
        // disconnected entry instead of nothing.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Only Wi-Fi is active.
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @Test
    public void downloadsTheQuranDatabaseAndTheLocalesTranslation() throws Exception {
        LocalServer.start();
        onWifi();
        // apply updates the in-memory preferences at once, so the service created on the next line
        // already sees these values.
        context.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).putBoolean("meal0", true).apply();
        // The controller hands back the started service so its shadow can be polled below.
        UpdateKuranService service = Robolectric.buildService(UpdateKuranService.class).create().startCommand(0, 1).get();

        // the service stops itself when every download is done
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            // At most 300 rounds of 50 ms, about 15 seconds. The looper is idled so the service's
            // posted work, including its stop, can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        QuranDatabase quran = new QuranDatabase(context, 5);
        assertTrue(quran.hasQuranTable("sureler"));
        // The full table has one row for each of the 114 surahs.
        assertEquals(114, quran.getSurahs().size());
        // the locale's translation and transcription came
        assertTrue(TranslationResources.getMissingTranslations(quran, 1).isEmpty());
    }
}
