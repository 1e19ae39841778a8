/*
 * Shows a map that centres on the device location, lists and marks nearby entries fetched from
 * MosqueRepository, and has a qibla mode that draws a geodesic line to the Kaaba and turns the
 * camera with the rotation-vector sensor. onCreate picks either a Google Maps or a Huawei map
 * backend from the inherited flags adsAllowed and adsReady, and most methods then branch on
 * whichever of googleMap or huaweiMap is non-null. Locations from LocationProvider,
 * LocationManager or the Google my-location callback all land in curLocation and go through
 * routeMe. routeMe moves the camera, starts a background fetch whose result is posted to the hand
 * handler to fill the list and markers, and refreshes the compass arrow. The handler field runs
 * timed loops: one refreshes the arrow every second, another restyles the qibla line every 500 ms
 * by whether the camera bearing matches the Kaaba bearing. onResume starts the sensor and that
 * loop in qibla mode, and onPause stops messages, location updates and the sensor.
 */
package com.draverio.ezanvakti;

import androidx.core.app.ActivityCompat;
import ads.AdConsent;
import ads.BannerAd;
import compass.DisplayRotation;
import compass.OrientationCalculator;
import compass.RotationVector;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.location.LocationProvider;
import app.prayer.MosqueRepository;
import app.prayer.NamedLocation;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.SupportMapFragment;
import com.draverio.ezanvakti.util.models.Cami;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements SensorEventListener itself, so registerListener(this, ...) in onResume and
 * unregisterListener(this) in onPause refer to this activity; only TYPE_ROTATION_VECTOR events are
 * acted on.
 */
public class HaritaActivity extends BasePlusActivity implements SensorEventListener

{
    /**
     * Message codes for handler: ACTION_NAVIGATE draws pathPoints, ACTION_PATH repeats
     * updateCompass each second, and ACTION_COMPASS repeats the qibla alignment check every 500
     * ms.
     */
    private static final int ACTION_NAVIGATE = 1;

    private static final int ACTION_PATH     = 2;

    private static final int ACTION_COMPASS  = 3;

    /**
     * Message code for hand, posted by fetchMosques when a fetch succeeds; it shares the value 1
     * with ACTION_NAVIGATE, but the two go to different handlers and do not clash.
     */
    private static final int RELOAD_MAP = 1;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_REQUEST_RESULT = 2;

    /**
     * Qibla line on the Google map; routeMe draws a line only while both this and huaweiQiblaLine
     * are null, and ACTION_COMPASS recolours it.
     */
    public Polyline                qiblaLine;
    public com.huawei.hms.maps.model.Polyline       huaweiQiblaLine;
    public PrayerTimesManager      prayerTimes;
    public ImageView               arrowView;
    /**
     * Set by either camera-move-started callback and cleared once a new search area is applied;
     * the idle callbacks only act while it is true.
     */
    public boolean                 moved;
    /**
     * Centre of the last searched or stopped-at area; the idle callbacks measure the camera
     * target's distance from it in metres against 1000.
     */
    public Location                oldLocation;
    public LocationManager         lm;
    /**
     * Last bearing sent to the camera by rotateCamera.
     */
    public float                   cameraBearing;
    /**
     * Latest device location; every location source writes it and then calls routeMe.
     */
    public Location                curLocation;
    /**
     * Set by listNearbyCamis together with zoom and read by fetchMosques on the worker thread to
     * size the search radius.
     */
    public int                     maxZoom;
    public int                     zoom;
    /**
     * Only filled in onMapReady2; until then its width and density are zero, so list heights
     * computed from it come out as zero.
     */
    public DisplayMetrics          dm2;
    public GoogleMap               googleMap;
    public HuaweiMap               huaweiMap;
    public Polyline                pathLine;
    public com.huawei.hms.maps.model.Polyline       huaweiPathLine;
    public Date                    vakit;
    public BannerAd                adView;
    /**
     * Raw list read by ACTION_NAVIGATE; its items must be the LatLng type of the active map
     * backend, or the cast there throws.
     */
    public ArrayList               pathPoints;
    public RelativeLayout          mapLayout;
    public ListView                mosqueList;
    public LinearLayout            listarea;
    public Button                  update;
    public Button                  mapType;
    public Button                  kaabe;
    public Button                  baslik;
    public Button                  centerHint;
    /**
     * Rebuilt by addMarkers in the same order as mosques, so list position i and markers.get(i)
     * refer to the same entry.
     */
    public ArrayList<Marker>       markers;
    public ArrayList<com.huawei.hms.maps.model.Marker> huaweiMarkers;
    /**
     * Dialog from showLocationDialog, kept so onProviderEnabled can close it when location is
     * turned on.
     */
    public AlertDialog             locPermAlert;
    public Marker                  me;
    public com.huawei.hms.maps.model.Marker huaweiUserMarker;
    public LinearLayout            infopanel;
    public DisplayMetrics          dm;
    /**
     * Magnetic declination in degrees at curLocation, refreshed by updateCompass and added to the
     * sensor azimuth in rotateCamera; it stays 0 until updateCompass has had a location.
     */
    public float                   declination;
    /**
     * Bearing in degrees from curLocation to the Kaaba as returned by Location.bearingTo, so it
     * lies between -180 and 180; ACTION_COMPASS compares it with the camera bearing, which runs
     * from 0 to 360.
     */
    public float                   bearing;
    /**
     * Status bar colour saved in onCreate, restored when the qibla highlight ends.
     */
    public int                     barColor;
    public SensorManager           sm;

    /**
     * Fixed target for every bearing, arrow and qibla line in this screen.
     */
    public final NamedLocation     kaaba           = new NamedLocation("kabe", 21.422508, 39.826138, null);
    public ArrayList<Cami>         mosques         = new ArrayList<>();
    /**
     * Read from the ismetric preference; passed to the repository and used to choose the distance
     * label in MosqueAdapter.
     */
    public boolean                 metricUnits     = true;
    public boolean                 alternateIcons  = false;
    /**
     * Whether the list area is open; set when results arrive and flipped by onListToggleClick.
     */
    public boolean                 expanded        = false;
    public boolean                 listEnabled     = true;
    public boolean                 satellite       = false;
    /**
     * Qibla mode, set from the boolean extra kabe in onCreate and flipped by onTrailClick; in this
     * mode routeMe skips fetching and draws the line instead.
     */
    public boolean                 qibla           = false;
    /**
     * Toggle that lets ACTION_COMPASS restyle only on a change: while true, the next check that
     * finds the camera on the bearing switches to the matched look and sets it false; while false,
     * the next check that finds it off switches back and sets it true.
     */
    public boolean                 aligned         = true;
    public Cami                    selectedCami    = null;
    public double                  azimuth         = 0.0;
    /**
     * Time in ms of the last sensor-driven camera turn; onResume sets it 3000 ms ahead to hold
     * turns back after resuming.
     */
    public long                    lastSensorEvent = 0;
    public boolean                 changed         = false;
    public boolean                 rotateRequested = false;
    public boolean                 requestActive   = false;

    /**
     * Runs on the main thread and drives three message loops; every message is dropped once the
     * activity is finishing.
     */
    public final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (isFinishing()) {
                return;
            }
            switch (msg.what)
            {
                // Replaces the previous route line with one through pathPoints in list order;
                // removing first keeps a single route on the map.
                case ACTION_NAVIGATE:

                    if (googleMap != null)
                    {
                        if (pathLine != null)
                            pathLine.remove();

                        PolylineOptions rectOptions = new PolylineOptions().width(10).color(Color.BLUE);

                        for (int i = 0; i < pathPoints.size(); i++)
                            rectOptions.add((LatLng) pathPoints.get(i));

                        pathLine = googleMap.addPolyline(rectOptions);
                    }
                    else if (huaweiMap != null)
                    {
                        if (huaweiPathLine != null)
                            huaweiPathLine.remove();

                        com.huawei.hms.maps.model.PolylineOptions rectOptions = new com.huawei.hms.maps.model.PolylineOptions().width(10).color(Color.BLUE);

                        for (int i = 0; i < pathPoints.size(); i++)
                            rectOptions.add((com.huawei.hms.maps.model.LatLng) pathPoints.get(i));

                        huaweiPathLine = huaweiMap.addPolyline(rectOptions);
                    }
                    break;
                // Refreshes the arrow and re-posts itself, giving an update about once a second
                // until removeMessages stops it in onPause or a marker click; addMarkers restarts
                // it.
                case ACTION_PATH:
                    updateCompass();
                    handler.sendEmptyMessageDelayed(ACTION_PATH, 1000);
                    break;
                case ACTION_COMPASS:
                    if (googleMap != null)
                    {
                        // Returning here without re-posting ends the loop once qibla mode is off
                        // or no line exists; routeMe, onResume and onTrailClick start it again.
                        if (!qibla || qiblaLine == null)
                            return;

                        // the camera counts as facing the qibla within 3 degrees
                        boolean rem = false;
                        // Example: bearing -170 with camera bearing 189 gives abs(-359) % 360 =
                        // 359, which is 357 or more and counts as facing; bearing 135 with camera
                        // 137 gives 2, which also counts.
                        float diff = Math.abs(bearing - googleMap.getCameraPosition().bearing) % 360.0f;
                        if (diff <= 3.0f || diff >= 357.0f)
                            rem = true;

                        // Because of the aligned flag the colour and icon calls happen once per
                        // change instead of every 500 ms.
                        if (curLocation != null && rem && aligned)
                        {
                            qiblaLine.setColor(Color.parseColor("#46a845"));
                            aligned = false;
                            if (me != null)
                                me.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mor));
                        }
                        else if ((!rem && !aligned) || qiblaLine == null)
                        {
                            qiblaLine.setColor(Color.parseColor("#498bf6"));
                            aligned = true;
                            if (me != null)
                                me.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mavi));
                        }
                    }
                    else if (huaweiMap != null)
                    {
                        if (!qibla || huaweiQiblaLine == null)
                            return;

                        boolean rem = false;
                        float diff = Math.abs(bearing - huaweiMap.getCameraPosition().bearing) % 360.0f;
                        if (diff <= 3.0f || diff >= 357.0f)
                            rem = true;

                        if (curLocation != null && rem && aligned)
                        {
                            huaweiQiblaLine.setColor(Color.parseColor("#46a845"));
                            aligned = false;
                            // Only the Huawei branch also recolours the status bar; barColor
                            // brings the saved colour back.
                            getWindow().setStatusBarColor(Color.parseColor("#46a845"));
                            if (huaweiUserMarker != null)
                                huaweiUserMarker.setIcon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.mor));
                        }
                        else if ((!rem && !aligned) || huaweiQiblaLine == null)
                        {
                            huaweiQiblaLine.setColor(Color.parseColor("#498bf6"));
                            aligned = true;
                            getWindow().setStatusBarColor(barColor);
                            if (huaweiUserMarker != null)
                                huaweiUserMarker.setIcon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.mavi));
                        }
                    }

                    // Removing pending copies before posting collapses chains started from several
                    // places into a single 500 ms loop.
                    handler.removeMessages(ACTION_COMPASS);
                    handler.sendEmptyMessageDelayed(ACTION_COMPASS, 500);
                    break;
            }
        }
    };

    /**
     * Receives updates from both providers registered in startNetworkLocationUpdates and from the
     * GPS request in showLocationDialog.
     */
    public final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            // Once the user turns location on, permission handling and tracking restart and the
            // settings dialog is closed; a failing dismiss, such as on a window already gone, is
            // ignored.
            if (NetworkUtil.isLocationEnabled(HaritaActivity.this))
            {
                checkLocationPermission();
                if (locPermAlert != null)
                    try
                    {
                        locPermAlert.dismiss();
                    }
                    catch (Exception e)
                    {

                    }
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onLocationChanged(Location location)
        {
            curLocation = location;

            routeMe();

            // A location more accurate than 200 m removes this listener from every provider, so
            // later movement is not followed until tracking starts again.
            if (curLocation.hasAccuracy() && curLocation.getAccuracy() < 200)
                lm.removeUpdates(locationListener);
        }
    };

    public final Handler hand = new Handler()
    {
        // Counts map-not-ready retries over the activity's whole life; it is never reset, so
        // routeMe is retried at most 10 times in total, about 100 ms apart.
        public int counter = 0;

        @Override
        public void handleMessage(Message msg)
        {
            // retries until a map is ready
            if (msg.what == 66)
            {
                if (counter < 10)
                    routeMe();
                counter++;
            }

            // fetchMosques runs on a worker thread. This handler was created on the main thread,
            // so the list, the animation and the markers are all touched here. An empty result
            // shows nothing.
            // Clearing this lets listNearbyCamis start another fetch, because it refuses while
            // a request is in flight.
            if (msg.what == RELOAD_MAP)
                requestActive = false;

            // Opens the list area to 80% of the screen width in height, e.g. 864 px on a 1080 px
            // wide screen, binds a fresh adapter over mosques and redraws the markers.
            if (msg.what == RELOAD_MAP && mosques.size() > 0)
            {
                update.setBackgroundResource(R.drawable.ebmaps_down);
                HeightAnimation ax = new HeightAnimation(HaritaActivity.this.listarea, (int) (dm2.widthPixels * 0.8));
                ax.setDuration(600);
                ax.setInterpolator(new FastOutSlowInInterpolator());
                HaritaActivity.this.listarea.startAnimation(ax);
                expanded = true;
                HaritaActivity.this.mosqueList.setAdapter(new MosqueAdapter(HaritaActivity.this, 0, mosques));
                HaritaActivity.this.mosqueList.setOnItemClickListener(itemClickListener);
                addMarkers();
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // The row tag is set in MosqueAdapter.getView, while position indexes the marker
            // lists; both depend on the markers having been built in mosques order.
            selectedCami = (Cami) v.getTag();

            if (googleMap != null)
            {
                try
                {
                    // Info windows are hidden first so only the chosen marker shows one;
                    // exceptions from this block are swallowed.
                    for (int i = 0; i < markers.size(); i++)
                    {
                        markers.get(i).hideInfoWindow();
                    }
                    markers.get(position).showInfoWindow();
                }
                catch (Exception e)
                {

                }
                selectedCami.setLat(markers.get(position).getPosition().latitude);
                selectedCami.setLon(markers.get(position).getPosition().longitude);
            }
            else if (huaweiMap != null)
            {
                try
                {
                    for (int i = 0; i < huaweiMarkers.size(); i++)
                    {
                        huaweiMarkers.get(i).hideInfoWindow();
                    }
                    huaweiMarkers.get(position).showInfoWindow();
                }
                catch (Exception e)
                {

                }
                selectedCami.setLat(huaweiMarkers.get(position).getPosition().latitude);
                selectedCami.setLon(huaweiMarkers.get(position).getPosition().longitude);
            }
            // Opens any app that handles geo URIs with a query of the form lat,lon (name), e.g.
            // geo:0,0?q=41.0,29.0 (name).
            startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + selectedCami.getLat() + "," + selectedCami.getLon() + " (" + selectedCami.getIsim() + ")")));
        }
    };

    /**
     * The inherited flags choose the backend: adsAllowed gives the Google layout and MapFragment,
     * otherwise adsReady initialises the Huawei SDK and uses its layout and SupportMapFragment;
     * both map callbacks end in onMapReady2.
     */
    @Override
    public void onCreate(Bundle SavedInstanceState)
    {
        super.onCreate(SavedInstanceState);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (adsAllowed) {
            setContentView(R.layout.mapactivity);
        }
        else if (adsReady)
        {
            // The Huawei SDK is initialised before setContentView inflates the layout that holds
            // its map fragment.
            MapsInitializer.initialize(this);
            setContentView(R.layout.harita2);
        }

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getIntent().getBooleanExtra("kabe", false))
            qibla = true;

        // Preferences come from the application object; if that cast or access throws, the private
        // AYARLAR file is read instead.
        SharedPreferences sprPrefs = null;
        try {
            sprPrefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            e.printStackTrace();
            sprPrefs = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }

        // The banner is only created, attached and loaded when AdConsent allows ads; adView stays
        // null otherwise, which onPause, onResume and onDestroy check.
        if (AdConsent.canShowAds(this))
        {
            adView = new BannerAd(this, getString(R.string.harita_ad_unit_id), getString(R.string.min_prayer_placement_id), BannerAd.defaultSize());
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.mapadview);
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(adView.getView());
            }
            adView.load();
        }

        this.metricUnits = sprPrefs.getBoolean("ismetric", true);
        this.prayerTimes = new PrayerTimesManager(HaritaActivity.this);

        if (adsAllowed)
        {
            // getMapAsync delivers the map later on the main thread, so googleMap and huaweiMap
            // are still null for the rest of onCreate.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this::onGoogleMapReady);
        }
        else if (adsReady)
        {
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.harita2);
            mapFrag.getMapAsync(this::onHuaweiMapReady);
        }
        this.dm2 = new DisplayMetrics();
        this.mapLayout = (RelativeLayout) this.findViewById(R.id.mapview);
        this.mosqueList = (ListView) this.findViewById(R.id.camiList);
        this.listarea = (LinearLayout) this.findViewById(R.id.listarea);

        this.update = (Button) this.findViewById(R.id.ebtnup);
        if (this.update != null)
            this.update.setOnClickListener(this::onListToggleClick);

        // The map-type and qibla buttons are only bound for the Google layout, so on Huawei
        // mapType and kaabe stay null and later uses of kaabe are null-checked or wrapped in try.
        if (adsAllowed)
        {
            this.mapType = (Button) this.findViewById(R.id.ebmapKind);
            this.kaabe = (Button) this.findViewById(R.id.ebtnCev);

            this.mapType.setOnClickListener(this::onMapTypeClick);
            this.kaabe.setOnClickListener(this::onTrailClick);
        }

        barColor = getWindow().getStatusBarColor();

        infopanel = (LinearLayout) this.findViewById(R.id.ebTavsiye);

        if (infopanel != null)
            infopanel.setVisibility(View.GONE);
    }

    /**
     * Stores the Google map and continues in the shared setup.
     */
    public final void onGoogleMapReady(GoogleMap map)
    {
        googleMap = map;
        onMapReady2();
    }

    /**
     * Stores the Huawei map and continues in the shared setup.
     */
    public final void onHuaweiMapReady(HuaweiMap map)
    {
        Log.e("map", "ready");
        huaweiMap = map;
        onMapReady2();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_ROTATION_VECTOR:
                onCompassSensor(event);
                break;
        }
    }

    /**
     * Releases the banner and removes location updates before the base class tears down.
     */
    @Override
    public void onDestroy()
    {
        if (adView != null)
            releaseAds();

        if (lm != null)
            lm.removeUpdates(locationListener);

        super.onDestroy();
    }

    /**
     * Each cleanup step has its own try so one failure, such as lm still null when no location
     * request was made, does not skip the rest; messages on hand are not removed, so a running
     * fetch still delivers RELOAD_MAP.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (adView != null)
            adView.pause();

        try
        {
            handler.removeMessages(ACTION_NAVIGATE);
            handler.removeMessages(ACTION_PATH);
            handler.removeMessages(ACTION_COMPASS);
        }
        catch (Exception e) { }

        try
        {
            lm.removeUpdates(locationListener);
        }
        catch (Exception e) { }

        try
        {
            sm.unregisterListener(this);
        }
        catch (Exception e) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case LOCATION_REQUEST_RESULT:
                // Tracking starts only when exactly one result comes back granted, which matches
                // the single-permission request in checkLocationPermission.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startLocationTracking();
                else
                    try
                    {
                        Toast.makeText(HaritaActivity.this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) { e.printStackTrace(); }

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // vakit marks the resume time so the idle callbacks ignore camera stops during the first
        // second; lastSensorEvent set 3000 ms ahead makes the first sensor-driven turn wait about
        // 3.3 s.
        vakit = new Date();
        lastSensorEvent = new Date().getTime() + 3000;

        if (adView != null)
            adView.resume();

        // User markers are removed on every resume and only drawn again below in qibla mode with a
        // known location.
        if (me != null)
            me.remove();

        if (huaweiUserMarker != null)
            huaweiUserMarker.remove();

        // Qibla mode registers the rotation-vector sensor at game rate and starts the alignment
        // loop; aligned is false, so the first check that finds the camera off the bearing resets
        // the line and marker to their default look.
        if (qibla)
        {
            Sensor sen = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            sm.registerListener(this, sen, SensorManager.SENSOR_DELAY_GAME);
            aligned = false;
            handler.sendEmptyMessageDelayed(ACTION_COMPASS, 500);
            try
            {
                kaabe.setBackgroundResource(R.drawable.ebbuttonap);
            }
            catch (Exception e) { e.printStackTrace(); }

            if (arrowView != null)
                arrowView.setVisibility(View.INVISIBLE);

            if (curLocation != null)
            {
                try
                {
                    if (googleMap != null)
                    {
                        me = googleMap.addMarker(new MarkerOptions().position(new LatLng(curLocation.getLatitude(), curLocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.mavi)));
                    }
                    if (huaweiMap != null)
                        huaweiUserMarker = huaweiMap.addMarker((new com.huawei.hms.maps.model.MarkerOptions().position(new com.huawei.hms.maps.model.LatLng(curLocation.getLatitude(), curLocation.getLongitude())).icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.mavi))));

                    if (baslik != null)
                        baslik.setVisibility(View.GONE);
                }
                catch (Exception e)
                {

                }
            }
        }
        else
        {
            if (kaabe != null)
                kaabe.setBackgroundResource(R.drawable.ebbuttonpa);
        }
    }

    /**
     * Asks LocationProvider for a stored location, which arrives in onLocationResult, routes to
     * any location already held, then starts continuous updates; a SecurityException from missing
     * permission only shows a toast.
     */
    public final void startLocationTracking()
    {
        try
        {
            new LocationProvider(this).requestLastLocation(this::onLocationResult);

            if (curLocation != null)
                routeMe();

            startNetworkLocationUpdates();
        }
        catch (SecurityException e)
        {
            try
            {
                Toast.makeText(HaritaActivity.this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Restarts the one-second arrow loop and rebuilds markers in mosques order; the whole body is
     * in one try, so a failure partway leaves the markers added so far.
     */
    public final void addMarkers()
    {
        try
        {
            handler.removeMessages(ACTION_PATH);
            handler.sendEmptyMessageDelayed(ACTION_PATH, 100);
            if (mosques == null)
                return;

            if (googleMap != null)
            {
                // GoogleMap.clear removes every marker and polyline on the map, not only the
                // previous mosque markers.
                googleMap.clear();
                this.markers = new ArrayList<>();

                for (int i = 0; i < mosques.size(); i++)
                {
                    if (alternateIcons)
                    {
                        final Marker mosque = googleMap.addMarker(new MarkerOptions().position(new LatLng(mosques.get(i).getLat(), mosques.get(i).getLon())).title(mosques.get(i).getIsim()).snippet(mosques.get(i).getAdres()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ml)));
                        markers.add(i, mosque);
                    }
                    else
                    {
                        final Marker maps = googleMap.addMarker(new MarkerOptions().position(new LatLng(mosques.get(i).getLat(), mosques.get(i).getLon())).title(mosques.get(i).getIsim()).snippet(mosques.get(i).getAdres()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mm)));
                        markers.add(i, maps);
                    }
                }
            }
            else if (huaweiMap != null)
            {
                // On Huawei only the previous mosque markers are removed one by one, so the qibla
                // and route lines stay.
                if (this.huaweiMarkers != null)
                    for (com.huawei.hms.maps.model.Marker old : this.huaweiMarkers)
                        old.remove();
                this.huaweiMarkers = new ArrayList<>();

                for (int i = 0; i < mosques.size(); i++)
                {
                    if (alternateIcons)
                    {
                        final com.huawei.hms.maps.model.Marker mosque = huaweiMap.addMarker((new com.huawei.hms.maps.model.MarkerOptions().position(new com.huawei.hms.maps.model.LatLng(mosques.get(i).getLat(), mosques.get(i).getLon())).title(mosques.get(i).getIsim()).snippet(mosques.get(i).getAdres()).icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ml))));
                        huaweiMarkers.add(i, mosque);
                    }
                    else
                    {
                        final com.huawei.hms.maps.model.Marker maps = huaweiMap.addMarker((new com.huawei.hms.maps.model.MarkerOptions().position(new com.huawei.hms.maps.model.LatLng(mosques.get(i).getLat(), mosques.get(i).getLon())).title(mosques.get(i).getIsim()).snippet(mosques.get(i).getAdres()).icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.mm))));
                        huaweiMarkers.add(i, maps);
                    }
                }
            }
        }
        catch (Exception e) { }
    }

    /**
     * Shown when location is off. The GPS request every 900000 ms or 1000 m registers
     * locationListener, whose onProviderEnabled closes this dialog when the user turns location
     * on.
     */
    public void showLocationDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getString(R.string.ebwarning));
        alertDialog.setMessage(getString(R.string.eblocationfault));
        alertDialog.setPositiveButton(getString(R.string.ebyesact), (dialog, which) ->
        {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            dialog.dismiss();
        });

        alertDialog.setCancelable(true);

        try
        {
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // without any location permission the dialog is not shown either
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 900000, 1000, locationListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            locPermAlert = alertDialog.show();
        }
        catch (Exception e) { }
    }

    /**
     * Derives zoom and maxZoom for the search radius, clamping zoom to at least 10, then starts
     * fetchMosques on a new thread when there is a connection; exceptions are swallowed.
     */
    public final void listNearbyCamis(boolean updatemarkers, Location loc)
    {
        try
        {
            zoom = 10;
            if (googleMap != null)
            {
                if (googleMap.getCameraPosition().zoom < 10)
                    zoom = 10;
                else
                    zoom = (int) googleMap.getCameraPosition().zoom;
                maxZoom = (int) googleMap.getMaxZoomLevel();
            }
            else if (huaweiMap != null)
            {
                if (huaweiMap.getCameraPosition().zoom < 10)
                    zoom = 10;
                else
                    zoom = (int) huaweiMap.getCameraPosition().zoom;
                maxZoom = (int) huaweiMap.getMaxZoomLevel();
            }

            // Only one fetch at a time. requestActive is set here before the worker starts and
            // cleared by RELOAD_MAP.
            if (NetworkUtil.hasConnectionOrTv(this) && !requestActive)
            {
                requestActive = true;
                new Thread(() -> fetchMosques(updatemarkers, loc)).start();
            }
        }
        catch (Exception e) { }
    }

    /**
     * Runs off the main thread. The radius argument is (maxZoom - zoom) * 500, e.g. maxZoom 21 and
     * zoom 15 give 3000, and 0 at maximum zoom. updatemarkers picks getNearbyRestaurants over
     * getNearbyMosques. A failure only clears requestActive on the main thread, leaving list and
     * markers as they were.
     */
    public final void fetchMosques(boolean updatemarkers, Location loc)
    {
        try
        {
            requestActive = true;
            if (updatemarkers)
                mosques = MosqueRepository.getNearbyRestaurants(getBaseContext(), (maxZoom - zoom) * 500, loc.getLatitude(), loc.getLongitude(), metricUnits, curLocation);
            else
                mosques = MosqueRepository.getNearbyMosques(getBaseContext(), (maxZoom - zoom) * 500, loc.getLatitude(), loc.getLongitude(), metricUnits, curLocation, false);

            hand.sendEmptyMessage(RELOAD_MAP);
        }
        catch (Exception e)
        {
            Log.e("map", "mosque fetch failed", e);
            hand.post(() -> requestActive = false);
        }
    }

    /**
     * Runs from either map callback: starts permission handling or the location dialog, fills dm2,
     * hides the search-area button, then configures the chosen map and opens it at the stored
     * prayer-times coordinates at zoom 15 until a real location arrives.
     */
    public final void onMapReady2()
    {
        if (NetworkUtil.isLocationEnabled(this))
            checkLocationPermission();
        else
            showLocationDialog();

        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        centerHint = (Button) findViewById(R.id.ebnOi);
        if (centerHint != null)
        {
            centerHint.setVisibility(View.GONE);
            centerHint.setOnClickListener(this::onSearchAreaClick);
        }

        // adsAllowed selects the Google branch again, matching the fragment chosen in onCreate, so
        // googleMap is set here.
        if (adsAllowed) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setIndoorEnabled(true);
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.lightgray));
            try
            {
                // moves the map's my-location button to the bottom right corner
                View locationButton = ((View) getFragmentManager().findFragmentById(R.id.map).getView().findViewById(1).getParent()).findViewById(2);
                // Sizes are density-scaled dp: 35 dp square with 8 dp right and 12 dp bottom
                // margins, e.g. 105 px with 24 and 36 px margins at density 3; a failed lookup is
                // caught and the button keeps its place.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) (35 * dm2.density), (int) (35 * dm2.density));
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(0, 0, (int) (8 * dm2.density), (int) (12 * dm2.density));
                locationButton.setLayoutParams(rlp);
                ImageView iv = (ImageView) locationButton;
                iv.setImageResource(R.drawable.ebkonumb);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(prayerTimes.getLatitude(), prayerTimes.getLongitude()), 15), 1000, null);
            googleMap.setOnMarkerClickListener(this::onGoogleMarkerClick);
            googleMap.setOnCameraMoveStartedListener(this::onGoogleCameraMoveStarted);
            googleMap.setOnCameraIdleListener(this::onGoogleCameraIdle);

            // getMyLocation can still return null here; routeMe and the other readers of
            // curLocation check for that.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                googleMap.setMyLocationEnabled(true);
                if (curLocation == null)
                    if (googleMap != null)
                        curLocation = googleMap.getMyLocation();
            }
        }
        else if (adsReady)
        {
            huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
            huaweiMap.setIndoorEnabled(true);
            huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(prayerTimes.getLatitude(), prayerTimes.getLongitude()), 15));

            huaweiMap.setOnMarkerClickListener(this::onHuaweiMarkerClick);
            huaweiMap.setOnCameraMoveStartedListener(this::onHuaweiCameraMoveStarted);
            huaweiMap.setOnCameraIdleListener(this::onHuaweiCameraIdle);

            try {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    huaweiMap.setMyLocationEnabled(true);
                }
            } catch (SecurityException e) {

            }
        }
    }

    /**
     * Needs a location. It refreshes the declination and the global Kaaba bearing from
     * curLocation, shows the arrow only outside qibla mode, and rotates a fresh copy of the arrow
     * image by the bearing from the map centre, not from the device.
     */
    public final void updateCompass()
    {
        if (curLocation == null)
            return;

        // GeomagneticField takes latitude, longitude, altitude in metres and time in ms;
        // getAltitude gives 0 when the location has no altitude.
        GeomagneticField gmf = new GeomagneticField((float) curLocation.getLatitude(), (float) curLocation.getLongitude(), (float) curLocation.getAltitude(), new Date().getTime());
        declination =  gmf.getDeclination();
        bearing =  curLocation.bearingTo(kaaba.toLocation());

        arrowView = (ImageView) findViewById(R.id.imageView1);

        if (qibla)
            arrowView.setVisibility(View.GONE);
        else
            arrowView.setVisibility(View.VISIBLE);

        try
        {
            Location mapLocation = new Location(LocationManager.PASSIVE_PROVIDER);

            if (googleMap != null) {
                LatLng latLng = googleMap.getCameraPosition().target;
                mapLocation.setLatitude(latLng.latitude);
                mapLocation.setLongitude(latLng.longitude);
            }
            else if (huaweiMap != null) {
                com.huawei.hms.maps.model.LatLng latLng = huaweiMap.getCameraPosition().target;
                mapLocation.setLatitude(latLng.latitude);
                mapLocation.setLongitude(latLng.longitude);
            }
            // the arrow points from the map centre towards the Kaaba
            float bearing = mapLocation.bearingTo(kaaba.toLocation());

            // The image is decoded and rotated on every call, which ACTION_PATH makes about once a
            // second; any failure leaves the previous arrow in place.
            final Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.ok3);
            int w = arrow.getWidth();
            int h = arrow.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(bearing);

            final Bitmap rotatedBitmap = Bitmap.createBitmap(arrow, 0, 0, w, h, mtx, true);
            final BitmapDrawable arrow2 = new BitmapDrawable(rotatedBitmap);
            arrowView.setImageDrawable(arrow2);
            arrowView.invalidate();
        }
        catch (Exception e) { }
    }

    /**
     * Shared step after every new location: move the camera, fetch nearby entries outside qibla
     * mode, refresh the compass, and draw the qibla line once in qibla mode.
     */
    public final void routeMe()
    {
        // With no map yet it retries through hand message 66 in 100 ms, bounded by that handler's
        // counter.
        if (googleMap == null && huaweiMap == null)
        {
            hand.sendEmptyMessageDelayed(66, 100);
            return;
        }

        if (curLocation == null)
            return;

        // A location at exactly 0,0 is treated as no location.
        if (curLocation.getLatitude()==0 && curLocation.getLongitude()==0)
            return;

        if (googleMap != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curLocation.getLatitude(), curLocation.getLongitude()), 15), 1000, null);

        if (huaweiMap != null)
            huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(curLocation.getLatitude(), curLocation.getLongitude()), 15), 1000, null);

        // Fetching is skipped in qibla mode, so the list and markers only refresh outside it.
        if (!qibla)
            listNearbyCamis(alternateIcons, curLocation);
        updateCompass();
        // The line is drawn once; while either line field is set, new locations do not move it.
        // The alignment loop starts after 3000 ms, after the 1000 ms camera animation has ended.
        if (qibla && curLocation != null && qiblaLine==null && huaweiQiblaLine==null)
        {
            if (kaabe != null)
                kaabe.setBackgroundResource(R.drawable.ebbuttonap);

            if (googleMap != null)
                qiblaLine = googleMap.addPolyline(new PolylineOptions().add(new LatLng(kaaba.toLocation().getLatitude(), kaaba.toLocation().getLongitude()), new LatLng(curLocation.getLatitude(), curLocation.getLongitude())).width(6.0f)
                        .geodesic(true).color(Color.parseColor("#498bf6")));

            if (huaweiMap != null)
                huaweiQiblaLine = huaweiMap.addPolyline((new com.huawei.hms.maps.model.PolylineOptions().add(new com.huawei.hms.maps.model.LatLng(kaaba.toLocation().getLatitude(), kaaba.toLocation().getLongitude()), new com.huawei.hms.maps.model.LatLng(curLocation.getLatitude(), curLocation.getLongitude())).width(6.0f)
                        .geodesic(true).color(Color.parseColor("#498bf6"))));

            handler.sendEmptyMessageDelayed(ACTION_COMPASS, 3000);
        }
    }

    /**
     * Activity.getDisplay exists from API 30; older versions fall back to the window manager's
     * default display.
     */
    public final Display getDisplayCompat()
    {
        Display display;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
            display = this.getDisplay();
        else
            display = getWindowManager().getDefaultDisplay();

        return display;
    }

    /**
     * Maps Surface rotation constants onto DisplayRotation, falling back to ROTATION_0 for an
     * unknown value or any exception.
     */
    public final DisplayRotation getDisplayRotation()
    {
        try
        {
            switch (getDisplayCompat().getRotation())
            {
                case Surface.ROTATION_0:
                    return DisplayRotation.ROTATION_0;
                case Surface.ROTATION_90:
                    return DisplayRotation.ROTATION_90;
                case Surface.ROTATION_180:
                    return DisplayRotation.ROTATION_180;
                case Surface.ROTATION_270:
                    return DisplayRotation.ROTATION_270;
                default:
                    return DisplayRotation.ROTATION_0;
            }
        }
        catch (Exception e)
        {
            return DisplayRotation.ROTATION_0;
        }
    }

    /**
     * Google my-location callback registered in checkLocationPermission; once a location is more
     * accurate than 500 m the listener is detached.
     */
    public final void onMyLocationChanged(Location arg0)
    {
        this.curLocation = arg0;

        routeMe();
        if (curLocation.hasAccuracy() && curLocation.getAccuracy() < 500)
            googleMap.setOnMyLocationChangeListener(null);
    }

    /**
     * Returning false lets the map run its own my-location handling after this camera move.
     */
    public final boolean onGoogleMyLocationClick()
    {
        if (curLocation != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curLocation.getLatitude(), curLocation.getLongitude()), 15), 1000, null);

        return false;
    }

    public final boolean onHuaweiMyLocationClick()
    {
        if (curLocation != null)
            huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(curLocation.getLatitude(), curLocation.getLongitude()), 15), 1000, null);

        return false;
    }

    /**
     * Stops the route and arrow loops, then opens the marker position in a geo app; returning
     * false leaves the map's default click handling in place.
     */
    public final boolean onGoogleMarkerClick(final Marker marker)
    {
        handler.removeMessages(ACTION_NAVIGATE);
        handler.removeMessages(ACTION_PATH);
        selectedCami = new Cami();
        selectedCami.setLat(marker.getPosition().latitude);
        selectedCami.setLon(marker.getPosition().longitude);
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + selectedCami.getLat() + "," + selectedCami.getLon() + " (" + selectedCami.getIsim() + ")")));
        return false;
    }

    public final void onGoogleCameraMoveStarted(int i)
    {
        moved = true;
    }

    /**
     * Ignores idles within 1000 ms of onResume. Outside qibla mode, once the camera target is more
     * than 1000 m from oldLocation it only shows centerHint; the fetch waits for
     * onSearchAreaClick, which also clears moved.
     */
    public final void onGoogleCameraIdle()
    {
        if (new Date().getTime() - vakit.getTime() < 1000)
            return;

        if (oldLocation == null)
            oldLocation = curLocation;

        if (moved && !qibla)
        {
            LatLng latLng = googleMap.getCameraPosition().target;

            Location mapLocation = new Location("Passive");
            mapLocation.setLatitude(latLng.latitude);
            mapLocation.setLongitude(latLng.longitude);

            if (oldLocation != null)
                if (oldLocation.distanceTo(mapLocation) > 1000)
                {
                    if (centerHint != null)
                        centerHint.setVisibility(View.VISIBLE);
                }
        }
    }

    public final void onCompassSensor(SensorEvent event)
    {
        // Converts the first three rotation-vector values and the current display rotation into an
        // azimuth in degrees.
        azimuth = OrientationCalculator.computeAzimuth(new RotationVector(event.values[0], event.values[1], event.values[2]), getDisplayRotation()).getDegrees();

        // the camera is rotated at most every 300 ms
        if ((new Date().getTime() - lastSensorEvent) > 300) {
            rotateCamera();
            lastSensorEvent = new Date().getTime();
        }
    }

    public final void rotateCamera() {

        try {
            // Adding declination turns the magnetic azimuth into a bearing from true north, e.g.
            // azimuth 100 and declination 5 give 105; the 300 ms animation matches the throttle in
            // onCompassSensor.
            float rotate = (float) azimuth + declination;

            if (googleMap!= null)
            {
                CameraPosition cp = CameraPosition.builder(googleMap.getCameraPosition()).bearing(rotate).zoom(googleMap.getCameraPosition().zoom).build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), 300, null);
            }
            else if (huaweiMap!= null)
            {
                com.huawei.hms.maps.model.CameraPosition cp = com.huawei.hms.maps.model.CameraPosition.builder(huaweiMap.getCameraPosition()).bearing(rotate).zoom(huaweiMap.getCameraPosition().zoom).build();

                huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newCameraPosition(cp), 300, null);
            }
            // The sensor stays registered after onTrailClick turns qibla off, until onPause, so
            // this branch keeps removing the qibla lines and resets aligned.
            if (!qibla) {
                aligned = false;
                try {
                    if (qiblaLine != null)
                        qiblaLine.remove();

                    if (huaweiQiblaLine != null)
                        huaweiQiblaLine.remove();
                }
                catch (Exception e)
                {

                }
            }

            cameraBearing = rotate;

        } catch (Exception e) {

        }
    }

    public final void releaseAds()
    {
        try
        {
            if (adView != null)
                adView.destroy();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Searches around the current camera target, records it as oldLocation and hides the hint;
     * unless moved is true and qibla is off, the click does nothing.
     */
    public final void onSearchAreaClick(final View o)
    {
        if (oldLocation == null)
            oldLocation = curLocation;

        if (moved && !qibla)
        {
            LatLng latLng = googleMap.getCameraPosition().target;

            Location mapLoc = new Location("Passive");
            mapLoc.setLatitude(latLng.latitude);
            mapLoc.setLongitude(latLng.longitude);

            listNearbyCamis(alternateIcons, mapLoc);
            oldLocation = mapLoc;
            moved = false;
            centerHint.setVisibility(View.GONE);
        }
    }

    public final void onHuaweiCameraMoveStarted(int reason)
    {
        moved = true;
    }

    /**
     * Unlike the Google callback, this fetches right away once the target is more than 1000 m from
     * oldLocation, and records every such idle target as oldLocation, so distance is measured from
     * the last stop rather than the last search.
     */
    public final void onHuaweiCameraIdle() {

        if (new Date().getTime() - vakit.getTime() < 1000)
            return;

        if (oldLocation == null)
            oldLocation = curLocation;

        if (moved && !qibla)
        {
            com.huawei.hms.maps.model.LatLng latLng = huaweiMap.getCameraPosition().target;

            Location mapLocation = new Location("Passive");
            mapLocation.setLatitude(latLng.latitude);
            mapLocation.setLongitude(latLng.longitude);

            if (oldLocation != null)
                if (oldLocation.distanceTo(mapLocation) > 1000)
                {
                    listNearbyCamis(alternateIcons, mapLocation);
                }
            oldLocation = mapLocation;
            moved = false;
        }
    }

    /**
     * Same as the Google marker click: stop the loops and open the marker position in a geo app.
     */
    public final boolean onHuaweiMarkerClick(com.huawei.hms.maps.model.Marker marker) {
        handler.removeMessages(ACTION_NAVIGATE);
        handler.removeMessages(ACTION_PATH);
        selectedCami = null;
        selectedCami = new Cami();
        selectedCami.setLat(marker.getPosition().latitude);
        selectedCami.setLon(marker.getPosition().longitude);
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + selectedCami.getLat() + "," + selectedCami.getLon() + " (" + selectedCami.getIsim() + ")")));
        return false;
    }

    /**
     * Callback from LocationProvider; a null result leaves curLocation unchanged.
     */
    public final void onLocationResult(Location loc) {

        if (loc != null)
        {
            curLocation = loc;
            routeMe();
        }
    }

    /**
     * Row views for the nearby list; each row is tagged with its entry so itemClickListener can
     * read it back.
     */
    public class MosqueAdapter extends ArrayAdapter<Cami>
    {
        public final ArrayList<Cami> range;

        public MosqueAdapter(Context context, int textV, ArrayList<Cami> range)
        {
            super(context, textV, range);
            this.range = range;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;

            // Recycled rows are reused; new ones are inflated without a parent.
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item, null);
            }

            Cami coord = this.range.get(position);

            LinearLayout m = (LinearLayout) v.findViewById(R.id.listarea);

            m.setBackgroundColor(getResources().getColor(R.color.ebeski));

            if (coord != null)
            {
                TextView name = (TextView) v.findViewById(R.id.camiTitle);
                TextView dis = (TextView) v.findViewById(R.id.camiDistance);

                name.setText(coord.getIsim());
                // getMesafe is divided by 1000 and printed with two decimals, e.g. 1234.0 becomes
                // 1.23; String.format uses the default locale, so the separator may be a comma.
                if (metricUnits)
                    dis.setText(String.format("%.2f", coord.getMesafe() / 1000) + " " + getString(R.string.ebkm));
                else
                    dis.setText(String.format("%.2f", coord.getMesafe() / 1000) + " " + getString(R.string.ebmiles));
                v.setTag(coord);
            }
            return v;
        }
    }

    /**
     * Animates a view's layout height from its height at construction to targetHeight, setting the
     * height on each frame and requesting layout.
     */
    public class HeightAnimation extends Animation
    {
        public View        targetView;
        public final int   targetHeight, startHeight;

        public HeightAnimation(View target, int targetHeight)
        {
            this.targetView = target;

            this.targetHeight = targetHeight;
            // Read at construction, so a new animation starts from the current laid-out height,
            // even if an earlier one was still running.
            this.startHeight = this.targetView.getHeight();
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            ViewGroup.LayoutParams lp = this.targetView.getLayoutParams();
            // Linear in the interpolated time, e.g. from 90 to 864 at 0.5 gives 90 + 774 * 0.5 =
            // 477.
            lp.height = (int) (this.startHeight + (this.targetHeight - this.startHeight) * interpolatedTime);
            this.targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds()
        {
            return true;
        }
    }

    /**
     * Without fine location it requests it with LOCATION_REQUEST_RESULT; with it, it hooks the
     * map's my-location callbacks. startLocationTracking runs in both cases, and runs again from
     * onRequestPermissionsResult once granted.
     */
    public final void checkLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_REQUEST_RESULT);
            else
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_REQUEST_RESULT);
        } else {
            // Only the Google map gets the my-location change listener; on Huawei, locations come
            // only from LocationProvider and LocationManager.
            if (googleMap != null) {
                try {
                    googleMap.setOnMyLocationChangeListener(this::onMyLocationChanged);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    googleMap.setOnMyLocationButtonClickListener(this::onGoogleMyLocationClick);

                } catch (Exception e) {

                }
            }
            else if (huaweiMap != null)
            {
                try {

                    huaweiMap.setOnMyLocationButtonClickListener(this::onHuaweiMyLocationClick);

                } catch (Exception e) {

                }
            }
        }
        startLocationTracking();
    }

    public final void startNetworkLocationUpdates()
    {
        try
        {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED )
                return;

            // Both providers report every 5 s or 100 m into the same listener. lm is fetched here
            // when showLocationDialog has not set it.
            if (lm == null)
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 100, locationListener);

            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 100, locationListener);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Collapses the list to 30 dp, e.g. 90 px at density 3, or opens it to 80% of the screen width
     * in height, swapping the button background between two drawables.
     */
    public final void onListToggleClick(View v)
    {
        if (expanded)
        {
            update.setBackgroundResource(R.drawable.ebmaps_up);
            HeightAnimation ax = new HeightAnimation(HaritaActivity.this.listarea, (int) (30 * dm2.density));
            ax.setDuration(400);
            ax.setInterpolator(new DecelerateInterpolator());
            HaritaActivity.this.listarea.startAnimation(ax);

            expanded = false;
        }
        else
        {
            update.setBackgroundResource(R.drawable.ebmaps_down);
            HeightAnimation ax = new HeightAnimation(HaritaActivity.this.listarea, (int) (dm2.widthPixels * 0.8));
            ax.setDuration(400);
            ax.setInterpolator(new DecelerateInterpolator());
            HaritaActivity.this.listarea.startAnimation(ax);
            expanded = true;
        }
    }

    /**
     * Only the Google map supports this toggle; it alternates between normal and hybrid types and
     * swaps the button drawable.
     */
    public final void onMapTypeClick(View v)
    {
        if (googleMap == null)
            return;
        satellite = !satellite;
        if (satellite)
        {
            mapType.setBackgroundResource(R.drawable.ebkart);
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        else
        {
            mapType.setBackgroundResource(R.drawable.ebsatellite);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Flips qibla mode from the button. Turning it on with a location draws a Google line and
     * starts the alignment loop; turning it off restores the status bar and stops that loop.
     * updateCompass then shows or hides the arrow to match.
     */
    public final void onTrailClick(View v)
    {
        if (qiblaLine != null)
            qiblaLine.remove();

        if (googleMap == null && huaweiMap == null)
            return;
        qibla = !qibla;
        if (qibla && curLocation != null)
        {
            v.setBackgroundResource(R.drawable.ebbuttonap);
            if (googleMap != null)
                qiblaLine = googleMap.addPolyline(new PolylineOptions().add(new LatLng(kaaba.toLocation().getLatitude(), kaaba.toLocation().getLongitude()), new LatLng(curLocation.getLatitude(), curLocation
                        .getLongitude())).width(6.0f).geodesic(true).color(Color.parseColor("#498bf6")));

            handler.sendEmptyMessageDelayed(ACTION_COMPASS, 500);
            try
            {
                arrowView.setVisibility(View.INVISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            v.setBackgroundResource(R.drawable.ebbuttonpa);
            getWindow().setStatusBarColor(barColor);

            try
            {
                handler.removeMessages(ACTION_COMPASS);
                arrowView.setVisibility(View.VISIBLE);
            }
            catch (Exception e) { e.printStackTrace(); }
        }

        updateCompass();
    }
}
