/*
 * Declares a configuration store keyed mostly by package name, holding flags, limits, sizes,
 * timeouts, timestamps and raw string values for ad features. It holds no state itself, and
 * implementations decide how values persist. Most values come as get/set or save/get pairs that
 * take the same arguments. A few take a content id, a slot id, an int ad type or a free key
 * alongside the package or in its place.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.beans.metadata.App;
import com.huawei.openalliance.ad.ppskit.beans.metadata.FlowControl;
import com.huawei.openalliance.ad.ppskit.beans.server.AppConfigRsp;

import java.util.List;
import java.util.Set;

/**
 * Nearly every method takes the package name first, so each call is scoped to one package. The
 * exceptions are isInitialized, clear, isCacheAdsAllowed and the three members keyed by content
 * id.
 */
public interface ConfigPreferences {
    void setLastConfigUpdateTime(String pkgName, long time);

    void setLastSdkInitTime(String pkgName, long time);

    /**
     * Like the other save methods that take a String, the value is one plain String. Any structure
     * it carries is encoded by the caller and must be parsed again after the matching get.
     */
    void saveServerStore(String pkgName, String value);

    boolean isSdkEnabled(String pkgName);

    int getSplashShowTime(String pkgName);

    int getSplashSkipTime(String pkgName);

    boolean isLocationEnabled(String pkgName);

    int getMaxCacheCount(String pkgName);

    boolean isPreloadEnabled(String pkgName);

    int getPreloadCount(String pkgName);

    boolean isReportEnabled(String pkgName);

    boolean isDiskCacheEnabled(String pkgName);

    int getRetryCount(String pkgName);

    long getLastConfigUpdateTime(String pkgName);

    int getReportBatchSize(String pkgName);

    boolean isAutoDownloadEnabled(String pkgName);

    /**
     * Takes an int ad type, the same kind of key that getAdTypeCacheTime and isSlotAdTypeAllowed
     * take, the latter narrowed further by slot id.
     */
    boolean isAdTypeEnabled(String pkgName, int adType);

    String getServerStore(String pkgName);

    long getConfigRefreshInterval(String pkgName);

    void setLastQueryTime(String pkgName, long time);

    boolean isSplashPreloadEnabled(String pkgName);

    /**
     * Looked up by package and key together, the same pair that saveFlowControl takes.
     */
    FlowControl getFlowControl(String pkgName, String key);

    long getLastSdkInitTime(String pkgName);

    boolean isLinkedVideoEnabled(String pkgName);

    int getConnectTimeout(String pkgName);

    boolean isOaidEnabled(String pkgName);

    void saveTrustAppList(String pkgName, String value);

    int getReadTimeout(String pkgName);

    boolean isTrackEnabled(String pkgName);

    boolean isRealtimeReportEnabled(String pkgName);

    long getLastQueryTime(String pkgName);

    void saveGlobalSwitch(String pkgName, String value);

    int getMaxDownloadCount(String pkgName);

    boolean isSmartScreenEnabled(String pkgName);

    long getLastReportTime(String pkgName);

    int getDownloadThreadCount(String pkgName);

    int getRewardGainTime(String pkgName);

    boolean isCacheCleanEnabled(String pkgName);

    void setLastReportTime(String pkgName, long time);

    int getInterstitialCloseTime(String pkgName);

    /**
     * Returns a Set, so a slot id is either present or absent, with no order or count;
     * getAllowedSlots has the same shape.
     */
    Set<String> getBlockedSlots(String pkgName);

    void setLastSyncTime(String pkgName, long time);

    String getTrustAppList(String pkgName);

    boolean isSlotAdTypeAllowed(String pkgName, String slotId, int adType);

    int getVideoCacheSize(String pkgName);

    int getImageCacheSize(String pkgName);

    boolean isAppListReportEnabled(String pkgName);

    long getLastSyncTime(String pkgName);

    int getMinBatteryLevel(String pkgName);

    boolean isInstallNotifyEnabled(String pkgName);

    boolean isBackgroundDownloadEnabled(String pkgName);

    void setLocationEnabled(String pkgName, boolean enabled);

    int getExposureArea(String pkgName);

    int getExposureTime(String pkgName);

    long getLastLocationTime(String pkgName);

    String getGlobalSwitch(String pkgName);

    int getClickInterval(String pkgName);

    void setSwitch(String pkgName, String key, boolean enabled);

    void saveSdkVersion(String pkgName, String value);

    int getMaxImpressionCount(String pkgName);

    void setPreloadCount(String pkgName, int count);

    void setConsentRequired(String pkgName, boolean required);

    void setLastLocationTime(String pkgName, long time);

    int getDailyRequestLimit(String pkgName);

    void saveConfigVersion(String pkgName, String value);

    long getLastDiskCleanTime(String pkgName);

    boolean isWifiOnlyDownload(String pkgName);

    int getLocationAccuracy(String pkgName);

    boolean isRewardCloseEnabled(String pkgName);

    boolean isInterstitialEnabled(String pkgName);

    int getSloganShowTime(String pkgName);

    /**
     * Takes no package argument, so its answer cannot vary by package.
     */
    boolean isInitialized();

    String getSdkVersion(String pkgName);

    boolean isNativeAdEnabled(String pkgName);

    String getConfigVersion(String pkgName);

    /**
     * Also takes no package argument, and no method here clears only one package.
     */
    void clear();

    void saveAdPolicy(String pkgName, String value);

    boolean isAutoPlayEnabled(String pkgName);

    String getAdPolicy(String pkgName);

    /**
     * Returns a boxed Boolean, so null is a possible result, and assigning it to a boolean without
     * a check throws NullPointerException.
     */
    Boolean getBooleanConfig(String pkgName, String key);

    void setLastDiskCleanTime(String pkgName, long time);

    boolean isMuteEnabled(String pkgName);

    void setLastContentDeleteTime(String pkgName, long time);

    void saveKitVersion(String pkgName, String value);

    int getAppListReportInterval(String pkgName);

    boolean isSwipeEnabled(String pkgName);

    void setRetryCount(String pkgName, int count);

    boolean isTwistEnabled(String pkgName);

    void saveFlowControl(String pkgName, String key, FlowControl flowControl);

    int getSwipeDistance(String pkgName);

    void saveLocationPolicy(String pkgName, String value);

    long getLastContentDeleteTime(String pkgName);

    boolean isExposureCheckEnabled(String pkgName);

    long getLastKitUpdateTime(String pkgName);

    int getShakeSensitivity(String pkgName);

    String getKitVersion(String pkgName);

    void setLogLevel(String pkgName, int level);

    boolean isSignatureCheckEnabled(String pkgName);

    void setLastKitUpdateTime(String pkgName, long time);

    /**
     * Takes the same package and key pair as getBooleanConfig and getSlotIntConfig.
     */
    boolean hasConfig(String pkgName, String key);

    int getTwistAngle(String pkgName);

    String getLocationPolicy(String pkgName);

    String getRealtimeEvents(String pkgName);

    String getCachedUserAgent(String pkgName);

    void setTrackEnabled(String pkgName, boolean enabled);

    int getLandingPageType(String pkgName);

    boolean isConsentRequired(String pkgName);

    long getLastTrackTime(String pkgName);

    long getLastPreloadTime(String pkgName);

    int getDownloadSource(String pkgName);

    boolean isAppInstallCheckEnabled(String pkgName);

    long getDiskCleanInterval(String pkgName);

    long getAdTypeCacheTime(String pkgName, int adType);

    String getExtraConfig(String pkgName);

    int getAdLoadMode(String pkgName);

    int getSlotIntConfig(String pkgName, String key);

    boolean isDeepLinkEnabled(String pkgName);

    long getLocationRefreshInterval(String pkgName);

    int getSplashOrientation(String pkgName);

    long getCacheValidTime(String pkgName);

    int getVideoPlayMode(String pkgName);

    int getMaxDiskUsage(String pkgName);

    void saveRealtimeEvents(String pkgName, String value);

    boolean isShakeEnabled(String pkgName);

    /**
     * Gives the version as an int, beside the String returned by getConfigVersion.
     */
    int getConfigVersionCode(String pkgName);

    /**
     * Takes a whole AppConfigRsp for one package together with a boolean update flag.
     */
    void saveAppConfig(String pkgName, AppConfigRsp appConfigRsp, boolean update);

    int getLogLevel(String pkgName);

    void setLastTrackTime(String pkgName, long time);

    /**
     * Returns App beans as a List, while getTrustAppList returns a raw String.
     */
    List<App> getAppList(String pkgName);

    void saveCachedUserAgent(String pkgName, String value);

    Set<String> getAllowedSlots(String pkgName);

    int getNotifyLimit(String pkgName);

    void setLastPreloadTime(String pkgName, long time);

    String getSloganUrl(String pkgName);

    void saveExtraConfig(String pkgName, String value);

    int getIconSize(String pkgName);

    int getCacheExpireDays(String pkgName);

    /**
     * Returns a boxed Integer, so check it for null before using it as an int.
     */
    Integer getServerAreaCode(String pkgName);

    long getPreloadInterval(String pkgName);

    String getTestCountryCode(String pkgName);

    int getRealtimeReportInterval(String pkgName);

    String getDefaultLanguage(String pkgName);

    boolean isIconShowEnabled(String pkgName);

    long getReportInterval(String pkgName);

    void setSplashShowTime(String pkgName, int time);

    boolean isLandingPageEnabled(String pkgName);

    long getLastPreInterstitialTime(String pkgName);

    void setLastPreInterstitialTime(String pkgName, long time);

    /** Minutes between two interstitial pre-requests of a package. */
    int getPreInterstitialInterval(String pkgName);

    long getLastPreNativeRequestTime(String pkgName);

    void setLastPreNativeRequestTime(String pkgName, long time);

    /** Minutes between two native pre-requests of a package. */
    int getPreNativeRequestInterval(String pkgName);

    /**
     * Takes a free key rather than a package name.
     */
    boolean isCacheAdsAllowed(String key);

    /**
     * Keyed by content id rather than by package, as are getSecondDayDuration and getLastShowTime.
     */
    long getCountingDuration(String contentId);

    long getSecondDayDuration(String contentId);

    /** When the content was last shown, in ms since the epoch (0 when never). */
    long getLastShowTime(String contentId);
}
