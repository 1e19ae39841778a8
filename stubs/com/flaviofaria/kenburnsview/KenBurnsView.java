// Stand-in for KenBurnsView's com.flaviofaria.kenburnsview.KenBurnsView: an ImageView that shows
// the crop of its drawable that its TransitionGenerator's transitions move through, asking for
// the next transition when one ends.
package com.flaviofaria.kenburnsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Pans and zooms by rebuilding the image matrix from the current transition's crop on each frame,
 * and starts a new transition when one ends. With no generator set it stays still, whereas
 * KenBurnsView starts with a random generator.
 */
public class KenBurnsView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final RectF viewportRect = new RectF();
    private final RectF drawableRect = new RectF();
    private TransitionGenerator transitionGenerator;
    private Transition currentTransition;
    private long elapsedTime;
    private long lastFrameTime;
    private boolean paused;

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setTransitionGenerator(TransitionGenerator generator) {
        this.transitionGenerator = generator;
        startNewTransition();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewportRect.set(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        startNewTransition();
    }

    private boolean updateDrawableBounds() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;
        drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return true;
    }

    private void startNewTransition() {
        if (transitionGenerator == null || viewportRect.isEmpty() || !updateDrawableBounds()) return;
        currentTransition = transitionGenerator.generateNextTransition(drawableRect, viewportRect);
        elapsedTime = 0;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentTransition == null) startNewTransition();
        if (!paused && currentTransition != null && !viewportRect.isEmpty()) {
            long now = SystemClock.uptimeMillis();
            elapsedTime += now - lastFrameTime;
            lastFrameTime = now;
            RectF crop = currentTransition.getInterpolatedRect(elapsedTime);
            if (crop.width() > 0 && crop.height() > 0) {
                float scale = Math.max(viewportRect.width() / crop.width(), viewportRect.height() / crop.height());
                matrix.reset();
                matrix.postTranslate(-crop.left, -crop.top);
                matrix.postScale(scale, scale);
                setImageMatrix(matrix);
            }
            if (elapsedTime >= currentTransition.getDuration()) {
                startNewTransition();
            }
            postInvalidateOnAnimation();
        }
        super.onDraw(canvas);
    }
}
