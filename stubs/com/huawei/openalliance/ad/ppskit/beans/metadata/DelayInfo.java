// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.metadata.DelayInfo (HMS Core PPS kit, not
// published): the times of one ad request, kept as given.
package com.huawei.openalliance.ad.ppskit.beans.metadata;

public class DelayInfo {
    private final DelayStats delayStats = new DelayStats();
    private long sdkStartTime;
    private long ipcStartTime;
    private long kitStartTime;

    public DelayStats getDelayStats() {
        return delayStats;
    }

    public void setSdkStartTime(long sdkStartTime) {
        this.sdkStartTime = sdkStartTime;
    }

    public void setIpcStartTime(long ipcStartTime) {
        this.ipcStartTime = ipcStartTime;
    }

    public void setKitStartTime(long kitStartTime) {
        this.kitStartTime = kitStartTime;
    }

    /** When the ad response came. */
    public static class DelayStats {
        private long adResponseTime;

        public void setAdResponseTime(long adResponseTime) {
            this.adResponseTime = adResponseTime;
        }

    }
}
