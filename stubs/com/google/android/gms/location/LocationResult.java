// Stand-in for Google Play services' com.google.android.gms.location.LocationResult.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * The result a location PendingIntent carries: the fix that the framework's LocationManager
     * put under LocationManager.KEY_LOCATION_CHANGED, or null when the intent has none.
     */
    public static LocationResult extractResult(android.content.Intent intent) {
        Location location = intent == null ? null : intent.getParcelableExtra(android.location.LocationManager.KEY_LOCATION_CHANGED);
        return location == null ? null : new LocationResult(java.util.Collections.singletonList(location));
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
