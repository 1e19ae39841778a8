/*
 * Deletes each file directly inside the cache's svg folder on a background thread, leaving the
 * folder itself in place and not descending into subfolders. Any failure, such as a null listing
 * or a collected Context, is swallowed, and the other callbacks do nothing.
 */
package app.quran;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class SvgCacheCleaner extends AsyncTask<Void, Integer, String> {

    public final WeakReference<Context> contextRef;

    public SvgCacheCleaner(Context context){
        contextRef = new WeakReference<>(context);
    }

    @Override
    public String doInBackground(Void... voids) {
        try{
            File dir = new File(contextRef.get().getCacheDir() + "/svg/");
            if(dir.exists()){
                for(File file : Objects.requireNonNull(dir.listFiles())){
                    file.delete();
                }
            }
        }catch (Exception e){
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(String s) {

    }

    @Override
    public void onProgressUpdate(Integer... values) {
    }
}
