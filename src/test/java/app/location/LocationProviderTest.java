package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import common.LocationPriority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private Application app;
    private LocationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static Location fix(String provider, double lat, double lon, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
    }

    @Test
    public void lastLocationIsTheNewestFixOfTheFrameworkProviders() {
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 41.0, 29.0, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 39.9, 32.8, 2000));
        List<Location> got = new ArrayList<>();

        new LocationProvider(app).requestLastLocation(got::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(39.9, got.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void updatesArriveUntilStopped() {
        List<Location> got = new ArrayList<>();
        LocationProvider provider = new LocationProvider(app);

        provider.requestLocationUpdates(got::add, LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY, 1000L);
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 41.0, 29.0, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        provider.stopUpdates();
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 42.0, 30.0, 900000));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(29.0, got.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void withNoFixTheCallbackGetsNull() {
        List<Location> got = new ArrayList<>();
        new LocationProvider(app).requestLastLocation(got::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertNull(got.get(0));
    }
}
