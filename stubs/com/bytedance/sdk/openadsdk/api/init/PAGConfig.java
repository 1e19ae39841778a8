// Stand-in for Pangle's com.bytedance.sdk.openadsdk.api.init.PAGConfig: the SDK's start-up settings.
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Stores builder values and static privacy flags, and the stub acts on none of them.
 */
public class PAGConfig {
    private static int childDirected = -1;
    private static int gdprConsent = -1;
    private static int doNotSell = -1;

    private String appId;
    private int appIcon;
    private boolean debugLog;

    public static void setChildDirected(int value) {
        childDirected = value;
    }

    public static void setGDPRConsent(int value) {
        gdprConsent = value;
    }

    public static void setDoNotSell(int value) {
        doNotSell = value;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appIcon(int appIcon) {
            config.appIcon = appIcon;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            config.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}
