/*
 * Text view that applies a bundled font outside the layout editor and can reveal text one
 * character at a time. animateText stores the text, resets the index and posts typeRunnable. That
 * runnable shows a growing prefix and reposts itself until the whole text is shown, then clears
 * isTyping.
 */
package com.draverio.ezanvakti.util.ui;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.draverio.ezanvakti.R;

public class EzanTextView extends AppCompatTextView {


    public long typingDelay = 15;
    public boolean isTyping = false;
    public CharSequence fullText;
    public int charIndex;
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the view.
     */
    public Handler typingHandler = new Handler();

    public Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // fullText must be non-null. For "abc" the runs show "", "a", "ab", "abc", which is
            // length plus one steps, each typingDelay ms apart; the last step leaves charIndex at
            // 4 and stops.
            EzanTextView.this.setText(fullText.subSequence(0, charIndex++));
            if (charIndex <= fullText.length()) {
                typingHandler.postDelayed(typeRunnable, typingDelay);
            } else {
                isTyping = false;
            }
        }
    };

    public EzanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setupTypeface();
        }
    }


    public EzanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupTypeface();
        }
    }


    public EzanTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            setupTypeface();
        }
    }

    private void setupTypeface() {
        if (!isInEditMode()) {
        try {
            Typeface typeface = ResourcesCompat.getFont(getContext(), R.raw.sans_regualar);
            setTypeface(typeface);
        } catch (Exception e) {
        }
        }
    }


    /**
     * Metni harf harf yazarak animasyonlu gosterir.
     */
    public void animateText(CharSequence text) {
        fullText = text;
        charIndex = 0;
        isTyping = true;

        this.setText("");
        // Cancels any pending step, so restarting mid-animation does not run two sequences on the
        // shared charIndex.
        typingHandler.removeCallbacks(typeRunnable);
        typingHandler.postDelayed(typeRunnable, typingDelay);
    }
}
