/*
 * Downloads a timings table archive from the primary server into the cache directory, extracts it
 * with a password derived from its file name, and replays the extracted SQL file into the app
 * database inside one transaction. doInBackground takes the table number and a caller-supplied
 * index. The index and the failed flag are stored on the task so that onPostExecute can hand both
 * to ResultCallback2 after dismissing the message dialog that onPreExecute opened.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.dialog.DialogManager;
import app.prayer.NetworkUtil;

import adapters.TranslationListAdapter;

import database.DatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class TimingsDownloadTask extends AsyncTask<Integer, Integer, String> {
	
	public WeakReference<Context> contextRef;
	
	public ResultCallback2 listener;
	
	/**
	 * Copied from params[1] in doInBackground and passed back unchanged to the callback. It plays
	 * no part in the download itself.
	 */
	public int index;
	
	/**
	 * Set when the download, the extraction or the SQL replay fails. It is read on the UI thread
	 * in onPostExecute.
	 */
	public boolean failed = false;
    
    public TimingsDownloadTask(Context context, ResultCallback2 listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;

    }

    @Override
    public String doInBackground(Integer... params) {
        
         // params[0] names both the remote archive and the cached files. For example, 12 gives
         // .../sesler/tables/12.zip, cache/12.zip and later cache/12.sql.
         String url = NetworkUtil.buildPrimaryBase() + "/sesler/tables/" + params[0] + ".zip";
        
        String filePath = contextRef.get().getCacheDir()+"/" + params[0] + ".zip";

        this.index = params[1];

        boolean downloaded = NetworkUtil.downloadFile(url, filePath);

        if(downloaded){

            try{

                //Extract zip (the password is the URL-safe Base64 form of the zip file name)
                TranslationListAdapter.extractZip(contextRef.get().getCacheDir() + "/" + params[0] + ".zip", contextRef.get().getCacheDir().getAbsolutePath(),
                        new String(Base64.encode((params[0] + ".zip").getBytes(), 8)).trim());

                // Delete zip file
                try{
                    new File(contextRef.get().getCacheDir() + "/" + params[0] + ".zip").delete();
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // Start import sql into database
                try{

                    DatabaseHelper instance = new DatabaseHelper(contextRef.get());
                    SQLiteDatabase database = instance.getWritableDatabase();

                    try {

                        // All statements share one transaction. If any line throws, endTransaction
                        // runs without setTransactionSuccessful and the partial import is rolled
                        // back.
                        database.beginTransaction();

                        BufferedReader br = null;

                        try {

                            FileInputStream fstream = new FileInputStream(contextRef.get().getCacheDir()+"/" + params[0] + ".sql");

                            br = new BufferedReader(new InputStreamReader(fstream));

                            int count = 1;
                            String strLine = br.readLine();
                            // Each line is one SQL statement. Replay stops at end of file, where
                            // readLine returns null, or at the first empty line.
                            while(!TextUtils.isEmpty(strLine)){
                                database.execSQL(strLine);
                                // Progress is published after every statement, but
                                // onProgressUpdate does nothing with it.
                                publishProgress(count);
                                strLine = br.readLine();
                                count++;
                            }

                            database.setTransactionSuccessful();

                            // Delete sql file
                            new File(contextRef.get().getCacheDir()+"/" + params[0] + ".sql").delete();

                        } catch (Exception e) {
                            failed = true;
                            e.printStackTrace();
                        }finally {
                            // Runs on success and on failure, committing or rolling back, and the
                            // reader is closed after it.
                            database.endTransaction();
                            if (br != null) {
                                try {
                                    br.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }catch (Exception e) {
                        e.getMessage();
                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            }catch(Exception e){

                // Reached when extraction throws. The downloaded zip is removed from the cache
                // here.
                failed = true;

                // Delete zip file
                try{
                    new File(contextRef.get().getCacheDir() + "/" + params[0] + ".zip").delete();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            failed = true;
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        try {
        	DialogManager.dismissDialog();
        	// Passes true only when failed stayed false, together with the index from params[1].
        	// Exceptions from the dialog or the listener are swallowed.
        	if(listener != null)
        		listener.onResult(failed ? false : true, index);
        }catch(Exception e){}
    }
    
    @Override
    public void onProgressUpdate(Integer... progress) {
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.show(contextRef.get(), false, R.string.message,  "Timings downloading..");
    }
    
    
    /**
     * Receives the success flag and the index that was given to doInBackground.
     */
    public interface ResultCallback2
   	{
       	void onResult(boolean b, int index);
   	}

}
