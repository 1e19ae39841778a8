// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam (HMS Core PPS kit, not
// published): the slot part of an ad call, read from JSON; named fields keep their values, members under shrunk names
// (as the code uses them) read the same fields.
package com.huawei.openalliance.ad.ppskit.beans.parameter;

import java.util.ArrayList;
import java.util.List;

public class AdSlotParam {
    private List<String> slotIds;
    private String requestId;
    private String statusValue;
    private Boolean statusFlag;
    private boolean flagged;

    public List<String> getSlotIds() {
        return slotIds;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setStatusFlag(Boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    /** The slot ids. */
    public List<String> v() {
        return slotIds;
    }

    /** The request id. */
    public String j() {
        return requestId;
    }

    /** A copy of these parameters. */
    public AdSlotParam u() {
        AdSlotParam copy = new AdSlotParam();
        copy.slotIds = slotIds == null ? null : new ArrayList<>(slotIds);
        copy.requestId = requestId;
        copy.statusValue = statusValue;
        copy.statusFlag = statusFlag;
        copy.flagged = flagged;
        return copy;
    }

    public void F(boolean flagged) {
        this.flagged = flagged;
    }
}
