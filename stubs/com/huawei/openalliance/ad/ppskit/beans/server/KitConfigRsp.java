// Stand-in for the Huawei ad kit's com.huawei.openalliance.ad.ppskit.beans.server.KitConfigRsp (HMS Core PPS kit, not
// published): a bean with the called members; named fields keep their values, members under shrunk names answer null or
// 0.
package com.huawei.openalliance.ad.ppskit.beans.server;

public class KitConfigRsp {
    private String dpch;
    private int responseCode;
    private String sleepLightAllowPkgList;
    private String configValue;
    private String spConfig;
    private String spExtraConfig;
    private String handlerConfig;

    public String getDpch() {
        return dpch;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSleepLightAllowPkgList() {
        return sleepLightAllowPkgList;
    }

    public void setSleepLightAllowPkgList(String sleepLightAllowPkgList) {
        this.sleepLightAllowPkgList = sleepLightAllowPkgList;
    }

    public String getConfigValue() {
        return configValue;
    }

    public String getSpConfig() {
        return spConfig;
    }

    public String getSpExtraConfig() {
        return spExtraConfig;
    }

    public String getHandlerConfig() {
        return handlerConfig;
    }

}
