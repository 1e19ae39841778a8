/*
 * Downloads a zipped SQL script in the background, unpacks it into the cache directory and runs
 * its statements against the given database inside one transaction. doInBackground saves
 * baseUrl+folderName+fileName+".zip" to the cache and passes it to
 * TranslationListAdapter.extractZip. It then reads cache/fileName.sql line by line into execSQL.
 * Each publishProgress value reaches onProgressUpdate, which drives the DialogManager dialog
 * opened in onPreExecute; onPostExecute closes that dialog and reports to the listener.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.prayer.NetworkUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import app.dialog.DialogManager;
import app.reader.PlaybackCallback;
import adapters.TranslationListAdapter;

public class DatabaseDownloadTask extends AsyncTask<String, Integer, String> {

    public int totalBytes;
    /**
     * Read once when the task is built; the download URL appends folderName and fileName with no
     * separator added, so folderName must carry its own slashes.
     */
    public String baseUrl = NetworkUtil.buildPrimaryBase();
    /**
     * Held weakly so a running task does not keep the Context alive; each use dereferences it
     * again.
     */
    public final WeakReference<Context> contextRef;
    public final PlaybackCallback listener;
    public String fileName;
    public String folderName;
    public SQLiteDatabase database;
    public DatabaseDownloadTask(Context context, PlaybackCallback listener, String fileName, SQLiteDatabase database, String folderName) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.fileName = fileName;
        this.database = database;
        this.folderName = folderName;
    }

    @Override
    public String doInBackground(String... params) {
        // Declared outside the try blocks so the finally clause can close whatever was opened.
        BufferedInputStream in = null;
        OutputStream out = null;
        try {
            try {
                // Create URL for downloading the zip file
                URL url;
                URLConnection connection;
                // A failed first connect is retried once with the same URL; a second failure
                // reaches the catch below, whose returned message makes onPostExecute call
                // onError.
                try{
                    url = new URL(baseUrl + folderName + fileName + ".zip");
                    connection = url.openConnection();
                    connection.connect();
                }catch (Exception e){
                    url = new URL(baseUrl + folderName + fileName + ".zip"); // try once more
                    connection = url.openConnection();
                    connection.connect();
                }
                // This will be useful to display download percentage
                // might be -1: server did not report the length
                totalBytes = connection.getContentLength();
                // Download the file
                in = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            out = new FileOutputStream(contextRef.get().getCacheDir() + "/" + fileName + ".zip");
            byte[] buffer = new byte[4096];
            long total = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Worked example: with totalBytes 8192, after one 4096-byte read progress is
                // 4096*100/8192 = 50; total is a long, so total*100 cannot overflow an int.
                total += count;
                // publishing the progress
                int progress = totalBytes > 0 ? (int) ((total * 100) / totalBytes) : 0;
                // writing buffer to the output zip file
                out.write(buffer, 0, count);
                publishProgress(progress);
            }
            // close the input and output streams
            out.flush();
            out.close();
            in.close();

        } catch (Exception e) {
            // A failure while copying is only logged, and the method still goes on to extraction
            // with whatever was written.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }

        // Sent once the copy ends, marking the switch from download to extraction.
        publishProgress(-1);
        try {
            // The third argument is the URL-safe Base64 of fileName; trim drops the trailing
            // newline Base64.encode adds without NO_WRAP.
            TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/" + fileName + ".zip", contextRef.get().getCacheDir().getAbsolutePath(), new String(Base64.encode(fileName.getBytes(), Base64.URL_SAFE)).trim());
        }catch (Exception e){
            // On extraction failure the zip is removed; the .sql file is then absent, so the
            // import below throws and its message is returned.
            File file = new File(contextRef.get().getCacheDir() + "/" + fileName + ".zip");
            if(file.exists()){
                file.delete();
            }
        }
        // Android refuses to switch on write-ahead logging while a transaction is open, so this
        // must come before beginTransaction.
        database.enableWriteAheadLogging();
        BufferedReader reader = null;
        try{
            database.beginTransaction();
            LineNumberReader lnr = new LineNumberReader(new FileReader(contextRef.get().getCacheDir() + "/" + fileName + ".sql"));
            // Skipping to the end makes getLineNumber return the number of line terminators, used
            // as the denominator for import progress.
            lnr.skip(Long.MAX_VALUE);
            int totalLineNumber = lnr.getLineNumber();
            lnr.close();
            FileInputStream fis = new FileInputStream(contextRef.get().getCacheDir() + "/" + fileName + ".sql");
            reader =  new BufferedReader(new InputStreamReader(fis));
            String lineStr = reader.readLine();
            int counter = 1;
            while(!TextUtils.isEmpty(lineStr)){
                database.execSQL(lineStr);
                publishProgress((counter * 100 / totalLineNumber));
                lineStr = reader.readLine();
                counter++;
            }
            // Without this flag endTransaction rolls back every statement; the .sql file is
            // deleted only after a full run.
            database.setTransactionSuccessful();
            new File(contextRef.get().getCacheDir() + "/" + fileName + ".sql").delete();
        }catch (Exception e){
            return e.toString();
        }finally {
            try {
                database.endTransaction();
            }catch (Exception e){
            }
            try {
                if (reader != null) reader.close();
            }catch (Exception e){
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.showWithTotal(contextRef.get(), false,
                R.style.SweetAlertDialogStyle, contextRef.get().getString(R.string.database_initial_txt), 100);
    }

    @Override
    public void onPostExecute(String s) {
        DialogManager.dismissDialog();
        // doInBackground returns null only once the table is imported.
        if(listener != null){
            if(s == null) listener.onComplete(); else listener.onError();
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        DialogManager.updateProgress(values[0]);
    }
}
