// Stands in for com.google.android.material.appbar.AppBarLayout (Material Components): a vertical
// LinearLayout at the top of a CoordinatorLayout whose scrollable children can collapse; it
// reports its offset (0 when expanded, minus the total scroll range when collapsed) to its
// listeners on layout and on setExpanded.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_NO_SCROLL = 0;
        public static final int SCROLL_FLAG_SCROLL = 1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 4;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 8;
        public static final int SCROLL_FLAG_SNAP = 16;

        int scrollFlags = SCROLL_FLAG_SCROLL;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                String flags = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layout_scrollFlags");
                if (flags != null) {
                    try {
                        scrollFlags = Integer.decode(flags);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }

    }

    /**
     * Unlike Material's Behavior, this one does not move the bar on nested scrolling or drags, so
     * the offset changes only through setExpanded and layout.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        public abstract static class DragCallback {
            public abstract boolean canDrag(AppBarLayout appBarLayout);
        }

        private DragCallback dragCallback;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDragCallback(DragCallback callback) {
            dragCallback = callback;
        }

        public boolean canDrag(AppBarLayout appBarLayout) {
            return dragCallback == null || dragCallback.canDrag(appBarLayout);
        }
    }

    /** Places the scrolling view (app:layout_behavior="@string/appbar_scrolling_view_behavior") below the bar. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The view is placed below the bar's bottom once per layout; unlike Material, it is not
         * shifted as the bar's offset changes.
         */
        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (!(parent.getChildAt(i) instanceof AppBarLayout)) continue;
                int top = parent.getChildAt(i).getBottom();
                int bottom = parent.getHeight() - ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, bottom - top), MeasureSpec.EXACTLY));
                child.layout(child.getLeft(), top, child.getRight(), bottom);
                return true;
            }
            return false;
        }
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;
    private int lastDispatched = Integer.MIN_VALUE;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Height of the leading scrollable children, less what an exit-until-collapsed child keeps. */
    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((lp.scrollFlags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) break;
            range += child.getHeight() + lp.topMargin + lp.bottomMargin;
            if ((lp.scrollFlags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, false);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        // The animate flag is ignored and nothing moves on screen here: the new offset is only
        // reported to listeners, whereas Material slides the bar by that offset, animated when
        // asked.
        offset = expanded ? 0 : -getTotalScrollRange();
        dispatchOffset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (offset < -getTotalScrollRange()) offset = -getTotalScrollRange();
        dispatchOffset();
    }

    private void dispatchOffset() {
        if (offset == lastDispatched) return;
        lastDispatched = offset;
        for (OnOffsetChangedListener l : new ArrayList<>(listeners)) l.onOffsetChanged(this, offset);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
