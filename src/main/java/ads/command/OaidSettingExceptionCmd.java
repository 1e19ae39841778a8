/*
 * Handles "oaidSettingException" at priority 1. It reads an exception id and content from the
 * JSON, and uses the call's own arguments when the JSON's package name or SDK version is empty. If
 * either required field is empty it answers with 500; otherwise it passes the exception to an
 * OaidExceptionReporter and reports success.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hms.ppskit.AdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidSettingExceptionCmd extends AdResultNotifier {
    public OaidSettingExceptionCmd() {
        super("oaidSettingException");
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void execute(final Context anchor,
                        final String send,
                        final String packageName,
                        final String json,
                        final AdCallback callback) throws JSONException {
        // JSONObject.getString throws JSONException for an absent key, so all four keys must
        // exist, even though only two are checked for emptiness.
        JSONObject oaidExceptionInfo = new JSONObject(json);
        String eventId = oaidExceptionInfo.getString("exception_id");
        String exceptionInfo = oaidExceptionInfo.getString("content");
        String callerPkg = oaidExceptionInfo.getString("package_name");
        String callerVer = oaidExceptionInfo.getString("sdk_version");
        // Non-empty JSON values win. An empty "package_name" falls back to send, and an empty
        // "sdk_version" falls back to the argument named packageName.
        callerPkg = !TextUtils.isEmpty(callerPkg) ? callerPkg : send;
        callerVer = !TextUtils.isEmpty(callerVer) ? callerVer : packageName;

        // Returning early here means nothing is reported, and the callback gets 500 instead of
        // success.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(exceptionInfo)) {
            notifyResult(callback, "oaidSettingException", 500, " param is invalid");
            return;
        }
        AdLogger.debug("OaidSettingExceptionCmd", " callerPkgName=%s", callerPkg);
        AdLogger.debug("OaidSettingExceptionCmd", " callerSdkVersion=%s", callerVer);
        AdLogger.debug("OaidSettingExceptionCmd", " eventId=%s", eventId);
        OaidExceptionReporter recorder = new OaidExceptionReporter(anchor);
        recorder.setSdkVersion(callerVer);
        recorder.reportException(eventId, exceptionInfo);
        notifySuccess(callback);
    }
}
