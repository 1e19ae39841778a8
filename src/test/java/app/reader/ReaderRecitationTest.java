package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draverio.ezanvakti.RunApp;
import com.draverio.ezanvakti.kuran.CepMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import model.Verse;

/** A recitation goes on from verse to verse, and the reader marks the verse being recited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi", shadows = RunApp.Player.class)
public class ReaderRecitationTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theReaderMarksEachVerseAsItIsRecited() throws Exception {
        RunApp run = inTheReader("click:headerPlayerButton;service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        run.rounds = 10;
        run.steps("click:headerPlayerButton;wait:0");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        assertEquals(List.of(1002), marked(fragment));
        run.step("wait:0");
        assertEquals(List.of(1003), marked(fragment));
    }

    @Test
    public void aReciterPickedFromTheListIsChosenAfterItsTimingsDownloadAndRecitesFromItsOwnFiles() throws Exception {
        RunApp run = inTheReader("drawer;click:Okuyucular;cell:listView1=0;back;click:headerPlayerButton;"
                + "service:com.draverio.ezanvakti.kuran.KuranDownloadService");
        ReaderFragment fragment = ((CepMainActivity) run.top()).controller;
        assertEquals(0, fragment.reciterId);
        assertTrue(fragment.dataSource.isReciterComplete(0));
        assertTrue(new File(fragment.audioDir, "0-1-1.mp3").exists());
    }

    /** The README's first run and its way into the reader, then the given steps. */
    private static RunApp inTheReader(String steps) throws Exception {
        RunApp run = new RunApp();
        run.launch();
        String reader = "open:com.draverio.ezanvakti.kuran.CepMainActivity;";
        run.steps(RunApp.WIZARD + ";" + reader + "service:com.draverio.ezanvakti.kuran.UpdateKuranService;back;" + reader + steps);
        return run;
    }

    private static List<Integer> marked(ReaderFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        for (Verse verse : fragment.pageList.getVerses()) if (verse.isSelected()) ids.add(verse.getId());
        return ids;
    }
}
