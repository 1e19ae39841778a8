/*
 * A ViewOutlineProvider reports an oval the size of the view, and clipping to that outline cuts
 * off every part of the image and background that falls outside it.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (image and background).
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the current size on each call, so a non-square view gets an ellipse, not a
                // circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this, the outline would only shape shadows and would not clip drawing.
        setClipToOutline(true);
    }
}
