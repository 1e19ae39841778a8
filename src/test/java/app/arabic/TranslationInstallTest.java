/*
 * Installs the shipped Quran database, then follows one translation: before install it is listed
 * as missing, after the SQL lines from its zip are run it drops off the list and a verse picks up
 * its text. A second test runs the download task against the local server for a translation that
 * has no zip and expects only the error callback. The meal preferences set before each test decide
 * which translations are counted.
 */
package app.arabic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.quran.TranslationDownloadTask;
import app.reader.PlaybackCallback;
import database.DatabaseFactory;
import model.Verse;
import server.LocalServer;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded translation table: once installed it is no longer missing, and verses carry its text. */
@RunWith(RobolectricTestRunner.class)
public class TranslationInstallTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installQuranDatabase() throws Exception {
        QuranTestData.install(context);
        // With meal0 on and meal10 off, the missing list asserted below holds exactly
        // translation_tr_diyanet and transkript_html.
        context.getSharedPreferences("AYARLAR", 0).edit().putBoolean("meal0", true).putBoolean("meal10", false).apply();
    }

    /** What UpdateKuranService does with a downloaded translation zip: one SQL statement a line. */
    private void installTranslation(String table) throws Exception {
        ZipFile zip = new ZipFile("stubs/server/data/quran/kuran/translations/" + table + ".zip");
        // The password is the trimmed URL-safe Base64 of the table name, the same derivation
        // QuranTestData uses for the Quran zip's file name.
        zip.setPassword(new String(Base64.encode(table.getBytes(), Base64.URL_SAFE)).trim().toCharArray());
        zip.extractAll(context.getCacheDir().getAbsolutePath());
        // Each line of the extracted .sql file is run as one statement on DatabaseFactory's
        // database, so a statement split over two lines would fail.
        SQLiteDatabase db = DatabaseFactory.getInstance(context).getWritableDatabase();
        for (String line : Files.readAllLines(new File(context.getCacheDir(), table + ".sql").toPath(), StandardCharsets.UTF_8)) {
            db.execSQL(line);
        }
    }

    @Test
    public void installedTranslationIsNoLongerMissingAndFillsTheVerse() throws Exception {
        QuranDatabase quran = new QuranDatabase(context, 5);
        assertEquals(Arrays.asList("translation_tr_diyanet", "transkript_html"), TranslationResources.getMissingTranslations(quran, 1));

        installTranslation("translation_tr_diyanet");
        // A fresh QuranDatabase is built after the install, and the assertion expects it to see
        // the new table.
        quran = new QuranDatabase(context, 5);
        assertEquals(Arrays.asList("transkript_html"), TranslationResources.getMissingTranslations(quran, 1));

        Verse verse = quran.getAyah(112001);
        quran.loadTranslations(verse);
        assertEquals(1, verse.getTranslations().size());
        // Meal id 0 matches the meal0 preference switched on before the test.
        assertEquals(0, verse.getTranslations().get(0).getMealId());
        assertEquals("De ki: O, Allah'tır, birdir.", verse.getTranslations().get(0).getText());
    }

    /** The server has no zip for this translation (a 404), so the listener hears an error, not onPlay. */
    @Test
    public void aTranslationTheServerLacksIsReportedAsAnError() throws Exception {
        // The task's download goes to LocalServer, which the test expects to have no zip for
        // translation_en_ahmedali.
        LocalServer.start();
        StringBuilder reported = new StringBuilder();
        TranslationDownloadTask task = new TranslationDownloadTask(context, new PlaybackCallback() {
            @Override
            public void onPlay() {
                reported.append("play");
            }

            @Override
            public void onError() {
                reported.append("error");
            }
        }, new ArrayList<>(Arrays.asList("translation_en_ahmedali")));

        // doInBackground and onPostExecute are called directly on the test thread, so the result
        // reaches the callback without any executor or looper.
        task.onPostExecute(task.doInBackground());

        // Exactly "error": onPlay was never called and onError was called once.
        assertEquals("error", reported.toString());
    }
}
