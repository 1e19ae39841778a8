/*
 * A ScrollView that turns D-pad down, up and center presses into local broadcasts and consumes
 * them instead of scrolling. simulateDown and simulateUp set a one-shot flag so that the key they
 * inject reaches ScrollView's own scrolling. dpadDisabled hands only the down key back to normal
 * scrolling. It also declines to hand focus to its children.
 */
package com.draverio.ezanvakti.kuran.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class KuranScrollView extends ScrollView {
    public boolean dpadDisabled = false;
    /**
     * This is a one-shot flag: whichever branch runs, the next onKeyDown clears it.
     */
    public boolean injectingKey = false;

    public KuranScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
    }

    public void simulateDown() {
        // The flag must be set before the call so that onKeyDown takes the super branch for this
        // one event.
        injectingKey = true;
        onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    public void simulateUp() {
        injectingKey = true;
        onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    }

    public void setDpadDisabled(boolean dpadDisabled) {
        this.dpadDisabled = dpadDisabled;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (injectingKey) {
            // Cleared before scrolling so that only the injected key bypasses the broadcast path.
            injectingKey = false;
            return super.onKeyDown(keyCode, event);
        }
        injectingKey = false;
        // dpadDisabled affects only DOWN; UP and CENTER are always broadcast, and a disabled DOWN
        // falls through to ScrollView's scrolling.
        if ((!dpadDisabled && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ||
                keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.draverio.DPAD_DOWN"));
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.draverio.DPAD_UP"));
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.draverio.DPAD_CENTER"));
            // Returning true consumes the key, so ScrollView neither scrolls nor moves focus for
            // it.
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Reporting false means no child takes focus through this request.
        return false;
    }
}
