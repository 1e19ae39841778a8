/*
 * Builds a JSON request for an app download and passes it as a string to a remote API through the
 * service manager's invokeApi. Both entry points, fat download start and download reservation,
 * take the same path: create the object with the task content, add the record's server parameters,
 * monitors, serialized record and the unique id, then invoke a fixed API name with the caller's
 * callback and result class. A JSONException while building is not thrown; it is turned into a
 * failure result passed to the callback.
 */
package app.download;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.MaskUtil;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ads.command.AdLogger;
import ads.command.ApiCallback;
import ads.command.ApiResult;
import ads.command.HmsApiServiceManager;

public class AppDownloadApi {

    /**
     * Starts every request; with no record added later, the "content" key is the only field sent.
     */
    public static JSONObject createDownloadParams(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (AdLogger.isEnabled()) {
            AdLogger.debug("ApReDnApi", "appDownloadTask: %s", content);
        }
        jsonObject.put("content", content);
        return jsonObject;
    }

    public static void fillDownloadParams(Context context, ContentRecord record,
            String sourceWord, JSONObject jsonObject) throws JSONException {
        // A null record is not an error: the callers still send the request, holding just the
        // content.
        if (record == null) {
            return;
        }
        String pfs = record.L1(context);
        jsonObject.put("paramFromServer", pfs);
        String monitors = JsonUtil.toJson(record.d2(context));
        jsonObject.put("monitor", monitors);
        if (AdLogger.isEnabled()) {
            // Server parameters and monitors are masked before logging, and are logged only when
            // debug logging is enabled.
            AdLogger.debug("ApReDnApi", "pfs: %s", MaskUtil.mask(pfs));
            AdLogger.debug("ApReDnApi", "monitors: %s", MaskUtil.mask(monitors));
        }
        String contentRecord = JsonUtil.toJson(record);
        jsonObject.put("contentRecord", contentRecord);
        // The caller's sourceWord travels under the "unique_id" key.
        jsonObject.put("unique_id", sourceWord);
        AdLogger.info("ApReDnApi", "content: %s", MaskUtil.mask(contentRecord));
    }

    public static <T> void startFatDownload(Context context, String taskContent, ContentRecord record,
            String sourceWord, ApiCallback<T> apiCallback, Class<T> clz) {
        try {
            JSONObject jsonObject = createDownloadParams(taskContent);
            fillDownloadParams(context, record, sourceWord, jsonObject);
            // clz tells the service manager which type to use for the result handed to
            // apiCallback.
            HmsApiServiceManager.getInstance(context).invokeApi("startFatDownloadApp",
                    jsonObject.toString(), apiCallback, clz);
        } catch (JSONException e) {
            reportDownloadError(apiCallback, "startDownload JSONException",
                    "startFatDownloadApp");
        }
    }

    public static <T> void reportDownloadError(ApiCallback<T> apiCallback, String message,
            String apiName) {
        // The warning is logged even when there is no callback to notify.
        AdLogger.warn("ApReDnApi", message);
        if (apiCallback != null) {
            ApiResult<T> result = new ApiResult<>();
            // Code -1 marks a request that failed locally, before any remote call was made.
            result.setCode(-1);
            result.setMessage(message);
            apiCallback.onResult(apiName, result);
        }
    }

    public static <T> void reserveDownload(Context context, String taskContent,
            ContentRecord record, String sourceWord,
            ApiCallback<T> apiCallback, Class<T> clz) {
        try {
            JSONObject jsonObject = createDownloadParams(taskContent);
            fillDownloadParams(context, record, sourceWord, jsonObject);
            HmsApiServiceManager.getInstance(context).invokeApi("reserveDownloadApp",
                    jsonObject.toString(), apiCallback, clz);
        } catch (JSONException e) {
            reportDownloadError(apiCallback, "reserveDownloadApp JSONException",
                    "reserveDownloadApp");
        }
    }
}
