package ads;

/**
 * Events of a {@link BannerAd}. Each is a no-op, so that a screen overrides only those it needs.
 */
public abstract class AdListener2 {

    /** An ad arrived and can be shown. */
    public void onAdLoaded() {
    }

    /** No ad arrived (no fill or an error). */
    public void onAdFailed() {
    }

    /** The ad was opened (tapped). */
    public void onAdOpened() {
    }

    /** A full-screen ad is ready to show. */
    public void onAdReady() {
    }

    /** The ad's loaded state changed, either way; {@link BannerAd#isLoaded()} tells which. */
    public void onAdStateChanged() {
    }

    /** A full-screen ad was closed. */
    public void onClosed() {
    }

    /** A rewarded ad was watched to the end. */
    public void onRewarded() {
    }
}
