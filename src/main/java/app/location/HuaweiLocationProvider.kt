/*
 * Wraps the Google Play services fused location client behind the PlatformLocationProvider calls.
 * requestLocationUpdates builds a LocationRequest and registers at most one callback, which it
 * keeps in locationCallback. checkPermission unregisters that callback and clears the field once
 * removal succeeds, so a later request can register again. requestLastLocation reads the cached
 * last location once and forwards it to the listener, or forwards null on failure. Every entry
 * point first runs the base permission request.
 */
package app.location

import android.content.Context
import android.location.Location
import android.os.Looper
import android.util.Log
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import listener.LocationCallback2
import common.LocationPriority

class HuaweiLocationProvider(context: Context) : BaseLocationProvider(context) {

    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Non-null while an update registration is held; this guards against registering twice.
     */
    private var locationCallback: com.google.android.gms.location.LocationCallback? = null

    override fun checkPermission() {
        super.checkPermission()
        // When nothing is registered, the elvis run block returns from checkPermission, so task is
        // only ever a removal task.
        val task = locationCallback?.let {
            locationClient.removeLocationUpdates(it)
        } ?: run {
            Log.i("LocationKit", "Have not any location listener.")
            return
        }
        task.addOnSuccessListener {
            // Cleared only after removal succeeds. If removal fails, the field keeps the callback
            // and later update requests stay no-ops.
            locationCallback = null
            Log.i("LocationKit", "Huawei Service Remove Location..")
        }.addOnFailureListener { e ->
            Log.i("LocationKit", "Huawei Service Remove Location Fail Cause : ${e.message}")
        }
    }

    /**
     * 每interval時間內，請求一次
     */
    override fun requestLocationUpdates(locationListener: LocationCallback2, locationPriority: LocationPriority?, interval: Long?) {
        super.requestLocationUpdates(locationListener, locationPriority, interval)
        // A null or unmatched priority falls back to high accuracy; for example, null maps to
        // PRIORITY_HIGH_ACCURACY.
        val priority = when(locationPriority) {
            LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            LocationPriority.PRIORITY_HIGH_ACCURACY -> LocationRequest.PRIORITY_HIGH_ACCURACY
            LocationPriority.PRIORITY_LOW_POWER -> LocationRequest.PRIORITY_LOW_POWER
            LocationPriority.PRIORITY_NO_POWER -> LocationRequest.PRIORITY_NO_POWER
            else -> LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        // When interval is null it defaults to 100000 ms (100 s). Updates also need 500 m of
        // movement and wait for an accurate fix.
        val locationRequest = LocationRequest.Builder(priority, interval ?: 100000)
                .setMinUpdateDistanceMeters(500.0f)
                .setGranularity(0)
                .setWaitForAccurateLocation(true)
                .build()
        // A second call while a callback is held only logs, so the new listener and request are
        // ignored.
        if (locationCallback == null) {
            LocationUpdateCallback(locationListener).also {
                locationCallback = it
            }.let {
                // Location results are delivered on the main looper.
                locationClient.requestLocationUpdates(locationRequest, it, Looper.getMainLooper()).addOnSuccessListener {
                    UpdateLogger.logUpdate(it)
                }.addOnFailureListener { e ->
                    if (locationCallback === it) {
                        // Clears the field only if it still holds this callback, so a failed
                        // registration lets the next request try again.
                        locationCallback = null
                    }
                    Log.i("LocationKit", "Huawei Request Location Updated..${e.message}")
                }
            }
        } else {
            Log.i("LocationKit", "Huawei Request Location Updated..")
        }
    }

    /**
     * 僅取得最後已知的定位
     */
    override fun requestLastLocation(locationListener: LocationCallback2) {
        super.requestLastLocation(locationListener)
        // Listener and failure logging are attached to the last-location task. On failure the
        // listener gets null.
        val lastLocation = locationClient.lastLocation
        val lastLocationListener = LastLocationListener(locationListener)
        lastLocation.addOnSuccessListener { location ->
            lastLocationListener(location)
        }.addOnFailureListener { error ->
            Log.i("LocationKit", "Huawei Services Last Know Location is fail Cause : ${error.message}")
            lastLocationListener(null)
        }
    }

    /**
     * Success handler for the registration task; the Void result is ignored and only a log line is
     * written.
     */
    private object UpdateLogger {
        fun logUpdate(v: Void?) {
            Log.i("LocationKit", "Huawei Request Location Updated..")
        }
    }

    private class LocationUpdateCallback(private val locationListener: LocationCallback2) : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Forwards only the first location of each result batch; later entries in the batch
            // are not passed on.
            locationListener.onLocation(locationResult.locations[0])
        }
    }

    /**
     * A function object used as the task listener. It logs when the location is null but still
     * passes null on.
     */
    private class LastLocationListener(private val locationListener: LocationCallback2): (Location?) -> Unit {
        override fun invoke(location: Location?) {
            location ?: run {
                Log.i("LocationKit", "Huawei Service Get Last Known Location is NULL..")
            }
            locationListener.onLocation(location)
        }
    }
}
