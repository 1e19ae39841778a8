/*
 * When the refresh button's slide ends, this reveals the list layout's inner view with a circular
 * reveal centred horizontally on the screen. It also fades out the circle layout and hides the
 * button row. The end of the fade is handed to FadeOutListener, which reads the activity and
 * layout kept here.
 */
package com.draverio.ezanvakti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;

/**
 * Runs after the refresh button's slide animation: reveals the list layout
 * with a circular reveal and fades out the circle layout.
 */
public class CircularRevealListener extends AnimatorListenerAdapter {
    public final HazineGosterenActivity activity;
    public final LinearLayout layout;
    /**
     * Screen coordinates of the refresh button, read before it moved; only the y value is used, as
     * the vertical centre of the reveal.
     */
    public final int[] location;

    public CircularRevealListener(HazineGosterenActivity activity, LinearLayout layout, int[] location) {
        this.activity= activity;
        this.layout = layout;
        this.location = location;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LinearLayout myView = layout.findViewById(R.id.rippe);
        Animator anim = ViewAnimationUtils.createCircularReveal(myView, activity.displayMetrics.widthPixels / 2,
                location[1], 0, layout.getHeight());
        // The view is made visible before the animator starts, so the growing circle from radius 0
        // to the layout height is what uncovers it.
        myView.setVisibility(View.VISIBLE);
        if (anim != null) {
            anim.start();
        }
        layout.findViewById(R.id.ll_3daire).animate().alpha(0).setDuration(200)
                .setListener(new FadeOutListener(this));

        layout.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
    }
}
