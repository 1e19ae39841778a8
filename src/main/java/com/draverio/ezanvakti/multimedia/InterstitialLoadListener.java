package com.draverio.ezanvakti.multimedia;

import com.google.android.gms.ads.AdListener;

/**
 * Marks the interstitial as ready, so onPause shows it.
 */
public class InterstitialLoadListener extends AdListener {
    public final WallpapperSetActivity activity;

    public InterstitialLoadListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.showInterstitial = true;
    }
}
