package com.zennenix.sdk.core.zz;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

/**
 * Keeps the permission activity's result channel; a result waits in it until it is received.
 */
public final class PermissionViewModel extends ViewModel {
    private final Channel<PermissionResult> channel = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);

    public Channel<PermissionResult> getChannel() {
        return channel;
    }
}
