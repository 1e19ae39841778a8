// Stand-in for the Google Maps SDK (Play services)'s com.google.android.gms.maps.model.Polyline: a line kept by its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private List<LatLng> points;
    private float width;
    private int color;
    private final boolean geodesic;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        // Geodesic is kept but unused: segments draw straight, whereas the SDK draws great-circle
        // arcs.
        this.geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public void remove() {
        map.removeShape(this);
    }
}
