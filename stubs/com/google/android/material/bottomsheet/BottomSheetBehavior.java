// Stands in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components):
// keeps a CoordinatorLayout child as a sheet at the bottom of its parent, showing peekHeight pixels
// when collapsed and all of it when expanded; setState or a vertical drag moves it between the
// states, and the callbacks hear every state change and slide.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    public static final int PEEK_HEIGHT_AUTO = -1;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;
    private int peekHeight = PEEK_HEIGHT_AUTO;
    private boolean hideable;
    private boolean draggable = true;
    private boolean skipCollapsed;
    private V sheet;
    private CoordinatorLayout parentView;
    private float downY;
    private int downTop;
    private boolean dragging;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams))
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior))
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        return (BottomSheetBehavior<V>) behavior;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState == STATE_HIDDEN && !hideable) return;
        if (newState == STATE_COLLAPSED && skipCollapsed) newState = hideable ? STATE_HIDDEN : STATE_EXPANDED;
        if (sheet == null || parentView == null) {
            state = newState;
            return;
        }
        // The sheet jumps to the new top at once here; Material animates it there through
        // STATE_SETTLING.
        moveTo(topFor(newState));
        changeState(newState);
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setPeekHeight(int peekHeight) {
        setPeekHeight(peekHeight, false);
    }

    /**
     * The animate flag is ignored here; Material animates the peek change when it is true.
     */
    public void setPeekHeight(int peekHeight, boolean animate) {
        this.peekHeight = peekHeight;
        if (sheet != null && parentView != null && state == STATE_COLLAPSED) moveTo(topFor(STATE_COLLAPSED));
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) setState(STATE_COLLAPSED);
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    /** Replaces all callbacks with this one (the older API). */
    @Deprecated
    public void setBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.clear();
        if (callback != null) callbacks.add(callback);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parentView = parent;
        sheet = child;
        child.offsetTopAndBottom(topFor(state == STATE_DRAGGING || state == STATE_SETTLING ? STATE_COLLAPSED : state) - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!draggable || sheet == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = ev.getY();
                downTop = child.getTop();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() < downTop && downY < downTop) return false;
                return Math.abs(ev.getY() - downY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!draggable || sheet == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    changeState(STATE_DRAGGING);
                }
                int top = downTop + (int) (ev.getY() - downY);
                moveTo(Math.max(topFor(STATE_EXPANDED), Math.min(top, hideable ? parent.getHeight() : topFor(STATE_COLLAPSED))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                int current = child.getTop();
                int target;
                // The target comes from the release position alone, and never half-expanded;
                // Material's release also weighs fling speed.
                if (hideable && current > topFor(STATE_COLLAPSED)) target = STATE_HIDDEN;
                else if (current - topFor(STATE_EXPANDED) < topFor(STATE_COLLAPSED) - current) target = STATE_EXPANDED;
                else target = STATE_COLLAPSED;
                changeState(STATE_SETTLING);
                setState(target);
                return true;
        }
        return false;
    }

    private int peek() {
        if (peekHeight != PEEK_HEIGHT_AUTO) return peekHeight;
        // With PEEK_HEIGHT_AUTO this stub uses a flat 64dp; Material's automatic peek also depends
        // on the parent's size.
        return (int) (64 * parentView.getResources().getDisplayMetrics().density);
    }

    private int topFor(int forState) {
        int parentHeight = parentView.getHeight();
        switch (forState) {
            case STATE_EXPANDED:
                return Math.max(0, parentHeight - sheet.getHeight());
            case STATE_HALF_EXPANDED:
                return Math.max(0, parentHeight / 2);
            case STATE_HIDDEN:
                return parentHeight;
            default:
                return Math.max(Math.max(0, parentHeight - sheet.getHeight()), parentHeight - peek());
        }
    }

    private void moveTo(int top) {
        sheet.offsetTopAndBottom(top - sheet.getTop());
        int collapsed = topFor(STATE_COLLAPSED);
        int expanded = topFor(STATE_EXPANDED);
        float slide = collapsed == expanded ? 0f
                : top > collapsed ? (float) (collapsed - top) / Math.max(1, parentView.getHeight() - collapsed)
                : (float) (collapsed - top) / (collapsed - expanded);
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) c.onSlide(sheet, slide);
    }

    private void changeState(int newState) {
        if (state == newState) return;
        state = newState;
        if (sheet == null) return;
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) c.onStateChanged(sheet, newState);
    }
}
