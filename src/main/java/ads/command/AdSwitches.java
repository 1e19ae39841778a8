/*
 * Turns an ad's extension-info string into individual switches and modes. Each static method asks
 * G0_2.a or G0_2.b for an Integer under a fixed key and maps it to a boolean or an int, so callers
 * never handle null themselves. What a missing value means differs per method: some switches are
 * on when it is absent, others are off, and the int getters fall back to fixed defaults. Several
 * methods read the same key (16 and 23) and split its values among themselves.
 */
package ads.command;

import com.huawei.openalliance.ad.ppskit.utils.G0_2;

public abstract class AdSwitches {
    /**
     * An absent value counts as showable; only an explicit value other than 1 turns it off.
     */
    public static boolean isAdShowable(String adExtInfo) {
        Integer adFormat = G0_2.a(adExtInfo, 0);
        return adFormat == null || 1 == adFormat;
    }

    public static boolean isFeatureAllowed(String adExtInfo) {
        Integer feature = G0_2.a(adExtInfo, 1);
        return feature == null || 1 == feature;
    }

    /**
     * Unlike most switches here, any non-zero value enables it, so 2 also returns true; null
     * returns false.
     */
    public static boolean isCloseEnabled(String adExtInfo) {
        Integer closeMode = G0_2.a(adExtInfo, 2);
        return closeMode != null && closeMode != 0;
    }

    /**
     * Key 16 is shared with isNoWifiBlocked and isPreloadAllowed: 2 makes only this one true, 0
     * makes only isNoWifiBlocked true, and 1 or null makes only isPreloadAllowed true.
     */
    public static boolean isWifiOnly(String adExtInfo) {
        Integer wifiOnlyMode = G0_2.a(adExtInfo, 16);
        return wifiOnlyMode != null && 2 == wifiOnlyMode;
    }

    public static boolean isAutoPlayEnabled(String adExtInfo) {
        // Uses the two-argument G0_2.b lookup instead of G0_2.a; only a result of exactly 1
        // enables it, and null gives false.
        Integer auto = G0_2.b(adExtInfo, 1, 2);
        return auto != null && 1 == auto;
    }

    public static boolean isMuteEnabled(String adExtInfo) {
        Integer mute = G0_2.b(adExtInfo, 4, 1);
        return mute != null && mute == 1;
    }

    /**
     * Falls back to 2 when no value is present; any present value is returned unchanged, without a
     * range check.
     */
    public static int getVideoStyle(String adExtInfo) {
        Integer videoStyle = G0_2.a(adExtInfo, 17);
        return videoStyle == null ? 2 : videoStyle;
    }

    public static boolean isSkipEnabled(String adExtInfo) {
        Integer skipMode = G0_2.a(adExtInfo, 9);
        return skipMode == null || 1 == skipMode;
    }

    public static boolean isEndCardEnabled(String adExtInfo) {
        Integer endcard = G0_2.a(adExtInfo, 10);
        return endcard != null && 1 == endcard;
    }

    public static boolean isDownloadConfirm(String adExtInfo) {
        Integer adDownloadWindow = G0_2.a(adExtInfo, 14);
        return adDownloadWindow != null && 1 == adDownloadWindow;
    }

    /**
     * Same fallback of 2 as getVideoStyle when the value is absent.
     */
    public static int getCountdownMode(String adExtInfo) {
        Integer countDown = G0_2.a(adExtInfo, 11);
        return countDown != null ? countDown : 2;
    }

    public static boolean isClickEnabled(String adExtInfo) {
        Integer clickMode = G0_2.a(adExtInfo, 13);
        return clickMode == null || 1 == clickMode;
    }

    public static boolean isNoWifiBlocked(String adExtInfo) {
        Integer status = G0_2.a(adExtInfo, 16);
        return status != null && status == 0;
    }

    public static boolean isPreloadAllowed(String adExtInfo) {
        Integer status = G0_2.a(adExtInfo, 16);
        return status == null || 1 == status;
    }

    public static boolean isLandscapeAllowed(String adExtInfo){
        Integer landscapeStatus = G0_2.a(adExtInfo, 18);
        return landscapeStatus != null && 1 == landscapeStatus;
    }

    public static boolean isRewardEnabled(String adExtInfo){
        Integer rewardStatus = G0_2.a(adExtInfo, 19);
        return rewardStatus != null && 1 == rewardStatus;
    }

    public static boolean isVideoAdAllowed(String adExtInfo){
        Integer vSwitch = G0_2.a(adExtInfo, 22);
        return vSwitch != null && 1 == vSwitch;
    }

    /**
     * Key 23 is shared with isOpenInBrowser and isOpenInApp: null or 0 makes this true, 1 selects
     * browser, 2 selects app, and any other value makes all three false.
     */
    public static boolean isDeepLinkBlocked(String adExtInfo) {
        Integer status = G0_2.a(adExtInfo, 23);
        return status == null || status == 0;
    }

    public static boolean isOpenInBrowser(String adExtInfo) {
        Integer status = G0_2.a(adExtInfo, 23);
        return status != null && status == 1;
    }

    public static boolean isOpenInApp(String adExtInfo) {
        Integer status = G0_2.a(adExtInfo, 23);
        return status != null && status == 2;
    }

    /**
     * The video switch wins: if key 22 equals 1 the result is 3 and the G0_2.b lookup is skipped.
     * Otherwise only 1 or 2 pass through, and anything else, null included, gives 0. Example: key
     * 22 absent and the lookup yields 2 gives 2; a lookup of 5 gives 0.
     */
    public static int getAdFormat(String adExtInfo){
        if (isVideoAdAllowed(adExtInfo)) {
            return 3;
        }
        Integer localFormat = G0_2.b(adExtInfo, 0, 2);
        if (localFormat != null &&
                (localFormat == 1 || localFormat == 2)) {
            return localFormat;
        }
        return 0;
    }

    /**
     * Null maps to 0; any other value is returned as is, without checking its range.
     */
    public static int getCacheMode(String adExtInfo) {
        Integer mode = G0_2.b(adExtInfo, 3, 1);
        if (mode == null) {
            return 0;
        }
        return mode;
    }
}
