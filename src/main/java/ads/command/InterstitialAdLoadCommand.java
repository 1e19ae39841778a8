/*
 * Handles an interstitial ad load request that arrives as a JSON string. execute parses the slot
 * and request parameters, applies content status flags, records delay timestamps, asks
 * AdContentController for the ad and hands the response to AdRequestHandler, which holds an
 * AdLoadCallback forwarding results to the caller's AdCallback. Afterwards it stores the slot
 * parameters in ReqPreInterstitialAdCmd.paramCache and calls
 * ReqPreInterstitialAdCmd.requestIfAllowed for the same slot and request id.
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

public class InterstitialAdLoadCommand extends BaseCommand {

    public InterstitialAdLoadCommand() {
        super("interstitial_ad_load");
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void execute(final Context context,String slotId, final String reqId, String content, AdCallback callback) throws JSONException{
        // content must be a JSON object with string keys adSlotParam and content; getString throws
        // JSONException if either is missing, and that leaves execute before any callback is
        // notified.
        JSONObject contentObj = new JSONObject(content);
        String appReportConfigStr = contentObj.getString("adSlotParam");
        String requestStr = contentObj.getString("content");
        AdSlotParam adSlotParam = JsonUtil.fromJson(appReportConfigStr, AdSlotParam.class);
        // Slot parameters that fail to parse end the command with code 500 through the callback,
        // and no request is made.
        if (adSlotParam == null) {
            notifyResult(callback, commandName, 500, " param is invalid");
            return;
        }
        BaseAdReqParam adReqParam = JsonUtil.fromJson(requestStr, BaseAdReqParam.class);
        // A missing or unparsable request body is tolerated; the pre-start time then becomes 0, as
        // does the IPC start time when optLong finds no key.
        long preStartTimeStap = adReqParam != null ? adReqParam.getRequestStartTime() : 0L;
        long ipcAdStartTimeStap = contentObj.optLong("sdk_kit_ipc_start_ts");
        long beginTime = System.currentTimeMillis();
        AdLogger.info("CmdReqInterstitialAd", "doRequestAd " + beginTime);
        String allSlotIds = slotId;
        // When resolveStatus returns a pair, its string and boolean are copied onto adSlotParam
        // before the request is built; a null result leaves the parameters untouched.
        Pair<String, Boolean> checkResult = ContentFlagHelper.resolveStatus(context, allSlotIds);
        if (checkResult != null) {
            adSlotParam.setStatusValue(checkResult.first);
            adSlotParam.setStatusFlag(checkResult.second);
        }
        AdContentController adContentController = new AdContentController(context);
        DelayInfo delayInfo = adContentController.getDelayInfo();

        // Records the caller start time, the IPC start time and the inherited startTimestamp
        // before requestAd runs, so they are set ahead of the response time written after it.
        recordDelay(delayInfo, preStartTimeStap, ipcAdStartTimeStap, startTimestamp);

        adContentController.setRequestId(reqId);

        // Caching applies only when the handler allows it for this slot and the cache config is
        // not disabled; the loader and requestAd both receive this same flag.
        boolean needCacheAds = HandlerProvider.getInstance(context).isCacheAdsAllowed(slotId) && !AdCacheConfig.getInstance(context).isCacheDisabled();

        AdLogger.debug("CmdReqInterstitialAd", "doRequestAd, isNeedCacheAds " + needCacheAds);
        AdRequestHandler adRequestLoader = new AdRequestHandler(context, new AdLoadCallback(callback, commandName,
                delayInfo), needCacheAds);

        adRequestLoader.setRequestId(reqId);

        // Computed before the request is sent; the result is passed to handleResponse together
        // with the response.
        boolean firstDelayReport = adRequestLoader.shouldRequestCacheAds(needCacheAds, slotId, adSlotParam.v(), 12, beginTime);

        AdContentRsp rsp = adContentController.requestAd(slotId, adSlotParam, needCacheAds);
        // The timestamp is taken once the response is in, so it counts the request's round trip.
        delayInfo.getDelayStats().setAdResponseTime(System.currentTimeMillis());
        AdLogger.info("CmdReqInterstitialAd", "doRequestAd, ad loaded,adType is " + 12);
        AdLogger.debug("CmdReqInterstitialAd", "doRequestAd, request id is " + adSlotParam.j());

        // The loader holds the AdLoadCallback built above, whose onSuccess and onFailure forward
        // to the caller's AdCallback.
        adRequestLoader.handleResponse(slotId, rsp, adSlotParam, firstDelayReport);

        // The controller then processes the same response, tagged with a ContentSource carrying
        // reqId, using the same 12 and beginTime as the loader call.
        adContentController.processResponse(slotId, rsp, new PreNativeAdCommand.ContentSource(reqId), 12, beginTime,false);

        AdSlotParam validAdSlotParam = adSlotParam.u();
        validAdSlotParam.F(true);
        // Keyed by slotId, so a later execute for the same slot replaces the stored parameters;
        // they are stored before requestIfAllowed runs.
        ReqPreInterstitialAdCmd.paramCache.put(slotId, validAdSlotParam);
        ReqPreInterstitialAdCmd.requestIfAllowed(context, slotId, reqId);
    }

    /**
     * Adapts AdRequestHandler results to an AdCallback: a failure passes its code with an empty
     * message, and success passes 200 with the content map as JSON.
     */
    public static class AdLoadCallback implements AdRequestHandler.AdRequestCallback {
        public AdCallback listener;
        public String requestId;

        public AdLoadCallback(AdCallback listener,  String requestId, DelayInfo delayInfo) {
            this.listener = listener;
            this.requestId = requestId;
        }

        @Override
        public void onFailure(int errorCode) {
            AdResultNotifier.notifyResult(listener, requestId, errorCode, "");
        }

        @Override
        public void onSuccess(Map<String, List<AdContentData>> contents) {
            // Example: a map with one slot key and its list of ads becomes a JSON object with that
            // key, sent under code 200.
            AdResultNotifier.notifyResult(listener, requestId, 200, JsonUtil.toJson(contents));
        }
    }
}
