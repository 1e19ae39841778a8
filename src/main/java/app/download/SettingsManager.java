/*
 * Keeps one process-wide instance over a private SharedPreferences file. getInstance creates it on
 * the first call and returns the same object after that.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

/** Download settings of the ad kit, kept in the app's preferences. */
public final class SettingsManager {
    private static final String PREFS = "ad_download_settings";
    private static final String KEY_AUTO_OPEN = "auto_open";
    private static SettingsManager instance;

    private final SharedPreferences prefs;

    private SettingsManager(Context context) {
        // Uses the application context, so the singleton does not hold on to whatever context the
        // first caller passed in.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public void setAutoOpen(boolean autoOpen) {
        // apply updates the in-memory value at once and writes to disk in the background, without
        // reporting a result.
        prefs.edit().putBoolean(KEY_AUTO_OPEN, autoOpen).apply();
    }
}
