/*
 * Requests both location permissions under code REQUEST_LOCATION, but asks nothing when either one
 * is already granted, so coarse-only access counts as enough.
 */
package common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for the location permissions when an activity is at hand and they are not granted yet.
 */
public class PermissionHelper {
    public static final PermissionHelper helper = new PermissionHelper();
    public static final int REQUEST_LOCATION = 1001;

    public void requestPermission(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only an Activity can show the system dialog; any other context returns without asking,
        // and the answer reaches that activity's permission-result callback with code 1001.
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }
}
