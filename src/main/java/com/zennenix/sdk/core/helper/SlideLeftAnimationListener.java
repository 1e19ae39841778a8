/*
 * Forms a loop with the right-slide listener. When the left slide ends and the activity is still
 * searching, the animation count goes up and the right slide starts on the same image.
 */
package com.zennenix.sdk.core.helper;

import android.view.animation.Animation;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * While the GPS step searches, the end of the left slide starts the right slide again.
 */
public class SlideLeftAnimationListener implements Animation.AnimationListener {

    public final WizardGPSActivity activity;

    public SlideLeftAnimationListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Once searching turns false, no next slide is started, which ends the back-and-forth
        // loop.
        if (WizardGPSActivity.isSearching(activity)) {
            WizardGPSActivity.incrementAnimationCount(activity);
            WizardGPSActivity.getAnimatedImage(activity).startAnimation(WizardGPSActivity.getSlideRightAnimation(activity));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
