// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.AdIdUtil (HMS Core PPS kit, not published):
// the advertising id; no ad id service is here, so it is not supported and there is no id.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

public class AdIdUtil {

    public static boolean isAdIdSupported(Context context) {
        return false;
    }

    public static AdIdInfo getAdIdInfo(Context context) {
        return null;
    }

    /** An advertising id and whether the user limits ad tracking. */
    public static class AdIdInfo {
        private final String adId;
        private final boolean limitTracking;

        public AdIdInfo(String adId, boolean limitTracking) {
            this.adId = adId;
            this.limitTracking = limitTracking;
        }

        public String getAdId() {
            return adId;
        }

        public boolean isLimitTracking() {
            return limitTracking;
        }
    }
}
