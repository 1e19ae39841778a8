// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.UiSettings: keeps the gesture and control switches.
package com.huawei.hms.maps;

public class UiSettings {
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean myLocationButton = true;
    private boolean zoomControls;
    private boolean compass = true;
    private boolean mapToolbar = true;

    /**
     * Setters only store the flag; nothing in this stub reads it back.
     */
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
