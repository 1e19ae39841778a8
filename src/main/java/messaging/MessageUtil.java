package messaging;

import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * Carries an Intent between apps as JSON: the intent travels as its URI under "msg_intent", beside the
 * sending package and the message name.
 */
public final class MessageUtil {
    private static final String KEY_INTENT = "msg_intent";

    private MessageUtil() {
    }

    /** The intent in the "msg_intent" key of the JSON content, or null when there is none or it is unreadable. */
    public static Intent parseIntent(String content) {
        try {
            String uri = new JSONObject(content).optString(KEY_INTENT);
            return TextUtils.isEmpty(uri) ? null : Intent.parseUri(uri, 0);
        } catch (JSONException | URISyntaxException e) {
            return null;
        }
    }

    /** JSON of the package, message name and intent; null when there is no intent. */
    public static String serializeIntent(String pkg, String msgName, Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("app_pkgname", pkg);
            json.put("msg_name", msgName);
            json.put(KEY_INTENT, intent.toUri(0));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
