package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void adsShowOnlyAfterTheWizardsConsentAndOnlyInTheFreeEdition() {
        assertFalse(AdConsent.canShowAds(context));

        // what the wizard's consent screen records
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        assertTrue(AdConsent.canShowAds(context));
        assertTrue(app.ads.AdConsent.canShowAds(context));

        Context otherEdition = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.draverio.ezanvakti.adfree";
            }
        };
        assertFalse(AdConsent.canShowAds(otherEdition));
        assertFalse(app.billing.AdConsent.needsSubscription(otherEdition));
    }

    @Test
    public void aBannerWithNoFillStaysUnloadedAndTellsItsListener() {
        BannerAd banner = new BannerAd(context, "unit", "key", BannerAd.defaultSize());
        int[] failedAndChanged = new int[2];
        banner.setListener(new AdListener2() {
            @Override
            public void onAdFailed() {
                failedAndChanged[0]++;
            }

            @Override
            public void onAdStateChanged() {
                failedAndChanged[1]++;
            }
        });
        banner.show();
        ShadowLooper.idleMainLooper();

        assertFalse(banner.isLoaded());
        assertEquals(1, failedAndChanged[0]);
        assertEquals(1, failedAndChanged[1]);
    }
}
