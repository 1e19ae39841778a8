/*
 * Text view that sets a bundled medium font resource, except in the layout editor preview.
 */
package com.draverio.ezanvakti.util.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.R;

public class SanFransiscoMediumTextView extends AppCompatTextView {
    public SanFransiscoMediumTextView(Context context, AttributeSet attrs, int defStyle) {

        // The font is applied after the superclass constructor, so it overrides any typeface from
        // XML attributes.
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            applyFont();
        }
    }


    public SanFransiscoMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyFont();
        }
    }


    public SanFransiscoMediumTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            applyFont();
        }
    }

    private void applyFont() {
        Typeface typeface;
        // On failure, after printing the trace, setTypeface(null) resets the view to the default
        // typeface and drops any typeface set from attributes.
        try {
            typeface = ResourcesCompat.getFont(getContext(), R.raw.sans_medium);
            setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
            setTypeface(null);
        }
    }

}
