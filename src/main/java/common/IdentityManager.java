package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.UUID;

/**
 * The ad adapter's user id: made once per install when an activity is first registered, kept in
 * the app's preferences, sent with each bid and added to each ad request under the configured key.
 */
public final class IdentityManager {

    private static final String PREFERENCES = "empower_identity";
    private static final String KEY_USER_ID = "userId";

    private static final IdentityManager INSTANCE = new IdentityManager();

    private String userId = "";

    private IdentityManager() {
    }

    public static IdentityManager instance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        userId = id;
    }

    /** The registered user id; empty until an activity is registered. */
    public synchronized String getUserId() {
        return userId;
    }

    public AdManagerAdRequest buildRequest(String key) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        String id = getUserId();
        if (key != null && !key.isEmpty() && !id.isEmpty()) {
            builder.addCustomTargeting(key, id);
        }
        return builder.build();
    }
}
