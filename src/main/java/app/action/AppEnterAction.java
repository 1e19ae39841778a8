/*
 * Handles an ad action by checking whether the app named in the record's APK info is installed. If
 * it is, it records type "app", optionally reports an app-open event and stops the chain with
 * true; otherwise it passes control on through proceedNext.
 */
package app.action;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.metadata.ApkInfo;
import com.huawei.openalliance.ad.ppskit.beans.metadata.MetaData;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.AppUtil;

import ads.command.AdEventReporter2;
import ads.command.AdLogger;
import command.BaseAction;

/**
 * app enter action
 */
public class AppEnterAction extends BaseAction {

    private static final String TAG = "AppEnterAction";

    public AppEnterAction(Context context, ContentRecord contentRecord) {
        super(context, contentRecord);
    }

    @Override
    public boolean handle() {
        AdLogger.info(TAG, "handle app enter action");
        MetaData metaData = record.getMetaData();
        if (metaData != null) {
            ApkInfo apkInfo = metaData.getApkInfo();
            if (apkInfo != null) {
                String pkgName = apkInfo.getPackageName();
                // Missing metadata, missing APK info or an uninstalled package all fall through to
                // proceedNext below.
                if (AppUtil.isInstalled(context, pkgName)) {
                    // app installed
                    recordType("app");
                    // needReport is set by ActionFactory; the open event is sent only when it is
                    // true.
                    if (needReport) {
                        AdEventReporter2.reportAppOpen(context, record, 1);
                    }
                    return true;
                }
            }
        }
        return proceedNext();
    }
}
