/*
 * Frame layout that wraps a ViewPager as its first child and forwards every touch it receives to
 * that pager. Touches are shifted so the press point lands at the container's centre, which lets
 * drags anywhere in the container move the pager. Children are not clipped, and while the pager is
 * dragging or settling each scroll step redraws the container.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {


    public ViewPager viewPager;
    public boolean isDragging = false;
    public Point centerPoint = new Point();
    public Point downPoint = new Point();

    public PagerContainer(Context context) {
        super(context);
        disableClipChildren();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableClipChildren();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableClipChildren();
    }

    public final void disableClipChildren() {

        setClipChildren(false);
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onFinishInflate() {

        try {
            // A missing first child, or one that is not a ViewPager, ends in the
            // IllegalStateException below, so layouts must place the pager first.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centre in local coordinates; a 400x200 container gives (200,100).
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = (int) ev.getX();
            downPoint.y = (int) ev.getY();
        }

        // The offset is the centre minus the ACTION_DOWN point. With centre (200,100) and a press
        // at (50,80), the press arrives at (200,100) and a later move to (70,80) arrives at
        // (220,100), keeping the 20px drag.
        ev.offsetLocation(centerPoint.x - downPoint.x, centerPoint.y - downPoint.y);

        // Relies on onFinishInflate having set viewPager.
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (this.isDragging) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any non-idle state, whether dragging or settling, counts as dragging for onPageScrolled.
        this.isDragging = state != ViewPager.SCROLL_STATE_IDLE;
    }
}
