/*
 * Finishes the circle layout's fade-out that CircularRevealListener started: restyles the header
 * text, recolours the owner's layout background and sets the faded circle layout to GONE so it
 * stops taking space.
 */
package com.draverio.ezanvakti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public class FadeOutListener extends AnimatorListenerAdapter {
    public final CircularRevealListener owner;

    public FadeOutListener(CircularRevealListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ((TextView) owner.activity.findViewById(R.id.hazine_header))
                .setTextAppearance(owner.activity, R.style.HazineTextAppearence);
        owner.layout.setBackgroundColor(owner.activity.getResources().getColor(R.color.COLOR_KEREM));
        owner.layout.findViewById(R.id.ll_3daire).setVisibility(View.GONE);
    }
}
