// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.TimeUtil (HMS Core PPS kit, not published):
// the current time.
package com.huawei.openalliance.ad.ppskit.utils;

public class TimeUtil {

    /** Now, in ms since the epoch. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
