/*
 * Moves local data between primary and secondary storage on a background thread while a message
 * dialog is shown. The Boolean argument picks the direction, onPreExecute opens the dialog from
 * the weakly held context, and onPostExecute dismisses it and then calls the listener's onError
 * once the work has finished.
 */
package app.quran;

import com.draverio.ezanvakti.R;
import app.dialog.DialogManager;
import app.prayer.FileUtils;
import app.reader.PlaybackCallback;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class LocalDataTask extends AsyncTask<Boolean, Integer, String> {

    public WeakReference<Context> contextRef;
    
	public PlaybackCallback listener;
    
    public LocalDataTask(Context context, PlaybackCallback listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;

    }

    @Override
    public String doInBackground(Boolean... params) {   	

        try {
            // A true params[0] moves to secondary storage and false moves to primary. Any
            // exception is discarded, so the task returns null in both cases.
            if(params[0])
                FileUtils.moveToSecondary(contextRef.get());
            else
                FileUtils.moveToPrimary(contextRef.get());
        } catch (Exception e) {}

        return null;
    }

    @Override
    public void onPostExecute(String result) {    	
        DialogManager.dismissDialog();
        
        if(listener != null)        	
        	listener.onError();
    }
    
    @Override
    public void onProgressUpdate(Integer... progress) {  	
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        DialogManager.show(contextRef.get(), false, R.string.message,  contextRef.get().getString(R.string.local_data_change_dialog));
    }

}
