// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner view (see BaseAdView: loads no ad).
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
