// Stand-in for AndroidX ConstraintLayout's androidx.constraintlayout.widget.ConstraintLayout: lays
// its children out as a FrameLayout does, and places a child given a circle constraint
// (circleConstraint, circleRadius, circleAngle) on that circle around the named view.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Children are measured and placed as in a FrameLayout and only the circle attributes are read,
 * while the library's ConstraintLayout solves every constraint, so edge, chain and bias
 * constraints have no effect here.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            View center = lp.circleConstraint != 0 ? findViewById(lp.circleConstraint) : null;
            if (center == null) continue;
            double angle = Math.toRadians(lp.circleAngle);
            float cx = (center.getLeft() + center.getRight()) / 2f + (float) (lp.circleRadius * Math.sin(angle));
            float cy = (center.getTop() + center.getBottom()) / 2f - (float) (lp.circleRadius * Math.cos(angle));
            int l = Math.round(cx - child.getMeasuredWidth() / 2f);
            int t = Math.round(cy - child.getMeasuredHeight() / 2f);
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Holds only the circle fields; the library's LayoutParams carries every constraint, bias,
     * chain and dimension-ratio setting.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int circleConstraint;
        public int circleRadius;
        public float circleAngle;

        /** Reads the circle constraint from app:layout_constraintCircle, ...CircleRadius and ...CircleAngle. */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name.equals("layout_constraintCircle")) {
                    circleConstraint = attrs.getAttributeResourceValue(i, 0);
                } else if (name.equals("layout_constraintCircleAngle")) {
                    circleAngle = attrs.getAttributeFloatValue(i, 0f);
                } else if (name.equals("layout_constraintCircleRadius")) {
                    TypedArray a = c.obtainStyledAttributes(attrs, new int[]{attrs.getAttributeNameResource(i)});
                    circleRadius = a.getDimensionPixelSize(0, 0);
                    a.recycle();
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
