package feedback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The deed-log (amel) reminder item of the permission checklist: its reminders are notifications,
 * so it is shown while the app may not post notifications.
 */
public final class AmelItem {

    public static final Companion Companion = new Companion();

    private static final AmelItem INSTANCE = new AmelItem();

    public static final class Companion {
        public AmelItem getInstance() {
            return INSTANCE;
        }
    }

    /** force shows the item even when notifications are allowed. */
    public boolean shouldShow(Context context, boolean force) {
        if (force) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }
}
