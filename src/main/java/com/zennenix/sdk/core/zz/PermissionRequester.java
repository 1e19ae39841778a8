package com.zennenix.sdk.core.zz;

import kotlinx.coroutines.channels.ReceiveChannel;

/**
 * Something that can ask the user for permissions and hands the answers back on a channel.
 */
public interface PermissionRequester {
    void requestPermissions(String[] permissions);

    ReceiveChannel<PermissionResult> getResultChannel();
}
