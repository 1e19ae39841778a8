// Stand-in for androidx.core.app.NotificationManagerCompat (androidx core): hands on to the
// framework NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    private final NotificationManager nm;

    private NotificationManagerCompat(Context context) {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void notify(int id, Notification notification) { nm.notify(id, notification); }

    public void notify(String tag, int id, Notification notification) { nm.notify(tag, id, notification); }

    public void cancel(int id) { nm.cancel(id); }

    public void cancelAll() { nm.cancelAll(); }

    public boolean areNotificationsEnabled() { return nm.areNotificationsEnabled(); }
}
