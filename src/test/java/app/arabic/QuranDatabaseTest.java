package app.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import model.AudioItem;
import model.AyahGroup;
import model.ChapterInfo;
import model.Verse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's Quran store over the quran.db3 that the project ships for the reader to download. */
@RunWith(RobolectricTestRunner.class)
public class QuranDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private QuranDatabase db;

    @Before
    public void installShippedDatabase() throws Exception {
        // what UpdateKuranService does with the downloaded quranv4.zip
        QuranTestData.install(context);
        db = new QuranDatabase(context, 5);
    }

    @Test
    public void surahListCarriesNamesCountsPagesAndRevelationPlace() {
        ArrayList<ChapterInfo> surahs = db.getSurahs();
        assertEquals(114, surahs.size());
        assertEquals(context.getResources().getStringArray(com.draverio.ezanvakti.R.array.sures)[0], surahs.get(0).getName());
        assertEquals(7, surahs.get(0).getVerseCount());
        assertEquals(286, surahs.get(1).getVerseCount());
        assertEquals(604, surahs.get(111).getPage());
        assertEquals(2, surahs.get(109).getType());
    }

    @Test
    public void readerDefaultPageZeroHoldsTheFatiha() {
        // the reader opens on pref sonsayfa (default 0) and falls back to page 0
        AyahGroup page = db.loadPage(0, false, false);
        assertEquals(7, page.getVerses().size());
        assertEquals(1001, page.getVerses().get(0).getId());
        assertEquals(1007, page.getVerses().get(6).getId());
    }

    @Test
    public void pageHoldsItsVersesInOrderAndNextVerseGoesOnToTheNextSurah() {
        AyahGroup page = db.loadPage(604, false, false);
        assertEquals(15, page.getVerses().size());
        assertEquals(112001, page.getVerses().get(0).getId());
        assertEquals(114006, page.getVerses().get(14).getId());

        Verse first = db.getAyah(1001);
        assertEquals(1, first.getSurahNumber());
        assertEquals(1, first.getAyahNumber());
        assertEquals(0, first.getPage());
        assertTrue(first.getText().startsWith("بِسْمِ"));

        assertEquals(2001, db.getNextAyah(db.getAyah(1007)).getId());
        // past the last verse the "no next" key comes back
        assertEquals(114006, db.getNextAyah(db.getAyah(114006)).getId());
    }

    @Test
    public void audioPartGivesTheVerseStartInMilliseconds() {
        AudioItem third = db.getAudioPart(3, 1);
        assertEquals(1, third.getPart());
        assertEquals(2000, third.getStartTime());
        assertEquals(5, third.getReciter());
        // a verse the timing table lacks falls back to its own part, from the start
        AudioItem missing = db.getAudioPart(300, 2);
        assertEquals(300, missing.getPart());
        assertEquals(0, missing.getStartTime());
    }
}
