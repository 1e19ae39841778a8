/*
 * reportEvent packs its five values into JSON, then send adds the stored content id and hands the
 * string to HmsApiServiceManager with no callback, so nothing comes back to the caller.
 */
package ads.command;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports events of one ad content (the content id set before).
 * Each report goes to the ad service as JSON under its event name.
 */
public class ContentReporter {
    private final Context context;
    private String contentId;

    public ContentReporter(Context context) {
        this.context = context;
    }

    /**
     * Call this before reportEvent; until then the content id is null.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void reportEvent(String uniqueId, String eventType, String extra1, String extra2, String extra3) {
        JSONObject json = new JSONObject();
        try {
            json.put("uniqueId", uniqueId);
            json.put("eventType", eventType);
            json.put("extra1", extra1);
            json.put("extra2", extra2);
            json.put("extra3", extra3);
        } catch (JSONException e) {
            AdLogger.warn("ContentReporter", "reportEvent: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptContentEvent", json);
    }

    private void send(String event, JSONObject json) {
        try {
            // org.json drops a key put with a null value, so with no content id set the JSON
            // carries no contentId at all; the same goes for any null extra.
            json.put("contentId", contentId);
        } catch (JSONException e) {
            AdLogger.warn("ContentReporter", "%s: %s", event, e.getClass().getSimpleName());
            return;
        }
        HmsApiServiceManager.getInstance(context).invokeApi(event, json.toString(), null, null);
    }
}
