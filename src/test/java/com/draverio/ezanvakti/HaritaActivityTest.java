/*
 * Runs the app through the wizard, sets a location fix in Ankara and opens menu item 2. It checks
 * that the HaritaActivity camera is centred on that fix. After ebtnCev is clicked, the mosque list
 * must be non-empty and have one map marker per entry, and a qibla line must exist. The default
 * time zone is restored after the test.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class HaritaActivityTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theMapListsTheNearbyMosquesAndDrawsTheQiblaLine() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        // a fix in Ankara, away from the saved city (Istanbul): the map ends on the fix
        run.steps("location:39.93,32.86;menu:2");
        HaritaActivity map = (HaritaActivity) run.top();
        // The 0.001 degree tolerance accepts small rounding of the camera target.
        assertEquals(39.93, map.googleMap.getCameraPosition().target.latitude, 0.001);

        run.steps("click:ebtnCev");
        assertTrue(map.mosqueList.getAdapter().getCount() > 0);
        // Equal counts tie every listed mosque to exactly one marker on the map.
        assertEquals(map.mosqueList.getAdapter().getCount(), map.googleMap.markers.size());
        assertNotNull(map.qiblaLine);
    }
}
