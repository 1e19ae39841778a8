/*
 * Checks playlist creation. Test Quran data is installed and the add screen is opened without a
 * playlist id. The whole first surah and verses 2 and 3 of the second are checked, the dialog's
 * play button is pressed, and the saved playlist is read back from the database.
 */
package com.draverio.ezanvakti.kuran.playlist;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.arabic.QuranDatabase;
import app.arabic.QuranTestData;
import app.checklist.PageSelector;
import com.draverio.ezanvakti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding checked surahs and verses to a Quran playlist. */
@RunWith(RobolectricTestRunner.class)
public class PlayListAddActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void confirmedSelectionIsSavedAsANewPlaylist() throws Exception {
        QuranTestData.install(context);

        // the screen opened with no "playlistid" extra
        PlayListAddActivity activity = Robolectric.buildActivity(PlayListAddActivity.class).setup().get();

        // the whole first surah, and verses 2 to 3 of the second
        activity.trackAdapter.toggleGroup(0, null);
        // Child check lists are zero-based, so indexes 1 and 2 are verses 2 and 3.
        activity.trackAdapter.getChildChecks().get(1).set(1, true);
        activity.trackAdapter.getChildChecks().get(1).set(2, true);
        activity.dialog.findViewById(R.id.imageButtonPlay).performClick();

        // The new playlist is looked up by the value in playlistStore.total.
        PageSelector saved = new QuranDatabase(context, 5).getPlaylist(activity.playlistStore.total);
        assertEquals(2, saved.ranges.size());
        // Range type 0 holds a whole chapter, and type 1 holds a verse range.
        assertEquals(0, saved.ranges.get(0).type);
        assertEquals(1, saved.ranges.get(0).chapter);
        assertEquals(1, saved.ranges.get(1).type);
        int second = activity.selectedTracks.get(1).getNumber();
        // Verse bounds are encoded as surah * 1000 + verse: if the second track's number is 2, the
        // range runs from 2002 to 2003.
        assertEquals(second * 1000 + 2, saved.ranges.get(1).first);
        assertEquals(second * 1000 + 3, saved.ranges.get(1).last);
    }
}
