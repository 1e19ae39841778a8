/*
 * Builds ContentRecord objects for event reports without any lookup: each method fills a new
 * record with the caller package and the ids it is given, and returns it. The class keeps no
 * state, so calls need no order.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

/** Makes the content record that an event report is made against, from the ids the caller sent. */
public final class ContentRecordFactory {

    private ContentRecordFactory() {
    }

    /**
     * Takes slotId before contentId, the reverse of getContentRecord, so ids passed in the other
     * method's order end up swapped in the record.
     */
    public static ContentRecord create(Context context, String callerPkg, String slotId, String contentId,
        String requestId, int creativeType) {
        ContentRecord record = new ContentRecord();
        record.setCallerPackageName(callerPkg);
        record.setSlotId(slotId);
        record.setContentId(contentId);
        record.setRequestId(requestId);
        record.setCreativeType(creativeType);
        return record;
    }

    /**
     * Also sets the show id, which create leaves unset, but sets no creative type.
     */
    public static ContentRecord getContentRecord(Context context, String callerPkg, String contentId, String slotId,
        String requestId, String showId) {
        ContentRecord record = new ContentRecord();
        record.setCallerPackageName(callerPkg);
        record.setContentId(contentId);
        record.setSlotId(slotId);
        record.setRequestId(requestId);
        record.setShowId(showId);
        return record;
    }

    /** A record for the ad content sent as JSON (AdContentData); only the caller package when it is unreadable. */
    public static ContentRecord createContentRecord(Context context, String callerPkg, String content,
        String apiVersion, String templateId, int adType) {
        ContentRecord record = new ContentRecord();
        record.setCallerPackageName(callerPkg);
        AdContentData data = JsonUtil.fromJson(content, AdContentData.class);
        // A null parse skips both copies, leaving the content id unset and the creative type at
        // whatever a new ContentRecord starts with.
        if (data != null) {
            record.setContentId(data.getContentId());
            record.setCreativeType(data.getCreativeType());
        }
        return record;
    }
}
