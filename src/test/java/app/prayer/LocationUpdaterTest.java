/*
 * Tests LocationUpdater with a real PrayerTimesManager and a completion callback that the test
 * counts. One test passes Istanbul's coordinates with a null address to fetchCity and waits for
 * the server's city name to land in sehir0sehiradi in SEHIRLER. The other grants fine location,
 * starts updateLocation with no fix and lets the main looper run two minutes.
 */
package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/** The location slot's city: with no address from the geocoder, the server names it. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdaterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test gets its own server start here and stop after.
     */
    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void locationSlotGetsTheServersCityWithoutAnAddress() throws Exception {
        SharedPreferences cities = context.getSharedPreferences("SEHIRLER", 0);
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down when the updater calls back, so the test can wait for the
        // background fetch for up to 20 s.
        LocationUpdater updater = new LocationUpdater(context, new PrayerTimesManager(context), done::countDown);

        updater.fetchCity(41.0082f, 28.9784f, null, cities);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("Istanbul", cities.getString("sehir0sehiradi", ""));
    }

    /** Indoors, with no fix at all: the high-accuracy updates end and the caller hears the end. */
    @Test
    public void withoutAFreshFixUpdatesStopAndTheRunCompletes() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AtomicInteger done = new AtomicInteger();
        LocationUpdater updater = new LocationUpdater(context, new PrayerTimesManager(context), done::incrementAndGet);

        updater.updateLocation(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one update listener is registered right after the call.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        // Two minutes of looper time pass with no location delivered. By then the listener must be
        // gone and the callback run exactly once.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);

        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
        assertEquals(1, done.get());
    }
}
