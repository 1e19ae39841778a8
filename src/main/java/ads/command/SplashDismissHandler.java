/*
 * Reports a splash dismissal for the calling package from a JSON or plain-string payload, then
 * signals success to the callback.
 */
package ads.command;

import android.content.Context;

import com.huawei.android.hms.ppskit.AdCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容开屏消失事件
 */
class SplashDismissHandler extends AdResultNotifier {
    public SplashDismissHandler() {
        super("rptSplashDismissForExSplash");
    }

    @Override
    public void execute(Context context, String pkgName, String apiName, String resultJson, AdCallback callback) {
        String tempSlotId;
        int adType;
        try {
            JSONObject splashEvent = new JSONObject(resultJson);
            tempSlotId = splashEvent.optString("slotid");
            adType = splashEvent.optInt("adType");
        } catch (JSONException e) {
            // Input that is not JSON is taken as a bare slot id with ad type 1; valid JSON that
            // lacks these keys yields "" and 0.
            tempSlotId = resultJson;
            adType = 1;
        }
        AdRecordWriter adRecordWriter = new AdRecordWriter(context);
        adRecordWriter.reportSplashDismiss(pkgName, tempSlotId, adType);
        // Success is signalled whether or not the payload parsed as JSON.
        notifySuccess(callback);
    }
}
