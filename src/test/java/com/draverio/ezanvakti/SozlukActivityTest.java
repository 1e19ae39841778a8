/*
 * Tests the dictionary activity against a local server. Each test opens SozlukActivity with a word
 * in the "kelime" extra and confirms the download prompt. It then runs the main looper until the
 * result text or a new dialog appears. It checks the result text and whether lugat2.db3 exists in
 * the app's database directory.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LocalServer;

/** The dictionary: downloads lugat2.db3 on first use, then finds a word's root and the entries of that root. */
@RunWith(RobolectricTestRunner.class)
public class SozlukActivityTest {

    /**
     * Each test starts the server itself, or points the base URL elsewhere, so the server is
     * stopped after every test.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Runs queued main-thread work up to 100 times, sleeping 50 ms between rounds, which gives
     * about five seconds. It returns the first text that is non-empty and no longer starts with
     * the "Araniyor" searching message. On timeout it returns whatever the view shows.
     */
    private static String waitForResult(SozlukActivity activity) throws InterruptedException {
        TextView result = activity.findViewById(com.draverio.ezanvaktilite.R.id.textView1);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String text = result.getText().toString();
            if (!text.isEmpty() && !text.startsWith("Araniyor")) {
                return text;
            }
            Thread.sleep(50);
        }
        return result.getText().toString();
    }

    @Test
    public void firstUseDownloadsTheDictionaryAndLooksUpTheRootsEntries() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SozlukActivity.class).putExtra("kelime", "Kitap").putExtra("boy", 300);
        SozlukActivity activity = Robolectric.buildActivity(SozlukActivity.class, intent).create().get();

        // On first use there is no dictionary file, so the activity asks before downloading; the
        // positive button starts the download.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String text = waitForResult(activity);
        assertTrue(activity.getDatabasePath("lugat2.db3").exists());
        // the three entries of the root ktb, not those of ilm
        assertTrue(text, text.contains("Kitâb") && text.contains("Kâtib") && text.contains("Mektûb"));
        assertTrue(!text.contains("Âlim"));
    }

    @Test
    public void aWordWithoutARootIsNotFound() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SozlukActivity.class).putExtra("kelime", "zzz");
        SozlukActivity activity = Robolectric.buildActivity(SozlukActivity.class, intent).create().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "zzz" has no root in the dictionary, so the final text is the not-found message rather
        // than an empty list.
        assertEquals("Bulunamadi!", waitForResult(activity));
    }

    @Test
    public void aFailedDownloadAsksAgainAndLeavesNoEmptyDictionary() throws Exception {
        // nothing listens on port 1, so the download fails
        System.setProperty(LocalServer.BASE_URL, "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SozlukActivity.class).putExtra("kelime", "Kitap");
        SozlukActivity activity = Robolectric.buildActivity(SozlukActivity.class, intent).create().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The download starts while the progress dialog is showing.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog again = ask;
        // ProgressDialog is a subclass of AlertDialog, so it is skipped. The loop waits until the
        // latest dialog is one that is neither the first prompt nor the progress dialog.
        for (int i = 0; i < 100 && (again == ask || again instanceof ProgressDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            again = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue(String.valueOf(again), again != ask && !(again instanceof ProgressDialog) && again.isShowing());
        // A failed download must not leave a partial or empty database file behind.
        assertFalse(activity.getDatabasePath("lugat2.db3").exists());
    }

    @Test
    public void openedWithoutAWordOnceTheDictionaryIsThereCloses() throws Exception {
        LocalServer.start();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SozlukActivity.class).putExtra("kelime", "Kitap");
        SozlukActivity downloading = Robolectric.buildActivity(SozlukActivity.class, first).create().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This first activity downloads the dictionary, so the file exists before the second
        // launch.
        waitForResult(downloading);
        assertTrue(downloading.getDatabasePath("lugat2.db3").exists());

        Intent noWord = new Intent(RuntimeEnvironment.getApplication(), SozlukActivity.class);
        // With the dictionary present and no "kelime" extra, the activity has nothing to look up
        // and finishes during onCreate.
        SozlukActivity activity = Robolectric.buildActivity(SozlukActivity.class, noWord).create().get();
        assertTrue(activity.isFinishing());
    }
}
