/*
 * Runs one setup step that turns a location into a configured city. The location comes from the
 * fragment arguments, from the stored active city in edit mode, or from the device through
 * LocationProvider. CityService resolves it to a city on worker threads, and the user then picks a
 * calculation configuration in a spinner. On save, the step writes the alarm switches and the
 * city's fields under per-slot keys, then opens the main screen. The worker threads, location
 * callbacks and SetupCallback hand their results to handler as numbered messages, so city,
 * autoCity, method and currentLocation are shared with CitySelectListener and CityAdapter.
 * onActivityCreated reads rootView, so it depends on onCreateView having run first.
 */
package app.setup;

import app.prayer.SettingsFragment;
import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.DateHelper;
import app.prayer.NetworkUtil;
import app.prayer.NotificationHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;

import app.city.CalcParams;
import app.city.CityEntry;
import app.city.RegionRules;

import app.location.LocationProvider;
import common.LocationPriority;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.HolderActivityTv;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.wizard.WizardActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationSetupFragment extends SettingsFragment {

    /**
     * The city being configured. It is filled from the arguments, from the active city in edit
     * mode, or by message 7. While it is null, onResume goes to the permission check instead of
     * refreshCity.
     */
    public CityInfo2 city;
    /**
     * Non-null when the city has a nonzero offset for the current display id, or after
     * searchCity's thread found a match. When set, save stores this object's fields and waits for
     * a background load instead of opening the main screen at once.
     */
    public CityInfo2 autoCity;
    /**
     * Coordinates passed to CityService and to the spinner rows' time preview. Outside edit mode
     * and without arguments, it stays null until a device fix arrives.
     */
    public Location currentLocation;
    /**
     * Calculation parameters that save writes out and the adapter reads. CitySelectListener
     * replaces this object on each pick.
     */
    public CalcParams method;
    public View rootView;
    public LocationProvider locationClient;
    public AppCompatSpinner citySpinner;
    /**
     * Rebuilt by every updateCityViews call and handed to the adapter itself, so
     * CitySelectListener can index it by spinner position.
     */
    public ArrayList<CityEntry> cityOptions = new ArrayList<>();
    /**
     * Copied from the host's editMode. When true, arguments and alarm switches are skipped, skip
     * does nothing, and openMainScreen only finishes the host.
     */
    public boolean wizardMode = false;
    /**
     * Slot number used in the city key names on save; a value above 1 is also written as the
     * active city.
     */
    public int cityIndex = 1;
    public boolean paused = false;
    public boolean permissionRequested = false;
    /**
     * Set when message 3 arrives while paused; onResume consumes it before anything else.
     */
    private boolean mainScreenPending = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every case below runs on that thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while paused are dropped, not re-queued. Message 3 is noted so
            // that onResume opens the main screen; otherwise onResume starts over through
            // refreshCity or the permission check.
            if (paused) {
                if (msg.what == 3) {
                    mainScreenPending = true;
                }
                return;
            }
            // Codes: 1 means searchCity found a city; 2 means no city was found; 3 means
            // SetupCallback finished; 7 carries fetchCityFromLocation's result in obj; 8 is the
            // location timeout posted by requestLocationUpdates.
            switch (msg.what) {
                case 1:
                    pausePlusActivity();
                    updateCityViews();
                    break;
                case 2:
                    pausePlusActivity();
                    // Any exception from the toast is only printed, so showFallbackScreen still
                    // runs.
                    try {
                        Toast.makeText(getHostActivity(), "No city found on this authority close to you",
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showFallbackScreen();
                    break;
                case 3:
                    pausePlusActivity();
                    openMainScreen();
                    break;
                case 7:
                    pausePlusActivity();
                    CityInfo2 resolved = (CityInfo2) msg.obj;
                    if (resolved == null) {
                        showFallbackScreen();
                        return;
                    }
                    city = resolved;
                    // The last offset with a key above 15 decides the rule. For keys 3, 20, 17 in
                    // that order, city.times ends as RegionRules.ruleFor(17).
                    if (resolved.offsets != null) {
                        for (CityInfo2.OffsetEntry offset : resolved.offsets) {
                            if (offset.key > 15) {
                                city.times = RegionRules.ruleFor(offset.key);
                            }
                        }
                    }
                    // method and city.times are now the same object, so setMethodDisplayId on method
                    // also changes city.times.
                    method = city.times;
                    // When true, autoCity and city are the same object.
                    if (resolved.findOffset(resolved.times.getMethodDisplayId()) > 0) {
                        autoCity = city;
                    }
                    updateCityViews();
                    break;
                case 8:
                    pausePlusActivity();
                    stopLocationUpdates();
                    showFallbackScreen();
                    break;
            }
        }
    };

    /**
     * Static accessor that SetupCallback uses to post message 3.
     */
    public static Handler getHandler(LocationSetupFragment fragment) {
        return fragment.handler;
    }

    /**
     * Static entry point for CitySelectListener; the int is passed unchanged as the third
     * fetchCity argument.
     */
    public static void searchCityFor(LocationSetupFragment fragment, int method) {
        fragment.searchCity(method);
    }

    /**
     * Runs fetchCity on a new thread with currentLocation, which must be non-null here. A null
     * result or an empty cityName posts message 2 after 20 ms. Otherwise autoCity is assigned on
     * the worker thread before message 1 is posted.
     */
    private void searchCity(final int method) {
        showProgress();

        new Thread() {
            @Override
            public void run() {
                CityService finder = new CityService(getHostActivity(), localeId);
                CityInfo2 result = finder.fetchCity(currentLocation.getLatitude(), currentLocation.getLongitude(), method);
                if (result == null) {
                    handler.sendEmptyMessageDelayed(2, 20L);
                } else if (TextUtils.isEmpty(result.cityName)) {
                    handler.sendEmptyMessageDelayed(2, 20L);
                } else {
                    autoCity = result;
                    handler.sendEmptyMessageDelayed(1, 20L);
                }
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a WizardActivity; otherwise this cast throws ClassCastException.
        wizardMode = ((WizardActivity) getHostActivity()).editMode;
        cityIndex = ((WizardActivity) getHostActivity()).activeCity;

        // localizedinit is set true by the first save, so from then on these three buttons are
        // hidden.
        if (prefs.getBoolean("localizedinit", false)) {
            rootView.findViewById(R.id.mapButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.changeSehir).setVisibility(View.GONE);
            rootView.findViewById(R.id.masjidButton).setVisibility(View.GONE);
        }

        // masjidButton stays visible only in car mode while localizedinit is still false.
        if (!isCarMode) {
            rootView.findViewById(R.id.masjidButton).setVisibility(View.GONE);
        }

        // Edit mode rebuilds the location from the stored city's coordinates and leaves the fix
        // time unset; refreshCity handles this path, not handleLocation.
        if (wizardMode) {
            PrayerTimesManager masterHolder = new PrayerTimesManager(getHostActivity());
            city = masterHolder.activeCity;
            method = masterHolder.activeCity.times;
            currentLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            currentLocation.setLatitude(city.latitude);
            currentLocation.setLongitude(city.longitude);
        } else {
            Bundle args = getArguments();
            // Without arguments, city stays null, and onResume then asks for location permission.
            if (args != null) {
                try {
                    currentLocation = new Location(LocationManager.PASSIVE_PROVIDER);
                    // Missing lat or lon keys read as 0.0.
                    currentLocation.setLatitude(args.getDouble("lat", 0.0D));
                    currentLocation.setLongitude(args.getDouble("lon", 0.0D));
                    // Stamping the current time lets handleLocation's age check accept this fix.
                    currentLocation.setTime(new Date().getTime());

                    city = new CityInfo2();
                    city.cityName = args.getString("sehir");
                    city.methodId = args.getInt("cid", 0);
                    city.districtName = args.getString("admin");
                    city.countryName = args.getString("subadmin");
                    city.loadCityTimes(args.getString("countryCode"), localeId);
                    city.timezoneId = args.getString("ulke");
                    city.latitude = currentLocation.getLatitude();
                    city.longitude = currentLocation.getLongitude();
                    // The RegionRules flag is true beyond 45 degrees north or south; a latitude of
                    // 52.5 gives true and 30.0 gives false.
                    city.times = new RegionRules(city.latitude > 45.0D || city.latitude < -45.0D).findRule(city.getCityKey(), localeId);

                    // Offsets come in numbered key pairs: atype0 with aid0, atype1 with aid1, and
                    // so on for acount pairs. With acount 0, offsets is not assigned here.
                    int autoCount = args.getInt("acount", 0);
                    if (autoCount > 0) {
                        city.offsets = new ArrayList<>();
                        for (int i = 0; i < autoCount; ++i) {
                            CityInfo2.OffsetEntry offset = new CityInfo2.OffsetEntry();
                            offset.key = args.getInt("atype" + i, 0);
                            offset.value = args.getInt("aid" + i, 0);
                            city.offsets.add(offset);
                            // As in message 7, the last key above 15 in the loop decides
                            // city.times.
                            if (offset.key > 15) {
                                city.times = RegionRules.ruleFor(offset.key);
                            }
                        }
                    }
                    method = city.times;
                    if (city.findOffset(method.getMethodDisplayId()) > 0) {
                        autoCity = city;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Reset on every creation outside edit mode; only a car-mode save writes the switch's
            // value back.
            prefs.edit().putBoolean("tvalarmswhenoff", false).apply();

            if (localeId != 1) {
                // Writing back the current value, defaulting to true, makes sure the key exists.
                // localeId 1 leaves the key as it was.
                prefs.edit().putBoolean("notifonly", prefs.getBoolean("notifonly", true)).apply();
            }

            // Same write-back pattern, with a default of false, for these locale ids only.
            if (localeId == 4 || localeId == 6 || localeId == 8 || localeId == 10) {
                prefs.edit().putBoolean("kazatakip", prefs.getBoolean("kazatakip", false)).apply();
            }

            ((SwitchCompat) rootView.findViewById(R.id.gununayaticisabahvakti)).setChecked(prefs.getBoolean("sabahezanonoff", true));
            ((SwitchCompat) rootView.findViewById(R.id.gununayaticiogleezani)).setChecked(prefs.getBoolean("ogleezanonoff", localeId == 1));
            ((SwitchCompat) rootView.findViewById(R.id.gununayaticiindievakti)).setChecked(prefs.getBoolean("ikindiezanonoff", localeId == 1));
            ((SwitchCompat) rootView.findViewById(R.id.gununayaticiaksamvakti)).setChecked(prefs.getBoolean("aksamezanonoff", true));
            ((SwitchCompat) rootView.findViewById(R.id.gununayaticiyatsivakti)).setChecked(prefs.getBoolean("yatsiezanonoff", true));

            ((SwitchCompat) rootView.findViewById(R.id.imsakuyarionoff)).setChecked(prefs.getBoolean("imsakuyarionoff", true));
            ((SwitchCompat) rootView.findViewById(R.id.gunesuyarionoff)).setChecked(prefs.getBoolean("gunesuyarionoff", true));
            ((SwitchCompat) rootView.findViewById(R.id.ogleuyarionoff)).setChecked(prefs.getBoolean("ogleuyarionoff", localeId == 1));
            ((SwitchCompat) rootView.findViewById(R.id.ikindiuyarionoff)).setChecked(prefs.getBoolean("ikindiuyarionoff", localeId == 1));
            ((SwitchCompat) rootView.findViewById(R.id.aksamuyarionoff)).setChecked(prefs.getBoolean("aksamuyarionoff", true));
            ((SwitchCompat) rootView.findViewById(R.id.yatsiuyarionoff)).setChecked(prefs.getBoolean("yatsiuyarionoff", true));

            // In car mode this switch starts unchecked, matching the false value written above.
            if (isCarMode) {
                ((SwitchCompat) rootView.findViewById(R.id.tvalarmswhenoff)).setChecked(false);
            }
        }

        // Changing the city leaves this step for LocationSearchFragment.
        rootView.findViewById(R.id.changeSehir).setOnClickListener(v -> {
            pausePlusActivity();
            showFallbackScreen();
        });

        Button saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(LocationSetupFragment.this::onSaveClicked);

        rootView.findViewById(R.id.reader_id_0416).setOnClickListener(LocationSetupFragment.this::onSkipClicked);
    }

    /**
     * Does nothing until both city and method are set. It writes the alarm switches outside edit
     * mode, then the slot's city entries, then either waits for a background load or opens the
     * main screen.
     */
    private void onSaveClicked(View view) {
        if (city == null) {
            return;
        }

        if (method == null) {
            return;
        }

        // Switches are saved only outside edit mode, the same mode in which onActivityCreated
        // loaded them.
        if (!wizardMode) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("sabahezanonoff", ((SwitchCompat) rootView.findViewById(R.id.gununayaticisabahvakti)).isChecked());
            editor.putBoolean("ogleezanonoff", ((SwitchCompat) rootView.findViewById(R.id.gununayaticiogleezani)).isChecked());
            editor.putBoolean("ikindiezanonoff", ((SwitchCompat) rootView.findViewById(R.id.gununayaticiindievakti)).isChecked());
            editor.putBoolean("aksamezanonoff", ((SwitchCompat) rootView.findViewById(R.id.gununayaticiaksamvakti)).isChecked());
            editor.putBoolean("yatsiezanonoff", ((SwitchCompat) rootView.findViewById(R.id.gununayaticiyatsivakti)).isChecked());

            editor.putBoolean("imsakuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.imsakuyarionoff)).isChecked());
            editor.putBoolean("gunesuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.gunesuyarionoff)).isChecked());
            editor.putBoolean("ogleuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.ogleuyarionoff)).isChecked());
            editor.putBoolean("ikindiuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.ikindiuyarionoff)).isChecked());
            editor.putBoolean("aksamuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.aksamuyarionoff)).isChecked());
            editor.putBoolean("yatsiuyarionoff", ((SwitchCompat) rootView.findViewById(R.id.yatsiuyarionoff)).isChecked());

            if (isCarMode) {
                editor.putBoolean("tvalarmswhenoff", ((SwitchCompat) rootView.findViewById(R.id.tvalarmswhenoff)).isChecked());
            }

            editor.putInt("tema", 3);
            editor.apply();

            // Runs above API 25 only; notification channels exist from API 26.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1) {
                new NotificationHelper(getHostActivity(), prefs).createChannelsInBackground();
            }
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Only slots above 1 become the active city and reset kurulansonsaat.
        if (cityIndex > 1) {
            editor.putInt("aktifsehir", cityIndex);
            editor.putLong("kurulansonsaat", 0);
            editor.apply();
        }

        editor.putLong("kurmagunu", 0).apply();

        SharedPreferences.Editor cityEditor = getHostActivity().
                getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).
                edit();

        // Slot 0 gets the city key and device coordinates only on the first save, because
        // localizedinit is set true right after; later saves leave slot 0 unchanged.
        if (!prefs.getBoolean("localizedinit", false)) {
            cityEditor.putString("sehir" + 0 + "countrycode", city.getCityKey());
            cityEditor.putFloat("sehir" + 0 + "lat", (float) currentLocation.getLatitude());
            cityEditor.putFloat("sehir" + 0 + "lon", (float) currentLocation.getLongitude());
        }

        editor.putBoolean("localizedinit", true).apply();

        // An auto city is stored with its own fields and method.isAuto. Otherwise the picked
        // city is stored with isauto false.
        if (autoCity != null) {
            cityEditor.putString("sehir" + cityIndex + "ulkeadi", autoCity.timezoneId);
            cityEditor.putString("sehir" + cityIndex + "sehiradi", autoCity.cityName);
            if (autoCity.districtName != null) {
                cityEditor.putString("sehir" + cityIndex + "admin", autoCity.districtName);
            }
            if (autoCity.countryName != null) {
                cityEditor.putString("sehir" + cityIndex + "subadmin", autoCity.countryName);
            }
            cityEditor.putFloat("sehir" + cityIndex + "lat", (float) autoCity.latitude);
            cityEditor.putFloat("sehir" + cityIndex + "lon", (float) autoCity.longitude);
            cityEditor.putString("sehir" + cityIndex + "countrycode", autoCity.getCityKey());
            cityEditor.putBoolean("sehir" + cityIndex + "isauto", method.isAuto);
            // did is autoCity's offset for the display id, and atype is the display id itself.
            cityEditor.putInt("sehir" + cityIndex + "did", autoCity.findOffset(method.getMethodDisplayId()));
            cityEditor.putInt("sehir" + cityIndex + "atype", method.getMethodDisplayId());
            cityEditor.putInt("sehir" + cityIndex + "cid", autoCity.methodId);
        } else {
            cityEditor.putString("sehir" + cityIndex + "ulkeadi", city.timezoneId);
            cityEditor.putString("sehir" + cityIndex + "sehiradi", city.cityName);
            if (city.districtName != null) {
                cityEditor.putString("sehir" + cityIndex + "admin", city.districtName);
            }
            if (city.countryName != null) {
                cityEditor.putString("sehir" + cityIndex + "subadmin", city.countryName);
            }
            cityEditor.putFloat("sehir" + cityIndex + "lat", (float) city.latitude);
            cityEditor.putFloat("sehir" + cityIndex + "lon", (float) city.longitude);
            cityEditor.putString("sehir" + cityIndex + "countrycode", city.getCityKey());
            cityEditor.putBoolean("sehir" + cityIndex + "isauto", false);
            cityEditor.putInt("sehir" + cityIndex + "did", city.findOffset(method.getMethodDisplayId()));
            cityEditor.putInt("sehir" + cityIndex + "atype", city.containsKey(method.getMethodDisplayId()));
            cityEditor.putInt("sehir" + cityIndex + "cid", city.methodId);
        }

        // These are written for both branches. Keys join prefix, slot and field, so slot 2 gives
        // sehir2methodid and sehir2cfajr.
        cityEditor.putInt("sehir" + cityIndex + "methoddisplayid", method.getMethodDisplayId());
        cityEditor.putInt("sehir" + cityIndex + "methodid", method.getMethodId());
        cityEditor.putInt("sehir" + cityIndex + "juristic", method.getJuristic());
        cityEditor.putInt("sehir" + cityIndex + "hilatmethod", method.getHighLatMethod());
        cityEditor.putInt("sehir" + cityIndex + "cfajr", method.getFajrOffset());
        cityEditor.putInt("sehir" + cityIndex + "csunrise", method.getSunriseOffset());
        cityEditor.putInt("sehir" + cityIndex + "cdhuhr", method.getDhuhrOffset());
        cityEditor.putInt("sehir" + cityIndex + "casr", method.getAsrOffset());
        cityEditor.putInt("sehir" + cityIndex + "cmagrib", method.getMaghribOffset());
        cityEditor.putInt("sehir" + cityIndex + "cisha", method.getIshaOffset());

        // All city entries are applied before the next step starts.
        cityEditor.apply();

        // With an auto city, progress stays shown until SetupCallback posts message 3, whether the
        // load succeeds or fails.
        if (autoCity != null) {
            showProgress();
            PrayerTimesLoader.fetchInBackground(getHostActivity(), autoCity, cityIndex, new SetupCallback(this));
        } else {
            openMainScreen();
        }
    }

    /**
     * In edit mode, skip does nothing.
     */
    private void onSkipClicked(View view) {
        if (!wizardMode) {
            showFallbackScreen();
        }
    }

    /**
     * Fills the location label and the spinner from city and method. Parts that are null or equal
     * to "Null" in any case are left out: timezoneId A, district null, country B and city C give
     * "A, B, C".
     */
    private void updateCityViews() {
        if (getHostActivity() == null) {
            return;
        }

        TextView locationLabel = (TextView) rootView.findViewById(R.id.sehir);
        StringBuilder sb = new StringBuilder();

        sb.append(city.timezoneId);
        if (city.districtName != null && !city.districtName.equalsIgnoreCase("Null")) {
            sb.append(", ").append(city.districtName);
        }
        if (city.countryName != null && !city.countryName.equalsIgnoreCase("Null")) {
            sb.append(", ").append(city.countryName);
        }
        sb.append(", ").append(city.cityName);
        locationLabel.setText(sb);

        ((TextView) rootView.findViewById(R.id.imsakuyaricon)).setText(city.cityName);
        citySpinner = (AppCompatSpinner) rootView.findViewById(R.id.cityConfigurations);
        cityOptions = RegionRules.buildMethods(getHostActivity(), city);

        citySpinner.setAdapter(new CityAdapter(getHostActivity(), 0, 0, cityOptions));
        // Clearing the listener first keeps the setSelection call below from reaching
        // CitySelectListener and starting a search.
        citySpinner.setOnItemSelectedListener(null);

        // Selects the entry whose id equals the current display id.
        int selectedIdx = RegionRules.indexOfId(cityOptions, method.getMethodDisplayId());
        citySpinner.setSelection(selectedIdx, true);

        // Attach the listener only after the initial selection has settled
        citySpinner.postDelayed(() -> {
            citySpinner.setOnItemSelectedListener(new CitySelectListener(LocationSetupFragment.this));
        }, 100L);
    }

    /**
     * When there is no auto city, this searches if the city has a nonzero offset for its rule's
     * display id, or if the latitude is beyond 45 degrees north or south and the display id is 0.
     * The views are redrawn either way. Without a city, it goes to the fallback screen.
     */
    public final void refreshCity() {
        if (city != null) {
            if (autoCity == null) {
                if (city.findOffset(city.times.getMethodDisplayId()) > 0) {
                    searchCity(city.times.getMethodDisplayId());
                } else if (city.latitude > 45.0D || city.latitude < -45.0D) {
                    if (method.getMethodDisplayId() == 0) {
                        searchCity(city.times.getMethodDisplayId());
                    }
                }
            }
            updateCityViews();
        } else {
            showFallbackScreen();
        }
    }

    /**
     * With fine location already granted, updates start at once; any exception here leads to the
     * fallback screen.
     */
    public void checkLocationPermission() {
        try {
            int permission = ContextCompat.checkSelfPermission(getHostActivity(), "android.permission.ACCESS_FINE_LOCATION");
            // The request goes out at most once per fragment instance; later resumes without the
            // grant do nothing here.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (!permissionRequested) {
                    ActivityCompat.requestPermissions(getHostActivity(), new String[]{
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"
                    }, 41);
                    permissionRequested = true;
                }
            } else {
                requestLocationUpdates();
            }
        } catch (Exception ex) {
            showFallbackScreen();
        }
    }

    /**
     * Reloads notifications first. In edit mode, it asks the notification helper to update,
     * ignoring any failure, and finishes the host. Otherwise it starts HolderActivityTv in car
     * mode or HolderActivity otherwise, then finishes the host.
     */
    public final void openMainScreen() {
        ((EzanVaktiApplication) getHostActivity().getApplication()).loadNotifications();
        if (wizardMode) {
            try {
                ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
            } catch (Exception ignored) {
            }
            getHostActivity().finish();
        } else {
            startActivity(new Intent(getHostActivity(), isCarMode ? HolderActivityTv.class : HolderActivity.class));
            getHostActivity().finish();
        }
    }

    /**
     * Creates a new LocationProvider on each call. With location services off, it goes straight to
     * the fallback screen. Otherwise it asks for the last known fix and for updates every 3000 ms,
     * and posts timeout message 8 after 100 ms in car mode or 4000 ms otherwise. handleLocation
     * removes that message when a usable fix arrives first.
     */
    public void requestLocationUpdates() {
        locationClient = new LocationProvider(getHostActivity());
        if (!NetworkUtil.isLocationEnabled(getHostActivity())) {
            showFallbackScreen();
            return;
        }
        try {
            showProgress();
            locationClient.requestLastLocation((location) -> onLocationReceived(location));
            locationClient.requestLocationUpdates((location) -> onLocationUpdate(location), LocationPriority.PRIORITY_BALANCED_POWER_ACCURACY, 3000L);
            handler.sendEmptyMessageDelayed(8, isCarMode ? 100L : 4000L);
        } catch (SecurityException ex) {
            showFallbackScreen();
            try {
                Toast.makeText(getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            } catch (Exception exl) {
                exl.printStackTrace();
            }
        }
    }

    /**
     * A null last-known fix is ignored, leaving the update callback or message 8 to move on.
     */
    public final void onLocationReceived(Location location) {
        if (location == null) {
            return;
        }
        currentLocation = location;
        handleLocation();
    }

    /**
     * Accepts only a fix within the age limit. It stops updates, cancels the timeout, and then
     * either refreshes the known city or resolves a city on a new thread.
     */
    public final void handleLocation() {
        if (currentLocation == null) {
            return;
        }
        // Ignore fixes older than 12 hours
        if (new Date().getTime() - currentLocation.getTime() > 43200000L) {
            return;
        }
        stopLocationUpdates();
        pausePlusActivity();
        handler.removeMessages(8);
        if (city != null) {
            refreshCity();
        } else {
            showProgress();
            new Thread(() -> fetchCityFromLocation()).start();
        }
    }

    /**
     * Updates stop after this first callback even when handleLocation rejects the fix as stale;
     * message 8 then moves on.
     */
    public final void onLocationUpdate(Location location) {
        currentLocation = location;
        handleLocation();
        stopLocationUpdates();
    }

    /**
     * Runs on a worker thread with null as the third fetchCity argument. Pending 7 messages are
     * removed so only this result is delivered, and a null result is still sent so the handler
     * falls back.
     */
    public final void fetchCityFromLocation() {
        CityService finder = new CityService(getHostActivity(), localeId);
        CityInfo2 result = finder.fetchCity(currentLocation.getLatitude(), currentLocation.getLongitude(), null);
        handler.removeMessages(7);
        Message msg = handler.obtainMessage(7, result);
        handler.sendMessage(msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.standartfixtureconfigurations, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (mainScreenPending) {
            mainScreenPending = false;
            pausePlusActivity();
            openMainScreen();
            return;
        }
        // Every resume repeats this check, so a refresh or a permission request can run again
        // after returning to the screen.
        if (city != null) {
            refreshCity();
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Attaches the same listener that updateCityViews attaches after its delay.
     */
    public final void attachSpinnerListener() {
        citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
    }

    public final void showFallbackScreen() {
        ((WizardActivity) getHostActivity()).showFragment(new LocationSearchFragment());
    }

    /**
     * Any exception is ignored, including the case where locationClient is still null because
     * updates were never requested.
     */
    public final void stopLocationUpdates() {
        try {
            locationClient.stopUpdates();
        } catch (Exception ignored) {
        }
    }

    /**
     * Spinner adapter that reads the fragment's method, autoCity and currentLocation. The closed
     * spinner shows today's times, and the dropdown rows show entry names with a checkmark.
     */
    public class CityAdapter extends ArrayAdapter<CityEntry> {
        public LayoutInflater inflater;
        public DateHelper timeFormatter;
        /**
         * Passed to formatClockTime, and nothing in this class sets it to false.
         */
        public boolean use24Hour = true;

        public CityAdapter(Activity context, int resource, int textViewResourceId,
                           List<CityEntry> objects) {
            super(context, resource, textViewResourceId, objects);
            inflater = context.getLayoutInflater();
            timeFormatter = new DateHelper();
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return bindItemView(convertView, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, and convertView is not reused.
            View view = inflater.inflate(R.layout.saatgoster, null, false);

            String label = getItem(position).name;
            ((TextView) view.findViewById(R.id.imsakuyaricon)).setText(label);

            Date today = new Date();
            // The times come from the fragment's current method and currentLocation, computed for
            // today.
            PrayerTimes times = PrayerTimesManager.calculateDayTimes(today, method, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

            LinearLayout rowContainer = (LinearLayout) view.findViewById(R.id.prayTimesTable);

            ((TextView) rowContainer.findViewById(R.id.vakit_gunes_text))
                    .setText(timeFormatter.formatClockTime(times.getSunrise(), use24Hour));
            ((TextView) rowContainer.findViewById(R.id.vakit_ogle_text))
                    .setText(timeFormatter.formatClockTime(times.getDhuhr(), use24Hour));
            ((TextView) rowContainer.findViewById(R.id.vakit_ikindi_text))
                    .setText(timeFormatter.formatClockTime(times.getAsr(), use24Hour));
            ((TextView) rowContainer.findViewById(R.id.vakit_aksam_text))
                    .setText(timeFormatter.formatClockTime(times.getMaghrib(), use24Hour));
            ((TextView) rowContainer.findViewById(R.id.vakit_yatsi_text))
                    .setText(timeFormatter.formatClockTime(times.getIsha(), use24Hour));
            ((TextView) rowContainer.findViewById(R.id.vakit_gecehalf_text))
                    .setText(timeFormatter.formatClockTime(times.getMidnight(), use24Hour));

            return view;
        }

        /**
         * Reuses view when given and inflates sehirgoster only when it is null.
         */
        public final View bindItemView(View view, int position) {
            String itemLabel = getItem(position).name;

            if (view == null) {
                inflater = (LayoutInflater) getContext()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.sehirgoster, null, false);
                // density is multiplied before the cast: 2.75 gives 110 px.
                view.setMinimumHeight((int) (getResources().getDisplayMetrics().density * 40));
            }

            ImageView checkmark = (ImageView) view.findViewById(R.id.selected_icon);
            TextView primaryText = (TextView) view.findViewById(android.R.id.text1);
            primaryText.setTextColor(getResources().getColor(R.color.con_bgprimary));

            TextView secondaryText = (TextView) view.findViewById(android.R.id.text2);
            secondaryText.setTextColor(getResources().getColor(R.color.con_bgprimary_dark));

            // Both the bold and normal branches set the typeface and the checkmark, because reused
            // rows keep whatever the last position gave them.
            if (method.getMethodDisplayId() == getItem(position).id) {
                primaryText.setTypeface(primaryText.getTypeface(), Typeface.BOLD);
                checkmark.setVisibility(View.VISIBLE);
            } else {
                primaryText.setTypeface(primaryText.getTypeface(), Typeface.NORMAL);
                checkmark.setVisibility(View.GONE);
            }

            primaryText.setText(itemLabel);

            // Only the first row, and only when there is an auto city, gets a second line with the
            // auto city's location, built the same way as the label in updateCityViews.
            if (position == 0 && autoCity != null) {
                StringBuilder locSb = new StringBuilder();
                locSb.append(autoCity.timezoneId);
                if (autoCity.districtName != null && !autoCity.districtName.equalsIgnoreCase("Null")) {
                    locSb.append(", ").append(autoCity.districtName);
                }
                if (autoCity.countryName != null && !autoCity.countryName.equalsIgnoreCase("Null")) {
                    locSb.append(", ").append(autoCity.countryName);
                }
                locSb.append(", ").append(autoCity.cityName);
                secondaryText.setText(locSb);
                secondaryText.setAllCaps(false);
                secondaryText.setVisibility(View.VISIBLE);
                primaryText.setMinimumHeight(0);
            } else {
                secondaryText.setVisibility(View.GONE);
                primaryText.setGravity(Gravity.CENTER_VERTICAL);
            }

            return view;
        }
    }
}
