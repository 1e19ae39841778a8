// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (Material): a
// round image button.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows and hides at once here; Material animates both.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setCompatElevation(float elevation) {
        setElevation(elevation);
    }
}
