/*
 * Enumerates eleven named download and install states; no behavior is attached to them.
 */
package download;

public enum DownloadStatus {
    DOWNLOAD,
    WAITING_FOR_WIFI,
    WAITING,
    DOWNLOADING,
    PAUSE,
    RESUME,
    DOWNLOADED,
    DOWNLOADFAILED,
    INSTALLING,
    INSTALL,
    INSTALLED;
}
