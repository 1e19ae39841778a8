// Stand-in for the Huawei HMS Location Kit's com.huawei.hms.location.GeofenceService: geofences are
// watched with the framework's LocationManager; each conversion is sent through the caller's
// PendingIntent, with the extras that GeofenceData.getDataFromIntent reads.
package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceService {
    static final String EXTRA_CONVERSION = "com.huawei.hms.location.geofence.conversion";
    static final String EXTRA_GEOFENCE_IDS = "com.huawei.hms.location.geofence.list";
    static final String EXTRA_LOCATION = "com.huawei.hms.location.geofence.location";

    private static final class Watch {
        final GeofenceRequest request;
        final Map<String, Boolean> inside = new HashMap<>();
        LocationListener listener;

        Watch(GeofenceRequest request) {
            this.request = request;
        }
    }

    private static final Map<PendingIntent, Watch> WATCHES = new HashMap<>();
    private final Context context;

    GeofenceService(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void createGeofenceList(GeofenceRequest request, PendingIntent pendingIntent) {
        deleteGeofenceList(pendingIntent);
        final Watch watch = new Watch(request);
        watch.listener = location -> onLocation(pendingIntent, watch, location);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only GPS fixes about every 10 s drive the checks here, and a refused request is
            // dropped without any sign, whereas HMS returns a Task that fails.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, watch.listener, Looper.getMainLooper());
            WATCHES.put(pendingIntent, watch);
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
    }

    public void deleteGeofenceList(PendingIntent pendingIntent) {
        Watch watch = WATCHES.remove(pendingIntent);
        if (watch != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(watch.listener);
        }
    }

    private void onLocation(PendingIntent pendingIntent, Watch watch, Location location) {
        Map<Integer, ArrayList<String>> byConversion = new HashMap<>();
        for (Geofence g : watch.request.geofences) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), g.latitude, g.longitude, distance);
            boolean nowInside = distance[0] <= g.radius;
            Boolean before = watch.inside.put(g.getUniqueId(), nowInside);
            int conversion;
            if (before == null) {
                // Of the init flags only ENTER is honoured and dwell is never computed, so EXIT or
                // DWELL init flags and dwell conversions give no intent in this stub, unlike HMS,
                // which reports them.
                conversion = nowInside && (watch.request.initConversions & GeofenceRequest.ENTER_INIT_CONVERSION) != 0
                        ? Geofence.ENTER_GEOFENCE_CONVERSION : 0;
            } else if (before != nowInside) {
                conversion = nowInside ? Geofence.ENTER_GEOFENCE_CONVERSION : Geofence.EXIT_GEOFENCE_CONVERSION;
            } else {
                conversion = 0;
            }
            if (conversion != 0 && (g.conversions & conversion) != 0) {
                byConversion.computeIfAbsent(conversion, k -> new ArrayList<>()).add(g.getUniqueId());
            }
        }
        for (Map.Entry<Integer, ArrayList<String>> e : byConversion.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(EXTRA_CONVERSION, e.getKey());
            fillIn.putStringArrayListExtra(EXTRA_GEOFENCE_IDS, e.getValue());
            fillIn.putExtra(EXTRA_LOCATION, location);
            try {
                pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }
}
