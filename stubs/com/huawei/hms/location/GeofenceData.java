// Stand-in for the Huawei HMS Location Kit's com.huawei.hms.location.GeofenceData: reads the
// conversion that GeofenceService sent.
package com.huawei.hms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofenceData {
    private final int conversion;
    private final List<Geofence> convertingGeofences;
    private final Location convertingLocation;

    private GeofenceData(int conversion, List<Geofence> convertingGeofences, Location convertingLocation) {
        this.conversion = conversion;
        this.convertingGeofences = convertingGeofences;
        this.convertingLocation = convertingLocation;
    }

    public static GeofenceData getDataFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(GeofenceService.EXTRA_CONVERSION)) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        ArrayList<String> ids = intent.getStringArrayListExtra(GeofenceService.EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (String id : ids) {
                geofences.add(new Geofence.Builder().setUniqueId(id).build());
            }
        }
        return new GeofenceData(intent.getIntExtra(GeofenceService.EXTRA_CONVERSION, -1), geofences,
                intent.getParcelableExtra(GeofenceService.EXTRA_LOCATION));
    }

    /**
     * Always 0 in this stub, unlike HMS, where it carries the error the location service reported.
     */
    public int getErrorCode() {
        return 0;
    }

    public int getConversion() {
        return conversion;
    }

    public List<Geofence> getConvertingGeofenceList() {
        return convertingGeofences;
    }

    public Location getConvertingLocation() {
        return convertingLocation;
    }
}
