/*
 * Writes a 1440 by 1280 solid blue PNG to wp/temp.tmp in the cache directory, then opens the
 * background screen with islock false. After the set button is pressed, the screen's params must
 * be set and mm/mm.mobilex in the files directory must be non-empty.
 */
package com.draverio.ezanvakti.multimedia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class WallpapperBGSetActivityTest {

    @Test
    public void theDownloadedImageBecomesTheAppBackground() throws Exception {
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wp/temp.tmp");
        // Creates the wp folder, or the stream below cannot open the file.
        temp.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(1440, 1280, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // PNG is lossless, so the quality value 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // islock false takes the non-lock-screen case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpapperBGSetActivity.class).putExtra("islock", false);
        WallpapperBGSetActivity activity = Robolectric.buildActivity(WallpapperBGSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.setbtn).performClick();

        // Both conditions are in one assertion, so a failure does not say which one was missed.
        assertTrue(activity.params != null && new File(activity.getFilesDir(), "mm/mm.mobilex").length() > 0);
    }
}
