// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.utils.StatusResolver (HMS Core PPS kit, not
// published): the interface that tells a caller's status and an app's signature, each as a (value, flag) pair.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;
import android.util.Pair;

public interface StatusResolver {
    Pair<String, Boolean> resolve(Context context, String key);

    Pair<String, Boolean> getSignatureInfo(Context context, String packageName);
}
