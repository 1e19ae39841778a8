/*
 * Turns the outcome of an ad content request into an int code and can store a content record in
 * the background. checkResponse gives 200 for a success code with a record, adds 20000 to a
 * failing response code, and for a success without a record adds 30000 to the code from
 * checkRecordStatus, which looks up the ad by id in a record list.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.utils.ListUtil;
import com.huawei.openalliance.ad.ppskit.utils.ThreadUtil;

import java.util.Iterator;
import java.util.List;

public class AdRequestChecker {


    public static int checkResponse(AdContentRsp adContentRsp, ContentRecord contentRecord, String adId, int onlyImpressed, long onlyShowOnHome, List<ContentRecord> list) {
        if (adContentRsp == null) {
            return -1;
        }
        if (isSuccessCode(adContentRsp.b())) {
            if (contentRecord == null) {
                // For example an empty adId gives 4 + 30000 = 30004, and no matching record gives
                // 30006.
                return checkRecordStatus(adId, onlyImpressed, onlyShowOnHome, list) + 30000;
            }
            return 200;
        }
        // A 404 response code becomes 20404; 204 also lands here because isSuccessCode rejects it.
        return adContentRsp.b() + 20000;
    }
    public static int checkRecordStatus(String adId, int onlyImpressed, long onlyShowOnHome, List<ContentRecord> list) {
        if (TextUtils.isEmpty(adId)) {
            return 4;
        }
        ContentRecord matchedRecord = null;
        if (!ListUtil.isEmpty(list)) {
            Iterator<ContentRecord> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ContentRecord next = it.next();
                // Only the first non-null record whose h() equals adId is checked; later
                // duplicates are ignored.
                if (next != null && adId.equals(next.h())) {
                    matchedRecord = next;
                    break;
                }
            }
        }
        if (matchedRecord != null) {
            int limitValue = matchedRecord.l3();
            int currentValue = matchedRecord.i3();
            // The checks run in order and the first one that holds decides the code; an
            // onlyImpressed other than 0 or 1 skips both of the first two, and 6 means none held
            // or no record matched.
            if (onlyImpressed == 0 && (matchedRecord.z() == 12 || currentValue <= limitValue)) {
                return 2;
            }
            if (onlyImpressed == 1 && matchedRecord.z() != 12 && currentValue > limitValue) {
                return 3;
            }
            // onlyShowOnHome must lie within a3() to W2() inclusive, otherwise 1 is returned.
            if (onlyShowOnHome < matchedRecord.a3() || onlyShowOnHome > matchedRecord.W2()) {
                return 1;
            }
            if (matchedRecord.p2() == 0) {
                return 5;
            }

        }
        return 6;
    }

    public static void saveRecordAsync(Context context, final ContentRecord contentRecord) {
        // The write runs on a background thread, so this returns before the record is stored.
        ThreadUtil.runBackgroundTask(new Runnable() {
            @Override
            public void run() {
                new AdRecordWriter(context).saveRecord(contentRecord);
            }
        });
    }

    public static boolean isSuccessCode(int responseCode) {
        // Accepts 200 through 299 except 204: 201 is success, while 204 and 300 are not.
        return responseCode >= 200 && responseCode <= 299 && responseCode != 204;
    }
}
