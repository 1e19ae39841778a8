// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp (HMS Core PPS kit, not
// published): an ad server answer; b() is its response code (shrunk name as the code uses it).
package com.huawei.openalliance.ad.ppskit.beans.server;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;

import java.util.List;
import java.util.Map;

public class AdContentRsp {
    private int responseCode;
    private Map<String, List<AdContentData>> adsBySlot;

    public int b() {
        return responseCode;
    }

    /** The ads of the answer by slot id. */
    public Map<String, List<AdContentData>> getAdsBySlot() {
        return adsBySlot;
    }
}
