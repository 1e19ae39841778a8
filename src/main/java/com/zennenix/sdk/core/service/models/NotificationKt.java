package com.zennenix.sdk.core.service.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class NotificationKt {

    /**
     * A null template collection and an empty one both yield false.
     */
    public static final boolean hasTemplate(Notification notification) {
        Intrinsics.checkNotNullParameter(notification, "$this$hasTemplate");
        Collection templates = notification.getTemplates();
        return templates != null && !templates.isEmpty();
    }

    public static final boolean isDemo(Notification notification) {
        Intrinsics.checkNotNullParameter(notification, "$this$isDemo");
        // A missing demo flag counts as false.
        Boolean demo = notification.getDemo();
        if (demo != null) {
            return demo.booleanValue();
        }
        return false;
    }

    public static final boolean hasPushOnlyContent(Notification notification) {
        Intrinsics.checkNotNullParameter(notification, "$this$hasPushOnlyContent");
        // Any non-null pushOnlyContent counts, whatever its contents.
        return notification.getPushOnlyContent() != null;
    }
}
