// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.Projection: the region the camera shows.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.VisibleRegion;

public class Projection {
    private final VisibleRegion visibleRegion;

    public Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
