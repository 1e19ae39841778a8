package app.quran;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reader.PlaybackCallback;
import server.LocalServer;

/** The task tells its listener whether the table it downloads and imports is in place. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTaskTest {

    private final StringBuilder reported = new StringBuilder();

    private DatabaseDownloadTask task(String fileName, String folderName) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase database = context.openOrCreateDatabase("import.db", Context.MODE_PRIVATE, null);
        return new DatabaseDownloadTask(context, new PlaybackCallback() {
            @Override
            public void onComplete() {
                reported.append("complete");
            }

            @Override
            public void onError() {
                reported.append("error");
            }
        }, fileName, database, folderName);
    }

    /** Offline, neither connection attempt gets through. */
    @Test
    public void aDownloadThatCannotConnectIsReportedAsAnError() {
        DatabaseDownloadTask task = task("fihristen", "/kuran/");
        task.baseUrl = "http://127.0.0.1:1";

        task.onPostExecute(task.doInBackground());

        assertEquals("error", reported.toString());
    }

    /** The downloaded zip holds no SQL file of that name, so nothing can be imported. */
    @Test
    public void anImportWithoutItsSqlFileIsReportedAsAnError() throws Exception {
        LocalServer.start();
        DatabaseDownloadTask task = task("contents", "/");

        task.onPostExecute(task.doInBackground());

        assertEquals("error", reported.toString());
    }
}
