// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as given, as high as the SDK's anchored adaptive rule gives: 50..90dp, at most 15% of the screen. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenDp = Math.round(dm.heightPixels / dm.density);
        int h = Math.round(width * 50f / 320f);
        return new AdSize(width, Math.max(50, Math.min(h, Math.min(90, Math.round(screenDp * 0.15f)))));
    }

    /** A banner as wide as given that may be as high as the screen in the current orientation (its maximum height). */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new AdSize(width, Math.round(dm.heightPixels / dm.density));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (height != AUTO_HEIGHT)
            return Math.round(height * dm.density);
        // smart banner: 32dp on short screens, 50dp on phones, 90dp on tall screens
        int screenDp = Math.round(dm.heightPixels / dm.density);
        return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * dm.density);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
