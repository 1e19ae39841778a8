package listener;

/**
 * Hears about the life of a download task: start, progress, pause, completion or failure, and the app it
 * brought being installed, opened or deleted.
 *
 * @param <T> type of the task
 */
public interface AdEventListener<T> {
    void onStatusChanged(T task);

    void onCompleted(T task, boolean first);

    void onFailed(T task, boolean first);

    void onDownloadStart(T task);

    void onPaused(T task, boolean byUser);

    void onProgress(T task);

    void onInstalled(T task);

    void onDeleted(T task);

    void onOpened(T task);
}
