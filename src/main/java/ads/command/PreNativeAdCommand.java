/*
 * Throttles and runs a native-ad pre-request per caller package. requestPreNativeAd compares the
 * package's last request time with its configured interval, in minutes. If enough time has passed,
 * it looks up a cached AdSlotParam on a worker thread and, when one is found, calls doRequest.
 * doRequest stamps the request time, copies status from ContentFlagHelper onto the slot, and
 * fetches ads through AdContentController. It then processes the response with a ContentSource
 * bound to the slot id and notifies the callback.
 */
package ads.command;

import android.content.Context;
import android.util.LruCache;
import android.util.Pair;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.db.bean.ContentRecord;
import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;
import com.huawei.openalliance.ad.ppskit.utils.ThreadUtil;

import java.util.List;

public class PreNativeAdCommand extends BaseCommand {

    /**
     * Static, shared LRU of at most 5 slot parameters keyed by package name; the
     * least-recently-used entry is evicted first.
     */
    public static final LruCache<String, AdSlotParam> slotParamCache = new LruCache<>(5);

    /**
     * Binds the slot id so that both parser calls receive it along with the caller package,
     * response and request type.
     */
    public static class ContentSource implements ContentRecordProvider {

        public String slotId;

        public ContentSource(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public List<ContentRecord> loadContentRecords(String callerPkg, AdContentRsp rsp, int requestType) {
            return RecordParser.parseRecords(callerPkg, slotId, rsp, requestType);
        }

        @Override
        public List<ContentRecord> loadCachedContentRecords(String callerPkg, AdContentRsp rsp, int requestType) {
            return RecordParser.parseCachedRecords(callerPkg, slotId, rsp, requestType);
        }

    }

    public static void requestPreNativeAd(final Context context, final String packageName, final String slotId, final String contentIds, final int preRequestType) {
        // 请求时间控制
        final ConfigPreferences config = HandlerProvider.getInstance(context);
        long lastTime = config.getLastPreNativeRequestTime(packageName);
        // Minutes to milliseconds: an interval of 5 gives 5 * 60 * 1000 = 300000.
        long timeInter = config.getPreNativeRequestInterval(packageName) * 60 * 1000;
        // Example: with lastTime 1000000, timeInter 300000 and now 1200000, the gap of 200000 is
        // under 300000, so the request is dropped. A lastTime of 0 always passes.
        if (System.currentTimeMillis() - lastTime < timeInter) {
            AdLogger.info("CmdReqPreNativeAd",
                    "request time limit, timeInter=" + timeInter + ", lastTime=" + lastTime + " callerPkg: " + packageName);
            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Without a cached slot for the package, nothing is requested and no callback
                // fires; the callback passed here is null.
                AdSlotParam slot = slotParamCache.get(packageName);
                if (slot != null) {
                    PreNativeAdCommand cmd = new PreNativeAdCommand();
                    cmd.doRequest(context, packageName, slotId, slot, contentIds, preRequestType, null);
                }
            }
        });
    }

    public static void clearCache() {
        slotParamCache.evictAll();
    }

    public PreNativeAdCommand() {
        super("reqPreNativeAd");
    }

    public void doRequest(Context context, String packageName, String slotId, AdSlotParam slot, String contentIds, int preRequestType, AdCallback cb) {
        long requestTime = System.currentTimeMillis();
        // Stored before the ad request, so a request that throws still counts toward the throttle
        // window.
        HandlerProvider.getInstance(context).setLastPreNativeRequestTime(packageName, requestTime);
        // When called from requestPreNativeAd, slot is the cached instance, so these status values
        // stay on the cached object.
        Pair<String, Boolean> appInfo = ContentFlagHelper.resolveStatus(context, packageName);
        if (appInfo != null) {
            slot.setStatusValue(appInfo.first);
            slot.setStatusFlag(appInfo.second);
        }
        AdContentController adController = new AdContentController(context);
        adController.setSlotId(slotId);
        AdContentRsp ads = adController.requestAd(packageName, slot, contentIds, preRequestType, null);
        adController.processResponse(packageName, ads, new ContentSource(slotId), preRequestType, requestTime, true);
        notifySuccess(cb);
    }
}
