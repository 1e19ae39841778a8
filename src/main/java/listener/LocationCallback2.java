package listener;

import android.location.Location;

/**
 * Receives a fix from app.location.LocationProvider; the location may be null when none is known.
 */
public interface LocationCallback2 {
    void onLocation(Location location);
}
