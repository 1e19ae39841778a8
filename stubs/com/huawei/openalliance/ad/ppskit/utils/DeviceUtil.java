// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.DeviceUtil (HMS Core PPS kit, not
// published): device facts from the framework.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Calendar;

public class DeviceUtil {

    /** Start of the current day (local time), in ms since the epoch. */
    public static long getDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "tv", "watch", "car" or "phone", from the UI mode of the configuration. */
    public static String getDeviceType(Context context) {
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        switch (type) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return "tv";
            case Configuration.UI_MODE_TYPE_WATCH:
                return "watch";
            case Configuration.UI_MODE_TYPE_CAR:
                return "car";
            default:
                return "phone";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
