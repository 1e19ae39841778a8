/*
 * Draws a circular progress indicator: a full rim ring, a bar arc, a filled inner circle and
 * centered multi-line text. In fixed mode the bar sweeps progress degrees from the top; while
 * spinning, a bar of fixed length rotates with progress. A Handler message loop drives the spin by
 * invalidating, advancing progress and reposting until spinning is cleared or the view is
 * detached. Geometry and paints are computed only in onAttachedToWindow, so the size, width and
 * color setters reach the drawing on the next attach.
 */
package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvakti.R;

public class ProgressWheel extends View {
    private static final int DEFAULT_BAR_LENGTH = 60;
    private static final int DEFAULT_BAR_WIDTH = 20;
    private static final int DEFAULT_BAR_COLOR = 0xAA000000;
    private static final int DEFAULT_CIRCLE_RADIUS = 80;
    private static final int DEFAULT_CIRCLE_COLOR = Color.TRANSPARENT;
    private static final int DEFAULT_RIM_WIDTH = 20;
    private static final int DEFAULT_RIM_COLOR = 0xAADDDDDD;
    private static final int DEFAULT_SPINSPEED = 2;
    private static final int DEFAULT_DELAY_MILLIS = 0;
    public boolean spinning;
    /**
     * The getPadding overrides return these fields instead of View's own padding; they start at 0
     * and change only through the setPadding methods here.
     */
    public int paddingTop, paddingBottom, paddingLeft, paddingRight;
    /**
     * progress is in degrees: the sweep angle in fixed mode, or the arc's rotation while spinning.
     */
    public int barWidth, rimWidth, spinSpeed, delayMillis, circleRadius, barLength, progress, barColor, rimColor, circleColor;
    public int outerRadius = 100;
    public Paint barPaint = new Paint(), circlePaint = new Paint(), rimPaint = new Paint(), textPaint = new Paint();
    public RectF bounds = new RectF();
    public RectF arcBounds = new RectF();
    public String text;
    public String[] textLines;
    public int textSize, textColor;
    /**
     * Built without a Looper, so it runs on the looper of the thread that creates the view. Each
     * message invalidates, and while spinning it advances progress and posts the next message
     * after delayMillis.
     */
    public Handler spinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            if (spinning) {
                progress += spinSpeed;
                if (progress > 360) {
                    // Reset to 0 rather than wrapped, e.g. with spinSpeed 7 the sequence goes 357,
                    // 364, then 0.
                    progress = 0;
                }
                spinHandler.sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    };

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progress = 0;
        this.spinning = false;
        this.text = "";
        // Empty, so onDraw draws no text until setText runs.
        this.textLines = new String[0];
        this.barWidth = DEFAULT_BAR_WIDTH;
        this.rimWidth = DEFAULT_RIM_WIDTH;
        this.spinSpeed = DEFAULT_SPINSPEED;
        this.delayMillis = DEFAULT_DELAY_MILLIS;
        this.circleRadius = DEFAULT_CIRCLE_RADIUS;
        this.barLength = DEFAULT_BAR_LENGTH;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.barColor = DEFAULT_BAR_COLOR;
        this.circleColor = DEFAULT_CIRCLE_COLOR;
        this.rimColor = DEFAULT_RIM_COLOR;
        this.textSize = 20;
        this.textColor = 0xFF000000;
        // Styleable values are read by position in R.styleable.ProgressWheel, so reordering that
        // array changes which field each index fills.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        // Attributes missing from the layout keep the defaults assigned above.
        parseAttributes(a);
        a.recycle();
    }

    public int getBarColor() {
        return this.barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getBarLength() {
        return this.barLength;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public int getBarWidth() {
        return this.barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public int getCircleColor() {
        return this.circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleRadius() {
        return this.circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getDelayMillis() {
        return this.delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return this.paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return this.paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Sets the current progress to the specified value.
     */
    public void setProgress(int progress) {
        // Clearing spinning makes the pending or newly posted message redraw once without
        // reposting, which ends any running spin loop.
        this.spinning = false;
        this.progress = progress;
        spinHandler.sendEmptyMessage(0);
    }

    /**
     * Starts the endless spin: the handler advances the bar and reposts until setProgress stops it.
     */
    public void spin() {
        // The guard keeps a second message chain from starting, which would advance progress twice
        // as fast.
        if (!this.spinning) {
            this.spinning = true;
            spinHandler.sendEmptyMessage(0);
        }
    }

    public int getRimColor() {
        return this.rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public Shader getRimShader() {
        return this.rimPaint.getShader();
    }

    /**
     * initPaints sets the rim color but not the shader, so a shader set here survives attach.
     */
    public void setRimShader(Shader shader) {
        this.rimPaint.setShader(shader);
    }

    public int getRimWidth() {
        return this.rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public int getSpinSpeed() {
        return this.spinSpeed;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setText(String text) {
        this.text = text;
        // text must not be null. split drops trailing empty strings, so "a\n" yields a single
        // line.
        this.textLines = text.split("\n");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bounds come from the layout params' width and height, so params must be set and hold
        // pixel sizes by the time the view is attached.
        updateBounds();
        this.initPaints();
        this.invalidate();
        // Restarts a spin loop that detaching stopped, unless a message is already queued.
        if (spinning && !spinHandler.hasMessages(0)) {
            spinHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the queued message stops the loop while detached; spinning stays true so that
        // reattaching resumes it.
        spinHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public final void parseAttributes(TypedArray a) {
        // getDimension converts dimension attributes to pixels, and the result is truncated to
        // int; this also applies to spinSpeed.
        this.barWidth = (int) a.getDimension(2, this.barWidth);
        this.rimWidth = (int) a.getDimension(7, this.rimWidth);
        this.spinSpeed = (int) a.getDimension(8, this.spinSpeed);
        this.delayMillis = a.getInteger(4, this.delayMillis);
        // A negative delay is clamped to 0, so the next frame is posted without waiting.
        if (this.delayMillis < 0) {
            this.delayMillis = 0;
        }
        this.barColor = a.getColor(0, this.barColor);
        this.barLength = (int) a.getDimension(1, this.barLength);
        this.textSize = (int) a.getDimension(11, this.textSize);
        this.textColor = a.getColor(10, this.textColor);
        String attrText = a.getString(9);
        if (attrText != null) {
            // setText also splits the text into textLines for drawing.
            this.setText(attrText);
        }
        this.rimColor = a.getColor(6, this.rimColor);
        this.circleColor = a.getColor(3, this.circleColor);
    }

    public final void updateBounds() {
        this.paddingTop = this.getPaddingTop();
        this.paddingBottom = this.getPaddingBottom();
        this.paddingLeft = this.getPaddingLeft();
        this.paddingRight = this.getPaddingRight();
        this.bounds = new RectF(this.paddingLeft, this.paddingTop,
                this.getLayoutParams().width - this.paddingRight,
                this.getLayoutParams().height - this.paddingBottom);
        // Inset by barWidth on each side so the stroke, which is centered on the path, stays
        // inside the view, e.g. width 200 with no padding and barWidth 20 gives 20 to 180.
        this.arcBounds = new RectF(this.paddingLeft + this.barWidth, this.paddingTop + this.barWidth,
                this.getLayoutParams().width - this.paddingRight - this.barWidth, this.getLayoutParams().height
                - this.paddingBottom - this.barWidth);
        // With the same numbers, outerRadius is (200 - 0 - 20) / 2 = 90 and circleRadius is 90 -
        // 20 + 1 = 71; any circleRadius from attributes or the setter is overwritten here.
        this.outerRadius = (this.getLayoutParams().width - this.paddingRight - this.barWidth) / 2;
        this.circleRadius = outerRadius - this.barWidth + 1;
    }

    /**
     * Copies the current field values into the paints; this runs only from onAttachedToWindow.
     */
    public final void initPaints() {
        this.barPaint.setColor(this.barColor);
        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Style.STROKE);
        this.barPaint.setStrokeWidth(this.barWidth);
        this.rimPaint.setColor(this.rimColor);
        this.rimPaint.setAntiAlias(true);
        this.rimPaint.setStyle(Style.STROKE);
        this.rimPaint.setStrokeWidth(this.rimWidth);
        this.circlePaint.setColor(this.circleColor);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Style.FILL);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setStyle(Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360-degree sweep draws the full rim ring.
        canvas.drawArc(this.arcBounds, 360, 360, false, this.rimPaint);
        if (spinning) {
            // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90 makes progress
            // 0 start the bar at 12 o'clock.
            canvas.drawArc(arcBounds, progress - 90, this.barLength, false, barPaint);
        } else {
            // In fixed mode the bar grows clockwise from the top, e.g. progress 90 draws a quarter
            // circle.
            canvas.drawArc(arcBounds, -90, progress, false, barPaint);
        }
        // E.g. arcBounds width 160, rimWidth 20 and no padding give 80 + 20 = 100, which is the
        // arc's center when rimWidth equals barWidth, as it does with the defaults.
        float mCirclexLoc = this.arcBounds.width() / 2 + this.rimWidth + this.paddingLeft;
        float mCircleyLoc = this.arcBounds.height() / 2 + this.rimWidth + this.paddingTop;
        canvas.drawCircle(mCirclexLoc, mCircleyLoc, this.circleRadius, this.circlePaint);
        int i = 0;
        for (String line : this.textLines) {
            float xOff = this.textPaint.measureText(line) / 2;
            float x = this.getWidth() / 2 - xOff;
            int y = this.getHeight() / 2;
            // Lines are spaced textSize apart, and the block is shifted up by (n - 1) * textSize /
            // 2 (integer division), e.g. 3 lines at size 20 put the baselines at -20, 0 and +20
            // around half the height.
            canvas.drawText(line, x, y + (this.textSize * i) - ((textLines.length - 1) * (this.textSize / 2)),
                    this.textPaint);
            i++;
        }
    }
}
