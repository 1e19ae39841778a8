package app.prayer;

/**
 * Called from onPostExecute of SetupTask once the download succeeded, and of DownloadTask2 after
 * the work ends, whether it succeeded or not.
 */
public interface OnDoneListener {
    void onDone();
}
