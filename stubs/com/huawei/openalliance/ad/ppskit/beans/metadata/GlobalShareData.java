// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.metadata.GlobalShareData (HMS Core PPS kit,
// not published): the ad facts shared with the ad activity that is started.
package com.huawei.openalliance.ad.ppskit.beans.metadata;

public class GlobalShareData {
    private final String contentId;
    private final String sdkVersion;
    private final String callerPackageName;
    private final boolean fromCache;

    public GlobalShareData(String contentId, String sdkVersion, String callerPackageName, boolean fromCache) {
        this.contentId = contentId;
        this.sdkVersion = sdkVersion;
        this.callerPackageName = callerPackageName;
        this.fromCache = fromCache;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }
}
