/*
 * An ImageView whose onDraw replaces the default drawing, without calling super. It draws the
 * image clipped to a circle through a BitmapShader, surrounded by a stroke ring whose look follows
 * status. Status changes only through setStatus, which starts or stops a ValueAnimator. That
 * animator moves sweepStart from 0 to 360 once a second and redraws on each frame, and it is
 * cancelled when the view leaves its window.
 */
package com.draverio.ezanvakti.stories;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Round story button: draws its image inside a circle and a ring around it. UNCLICKED (unseen)
 * draws a coloured ring, CLICKED (seen) a grey one, LOADING a coloured arc that turns until
 * another status is set.
 */
public class InsLoadingView extends ImageView {

    public enum Status {LOADING, CLICKED, UNCLICKED}

    private static final int UNSEEN_COLOR = 0xFFE1306C;
    private static final int SEEN_COLOR = 0xFFBDBDBD;

    private Status status = Status.UNCLICKED;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * Non-null only while the animation runs; the null check in startSpinner keeps repeated
     * LOADING calls from stacking animators.
     */
    private ValueAnimator spinner;
    private float sweepStart;

    public InsLoadingView(Context context) {
        this(context, null);
    }

    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style makes drawOval and drawArc outline the ring instead of filling it.
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStatus(Status status) {
        this.status = status;
        if (status == Status.LOADING) {
            startSpinner();
        } else {
            stopSpinner();
        }
        invalidate();
    }

    private void startSpinner() {
        if (spinner != null) return;
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(a -> {
            sweepStart = (float) a.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    private void stopSpinner() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the animator from calling invalidate after the view is gone. A
        // later LOADING status builds a fresh animator.
        stopSpinner();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        // Ring width is size/22 but at least 2px. For example, a 110px view gets a 5px stroke and
        // an image radius of 55 - 10 = 45, which leaves a 5px gap inside the ring.
        float stroke = Math.max(2f, size / 22f);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float imageRadius = size / 2f - stroke * 2;

        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales the shorter bitmap side to the circle's diameter, as in a centre crop. A
            // 200x100 bitmap with radius 45 gets scale 0.9, drawn as 180x90 and centred on the
            // view.
            float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setScale(scale, scale);
            m.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(m);
            imagePaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, imagePaint);
        } else if (drawable != null) {
            int r = (int) imageRadius;
            drawable.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
            drawable.draw(canvas);
        }

        ringPaint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the ring's outer edge inside the view bounds.
        ringRect.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f, cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
        // LOADING draws the full grey ring, then a 90-degree coloured arc from sweepStart, so the
        // arc turns as the animator advances.
        if (status == Status.LOADING) {
            ringPaint.setColor(SEEN_COLOR);
            canvas.drawOval(ringRect, ringPaint);
            ringPaint.setColor(UNSEEN_COLOR);
            canvas.drawArc(ringRect, sweepStart, 90f, false, ringPaint);
        } else {
            ringPaint.setColor(status == Status.CLICKED ? SEEN_COLOR : UNSEEN_COLOR);
            canvas.drawOval(ringRect, ringPaint);
        }
    }
}
