// Stand-in for the Huawei HMS Map Kit's com.huawei.hms.maps.HuaweiMap: a map without tiles that keeps the markers, lines, circles,
// camera and settings it is given, and calls its listeners as the camera moves.
package com.huawei.hms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class HuaweiMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }

    private static final float MAX_ZOOM = 21f;

    private final Context context;
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private boolean indoorEnabled;
    private boolean myLocationEnabled;
    private float minZoom = 2f;
    private InfoWindowAdapter infoWindowAdapter;
    /**
     * The click, long-click, marker, info-window and my-location-button listeners are only stored;
     * nothing in this stub calls them, unlike HMS, which calls them on user taps.
     */
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private LocationListener myLocationListener;

    public HuaweiMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    /** Called by the shapes when they are removed. */
    public void removeShape(Object shape) {
        markers.remove(shape);
        polylines.remove(shape);
        circles.remove(shape);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves at once: the same camera change as an animation of no length. */
    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored: the camera jumps at once and onFinish and onCameraIdle run before
     * this returns, unlike HMS, which animates over the duration and reports afterwards.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        CameraPosition next = update.apply(cameraPosition);
        float zoom = Math.max(minZoom, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (callback != null) {
            callback.onFinish();
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * Only stored; this tile-less stub draws nothing different for any map type.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Returns true for any non-null style without reading it, unlike HMS, which reports whether
     * the style could be applied.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.mapStyle = style;
        return style != null;
    }

    public void setIndoorEnabled(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The visible region follows the camera: at zoom z one 256 px tile spans 360 / 2^z degrees. */
    public Projection getProjection() {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 1920;
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, cameraPosition.zoom));
        double halfLon = Math.min(180, width / 2.0 * degreesPerPixel);
        double halfLat = Math.min(85, height / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(cameraPosition.target.latitude)));
        LatLng target = cameraPosition.target;
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(Math.max(-85, target.latitude - halfLat), target.longitude - halfLon),
                new LatLng(Math.min(85, target.latitude + halfLat), target.longitude + halfLon));
        return new Projection(new VisibleRegion(bounds));
    }

    @SuppressLint("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (myLocationListener != null) {
            manager.removeUpdates(myLocationListener);
            myLocationListener = null;
        }
        if (enabled) {
            myLocationListener = location -> {
                if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
            };
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myLocationListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                myLocationListener = null;
            }
        }
    }

    /** The last fix of the framework's LocationManager while the my-location layer is on. */
    @SuppressLint("MissingPermission")
    public Location getMyLocation() {
        if (!myLocationEnabled) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.myLocationButtonClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.cameraMoveStartedListener = listener;
    }

    /**
     * Stored only; this stub never shows an info window, so the adapter is never asked for a view.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }
}
