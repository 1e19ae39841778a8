// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.model.BitmapDescriptor: names the drawable of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
