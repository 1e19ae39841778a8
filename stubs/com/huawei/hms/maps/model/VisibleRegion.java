// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.model.VisibleRegion.
package com.huawei.hms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
