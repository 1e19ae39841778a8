/*
 * Writes three bytes to a file in the activity's external cache and shares it with
 * ShareUtils.shareImageFile. It then reads the stream URI back through the content resolver to
 * check that the shared URI yields the same bytes.
 */
package app.prayer;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void anImageInTheExternalCacheIsSharedThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File image = new File(activity.getExternalCacheDir(), "fb.jpg");
        byte[] bytes = {1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(bytes);
        }

        ShareUtils.shareImageFile(activity, image.getPath());

        // The started activity is a chooser whose EXTRA_INTENT holds the share intent, and that
        // intent carries the file's URI in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
