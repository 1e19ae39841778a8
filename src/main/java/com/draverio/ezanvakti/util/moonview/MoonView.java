/*
 * Shows a Lottie moon animation whose playable range comes from the moon phase of a date. Each
 * constructor loads the animation and computes the range for the current time, and setDate
 * recomputes it for another date. The playAnimation override calls the base player twice on its
 * first call after construction or after resetAnimationState, and once on later calls.
 */
package com.draverio.ezanvakti.util.moonview;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Calendar;
import java.util.Date;

import moonphase.MoonPhaseCalculator;

public class MoonView extends LottieAnimationView {

    /**
     * Assigning this field directly skips the range update that setDate performs.
     */
    public Date date;
    /**
     * False until the first playAnimation() call, and false again after resetAnimationState().
     */
    public boolean animationPlayed = false;

    public MoonView(Context context) {
        super(context);
        setup();
    }

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MoonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public void resetAnimationState() {
        animationPlayed = false;
    }

    private void setup() {
        setAnimation("animations/moon.json");
        date = new Date(); // Default to current date, can be changed by setDate
        updateMoonProgress();
    }

    public void setDate(Date date) {
        this.date = date;
        updateMoonProgress();
    }

    // Plays the animation; the first call after a reset plays it a second time
    @Override
    public void playAnimation() {
         super.playAnimation();
         if (!animationPlayed) {
            super.playAnimation();
            animationPlayed = true;
         }
    }

    public final void updateMoonProgress() {
        Calendar c = Calendar.getInstance();
        // The date must not be null, because setTime runs outside the try block.
        c.setTime(date);
        MoonPhaseCalculator mpc = new MoonPhaseCalculator(c);
        double selected = mpc.getPhase();
        // Negative phases are shifted by 200, so a phase of -50 becomes 150 and gives a progress
        // of 0.75.
        if (selected < 0) selected = 200 + selected; // Ensure positive

        float progress = (float) (selected / 200.0);

        try {
            setMinProgress(0.0f);
            setMaxProgress(progress);

            // The progress sets the end of the range, and 0.5 splits where it starts: 0.75 plays
            // from 0.5 to 0.75, while 0.3 plays from 0 to 0.3.
            if (progress >= 0.5) {
                setMinProgress(0.5f);
            } else {
                 setMinProgress(0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
