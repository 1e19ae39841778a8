// Stand-in for Lottie's com.airbnb.lottie.LottieAnimationView: an ImageView that keeps the
// animation it is given (asset name or raw resource) and its progress; it renders no frames.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private String animationName;
    private int animationRes;
    private boolean looping;
    private float progress;
    private float minProgress = 0f;
    private float maxProgress = 1f;
    private float speed = 1f;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
        animationRes = 0;
    }

    public void setAnimation(int rawRes) {
        animationRes = rawRes;
        animationName = null;
    }

    public void loop(boolean loop) {
        looping = loop;
    }

    public void setRepeatCount(int count) {
        // Any non-zero count counts as looping here; in Lottie isLooping is true only for an
        // infinite repeat count, so a count of 2 gives a different answer.
        looping = count != 0;
    }

    public boolean isLooping() {
        return looping;
    }

    public void playAnimation() {
        progress = minProgress;
    }

    public void cancelAnimation() {
    }

    public void setProgress(float progress) {
        this.progress = Math.max(minProgress, Math.min(maxProgress, progress));
    }

    public float getProgress() {
        return progress;
    }

    public void setMinProgress(float minProgress) {
        this.minProgress = minProgress;
        if (progress < minProgress) progress = minProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        if (progress > maxProgress) progress = maxProgress;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
