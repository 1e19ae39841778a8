// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.MediationInterstitialAdCallback: interstitial events an adapter reports.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void reportAdImpression();
}
