package ads.command;

import android.content.Context;

/**
 * Gets the user-risk token that the device's risk-detection service issues for a calling app; without that
 * service there is no token (null).
 */
public final class RiskTokenClient {
    private static RiskTokenClient instance;

    private RiskTokenClient() {
    }

    public static synchronized RiskTokenClient getInstance(Context context) {
        if (instance == null) {
            instance = new RiskTokenClient();
        }
        return instance;
    }

    public String getRiskToken(String callerPkg) {
        AdLogger.info("RiskTokenClient", "no risk detection service, caller: %s", callerPkg);
        return null;
    }
}
