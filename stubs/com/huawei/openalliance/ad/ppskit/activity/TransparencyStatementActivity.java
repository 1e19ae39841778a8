// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.activity.TransparencyStatementActivity (HMS Core
// PPS kit, not published): the ad transparency page, which is not available here; it closes at once.
package com.huawei.openalliance.ad.ppskit.activity;

import android.app.Activity;
import android.os.Bundle;

public class TransparencyStatementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
