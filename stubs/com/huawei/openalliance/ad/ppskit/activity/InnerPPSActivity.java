// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.activity.InnerPPSActivity (HMS Core PPS kit, not
// published): the ad page, which is not available here; it closes at once.
package com.huawei.openalliance.ad.ppskit.activity;

import android.app.Activity;
import android.os.Bundle;

public class InnerPPSActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
