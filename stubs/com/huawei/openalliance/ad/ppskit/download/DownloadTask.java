// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.download.DownloadTask (HMS Core PPS kit, not
// published): a download's facts, kept as set; nothing is downloaded here.
package com.huawei.openalliance.ad.ppskit.download;

public class DownloadTask {
    private boolean cacheAllowed;
    private String localPath;
    private String cacheUri;
    private String downloadUrl;
    private String callerPackage;
    private int taskPriority;
    private int status;

    public String getUrl() {
        return downloadUrl;
    }

    /** The key of the task: its URL. */
    public String getKey() {
        return getUrl();
    }

    public void setCacheAllowed(boolean cacheAllowed) {
        this.cacheAllowed = cacheAllowed;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setCacheUri(String cacheUri) {
        this.cacheUri = cacheUri;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setTaskPriority(int taskPriority) {
        this.taskPriority = taskPriority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
