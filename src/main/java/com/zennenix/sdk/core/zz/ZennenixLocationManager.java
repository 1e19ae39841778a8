package com.zennenix.sdk.core.zz;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.zennenix.sdk.core.service.models.Location;

/**
 * The device's location state as the SDK reports it, and where location updates go.
 */
public final class ZennenixLocationManager {

    private final Context context;
    private final ZennenixApiManager apiManager;

    public ZennenixLocationManager(Context context, ZennenixApiManager apiManager) {
        this.context = context;
        this.apiManager = apiManager;
    }

    /** The location permission: 2 fine, 1 coarse only, 0 none. */
    public int getLocationMode() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 2;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    /** Whether the device's location service is on; null when it cannot be told. */
    public Boolean getLocationFlag() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager == null ? null : manager.isLocationEnabled();
    }

    public void handleLocation(Location location) {
        apiManager.sendLocationUpdate(location);
    }
}
