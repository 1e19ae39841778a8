package ads.command;

import com.huawei.openalliance.ad.ppskit.download.DownloadTask;

/** Keeps the events of download tasks. */
public interface EventStorage {
    void saveEvent(DownloadTask task, String eventKey, long timestamp);
}
