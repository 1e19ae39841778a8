/*
 * Stores 2 under "local" in AYARLAR before ProgramDestekActivity is built, and checks that the
 * share action's view is shown. commit writes the value synchronously, so it is in place before
 * the activity's setup reads it.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class ProgramDestekActivityTest {

    @Test
    public void sharingStaysWithinReachWhenTheLanguageIsNotTurkish() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putInt("local", 2).commit();
        ProgramDestekActivity activity = Robolectric.buildActivity(ProgramDestekActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.action_share).isShown());
    }
}
