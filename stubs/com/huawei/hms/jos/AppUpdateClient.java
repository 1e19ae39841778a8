// Stand-in for com.huawei.hms.jos.AppUpdateClient (Huawei HMS JOS): the store service is not
// available here, so an update check reports a store error and the update dialog shows nothing.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** Store error code meaning that the store service is not available. */
    public static final int STORE_NOT_AVAILABLE = 1;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        callback.onUpdateStoreError(STORE_NOT_AVAILABLE);
    }

    public void showUpdateDialog(Activity activity, ApkUpgradeInfo info, boolean forceUpdate) {
    }
}
