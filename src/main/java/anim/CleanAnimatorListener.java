package anim;

import android.animation.Animator;

/**
 * Animator listener whose callbacks do nothing, so a caller overrides only the ones it needs.
 */
public class CleanAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
