package ads.command;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kit's ad-cache and consent settings, kept in the app's preferences: whether caching ads is disabled, and
 * the TCF consent string with its default.
 */
public final class AdCacheConfig {
    private static final String PREFS = "ad_cache_config";
    private static AdCacheConfig instance;

    private final SharedPreferences prefs;

    private AdCacheConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AdCacheConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheConfig(context);
        }
        return instance;
    }

    public boolean isCacheDisabled() {
        return prefs.getBoolean("cache_disabled", false);
    }

    public String getConsentInfo() {
        return prefs.getString("consent_info", "");
    }

    public String getDefaultConsentInfo() {
        return prefs.getString("default_consent_info", "");
    }
}
