// Stands in for TimelyView of the TimelyTextView library (adnan-SM), in the package the app uses:
// a view showing one digit whose change from one digit to another is animated by the
// ObjectAnimator that animate(start, end) returns (the old digit slides up and fades out while the
// new one slides in). getText() is the digit shown once the animation ends.
package adnansm.timelytextview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int from = 0;
    private int to = 0;
    private float ratio = 1f;

    public TimelyView(Context context) {
        this(context, null);
    }

    public TimelyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Returns an animator that moves the view from digit start to digit end; the caller starts it. */
    public ObjectAnimator animate(int start, int end) {
        from = start;
        to = end;
        ratio = 0f;
        invalidate();
        return ObjectAnimator.ofFloat(this, "ratio", 0f, 1f);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public float getRatio() {
        return ratio;
    }

    /** The digit the view shows (the target of the last animation). */
    public int getText() {
        return to;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStroke(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (24 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (36 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        paint.setTextSize(Math.min(h * 0.9f, w * 1.5f));
        float cx = getPaddingLeft() + w / 2f;
        float baseline = getPaddingTop() + h / 2f - (paint.descent() + paint.ascent()) / 2f;
        int alpha = paint.getAlpha();
        if (ratio < 1f && from != to) {
            paint.setAlpha((int) (alpha * (1f - ratio)));
            canvas.drawText(String.valueOf(from), cx, baseline - ratio * h, paint);
            paint.setAlpha((int) (alpha * ratio));
            canvas.drawText(String.valueOf(to), cx, baseline + (1f - ratio) * h, paint);
        } else {
            canvas.drawText(String.valueOf(to), cx, baseline, paint);
        }
        paint.setAlpha(alpha);
    }
}
