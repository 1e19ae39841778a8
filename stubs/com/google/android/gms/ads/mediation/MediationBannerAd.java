// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.MediationBannerAd: a loaded banner and its view.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
