package com.zennenix.sdk.core.zz;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * The campaign screen's connection to a Custom Tabs browser, kept between onStart and onStop.
 */
public final class CustomTabsManager {
    public CustomTabsClient client;
    public CustomTabsServiceConnection connection;
}
