/*
 * Span that applies a given Typeface when text is measured and drawn, faking any bold or italic
 * the paint's old typeface had but the new one lacks.
 */
package com.draverio.ezanvakti.kuran;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        this.typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        int origStyle;
        Typeface current = paint.getTypeface();
        if (current == null) {
            origStyle = 0;
        } else {
            origStyle = current.getStyle();
        }
        // With no typeface given, the paint's own is kept, so need is 0 and nothing is faked.
        if (tf == null) {
            tf = paint.getTypeface();
        }
        // Styles the old typeface had but the new one lacks are faked
        int need = origStyle & ((tf == null ? 0 : tf.getStyle()) ^ -1);
        if ((need & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((need & 2) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
