/*
 * Shows a map of nearby mosques on either a Google or a Huawei map, with a slide-out list and a
 * way to join a selected mosque. Location fixes from LocationProvider reach moveCameraTo. On the
 * first fix it builds a search box and calls searchMasjids, and later camera-idle events resize
 * that box and search again. Each search runs loadMasjids on a worker thread, which merges the
 * results into masjids under a lock on the activity and posts message 1. The handler then rebuilds
 * the list and markers on the UI thread. Tapping a list row or an info window leads to joinMasjid
 * on another worker thread, and its outcome comes back as message 2 or 3.
 */
package com.draverio.ezanvakti.masjid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.hms.maps.HuaweiMap;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;
import java.util.Date;

import app.masjid.Masjid;
import app.masjid.MasjidApi;
import app.data.SubscriptionStatus;
import app.data.UserManager;
import ads.BannerAd;
import ads.AdConsent;
import app.location.LocationProvider;
import common.LocationPriority;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class MasjitFindActivity extends BasePlusActivity implements OnMapReadyCallback
{
    /**
     * Tracks which height togglePanel animates to next; message 1 also sets it to true because it
     * opens the panel.
     */
    public boolean isPanelOpen = false;
    /**
     * Shared between the worker thread in loadMasjids and the UI thread in the handler, so both
     * touch it only while synchronized on the activity. Entries are only ever added, never
     * removed.
     */
    public ArrayList<Masjid> masjids = new ArrayList<>();
    /**
     * Built in the same order as masjids, so marker i belongs to list row i; listItemClick relies
     * on this.
     */
    public ArrayList<Marker> mGoogleMarkers;
    public ArrayList<com.huawei.hms.maps.model.Marker> mHuaweiMarkers;
    /**
     * Set by a row tap or an info window tap, and read by message 2 to name the mosque in the
     * toast.
     */
    public Masjid selectedMasjid;
    /**
     * Created with the activity on the main thread, so its messages run there and may touch views.
     * The codes are: 1 means the search results were merged, 2 means the join succeeded, 3 means
     * the join failed.
     */
    public final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                toggleButton.setBackgroundResource(R.drawable.button_close_sidebar);
                // Opens the panel to 80% of the screen width, for example 864 px on a screen 1080
                // px wide.
                Animation a = new HeightAnimation(panel, (int)(displayMetrics.widthPixels *0.80));
                a.setDuration(600);
                a.setInterpolator(new FastOutSlowInInterpolator());
                panel.startAnimation(a);

                isPanelOpen = true;

                // Holds the same lock as loadMasjids, so the list copy and the markers come from
                // one consistent state of masjids.
                synchronized (MasjitFindActivity.this)
                {
                    // The adapter gets a clone, so later merges on the worker thread do not change
                    // the list while it is being drawn.
                    listView.setAdapter(new MasjidListAdapter(MasjitFindActivity.this,0, (ArrayList<Masjid>)masjids.clone()));
                    listView.setOnItemClickListener(itemClickListener);
                    addMarkers();
                }
            }
            else if (msg.what == 2)
            {
                // Reads selectedMasjid on the UI thread after the join thread finishes.
                String infoText = MasjitFindActivity.this.getString(R.string.selectmasjidmessage,selectedMasjid.name);
                Toast.makeText(MasjitFindActivity.this, infoText  ,Toast.LENGTH_SHORT).show();
                // Closes the info window the user tapped once the join is reported.
                hideInfoWindows();
            }
            else if(msg.what == 3)
            {
                Toast.makeText(MasjitFindActivity.this, MasjitFindActivity.this.getString(R.string.selectmasjiderror)  ,Toast.LENGTH_SHORT).show();
            }
        }
    };
    public Location lastLocation;
    public LocationProvider locationHelper;
    /**
     * Corners of the area passed to MasjidApi.searchMasjids. Both stay null until the first
     * location fix; after that they are changed in place, never replaced.
     */
    public Location northEast;
    public Location southWest;
    public Button toggleButton;
    public LinearLayout panel;
    public GoogleMap mMap;
    public HuaweiMap mHuaweiMap;
    public MasjidApi masjidFinder = new MasjidApi();
    public ListView listView;
    public UserManager subscriptionManager;
    public SubscriptionStatus subscriptionStatus;
    public LinearLayout adContainer;
    public BannerAd adBanner;
    /**
     * Starts at the epoch, so the first searchMasjids call always passes the one-second throttle.
     */
    public Date lastGetMasjitDate = new Date(0);

    public AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> listItemClick(parent, view, position, id);

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for a cached fix and for live updates at the same time; whichever arrives first and is
     * accepted stops the updates.
     */
    private void startLocationUpdates()
    {
        locationHelper.requestLastLocation(location -> onLocationReceived(location));
        // Balanced power accuracy, with an update interval of 2000 ms.
        locationHelper.requestLocationUpdates(this::onLocationUpdate, LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY, 2000L);
    }

    private void togglePanel(View v)
    {
        if(isPanelOpen)
        {
            toggleButton.setBackgroundResource(R.drawable.button_open_sidebar);
            // Collapses the panel to 30 density-independent pixels, for example 90 px when
            // displayMetrics.density is 3.
            Animation a = new HeightAnimation(panel, (int)(displayMetrics.density * 30.0F));
            a.setDuration(400);
            a.setInterpolator(new DecelerateInterpolator());
            panel.startAnimation(a);
            isPanelOpen = false;
        }
        else
        {
            toggleButton.setBackgroundResource(R.drawable.button_close_sidebar);
            Animation a = new HeightAnimation(panel, (int)(displayMetrics.widthPixels *0.80));
            a.setDuration(400);
            a.setInterpolator(new DecelerateInterpolator());
            panel.startAnimation(a);
            isPanelOpen = true;
        }
    }

    /**
     * Animates a view's layout height from its height at construction time to targetHeight by
     * setting LayoutParams.height on every frame.
     */
    public class HeightAnimation extends Animation
    {
        public final int targetHeight;
        public final int startHeight;

        public View target;

        public HeightAnimation(View target, int targetHeight) {
            this.target = target;
            this.targetHeight = targetHeight;
            // Captured when the animation is created, so it must be built while the view is
            // already laid out; otherwise getHeight returns 0.
            this.startHeight = target.getHeight();
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            // Linear blend driven by the interpolator. With start 90, target 864 and
            // interpolatedTime 0.5, the height is 90 + 774 × 0.5 = 477.
            layoutParams.height = (int)(startHeight + (targetHeight - startHeight) * interpolatedTime);
            target.requestLayout();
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
     * Renders each mosque row with its name and a mosque icon, and stores the Masjid in the row's
     * tag for listItemClick.
     */
    public class MasjidListAdapter extends ArrayAdapter<Masjid>
    {
        public ArrayList<Masjid> items;
        public LayoutInflater inflater;

        public MasjidListAdapter(Context context, int masjidlistitem, ArrayList<Masjid> adapterItems)
        {
            super(context, masjidlistitem, adapterItems);
            items = adapterItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Gets the inflater lazily on the first row and reuses it for all later rows.
            if (inflater == null)
            {
                inflater = (LayoutInflater)MasjitFindActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // Recycled rows keep their inflated layout; only their text, icon visibility and tag
            // are rewritten below.
            if (convertView == null)
            {
                v = inflater.inflate(R.layout.masjidlistitem, null);
            }

            TextView masjidName = (TextView) v.findViewById(R.id.masjidName);
            ImageView imageMosque = (ImageView) v.findViewById(R.id.imageMosque);
            Masjid item = items.get(position);
            masjidName.setText(item.name);
            // The icon appears only when the mosque has at least one member, and is GONE
            // otherwise, so recycled rows never keep a stale icon.
            if(item.memberCount > 0)
                imageMosque.setVisibility(View.VISIBLE);
            else
                imageMosque.setVisibility(View.GONE);

            v.setTag(item);
            return v;
        }
    }

    /**
     * Remembers the fix and animates the active map to zoom 15 on it. It triggers a search only
     * the first time, when no search box exists yet; after that, searches come from the
     * camera-idle handlers.
     */
    private void moveCameraTo(Location location)
    {
        lastLocation = location;

        if (mMap != null)
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15));
        } else if (mHuaweiMap != null)
        {
            mHuaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15));
        }

        // First-fix box of ±0.3 degrees. For a fix at 41.0, 29.0 it spans 40.7–41.3 latitude and
        // 28.7–29.3 longitude.
        if (northEast == null || southWest == null)
        {
            southWest = new Location("");
            northEast = new Location("");
            southWest.setLatitude(lastLocation.getLatitude() - 0.3);
            southWest.setLongitude(lastLocation.getLongitude() - 0.3);
            northEast.setLatitude(lastLocation.getLatitude() + 0.3);
            northEast.setLongitude(lastLocation.getLongitude() + 0.3);
            searchMasjids();
        }
    }

    /**
     * Request code 34 identifies this request in the platform's permission result callback.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                34
        );
    }


    /**
     * Called from onResume, so updates restart each time the activity returns to the foreground.
     */
    private void checkLocationPermission() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Callback for the Huawei map fragment; it plays the same part for the Huawei map that
     * onMapReady plays for the Google map.
     */
    private void setupHuaweiMap(HuaweiMap huaweiMap) {
        mHuaweiMap = huaweiMap;
        if (mHuaweiMap == null) {
            try {
                Toast.makeText(this, "Huawei SDK error", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mHuaweiMap.setMapType(com.huawei.hms.maps.HuaweiMap.MAP_TYPE_NORMAL);
        mHuaweiMap.setInfoWindowAdapter(new HuaweiInfoWindowAdapter((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
        // Every time the camera settles, the search box is recomputed and a new search starts.
        mHuaweiMap.setOnCameraIdleListener(this::updateHuaweiBounds);
        // If a fix arrived before the map was ready, jumps straight to it without animating.
        if (lastLocation != null)
            mHuaweiMap.moveCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15));
    }

    /**
     * Adds a single banner to the prof_adview container when consent allows it. Any exception is
     * swallowed, so a failure here never stops the screen.
     */
    private void showAdBanner()
    {
        try
        {
            if (adContainer == null)
            {
                adContainer = this.findViewById(R.id.prof_adview);
            }
            // Without consent, any banner already shown is removed instead of being added.
            if (!AdConsent.canShowAds(this))
            {
                try
                {
                    adContainer.removeAllViews();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                return;
            }
            if(adContainer != null)
            {
                // A container that already has a child means a banner was added earlier, so repeat
                // calls do nothing.
                if (adContainer.getChildCount() > 0)
                    return;

                // For theme 2, the container height is set explicitly to the banner height
                // reported by BannerAd.
                if (theme == 2)
                {
                    adContainer.getLayoutParams().height = BannerAd.getAdHeight(this);
                }
                adBanner = new BannerAd(this, this.getString(R.string.banner_findmasjit), this.getString(R.string.search_keywords),BannerAd.defaultSize());
                adContainer.addView(adBanner.getView());
                adBanner.load();
            }
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Replaces all markers on whichever map is active with one marker per entry in masjids. Each
     * marker is tagged with its Masjid so the info window and the join action can find it.
     * Exceptions are swallowed.
     */
    private void addMarkers()
    {
        if (mMap != null)
        {
            try
            {
                // Old markers are removed first; since masjids only grows, redrawing everything
                // keeps indexes in step with the list.
                if (mGoogleMarkers != null)
                    for (Marker oldMarker : mGoogleMarkers)
                        oldMarker.remove();
                mGoogleMarkers = new ArrayList<Marker>();
                for (int i = 0; i < masjids.size(); i++)
                {
                    String masjitName = masjids.get(i).name;
                    LatLng latlng = new LatLng(masjids.get(i).latitude, masjids.get(i).longitude);

                    Marker marker = mMap.addMarker(new MarkerOptions().position(latlng).title(masjitName).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mosque)));
                    marker.setTag(masjids.get(i));
                    // Inserting at index i keeps marker positions equal to masjids positions.
                    mGoogleMarkers.add(i, marker);
                }
            }
            catch (Exception ex)
            {
            }
        }
        else if (mHuaweiMap != null)
        {
            try
            {
                if (mHuaweiMarkers != null)
                    for (com.huawei.hms.maps.model.Marker oldMarker : mHuaweiMarkers)
                        oldMarker.remove();
                mHuaweiMarkers = new ArrayList<com.huawei.hms.maps.model.Marker>();
                for (int i = 0; i < masjids.size(); i++)
                {
                    String masjitName = masjids.get(i).name;
                    com.huawei.hms.maps.model.LatLng latlng = new com.huawei.hms.maps.model.LatLng(masjids.get(i).latitude, masjids.get(i).longitude);
                    com.huawei.hms.maps.model.Marker marker = mHuaweiMap.addMarker(new com.huawei.hms.maps.model.MarkerOptions().position(latlng).title(masjitName).icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_mosque)));
                    marker.setTag(masjids.get(i));
                    mHuaweiMarkers.add(i, marker);
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Throttles searches to one per second. A call within 1000 ms of the last accepted one is
     * dropped, not queued.
     */
    public final void searchMasjids()
    {
        if (new Date().getTime() - lastGetMasjitDate.getTime() < 1000)
            return;

        lastGetMasjitDate = new Date();

        // The search runs off the UI thread, and its result returns to the UI through handler
        // message 1.
        Thread thread = new Thread(()->loadMasjids());
        thread.start();
    }

    /**
     * Closes the info window of every marker on the active map. If the marker list is still null,
     * the exception is swallowed.
     */
    public final void hideInfoWindows()
    {
        if (mMap != null)
        {
            try
            {
                for (int i = 0; i < mGoogleMarkers.size(); i++)
                    mGoogleMarkers.get(i).hideInfoWindow();
            }
            catch (Exception ex)
            {
            }
        }
        else if (mHuaweiMap != null)
        {
            try
            {
                for (int i = 0; i < mHuaweiMarkers.size(); i++)
                    mHuaweiMarkers.get(i).hideInfoWindow();
            }
            catch (Exception ex)
            {
            }
        }
    }


    /**
     * Receives the cached last location.
     */
    public final void onLocationReceived(Location location)
    {
        if (location == null)
            return;

        // only use a cached location that is less than an hour old
        if (new Date().getTime() - location.getTime() < 3600000)
        {
            // An accepted cached fix is treated as good enough, so live updates stop.
            locationHelper.stopUpdates();
            moveCameraTo(location);
        }
    }

    /**
     * Receives live updates. The first non-null fix stops further updates and centres the map.
     */
    public final void onLocationUpdate(Location location)
    {
        if (location == null)
            return;

        locationHelper.stopUpdates();
        moveCameraTo(location);
    }

    /**
     * Runs on the worker thread started by searchMasjids. It queries the current box and appends
     * only mosques whose id is not already present, then signals the UI.
     */
    public final void loadMasjids()
    {
        if (masjids == null)
            masjids = new ArrayList<Masjid>();

        // The query runs outside the lock, so the UI thread is not held up waiting on it.
        ArrayList<Masjid> nearMasjids = masjidFinder.searchMasjids(northEast, southWest);
        synchronized (this)
        {
        for (Masjid masjid : nearMasjids)
        {
            boolean isFound = false;
            for (Masjid mosque:masjids)
            {
                // Duplicates are detected by id with a linear scan, so each merge costs about
                // results × existing comparisons.
                if(mosque.id.equals(masjid.id))
                {
                    isFound = true;
                    break;
                }
            }
            if(!isFound)
                masjids.add(masjid);
        }
        }

        // Sent even when nothing new was found, so the list and markers are rebuilt after every
        // search.
        handler.sendEmptyMessage(1);
    }

    /**
     * Handles a tap on a list row: it centres the map on the mosque at the current zoom and opens
     * that mosque's marker info window.
     */
    public final void listItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // The Masjid comes from the row tag set in MasjidListAdapter.getView.
        selectedMasjid = (Masjid)view.getTag();
        if (mMap != null)
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedMasjid.latitude, selectedMasjid.longitude), mMap.getCameraPosition().zoom));
        }
        else if (mHuaweiMap != null)
        {
            mHuaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(selectedMasjid.latitude, selectedMasjid.longitude), mHuaweiMap.getCameraPosition().zoom));
        }

        // Closes any other info window so that only the tapped mosque's window stays open.
        hideInfoWindows();
        if (mMap != null)
        {
            try
            {
                // Row position i maps to marker i because the adapter and the markers are built
                // from the same masjids in the same locked step.
                Marker marker = mGoogleMarkers.get(i);
                marker.showInfoWindow();
            }
            catch (Exception ex)
            {
            }
        }
        else if (mHuaweiMap != null)
        {
            try
            {
                com.huawei.hms.maps.model.Marker marker = mHuaweiMarkers.get(i);
                marker.showInfoWindow();
            }
            catch (Exception ex)
            {
            }
        }

    }

    /**
     * Camera-idle handler for the Huawei map. It resizes the search box to match the view, then
     * searches.
     */
    public final void updateHuaweiBounds()
    {
        // Before the first fix the box does not exist, so camera moves cause no search until
        // moveCameraTo has created it.
        if (southWest == null)
            return;

        // Above zoom 11 the box is exactly the visible region.
        if (mHuaweiMap.getCameraPosition().zoom > 11)
        {
            com.huawei.hms.maps.model.LatLngBounds bounds = mHuaweiMap.getProjection().getVisibleRegion().latLngBounds;
            com.huawei.hms.maps.model.LatLng visibleNortheast = bounds.northeast;
            com.huawei.hms.maps.model.LatLng visibleSouthwest = bounds.southwest;

            southWest.setLatitude(visibleSouthwest.latitude);
            southWest.setLongitude(visibleSouthwest.longitude);
            northEast.setLatitude(visibleNortheast.latitude);
            northEast.setLongitude(visibleNortheast.longitude);
        }
        else
        {
            // When zoomed out, it uses a fixed ±0.5 degree box around the view centre instead of
            // the whole visible area. A centre of 41.0, 29.0 gives 40.5–41.5 by 28.5–29.5.
            com.huawei.hms.maps.model.LatLng correctSize = mHuaweiMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            southWest.setLatitude(correctSize.latitude - 0.5);
            southWest.setLongitude(correctSize.longitude - 0.5);
            northEast.setLatitude(correctSize.latitude + 0.5);
            northEast.setLongitude(correctSize.longitude + 0.5);
        }
        searchMasjids();
    }


    /**
     * Camera-idle handler for the Google map, with the same box rules as updateHuaweiBounds. It
     * also installs the info window adapter and the tap listener.
     */
    public final void updateGoogleBounds()
    {
        if (southWest == null)
            return;

        if (mMap.getCameraPosition().zoom > 11)
        {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            LatLng visibleNortheast = bounds.northeast;
            LatLng visibleSouthwest = bounds.southwest;
            southWest.setLatitude(visibleSouthwest.latitude);
            southWest.setLongitude(visibleSouthwest.longitude);
            northEast.setLatitude(visibleNortheast.latitude);
            northEast.setLongitude(visibleNortheast.longitude);
        }
        else
        {
            LatLng correctSize = mMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            southWest.setLatitude(correctSize.latitude - 0.5);
            southWest.setLongitude(correctSize.longitude - 0.5);
            northEast.setLatitude(correctSize.latitude + 0.5);
            northEast.setLongitude(correctSize.longitude + 0.5);
        }
        // Installed here rather than in onMapReady, so a new adapter is set after every camera
        // move.
        mMap.setInfoWindowAdapter(new GoogleInfoWindowAdapter((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
        searchMasjids();

        // Taps on the Google info window go through onMarkerInfoClick to reach the shared join
        // logic.
        mMap.setOnInfoWindowClickListener(marker -> onMarkerInfoClick(marker));
    }

    /**
     * Draws the whole info window for a Huawei marker from one marker_info view, filling in its
     * title and tagging its button with the Masjid.
     */
    public class HuaweiInfoWindowAdapter implements HuaweiMap.InfoWindowAdapter
    {
        public final View infoView;

        /**
         * The view is inflated once and reused for every marker.
         */
        public HuaweiInfoWindowAdapter(LayoutInflater inflater)
        {
            infoView = inflater.inflate(R.layout.marker_info, null);
        }

        @Override
        public View getInfoContents(com.huawei.hms.maps.model.Marker marker)
        {
            // Returning null is valid here because getInfoWindow always supplies a full view.
            return null;
        }

        @Override
        public View getInfoWindow(com.huawei.hms.maps.model.Marker marker)
        {
            ((TextView)infoView.findViewById(R.id.mname)).setText(marker.getTitle());
            // The button carries the marker's Masjid so selectClickListener can read it.
            View v = (Button)infoView.findViewById(R.id.button);
            v.setTag(marker.getTag());
            v.setOnClickListener(selectClickListener);
            return infoView;
        }
    }

    /**
     * Google map counterpart of HuaweiInfoWindowAdapter, filling the same reused marker_info view.
     */
    public class GoogleInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
    {
        public final View infoView;
        public GoogleInfoWindowAdapter(LayoutInflater inflater)
        {
            infoView = inflater.inflate(R.layout.marker_info, null);
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker)
        {
            ((TextView)infoView.findViewById(R.id.mname)).setText(marker.getTitle());
            View v = (Button)infoView.findViewById(R.id.button);
            v.setTag(marker.getTag());
            v.setOnClickListener(selectClickListener);
            return infoView;
        }
    }

    /**
     * Shared join action, reached from the info window button and from onMarkerInfoClick. It reads
     * the Masjid from the clicked view's tag.
     */
    public View.OnClickListener selectClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            final Masjid tag = (Masjid)v.getTag();
            selectedMasjid = tag;
            // A view with no tag, such as a marker with no Masjid set, does nothing.
            if (tag == null)
                return;

            // The join runs off the UI thread. It uses the subscriptionStatus loaded in onResume
            // and reports the result as message 2 on success or 3 on failure.
            Thread thread = new Thread(()->
            {
                if (masjidFinder.joinMasjid(subscriptionStatus, tag))
                    handler.sendEmptyMessage(2);
                else
                    handler.sendEmptyMessage(3);
            });
            thread.start();

        }
    };

    /**
     * Adapts a Google info window tap to selectClickListener.
     */
    public final void onMarkerInfoClick(Marker marker)
    {
        // A throwaway view carrying the marker's tag lets performClick reuse the same listener
        // code as the button.
        View v = new View(this);
        v.setTag(marker.getTag());
        v.setOnClickListener(selectClickListener);
        v.performClick();
    }

    /**
     * Builds the layout, attaches one map fragment, creates the location provider and shows the
     * banner. Location updates start later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        toggleButton = (Button) findViewById(R.id.button_find);
        panel = (LinearLayout) findViewById(R.id.panel);
        listView = (ListView) findViewById(R.id.listv_masjid);
        if(toggleButton != null)
            toggleButton.setOnClickListener(view->togglePanel(view));

        // adsAllowed selects the Google map fragment; otherwise adsReady selects the Huawei one,
        // and if neither is set no map is attached.
        if(adsAllowed)
        {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map, mapFragment)
                    .commit();

            mapFragment.getMapAsync(this);
        }
        else if(adsReady)
        {
            // The Huawei fragment reports readiness to setupHuaweiMap instead of onMapReady.
            com.huawei.hms.maps.SupportMapFragment hmsMapFragment = com.huawei.hms.maps.SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map, hmsMapFragment)
                    .commit();
            hmsMapFragment.getMapAsync(this::setupHuaweiMap);
        }
        // Created before onResume, which calls checkLocationPermission and therefore needs this
        // object.
        locationHelper = new LocationProvider(MasjitFindActivity.this);
        showAdBanner();
    }

    @Override
    public void onPause()
    {
        // Updates start again in onResume through checkLocationPermission.
        if (locationHelper != null)
            locationHelper.stopUpdates();
        super.onPause();
    }

    /**
     * Releases the banner after the activity itself is torn down.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adBanner != null)
            adBanner.destroy();
    }

    /**
     * Configures the Google map and registers the idle handler, which drives every later search.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        mMap.setOnCameraIdleListener(this::updateGoogleBounds);
        // If a fix arrived before the map was ready, jumps straight to it without animating.
        if (lastLocation != null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user's subscription is reloaded on each resume, so a join uses the status from the
        // latest return to this screen.
        subscriptionManager = new UserManager(this);
        subscriptionStatus = subscriptionManager.getUser();

        // Either requests permission or starts location updates.
        checkLocationPermission();
        if (adBanner != null)
            adBanner.resume();
    }
}
