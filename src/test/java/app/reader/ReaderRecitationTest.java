/*
 * Drives the whole app through RunApp step scripts, semicolon-separated actions such as click,
 * long, type, cell, drawer, back, wait and service, with RunApp's Player and Speech shadows
 * installed. Every test first goes through inTheReader, which runs the wizard and opens
 * CepMainActivity on both sides of a run of UpdateKuranService. The test then inspects the
 * ReaderFragment held as that activity's controller. Recitation tests go on through recite, which
 * starts the player and runs KuranDownloadService. Assertions read the selected verses, the spoken
 * text list, the latest dialog, the clipboard and the reader's fields.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.RunApp;
import com.draverio.ezanvakti.kuran.CepMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import model.LetterEntry;
import model.Verse;

/** A recitation goes on from verse to verse, and the reader marks the verse being recited; read aloud goes on likewise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi", shadows = {RunApp.Player.class, RunApp.Speech.class})
public class ReaderRecitationTest {

    // Captured when the instance is built, so restoreZone puts back the zone in force before the
    // test, whatever zone the steps set.
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theReaderMarksEachVerseAsItIsRecited() throws Exception {
        RunApp run = recite();
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        // Verse ids in this class are surah times 1000 plus verse, as 1001 for Fatiha 1 and 1005
        // for Fatiha 5. After recite the reader marks 1002, and one wait:0 step moves the mark to
        // 1003.
        assertEquals(List.of(1002), marked(fragment));
        run.step("wait:0");
        assertEquals(List.of(1003), marked(fragment));
    }

    @Test
    public void readAloudSpeaksTheVerseAndThenTheNext() throws Exception {
        RunApp run = recite();
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        // Index of the marked verse in the page's list; the spoken texts are compared with this
        // verse and the next. If no verse is selected, get() throws and the test fails at once.
        int at = fragment.pageList.getVerses().indexOf(fragment.pageList.getVerses().stream().filter(Verse::isSelected).findFirst().get());
        // The first tap pauses the recitation; the next one reads aloud from the marked verse.
        run.step("click:settingsButtonImageButton");
        run.step("click:settingsButtonImageButton");
        // The most recently created engine's shadow gives the texts spoken, in order.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        List<String> spoken = ((ShadowTextToSpeech) Shadow.extract(engine)).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.size() >= 2);
        for (int i = 0; i < 2; i++) {
            Verse verse = fragment.pageList.getVerses().get(at + i);
            // The translation, not the transliteration (meal 10) shown above it.
            String translation = verse.getTranslations().stream().filter(t -> t.getMealId() != 10).findFirst().get().getText();
            // The translation holds HTML, so it is reduced to plain text and trimmed before the
            // containment check; each spoken text may hold more than the translation.
            assertTrue(spoken.get(i), spoken.get(i).contains(Html.fromHtml(translation).toString().trim()));
        }
    }

    /** The reader and a recitation from the first page's start, one verse in. */
    private static RunApp recite() throws Exception {
        RunApp run = inTheReader("click:headerPlayerButton;service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        run.rounds = 10;
        run.steps("click:headerPlayerButton;wait:0");
        return run;
    }

    @Test
    public void aReciterPickedFromTheListIsChosenAfterItsTimingsDownloadAndRecitesFromItsOwnFiles() throws Exception {
        RunApp run = inTheReader("drawer;click:Okuyucular;cell:listView1=0;back;click:headerPlayerButton;"
                + "service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        // Row 0 of the reciter list is reciter 0; its timings must be complete and 0-1-1.mp3 must
        // exist in the fragment's audioDir.
        assertEquals(0, fragment.reciterId);
        assertTrue(fragment.dataSource.isReciterComplete(0));
        assertTrue(new File(fragment.audioDir, "0-1-1.mp3").exists());
    }

    @Test
    public void eachSearchTypedInTheIndexPanelNarrowsTheIndexList() throws Exception {
        RunApp run = inTheReader("drawer;click:Konu fihristi;type:reader_search_input=O;type:reader_search_input=P");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        ListView list = fragment.bottomContainer.findViewById(R.id.lv);
        // Typing O and then P are two separate searches, and the list must follow the last one,
        // leaving the single entry Prayer.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Prayer", ((LetterEntry) list.getAdapter().getItem(0)).getText());
    }

    @Test
    public void thePauseButtonPausesTheRecitationAndReadsNothingAloud() throws Exception {
        RunApp run = recite();
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        run.step("click:settingsButtonImageButton");
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A null engine means none was ever created, which counts as nothing spoken.
        List<String> spoken = engine == null ? List.of() : ((ShadowTextToSpeech) Shadow.extract(engine)).getSpokenTextList();
        assertEquals(List.of(), spoken);
        assertTrue(fragment.paused);
    }

    @Test
    public void aLongPressOnAVerseInsideTheOpenedSectionShowsItsOptions() throws Exception {
        // The Bakara 285-286 section opens the reader limited to those verses; row 3 of page 49 is Bakara 285.
        inTheReader("back;click:Bablar;click:Bakara 285-286 (Âmenerrasûlü);long:listView1=3");
        // The long press opens a dialog; RunApp.texts gathers the texts in its window so the verse
        // title can be found among them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        RunApp.texts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), dialog.isShowing() && texts.contains("Bakara 285. Ayet"));
    }

    @Test
    public void aSurahPickedInTheGoToDialogSetsTheVersePickerToItsFirstVerse() throws Exception {
        RunApp run = inTheReader("drawer;click:Sure veya cüze git;click:Ara;type:editText1=Bakara;cell:listView1=0");
        CepMainActivity reader = (CepMainActivity) run.top();
        // The ayah picker counts from 0, so value 0 is the picked surah's first verse.
        assertEquals(0, ((NumberPicker) reader.dialog.findViewById(R.id.ayahList)).getValue());
    }

    @Test
    public void turningTheVersePickerInTheGoToDialogMovesTheReaderToThatVerse() throws Exception {
        RunApp run = inTheReader("drawer;click:Sure veya cüze git");
        CepMainActivity reader = (CepMainActivity) run.top();
        NumberPicker picker = reader.dialog.findViewById(R.id.ayahList);
        // As a swipe of the wheel from Fatiha 1 to Fatiha 5 does.
        picker.setValue(4);
        // NumberPicker.setValue does not call the change listener, so the test calls the reader's
        // listener itself with old value 0 and new value 4.
        reader.controller.valueChangeListener.onValueChange(picker, 0, 4);
        run.step("wait:1");
        // Value 4 is Fatiha 5, id 1005, once the wait:1 step lets the reader move.
        assertEquals(1005, reader.controller.currentVerse.getId());
    }

    @Test
    public void theGoToDialogsSurahPickerShowsTheSurahReadAndGoesToTheSurahPicked() throws Exception {
        RunApp run = inTheReader("drawer;click:Sure veya cüze git");
        CepMainActivity reader = (CepMainActivity) run.top();
        NumberPicker picker = reader.dialog.findViewById(R.id.suraList);
        List<String> labels = List.of(picker.getDisplayedValues());
        assertEquals("1- Fatiha", labels.get(picker.getValue()));
        // As a swipe of the wheel to Bakara does, in the order the dialog lists the surahs.
        picker.setValue(labels.indexOf("2- Bakara"));
        reader.controller.valueChangeListener.onValueChange(picker, 0, picker.getValue());
        run.step("wait:1");
        // The first verse on the page after the move must belong to surah 2.
        assertEquals(2, reader.controller.pageList.getVerses().get(0).getSurahNumber());
    }

    @Test
    public void thePagePickerOpenedInSurahModeLeavesTheReaderOnTheSurahRead() throws Exception {
        // Turns on surah mode, opens and closes Fatiha 2's options, then opens the page picker;
        // wait:1 lets the reader settle before the check.
        RunApp run = inTheReader("drawer;click:Araçlar;click:suremodeBtn;long:Fatiha 2;back;drawer;click:Sayfaya git;wait:1");
        CepMainActivity reader = (CepMainActivity) run.top();
        assertEquals(1, reader.controller.pageList.getVerses().get(0).getSurahNumber());
    }

    @Test
    public void theSurahRepeatCounterCountsApartFromTheVerseRepeatCounter() throws Exception {
        // The verse options leave the verse counter a dialog to write to.
        RunApp run = inTheReader("long:Fatiha 2;back;click:headerPlayerButton;service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        run.rounds = 10;
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        // One tap on the verse counter, then one on the surah counter.
        run.steps("click:headerPlayerButton;click:replayButtonImageButton;click:reader_auto_sura_name;click:reader_id_0679");
        // One tap on each counter gives a verse repeat count of 1 and a surah counter label of 1,
        // each counted on its own.
        assertEquals(1, fragment.repeatCount);
        assertEquals("1", ((TextView) run.top().findViewById(R.id.reader_id_0679)).getText().toString());
    }

    @Test
    public void listeningFromTheVerseOptionsGoesOnPastThatVerse() throws Exception {
        RunApp run = inTheReader("long:Fatiha 2;click:actionConfirmSurah;service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        run.rounds = 10;
        // After the first listen and wait:3, the same verse options start listening again and two
        // wait:0 steps pass; the first marked verse must then lie beyond 1002.
        run.steps("wait:3;long:Fatiha 2;click:actionConfirmSurah;wait:0;wait:0");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        assertTrue(marked(fragment).toString(), !marked(fragment).isEmpty() && marked(fragment).get(0) > 1002);
    }

    @Test
    public void theTafseerOpenedFromTheMenuSharesTheVerseItShows() throws Exception {
        RunApp run = inTheReader("");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        // The test creates the tafseer table for the fragment's localeMode itself, with one row
        // for verse 1001. It closes the database before the reader reads it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(run.top().getDatabasePath("quran_translation.db3"), null);
        db.execSQL("CREATE TABLE " + fragment.dataSource.getTafseerTable(fragment.localeMode) + " (id INTEGER, text TEXT)");
        db.execSQL("INSERT INTO " + fragment.dataSource.getTafseerTable(fragment.localeMode) + " VALUES (1001, 'On the opening')");
        db.close();
        // The go-to dialog makes Fatiha 1 the current verse; no verse's options were opened.
        run.steps("drawer;click:Sure veya cüze git;back;drawer;click:Tefsir;click:Paylaş;click:Metni kopyala");
        ClipboardManager clipboard = run.top().getSystemService(ClipboardManager.class);
        // Sharing then copying must put the tafseer of the current verse, Fatiha 1, on the
        // clipboard.
        assertEquals("On the opening", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theVerseRepeatCounterTappedBeforeAnyVerseOptionsLeavesTheReaderOpen() throws Exception {
        RunApp run = recite();
        run.steps("click:replayButtonImageButton;click:reader_auto_sura_name");
        // The reader must still be the top activity after tapping the verse repeat counter and
        // then the surah name.
        assertTrue(run.top() instanceof CepMainActivity);
    }

    @Test
    public void theTranslationsDialogSharesTheTranslationsItShows() throws Exception {
        RunApp run = inTheReader("long:Fatiha 2;click:Mealler;click:Paylaş;click:Metni kopyala");
        ClipboardManager clipboard = run.top().getSystemService(ClipboardManager.class);
        // The copied text must include the English text of Fatiha 2 shown in the translations
        // dialog.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Praise be to God, Lord of the worlds."));
    }

    /** The README's first run and its way into the reader, then the given steps. */
    private static RunApp inTheReader(String steps) throws Exception {
        RunApp run = new RunApp();
        run.launch();
        String reader = "open:com.draverio.ezanvakti.kuran.CepMainActivity;";
        // Opens the reader, runs UpdateKuranService, goes back and opens the reader again, so the
        // caller's steps start in a reader opened after that service ran.
        run.steps(RunApp.WIZARD + ";" + reader + "service:com.draverio.ezanvakti.kuran.UpdateKuranService;back;" + reader + steps);
        return run;
    }

    // Collects the ids of the selected verses on the current page, in page order; an empty list
    // means nothing is marked.
    private static List<Integer> marked(ReaderFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (Verse verse : fragment.pageList.getVerses()) if (verse.isSelected()) ids.add(verse.getId());
        return ids;
    }
}
