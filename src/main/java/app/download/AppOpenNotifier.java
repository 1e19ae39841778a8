/*
 * Tells listeners that an app was opened by sending two intents: a generic open action carrying
 * the package name, and an open event addressed to one package and carrying the app info as JSON.
 * B_2.u(context) decides how each is delivered: when it is false, the intent is posted through the
 * persistent message center under the caller's package name; otherwise it is broadcast.
 * notifyAppOpen checks its arguments, then sends the open action before the event.
 */
package app.download;

import android.content.Context;
import android.content.Intent;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.inter.data.AppInfo;
import com.huawei.openalliance.ad.ppskit.msgnotify.PersistentMessageCenter;
import com.huawei.openalliance.ad.ppskit.utils.B_2;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import ads.command.AdLogger;

public class AppOpenNotifier {

    public static void sendOpenAction(Context context, AppInfo appInfo) {
        Intent openIntent = new Intent();
        openIntent.setAction("huawei.intent.action.OPEN");
        // A null appInfo yields an empty package name instead of a NullPointerException.
        openIntent.putExtra("appPackageName",
                appInfo == null ? "" : appInfo.getPackageName());
        if (!B_2.u(context)) {
            PersistentMessageCenter.getInstance().notifyMessage(context.getPackageName(),
                    "appInnerNotification", openIntent);
        } else {
            context.sendBroadcast(openIntent);
        }
    }

    public static void notifyAppOpen(Context context, AppInfo appInfo,
                                     ContentRecord contentRecord) {
        // appInfo may be null here, but the record may not, because sendAppOpenEvent dereferences
        // it.
        if (context == null || contentRecord == null) {
            AdLogger.warn("AppOpenNotification", "onAppOpen, param error");
            return;
        }
        sendOpenAction(context, appInfo);
        sendAppOpenEvent(context, appInfo, contentRecord);
    }

    /**
     * Needs a non-null content; callers that skip notifyAppOpen must check it themselves.
     */
    public static void sendAppOpenEvent(Context context, AppInfo appInfo, ContentRecord content) {
        Intent intent = new Intent("com.huawei.hms.pps.action.PPS_APP_OPEN");
        // setPackage limits delivery to the single package that content.p1() returns.
        intent.setPackage(content.p1());
        intent.putExtra("appInfo", JsonUtil.toJson(appInfo));
        if (!B_2.u(context)) {
            PersistentMessageCenter.getInstance().notifyMessage(context.getPackageName(),
                    "appInnerNotification", intent);
        } else {
            context.sendBroadcast(intent);
        }
    }
}
