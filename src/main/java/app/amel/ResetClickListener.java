/*
 * Click handler that only forwards to the fragment's showAlarmTimePicker; the clicked view is not
 * used.
 */
package app.amel;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {
    public final AmelDefteriFragment fragment;

    public ResetClickListener(AmelDefteriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showAlarmTimePicker();
    }
}
