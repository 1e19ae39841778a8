// Stand-in for the Huawei HMS Location Kit's com.huawei.hms.location.LocationServices.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
    public static GeofenceService getGeofenceService(Context context) {
        return new GeofenceService(context);
    }
}
