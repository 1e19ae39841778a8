/*
 * Text view that tries to load a bundled font when not in the layout editor and records in
 * fontLoaded whether it took effect.
 */
package com.draverio.ezanvakti.util.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.R;

public class MenuTextView extends AppCompatTextView {

    /**
     * True only when the view's typeface is the exact object ResourcesCompat returned.
     */
    public boolean fontLoaded;

    public MenuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            loadCustomFont();
        }
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadCustomFont();
        }
    }

    public MenuTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadCustomFont();
        }
    }

    private void loadCustomFont() {
        // If loading throws, the stack trace is printed and font stays null, so the current
        // typeface is left unchanged.
        Typeface font = null;
        try {
            font = ResourcesCompat.getFont(getContext(), R.raw.exo2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (font != null)
            setTypeface(font);

        // Reference comparison; when font is null the result is true only if the view's current
        // typeface is also null.
        fontLoaded = getTypeface() == font;
    }
}
