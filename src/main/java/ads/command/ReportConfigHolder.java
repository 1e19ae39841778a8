/*
 * Declares the settings a reporting component reads and writes. These cover identity values
 * (package, app, device and OAID ids, session id and token), timing values (delay, wait, load,
 * create, update, fetch, expiry, cache and sync times), and network timeouts with a retry count.
 * It also covers consent, personalization, opt-out, debug and readiness flags, location and
 * locale, permission checks, a keyed string lookup with an expected type, and a tag set.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.metadata.Location;
import com.huawei.openalliance.ad.ppskit.beans.server.KitConfigRsp;

import java.util.HashSet;

public interface ReportConfigHolder {

    String getPackageName();

    void setKitConfig(KitConfigRsp kitConfigRsp);

    void setSessionId(String sessionId);

    String getSessionId();

    void setToken(String token);

    String getToken();

    String getSpValue(String key, String expectedType);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getOaid();

    String getAppId();

    void putBoolean(String key, boolean boolVal);

    int getNetworkType();

    long getDelayTime();

    long getAdWaitTime();

    long getLoadTime();

    long getCreateTime();

    long getUpdateTime();

    int getOrientation();

    long getFetchTime();

    long getExpireTime();

    long getCacheTime();

    long getSyncTime();

    int getMaxAdCount();

    /**
     * Takes a boxed Integer, so callers can pass null, while the matching getter returns a
     * primitive int.
     */
    void setConnectTimeout(Integer connectTimeout);

    boolean isDebug();

    boolean isAdEnabled();

    int getPlayMode();

    int getAdLimit();

    boolean getQualityDetectOnOff();

    boolean isPersonalized();

    boolean isOptOut();

    boolean isReady();

    Location getLocation();

    String getCountryCode();

    String getLanguage();

    String getUserAgent();

    boolean hasPermission(String permName);

    boolean isExpired(long time);

    void setReadTimeout(Integer timeout);

    int getReadTimeout();

    int getConnectTimeout();

    void setLocation(Location location);

    /**
     * The boxed Long in both the setter and the getter lets a last request time be absent as null.
     */
    void setLastRequestTime(Long lastRequestTime);

    Long getLastRequestTime();

    void setUpdateTime(long time);

    void setExpireTime(long expiryTime);

    /**
     * Like the timeout setters, accepts a nullable Integer while the getter returns a primitive
     * int.
     */
    void setRetryCount(Integer retryCount);

    int getRetryCount();

    boolean isConsentGranted();

    HashSet<String> getTagSet();

    void setCacheTime(long cacheTime);

    boolean isAnalysisEnabled();

    /** JSON of the apps whose tracking is allowed: package name to the signatures allowed for it. */
    String getAppTrackWhitePkgList();
}
