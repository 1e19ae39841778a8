/*
 * Gives the location providers a shared permission step. Each of the three entry points here asks
 * PermissionHelper.helper to request permission for the stored context and then logs at error
 * level. None of them fetches a location or uses its listener, priority or interval arguments.
 * HuaweiLocationProvider calls each of them through super before doing its own work.
 */
package app.location

import android.content.Context
import android.util.Log
import listener.LocationCallback2
import common.LocationPriority
import common.PermissionHelper

abstract class BaseLocationProvider constructor(val context: Context) : PlatformLocationProvider {
    override fun checkPermission() {
        PermissionHelper.helper.requestPermission(context)
        Log.e("LocationKit","Location Permission provided")
    }

    override fun requestLocationUpdates(locationListener: LocationCallback2, locationPriority: LocationPriority?, interval: Long?) {
        PermissionHelper.helper.requestPermission(context)
        Log.e("LocationKit","Location Permission provided")
    }

    override fun requestLastLocation(locationListener: LocationCallback2) {
        PermissionHelper.helper.requestPermission(context)
        Log.e("LocationKit","Location Permission provided")
    }
}
