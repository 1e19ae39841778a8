/*
 * Location source over the framework LocationManager. requestLocationUpdates maps the priority to
 * a provider and registers one listener, checkPermission removes it again, and requestLastLocation
 * picks the newest last-known fix across the enabled providers. The listener field is the shared
 * state: while it is set, further update requests return without subscribing, so a new priority or
 * interval takes effect only after checkPermission has cleared it. Both kinds of result reach the
 * callback on the main thread.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import listener.LocationCallback2
import common.LocationPriority

/**
 * The provider for devices without Google services: the framework's LocationManager.
 */
class OtherLocationProvider(context: Context) : BaseLocationProvider(context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Non-null only while an update subscription is registered with the location manager.
     */
    private var locationListener: LocationListener? = null

    /**
     * Besides requesting permission, this cancels any running update subscription.
     */
    override fun checkPermission() {
        super.checkPermission()
        locationListener?.let {
            locationManager.removeUpdates(it)
            locationListener = null
            Log.i("LocationKit", "Location Manager Remove Location..")
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates(locationListener: LocationCallback2, locationPriority: LocationPriority?, interval: Long?) {
        super.requestLocationUpdates(locationListener, locationPriority, interval)
        if (this.locationListener != null) {
            Log.i("LocationKit", "Location Manager Request Location Updated..")
            return
        }
        // PRIORITY_LOW_POWER, for example, picks the network provider, while null or any priority
        // not listed falls through to GPS.
        val provider = when (locationPriority) {
            LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY, LocationPriority.PRIORITY_LOW_POWER -> LocationManager.NETWORK_PROVIDER
            LocationPriority.PRIORITY_NO_POWER -> LocationManager.PASSIVE_PROVIDER
            else -> LocationManager.GPS_PROVIDER
        }
        val listener = LocationListener { location -> locationListener.onLocation(location) }
        try {
            // Without an interval the minimum time between updates is 100000 ms, and an update
            // also needs a move of at least 500 m.
            locationManager.requestLocationUpdates(provider, interval ?: 100000, 500.0f, listener, Looper.getMainLooper())
            // Stored only after registration succeeds, so a failed request leaves the field null
            // and the next call tries again.
            this.locationListener = listener
        } catch (e: RuntimeException) {
            Log.i("LocationKit", "Location Manager Request Location Updated..${e.message}")
        }
    }

    @SuppressLint("MissingPermission")
    override fun requestLastLocation(locationListener: LocationCallback2) {
        super.requestLastLocation(locationListener)
        var best: Location? = null
        try {
            for (provider in locationManager.getProviders(true)) {
                val location = locationManager.getLastKnownLocation(provider) ?: continue
                // Keeps the fix with the largest time: a fix at time 2000 replaces one at 1000.
                // Providers with no fix are skipped, and if none has one, best stays null.
                if (best == null || location.time > best.time) best = location
            }
        } catch (e: SecurityException) {
            Log.i("LocationKit", "Location Manager Last Know Location is fail Cause : ${e.message}")
            // On a SecurityException the callback still runs, with null.
            Handler(Looper.getMainLooper()).post { locationListener.onLocation(null) }
            return
        }
        // Delivered later on the main thread, as the fused providers' last-location tasks do.
        Handler(Looper.getMainLooper()).post { locationListener.onLocation(best) }
    }
}
