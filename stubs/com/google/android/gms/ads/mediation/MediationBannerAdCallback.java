// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.MediationBannerAdCallback: banner events an adapter reports.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {

    void reportAdImpression();
}
