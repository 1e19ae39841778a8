/*
 * Drives the whole app with RunApp step scripts and then reads the welmenix database to check what
 * the tesbih screens stored. Each test launches the app, runs RunApp.WIZARD, then a script of
 * menu, click, type, wait, notify and back steps. The final back step closes the screen, and the
 * assertions read the database after that. The default time zone is captured when the instance is
 * built and restored after each test, so a zone set during a run does not carry into later tests.
 */
package app.welmenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draverio.ezanvakti.RunApp;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class TesbihFragmentTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theHistoryHoldsTheTapsAndNotTheBeadsBeingPlaced() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        SQLiteDatabase db = new WelmenixDbHelper(run.top()).getWritableDatabase();
        // Inserts a selected, active zikr straight into welmenix with imame 33 and rotasyon 99, so
        // the screen has bead settings besides the plain taps.
        ContentValues zikr = new ContentValues();
        zikr.put("id", 10001);
        zikr.put("ad", "Hasbunallah");
        zikr.put("globalcounter", 0);
        zikr.put("currentcounter", 0);
        zikr.put("imame", 33);
        zikr.put("rotasyon", 99);
        zikr.put("secili", 1);
        zikr.put("aktif", 1);
        zikr.put("tip", 0);
        db.insert("welmenix", null, zikr);

        // Opens menu item 12, picks the inserted zikr, taps T53 twice and goes back; the history
        // must hold 2, the taps alone.
        run.steps("menu:12;click:Hasbunallah;click:T53;click:T53;back");

        Cursor c = db.rawQuery("SELECT sayi FROM gecmis WHERE zid = ?", new String[]{"10001"});
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
    }

    @Test
    public void aZikrAddedByHandKeepsItsCounts() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);

        // Adds a zikr by hand through the floating button, types its name into T24, confirms with
        // T25, opens it and taps twice, so its globalcounter must read 2.
        run.steps("menu:12;click:counterfloatingbutton;click:vid_0409;type:T24=Subhanallah;click:T25;click:Subhanallah;click:T53;click:T53;back");

        SQLiteDatabase db = new WelmenixDbHelper(run.top()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT globalcounter FROM welmenix WHERE ad = ?", new String[]{"Subhanallah"});
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
    }

    @Test
    public void aSyncedCountStoppedFromTheNotificationIsSavedWhenTheScreenCloses() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);

        // Starts a synced count, waits 5, stops it from the notification's "Durdur" action and
        // only then closes the screen with back.
        run.steps("menu:12;click:Salavat;click:swipefloatingbutton;click:T23;wait:5;notify:Durdur;back");

        SQLiteDatabase db = new WelmenixDbHelper(run.top()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT sayi FROM gecmis WHERE adi = ?", new String[]{"Salavat"});
        // Asserting moveToFirst first makes a missing row fail with a clear message rather than on
        // getInt.
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(0));
    }
}
