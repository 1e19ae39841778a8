/*
 * Makes a bottom sheet ignore drag moves for a short time. setDragEnabled(false) clears the flag
 * and posts enableDrag to run 250 ms later. While the flag is false, onInterceptTouchEvent returns
 * false for move events, and every other action still reaches the base behavior.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorWithDisabledState<V extends View> extends BottomSheetBehavior<V> {

    public boolean dragEnabled = true;

    public BottomSheetBehaviorWithDisabledState() {
    }

    public BottomSheetBehaviorWithDisabledState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public final void enableDrag() {
        dragEnabled = true;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!dragEnabled) {
            // Re-enable dragging shortly after it was disabled
            new Handler().postDelayed(this::enableDrag, 250);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Ignore move events while dragging is disabled
        if (!dragEnabled) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }
}
