// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.NetworkUtil (HMS Core PPS kit, not
// published): network facts from the framework.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

public class NetworkUtil {

    /** The ConnectivityManager type of the active network, or -1 with none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** (SIM country, (carrier name, carrier code)), or null without a SIM operator. */
    public static Pair<String, Pair<String, String>> getCarrierInfo(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || TextUtils.isEmpty(manager.getSimOperator())) {
            return null;
        }
        return new Pair<>(manager.getSimCountryIso(),
            new Pair<>(manager.getSimOperatorName(), manager.getSimOperator()));
    }
}
