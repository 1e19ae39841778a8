// Stand-in for the Huawei ad kit's log class com.huawei.hms.ads.ex (name as the code uses it): lines go to the Android
// log.
package com.huawei.hms.ads;

import android.util.Log;

public class ex {

    public static void Code(String tag, String message) {
        Log.d(tag, message);
    }

    public static void I(String tag, String message) {
        Log.i(tag, message);
    }
}
