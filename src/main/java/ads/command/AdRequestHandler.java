package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;

import java.util.List;
import java.util.Map;

/**
 * Hands the answer of an ad request to its callback: the ads by slot id, or an error code when there is no ad.
 * No ads are cached here, so a request is never served from a cache.
 */
public class AdRequestHandler {
    /** The error code for "no ad". */
    public static final int ERROR_NO_AD = 204;

    /** Receives the ads of one request, or its error code. */
    public interface AdRequestCallback {
        void onFailure(int errCode);

        void onSuccess(Map<String, List<AdContentData>> ads);
    }

    private final Context context;
    private final AdRequestCallback callback;
    private final boolean needCacheAds;
    private String apiVersion;
    private String requestId;

    public AdRequestHandler(Context context, AdRequestCallback callback, boolean needCacheAds) {
        this.context = context;
        this.callback = callback;
        this.needCacheAds = needCacheAds;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Whether the request was answered from cached ads (then the fresh answer only refills the cache). There is
     * no ad cache here, so the answer is always no.
     */
    public boolean shouldRequestCacheAds(boolean needCache, String key, List<String> slotIds, int adType,
        long startTime) {
        return false;
    }

    public void handleResponse(String key, AdContentRsp rsp, AdSlotParam slotParam, boolean answeredFromCache) {
        if (answeredFromCache || callback == null) {
            return;
        }
        Map<String, List<AdContentData>> ads = rsp == null ? null : rsp.getAdsBySlot();
        if (ads == null || ads.isEmpty()) {
            AdLogger.info("AdRequestHandler", "no ad for %s, request %s", key, requestId);
            callback.onFailure(ERROR_NO_AD);
        } else {
            callback.onSuccess(ads);
        }
    }
}
