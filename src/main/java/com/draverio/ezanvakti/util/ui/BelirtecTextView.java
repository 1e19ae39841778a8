/*
 * Shows two strings, kerahat and iftar, in one view and alternates between them when both are set.
 * Each setter stores its string and calls updateDisplay. While the view is GONE, updateDisplay
 * shows the first non-empty string, and if screen is true it starts a right slide and makes the
 * view visible. Once the view is visible and both strings are present, it fixes the width to the
 * wider string and swaps the text at most every three seconds. Detaching blocks swaps, and reset
 * restores the starting state.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;

import java.util.Calendar;

public class BelirtecTextView extends SanFransiscoMediumTextView {
    public String kerahat;
    public String iftar;
    /**
     * True means iftar is the next text to show: switchText sets iftar when this is true, and
     * first setup sets it true right after showing kerahat.
     */
    public boolean showingIftar = false;
    public boolean widthMeasured = false;
    public boolean slideStarted = false;
    public long lastSwitchTime = 0;
    public boolean detached = false;
    /**
     * The field starts false, so a new view stays GONE until setScreen(true) or reset, which sets
     * it to true.
     */
    public boolean screen = false;

    public BelirtecTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public BelirtecTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public BelirtecTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee();
    }

    private void setupMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public final void switchIfDue() {
        // When lastSwitchTime is 0, as after reset, the elapsed time is the whole epoch time, so
        // the first call always swaps.
        if (Calendar.getInstance().getTime().getTime() - lastSwitchTime > 3000) {
            switchText();
        }
    }

    public String getKerahat() {
        return kerahat;
    }

    public final void switchText() {
        // Once the view is detached, the text is frozen until reset clears the flag.
        if (detached)
            return;

        if (showingIftar) {
            setText(iftar);
        } else {
            setText(kerahat);
        }
        showingIftar = !showingIftar;
        lastSwitchTime = Calendar.getInstance().getTimeInMillis();
    }

    public void reset() {
        kerahat = null;
        iftar = null;
        showingIftar = false;
        widthMeasured = false;
        slideStarted = false;
        lastSwitchTime = 0;
        detached = false;
        screen = true;
    }

    public final void updateDisplay() {
        if (getVisibility() == View.GONE) {
            // First time setup
            if (!TextUtils.isEmpty(kerahat)) {
                setText(kerahat);
                showingIftar = true;
            } else if (!TextUtils.isEmpty(iftar)) {
                setText(iftar);
                showingIftar = false;
            }

            // The slide runs only once between resets, and only when a string is present, because
            // slideStarted stays true after the first slide.
            if (!slideStarted && (!TextUtils.isEmpty(iftar) || !TextUtils.isEmpty(kerahat)) && screen) {
                // Slide towards the right after a one second delay
                TranslateAnimation anim = new TranslateAnimation(0, getMeasuredWidth(), 0, 0);
                anim.setDuration(300);
                anim.setStartOffset(1000);
                anim.setFillAfter(true);
                startAnimation(anim);

                setVisibility(View.VISIBLE);
                lastSwitchTime = Calendar.getInstance().getTimeInMillis();
                slideStarted = true;
            }
        } else {
            // Already visible, handle switching
            if (!TextUtils.isEmpty(kerahat) && !TextUtils.isEmpty(iftar)) {
                // Both widths are measured only once, so strings set later keep the first width
                // until reset clears widthMeasured.
                if (!widthMeasured) {
                    setText(kerahat);
                    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int widthKerahat = getMeasuredWidth();
                    setText(iftar);
                    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int widthRamazan = getMeasuredWidth();

                    // A fixed width stops resizing as the texts alternate. The product is cast:
                    // density 1.5 gives 15 px, and 2 gives 20 px.
                    setWidth(Math.max(widthRamazan, widthKerahat) + ((int) (10 * getResources().getDisplayMetrics().density)));
                    widthMeasured = true;
                }
                // Swaps happen only when updateDisplay is called again, so a string must be set
                // repeatedly for the text to keep changing.
                switchIfDue();
            } else {
                // At most one is present, update text
                if (showingIftar) {
                    setText(kerahat);
                } else {
                    setText(iftar);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is set before the base call, so any switchText that runs during or after
        // detaching returns without changing the text.
        detached = true;
        super.onDetachedFromWindow();
    }

    public void setIftar(String iftar) {
        this.iftar = iftar;
        updateDisplay();
    }

    public void setKerahat(String kerahat) {
        this.kerahat = kerahat;
        updateDisplay();
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }
}
