// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.UiSettings: keeps the gesture and control switches.
package com.google.android.gms.maps;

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
     * Only four gesture setters exist and no switch changes anything, unlike the SDK, which has
     * getters and control setters too.
     */
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
