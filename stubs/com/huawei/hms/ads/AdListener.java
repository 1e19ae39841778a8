// Stand-in for Huawei Ads Kit's com.huawei.hms.ads.AdListener: ad events, each a no-op until overridden.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
