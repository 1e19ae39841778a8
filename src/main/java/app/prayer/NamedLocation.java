package app.prayer;

import android.location.Location;

/**
 * A named place (the Kaaba on the qibla map) with its coordinates and an optional address.
 */
public class NamedLocation {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final String address;

    public NamedLocation(String name, double latitude, double longitude, String address) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public Location toLocation() {
        Location location = new Location(name);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
