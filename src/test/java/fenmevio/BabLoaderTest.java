package fenmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BabLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void aKhatmIsSharedByCodeAndItsPortionsAreReservedOnce() {
        BabLoader loader = new BabLoader();
        String code = loader.createFenmevio(501, "Family khatm", "kuran").replace("\"", "");
        assertEquals("true", loader.joinFenmevio(502, code));
        assertFalse("true".equals(loader.joinFenmevio(502, "NO-SUCH-CODE")));

        ArrayList<AdItem> quran = loader.fetchHatims(502, 1);
        assertEquals(1, quran.size());
        assertEquals("Family khatm", quran.get(0).getTitle());
        assertEquals(code, quran.get(0).getSummary());
        assertTrue(loader.fetchHatims(502, 2).isEmpty());

        int khatmId = quran.get(0).getAdId();
        assertEquals(30, loader.fetchPageNumbers(khatmId, 3).length);
        String reservation = loader.reservePage(khatmId, 502, 3, 5);
        assertFalse(reservation, reservation.contains("error"));
        // the same juz can't be taken twice
        assertTrue(loader.reservePage(khatmId, 501, 3, 5).contains("error"));
        assertEquals(29, loader.fetchPageNumbers(khatmId, 3).length);

        ArrayList<AdRecord> mine = loader.fetchSections(RuntimeEnvironment.getApplication(), 502);
        assertEquals(1, mine.size());
        assertEquals("Cuz", mine.get(0).getDisplayName());
        assertEquals(5, mine.get(0).getCount());
        HashMap<Integer, Integer> stats = loader.loadStats(khatmId);
        assertEquals(29, (int) stats.get(3));
        assertEquals(604, (int) stats.get(1));

        assertEquals("true", loader.releasePage(reservation.replace("\"", "")));
        assertEquals(30, loader.fetchPageNumbers(khatmId, 3).length);
    }
}
