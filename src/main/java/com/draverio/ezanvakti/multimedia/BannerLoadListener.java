package com.draverio.ezanvakti.multimedia;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.draverio.ezanvaktilite.R;

/**
 * Puts the banner, which the activity builds in code, into its ad row once it has loaded.
 */
public class BannerLoadListener extends AdListener {
    public final WallpapperSetActivity activity;

    public BannerLoadListener(WallpapperSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        LinearLayout reklamLayout = (LinearLayout) activity.findViewById(R.id.reklamLayout);
        reklamLayout.removeAllViews();
        reklamLayout.addView(activity.adView);
    }
}
