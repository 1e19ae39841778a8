// Stand-in for Google Mobile Ads com.google.android.gms.ads.admanager.AdManagerAdView: an Ad Manager banner
// view with several allowed sizes (see BaseAdView: every load reports "no fill").
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    private AdSize[] adSizes = new AdSize[0];

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes.clone();
        if (adSizes.length > 0) setAdSize(adSizes[0]);
    }

    public AdSize[] getAdSizes() {
        return adSizes.clone();
    }
}
