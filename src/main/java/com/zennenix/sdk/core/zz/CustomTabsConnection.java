/*
 * Stores the client on the manager and warms it up when the browser's service connects, then
 * clears it on disconnect. As a result, manager.client is null whenever no service is connected.
 */
package com.zennenix.sdk.core.zz;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Keeps the Custom Tabs client on its manager while the browser's service is connected.
 */
public final class CustomTabsConnection extends CustomTabsServiceConnection {
    private final CustomTabsManager manager;

    public CustomTabsConnection(CustomTabsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        manager.client = client;
        // warmup(0L) passes no flags.
        client.warmup(0L);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.client = null;
    }
}
