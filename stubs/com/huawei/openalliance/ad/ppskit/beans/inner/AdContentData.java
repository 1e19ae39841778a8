// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData (HMS Core PPS kit, not
// published): a bean with the called members; named fields keep their values, members under shrunk names answer null or
// 0.
package com.huawei.openalliance.ad.ppskit.beans.inner;

public class AdContentData {
    private String dsaUrl;
    private String slotId;
    private String contentId;
    private String requestId;
    private int creativeType;
    private int showType;
    private String metaData;
    private String extraInfo;

    public String getDsaUrl() {
        return dsaUrl;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public String f() { return null; }
    public int getShowType() {
        return showType;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
