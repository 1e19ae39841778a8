/*
 * Preloads interstitial ad content for a caller package. requestIfAllowed applies a per-package
 * time limit and then, on a background thread, passes the slot parameters cached for that package
 * to loadAd. loadAd records the request time, applies status values, requests and processes the
 * ad, and then signals success.
 */
package ads.command;

import android.content.Context;
import android.util.LruCache;
import android.util.Pair;

import com.huawei.android.hms.ppskit.AdCallback;
import com.huawei.openalliance.ad.ppskit.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.ppskit.handlers.HandlerProvider;
import com.huawei.openalliance.ad.ppskit.utils.ThreadUtil;

public class ReqPreInterstitialAdCmd extends BaseCommand {
    /**
     * Keeps slot parameters for at most five caller packages, keyed by package name.
     * requestIfAllowed loads nothing for a package that has no entry.
     */
    public static final LruCache<String, AdSlotParam> paramCache = new LruCache<>(5);

    public ReqPreInterstitialAdCmd() {
        super("reqPreInterstitialAd");
    }

    public static void requestIfAllowed(final Context context, final String callerPkg, final String slotId) {
        ConfigPreferences config = HandlerProvider.getInstance(context);
        long lastTime = config.getLastPreInterstitialTime(callerPkg);
        // the configured interval is in minutes
        long interval = config.getPreInterstitialInterval(callerPkg) * 60000L;
        // Example: an interval of 30 minutes gives 1,800,000 ms, so a call made 10 minutes after
        // the last request is logged and skipped.
        if (System.currentTimeMillis() - lastTime < interval) {
            AdLogger.info("CmdReqPreInterstitialAd",
                "request time limit, timeInter=" + interval + ", lastTime=" + lastTime + " callerPkg: " + callerPkg);
            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                AdSlotParam param = paramCache.get(callerPkg);
                if (param != null) {
                    new ReqPreInterstitialAdCmd().loadAd(context, callerPkg, slotId, param, null);
                }
            }
        });
    }

    public static void clearCache() {
        paramCache.evictAll();
    }

    public void loadAd(Context context, String callerPkg, String slotId, AdSlotParam param, AdCallback callback) {
        long now = System.currentTimeMillis();
        // The time is recorded before the request, so the time limit counts from the attempt, not
        // from a successful load.
        HandlerProvider.getInstance(context).setLastPreInterstitialTime(callerPkg, now);
        // Status values are applied only when a pair is resolved. When called from
        // requestIfAllowed, this changes the cached param object itself.
        Pair pair = ContentFlagHelper.resolveStatus(context, callerPkg);
        if (pair != null) {
            param.setStatusValue((String) pair.first);
            param.setStatusFlag((Boolean) pair.second);
        }
        AdContentController contentController = new AdContentController(context);

        contentController.setSlotId(slotId);
        contentController.processResponse(callerPkg,
            contentController.requestAd(callerPkg, param, false),
            new PreNativeAdCommand.ContentSource(slotId),
            12, now, true);

        // Called with whatever callback was passed; requestIfAllowed passes null.
        notifySuccess(callback);
    }
}
