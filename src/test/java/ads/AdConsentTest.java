/*
 * Checks that ad consent allows ads for the test application's own package and refuses them once
 * the package name reads as the ad-free edition. Both AdConsent classes, the one in ads and the
 * one in app.ads, must allow ads for the unchanged context.
 */
package ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adsShowOnlyInTheFreeEditions() {
        assertTrue(AdConsent.canShowAds(context));
        assertTrue(app.ads.AdConsent.canShowAds(context));

        // The wrapper overrides only getPackageName, so the refusal asserted below can rest on
        // nothing but that name.
        Context otherEdition = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.draverio.ezanvakti.adfree";
            }
        };
        assertFalse(AdConsent.canShowAds(otherEdition));
    }
}
