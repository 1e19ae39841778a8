package app.location

import listener.LocationCallback2
import common.LocationPriority

interface PlatformLocationProvider {

    fun checkPermission()

    /**
     * Null priority or interval means the implementation picks its own default.
     */
    fun requestLocationUpdates(
        locationListener: LocationCallback2,
        locationPriority: LocationPriority?,
        interval: Long?
    )

    fun requestLastLocation(
        locationListener: LocationCallback2
    )

}
