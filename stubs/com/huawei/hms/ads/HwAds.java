// Stand-in for Huawei Ads Kit's com.huawei.hms.ads.HwAds: SDK start-up, with nothing to start here.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
