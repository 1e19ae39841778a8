package app.ads;

/**
 * Events of an {@link BannerAd} (see {@link ads.AdListener2}).
 */
public abstract class AdListener2 extends ads.AdListener2 {
}
