// Stand-in for the Huawei ad kit's ad server, which is not rebuilt: requestAd answers no ad (null), whatever it is
// asked.
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.metadata.DelayInfo;
import com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.List;

/**
 * Takes a caller's ad requests and answers each with no ad, as there is no ad server; an answer that does come is
 * turned into content records.
 */
public class AdContentController {
    private final Context context;
    private final DelayInfo delayInfo = new DelayInfo();
    private String apiVersion;
    private String requestId;
    private String slotId;

    public AdContentController(Context context) {
        this.context = context;
    }

    public DelayInfo getDelayInfo() {
        return delayInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public AdContentRsp requestAd(String callerPkg, AdSlotParam slotParam, boolean needCacheAds) {
        AdLogger.info("AdContentController", "no ad server, caller %s, slot %s", callerPkg, slotId);
        return null;
    }

    /** A request for the given content ids (a pre-request); answered like {@link #requestAd}. */
    public AdContentRsp requestAd(String callerPkg, AdSlotParam slotParam, String contentIds, int requestType,
        String extra) {
        return requestAd(callerPkg, slotParam, false);
    }

    /** Turns the answer into content records through the provider (as cached ones for a pre-request); nothing
     * to do without an answer. */
    public void processResponse(String callerPkg, AdContentRsp rsp, ContentRecordProvider provider, int requestType,
        long startTime, boolean forCache) {
        if (rsp == null || provider == null) {
            return;
        }
        List<ContentRecord> records = forCache ? provider.loadCachedContentRecords(callerPkg, rsp, requestType)
            : provider.loadContentRecords(callerPkg, rsp, requestType);
        AdLogger.info("AdContentController", "%s records for %s in %s ms", records == null ? 0 : records.size(),
            callerPkg, System.currentTimeMillis() - startTime);
    }
}
