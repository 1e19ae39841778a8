package com.draverio.ezanvakti;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Calculate button of the kaza bulk dialog: fills the six prayer fields from the entered value.
 */
public class CountsCalculateListener implements View.OnClickListener {
    private final EditText editText;
    private final TextView el6, el7, el8, el9, el10, el11;

    public CountsCalculateListener(EditText editText, TextView el6, TextView el7, TextView el8, TextView el9, TextView el10, TextView el11) {
        this.editText = editText;
        this.el6 = el6;
        this.el7 = el7;
        this.el8 = el8;
        this.el9 = el9;
        this.el10 = el10;
        this.el11 = el11;
    }

    @Override
    public void onClick(View view) {
        CounterFragment.onCalculateClick(editText, el6, el7, el8, el9, el10, el11, view);
    }
}
