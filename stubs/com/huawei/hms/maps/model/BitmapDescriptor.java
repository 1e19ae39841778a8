// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.model.BitmapDescriptor: names the drawable of a marker icon.
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
