// Stand-in for KenBurnsView's com.flaviofaria.kenburnsview.TransitionGenerator.
package com.flaviofaria.kenburnsview;

import android.graphics.RectF;

/**
 * Supplies the view's next transition.
 */
public interface TransitionGenerator {
    Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
