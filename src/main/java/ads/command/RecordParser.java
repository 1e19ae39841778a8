package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Turns the ads of one slot in an ad answer into content records of the caller. */
public final class RecordParser {

    private RecordParser() {
    }

    public static List<ContentRecord> parseRecords(String callerPkg, String slotId, AdContentRsp rsp,
        int requestType) {
        List<ContentRecord> records = new ArrayList<>();
        Map<String, List<AdContentData>> ads = rsp == null ? null : rsp.getAdsBySlot();
        List<AdContentData> slotAds = ads == null ? null : ads.get(slotId);
        if (slotAds == null) {
            return records;
        }
        for (AdContentData data : slotAds) {
            records.add(ContentRecordFactory.create(null, callerPkg, slotId, data.getContentId(),
                data.getRequestId(), data.getCreativeType()));
        }
        return records;
    }

    /** The records of ads answered for the cache; made the same way. */
    public static List<ContentRecord> parseCachedRecords(String callerPkg, String slotId, AdContentRsp rsp,
        int requestType) {
        return parseRecords(callerPkg, slotId, rsp, requestType);
    }
}
