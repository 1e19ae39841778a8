/*
 * Runs the Quran reader on a database installed before each test, then acts through its controller
 * and dialogs: it jumps to pages, toggles bookmarks, opens the selection, sort and tools dialogs
 * and clicks their rows. Most steps are followed by a second of main looper time, so page loads
 * finish before the pager, the loaded verses or the stored bookmarks are checked. Text mode and
 * surah mode are switched on through the AYARLAR preferences before the activity is built.
 */
package com.draverio.ezanvakti.kuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.arabic.QuranTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Quran reader: the host shows ReaderFragment and opens it where the intent asks. */
@RunWith(RobolectricTestRunner.class)
public class CepMainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installQuranDatabase() throws Exception {
        // Runs before every test, so each activity opens on a freshly installed database.
        QuranTestData.install(context);
    }

    @Test
    public void readerOpensOnTheVerseTheIntentAsksFor() {
        // In this data, verse id 112001 belongs to surah 112, as the surah mode test checks.
        Intent intent = new Intent(context, CepMainActivity.class).putExtra("ayet", 112001);
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!activity.isFinishing());
        assertNotNull(activity.controller);
        assertEquals(112001, activity.controller.targetVerseKey);
        assertEquals(114, activity.controller.suraNames.size());
        // the pager shows page 604 (the pager runs right to left)
        assertEquals(604, activity.controller.pageIndexFor(activity.controller.pager.getCurrentItem()));
        // the page's verses are loaded and the asked-for verse is the current one
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(112001, activity.controller.pageList.getVerses().get(0).getId());
        // Page 604 holds 15 verses, starting at 112001.
        assertEquals(15, activity.controller.pageList.getVerses().size());
        assertEquals(112001, activity.controller.currentVerse.getId());
        // text mode: the page shows its verses as a list
        android.widget.ListView list = activity.controller.pager.findViewById(activity.controller.pager.getCurrentItem() + 8000)
                .findViewById(2131428391);
        // The list sits in the page view whose id is the pager's current item plus 8000, and it
        // must hold one row per verse on the page.
        assertEquals(15, list.getAdapter().getCount());
    }

    @Test
    public void surahModeListsTheSurahsVersesOnOnePage() {
        // Both flags are committed before the activity is built, so it starts in surah text mode.
        context.getSharedPreferences("AYARLAR", 0).edit().putBoolean("textmode", true).putBoolean("suremode", true).commit();
        Intent intent = new Intent(context, CepMainActivity.class).putExtra("ayet", 112001);
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // the surah page binds its list instead of starting the reader over
        assertTrue(!activity.isFinishing());
        assertEquals(112, activity.controller.pageList.getVerses().get(0).getSurahNumber());
        android.widget.ListView list = activity.controller.pager.findViewById(activity.controller.pager.getCurrentItem() + 8000)
                .findViewById(2131428391);
        // The list holds only surah 112's 4 verses, not the whole of page 604.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void surahSearchOpensTheTappedSurahOnItsFirstPage() {
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        activity.controller.showSelectionDialog();
        ((android.widget.EditText) activity.dialog.findViewById(com.draverio.ezanvakti.R.id.editText1)).setText("Bakara");
        android.widget.ListView found = activity.dialog.findViewById(com.draverio.ezanvakti.R.id.listView1);
        // Typing filters the dialog's surah list, and Bakara must match exactly one row.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(2001, activity.controller.pageList.getVerses().get(0).getId());
        // Bakara's first verse, 2001, opens on page index 1.
        assertEquals(1, activity.controller.pageIndexFor(activity.controller.pager.getCurrentItem()));
    }
    @Test
    public void surahModeOpensTheSurahPickedFromTheList() {
        // Felak shares page 604 with İhlas and Nas: the row opens its own surah
        CepMainActivity activity = inSurahModeAtRow(112);

        // Row 112 opens surah 113, whose first verse id is 113001, not the 112001 that starts page
        // 604.
        assertEquals(113001, activity.controller.pageList.getVerses().get(0).getId());
    }

    @Test
    public void aBookmarkPickedInSurahModeOpensThePagesSurah() {
        // Row 35 of the 0-based surah list is surah 36, the Yasin of the later comment.
        CepMainActivity activity = inSurahModeAtRow(35);
        activity.controller.toggleBookmark();
        // Moving to another page before the bookmarks are opened makes the jump back observable.
        activity.controller.jumpToPage(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // the bookmark keeps Yasin's page 440, and picking it opens Yasin again
        activity.controller.showSourceTabs();
        android.widget.ListView bookmarks = activity.menuDialog.findViewById(com.draverio.ezanvakti.R.id.faviconMenu);
        bookmarks.performItemClick(bookmarks.getAdapter().getView(0, null, bookmarks), 0, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(36, activity.controller.pageList.getVerses().get(0).getSurahNumber());
    }

    /** The reader in surah mode, on the surah picked at the given row of the surah list. */
    private CepMainActivity inSurahModeAtRow(int row) {
        context.getSharedPreferences("AYARLAR", 0).edit().putBoolean("textmode", true).putBoolean("suremode", true).commit();
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.controller.showSortSheet();
        android.widget.ListView surahs = activity.menuDialog.findViewById(com.draverio.ezanvakti.R.id.listView1);
        // The clicked view is built by the adapter for that row, so the item click handler gets a
        // real row view; the bookmark click does the same.
        surahs.performItemClick(surahs.getAdapter().getView(row, null, surahs), row, row);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void aModePickedInTheToolsPanelLeavesNoDialogOverThePage() {
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // The drawer is opened first, so the check below shows that picking the mode also closes
        // it.
        activity.openDrawer();
        activity.controller.showToolsDialog();
        activity.menuDialog.findViewById(com.draverio.ezanvakti.R.id.suremodeBtn).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(1, activity.controller.pageList.getVerses().get(0).getSurahNumber());
        assertTrue(!activity.isDrawerOpen());
        // Every dialog shown during the test, not just the latest, must be closed.
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing());
        }
    }

    @Test
    public void bookmarksOnTwoPagesAreBothKept() {
        CepMainActivity activity = Robolectric.buildActivity(CepMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        activity.controller.toggleBookmark();
        activity.controller.jumpToPage(1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.controller.toggleBookmark();

        android.content.SharedPreferences bookmarks = context.getSharedPreferences("BOOKMARKS", 0);
        // The keys are the two pages as strings: 0 for the page the reader opened on and 1 after
        // the jump. The second toggle must add its key beside the first, not replace it.
        assertTrue(bookmarks.contains("0"));
        assertTrue(bookmarks.contains("1"));
    }
}
