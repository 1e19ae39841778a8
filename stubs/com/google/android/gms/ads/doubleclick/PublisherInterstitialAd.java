// Stand-in for Google Mobile Ads' (pre-20) com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
// (see InterstitialAd: loads no ad).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
