// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi: geofences are
// watched with the framework's LocationManager; each transition is sent through the caller's
// PendingIntent, with the extras that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface GeofencingApi {
    PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent);

    PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent);

    /** The geofences of each PendingIntent, with the last inside/outside state of each. */
    final class LocationManagerGeofencing implements GeofencingApi {
        static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
        static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";
        static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";

        private static final class Watch {
            final List<Geofence> geofences;
            final Map<String, Boolean> inside = new HashMap<>();
            final int initialTrigger;
            LocationListener listener;

            Watch(List<Geofence> geofences, int initialTrigger) {
                this.geofences = geofences;
                this.initialTrigger = initialTrigger;
            }
        }

        private final Map<PendingIntent, Watch> watches = new HashMap<>();

        @SuppressLint("MissingPermission")
        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
            final Context context = client.getContext();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Replaces every geofence added earlier with this PendingIntent, where Play services
            // keeps them and replaces only those with the same request id.
            removeGeofences(client, pendingIntent);
            final Watch watch = new Watch(request.getGeofences(), request.getInitialTrigger());
            watch.listener = location -> onLocation(context, pendingIntent, watch, location);
            try {
                // Watches GPS fixes only, taking every fix on the main looper, with no limit on
                // the number of geofences.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, watch.listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                return new PendingResult<>(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
            }
            watches.put(pendingIntent, watch);
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
            Watch watch = watches.remove(pendingIntent);
            if (watch != null) {
                LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
                manager.removeUpdates(watch.listener);
            }
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        private static void onLocation(Context context, PendingIntent pendingIntent, Watch watch, Location location) {
            Map<Integer, ArrayList<String>> byTransition = new HashMap<>();
            for (Geofence g : watch.geofences) {
                float[] distance = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance);
                boolean nowInside = distance[0] <= g.radius;
                Boolean before = watch.inside.put(g.getRequestId(), nowInside);
                int transition;
                // On the first fix only an enter is sent, and only when inside with the enter
                // trigger set; exit and dwell initial triggers, and dwell transitions at all, are
                // never reported here.
                if (before == null) {
                    transition = nowInside && (watch.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                            ? Geofence.GEOFENCE_TRANSITION_ENTER : 0;
                } else if (before != nowInside) {
                    transition = nowInside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                } else {
                    transition = 0;
                }
                if (transition != 0 && (g.transitionTypes & transition) != 0) {
                    byTransition.computeIfAbsent(transition, k -> new ArrayList<>()).add(g.getRequestId());
                }
            }
            for (Map.Entry<Integer, ArrayList<String>> e : byTransition.entrySet()) {
                Intent fillIn = new Intent();
                fillIn.putExtra(EXTRA_TRANSITION, e.getKey());
                fillIn.putStringArrayListExtra(EXTRA_GEOFENCE_IDS, e.getValue());
                fillIn.putExtra(EXTRA_LOCATION, location);
                try {
                    pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException ignored) {
                }
            }
        }
    }
}
