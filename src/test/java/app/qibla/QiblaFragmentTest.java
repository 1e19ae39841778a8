/*
 * Tests QiblaFragment's bearing, distance and heading math without attaching the fragment to an
 * activity. Each test writes the fields it needs directly, calls updateDistance or
 * getAdjustedAzimuth, and reads qiblaBearing, distance or the returned heading.
 */
package app.qibla;

import static org.junit.Assert.assertEquals;

import android.hardware.GeomagneticField;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QiblaFragmentTest {

    private static Location at(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void bearingAndDistanceFromIstanbulToTheKaaba() {
        QiblaFragment fragment = new QiblaFragment();
        fragment.currentLocation = at(41.0082, 28.9784);

        // Fills qiblaBearing and distance from currentLocation; the fragment is never attached to
        // an activity.
        fragment.updateDistance();

        // great-circle bearing 151.6 degrees, about 2405 km
        assertEquals(151.6, fragment.qiblaBearing, 0.5);
        assertEquals(2405, fragment.distance, 15);
    }

    @Test
    public void aBearingWestOfNorthIsGivenIn0To360AndTheDistanceInMilesWhenNotMetric() {
        QiblaFragment fragment = new QiblaFragment();
        fragment.metric = false;
        fragment.currentLocation = at(-6.2088, 106.8456);

        // Same call with metric set to false, so distance comes out in miles.
        fragment.updateDistance();

        // Jakarta: distanceBetween gives about -64.8 degrees, shown as 295.2; 7920 km is about 4921 mi
        assertEquals(295.2, fragment.qiblaBearing, 0.5);
        assertEquals(4921, fragment.distance, 30);
    }

    @Test
    public void theHeadingIsTurnedFromMagneticToTrueNorth() {
        QiblaFragment fragment = new QiblaFragment();
        fragment.azimuthDegrees = 100;
        Location istanbul = at(41.0082, 28.9784);

        // Istanbul's declination is about 6 degrees east; the qibla bearing is from true north
        float declination = new GeomagneticField(41.0082f, 28.9784f, 0f, System.currentTimeMillis()).getDeclination();
        // The expected heading is the magnetic azimuth plus the field's declination at the current
        // time, for Istanbul about 100 + 6 = 106 degrees.
        assertEquals(100 + declination, fragment.getAdjustedAzimuth(istanbul), 0.1);
    }
}
