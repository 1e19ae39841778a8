/*
 * Loads one interstitial for a mediation request by trying the config's Ad Manager ad units one
 * after another, then shows it when the mediation SDK calls showAd. The config supplies the unit
 * ids and the request key, and the renderer supplies the Context used for loading. setLoadCallback
 * must come before loadAd, because the load's success or failure is reported only through that
 * callback. The callback object returned on success is what showAd later tells of opening,
 * impression and closing.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;

import common.AdLogger;
import common.IdentityManager;
import kc.InterstitialConfig;

/**
 * Loads the interstitial a bid answer describes, trying its Ad Manager ad units in order, and
 * shows it when the mediation SDK asks.
 */
public class InterstitialAdHandler implements MediationInterstitialAd {

    private final InterstitialConfig config;
    private final AdRenderer renderer;

    private MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    private MediationInterstitialAdCallback interstitialCallback;
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Position in the unit list of the unit being tried. It goes back to 0 after a success or
     * after the whole list has failed, so the next loadAd starts again from the first unit.
     */
    private int waterfallIndex = 0;

    public InterstitialAdHandler(InterstitialConfig config, AdRenderer renderer) {
        this.config = config;
        this.renderer = renderer;
    }

    public void setLoadCallback(MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void loadAd() {
        // With three units where the first two fail, the index goes 0, 1, 2. If the third fails
        // too, it reaches 3, is reset here and the failure is reported once. An empty list fails
        // at once.
        if (waterfallIndex >= config.adUnitIds().size()) {
            waterfallIndex = 0;
            if (loadCallback != null) {
                loadCallback.onFailure(new AdError(101, "Empower interstitial failed to load.", "com.google.ads.mediation.empower"));
            }
            return;
        }
        String adUnitId = config.adUnitIds().get(waterfallIndex);
        AdLogger.sink.log("Loading interstitial for adUnit: " + adUnitId);
        AdManagerInterstitialAd.load(renderer.getContext(), adUnitId,
                IdentityManager.instance().buildRequest(config.adRequestKey()),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        waterfallIndex = 0;
                        if (loadCallback != null) interstitialCallback = loadCallback.onSuccess(InterstitialAdHandler.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        AdLogger.sink.log("Interstitial failed for adUnit: " + adUnitId + " " + error.getMessage());
                        waterfallIndex++;
                        // Each failure calls loadAd again from inside the load callback, so the
                        // units are tried strictly one at a time, never in parallel.
                        loadAd();
                    }
                });
    }

    @Override
    public void showAd(Context context) {
        // Nothing is shown unless a load succeeded and the caller passed an Activity, which show
        // needs.
        if (interstitialAd != null && context instanceof Activity) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (interstitialCallback != null) interstitialCallback.onAdClosed();
                }
            });
            interstitialAd.show((Activity) context);
            if (interstitialCallback != null) {
                interstitialCallback.onAdOpened();
                interstitialCallback.reportAdImpression();
            }
        }
    }
}
