package anim;

import android.view.View;

/**
 * Shows or hides a floating button that sits on the edge of a toolbar, scaling it from or to
 * nothing: ViewAnimator.with(button).duration(ms).animateIn(toolbar) / animateOut(toolbar).
 */
public class ViewAnimator {

    private final View view;
    private long duration = 300L;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator with(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator duration(long ms) {
        this.duration = ms;
        return this;
    }

    /** Grows the button in, drawn above the toolbar it rests on. */
    public void animateIn(View toolbar) {
        view.animate().cancel();
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setAlpha(0f);
        if (toolbar != null) view.setTranslationZ(toolbar.getElevation());
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).setListener(null).start();
    }

    /** Shrinks the button away and leaves it GONE. */
    public void animateOut(View toolbar) {
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(duration).setListener(new CleanAnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
