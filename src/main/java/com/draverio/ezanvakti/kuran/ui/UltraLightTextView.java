/*
 * Subclasses EzanTextView with the three standard view constructors and adds no behavior, so it
 * acts exactly like EzanTextView under its own class name in layouts.
 */
package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.draverio.ezanvakti.util.ui.EzanTextView;

public class UltraLightTextView extends EzanTextView {
    public UltraLightTextView(Context context) {
        super(context);
    }

    public UltraLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UltraLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
