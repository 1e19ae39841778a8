/*
 * Declares two ways to get content records for a request key, ad response and ad type: one loading
 * them, one reading cached ones.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;

import java.util.List;

public interface ContentRecordProvider {
    List<ContentRecord> loadContentRecords(String requestKey, AdContentRsp adContentRsp, int adType);

    List<ContentRecord> loadCachedContentRecords(String requestKey, AdContentRsp adContentRsp, int adType);
}
