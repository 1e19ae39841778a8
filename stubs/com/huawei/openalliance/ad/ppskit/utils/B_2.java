// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.B (name as the code uses it): u(context)
// tells whether broadcasts may be sent to the system, which the stand-in answers no.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

public class B_2 {

    public static long D() {
        return 0L;
    }

    public static boolean u(Context context) {
        return false;
    }
}
