/*
 * Checks the notification permission and then either shows the system prompt or opens the
 * notification settings. One shared instance is reached through Companion.getInstance(). Before
 * Android 13 (TIRAMISU) POST_NOTIFICATIONS is not a runtime permission, so it counts as granted.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Asks for the notification permission that the reminders need.
 */
public final class PermissionRequester {

    /**
     * The request code that the activity's onRequestPermissionsResult receives for the prompt.
     */
    public static final int REQUEST_NOTIFICATIONS = 43;

    public static final Companion Companion = new Companion();

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static final class Companion {
        public PermissionRequester getInstance() {
            return INSTANCE;
        }
    }

    /**
     * ask: show the system prompt when it can still be shown; openSettings: otherwise open the
     * app's notification settings.
     */
    public void request(Activity activity, boolean ask, boolean openSettings) {
        // On API levels below 33 the check short-circuits to true without calling
        // checkSelfPermission.
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        // The prompt wins over settings: when it is shown, openSettings is ignored for this call.
        if (!granted && ask) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
            return;
        }
        // Also reached when the permission is already granted or ask is false, so the settings
        // screen can open even with notifications allowed.
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            // Falls back to the app details screen when no activity handles the notification
            // settings action.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            }
            activity.startActivity(intent);
        }
    }
}
