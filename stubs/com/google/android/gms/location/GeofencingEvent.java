// Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent: reads the
// transition that GeofencingApi sent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    private final int transition;
    private final List<Geofence> triggeringGeofences;
    private final Location triggeringLocation;

    private GeofencingEvent(int transition, List<Geofence> triggeringGeofences, Location triggeringLocation) {
        this.transition = transition;
        this.triggeringGeofences = triggeringGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(GeofencingApi.LocationManagerGeofencing.EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        ArrayList<String> ids = intent.getStringArrayListExtra(GeofencingApi.LocationManagerGeofencing.EXTRA_GEOFENCE_IDS);
        if (ids != null) {
            for (String id : ids) {
                // Triggering geofences carry only their request id here.
                geofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
        return new GeofencingEvent(intent.getIntExtra(GeofencingApi.LocationManagerGeofencing.EXTRA_TRANSITION, -1), geofences,
                intent.getParcelableExtra(GeofencingApi.LocationManagerGeofencing.EXTRA_LOCATION));
    }

    /**
     * Never reports an error here, unlike Play services, which sends one such as
     * GEOFENCE_NOT_AVAILABLE when location goes off.
     */
    public boolean hasError() {
        return false;
    }

    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
