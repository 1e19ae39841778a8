package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draverio.ezanvakti.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * The screens' ad: a banner over the ad network's banner view (made with a unit id, a placement key and a size),
 * or, made with an Activity only, a full-screen ad (interstitial, or rewarded when loaded with a unit and key).
 * Whether an ad may be made at all is {@link AdConsent#canShowAds}'s answer, asked by the callers.
 */
public class BannerAd {

    public final Context context;
    public final String adUnitId;
    public final String key;
    public final AdSize adSize;
    public final boolean fullScreen;

    private AdView adView;
    private InterstitialAd interstitial;
    private AdListener2 listener;
    private boolean requested;
    private boolean loaded;
    private boolean rewarded;

    public BannerAd(Context context, String adUnitId, String key, AdSize adSize) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.key = key;
        this.adSize = adSize;
        this.fullScreen = false;
    }

    /** A full-screen ad shown over the activity, of the wallpaper screens' interstitial unit. */
    public BannerAd(Activity activity) {
        this.context = activity;
        this.adUnitId = activity.getString(R.string.publishermmi);
        this.key = null;
        this.adSize = null;
        this.fullScreen = true;
    }

    /** The banner size used by most screens: full width, height by screen. */
    public static AdSize defaultSize() {
        return AdSize.SMART_BANNER;
    }

    public static AdSize sizeOf(int width, int height) {
        return new AdSize(width, height);
    }

    /** An adaptive banner for the given width in dp. */
    public static AdSize getAdSize(Context context, int widthDp) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
    }

    /** Height in pixels that a container keeps for a banner of the default size. */
    public static int getAdHeight(Context context) {
        return defaultSize().getHeightInPixels(context);
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /** The banner's view, made on first use; a full-screen ad has none. */
    public View getView() {
        if (adView == null && !fullScreen) {
            adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loadedChanged(true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    loadedChanged(false);
                }

                @Override
                public void onAdOpened() {
                    if (listener != null) listener.onAdOpened();
                }
            });
        }
        return adView;
    }

    public void load() {
        if (fullScreen) {
            loadFullScreen(adUnitId, false);
        } else {
            getView();
            requested = true;
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Loads a rewarded ad of the given unit; the listener hears of it. */
    public void load(String adUnitId, String key, AdListener2 listener) {
        this.listener = listener;
        loadFullScreen(adUnitId, true);
    }

    private void loadFullScreen(String unitId, boolean reward) {
        rewarded = reward;
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedChanged(true);
                if (listener != null) listener.onAdReady();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadedChanged(false);
            }

            @Override
            public void onAdOpened() {
                if (listener != null) listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                loaded = false;
                AdListener2 l = listener;
                if (l == null) return;
                l.onAdStateChanged();
                if (rewarded) l.onRewarded();
                l.onClosed();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadedChanged(boolean nowLoaded) {
        loaded = nowLoaded;
        AdListener2 l = listener;
        if (l == null) return;
        if (nowLoaded) l.onAdLoaded();
        else l.onAdFailed();
        l.onAdStateChanged();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded full-screen ad; shows a banner, loading it first if no load was asked yet. */
    public void show() {
        if (fullScreen) {
            if (interstitial != null && interstitial.isLoaded()) interstitial.show();
            return;
        }
        getView().setVisibility(View.VISIBLE);
        if (!requested) load();
    }

    public void show(AdListener2 listener) {
        this.listener = listener;
        show();
    }

    public void hide() {
        if (adView != null) adView.setVisibility(View.GONE);
    }

    public void pause() {
        if (adView != null) adView.pause();
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

    public void destroy() {
        listener = null;
        loaded = false;
        interstitial = null;
        if (adView != null) adView.destroy();
    }
}
