/*
 * Plays part of a Lottie sun animation in a view as wide as its parent and two-thirds of the
 * screen width tall, starting on attach and cancelling on detach.
 */
package com.draverio.ezanvakti.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.draverio.ezanvakti.R;

public class SunView extends LottieAnimationView {
    public SunView(Context context) {
        super(context);
        init(context);
    }


    public final void init(Context context){
        Resources r = getResources();
        float pixel = context.getResources().getDisplayMetrics().density;
        // The multiplication happens before the integer division, so a screen 1080 px wide gives a
        // height of 720 px.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                2*r.getDisplayMetrics().widthPixels/3));

        // Only the first half of the animation's progress range plays, at three times normal
        // speed.
        setMinProgress(0);
        setMaxProgress(0.5f);
        this.setAnimation(R.raw.weather_sunny);
        setSpeed(3);
    }


    //region life cycle

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
    //endregion
}
