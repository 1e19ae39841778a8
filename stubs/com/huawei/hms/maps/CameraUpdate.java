// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.CameraUpdate: a change of the camera, applied by HuaweiMap.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current);
}
