package app.prayer;

import static com.draverio.ezanvakti.RunApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.draverio.ezanvakti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * The sound picker stores the ticked sound when its confirm button is tapped, and keeps the
 * stored one when the pick is dropped with its cancel button.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSoundPickerTest {

    private static void pick(AlarmSoundPicker picker, int row, int button) {
        picker.showAlarmPicker("aksamezansesi", "Akşam ezanı", "TR");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.AlarmPickerListView);
        list.performItemClick(list.getChildAt(row), row, row);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmSavesThePickAndCancelKeepsTheSavedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmSoundPicker picker = new AlarmSoundPicker(activity, true);

        // Row 4 is Erivan (sound 3), row 1 Kara (sound 0); row 0 is silence.
        pick(picker, 4, R.id.AlarmPickerDoneButton);
        assertEquals(3, activity.getSharedPreferences("AYARLAR", 0).getInt("aksamezansesi", -5));

        pick(picker, 1, R.id.AlarmPickerCancelButton);
        assertEquals(3, activity.getSharedPreferences("AYARLAR", 0).getInt("aksamezansesi", -5));
    }

    /** The settings and profile screens number their rows six reminders (0 to 5), then five adhans (6 to 10). */
    @Test
    public void titlesFollowTheScreensRowOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmSoundPicker picker = new AlarmSoundPicker(activity, true);

        assertEquals(activity.getString(R.string.imsak) + " " + activity.getString(R.string.uyari), picker.getTitle(0));
        assertEquals(activity.getString(R.string.aksam) + " " + activity.getString(R.string.ezan), picker.getTitle(9));
    }

    /** A server's sound not yet on the device shows its download image; tapping its row fetches it and the image goes. */
    @Test
    public void aServerSoundIsDownloadedFromItsRow() throws Exception {
        LocalServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlarmSoundPicker picker = new AlarmSoundPicker(activity, true);
        picker.showAlarmPicker("imsakuyarisesi", "İmsak uyarısı", "TR");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.AlarmPickerListView);
        waitFor(() -> row(list, "Kus") >= 0);
        int kus = row(list, "Kus");
        assertEquals(View.VISIBLE, downloadImage(list, kus).getVisibility());
        assertNotNull(downloadImage(list, kus).getDrawable());

        list.performItemClick(null, kus, kus);
        waitFor(() -> downloadImage(list, kus).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, downloadImage(list, kus).getVisibility());
        java.io.File kusFile = new java.io.File(activity.getFilesDir(), "uyarisesleri/Kus.mp3");
        // The picker writes the file a second time once it is there, so its length is awaited
        waitFor(() -> kusFile.length() > 0);
        assertTrue(kusFile.length() > 0);
    }

    private static ImageView downloadImage(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.downloaded);
    }

    /** The row that shows that name, or -1. */
    private static int row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int row = 0; row < adapter.getCount(); row++) {
            if (name.equals(((android.widget.TextView) adapter.getView(row, null, list).findViewById(R.id.text1)).getText().toString())) return row;
        }
        return -1;
    }

}
