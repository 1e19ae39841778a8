// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.inner.AdEventReport (HMS Core PPS kit, not
// published): an ad event sent by an SDK, read from JSON; the called members only.
package com.huawei.openalliance.ad.ppskit.beans.inner;

public class AdEventReport {
    private Long showDuration;
    private Integer maxShowRatio;
    private String exposureScene;
    private String exposureSource;
    private String impType;

    public boolean hasShowDuration() {
        return showDuration != null;
    }

    public Long getShowDuration() {
        return showDuration;
    }

    public Integer getMaxShowRatio() {
        return maxShowRatio;
    }

    public String getExposureScene() {
        return exposureScene;
    }

    public String getExposureSource() {
        return exposureSource;
    }

    public String getImpType() {
        return impType;
    }
}
