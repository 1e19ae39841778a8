/*
 * Calls DialogManager's static methods against a bare Activity and reads the shown dialog's views
 * through ShadowDialog, so each check follows the dialog the manager showed last.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draverio.ezanvakti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shared progress dialog: message, "i/total" progress, the unzip label and dismissal.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void progressDialogShowsMessageAndCountsUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The total of 10 makes the progress line start at 0/10 before any update.
        DialogManager.showWithTotal(activity, true, R.raw.progress_anim, "Downloading", 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.messageText);
        TextView progress = dialog.findViewById(R.id.progressText);
        assertEquals("Downloading", message.getText().toString());
        assertEquals("0/10", progress.getText().toString());

        DialogManager.updateProgress(3);
        assertEquals("3/10", progress.getText().toString());
        // A progress of -1 replaces the count with the unzip label.
        DialogManager.updateProgress(-1);
        assertEquals("Unzipping", progress.getText().toString());

        // A new show replaces the old dialog; without message and total both lines are hidden.
        DialogManager.show(activity, true, R.raw.progress_anim, "");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, second.findViewById(R.id.messageText).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.progressText).getVisibility());

        // dismissDialog takes no dialog argument, yet it closes the second dialog, the one the
        // manager showed last.
        DialogManager.dismissDialog();
        assertFalse(second.isShowing());
    }
}
