/*
 * Builds one JSON object per kind of ad event report and fills it from the arguments. Where a
 * content record is given, it also adds that record's content, slot and request ids, then passes
 * the object to send. send appends the SDK version and caller package held by this writer and
 * hands the JSON text to HmsApiServiceManager under the event's name. setSdkVersion and
 * setCallerPackage should therefore be called before any report. Until then both are null, and
 * JSONObject.put with a null value removes the key, so the report goes out without them.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the kit's ad event records: splash dismissals, linked-ad events, full-screen notices, video start
 * costs, playback errors, and content records to keep.
 * Each report goes to the ad service as JSON under its event name.
 */
public class AdRecordWriter {
    private final Context context;
    private String sdkVersion;
    private String callerPackage;

    public AdRecordWriter(Context context) {
        this.context = context;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void reportSplashDismiss(String pkgName, String slotId, int adType) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            json.put("slotId", slotId);
            // reportSplashDismiss takes no content record, so its JSON holds only these three
            // fields plus the two that send adds.
            json.put("adType", adType);
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "reportSplashDismiss: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptSplashDismissForExSplash", json);
    }

    public void reportFullScreenNotify(String pkgName, ContentRecord record, String type,
        FullScreenInfo fullScreenInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            putRecord(json, record);
            json.put("type", type);
            // Whatever JsonUtil makes of fullScreenInfo is stored under this single key; its
            // fields are not spread over the top level.
            json.put("fullScreenInfo", JsonUtil.toJson(fullScreenInfo));
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "reportFullScreenNotify: %s", e.getClass().getSimpleName());
            return;
        }
        send("reportEventFullScreenNotify", json);
    }

    public void reportExLinkedEvent(String pkgName, String sign, String extra, long value, ContentRecord record,
        String eventType) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            json.put("sign", sign);
            json.put("extra", extra);
            // value is put as a long, so it keeps its full 64-bit range in the JSON.
            json.put("value", value);
            putRecord(json, record);
            json.put("eventType", eventType);
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "reportExLinkedEvent: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptExLinkedEvent", json);
    }

    public void reportPlacePlayError(String pkgName, int errorCode, String errorMessage, String extraInfo,
        ContentRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            json.put("extraInfo", extraInfo);
            // The record's ids are added after the error fields. Their keys differ, so the order
            // does not change the result.
            putRecord(json, record);
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "reportPlacePlayError: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptPlacePlayErr", json);
    }

    public void reportVideoStartCostTime(String pkgName, ContentRecord record, long loadCostMs, long playCostMs) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgName", pkgName);
            putRecord(json, record);
            json.put("loadCostMs", loadCostMs);
            json.put("playCostMs", playCostMs);
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "reportVideoStartCostTime: %s", e.getClass().getSimpleName());
            return;
        }
        send("rptVideoStartCostTime", json);
    }

    /** Hands the content record to the ad service to keep. */
    public void saveRecord(ContentRecord record) {
        // Without a record there is nothing to keep, so saveRecord sends nothing and logs nothing.
        if (record == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("contentRecord", JsonUtil.toJson(record));
        } catch (JSONException e) {
            AdLogger.warn("AdRecordWriter", "saveRecord: %s", e.getClass().getSimpleName());
            return;
        }
        send("saveContentRecord", json);
    }

    private void send(String event, JSONObject json) {
        try {
            json.put("sdkVersion", sdkVersion);
            json.put("callerPackage", callerPackage);
        } catch (JSONException e) {
            // An error while adding these two fields drops the whole report, so a partly built
            // report is never sent.
            AdLogger.warn("AdRecordWriter", "%s: %s", event, e.getClass().getSimpleName());
            return;
        }
        HmsApiServiceManager.getInstance(context).invokeApi(event, json.toString(), null, null);
    }

    /**
     * Shared by every report that takes a record. A null record leaves contentId, slotId and
     * requestId out rather than putting empty values.
     */
    private static void putRecord(JSONObject json, ContentRecord record) throws JSONException {
        if (record != null) {
            json.put("contentId", record.getContentId());
            json.put("slotId", record.getSlotId());
            json.put("requestId", record.getRequestId());
        }
    }
}
