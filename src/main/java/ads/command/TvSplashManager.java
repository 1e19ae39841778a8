/*
 * Lazily created singleton, guarded by a lock, that holds the application context and a config
 * store. startCache runs a content-resolver query on UriConstants.contentUri, ignores the result
 * and logs any exception rather than throwing it.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.handlers.ConfigSpHandler;

import provider.UriConstants;

public class TvSplashManager {
    public static TvSplashManager instance;
    public static final byte[] lock = new byte[0];
    public ReportConfigHolder configStore;
    public Context appContext;

    public TvSplashManager(final Context context) {
        // Keeping the application context stops the static instance from holding on to a
        // shorter-lived caller context.
        appContext = context.getApplicationContext();
        configStore = ConfigSpHandler.getInstance(appContext);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static TvSplashManager getInstance(final Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new TvSplashManager(context);
            }
            return instance;
        }
    }

    public void startCache() {
        AdLogger.info("TvSplashManager", "startCache");
        try {
            appContext.getContentResolver()
                    .query(UriConstants.contentUri, null,
                            null, null, null);
        } catch (IllegalArgumentException e) {
            AdLogger.warn("TvSplashManager", "startCache IllegalArgumentException");
        } catch (Exception e) {
            AdLogger.warn("TvSplashManager", "startCache " + e.getClass().getSimpleName());
        }
    }
}
