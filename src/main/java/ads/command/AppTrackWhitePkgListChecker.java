/*
 * Decides whether a given package is allowed. The caller's own package and one fixed package name
 * pass at once. Any other package needs an entry in the server whitelist JSON held by
 * ConfigSpHandler, and that entry and the package's signature from PackageUtil must then satisfy
 * IntentDefaults.WhiteListMatcher.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.handlers.ConfigSpHandler;
import com.huawei.openalliance.ad.ppskit.utils.JsonUtil;
import com.huawei.openalliance.ad.ppskit.utils.ListUtil;
import com.huawei.openalliance.ad.ppskit.utils.MapUtil;
import com.huawei.openalliance.ad.ppskit.utils.PackageUtil;

import java.util.List;
import java.util.Map;

public class AppTrackWhitePkgListChecker {
    public boolean isAllowed(Context context, String packageName) {
        if (isSelfOrSystemPackage(context, packageName)) {
            return true;
        }
        boolean isValid = isInServerWhiteList(context, packageName);
        AdLogger.debug("AppTrackWhitePkgListChecker", "check %s, result:%s", packageName, isValid);
        return isValid;
    }

    public final boolean isSelfOrSystemPackage(Context context, String packageName) {
        // TextUtils.equals accepts a null packageName, which then fails both checks and goes on to
        // the server list.
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return true;
        }
        return "com.huawei.wisdomscreen".equals(packageName);
    }

    public final boolean isInServerWhiteList(Context context, String packageName) {
        String whiteListJson = ConfigSpHandler.getInstance(context).getAppTrackWhitePkgList();
        if (TextUtils.isEmpty(whiteListJson)) {
            AdLogger.debug("AppTrackWhitePkgListChecker", "server white list is null");
            return false;
        }
        // The stored JSON is read as a map from package name to a list of strings, and JSON that
        // is unparsable or empty gives false.
        Map<String, List<String>> map = (Map) JsonUtil.toObject(whiteListJson, Map.class, List.class);
        if (MapUtil.isEmpty(map)) {
            AdLogger.debug("AppTrackWhitePkgListChecker", "server white list toObjectException");
            return false;
        }
        // A package that is not in the map, or maps to an empty list, is refused before its
        // signature is read.
        List<String> list = map.get(packageName);
        if (ListUtil.isEmpty(list)) {
            AdLogger.debug("AppTrackWhitePkgListChecker", "server white list is empty");
            return false;
        }
        String signature = PackageUtil.getSignature(context, packageName);
        return IntentDefaults.WhiteListMatcher.matches(packageName, signature, list);
    }
}
