// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.SystemUtil (HMS Core PPS kit, not
// published): system facts; there is no kit config to sync here.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

    public static boolean shouldSyncConfig(Context context) {
        return false;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
