// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.model.Polyline: a line kept by its map.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.HuaweiMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final HuaweiMap map;
    private List<LatLng> points;
    private float width;
    private int color;
    private final boolean geodesic;

    public Polyline(HuaweiMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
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
