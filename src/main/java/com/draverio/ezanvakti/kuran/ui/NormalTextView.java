/*
 * Applies the roboto_regular font resource after each EzanTextView constructor. It is skipped in
 * the layout editor, and any failure to load the font is swallowed so the inherited typeface
 * stays.
 */
package com.draverio.ezanvakti.kuran.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.util.AttributeSet;

import com.draverio.ezanvakti.util.ui.EzanTextView;

public class NormalTextView extends EzanTextView {
    public NormalTextView(Context context) {
        super(context);
        setupTypeface();
    }

    public NormalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTypeface();
    }

    public NormalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTypeface();
    }

    private void setupTypeface() {
        // isInEditMode is true inside layout preview tools.
        if (!this.isInEditMode()) try {
            setTypeface(ResourcesCompat.getFont(getContext(), com.draverio.ezanvakti.R.font.roboto_regular));
        } catch (Exception ignored) {
        }
    }
}
