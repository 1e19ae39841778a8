// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.MediationAdLoadCallback: how an adapter reports a
// loaded ad (and receives the callback for its events) or a failed load.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
