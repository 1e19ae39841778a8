/*
 * Runs NetworkUtil.downloadFile with params[0] and params[1] off the main thread, behind a
 * progress dialog shown by onPreExecute. doInBackground returns params[1] when the download
 * reports success and null otherwise. onPostExecute then dismisses the dialog and calls onDone
 * only for a non-null result.
 */
package app.prayer;

import com.draverio.ezanvakti.R;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.DialogManager;

import java.lang.ref.WeakReference;

public class SetupTask extends AsyncTask<String, Integer, String> {

    public final WeakReference<Context> contextRef;
    public final OnDoneListener listener;
    public SetupTask(Context context, OnDoneListener listener) {
        contextRef  = new WeakReference<>(context);
        this.listener=listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Context context = contextRef.get();
        // The dialog is shown with an empty message and is not cancelable; only onPostExecute
        // closes it.
        DialogManager.show(context, false, R.raw.progress_anim, "");
    }

    @Override
    public String doInBackground(String... params) {

        try {
            // Failures are logged and yield a null result, so onPostExecute dismisses the dialog
            // without calling onDone.
            if (NetworkUtil.downloadFile(params[0], params[1]))
                return params[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        try{
            AppCompatActivity activity=(AppCompatActivity)contextRef.get();
            DialogManager.dismissDialog();
            if(listener!=null && result!=null)
                listener.onDone();
        }catch (Exception ex){}
    }

}
