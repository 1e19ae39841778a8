/*
 * Builds a JSON object for each kind of unusable-ad report, adds the ids of the ad's content
 * record when one is given, and passes it to send. send appends the SDK version and package name
 * and hands the text to HmsApiServiceManager under the report's event name. Both values come from
 * the setters, which must be called first. With Android's JSONObject a null value removes the key,
 * so an unset value is left out of the report.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports ads that could not be used: invalid events and failed splash ads.
 * Each report goes to the ad service as JSON under its event name.
 */
public class AdInvalidReporter {
    private final Context context;
    private String sdkVersion;
    private String packageName;

    public AdInvalidReporter(Context context) {
        this.context = context;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void reportInvalidEvent(String pkgName, String eventType, ContentRecord record, String eventDetail) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            json.put("eventType", eventType);
            putRecord(json, record);
            json.put("eventDetail", eventDetail);
        } catch (JSONException e) {
            AdLogger.warn("AdInvalidReporter", "reportInvalidEvent: %s", e.getClass().getSimpleName());
            // A JSON error drops the report, and only the exception's class name is logged, not
            // the values.
            return;
        }
        send("rptAdInvalidEvt", json);
    }

    public void reportSplashFailed(String pkgName, String slotId, String contentId, String errorCode,
        int retryCount, String requestId, int showType, ContentRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            json.put("slotId", slotId);
            json.put("contentId", contentId);
            json.put("errorCode", errorCode);
            json.put("retryCount", retryCount);
            json.put("requestId", requestId);
            json.put("showType", showType);
            // putRecord runs after contentId and slotId were put, so a non-null record's own ids
            // replace the ones passed as arguments.
            putRecord(json, record);
        } catch (JSONException e) {
            AdLogger.warn("AdInvalidReporter", "reportSplashFailed: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptSplashFailedEvt", json);
    }

    private void send(String event, JSONObject json) {
        try {
            json.put("sdkVersion", sdkVersion);
            json.put("packageName", packageName);
        } catch (JSONException e) {
            AdLogger.warn("AdInvalidReporter", "%s: %s", event, e.getClass().getSimpleName());
            return;
        }
        HmsApiServiceManager.getInstance(context).invokeApi(event, json.toString(), null, null);
    }

    private static void putRecord(JSONObject json, ContentRecord record) throws JSONException {
        // A null record adds nothing, so the report carries only its other fields.
        if (record != null) {
            json.put("contentId", record.getContentId());
            json.put("slotId", record.getSlotId());
            json.put("requestId", record.getRequestId());
        }
    }
}
