package app.prayer;

/**
 * Called from onPostExecute of SetupTask and DownloadTask2 after the work ends, whether it
 * succeeded or not.
 */
public interface OnDoneListener {
    void onDone();
}
