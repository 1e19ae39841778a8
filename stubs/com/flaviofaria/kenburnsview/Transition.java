// Stand-in for KenBurnsView's com.flaviofaria.kenburnsview.Transition: a pan/zoom from one crop
// rectangle of the drawable to another over a duration.
package com.flaviofaria.kenburnsview;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * Moves each crop edge linearly from source to destination by the interpolated time fraction, and
 * reuses one rectangle for every result.
 */
public class Transition {
    private final RectF srcRect;
    private final RectF dstRect;
    private final long duration;
    private final Interpolator interpolator;
    private final RectF currentRect = new RectF();

    public Transition(RectF srcRect, RectF dstRect, long duration, Interpolator interpolator) {
        this.srcRect = srcRect;
        this.dstRect = dstRect;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public RectF getDestinyRect() {
        return dstRect;
    }

    public long getDuration() {
        return duration;
    }

    /** The crop rectangle after elapsedTime ms. */
    public RectF getInterpolatedRect(long elapsedTime) {
        float fraction = duration <= 0 ? 1f : Math.min((float) elapsedTime / duration, 1f);
        float f = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
        currentRect.set(srcRect.left + f * (dstRect.left - srcRect.left),
                srcRect.top + f * (dstRect.top - srcRect.top),
                srcRect.right + f * (dstRect.right - srcRect.right),
                srcRect.bottom + f * (dstRect.bottom - srcRect.bottom));
        return currentRect;
    }
}
