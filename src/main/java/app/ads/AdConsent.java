// getAd is a stand-in for the push-ad service, which is not rebuilt: it answers no ad (null), whatever it is asked.
package app.ads;

import android.content.Context;

import java.util.Map;

/**
 * The ad gate of these screens ({@link ads.AdConsent}) and the "push ad" posted with a prayer-time alarm.
 */
public class AdConsent {

    private final Context context;

    public AdConsent(Context context) {
        this.context = context;
    }

    public static boolean canShowAds(Context context) {
        return ads.AdConsent.canShowAds(context);
    }

    /**
     * The push ad for the given prayer time (keys action_url, title, body, icon_url, resim_url), or null when the
     * ad networks fill none.
     */
    public Map<String, String> getAd(int vakitSirasi) {
        return null;
    }
}
