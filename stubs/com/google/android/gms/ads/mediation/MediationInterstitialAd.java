// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.MediationInterstitialAd: a loaded interstitial.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
