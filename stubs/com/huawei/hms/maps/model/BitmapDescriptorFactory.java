// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.model.BitmapDescriptorFactory.
package com.huawei.hms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
