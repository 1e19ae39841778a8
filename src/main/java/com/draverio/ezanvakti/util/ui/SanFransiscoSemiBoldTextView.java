/*
 * Text view that sets a bundled font resource, except in the layout editor preview.
 */
package com.draverio.ezanvakti.util.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.R;

public class SanFransiscoSemiBoldTextView extends AppCompatTextView {
    public SanFransiscoSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {

        // Applied after the superclass constructor, so it overrides any typeface from XML
        // attributes.
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public SanFransiscoSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyFont();
        }
    }

    public SanFransiscoSemiBoldTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            applyFont();
        }
    }

    private void applyFont() {
        // A load failure is only printed; the typeface the superclass set from attributes or
        // defaults stays.
        try {
            Typeface typeface = ResourcesCompat.getFont(getContext(), R.raw.sans_medium);
            setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
