/*
 * Downloads each named translation archive from the primary server, extracts it into the cache
 * directory with a password derived from the name, and replays the extracted SQL into the shared
 * database, one line per statement, inside a transaction. Names are handled in list order, and a
 * failure on one name does not stop the others. result keeps the text of the last exception;
 * onPostExecute calls onPlay when result is still null and onError otherwise. Progress goes to the
 * dialog opened in onPreExecute: download percentages, line counts during import, and -1 after
 * each phase.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.dialog.DialogManager;
import app.prayer.NetworkUtil;
import app.reader.PlaybackCallback;

import adapters.TranslationListAdapter;

import database.DatabaseFactory;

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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TranslationDownloadTask extends AsyncTask<Void, Integer, String> {

    public final WeakReference<Context> contextRef;
    public final PlaybackCallback listener;
    /**
     * Built once in the constructor. Each archive URL is this prefix plus the translation name and
     * .zip.
     */
    public String baseUrl;
    public ArrayList<String> translationNames;
    
    public TranslationDownloadTask(Context context, PlaybackCallback listener, ArrayList<String> translationNames) {
        baseUrl = NetworkUtil.buildPrimaryBase() + "/kuran/translations/";
        this.translationNames = translationNames;
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;

    }

    @Override
    public String doInBackground(Void... params) {   	
       
    	InputStream input = null;
        OutputStream output = null;
        BufferedReader br = null;
        String result = null;
    	
        for(String name : translationNames) {
        	
        	// The name kelimeler is skipped entirely, so nothing is downloaded or imported for it.
        	if(name.equals("kelimeler"))
        		continue;
        	
        	// Stale .sql and .zip files from an earlier run are deleted first, so a failed
        	// extraction cannot leave an old .sql behind to be imported.
        	File oldTranslationFile = new File(contextRef.get().getCacheDir()+"/"+name+ ".sql");
            if(oldTranslationFile.exists())
            	oldTranslationFile.delete();
        	
            File zipFile = new File(contextRef.get().getCacheDir()+"/"+name+ ".zip");
            if(zipFile.exists())
            	zipFile.delete();

		    	try {
		    	    URL url = new URL(baseUrl + name + ".zip");
                    URLConnection connection = url.openConnection();
                    connection.connect();

    	            // this will be useful so that you can show a typical 0-100% progress bar
    	            int fileLength = connection.getContentLength();

    	            // download the file
    	            input = new BufferedInputStream(url.openStream());
    	            output = new FileOutputStream(contextRef.get().getCacheDir()+"/"+name+ ".zip");

    	            byte data[] = new byte[4096];
    	            long total = 0;
    	            int count;
    	            while ((count = input.read(data)) != -1) {
    	                total += count;
    	                // publishing the progress....
    	                publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
    	                output.write(data, 0, count);

    	            }
    	            output.flush();
    	            output.close();
    	            input.close();
    	        } catch (Exception e) {
    	        	 e.printStackTrace();
    	        	 result = e.toString();
    	        	 // On a download error the finally block still closes both streams before
    	        	 // continue moves on to the next name, which skips extraction and import for
    	        	 // this one.
    	        	 continue;
    	        } finally {
    	            try {
    	                if (output != null) output.close();
    	            } catch (Exception e) {}
    	            try {
    	                if (input != null) input.close();
    	            } catch (Exception e) {}
    	        }
            
                publishProgress(-1);
                
            // The archive password is the URL-safe Base64 form of the translation name
            try {
        	TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/" + name + ".zip", contextRef.get().getCacheDir().getAbsolutePath(),
                    new String(Base64.encode(name.getBytes(), 8)).trim());
            } catch (Exception e) {
        	// If extraction throws, only the zip is removed. The .sql was deleted earlier and is
        	// now missing, so opening it below throws and result records the error.
        	File file = new File(contextRef.get().getCacheDir()+"/" + name + ".zip");
            
            if(file.exists()) file.delete();
        
            }
        
            SQLiteDatabase database = DatabaseFactory.getInstance(contextRef.get()).getWritableDatabase();          
         
            try {            
	              // Write-ahead logging is switched on before each import. All statements for this
	              // name then commit or roll back together.
	              database.enableWriteAheadLogging();             
	              database.beginTransaction();
	             
	              FileInputStream fstream = new FileInputStream(contextRef.get().getCacheDir()+"/" + name + ".sql");
				  br = new BufferedReader(new InputStreamReader(fstream));
				  
				  int count = 1;
				  String strLine = br.readLine();
				  // Replay ends at end of file or at the first empty line.
				  while(!TextUtils.isEmpty(strLine)){
					  database.execSQL(strLine);
				      
					  publishProgress(count);
					  strLine = br.readLine();
					  count++;
				  }
				  
				  database.setTransactionSuccessful();
				  	    
				  // The .sql is deleted only after a successful replay. The zip stays in the cache
				  // until the next run for the same name.
				  new File(contextRef.get().getCacheDir()+"/" + name + ".sql").delete();

            } catch (Exception e) { result = e.toString(); } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {}
                try {
                    if (br != null) br.close();
                } catch (Exception e) {}
            }
            
            publishProgress(-1);

            }    
        // Null only if no download or import in the loop threw.
        return result;
    }

    @Override
    public void onPostExecute(String result) {    	
        DialogManager.dismissDialog();
        
        if(listener != null)        	
        	if(result == null) listener.onPlay(); else listener.onError();
    }
    
    @Override
    public void onProgressUpdate(Integer... progress) {
    	DialogManager.updateProgress(progress[0]);  	
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.showWithTotal(contextRef.get(), false, R.string.message,      
         	   contextRef.get().getString(R.string.translation_downloading),  6236);
    }

}
