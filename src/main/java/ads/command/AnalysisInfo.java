/*
 * Holds the values of one analysis report as private fields behind setters, most with a matching
 * getter. Setters store what they are given with no checks or conversions, and getters return the
 * stored value. Strings therefore read null and numbers read zero until they are set.
 */
package ads.command;

/**
 * One analysis report record: what was shown or failed, on which device and app. A plain bean that the
 * builders fill and the report dispatcher sends as JSON.
 */
public class AnalysisInfo {
    /**
     * contentId, slotId and requestId carry the same key names that the reporters copy from a
     * ContentRecord, but here each is set on its own, and a null is kept as is.
     */
    private String contentId;
    private String slotId;
    private String requestId;
    /**
     * showId, taskId, customData and userId are free strings; nothing here ties them to the ids
     * above.
     */
    private String showId;
    private String taskId;
    private String customData;
    private String userId;
    /**
     * adType is an int starting at 0, so a report whose type was never set reads as type 0 rather
     * than as missing.
     */
    private int adType;
    private String signatureStatus;
    private String signature;
    private String adId;
    /**
     * limitTracking is a String, not a boolean, so any text the caller passes is kept verbatim.
     */
    private String limitTracking;
    /**
     * Nothing here stamps eventTime; it stays 0 unless setEventTime is called, and the caller
     * chooses its unit.
     */
    private long eventTime;
    private String sdkVersion;
    private String packageName;
    private String deviceType;
    private String sourceTag;
    private String appVersionName;
    /**
     * appVersionCode is a long, so a value wider than an int fits without truncation.
     */
    private long appVersionCode;
    private String osType;
    private String deviceModel;
    private String osVersion;
    private String romVersion;
    /**
     * screenWidth, screenHeight and screenDensity start at zero, and nothing converts them, so
     * they keep whatever unit the caller used.
     */
    private int screenWidth;
    private String consentInfo;
    private int screenHeight;
    private float screenDensity;
    private String networkType;
    private String carrierName;
    private String carrierCode;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * Stores the type as given; no range is checked, so negative values are kept too.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setSignatureStatus(String signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLimitTracking(String limitTracking) {
        this.limitTracking = limitTracking;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getConsentInfo() {
        return consentInfo;
    }

    /**
     * Accepts null; getConsentInfo then returns null, not an empty string.
     */
    public void setConsentInfo(String consentInfo) {
        this.consentInfo = consentInfo;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(float screenDensity) {
        this.screenDensity = screenDensity;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    /**
     * carrierName and carrierCode are set separately. Nothing keeps them consistent with each
     * other or with networkType.
     */
    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }
}
