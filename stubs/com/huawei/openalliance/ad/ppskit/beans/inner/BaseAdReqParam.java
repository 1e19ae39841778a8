// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.inner.BaseAdReqParam (HMS Core PPS kit, not
// published): the request part that an SDK sends with an ad call, read from JSON.
package com.huawei.openalliance.ad.ppskit.beans.inner;

public class BaseAdReqParam {
    private long requestStartTime;

    public long getRequestStartTime() {
        return requestStartTime;
    }
}
