package channels;

import android.app.NotificationChannel;

/**
 * Builds the app's notification channels (API 26 and later; callers check the version).
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
