/*
 * View whose height follows the top system window inset, so it fills the strip behind the status
 * bar, while its width comes from the parent.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {

    public int statusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }


    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setSystemUiVisibility(1024);
    }


    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {

        // This stays zero until insets are first dispatched, so the view measures to zero height
        // before then.
        statusBarHeight = insets.getSystemWindowInsetTop();

        // The returned insets are marked consumed, so they are not passed on as still unconsumed.
        return insets.consumeSystemWindowInsets();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Width is the spec's size whatever its mode.
        setMeasuredDimension(width, statusBarHeight);
    }
}
