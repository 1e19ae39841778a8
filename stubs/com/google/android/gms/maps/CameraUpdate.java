// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.CameraUpdate: a change of the camera, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current);
}
