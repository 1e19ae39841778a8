/*
 * Gets a risk token for a calling package from the risk token client. It returns null when the
 * package name is empty or when the client call throws.
 */
package ads.command;

import android.content.Context;
import android.text.TextUtils;

public class UserDetectUtil
{
    public static String getRiskToken(Context context, String callerPkg)
    {
        AdLogger.info("UserDetectService", "getRiskToken callerPkg: %s", callerPkg);
        if (TextUtils.isEmpty(callerPkg))
        {
            return null;
        }
        try
        {
            return RiskTokenClient.getInstance(context).getRiskToken(callerPkg);
        }
        catch (Throwable e)
        {
            AdLogger.warn("UserDetectService", "UserDetectService getRiskToken encounter "
                            + e.getClass().getSimpleName());
        }
        return null;
    }
}
