/*
 * GridView whose only change is letting outside callers read the vertical scroll offset. The
 * constructors and the override all delegate to GridView, which still computes the value.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {
    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset(); // this just copies the superclass implementation just to make the method 'public'
    }


}
