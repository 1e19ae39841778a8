package ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers for the screens.
 */
public class Masjid {

    /** Colours the status bar of the activity's window. */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
