/*
 * reportException packs the event id and exception info into JSON, then send adds the SDK version
 * set before and hands the string to HmsApiServiceManager with no callback, so the reporter never
 * learns the outcome.
 */
package ads.command;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports exceptions of the OAID settings.
 * Each report goes to the ad service as JSON under its event name.
 */
public class OaidExceptionReporter {
    private final Context context;
    private String sdkVersion;

    public OaidExceptionReporter(Context context) {
        this.context = context;
    }

    /**
     * Call this before reporting; a version never set stays null and, since org.json drops null
     * values, the JSON then carries no sdkVersion key.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void reportException(String eventId, String exceptionInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId);
            json.put("exceptionInfo", exceptionInfo);
        } catch (JSONException e) {
            AdLogger.warn("OaidExceptionReporter", "reportException: %s", e.getClass().getSimpleName());
            return;
        }
        send("oaidSettingException", json);
    }

    private void send(String event, JSONObject json) {
        try {
            json.put("sdkVersion", sdkVersion);
        } catch (JSONException e) {
            AdLogger.warn("OaidExceptionReporter", "%s: %s", event, e.getClass().getSimpleName());
            return;
        }
        HmsApiServiceManager.getInstance(context).invokeApi(event, json.toString(), null, null);
    }
}
