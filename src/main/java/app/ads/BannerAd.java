package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdSize;

/**
 * The ad of the home, photo grid, alarm and masjid screens: the same banner and full-screen ad as
 * {@link ads.BannerAd}.
 */
public class BannerAd extends ads.BannerAd {

    public BannerAd(Context context, String adUnitId, String key, AdSize adSize) {
        super(context, adUnitId, key, adSize);
    }

    public BannerAd(Activity activity) {
        super(activity);
    }
}
