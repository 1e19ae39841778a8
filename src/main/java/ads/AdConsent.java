package ads;

import android.content.Context;

/**
 * Whether the screens may show ads: only in an edition that carries ads.
 */
public final class AdConsent {

    private AdConsent() {
    }

    public static boolean canShowAds(Context context) {
        return context != null && app.billing.AdConsent.needsSubscription(context);
    }
}
