/*
 * Plain holder for one geofence profile. It keeps an integer id, a display name, a center as
 * latitude and longitude, a radius and an active flag. All fields are public and have setters, but
 * only id and name have getters.
 */
package com.draverio.ezanvakti.util.geofence;

public class GeofenceProfile {
    public int id;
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

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
