// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.model.Circle: a circle kept by its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private LatLng center;
    private double radius;
    /**
     * Fill color is kept but never read or drawn, unlike the SDK, which fills the circle.
     */
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }

    public void remove() {
        map.removeShape(this);
    }
}
