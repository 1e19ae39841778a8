// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.model.VisibleRegion.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
