package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import com.zennenix.sdk.core.clients.responses.content.NotificationContent;

/**
 * Told of each campaign notification the SDK receives.
 */
@Keep
public interface OnCampaignNotificationReceived {
    void handle(NotificationContent notificationContent);
}
