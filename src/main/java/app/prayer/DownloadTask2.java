/*
 * Downloads a zip file and unpacks it while a shared progress dialog shows how far it has got. The
 * URL is the primary base read at construction, followed by params[0] and params[1]. The bytes go
 * to temp.zip in the cache directory and are extracted to params[2]. The temp file is then
 * deleted. onPreExecute opens the dialog with a maximum of 100, and onProgressUpdate forwards
 * percentages or -1 during extraction. onPostExecute dismisses the dialog and notifies the
 * listener. doInBackground returns null on every path, so the listener cannot tell success from
 * failure.
 */
package app.prayer;

import com.draverio.ezanvakti.R;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import adapters.TranslationListAdapter;

import app.dialog.DialogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask2 extends AsyncTask<String, Integer, String> {
public final WeakReference<Context> contextRef;
    public final OnDoneListener listener;
    public String baseUrl= NetworkUtil.buildPrimaryBase();

public DownloadTask2(Context context, OnDoneListener listener) {
    contextRef  = new WeakReference<>(context);
    this.listener=listener;
}

 @Override
 public String doInBackground(String... params) {
   // Stays 0 if the request fails before the length is read; getContentLength gives -1 when the
   // server sends no length, and both cases make every progress value 0.
   int fileLength = 0;
   InputStream input = null;
   try {

     URL url = null;
     try {
       url = new URL(baseUrl + params[0] + params[1]);
     } catch (Exception e) {
         }
       URLConnection connection = null;
     try {
       connection = url.openConnection();
       connection.connect();
     } catch (Exception e) {
         }

       // this will be useful so that you can show a typical 0-100% progress bar
       fileLength = connection.getContentLength();

       // download the file
       input = new BufferedInputStream(url.openStream());
   } catch (Exception e) {
       e.printStackTrace();
   }
   OutputStream output = null;
   try {
       output = new FileOutputStream(contextRef.get().getCacheDir() + "/temp.zip");

       byte data[] = new byte[4096];
       long total = 0;

       int count;
       while ((count = input.read(data)) != -1) {
         total += count;
         // The long total keeps total * 100 from overflowing on large files; 2048 of 8192 bytes
         // gives 25.
         int percent=fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
         // write the downloaded bytes to a temp file in cacheDir
         output.write(data, 0, count);
         publishProgress(percent);
       }

       output.flush();
       output.close();
       input.close();
       // -1 is not a percentage; it tells the dialog that downloading is over and extraction has
       // begun.
       publishProgress(-1); // extracting
       // When a fourth parameter exists it is trimmed and Base64 encoded with the URL-safe
       // alphabet; without NO_WRAP the encoder appends a line break, which the outer trim removes.
       TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/temp.zip", params[2], params.length>3 ? new String(Base64.encode(params[3].trim().getBytes(), Base64.URL_SAFE)).trim() : null);

       try {
         File f = new File(contextRef.get().getCacheDir() + "/temp.zip");
         f.delete();
       } catch (Exception ex) {
         ex.printStackTrace();
       }
     } catch (Exception e) {
         e.printStackTrace();
     } finally {
         // These closes repeat the ones above for the success path; closing an already closed
         // stream does nothing, and on failure they release whatever was opened.
         try { if (output != null) output.close(); } catch (Exception ignored) { }
         try { if (input != null) input.close(); } catch (Exception ignored) { }
     }
   return null;
 }


    @Override
    public void onPostExecute(String result) {
        try {
            // The listener is called whether or not the download and extraction worked, because no
            // result is passed along.
            DialogManager.INSTANCE.dismissDialog();
            if(listener!=null)
                listener.onDone();

        } catch (Exception ex) {
        }

    }

 // show the progress dialog
 @Override
 public void onPreExecute() {
     super.onPreExecute();
     DialogManager.INSTANCE.showWithTotal(contextRef.get(), false, R.raw.progress_anim,this.contextRef.get().getString(R.string.please_wait), 100);
 }

 // show progress in the progress bar
 @Override
 public void onProgressUpdate(Integer... progress) {
     DialogManager.INSTANCE.updateProgress(progress[0]);
 }
}
