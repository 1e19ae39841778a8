// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.activity.SafeIntent (HMS Core PPS kit, not
// published): an Intent made from another one.
package com.huawei.openalliance.ad.ppskit.activity;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }
}
