/*
 * Builds a CityPair whose origin has Istanbul's latitude and the rule RegionRules gives for "TR",
 * and creates a CitySelectionListener with the method list from buildMethods. It then calls
 * onItemSelected directly, with null views, for position 1. The origin's rule must then report
 * display id 1 and CalcParams.TYPE_NORTH_AMERICA.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import app.city.CalcParams;
import app.city.RegionRules;
import app.prayer.CityInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a calculation method in a city's method spinner. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectionListenerTest {

    @Test
    public void thePickedMethodBecomesTheCitysRule() {
        HolderActivity.CityPair pair = new HolderActivity.CityPair();
        pair.origin = new CityInfo2();
        pair.origin.latitude = 41.0082;  // Istanbul: no nearby city is looked up
        pair.origin.times = new RegionRules(false).findRule("TR", 0);
        CitySelectionListener listener = new CitySelectionListener(null, pair,
                RegionRules.buildMethods(RuntimeEnvironment.getApplication(), pair.origin), null);

        // Position and row id are both 1, so either argument could be the one that selects the
        // entry.
        listener.onItemSelected(null, null, 1, 1);  // Kuzey Amerika (ISNA)

        assertEquals(1, pair.origin.times.getMethodDisplayId());
        assertEquals(CalcParams.TYPE_NORTH_AMERICA, pair.origin.times.getMethodId());
    }
}
