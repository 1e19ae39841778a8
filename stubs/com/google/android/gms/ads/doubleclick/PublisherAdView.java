// Stand-in for Google Mobile Ads' (pre-20) com.google.android.gms.ads.doubleclick.PublisherAdView: an Ad Manager
// banner (see BaseAdView: loads no ad).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes.length > 0 ? adSizes[0] : null);
    }
}
