package download;

import com.huawei.openalliance.ad.ppskit.download.local.AppLocalDownloadTask;

/** Hears about an app download and about the app once it is installed. */
public interface DownloadStatusListener {
    void onAppInstalled(String pkgName);

    void onAppOpened(String pkgName);

    void onAppRemoved(String pkgName);

    void onDownloadProgress(AppLocalDownloadTask task);

    void onStatusChanged(AppLocalDownloadTask task);
}
