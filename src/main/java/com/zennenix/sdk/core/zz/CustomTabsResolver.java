/*
 * Resolves the default handler of a web view Intent. It then walks every activity that can open
 * that Intent and asks each package whether it also answers the Custom Tabs service action.
 */
package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Finds the package of a browser that offers Custom Tabs: the default browser when it does, else
 * the first one that does; null when none does.
 */
public final class CustomTabsResolver {
    public static final CustomTabsResolver INSTANCE = new CustomTabsResolver();

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private CustomTabsResolver() {
    }

    public String findPackageName(Context context) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultBrowser = context.getPackageManager().resolveActivity(browse, 0);
        // A missing resolution, or one with no activity, leaves defaultPackage null, so no
        // candidate can match it and the first capable browser wins.
        String defaultPackage = defaultBrowser == null || defaultBrowser.activityInfo == null ? null : defaultBrowser.activityInfo.packageName;
        String first = null;
        List<ResolveInfo> browsers = context.getPackageManager().queryIntentActivities(browse, 0);
        for (ResolveInfo info : browsers) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(info.activityInfo.packageName);
            if (context.getPackageManager().resolveService(service, 0) != null) {
                // The default browser returns at once. Otherwise, with browsers A (no service),
                // then B and C (both with service), the result is B.
                if (info.activityInfo.packageName.equals(defaultPackage)) return defaultPackage;
                if (first == null) first = info.activityInfo.packageName;
            }
        }
        return first;
    }
}
