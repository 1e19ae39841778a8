/*
 * A ListView that asks its parent not to intercept touch events whenever isAtEdge reports true, so
 * the list keeps the gesture instead of the enclosing container. The check runs both when touches
 * are intercepted and when they are handled.
 */
package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomSheetListView extends ListView {
    public BottomSheetListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public boolean isAtEdge(AbsListView view) {
        boolean result = false;
        if (view != null) {
            if (view.getChildCount() > 0) {
                // contentTopReached is true when the list is not at its very top, and
                // contentBottomReached requires it, so the result equals contentTopReached; an
                // empty list returns false.
                boolean contentTopReached = !(view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0);
                boolean contentBottomReached = contentTopReached && view.getLastVisiblePosition() == (view.getChildCount());
                result = contentTopReached || contentBottomReached;
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the list sits at its top, nothing is requested, and the parent keeps its normal
        // interception.
        if (isAtEdge(this))
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAtEdge(this))
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }
}
