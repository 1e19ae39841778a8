package ads.command;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Sends an API call (name and JSON payload) to the ad service that {@link #getServicePackageName()} names.
 * The service is reached only when it is installed; without it each call is answered at once with an error.
 */
public abstract class ReportDispatcher {
    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    public Context context;

    public ReportDispatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract String getLogTag();

    public abstract String getServicePackageName();

    public <T> void invokeApi(String apiName, String json, ApiCallback<T> callback, Class<T> clz) {
        String servicePackage = getServicePackageName();
        boolean installed = false;
        if (!TextUtils.isEmpty(servicePackage)) {
            try {
                context.getPackageManager().getPackageInfo(servicePackage, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        AdLogger.info(getLogTag(), "invokeApi %s, service %s installed: %s", apiName, servicePackage, installed);
        // Without the ad service's binder interface no call goes out.
        if (callback != null) {
            ApiResult<T> result = new ApiResult<>();
            result.setCode(CODE_SERVICE_UNAVAILABLE);
            result.setMessage("ad service not available");
            callback.onResult(apiName, result);
        }
    }
}
