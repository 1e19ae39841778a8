package com.draverio.ezanvakti.util.geofence;

/**
 * Holds one profile. The fields mirror the settings keys profile<id>name, lat, lon, radius and
 * isactive written when a profile is added.
 */
public class GeofenceProfile {
    public int id;
    /**
     * Same value the add screen stores, in meters, 100..1000 from its seek bar.
     */
    public int radius;
    public String name;
    public double latitude;
    public double longitude;
    public boolean isActive;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setActive(boolean z) {
        this.isActive = z;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setLatitude(double d) {
        this.latitude = d;
    }

    public void setLongitude(double d) {
        this.longitude = d;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setRadius(int i) {
        this.radius = i;
    }
}
