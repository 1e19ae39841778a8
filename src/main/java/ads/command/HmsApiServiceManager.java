/*
 * Provides one process-wide ReportDispatcher that names itself with a fixed log tag. It resolves
 * the target service package through PackageUtil on each call, using the stored context.
 */
package ads.command;

import android.content.Context;

import com.huawei.openalliance.ad.ppskit.utils.PackageUtil;

public class HmsApiServiceManager extends ReportDispatcher {
    public static final byte[] LOCK = new byte[0];
    public static HmsApiServiceManager instance;

    public HmsApiServiceManager(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is kept; contexts passed to later calls are ignored.
     */
    public static HmsApiServiceManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HmsApiServiceManager(context);
            }
        }
        return instance;
    }

    @Override
    public String getLogTag() {
        return "HmsApiServiceManager";
    }

    @Override
    public String getServicePackageName() {
        return PackageUtil.getServicePackageName(this.context);
    }
}
