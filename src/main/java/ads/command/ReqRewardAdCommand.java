/*
 * Handles the "reqRewardAd" command by parsing a JSON parameter string into an ad slot and request
 * metadata, requesting ads and returning the result through an AdCallback. The slot parameter is
 * checked first, and a slot that does not parse ends the call with code 500. Request timing is
 * recorded in the DelayInfo from AdContentController. Cache use is decided from the per-package
 * handler setting and the global cache config. AdRequestHandler then turns the response into a
 * success or failure, which RewardAdCallback delivers.
 */
package ads.command;

import android.content.Context;
import android.util.Pair;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.inner.AdContentData;
import com.huawei.openalliance.ad.ppskit.beans.inner.BaseAdReqParam;
import com.huawei.openalliance.ad.ppskit.beans.metadata.DelayInfo;
import com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.ppskit.beans.server.AdContentRsp;
import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqRewardAdCommand extends BaseCommand {
    public ReqRewardAdCommand() {
        super("reqRewardAd");
    }

    @Override
    public void execute(Context context, String packageName, String apiVer, String params, AdCallback callback) throws JSONException {
        JSONObject inputJson = new JSONObject(params);
        String adSlotParamStr = inputJson.getString("adSlotParam");
        String contentStr = inputJson.getString("content");
        AdSlotParam slotParam = JsonUtil.fromJson(adSlotParamStr, AdSlotParam.class);
        if (slotParam == null) {
            notifyResult(callback, commandName, 500, " param is invalid");
            return;
        }
        BaseAdReqParam contentParam = JsonUtil.fromJson(contentStr, BaseAdReqParam.class);
        // A content string that does not parse gives a start time of 0 rather than an error.
        long v = contentParam != null ? contentParam.getRequestStartTime() : 0L ;
        // A null pair leaves the slot's status value and flag untouched.
        Pair<String, Boolean> statusFlag = ContentFlagHelper.resolveStatus(context, packageName);
        if(statusFlag != null) {
            slotParam.setStatusValue(statusFlag.first);
            slotParam.setStatusFlag(statusFlag.second);
        }
        AdContentController adRequester = new AdContentController(context);
        DelayInfo delayInfo = adRequester.getDelayInfo();
        // optLong returns 0 when the IPC start timestamp is absent; startTimestamp comes from
        // BaseCommand.
        recordDelay(delayInfo, v, inputJson.optLong("sdk_kit_ipc_start_ts"), startTimestamp);
        adRequester.setApiVersion(apiVer);
        // Caching needs both the per-package permission and a global cache config that is not
        // disabled.
        boolean isNeedCacheAds = HandlerProvider.getInstance(context).isCacheAdsAllowed(packageName) && !AdCacheConfig.getInstance(context).isCacheDisabled();
        AdLogger.debug("CmdReqRewardAd", "doRequestAd, isNeedCacheAds " + isNeedCacheAds);
        // commandName fills the callback's packageName field, so results are reported under the
        // command name.
        RewardAdCallback adCallback = new RewardAdCallback(callback, commandName, delayInfo);
        AdRequestHandler adRequestHandler = new AdRequestHandler(context, adCallback, isNeedCacheAds);
        adRequestHandler.setApiVersion(apiVer);
        // Evaluated before requestAd, using the current time, so this decision cannot depend on
        // the new response.
        boolean needRequestCacheAds = adRequestHandler.shouldRequestCacheAds(isNeedCacheAds, packageName, slotParam.getSlotIds(), 7, System.currentTimeMillis());
        AdContentRsp adContentRsp = adRequester.requestAd(packageName, slotParam, isNeedCacheAds);
        // The response time is stamped right after requestAd returns and before handleResponse
        // runs.
        delayInfo.getDelayStats().setAdResponseTime(System.currentTimeMillis());
        adRequestHandler.handleResponse(packageName, adContentRsp, slotParam, needRequestCacheAds);
    }

    /**
     * Maps the handler's outcome onto the AdCallback: a failure carries its error code with an
     * empty message, and a success sends code 200 with the ad map as JSON.
     */
    public static class RewardAdCallback implements AdRequestHandler.AdRequestCallback {
        public AdCallback callback;
        public String packageName;

        public RewardAdCallback(AdCallback callback, String packageName,
                               DelayInfo delayInfo) {
            this.callback = callback;
            this.packageName = packageName;
        }

        @Override
        public void onFailure(int errCode) {
            AdResultNotifier.notifyResult(callback, packageName, errCode, "");
        }

        @Override
        public void onSuccess(Map<String, List<AdContentData>> adResult) {
            AdResultNotifier.notifyResult(callback, packageName, 200, JsonUtil.toJson(adResult));
        }
    }
}
