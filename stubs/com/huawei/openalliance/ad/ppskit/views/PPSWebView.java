// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.views.PPSWebView (HMS Core PPS kit, not
// published): a plain view that loads nothing.
package com.huawei.openalliance.ad.ppskit.views;

import android.content.Context;
import android.widget.FrameLayout;

public class PPSWebView extends FrameLayout {
    public PPSWebView(Context context) {
        super(context);
    }
}
