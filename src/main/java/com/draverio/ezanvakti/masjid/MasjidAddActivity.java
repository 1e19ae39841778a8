/*
 * Lets a user place a mosque on a Google or Huawei map, pick its time zone and prayer calculation
 * rule, and save it through MasjidApi. On resume it asks for fine location, centres the map on the
 * first accepted fix and looks up the place on a worker thread. The result arrives as message 7 on
 * placeHandler, which sets selectedPlace and builds the rule spinner. Saving copies
 * selectedPlace's rules into a Masjid; an unverified phone first goes through a code dialog whose
 * replies come back as dialogHandler messages. Worker threads reach views only by posting to these
 * handlers, which run on the main thread.
 */
package com.draverio.ezanvakti.masjid;

import app.masjid.DialCodeItem;
import app.masjid.Masjid;
import app.masjid.MasjidApi;
import app.masjid.TimeZoneItem;

import app.prayer.AppSetup;
import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.DateHelper;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;

import app.city.CityEntry;
import app.city.RegionRules;

import app.data.SubscriptionStatus;
import app.data.UserManager;

import ads.AdConsent;
import ads.BannerAd;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import common.LocationPriority;
import app.location.LocationProvider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.huawei.hms.maps.HuaweiMap;
import com.draverio.ezanvaktiproplus.BasePlusActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class MasjidAddActivity extends BasePlusActivity implements OnMapReadyCallback {

    public EditText nameEdit;
    public TextView latText;
    public TextView lngText;
    public HuaweiMap huaweiMap;
    public GoogleMap googleMap;
    public LatLng latLng;
    public com.huawei.hms.maps.model.LatLng huaweiLatLng;
    public Marker marker;
    public com.huawei.hms.maps.model.Marker huaweiMarker;
    /**
     * Coordinates of the placed marker, written only by updateMarker; onSaveClick, fetchPlace and
     * the prayer-time calculation read them, so they stay 0.0 until a marker has been placed.
     */
    public double latitude;
    public double longitude;
    public MasjidApi mosqueSaver;
    public Masjid mosqueData;
    public String guid;
    /**
     * Zone ID from the time zone spinner, set to the device default in onCreate when that ID is
     * listed and replaced on each selection; read at save time and for prayer-time calculation.
     */
    public String timeZoneId;
    public UserManager accountManager;

    public String mescitId;
    public boolean busy = false;

    public Dialog dialog;

    public BannerAd banner;
    public LinearLayout adContainer;

    public AppCompatSpinner timeZoneSpinner;
    public AppCompatSpinner placeSpinner;
    public SubscriptionStatus user;

    /**
     * Place from the latest lookup; its times rules drive the rule spinner, the shown prayer times
     * and the saved record, and it must be non-null before setupPlaceSpinner runs or a save goes
     * ahead.
     */
    public CityInfo2 selectedPlace;
    /**
     * Place fetched for a specific rule, or selectedPlace itself when its offset for the current
     * method is positive; null hides the place label on the first spinner row.
     */
    public CityInfo2 cachedPlace;
    /**
     * Rows of the rule spinner, rebuilt from selectedPlace each time setupPlaceSpinner runs;
     * LocationSpinnerListener indexes into it by position.
     */
    public ArrayList<CityEntry> placeItems;
    /**
     * Times shown in the closed spinner view; written by both PlaceAdapter's worker path and its
     * main-thread path, so a row can briefly show the previous value.
     */
    public PrayerTimes prayerTimes;

    public LocationProvider locationProvider;
    public Location location;

    /**
     * Built with no looper argument, so it binds to the looper of the thread creating the
     * activity, the main thread; background replies from the phone dialog post here to touch
     * views. Codes: 1 code sent, 2 send failed, 3 code rejected, 4 code accepted, 5 resets the
     * buttons for a new send.
     */
    public final android.os.Handler dialogHandler = new android.os.Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {

            // Messages arriving while paused, or after the dialog has closed, are dropped rather
            // than retried, so their UI change is lost.
            if (paused) return;
            if (dialog == null || !dialog.isShowing()) return;

            switch (msg.what) {
                case 1:
                    dismissProgress();
                    // 600 seconds gives a countdown from about 10:00 in the dialog's time view;
                    // the dialog's dismiss listener cancels it.
                    startCountdown(MasjidAddActivity.this, dialog.findViewById(R.id.time), 600);
                    dialog.findViewById(R.id.codeCard).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.verify).setVisibility(View.VISIBLE);
                    // Send stays disabled while a code is pending; only message 2 or 5 turns it
                    // back on.
                    dialog.findViewById(R.id.sendCode).setEnabled(false);
                    dialog.findViewById(R.id.verify).setEnabled(true);

                    break;
                case 2:
                    dismissProgress();
                    ((TextView) dialog.findViewById(R.id.text)).setText(getString(R.string.error_text));
                    dialog.findViewById(R.id.sendCode).setEnabled(true);
                    break;
                case 3:
                    ((TextView) dialog.findViewById(R.id.errorTxt)).setText("Code not verified");
                    dialog.findViewById(R.id.verify).setEnabled(true);
                    break;
                case 4:

                    // Marks verification locally so a later save in this session skips the dialog.
                    // Dismissing also cancels the countdown through the dismiss listener, and the
                    // save uses the mosqueData prepared by onSaveClick.
                    user.phoneVerified = true;
                    dialog.dismiss();
                    startSave(MasjidAddActivity.this);

                    break;
                case 5:
                    dialog.findViewById(R.id.sendCode).setEnabled(true);
                    dialog.findViewById(R.id.verify).setEnabled(false);


                    break;

            }
        }
    };

    /**
     * Main-thread handler for place lookups and the save: 1 rebuilds the rule spinner after
     * fetchPlace caches a place, 7 delivers a lookup result in msg.obj, and 10 and 11 report save
     * success and failure.
     */
    public final Handler placeHandler = new Handler() {

        public void handleMessage(Message msg) {

            if (paused) return;

            switch (msg.what) {

                case 1:
                    refreshPlaceSpinner(MasjidAddActivity.this);
                    break;
                case 7:
                    dismissProgress();

                    CityInfo2 info = (CityInfo2) msg.obj;
                    // A null result keeps the previous selectedPlace; if there is none, the
                    // spinner is never built and onSaveClick returns early.
                    if (info == null) break;

                    selectedPlace = info;
                    if (info.offsets != null)
                        for (CityInfo2.OffsetEntry p : info.offsets) {
                            if (p.key > 15) {
                                selectedPlace.times = RegionRules.ruleFor(p.key);
                            }
                        }

                    int offsetMillis = info.findOffset(info.times.getMethodDisplayId());

                    // A positive offset for the current method makes selectedPlace also serve as
                    // cachedPlace (the same object). That shows its place label on the first
                    // spinner row and blocks the listener's first fetch branch.
                    if (offsetMillis > 0) {
                        cachedPlace = selectedPlace;
                    }

                    refreshPlaceSpinner(MasjidAddActivity.this);

                    break;
                case 10:
                    dismissProgress();
                    Toast.makeText(MasjidAddActivity.this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful save; on failure (11) the user
                    // stays and can save again.
                    finish();
                    break;
                case 11:
                    Toast.makeText(MasjidAddActivity.this, getString(R.string.error_text), Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    break;

            }

        }
    };


    /**
     * Builds the phone verification dialog; the code card and verify button start hidden and are
     * revealed by dialogHandler message 1 once a code has been sent. The calling-code spinner
     * lists every code libphonenumber supports as "+N" and preselects the one for the network
     * country.
     */
    private void showCountryDialog() {
        dialog = new Dialog(this, R.style.Bson_Material_Light_Dialog);

        dialog.setContentView(R.layout.bson_layout_code_dialog);
        dialog.setCancelable(true);
        // Stops the countdown whichever way the dialog closes, so it no longer writes to the
        // dialog's time view.
        dialog.setOnDismissListener(d -> {
            if (countdownTimer != null) countdownTimer.cancel();
        });

        AppCompatSpinner phone = dialog.findViewById(R.id.phone);
        TextView txt = dialog.findViewById(R.id.title);
        TextView timeTxt = dialog.findViewById(R.id.time);
        CardView codeCard = (CardView) dialog.findViewById(R.id.codeCard);
        codeCard.setVisibility(View.GONE);
        Button sendButton = (Button) dialog.findViewById(R.id.sendCode);

        Button verifyButton = (Button) dialog.findViewById(R.id.verify);
        verifyButton.setVisibility(View.GONE);

        sendButton.setOnClickListener(v -> onSendCodeClick(phone, v));
        verifyButton.setOnClickListener(v1 -> verifyCode(v1));
        PhoneNumberUtil cc = PhoneNumberUtil.getInstance();
        List<DialCodeItem> items = new ArrayList<>();

        for (Integer p : cc.getSupportedCallingCodes()) {
            items.add(new DialCodeItem("+" + p, p));
        }

        // Ordered by label text rather than by number; see compareDialCodes.
        Collections.sort(items, (a, b) -> compareDialCodes(a, b));

        ArrayAdapter<DialCodeItem> adapter = new ArrayAdapter<DialCodeItem>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phone.setAdapter(adapter);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String countryCode = tm.getNetworkCountryIso();

        for (int i = 0; i < items.size(); i++) {
            // getCountryCodeForRegion returns 0 for an unknown region, which matches no entry and
            // leaves the first item selected.
            if (items.get(i).getCode() == cc.getCountryCodeForRegion(countryCode.toUpperCase())) {
                phone.setSelection(i);
                break;
            }
        }


        dialog.show();
    }

    /**
     * Validates the name, then builds the Masjid record from the marker position, the chosen zone
     * and selectedPlace's rules. It then saves directly or, for an unverified phone, opens the
     * code dialog.
     */
    private void onSaveClick(View v) {

        if (TextUtils.isEmpty(nameEdit.getText().toString())) {

            // An empty name stops the save here with an inline error on the field.
            nameEdit.setError("Please fill");
            return;

        }

        // Returns silently until a place lookup has set selectedPlace.
        if (selectedPlace == null) return;

        Masjid data = new Masjid();

        data.name = nameEdit.getText().toString();
        data.latitude = latitude;
        data.longitude = longitude;
        data.timeZone = timeZoneId;

        if (selectedPlace.times.getMethodDisplayId() == 0 && cachedPlace != null) {

            data.authorityId = selectedPlace.times.getMethodDisplayId();
            data.displayId = selectedPlace.findOffset(selectedPlace.times.getMethodDisplayId());

        } else {
            // authorityId takes the method display id, and displayId the offset that selectedPlace
            // holds for that id.
            data.authorityId = selectedPlace.times.getMethodDisplayId();
            data.displayId = selectedPlace.findOffset(selectedPlace.times.getMethodDisplayId());

        }

        data.fajrAngle = selectedPlace.times.getFajrAngle();

        data.ishaAngle = selectedPlace.times.getIshaAngle();
        data.ishaMinutes = selectedPlace.times.getIshaParameter();

        data.juristicMethod = selectedPlace.times.getJuristic();
        data.highLatitudeMethod = selectedPlace.times.getHighLatMethod();

        data.maghribAngle = selectedPlace.times.getMaghribAngle();
        data.maghribMinutes = selectedPlace.times.getMaghribParameter();


        // Kept on the activity because the verified path saves later, from dialogHandler message
        // 4, and saveMosque reads the record from here.
        mosqueData = data;

        if (user.phoneVerified) {
            saveInBackground();
        } else {
            showCountryDialog();
        }

    }

    /**
     * Runs on a worker thread from onCreate, only when the phone is unverified and a connection is
     * present.
     */
    public final void syncAccount() {

        accountManager.checkPhoneStatus(user);

    }

    /**
     * Tap and long press both move the marker, which also updates the saved coordinates.
     */
    public final void onMapClick(LatLng point) {
        latLng = point;
        updateMarker();

    }

    public final void onMapLongClick(LatLng point) {
        latLng = point;
        updateMarker();
    }

    public static void refreshPlaceSpinner(MasjidAddActivity target) {
        target.setupPlaceSpinner();
    }

    /**
     * Attaches a fresh LocationSpinnerListener; setupPlaceSpinner calls this after a delay so its
     * own selection is not reported.
     */
    public final void attachPlaceListener() {
        placeSpinner.setOnItemSelectedListener(new LocationSpinnerListener(this));
    }

    /**
     * Stores the fix and resolves it to a place off the main thread; the result comes back as
     * placeHandler message 7.
     */
    public final void onLocationReceived(Location location) {

        this.location = location;

        new Thread(() -> lookupPlace()).start();
    }

    public final void lookupPlace() {

        CityInfo2 info = new CityService(MasjidAddActivity.this, language).fetchCity(location.getLatitude(), location.getLongitude(), null);

        // Drops any result still queued from an earlier lookup, so only the newest reaches the
        // handler; results already handled are not undone.
        placeHandler.removeMessages(7);
        Message msg = placeHandler.obtainMessage(7);
        msg.obj = info;
        placeHandler.sendMessage(msg);

    }

    /**
     * Current code countdown; cancelled when the dialog closes and in onDestroy.
     */
    public CountDownTimer countdownTimer;

    public final void startCountdownTimer(TextView time, int seconds) {
        // Runs for seconds × 1000 ms with a tick each second: 600 gives 600000 ms, shown counting
        // down from about 10:00.
        countdownTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                String ms = formatCountdown(MasjidAddActivity.this, millisUntilFinished);

                time.setText(ms);
            }

            public void onFinish() {
                // Set explicitly because CountDownTimer does not call onTick at zero, so the last
                // tick leaves about a second showing.
                time.setText("00:00");
            }
        }.start();


    }

    public final void requestLocationPermission() {
        // 34 is the request code for this prompt. When the prompt closes the activity resumes, and
        // onResume checks again, starting updates if the permission was granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
    }

    public final void checkLocationPermission() {

        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            requestLocationUpdates();
        }

    }

    public final boolean hasLocationPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows progress and runs the network call on a worker thread; placeHandler message 10 or 11
     * dismisses the progress.
     */
    public final void saveInBackground() {
        showDefaultDialog();
        new Thread(this::saveMosque).start();
    }

    /**
     * Rebuilds the rule spinner from selectedPlace, which must be non-null, and selects the row
     * whose id matches the current method display id.
     */
    private void setupPlaceSpinner() {

        placeItems = RegionRules.buildMethods(this, selectedPlace);

        PlaceAdapter method = new PlaceAdapter(this, 0, 0, placeItems);

        placeSpinner.setAdapter(method);

        // Detached first so the programmatic selection below does not reach
        // LocationSpinnerListener and start a fetch.
        placeSpinner.setOnItemSelectedListener(null);

        int selection = RegionRules.indexOfId(placeItems, selectedPlace.times.getMethodDisplayId());

        placeSpinner.setSelection(selection, true);

        // Attach the listener only after the programmatic selection has settled
        placeSpinner.postDelayed(() -> attachPlaceListener(), 100);

    }

    public static Handler getPlaceHandler(MasjidAddActivity activity) {
        return activity.placeHandler;
    }

    /**
     * Looks up the place for the marker coordinates under the given rule on a worker thread. Only
     * a non-null result with a city name is kept: it becomes cachedPlace, written from the worker
     * thread, and message 1 rebuilds the spinner. A null result or empty city name posts message 2
     * instead.
     */
    public final void fetchPlace(int rule) {

        new Thread() {
            public void run() {

                CityService service = new CityService(MasjidAddActivity.this, language);
                CityInfo2 intermediate = service.fetchCity(latitude, longitude, rule);

                if (intermediate == null) {
                    getPlaceHandler(MasjidAddActivity.this).sendEmptyMessageDelayed(2, 20);
                } else {
                    if (TextUtils.isEmpty(intermediate.cityName)) {
                        getPlaceHandler(MasjidAddActivity.this).sendEmptyMessageDelayed(2, 20);
                    } else {
                        cachedPlace = intermediate;

                        getPlaceHandler(MasjidAddActivity.this).sendEmptyMessageDelayed(1, 20);
                    }
                }
            }
        }.start();
    }


    /**
     * The Google branch runs when googleMap and latLng are both set; otherwise the Huawei branch
     * runs if that map exists. Each branch copies the point into latitude and longitude, the
     * values that get saved.
     */
    public final void updateMarker() {
        if (googleMap != null && latLng != null) {
            // The marker is created once, titled with the name typed at that moment, and
            // afterwards only moved; a later name change does not retitle it.
            if (marker == null) {
                MarkerOptions opt = new MarkerOptions()
                        .position(this.latLng)
                        .title(nameEdit.getText().toString())
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.bson_support_mosque));

                // Anchor (0.5, 0.5) centres the icon on the chosen point instead of hanging it
                // from its bottom edge.
                opt.anchor(0.5F, 0.5F);

                marker = googleMap.addMarker(opt);
            }

            marker.setPosition(this.latLng);

            latText.setText("Lat:" + latLng.latitude);
            lngText.setText("Lng:" + latLng.longitude);
            latitude = latLng.latitude;
            longitude = latLng.longitude;

        } else if (huaweiMap != null) {
            if (huaweiMarker == null) {
                com.huawei.hms.maps.model.MarkerOptions opt = new com.huawei.hms.maps.model.MarkerOptions()
                        .position(this.huaweiLatLng)
                        .title(nameEdit.getText().toString())
                        .icon(com.huawei.hms.maps.model.BitmapDescriptorFactory
                                .fromResource(R.drawable.bson_support_mosque));

                opt.anchor(0.5F, 0.5F);
                huaweiMarker = huaweiMap.addMarker(opt);
            }

            huaweiMarker.setPosition(this.huaweiLatLng);

            latText.setText("Lat:" + huaweiLatLng.latitude);
            lngText.setText("Lng:" + huaweiLatLng.longitude);
            latitude = huaweiLatLng.latitude;
            longitude = huaweiLatLng.longitude;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Optional extras: a serialized user, a guid later passed to createMasjid, and mescitId.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("user")) {
                Object o = getIntent().getExtras().getSerializable("user");
                user = (SubscriptionStatus) o;
            }
            if (getIntent().getExtras().containsKey("guid")) {
                guid = getIntent().getExtras().getString("guid");
            }
            if (getIntent().getExtras().containsKey("mescitId")) {
                mescitId = getIntent().getExtras().getString("mescitId");
            }

        }

        setContentView(R.layout.bson_activity_add);

        nameEdit = (EditText) findViewById(R.id.name);
        latText = (TextView) findViewById(R.id.lat);
        lngText = (TextView) findViewById(R.id.lng);

        timeZoneSpinner = (AppCompatSpinner) findViewById(R.id.phone);
        placeSpinner = (AppCompatSpinner) findViewById(R.id.locationSpinner);

        locationProvider = new LocationProvider(this);

        // adsAllowed selects the Google map, otherwise adsReady selects the Huawei map; with
        // neither set no map is added and no marker can be placed.
        if (adsAllowed) {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map, mapFragment).commit();

            mapFragment.getMapAsync(this);
        } else if (adsReady) {

            com.huawei.hms.maps.SupportMapFragment mapFragmentHuawei = com.huawei.hms.maps.SupportMapFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map, mapFragmentHuawei).commit();

            mapFragmentHuawei.getMapAsync(this::onHuaweiMapReady);
        }

        mosqueSaver = new MasjidApi();

        // Every zone ID the runtime knows becomes a row labelled with its display name in the
        // default locale; several IDs can share one display name.
        String[] ids = TimeZone.getAvailableIDs();
        List<TimeZoneItem> items = new ArrayList<>();

        for (String p : ids) {
            TimeZone tz = TimeZone.getTimeZone(p);
            String displayName = tz.getDisplayName();
            TimeZoneItem item = new TimeZoneItem(displayName, p);
            items.add(item);

        }

        Collections.sort(items, (a, b) -> compareTimeZones(a, b));

        ArrayAdapter<TimeZoneItem> adapter = new ArrayAdapter<TimeZoneItem>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneSpinner.setAdapter(adapter);

        // Preselects the device's default zone; if its ID is not listed, timeZoneId stays null
        // until the user picks one.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getZoneId().equals(TimeZone.getDefault().getID())) {
                timeZoneId = items.get(i).getZoneId();
                timeZoneSpinner.setSelection(i);
                break;
            }

        }

        timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeZoneId = items.get(position).getZoneId();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // In this layout the view with id sendCode is the save button; the dialog has its own
        // sendCode view.
        findViewById(R.id.sendCode).setOnClickListener(v -> onSaveClick(v));

        accountManager = new UserManager(MasjidAddActivity.this);

        // Falls back to the stored user when none came in the intent.
        if (user == null) user = accountManager.getUser();

        if (!user.phoneVerified) {
            if (NetworkUtil.hasConnectionOrTv(this)) {
                new Thread(() -> syncAccount()).start();
            }
        }

        addBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop touching views, and releases the banner.
        if (countdownTimer != null) countdownTimer.cancel();
        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Locks the map against scrolling, rotation and tilt and keeps zoom at 15 or closer, so
        // the marker is placed by tapping near the shown location.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setScrollGesturesEnabled(false);
        this.googleMap.setMinZoomPreference(15);
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        try {
            if (googleMap == null) {
                Toast.makeText(this, "Google SDK error", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Tap and long press both place the marker.
        this.googleMap.setOnMapClickListener(point -> onMapClick(point));

        this.googleMap.setOnMapLongClickListener(point -> onMapLongClick(point));

        if (latLng != null) {
            updateMarker();
        }
    }

    @Override
    public void onPause() {
        // Location updates stop while paused; onResume requests them again through
        // checkLocationPermission.
        locationProvider.stopUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        checkLocationPermission();

        if (banner != null) {
            banner.resume();
        }

    }

    /**
     * Clears the status text, shows progress and sends the number off the main thread. The reply
     * becomes dialogHandler message 1 or 2, and handling either one dismisses the progress.
     */
    public final void onSendCodeClick(AppCompatSpinner cur, View v) {

        if (busy) {
            return;
        }

        ((TextView) dialog.findViewById(R.id.text)).setText("");
        showDefaultDialog();
        // supplyAsync runs on the common fork-join pool and thenAccept may run off the main
        // thread, so results reach the views only through dialogHandler.
        CompletableFuture.supplyAsync(() -> fetchSendCodeResponse(cur)).thenAccept(value -> handleSendCodeResult(value));
    }

    public final String fetchSendCodeResponse(AppCompatSpinner cur) {
        try {

            // The phone is the selected calling-code item's text followed by the typed digits,
            // e.g. an item printing as +44 and digits 20 give +4420.
            user.phone = cur.getSelectedItem().toString() + ((EditText) dialog.findViewById(R.id.number)).getText().toString();

            return accountManager.setPhone(user);
        } catch (Exception e) {
            // Any exception posts message 2 here and returns null, which handleSendCodeResult then
            // ignores.
            dialogHandler.sendEmptyMessage(2);
        }
        return null;
    }

    public final void handleSendCodeResult(String result) {
        // A null result from an exception in the request posts nothing more here.
        if (result == null) return;

        // Only "true", in any case, counts as sent; any other text posts message 2.
        if (Boolean.parseBoolean(result)) {
            dialogHandler.sendEmptyMessage(1);
        } else {
            dialogHandler.sendEmptyMessage(2);
        }
    }

    public static void startSave(MasjidAddActivity target) {
        target.saveInBackground();

    }

    /**
     * Runs on a worker thread; any non-empty response counts as success and a null or empty one as
     * failure, reported as placeHandler message 10 or 11.
     */
    public final void saveMosque() {

        String response = mosqueSaver.createMasjid(user, mosqueData, AppSetup.languageForIndex(language), guid);

        if (!TextUtils.isEmpty(response)) {
            placeHandler.sendEmptyMessage(10);
        } else {
            placeHandler.sendEmptyMessage(11);
        }
    }

    public final void verifyCode(View v) {

        // No progress dialog is shown for this request; the reply becomes dialogHandler message 4
        // or 3.
        CompletableFuture.supplyAsync(() -> requestCode()).thenAccept(value -> handleVerifyResult(value));
    }

    public final String requestCode() {
        try {

            // The code is read from the dialog's name field; an exception becomes "false" and is
            // reported as a rejected code.
            return accountManager.verifyOtp(user,
                    ((EditText) dialog.findViewById(R.id.name)).getText().toString());

        } catch (Exception e) {
            return "false";
        }
    }

    public final void handleVerifyResult(String result) {
        // A null reply posts nothing; "true" in any case posts 4, and any other text posts 3.
        if (result == null) return;
        try {

            if (Boolean.parseBoolean(result)) {
                dialogHandler.sendEmptyMessage(4);
            } else {

                dialogHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            dialogHandler.sendEmptyMessage(3);

        }
    }

    /**
     * Handles the last known location and accepts it only while fresh. Once accepted, updates
     * stop, the place is looked up, and the camera moves to the fix at zoom 15 over 500 ms.
     */
    public final void onFreshLocation(Location location) {

        if (location == null) return;

        Date now = new Date();

        // Only accept a cached location younger than 15 minutes
        if (now.getTime() - location.getTime() < 15 * 60 * 1000) {

            locationProvider.stopUpdates();
            onLocationReceived(location);

            // Only the map that exists gets the point; with neither map the fix is still looked up
            // but no marker or coordinates are set.
            if (googleMap != null) {
                latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
                updateMarker();

                googleMap.animateCamera(CameraUpdateFactory
                                .newLatLngZoom(new LatLng(this.location.getLatitude(), this.location.getLongitude()), 15),
                        500, null);
            } else if (huaweiMap != null) {
                huaweiLatLng = new com.huawei.hms.maps.model.LatLng(this.location.getLatitude(), this.location.getLongitude());
                updateMarker();

                huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory
                                .newLatLngZoom(new com.huawei.hms.maps.model.LatLng(this.location.getLatitude(), this.location.getLongitude()), 15),
                        500, null);
            }
        }


    }

    /**
     * Takes a live update of any age, stops further updates and then follows the same path as
     * onFreshLocation.
     */
    public final void onLocation(Location location) {

        if (location == null) return;

        locationProvider.stopUpdates();
        onLocationReceived(location);

        if (googleMap != null) {
            latLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
            updateMarker();

            googleMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(this.location.getLatitude(), this.location.getLongitude()), 15),
                    500, null);
        } else if (huaweiMap != null) {
            huaweiLatLng = new com.huawei.hms.maps.model.LatLng(this.location.getLatitude(), this.location.getLongitude());
            updateMarker();

            huaweiMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory
                            .newLatLngZoom(new com.huawei.hms.maps.model.LatLng(this.location.getLatitude(), this.location.getLongitude()), 15),
                    500, null);
        }


    }

    /**
     * Minutes and seconds each wrap at 60, so hours drop out: 599500 ms gives "09:59" and 3700000
     * ms gives "01:40".
     */
    public final String formatMillis(long millisUntilFinished) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Asks for the last known fix and for live updates at balanced power with 2000 passed as the
     * interval; whichever callback accepts a fix first stops the updates.
     */
    public final void requestLocationUpdates() {
        locationProvider.requestLastLocation(location -> onFreshLocation(location));
        locationProvider.requestLocationUpdates(location -> onLocation(location), LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY, 2000);

    }

    /**
     * Case-sensitive lexicographic order of display names.
     */
    public static int compareTimeZones(TimeZoneItem a, TimeZoneItem b) {
        return a.getDisplayName().compareTo(b.getDisplayName());
    }

    /**
     * Labels compare as text, so "+1" < "+1242" < "+20" < "+7", which is not numeric order.
     */
    public static int compareDialCodes(DialCodeItem a, DialCodeItem b) {
        return a.getLabel().compareTo(b.getLabel());
    }

    public static String formatCountdown(MasjidAddActivity target, long millis) {

        return target.formatMillis(millis);
    }

    public static void startCountdown(MasjidAddActivity target, TextView time, int secs) {
        target.startCountdownTimer(time, secs);

    }

    /**
     * Passes its int to fetchPlace as the rule; LocationSpinnerListener supplies the spinner
     * position here.
     */
    public static void fetchPlaceFor(MasjidAddActivity target, int rule) {
        target.fetchPlace(rule);
    }

    /**
     * Inner adapter for the rule spinner that reads the activity's selectedPlace, cachedPlace,
     * prayerTimes and coordinates directly. The closed view shows the rule name, the cached place
     * label on row 0 and a row of today's times. Drop-down rows show the name, in bold with an
     * arrow for the current method.
     */
    public class PlaceAdapter extends ArrayAdapter<CityEntry> {

        public DateHelper formatter;
        public boolean use24h = true;

        /**
         * Main-thread handler for loadPrayerTimes: message 7 carries the layout to fill once the
         * worker has set prayerTimes.
         */
        public final android.os.Handler layoutHandler = new android.os.Handler() {
            @SuppressLint("SetTextI18n")
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 7:
                        dismissProgress();
                        LinearLayout result = (LinearLayout) msg.obj;
                        updateLayout(PlaceAdapter.this, result);
                        break;
                }
            }
        };

        public PlaceAdapter(Activity context, int resource, int textViewResourceId, List<CityEntry> objects) {
            super(context, resource, textViewResourceId, objects);
            inflater = context.getLayoutInflater();
            formatter = new DateHelper();
        }

        public static void updateLayout(PlaceAdapter target, LinearLayout result) {

            target.fillPrayerTimes(result);


        }

        public final void fillPrayerTimes(LinearLayout result) {
            // With no times yet the layout keeps its default text; times are formatted in 24-hour
            // form because use24h is true.
            if (prayerTimes == null) return;

            ((TextView) result.findViewById(R.id.fajr_time)).setText(formatter.formatClockTime(prayerTimes.getSunrise(), use24h));
            ((TextView) result.findViewById(R.id.sunrise_time)).setText(formatter.formatClockTime(prayerTimes.getDhuhr(), use24h));
            ((TextView) result.findViewById(R.id.dhuhr_time)).setText(formatter.formatClockTime(prayerTimes.getAsr(), use24h));
            ((TextView) result.findViewById(R.id.asr_time)).setText(formatter.formatClockTime(prayerTimes.getMaghrib(), use24h));

            ((TextView) result.findViewById(R.id.maghrib_time)).setText(formatter.formatClockTime(prayerTimes.getIsha(), use24h));
            ((TextView) result.findViewById(R.id.isha_time)).setText(formatter.formatClockTime(prayerTimes.getMidnight(), use24h));

        }

        /**
         * Runs on a worker thread and prefers times fetched for cachedPlace. When none come back,
         * it calculates them for today from selectedPlace's rules at the marker coordinates in the
         * chosen zone. The layout then goes to layoutHandler so the views are filled on the main
         * thread.
         */
        public final void loadPrayerTimes(LinearLayout result) {

            prayerTimes = PrayerTimesLoader.fetchTodayForLocation(cachedPlace);

            if (prayerTimes == null) {

                prayerTimes = PrayerTimesManager.calculateDayTimesInZone(new Date(),
                        selectedPlace.times, latitude, longitude, TimeZone.getTimeZone(timeZoneId));

            }

            Message msg = layoutHandler.obtainMessage(7);
            msg.obj = result;
            layoutHandler.sendMessage(msg);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return customDropdownView(convertView, position);
        }


        public final View customDropdownView(View view, int position) {

            String name = getItem(position).name;
            // A recycled row keeps its inflated layout; only a new one is inflated and given a 40
            // dp minimum height.
            if (view == null) {
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.bson_place_dropdown_layout, null, false);
                // The int cast applies to the product, so a density of 2.75 gives 110 px.
                view.setMinimumHeight((int) (getContext().getResources().getDisplayMetrics().density * 40));
            }

            ImageView sub = (ImageView) view.findViewById(R.id.arrowSub);

            TextView title = (TextView) view.findViewById(android.R.id.text1);
            title.setTextColor(getContext().getResources().getColor(R.color.bson_material_teal200));

            TextView secondLine = (TextView) view.findViewById(android.R.id.text2);
            secondLine.setTextColor(getContext().getResources().getColor(R.color.bson_primary_text_default_material_light));

            // The row for the rule in effect is bold with its arrow shown; other rows are reset to
            // normal because rows are recycled.
            if (selectedPlace.times.getMethodDisplayId() == getItem(position).id) {
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                sub.setVisibility(View.VISIBLE);
            } else {
                title.setTypeface(title.getTypeface(), Typeface.NORMAL);
                sub.setVisibility(View.GONE);
            }
            title.setText(name);

            // Only row 0 gets the place label, and only while a cached place exists. The label
            // joins timezoneId, then district and country when present and not the text "Null",
            // then city, e.g. "Europe/Berlin, Germany, Berlin" when the district is "Null".
            if (position == 0 && cachedPlace != null) {

                StringBuilder label = new StringBuilder();

                label.append(cachedPlace.timezoneId);

                if (cachedPlace.districtName != null && (!cachedPlace.districtName.equalsIgnoreCase("Null"))) {
                    label.append(", ").append(cachedPlace.districtName);
                }

                if (cachedPlace.countryName != null && (!cachedPlace.countryName.equalsIgnoreCase("Null"))) {
                    label.append(", ").append(cachedPlace.countryName);
                }

                label.append(", ").append(cachedPlace.cityName);

                secondLine.setText(label);


                secondLine.setAllCaps(false);
                secondLine.setVisibility(View.VISIBLE);
                title.setMinimumHeight(0);

            } else {
                secondLine.setVisibility(View.GONE);
                title.setGravity(Gravity.CENTER_VERTICAL);
            }
            return view;
        }

        public LayoutInflater inflater;


        /**
         * A new row is inflated on every call; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View adapterView;
            adapterView = inflater.inflate(R.layout.bson_rule_layout, null, false);

            ((TextView) adapterView.findViewById(R.id.title)).setText(getItem(position).name);

            TextView subText = (TextView) adapterView.findViewById(R.id.time);

            // Builds the same label as the drop-down's first row.
            if (position == 0 && cachedPlace != null) {

                StringBuilder label = new StringBuilder();
                label.append(cachedPlace.timezoneId);

                if (cachedPlace.districtName != null && (!cachedPlace.districtName.equalsIgnoreCase("Null"))) {
                    label.append(", ").append(cachedPlace.districtName);
                }

                if (cachedPlace.countryName != null && (!cachedPlace.countryName.equalsIgnoreCase("Null"))) {
                    label.append(", ").append(cachedPlace.countryName);
                }

                label.append(", ").append(cachedPlace.cityName);

                subText.setText(label);

                subText.setAllCaps(false);

                subText.setVisibility(View.VISIBLE);
            } else {
                subText.setVisibility(View.GONE);
            }

            LinearLayout result = (LinearLayout) adapterView.findViewById(R.id.accountLayout);

            // With method id 0 the times come from loadPrayerTimes on a worker thread and fill the
            // row later. Otherwise they are calculated here, and a failing calculation keeps the
            // previous prayerTimes.
            if (selectedPlace.times.getMethodDisplayId() == 0) {

                new Thread(() -> loadPrayerTimes(result)).start();

            } else {

                try {
                    prayerTimes = PrayerTimesManager.calculateDayTimesInZone(new Date(), selectedPlace.times, latitude, longitude, TimeZone.getTimeZone(timeZoneId));
                } catch (Exception ignored) {

                }
            }

            // Fills at once with whatever prayerTimes holds, which on the worker path is the
            // earlier value until layoutHandler refills the row.
            fillPrayerTimes(result);

            return adapterView;
        }
    }


    /**
     * Adds a banner when ad consent allows it; a container that already has a child is left as is,
     * so repeated calls do not add a second banner. Without consent any existing ad views are
     * removed. Every exception is swallowed, so a failure just leaves no banner.
     */
    private void addBannerAd() {
        try {
            if (adContainer == null) {
                adContainer = (LinearLayout) findViewById(R.id.adContainer);
            }

            if (AdConsent.canShowAds(this)) {
                if (adContainer != null) {
                    if (adContainer.getChildCount() > 0) return;
                    // Theme 2 sizes the container to BannerAd's height for this activity before
                    // the banner is added.
                    if (theme == 2) {
                        adContainer.getLayoutParams().height = BannerAd.getAdHeight(MasjidAddActivity.this);
                    }

                    String ad = getString(R.string.banner_ad_unit);
                    banner = new BannerAd(MasjidAddActivity.this, ad, getString(R.string.first_day_key), BannerAd.defaultSize());
                    adContainer.addView(banner.getView());
                    banner.load();
                }
            } else {
                try {
                    adContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Sets up the Huawei map much like onMapReady. Here zoom gestures are off and scrolling is
     * left on, whereas the Google map turns scrolling off and leaves zoom on.
     */
    public final void onHuaweiMapReady(HuaweiMap map) {
        this.huaweiMap = map;

        this.huaweiMap.setMinZoomPreference(15);

        this.huaweiMap.getUiSettings().setZoomGesturesEnabled(false);
        this.huaweiMap.getUiSettings().setRotateGesturesEnabled(false);
        this.huaweiMap.getUiSettings().setTiltGesturesEnabled(false);

        try {
            if (huaweiMap == null) {
                Toast.makeText(this, "Huawei SDK error", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        this.huaweiMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);

        this.huaweiMap.setOnMapClickListener(point -> onHuaweiMapClick(point));

        this.huaweiMap.setOnMapLongClickListener(point -> onHuaweiMapLongClick(point));

        if (huaweiLatLng != null) {
            updateMarker();
        }
    }

    /**
     * Tap and long press both move the Huawei marker, which also updates the saved coordinates.
     */
    public final void onHuaweiMapClick(com.huawei.hms.maps.model.LatLng point) {
        huaweiLatLng = point;
        updateMarker();

    }

    public final void onHuaweiMapLongClick(com.huawei.hms.maps.model.LatLng point) {
        huaweiLatLng = point;
        updateMarker();
    }
}
