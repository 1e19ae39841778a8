/*
 * Handles the openTransparencyPage command by copying the caller's JSON string parameters into
 * extras of an intent for the transparency statement activity and starting it. Requests without a
 * caller package, or whose parameters parse to an empty map, are only logged; the callback is not
 * used on any path.
 */
package ads.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.activity.SafeIntent;
import com.huawei.openalliance.ad.ppskit.activity.TransparencyStatementActivity;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.openalliance.ad.ppskit.utils.MapUtil;

import java.util.Map;

/**
 * 打开透明度页面命令
 */

public class OpenTransparencyCmd extends AdResultNotifier {

    public OpenTransparencyCmd() {
        super("openTransparencyPage");
    }

    @Override
    public void execute(Context context, String callerPkgName, String slotId, String paramStr,
                     AdCallback callback) {
        AdLogger.info("CmdOpenTransparencyPage", "call from: %s ", callerPkgName);
        String errMsg;
        if (TextUtils.isEmpty(callerPkgName)) {
            errMsg = "unknown caller pkg";
            AdLogger.warn("CmdOpenTransparencyPage", errMsg);
            return;
        }
        Map<String, String> params = JsonUtil.toStringMap(paramStr);
        if (!MapUtil.isEmpty(params)) {
            SafeIntent safeIntent = new SafeIntent(new Intent(context,
                    TransparencyStatementActivity.class));
            // The given context need not be an activity, and starting an activity from a
            // non-activity context requires a new task.
            safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                safeIntent.putExtra(entry.getKey(), entry.getValue());
            }
            // Written after the loop, so it overwrites any caller_package_name key supplied in the
            // parameters.
            safeIntent.putExtra("caller_package_name", callerPkgName);
            context.startActivity(safeIntent);
        } else {
            errMsg = "parse param error";
            AdLogger.warn("CmdOpenTransparencyPage", errMsg);
        }
    }
}
