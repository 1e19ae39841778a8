// Stand-in for Google Mobile Ads com.google.android.gms.ads.FullScreenContentCallback: what a full-screen ad
// reports while it is shown. No ad is ever shown here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
