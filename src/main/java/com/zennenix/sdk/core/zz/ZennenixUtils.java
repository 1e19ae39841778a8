package com.zennenix.sdk.core.zz;

import android.content.Context;

import com.zennenix.sdk.core.models.SdkConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The SDK's small helpers: whether it is switched off, how it writes times, and the names of
 * detected activities and transitions as the campaign service expects them.
 */
public final class ZennenixUtils {

    /** The events the SDK tracks for a campaign. */
    public enum EventType {
        VIEW("view");

        public final String type;

        EventType(String type) {
            this.type = type;
        }
    }

    public Context context;
    private final SdkConfiguration configuration;

    public ZennenixUtils(Context context, SdkConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /** The SDK does no work while ads are disabled in its configuration. */
    public boolean isDisabled() {
        return !configuration.getAdsEnabled();
    }

    /** A time in milliseconds as ISO 8601 in UTC, e.g. 2024-03-01T10:15:30.000Z. */
    public String formatTimestamp(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    /** The name of a DetectedActivity type. */
    public String activityTypeName(int activityType) {
        switch (activityType) {
            case 0: return "IN_VEHICLE";
            case 1: return "ON_BICYCLE";
            case 2: return "ON_FOOT";
            case 3: return "STILL";
            case 5: return "TILTING";
            case 7: return "WALKING";
            case 8: return "RUNNING";
            default: return "UNKNOWN";
        }
    }

    /** The name of an ActivityTransition type: 0 enter, 1 exit. */
    public String transitionTypeName(int transitionType) {
        switch (transitionType) {
            case 0: return "ENTER";
            case 1: return "EXIT";
            default: return "UNKNOWN";
        }
    }
}
