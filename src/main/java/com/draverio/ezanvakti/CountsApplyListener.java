/*
 * Passes a click on the apply button, together with the fragment, the six count fields and the
 * dialog captured at construction, to the static CounterFragment.onApplyClick, which does the
 * work.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Apply button of the kaza bulk dialog: adds the six prayer fields to the stored counts.
 */
public class CountsApplyListener implements View.OnClickListener {
    private final CounterFragment fragment;
    private final TextView el6, el7, el8, el9, el10, el11;
    private final Dialog dialog;

    public CountsApplyListener(CounterFragment fragment, TextView el6, TextView el7, TextView el8, TextView el9, TextView el10, TextView el11, Dialog dialog) {
        this.fragment = fragment;
        this.el6 = el6;
        this.el7 = el7;
        this.el8 = el8;
        this.el9 = el9;
        this.el10 = el10;
        this.el11 = el11;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is passed last; nothing is kept between clicks.
        CounterFragment.onApplyClick(fragment, el6, el7, el8, el9, el10, el11, dialog, view);
    }
}
