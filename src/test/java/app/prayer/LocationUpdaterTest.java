package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The location slot's city: with no address from the geocoder, the server names it. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdaterTest {

    private final Context context = RuntimeEnvironment.getApplication();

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
        LocationUpdater updater = new LocationUpdater(context, new PrayerTimesManager(context), done::countDown);

        updater.fetchCity(41.0082f, 28.9784f, null, cities);

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("Istanbul", cities.getString("sehir0sehiradi", ""));
    }
}
