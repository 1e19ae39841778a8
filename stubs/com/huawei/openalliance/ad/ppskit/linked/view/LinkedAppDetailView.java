// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.linked.view.LinkedAppDetailView (HMS Core PPS kit,
// not published): a plain view that keeps the landing data it is given.
package com.huawei.openalliance.ad.ppskit.linked.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

public class LinkedAppDetailView extends FrameLayout {
    private ContentRecord landingData;

    public LinkedAppDetailView(Context context) {
        super(context);
    }

    public void setAdLandingData(ContentRecord record) {
        this.landingData = record;
    }
}
