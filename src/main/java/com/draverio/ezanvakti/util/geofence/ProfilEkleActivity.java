/*
 * Screen for creating a location profile: the user picks a point on a map, names it and sets a
 * radius, and the profile is then stored in shared preferences. When the inherited adsAllowed flag
 * is set, it uses a Google MapFragment; otherwise it uses a Huawei map, which loads only when
 * adsReady is also set. Once a map is ready, the screen checks location permission or asks for it,
 * looks up the last known location, and places a marker and circle there. Taps, the seek bar and
 * the name field then move the marker, resize the circle or retitle the marker. Saving needs a
 * point and a name; it then allocates the next profile id, notifies EzanProfileService, opens the
 * detail screen and finishes.
 */
package com.draverio.ezanvakti.util.geofence;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.SupportMapFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.servisler.EzanProfileService;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import app.location.LocationProvider;

/**
 * Keeps one set of fields per map kind; a field for the map that never loaded stays null, and
 * every update null-checks before use.
 */
public class ProfilEkleActivity extends BasePlusActivity implements OnMapReadyCallback {
    public Circle circle;
    public Marker googleMarker;
    public GoogleMap googleMap;
    public com.huawei.hms.maps.model.Circle huaweiCircle;
    public HuaweiMap huaweiMap;
    public com.huawei.hms.maps.model.Marker huaweiMarker;
    /**
     * Point picked on the Google map, from a tap or a location fix; null until then. saveProfile
     * prefers it over huaweiLatLng when both are set.
     */
    public LatLng latLng;
    public LocationProvider locationProvider;
    public EditText nameEditText;
    /**
     * Circle radius in meters, shared by both maps and saved with the profile; default 200 matches
     * seek-bar progress 100.
     */
    public int radius = 200;
    public com.huawei.hms.maps.model.LatLng huaweiLatLng = null;
    public Location lastLocation = null;

    /**
     * Static bridge used by the seek-bar listener; it only forwards to setCircleRadius.
     */
    public static void applyRadius(ProfilEkleActivity activity, int radius) {
        activity.setCircleRadius(radius);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (adsAllowed) {
            setContentView(R.layout.profil_ekle_activity);
            // getMapAsync later calls onMapReady, which sets googleMap and starts the location
            // flow.
            final MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            setContentView(R.layout.profil_ekle_activity_hms);
            // Without adsReady no Huawei map is requested, so huaweiMap stays null and map updates
            // do nothing, though saving still needs a picked point.
            if (adsReady) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new com.huawei.hms.maps.OnMapReadyCallback() {
                    @Override
                    public final void onMapReady(HuaweiMap huaweiMap) {
                        ProfilEkleActivity.this.onHuaweiMapReady(huaweiMap);
                    }
                });
            }
        }
        this.locationProvider = new LocationProvider(this);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarGeofenceNoti);
        // Progress is offset by 100, so the radius runs from 100 to 1000: progress 0 gives 100,
        // 900 gives 1000, and the default radius 200 sets progress 100.
        seekBar.setMax(900);
        seekBar.setProgress(this.radius - 100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                ProfilEkleActivity.this.radius = progress + 100;
                // The circle is resized live; before the first marker exists, only the field
                // changes, and the circle is created later from it.
                ProfilEkleActivity.applyRadius(ProfilEkleActivity.this, ProfilEkleActivity.this.radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        EditText editText = (EditText) findViewById(R.id.etProfileName);
        this.nameEditText = editText;
        // Keeps whichever marker exists titled with the current name; new markers take the title
        // from the field too.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Marker googleMarker = ProfilEkleActivity.this.googleMarker;
                if (googleMarker != null) {
                    googleMarker.setTitle(editable.toString());
                }
                com.huawei.hms.maps.model.Marker huaweiMarker = ProfilEkleActivity.this.huaweiMarker;
                if (huaweiMarker != null) {
                    huaweiMarker.setTitle(editable.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        ((Button) findViewById(R.id.btnSaveProfile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ProfilEkleActivity.this.saveProfile(view);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // With a null map it shows a toast and returns before any map setup; the catch only covers
        // a failing toast.
        if (googleMap == null) {
            try {
                Toast.makeText(this, "Google SDK error", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (hasLocationPermission()) {
            try {
                // Enabling the my-location layer can still throw, so failures are ignored and the
                // map works without it.
                this.googleMap.setMyLocationEnabled(true);
            } catch (Exception unused) {
            }
        }
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public final void onMapClick(LatLng latLng) {
                ProfilEkleActivity.this.onLatLngSelected(latLng);
            }
        });
        // Either starts the permission request flow or fetches the last location, which then
        // places the marker.
        initLocation();
        // Redraws a point that was picked before the map became ready.
        if (this.latLng != null) {
            updateMarkerAndCamera();
        }
    }

    /**
     * Google tap handler: the tapped point replaces the current one, and the marker and circle
     * move to it.
     */
    public final void onLatLngSelected(LatLng latLng) {
        this.latLng = latLng;
        updateMarkerAndCamera();
    }

    private void onHuaweiLatLngSelected(com.huawei.hms.maps.model.LatLng latLng) {
        this.huaweiLatLng = latLng;
        updateMarkerAndCamera();
    }

    private void onHuaweiMapReady(HuaweiMap huaweiMap) {
        this.huaweiMap = huaweiMap;
        if (huaweiMap == null) {
            try {
                Toast.makeText(this, "Huawei SDK error", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
        if (hasLocationPermission()) {
            this.huaweiMap.setMyLocationEnabled(true);
        }
        this.huaweiMap.setOnMapClickListener(new HuaweiMap.OnMapClickListener() {
            @Override
            public final void onMapClick(com.huawei.hms.maps.model.LatLng latLng) {
                ProfilEkleActivity.this.onHuaweiLatLngSelected(latLng);
            }
        });
        initLocation();
        if (this.huaweiLatLng != null) {
            updateMarkerAndCamera();
        }
    }

    /**
     * Needs a point from either map and a non-empty name; each failure shows a toast and saves
     * nothing. With "sonprofilid" at 3, the new id is 4, and the keys become "profile4name",
     * "profile4lat", "profile4lon", "profile4radius" and "profile4isactive". Coordinates are
     * narrowed to float. The profile is always saved as active.
     */
    private void saveProfile(View view) {
        if (this.latLng != null || this.huaweiLatLng != null) {
            if (TextUtils.isEmpty(this.nameEditText.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Please insert profile name", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences sharedPreferences;
            try {
                // Prefers the preferences object held by the application; if the cast or access
                // throws, it falls back to the private "AYARLAR" file.
                sharedPreferences = ((EzanVaktiApplication) getApplication()).preferences;
            } catch (Exception unused) {
                sharedPreferences = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int profileId = sharedPreferences.getInt("sonprofilid", 0) + 1;
            editor.putString("profile" + profileId + "name", this.nameEditText.getText().toString());
            if (this.latLng != null) {
                editor.putFloat("profile" + profileId + "lat", (float) this.latLng.latitude);
                editor.putFloat("profile" + profileId + "lon", (float) this.latLng.longitude);
            } else if (this.huaweiLatLng != null) {
                editor.putFloat("profile" + profileId + "lat", (float) this.huaweiLatLng.latitude);
                editor.putFloat("profile" + profileId + "lon", (float) this.huaweiLatLng.longitude);
            }
            editor.putInt("profile" + profileId + "radius", this.radius);
            editor.putBoolean("profile" + profileId + "isactive", true);
            // Stores the new id in the same edit as the profile, so the next save gets id 5 after
            // this 4.
            editor.putInt("sonprofilid", profileId);
            editor.apply();
            Intent intent = new Intent(this, EzanProfileService.class);
            intent.setAction("com.draverio.ezanvakti.profil_listesi_degisti");
            // The action tells the profile service that the profile list changed.
            EzanProfileService.enqueueProfileWork(this, intent);
            Intent detailIntent = new Intent(getApplicationContext(), ProfilDetayAyarActivity.class);
            detailIntent.putExtra("profileid", profileId);
            detailIntent.putExtra("profilename", this.nameEditText.getText().toString());
            // Passes the new id and name to the detail screen; finish keeps Back from returning to
            // this form.
            startActivity(detailIntent);
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), "Please select one location", Toast.LENGTH_SHORT).show();
    }

    /**
     * Resizes whichever circle exists; neither exists until updateMarkerAndCamera has drawn a
     * point.
     */
    public final void setCircleRadius(int radius) {
        Circle circle = this.circle;
        if (circle != null) {
            circle.setRadius(radius);
        }
        com.huawei.hms.maps.model.Circle huaweiCircle = this.huaweiCircle;
        if (huaweiCircle != null) {
            huaweiCircle.setRadius(radius);
        }
    }

    /**
     * Uses the Google map when it exists, else the Huawei map, each with its own point field. The
     * first call creates the marker (centered on its icon) and the circle at the current radius;
     * later calls only move them. The camera then pans to the point over 300 ms and keeps its
     * current zoom.
     */
    private void updateMarkerAndCamera() {
        CircleOptions circleOptions;
        if (this.googleMap != null) {
            if (this.googleMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(this.latLng).title(this.nameEditText.getText().toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                markerOptions.anchor(0.5f, 0.5f);
                this.googleMarker = this.googleMap.addMarker(markerOptions);
                circleOptions = new CircleOptions().center(this.latLng).radius(this.radius).fillColor(1157562368);
                this.circle = this.googleMap.addCircle(circleOptions.strokeColor(-1996554240).strokeWidth(2.0f));
            } else {
                this.googleMarker.setPosition(this.latLng);
                this.circle.setCenter(this.latLng);
            }
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(this.googleMap.getCameraPosition()).zoom(this.googleMap.getCameraPosition().zoom).target(this.latLng).build()), 300, null);
        } else if (this.huaweiMap != null) {
            if (this.huaweiMarker == null) {
                com.huawei.hms.maps.model.MarkerOptions huaweiMarkerOptions = new com.huawei.hms.maps.model.MarkerOptions().position(this.huaweiLatLng).title(this.nameEditText.getText().toString()).icon(com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
                huaweiMarkerOptions.anchor(0.5f, 0.5f);
                this.huaweiMarker = this.huaweiMap.addMarker(huaweiMarkerOptions);
                com.huawei.hms.maps.model.CircleOptions huaweiCircleOptions = new com.huawei.hms.maps.model.CircleOptions().center(this.huaweiLatLng).radius(this.radius).fillColor(1157562368);
                this.huaweiCircle = this.huaweiMap.addCircle(huaweiCircleOptions.strokeColor(-1996554240).strokeWidth(2.0f));
            } else {
                this.huaweiMarker.setPosition(this.huaweiLatLng);
                this.huaweiCircle.setCenter(this.huaweiLatLng);
            }
            this.huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newCameraPosition(com.huawei.hms.maps.model.CameraPosition.builder(this.huaweiMap.getCameraPosition()).zoom(this.huaweiMap.getCameraPosition().zoom).target(this.huaweiLatLng).build()), 300, null);
        }
    }

    /**
     * Decides both whether the my-location layer is turned on and whether initLocation fetches a
     * location or asks for permission.
     */
    private boolean hasLocationPermission() {
        String permission;
        // On API 29 only background location counts as granted, so the my-location layer and the
        // automatic location lookup depend on it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
        } else {
            permission = "android.permission.ACCESS_FINE_LOCATION";
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 34 is the code used by requestLocationPermission; only the first result, fine location,
        // is checked.
        if (requestCode == 34 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted: fetch the location right away instead of waiting for another
                // map callback.
                requestCurrentLocation();
            } else {
                // On a denial, the snackbar action opens the system app settings page instead of
                // asking again.
                showSnackbar(R.string.location_permission_rationale, R.string.izin_ver, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ProfilEkleActivity.this.openAppSettings(view);
                    }
                });
            }
        }
    }

    /**
     * Both the rationale snackbar and a direct call from showPermissionRationale lead here.
     */
    private void requestLocationPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // API 29 asks for fine and background location together. Fine stays first because
            // onRequestPermissionsResult reads index 0.
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};
        } else {
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        }
        ActivityCompat.requestPermissions(this, permissions, 34);
    }

    /**
     * Checks the same permission as hasLocationPermission. When the system says a rationale should
     * be shown, a snackbar asks first and its OK button triggers the request; otherwise the
     * request starts at once.
     */
    public final void showPermissionRationale() {
        String permission;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
        } else {
            permission = "android.permission.ACCESS_FINE_LOCATION";
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showSnackbar(R.string.location_permission_rationale, android.R.string.ok, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ProfilEkleActivity.this.onRationaleConfirmed(view);
                }
            });
        } else {
            requestLocationPermission();
        }
    }

    public final void onRationaleConfirmed(View view) {
        requestLocationPermission();
    }

    /**
     * Opens the system app details page for the package named here, in a new task.
     */
    public final void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", "com.draverio.ezanvaktilite", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs after each map becomes ready; with permission missing it starts the request flow, whose
     * grant result also calls requestCurrentLocation.
     */
    private void initLocation() {
        if (!hasLocationPermission()) {
            showPermissionRationale();
        } else {
            requestCurrentLocation();
        }
    }

    private void requestCurrentLocation() {
        // The provider answers through onLocationChanged, which may receive null.
        this.locationProvider.requestLastLocation(location -> ProfilEkleActivity.this.onLocationChanged(location));
    }

    /**
     * A null location is ignored, leaving any picked point as it was. A fix replaces the picked
     * point for whichever map exists and redraws. It then zooms to level 15 over 500 ms, after the
     * 300 ms pan started by updateMarkerAndCamera.
     */
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        this.lastLocation = location;
        if (this.googleMap != null) {
            this.latLng = new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
            updateMarkerAndCamera();
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), 15.0f), 500, null);
        } else if (this.huaweiMap != null) {
            this.huaweiLatLng = new com.huawei.hms.maps.model.LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude());
            updateMarkerAndCamera();
            this.huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()), 15.0f), 500, null);
        }
    }

    public final void showSnackbar(int messageId, int actionId, View.OnClickListener onClickListener) {
        // The message stays until its action is used.
        Snackbar.make(findViewById(android.R.id.content), getString(messageId), Snackbar.LENGTH_INDEFINITE).setAction(getString(actionId), onClickListener).show();
    }
}
