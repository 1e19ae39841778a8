// Stand-in for Google Mobile Ads com.google.android.gms.ads.mediation.InitializationCompleteCallback: how an adapter ends its initialization.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
