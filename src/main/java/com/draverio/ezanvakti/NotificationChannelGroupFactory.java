/*
 * Builds an Android notification channel group from the given id and display name.
 */
package com.draverio.ezanvakti;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupFactory {
    public static NotificationChannelGroup newChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
