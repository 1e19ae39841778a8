// Stand-in for Huawei Ads Kit's com.huawei.hms.ads.InterstitialAd: no ad network is reachable here, so a load
// reports "no ad" to the listener, isLoaded() stays false and show() shows nothing.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = adListener;
            if (l != null) l.onAdFailed(AdParam.ErrorCode.NO_AD);
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
