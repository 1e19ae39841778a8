// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components): a bar with the
// message and an optional action button, added to the bottom of the nearest FrameLayout above the
// given view (the activity's content view). The action runs its listener and removes the bar; a
// timed bar removes itself after its duration.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View anchor;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(View anchor, CharSequence text, int duration) {
        this.anchor = anchor;
        this.duration = duration;
        bar = new LinearLayout(anchor.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(anchor.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    private int actionTextColor;
    private boolean hasActionTextColor;

    public Snackbar setText(CharSequence text) {
        ((TextView) bar.getChildAt(0)).setText(text);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        actionTextColor = color;
        hasActionTextColor = true;
        for (int i = 1; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) ((Button) bar.getChildAt(i)).setTextColor(color);
        }
        return this;
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = new Button(anchor.getContext());
        action.setText(text);
        if (hasActionTextColor) action.setTextColor(actionTextColor);
        action.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            dismiss();
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        View v = anchor;
        // This stops at the first FrameLayout; Material walks on up, preferring a
        // CoordinatorLayout or the content view.
        while (v != null && !(v instanceof FrameLayout)) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        // With no FrameLayout above, the bar is silently not shown; Material's make throws
        // IllegalArgumentException instead.
        if (v == null) return;
        // Bars are added at once with no queue, so several can show together; Material shows one
        // at a time.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((FrameLayout) v).addView(bar, lp);
        if (duration != LENGTH_INDEFINITE) {
            bar.postDelayed(this::dismiss, duration == LENGTH_LONG ? 2750 : duration == LENGTH_SHORT ? 1500 : duration);
        }
    }

    public void dismiss() {
        ViewParent p = bar.getParent();
        if (p instanceof ViewGroup) ((ViewGroup) p).removeView(bar);
    }
}
