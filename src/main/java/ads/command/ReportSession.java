/*
 * Each ReportSession fixes the caller, the SDK version and a report when it is made; every report
 * method picks an event type and calls send, which wraps everything in one JSON object and passes
 * it to HmsApiServiceManager with no callback. All fields are final, so the methods can be called
 * in any order and more than once.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the events of one ad event report of a calling SDK: each goes to the ad service as JSON (event type,
 * caller, SDK version, the report) under "reportEvent".
 */
public class ReportSession {
    private final Context context;
    private final String callerPkg;
    private final String sdkVersion;
    private final AdEventReport report;

    public ReportSession(Context context, String callerPkg, String sdkVersion, AdEventReport report) {
        this.context = context;
        this.callerPkg = callerPkg;
        this.sdkVersion = sdkVersion;
        this.report = report;
    }

    public void reportWebOpen() {
        send("webOpen", report, null);
    }

    /**
     * Unlike reportWebOpen and reportShowWithDuration, this method and the next two send the
     * report passed in, not the one given when the session was made.
     */
    public void reportShow(AdEventReport eventReport) {
        send("imp", eventReport, null);
    }

    public void reportEasterEggImp(AdEventReport eventReport) {
        send("easterEggImp", eventReport, null);
    }

    public void reportInteractImp(AdEventReport eventReport) {
        send("interactImp", eventReport, null);
    }

    public void reportShowWithDuration(Long showDuration, Integer maxShowRatio, ReportExtras extras) {
        JSONObject details = new JSONObject();
        try {
            // org.json drops a null duration or ratio from details. For example, 1500 ms and ratio
            // 80 with no extras give details {"showDuration":1500,"maxShowRatio":80}.
            details.put("showDuration", showDuration);
            details.put("maxShowRatio", maxShowRatio);
            if (extras != null) {
                details.put("exposureScene", extras.getExposureScene());
                details.put("exposureSource", extras.getExposureSource());
            }
        } catch (JSONException e) {
            AdLogger.warn("ReportSession", "reportShowWithDuration: %s", e.getClass().getSimpleName());
            return;
        }
        send("imp", report, details);
    }

    private void send(String eventType, AdEventReport eventReport, JSONObject details) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", eventType);
            json.put("callerPkg", callerPkg);
            json.put("sdkVersion", sdkVersion);
            json.put("report", JsonUtil.toJson(eventReport));
            // Null details, as from every method but reportShowWithDuration, leave this key out of
            // the JSON.
            json.put("details", details);
        } catch (JSONException e) {
            AdLogger.warn("ReportSession", "%s: %s", eventType, e.getClass().getSimpleName());
            return;
        }
        HmsApiServiceManager.getInstance(context).invokeApi("reportEvent", json.toString(), null, null);
    }
}
