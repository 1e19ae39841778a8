/*
 * Fetches the kit configuration from the server, at most once per configured interval, and applies
 * the answer. requestKitConfig checks how long ago the last update was and, once the interval has
 * passed, schedules scheduleConfigFetch after a random delay. scheduleConfigFetch repeats the
 * interval check on a request thread and then calls handleKitConfigResponse. On a 200 response,
 * that method fills a missing package allow-list, stores the config, passes its values on,
 * optionally saves and syncs secondary configs, calls the callback and saves the dispatch string
 * on a background thread. A 206 response only refreshes the cache time.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.beans.server.KitConfigRsp;
import com.huawei.openalliance.ad.ppskit.handlers.ConfigSpHandler;
import com.huawei.openalliance.ad.ppskit.handlers.KitConfigHandler;
import com.huawei.openalliance.ad.ppskit.handlers.KitSpHandler;
import com.huawei.openalliance.ad.ppskit.handlers.KitSpHandlerFactory;
import com.huawei.openalliance.ad.ppskit.handlers.SecondaryConfigHandler;
import com.huawei.openalliance.ad.ppskit.utils.DelayedTaskUtil;
import com.huawei.openalliance.ad.ppskit.utils.DpchPreparer;
import com.huawei.openalliance.ad.ppskit.utils.DpchStorage;
import com.huawei.openalliance.ad.ppskit.utils.PkgListUtil;
import com.huawei.openalliance.ad.ppskit.utils.StringUtil;
import com.huawei.openalliance.ad.ppskit.utils.SystemUtil;
import com.huawei.openalliance.ad.ppskit.utils.ThreadUtil;

import java.security.SecureRandom;

public class KitConfigProcessor implements KitConfigRequester {

    /**
     * Called after a successful 200 response has been applied; it is not called on failure or on a
     * 206 no-change answer.
     */
    public interface KitConfigCallback {
        void onComplete();
    }

    /**
     * Holds the application context, so this object does not keep an Activity alive.
     */
    public Context appContext;
    public KitConfigProcessor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void requestKitConfig(KitConfigCallback callback) {
        ReportConfigHolder updateTime = ConfigSpHandler.getInstance(appContext);
        long updateTime_ = updateTime.getUpdateTime();
        // getReadTimeout() is converted from minutes to milliseconds. For example, 30 gives
        // 1,800,000 ms, so a fetch is due only when more than 30 minutes have passed since
        // getUpdateTime().
        int requestInterval = updateTime.getReadTimeout() * 60000;
        long timeDiff =  System.currentTimeMillis() - updateTime_;
        if (timeDiff > requestInterval) {
            // spread the requests with a random delay inside the configured window
            long reqTime = new SecureRandom().nextInt(60000 * ConfigSpHandler.getInstance(appContext).getOrientation());
            AdLogger.debug("KitConfigProcessor", "request kit config random : %s",
                    new Object[]{ Long.valueOf(reqTime)});
            DelayedTaskUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after the random delay; scheduleConfigFetch then checks the interval
                    // again before fetching.
                    KitConfigProcessor.this.scheduleConfigFetch(null);
                }
            }, reqTime);
        } else {
            // Within the interval the request is simply dropped, and the message is logged only
            // when debug logging is on.
            if (AdLogger.isDebugEnabled()) {
                AdLogger.debug("KitConfigProcessor", "request kit config too quickly");
            }
        }
    }

    /**
     * Runs on a background thread. DpchPreparer.prepare always runs, but a blank dpch returns
     * before save is called.
     */
    public final void saveDispatchConfig(KitConfigRsp getConfigRsp) {
        ThreadUtil.runBackgroundTask(new Runnable() {
            @Override
            public void run() {
                AdLogger.debug("KitConfigProcessor","save dpch");
                DpchPreparer.prepare();
                String dpch = getConfigRsp.getDpch();
                if (StringUtil.isBlank(dpch)) {
                    return;
                }
                DpchStorage.Holder.getInstance(KitConfigProcessor.this.appContext).save(dpch);
            }
        });
    }

    /**
     * Performs the network request synchronously on the calling thread; scheduleConfigFetch calls
     * it from a request-thread task.
     */
    public final void handleKitConfigResponse(ReportConfigHolder dzid, KitConfigCallback callback) {
        KitConfigRsp getConfigRsp = KitConfigHandler.getInstance(appContext).requestKitConfig();
        // A null response and any code other than 200 both go to the else branch.
        if (getConfigRsp != null && 200 == getConfigRsp.getResponseCode()) {
            AdLogger.debug("KitConfigProcessor","get kit config success");
            // The network type is read from the holder before the new config is stored, and that
            // earlier value is what ConfigUpdater.update receives.
            int config = dzid.getNetworkType();
            if (TextUtils.isEmpty(getConfigRsp.getSleepLightAllowPkgList())) {
                AdLogger.debug("KitConfigProcessor","sleepLightAllowPkgList is null");
                String dz;
                // An empty allow-list in the response is filled from the holder's app id. If that
                // is empty too, the default package list is used and also written back through
                // setSessionId.
                if (TextUtils.isEmpty(dzid.getAppId())) {
                    dz = PkgListUtil.getDefaultPkgList(appContext);
                    dzid.setSessionId(dz);
                } else {
                    dz = dzid.getAppId();
                }
                getConfigRsp.setSleepLightAllowPkgList(dz);
            }
            dzid.setKitConfig(getConfigRsp);
            ConfigUpdater.update(appContext, getConfigRsp.getConfigValue(), config);
            if (SystemUtil.shouldSyncConfig(appContext)) {
                KitSpHandler sptools = KitSpHandlerFactory.getHandler(appContext);
                sptools.saveSpConfig(getConfigRsp.getSpConfig());
                sptools.saveSpExtraConfig(getConfigRsp.getSpExtraConfig());
                SecondaryConfigHandler.getInstance(appContext).saveHandlerConfig(getConfigRsp.getHandlerConfig());
                ConfigSyncManager.getInstance(appContext).sync();
            }
            // The callback fires before the dispatch string is saved, because saveDispatchConfig
            // only queues a background task.
            if (null != callback) {
                callback.onComplete();
            }
            saveDispatchConfig(getConfigRsp);
        } else {
            String message = "get kit config failed";
            // A 206 code counts as no change: only the cache time is refreshed, and setKitConfig
            // is not called.
            if (getConfigRsp != null && 206 == getConfigRsp.getResponseCode()) {
                dzid.setCacheTime(System.currentTimeMillis());
                message = "git kit config is no change";
            }
            AdLogger.debug("KitConfigProcessor",message);
        }
    }

    /**
     * Queues the work on a request thread and repeats the interval check there, because the task
     * runs later than the check in requestKitConfig.
     */
    public final void scheduleConfigFetch(KitConfigCallback callback) {
        ThreadUtil.runRequestTask(new Runnable() {
            @Override
            public void run() {
                ReportConfigHolder updateTime = ConfigSpHandler.getInstance(KitConfigProcessor.this.appContext);
                long updateTime_ = updateTime.getUpdateTime();
                long requestInterval_ = updateTime.getReadTimeout() * 60000;
                long currentTime = System.currentTimeMillis();
                long timeDiff =  currentTime - updateTime_;
                if (timeDiff > requestInterval_) {
                    // The cache time is set to now before the request is sent, whatever the
                    // response turns out to be.
                    updateTime.setCacheTime(currentTime);
                    KitConfigProcessor.this.handleKitConfigResponse(updateTime, null);
                }
            }
        });
    }
}
