/*
 * Starts the names screen with Robolectric and checks its title and subtitle lists, its selected
 * index, the grid fragment and the heading of the detail card. The second test writes an audio
 * file and a timings file into the app's files directory and gives ShadowMediaPlayer the audio's
 * length. It then checks that play works after a pause and a resume.
 */
package com.draverio.ezanvakti.esma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The 99 names: the grid lists them all, and the home card's "esmaid" selects one (1-based). */
@RunWith(RobolectricTestRunner.class)
public class EsmaCardActivityTest {

    @Test
    public void gridHoldsTheNinetyNineNamesAndTheAskedOneIsSelected() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsmaCardActivity.class).putExtra("esmaid", 5);
        EsmaCardActivity activity = Robolectric.buildActivity(EsmaCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(99, activity.titles.size());
        assertEquals(99, activity.subtitles.size());
        // esmaid is 1-based and selectedIndex is 0-based: esmaid 5 selects index 4.
        assertEquals(4, activity.selectedIndex);
        // The grid fragment is looked up by its tag, and its adapter must hold one card per name.
        EsmaCardFragment grid = (EsmaCardFragment) activity.getSupportFragmentManager().findFragmentByTag("101");
        assertEquals(99, grid.cardList.getAdapter().getItemCount());

        // a name picked in the side list opens its detail card
        grid.onDrawerItemClick(null, null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawer position is used as the index directly, so position 2 selects index 2, and
        // that title shows in the heading.
        assertEquals(2, activity.selectedIndex);
        TextView title = activity.findViewById(com.draverio.ezanvakti.R.id.headingKey);
        assertEquals(activity.titles.get(2), title.getText().toString());
    }

    @Test
    public void playAfterTheScreenWasPausedPlaysTheNames() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "esma");
        dir.mkdirs();
        File audio = new File(dir, "esma.mp3");
        new FileWriter(audio).append("ID3").close();
        StringBuilder timings = new StringBuilder("[0");
        // The timings are 0, 1000, ..., 98000, one start time in ms for each of the 99 names,
        // matching the 99,000 ms length given to the media player below.
        for (int i = 1; i < 99; i++) timings.append(',').append(i * 1000);
        try (FileWriter json = new FileWriter(new File(dir, "esma.json"))) { json.append(timings).append(']'); }
        // ShadowMediaPlayer needs media info for a data source before it will play it; here the
        // file is 99 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(99_000, 0));

        ActivityController<EsmaCardActivity> screen = Robolectric.buildActivity(EsmaCardActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen goes to the background and comes back; then play is pressed
        screen.pause().resume();
        EsmaCardActivity activity = screen.get();
        // Play is pressed only after the activity has gone through onPause and onResume.
        activity.findViewById(com.draverio.ezanvakti.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.mediaPlayer != null && activity.mediaPlayer.isPlaying());
        assertEquals(1, activity.selectedIndex);
    }
}
