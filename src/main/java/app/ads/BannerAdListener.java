package app.ads;

/**
 * Events of a home-screen {@link BannerAd} (see {@link ads.AdListener2}).
 */
public abstract class BannerAdListener extends ads.AdListener2 {
}
