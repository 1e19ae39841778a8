/*
 * Downloads a fixed Quran archive into the cache, extracts it into the app's database directory
 * and deletes the zip. That directory is found as the parent of getDatabasePath("test").
 * doInBackground returns the URL when download and extraction finish without throwing, and null on
 * any other exception. onPostExecute calls listener.onComplete only for a non-null result.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.prayer.NetworkUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import app.dialog.DialogManager;
import app.reader.PlaybackCallback;
import adapters.TranslationListAdapter;

public class QuranZipDownloadTask extends AsyncTask<Void, Integer, String> {
    /**
     * Built once per instance; the local url inside doInBackground shadows this field, hence the
     * this.url references.
     */
    public String url = NetworkUtil.buildPrimaryBase() + "/kuran/v4/" + "quranv4.zip";
    public WeakReference<Context> contextRef;
    public PlaybackCallback listener;
    public QuranZipDownloadTask(Context context, PlaybackCallback listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            long fileLength = 0;
            BufferedInputStream in = null;
            try {
                URL url;
                URLConnection connection;
                // One retry on failure; a second failure leaves in null, so the read loop throws
                // and the method returns null.
                try {
                    url = new URL(this.url);
                    connection = url.openConnection();
                    connection.connect();
                }catch (Exception e){
                    url = new URL(this.url); // try once more on the same endpoint
                    connection = url.openConnection();
                    connection.connect();
                }

                fileLength = connection.getContentLength();
                in = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(contextRef.get().getCacheDir() + "/" + "quranv4.zip");

                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    total += count;
                    // Example: after 1000 of 6000 bytes, progress is 1000*360/6000 = 60.
                    int progress = fileLength > 0 ? (int) ((total * 360) / fileLength) : 0;
                    out.write(buffer, 0, count);
                    publishProgress(progress);
                }
                out.flush();
            } finally {
                if (out != null) out.close();
                if (in != null) in.close();
            }

            // The third argument is the trimmed URL-safe Base64 of the zip name.
            TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/" + "quranv4.zip", contextRef.get().getDatabasePath("test").getParentFile().getAbsolutePath(), new String(Base64.encode("quranv4.zip".getBytes(), Base64.URL_SAFE)).trim());

            // A failed delete is only logged and does not change the returned URL.
            try {
                File file = new File(contextRef.get().getCacheDir() + "/" + "quranv4.zip");
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.showWithTotal(contextRef.get(), false, R.style.SweetAlertDialogStyle, contextRef.get().getString(R.string.quran_initial_txt), 6236);
    }

    @Override
    public void onPostExecute(String s) {
        // Any exception from dismissing the dialog or from the listener is swallowed.
        try {
            DialogManager.dismissDialog();
            if(listener != null && s != null){
                listener.onComplete();
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        DialogManager.updateProgress(values[0]);
    }
}
