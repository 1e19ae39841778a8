package app.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import common.LocationPriority;
import common.Masjid;
import listener.LocationCallback2;

/**
 * The location provider of the screens and services: hands on to the provider that
 * LocationProviderFactory picks for the device's mobile services.
 */
public class LocationProvider {
    private final PlatformLocationProvider provider;

    public LocationProvider(Context context) {
        Masjid services = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                ? Masjid.GOOGLE_SERVICES : Masjid.HUAWEI_SERVICES;
        provider = LocationProviderFactory.Companion.create(context, services);
    }

    /** The last known location (null when none is known). */
    public void requestLastLocation(LocationCallback2 callback) {
        provider.requestLastLocation(callback);
    }

    /** Updates with the provider's default priority and interval. */
    public void requestLocationUpdates(LocationCallback2 callback) {
        provider.requestLocationUpdates(callback, null, null);
    }

    public void requestLocationUpdates(LocationCallback2 callback, LocationPriority priority, long interval) {
        provider.requestLocationUpdates(callback, priority, interval);
    }

    /** Ends the running updates (the providers remove them in checkPermission). */
    public void stopUpdates() {
        provider.checkPermission();
    }
}
