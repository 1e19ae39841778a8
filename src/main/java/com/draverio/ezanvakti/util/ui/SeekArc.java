/*
 * Draws the track as a full ring and the progress as an arc starting at 12 o'clock. Both are
 * stroked with the same width and inset so that they fit inside the padding. Setting progress, max
 * or the mode only stores the value and invalidates, and onDraw works out the sweep from max and
 * progress.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tesbih ring: a full circle track with the progress drawn as an arc from the top, clockwise.
 * In sync mode (a synced recitation is playing) the progress arc takes the sync colour.
 */
public class SeekArc extends View {
    private static final int TRACK_COLOR = Color.parseColor("#33FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#41A8E8");
    private static final int SYNC_COLOR = Color.parseColor("#F5A623");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int max = 100;
    private int progress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width of 6 dp in pixels, shared by both paints.
        float width = 6 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        // Only the progress arc gets rounded ends; the track is a closed ring.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSyncMode() {
        progressPaint.setColor(SYNC_COLOR);
        invalidate();
    }

    public void setNonSyncMode() {
        progressPaint.setColor(PROGRESS_COLOR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so half its width is kept inside the padding to stop
        // the ring being cut at the edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // A max of 0 or less draws only the track, which also avoids dividing by zero.
        if (max > 0) {
            // Progress above max is capped at a full circle. For example, with max 33 and progress
            // 11, the sweep is 360 * 11 / 33 = 120 degrees.
            float sweep = 360f * Math.min(progress, max) / max;
            // -90 degrees is the top of the ring, and a positive sweep runs clockwise.
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
    }
}
