// Stand-in for com.github.jorgecastilloprz.FABProgressCircle (FABProgressCircle 1.01): a frame
// around a floating action button that shows a progress ring while work runs. The ring is drawn
// as an indeterminate ProgressBar laid over the button.
package com.github.jorgecastilloprz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class FABProgressCircle extends FrameLayout {
    private ProgressBar ring;

    public FABProgressCircle(Context context) {
        super(context);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ProgressBar ring() {
        if (ring == null) {
            ring = new ProgressBar(getContext());
            ring.setIndeterminate(true);
            ring.setVisibility(View.GONE);
            addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return ring;
    }

    /** Starts the progress ring around the button. */
    public void show() {
        setVisibility(View.VISIBLE);
        ring().setVisibility(View.VISIBLE);
    }

    /** Stops and hides the ring; the button stays. */
    public void hide() {
        ring().setVisibility(View.GONE);
    }

    /** Completes the ring: the work is done, so the ring goes and the button stays. */
    public void beginFinalAnimation() {
        ring().setVisibility(View.GONE);
    }
}
