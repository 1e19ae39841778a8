/*
 * Shrinks the text size until the text's measured single-line width fits the view's width, and
 * records the chosen size in finalTextSize. initDefaults sets the largest size and the fixed
 * smallest size, and resizeText then steps down from the largest size one pixel at a time.
 * onMeasure, onSizeChanged (on width changes only) and onTextChanged all trigger a new fit. Before
 * the view has been laid out, onTextChanged fits against an estimated width from getEn.
 */
package com.draverio.ezanvakti.kuran.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.R;

public class AutoResizeTextView extends AppCompatTextView {
    /**
     * All three sizes are in pixels, and finalTextSize stays 0 until resizeText runs with a
     * positive width.
     */
    public float finalTextSize, minTextSize, maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        finalTextSize = 0;
        initDefaults();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        finalTextSize = 0;
        initDefaults();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        finalTextSize = 0;
        initDefaults();
    }

    // Estimated width used while the view has not been laid out yet
    private int getEn() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // For other ids the estimate is the screen width minus 200 dp, e.g. 1080 px at density 3
        // gives 1080 - 600 = 480 px.
        if (getId() == R.id.kuranSurahHeaderNameText) return (int) (displayMetrics.density * 150);
        else return displayMetrics.widthPixels - (int) (displayMetrics.density * 200);
    }

    public void initDefaults() {
        // getId here returns the id that the parent constructor read from the layout attributes;
        // with the Context-only constructor no id is set, so the default branches apply.
        setTypeface(getId() == R.id.intelliPageText ? ResourcesCompat.getFont(getContext(), R.font.surahs_old) : Typeface.DEFAULT);
        // A size already set on the view, for example from the layout, becomes the upper bound;
        // the id-based fallbacks are used only when it is zero.
        maxTextSize = getTextSize();
        if (maxTextSize == 0) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // The fallbacks are sp values scaled by scaledDensity, so they follow the user's font
            // scale, e.g. 22 sp at a scale of 2.0 gives 44 px.
            if (getId() == R.id.kuranSurahHeaderNameText) maxTextSize = 22 * displayMetrics.scaledDensity;
            else if (getId() == R.id.intelliAyetText) maxTextSize = 30 * displayMetrics.scaledDensity;
            else if (getId() == R.id.intelliPageText) maxTextSize = 40 * displayMetrics.scaledDensity;
            else maxTextSize = 18 * displayMetrics.scaledDensity;
        }
        // The lower bound of 15 is raw pixels and is not scaled by density.
        minTextSize = 15;
    }

    public float fitTextSize(int width) {
        // If the width is 0 or negative, resizeText does nothing and this returns the previous
        // finalTextSize.
        resizeText(getText().toString(), width);
        return finalTextSize;
    }

    public float getFinalTextSize() {
        return finalTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public final void resizeText(String text, int width) {
        if (width > 0) {
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            float trySize = maxTextSize;
            // The paint must carry the size being tried before measureText is called, so each loop
            // pass sets the new size before the next measurement.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            while (trySize > minTextSize && getPaint().measureText(text) > availableWidth) {
                trySize -= 1;
                // The clamp stops the loop without measuring at the minimum, e.g. max 16.5 and min
                // 15 steps to 15.5, then 14.5, which is clamped to 15.
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
            }
            finalTextSize = trySize;
            // Applied again because a clamped size left by the break has not been set on the view
            // yet.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The spec size is used whatever the measure mode, and the fit runs after super.onMeasure
        // has already measured at the old size.
        resizeText(getText().toString(), parentWidth);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes refit, because height has no effect on the fit.
        if (w != oldw) resizeText(getText().toString(), w);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // The parent constructor sets the text before initDefaults has run, so the size is kept.
        if (maxTextSize == 0) return;
        int viewWidth = getWidth();
        // getWidth is 0 before layout, so the estimate stands in until the real width is known.
        if (viewWidth < 1) viewWidth = getEn();
        resizeText(text.toString(), viewWidth);
    }

    /**
     * These setters do not refit, so the new bound is used only on the next resizeText call.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }
}
