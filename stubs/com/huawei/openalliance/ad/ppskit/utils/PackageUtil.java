// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.PackageUtil (HMS Core PPS kit, not
// published): package facts from the PackageManager; no signature is read.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    /** The package of HMS Core, which hosts the ad service. */
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static long getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getSignature(Context context, String packageName) {
        return null;
    }

    public static String getServicePackageName(Context context) {
        return HMS_CORE_PACKAGE;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
