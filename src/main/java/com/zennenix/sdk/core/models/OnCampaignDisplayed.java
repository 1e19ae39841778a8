package com.zennenix.sdk.core.models;

import androidx.annotation.Keep;

import com.zennenix.sdk.core.clients.responses.content.NotificationContent;

/**
 * Told of each campaign the SDK displays.
 */
@Keep
public interface OnCampaignDisplayed {
    void handle(NotificationContent notificationContent);
}
