// Stand-in for the sponsor-campaign service, which is not rebuilt: getConfig answers no campaign (null), whatever
// it is asked.
package config;

import android.content.Context;

import java.util.Map;

/**
 * The splash screen's sponsor campaign: duration (ms), resim_url (image) and action_url (link opened after it).
 */
public class AdConsent {

    private final Context context;

    public AdConsent(Context context) {
        this.context = context;
    }

    /**
     * The campaign to show, or null for the plain splash when the ad networks fill none.
     */
    public Map<String, String> getConfig() {
        return null;
    }
}
