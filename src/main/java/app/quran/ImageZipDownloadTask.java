/*
 * Downloads a zip of page images sized to the screen width, unpacks it into the directory passed
 * as params[0] and puts an empty .nomedia file there. The zip is stored in the cache as
 * resimler.zip and deleted after extraction. Progress goes through publishProgress to the
 * DialogManager dialog shown in onPreExecute, which onPostExecute dismisses before notifying the
 * listener.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.prayer.NetworkUtil;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import app.dialog.DialogManager;
import app.reader.PlaybackCallback;
import adapters.TranslationListAdapter;

public class ImageZipDownloadTask extends AsyncTask<String, Integer, String> {
    public WeakReference<Context> contextRef;
    public PlaybackCallback listener;

    public ImageZipDownloadTask(Context context, PlaybackCallback listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            String baseUrl = NetworkUtil.buildPrimaryBase() + "/kuran/v4/";

            // Get screen width
            int screenWidth = contextRef.get().getResources().getDisplayMetrics().widthPixels;
            // Takes the largest bucket not above the screen width; example: 1200 pixels fails the
            // 1920 and 1440 checks and gets 1080.zip, while anything under 480 keeps this 320.zip
            // default.
            String fileName = "320.zip";
            if (screenWidth >= 1920) {
                fileName = "1920.zip";
            } else if (screenWidth >= 1440) {
                fileName = "1440.zip";
            } else if (screenWidth >= 1080) {
                fileName = "1080.zip";
            } else if (screenWidth >= 720) {
                fileName = "720.zip";
            } else if (screenWidth >= 480) {
                fileName = "480.zip";
            }

            long total = 0;
            BufferedInputStream in = null;
            try {
                URL url;
                URLConnection connection;
                // One retry with the same URL; if it also fails, the error is only logged and in
                // stays null, so the read below throws and the outer catch ends the task.
                try{
                    url = new URL(baseUrl + fileName);
                    connection = url.openConnection();
                    connection.connect();
                }catch (Exception e){
                    url = new URL(baseUrl + fileName); // try once more
                    connection = url.openConnection();
                    connection.connect();
                }
                // getContentLength gives -1 when the server sends no length, and the total > 0
                // check then holds progress at 0.
                total = connection.getContentLength();
                in = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(contextRef.get().getCacheDir() + "/" + "resimler.zip");

                byte[] buffer = new byte[4096];
                long downloadedBytes = 0;
                int count;
                // Example: after 4096 of 16384 bytes, progress is 4096*100/16384 = 25.
                while ((count = in.read(buffer)) != -1) {
                    downloadedBytes += count;
                    int progress = total > 0 ? (int) ((downloadedBytes * 100) / total) : 0;

                    out.write(buffer, 0, count);
                    publishProgress(progress);
                }
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }

            publishProgress(-1);
            String imagesDir = params[0];
            // The third argument is empty here, while the other download tasks pass an encoded
            // file name.
            TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/" + "resimler.zip", imagesDir, "");

            // Android's media scanner skips a folder holding .nomedia, so the page images stay out
            // of gallery apps.
            File noMediaFile = new File(imagesDir, ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                File file = new File(contextRef.get().getCacheDir() + "/" + "resimler.zip");
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path returns null, so the result carries no status.
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.showWithTotal(contextRef.get(), false, R.style.SweetAlertDialogStyle, contextRef.get().getString(R.string.images_downloading_txt), 100);
    }

    @Override
    public void onPostExecute(String s) {
        DialogManager.dismissDialog();
        if(listener != null){
            listener.onError();
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        DialogManager.updateProgress(values[0]);
    }
}
