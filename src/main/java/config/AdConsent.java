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
     * The campaign to show, or null for the plain splash. A campaign is an ad fill; the ad networks here serve
     * none, so there is never one.
     */
    public Map<String, String> getConfig() {
        return null;
    }
}
