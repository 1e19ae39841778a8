/*
 * Runs a setup wizard step that finds the device's location and passes it on to a city screen. On
 * each resume it either checks fine-location permission and starts a search, or, when location
 * services are off, shows a dialog offering settings or manual entry. A search first uses a cached
 * fix under ten minutes old; otherwise it registers network and GPS updates and posts delayed
 * messages to the tracker handler while an image slides across the screen. stopAnimation ends the
 * search, reverse-geocodes lastLocation on a worker thread and opens a confirmation screen,
 * falling back to a picker screen. Static accessors let the helper listener and handler classes
 * read and change this activity's fields.
 */
package com.draverio.ezanvakti.wizard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennenix.sdk.core.helper.CancelListener;
import com.zennenix.sdk.core.helper.ManualEntryClickListener;
import app.prayer.NetworkUtil;
import app.prayer.LocaleHelper;
import app.prayer.CityService;
import com.zennenix.sdk.core.helper.OpenSettingsClickListener;
import com.zennenix.sdk.core.helper.LocationUpdateListener;
import com.zennenix.sdk.core.helper.RetryClickListener;
import com.zennenix.sdk.core.helper.SkipClickListener;
import com.zennenix.sdk.core.helper.SlideLeftAnimationListener;
import com.zennenix.sdk.core.helper.SlideRightAnimationListener;
import com.zennenix.sdk.core.helper.TrackerHandler;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktilite.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WizardGPSActivity
        extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored there.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 2;
    /**
     * Static, so one value is shared by every instance; it is the delay in milliseconds before
     * message 1 is posted when no recent cached fix exists.
     */
    public static int locationTimeoutMs = 10000;
    public TranslateAnimation slideRightAnimation;
    public TranslateAnimation slideLeftAnimation;
    public AlertDialog gpsDialog;
    /**
     * Set true by startSearchAnimation and false by stopAnimation.
     */
    public boolean searching = false;
    /**
     * Set by onPause, openNextScreen and stopAnimation and cleared only by onResume; while true,
     * stopAnimation returns at once, so a finished search cannot open a second screen.
     */
    public boolean paused = false;
    /**
     * Reset to 1 at the start of every search and advanced through incrementAnimationCount.
     */
    public int animationCount = 1;
    public ImageView animatedImage;
    public EzanTextView statusText;
    public ImageView globeImage;
    /**
     * Taken from the "aktifsehir" extra (default 1) and forwarded unchanged to whichever screen
     * opens next.
     */
    public int activeCity = 1;
    public LinearLayout layout;
    public Location lastLocation;
    public LocationManager locationManager;
    public int locale;
    public Date searchStartTime;
    /**
     * Both helpers receive this activity at field initialisation, before onCreate runs, and reach
     * its state through the static accessors.
     */
    public LocationListener locationListener = new LocationUpdateListener(this);
    public boolean editMode = false;
    public Handler tracker = new TrackerHandler(this);
    /**
     * The only shown change is the reset at the start of showGpsPrompt.
     */
    public boolean gpsDialogPending = false;

    // Accessors used by the listener and handler classes
    public static boolean isSearching(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.searching;
    }

    public static ImageView getAnimatedImage(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.animatedImage;
    }

    public static LocationListener getLocationListener(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.locationListener;
    }

    public static LocationManager getLocationManager(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.locationManager;
    }

    public static boolean isPaused(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.paused;
    }

    public static Date getSearchStartTime(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.searchStartTime;
    }

    public static void callStopAnimation(WizardGPSActivity wizardGPSActivity) {
        wizardGPSActivity.stopAnimation();
    }

    public static LinearLayout getLayout(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.layout;
    }

    public static EzanTextView getStatusText(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.statusText;
    }

    public static ImageView getGlobeImage(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.globeImage;
    }

    public static TranslateAnimation getSlideLeftAnimation(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.slideLeftAnimation;
    }

    public static int getAnimationCount(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.animationCount;
    }

    public static int incrementAnimationCount(WizardGPSActivity wizardGPSActivity) {
        // Returns the value before the increment: with a count of 1 it returns 1 and leaves 2.
        int previousCount = wizardGPSActivity.animationCount;
        wizardGPSActivity.animationCount = (previousCount + 1);
        return previousCount;
    }

    public static TranslateAnimation getSlideRightAnimation(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.slideRightAnimation;
    }

    public static void callRequestLocationPermission(WizardGPSActivity wizardGPSActivity) {
        wizardGPSActivity.requestLocationPermission();
    }

    public static void callOpenNextScreen(WizardGPSActivity wizardGPSActivity) {
        wizardGPSActivity.openNextScreen();
    }

    public static Handler getTracker(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.tracker;
    }

    public static Location getLastLocation(WizardGPSActivity wizardGPSActivity) {
        return wizardGPSActivity.lastLocation;
    }

    public static Location setLastLocation(WizardGPSActivity wizardGPSActivity, Location location) {
        // Returns the location it was given, so a caller can assign and use the value in one
        // expression.
        wizardGPSActivity.lastLocation = location;
        return location;
    }

    public static boolean isApi14OrLater() {
        // True from API level 14 upward, where View.animate() exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public void showGpsPrompt() {
        // The listener is registered before the dialog is built and shown, so a fix can still
        // reach locationListener while the prompt is on screen.
        gpsDialogPending = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.gpsbaslik));
        builder.setMessage(getString(R.string.gpsaciklama));
        builder.setNegativeButton(getString(R.string.ayarlar),
                new OpenSettingsClickListener(this));
        builder.setPositiveButton(getString(R.string.manualekle),
                new ManualEntryClickListener(this));
        builder.setCancelable(true);
        try {
            // "location" is the string value of Context.LOCATION_SERVICE.
            this.locationManager = ((LocationManager) getSystemService("location"));
            try {
                // Minimum interval 500 ms and minimum distance 1000 m; a SecurityException from
                // missing permission is only logged and the dialog is still shown.
                this.locationManager.requestLocationUpdates("gps", 500L,
                        1000.0F, this.locationListener);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cancel listener is attached after show() returns the dialog, so it handles
        // back-press or outside-tap cancels only.
        this.gpsDialog = builder.show();
        this.gpsDialog.setOnCancelListener(new CancelListener(this));
    }

    public final void requestLocationPermission() {
        // With permission missing, the search starts later from onRequestPermissionsResult; with
        // it granted, it starts immediately.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, LOCATION_PERMISSION_REQUEST);
            return;
        }
        startLocationSearch();
    }

    public final void startLocationSearch() {
        // With location services off the method returns silently: no animation starts and no
        // messages are posted.
        if (!NetworkUtil.isLocationEnabled(this)) {
            return;
        }
        try {
            startSearchAnimation();
            // The layout is hidden here as well as in onCreate, so a repeated search hides it
            // again.
            this.layout.setVisibility(View.GONE);
            this.searchStartTime = new Date();
            // While the GPS prompt is still visible, an extra message 1 is queued after 20
            // seconds, on top of any message sent later in this method.
            if (this.gpsDialog != null && this.gpsDialog.isShowing()) {
                this.tracker.sendEmptyMessageDelayed(1, 20000L);
            }
            this.locationManager = ((LocationManager) getSystemService("location"));
            // Pick the newest or most accurate last known location among all providers
            Location bestLocation = null;
            float bestAccuracy = Float.MAX_VALUE;
            long bestTime = Long.MIN_VALUE;
            // Every provider is queried, including disabled ones, because getLastKnownLocation may
            // still hold an older fix for them.
            Iterator<String> providers = this.locationManager.getAllProviders().iterator();
            while (providers.hasNext()) {
                String provider = providers.next();
                Location loc = this.locationManager.getLastKnownLocation(provider);
                if (loc != null) {
                    float accuracy = loc.getAccuracy();
                    long time = loc.getTime();
                    // A fix replaces the current best if it is newer or more accurate. For
                    // example, with A at time 100 and accuracy 50 m, then B at time 90 and
                    // accuracy 10 m, B wins because of its accuracy even though it is older.
                    if ((time > bestTime) || (accuracy < bestAccuracy)) {
                        bestLocation = loc;
                        bestTime = time;
                        bestAccuracy = accuracy;
                    }
                }
            }
            // 600000 ms is ten minutes; an older or absent fix falls through to live updates.
            if ((bestLocation != null) && (new Date().getTime() - bestTime <= 600000L)) {
                this.lastLocation = bestLocation;
                // The cached fix is stored and message 0 is posted after 10 ms, so no live updates
                // are registered on this path.
                this.tracker.sendEmptyMessageDelayed(0, 10L);
                return;
            }
        } catch (SecurityException ex) {
            Toast.makeText(getApplicationContext(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Both providers use 500 ms and 100 m; if the network request throws, the GPS request
            // is skipped too because they share one try block.
            this.locationManager.requestLocationUpdates("network", 500L,
                    100.0F, this.locationListener);
            this.locationManager.requestLocationUpdates("gps", 500L,
                    100.0F, this.locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Message 1 serves as the search timeout, 10000 ms unless locationTimeoutMs is
            // changed.
            this.tracker.sendEmptyMessageDelayed(1, locationTimeoutMs);
        } catch (SecurityException ex) {
            Toast.makeText(getApplicationContext(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        }
    }

    public final void openNextScreen() {
        // Set before finishing so a later stopAnimation call is ignored.
        this.paused = true;
        Intent intent;
        // Locale indices 1, 3 and 5 go to DiyanetSecActivity and all others go to
        // GPSSehirBulActivity; the three extras are the same for both.
        if ((this.locale == 1) || (this.locale == 3) || (this.locale == 5)) {
            intent = new Intent(this, DiyanetSecActivity.class);
        } else {
            intent = new Intent(this, GPSSehirBulActivity.class);
        }
        intent.putExtra("sender", 0);
        intent.putExtra("aktifsehir", this.activeCity);
        intent.putExtra("isedit", this.editMode);
        startActivity(intent);
        finish();
    }

    public final void startSearchAnimation() {
        // Resetting the count and the searching flag before the animation starts means listeners
        // see a fresh search from the first frame.
        this.animationCount = 1;
        this.searching = true;
        // Restores the searching colour, globe image and text, which may have been changed after
        // an earlier search.
        this.statusText.setTextColor(Color.parseColor("#107a87"));
        this.globeImage.setImageResource(R.drawable.wizard_dunya);
        this.statusText.setText(R.string.konumunuzbulunuyor);
        this.animatedImage.setVisibility(View.VISIBLE);
        this.animatedImage.startAnimation(this.slideRightAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any intent is built, since openNextScreen and CityService both depend on it.
        this.locale = LocaleHelper.getSavedLanguageIndex(this);
        setContentView(R.layout.wgpsbul);
        // Keeps the display on during the search; onPause and stopAnimation clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.animatedImage = (ImageView) findViewById(R.id.imageView1);
        this.animatedImage.setVisibility(View.GONE);
        this.globeImage = (ImageView) findViewById(R.id.imageView);
        this.statusText = (EzanTextView) findViewById(R.id.textView1);
        this.editMode = getIntent().getBooleanExtra("isedit", false);
        this.activeCity = getIntent().getIntExtra("aktifsehir", 1);
        // Moves the image horizontally from 10% left of the parent's width to 10% past its right
        // edge, with no vertical movement, over 1.5 seconds.
        this.slideRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.1F, Animation.RELATIVE_TO_PARENT,
                1.1F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        this.slideRightAnimation.setDuration(1500L);
        // Same path reversed, from 110% back to -10% of the parent's width.
        this.slideLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.1F, Animation.RELATIVE_TO_PARENT,
                -0.1F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        this.slideLeftAnimation.setDuration(1500L);
        this.slideRightAnimation.setAnimationListener(new SlideRightAnimationListener(this));
        this.slideLeftAnimation.setAnimationListener(new SlideLeftAnimationListener(this));
        ((Button) findViewById(R.id.button1)).setOnClickListener(new RetryClickListener(this));
        ((Button) findViewById(R.id.button2)).setOnClickListener(new SkipClickListener(this));
        this.layout = (LinearLayout) findViewById(R.id.linearLayout1);
        // Hidden at start; startLocationSearch hides it again when a search begins.
        this.layout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops stopAnimation from geocoding or opening screens while the activity is in the
        // background.
        this.paused = true;
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        // Updates are removed only when either fine or coarse location is granted; with neither
        // granted it returns before calling the location manager.
        if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        try {
            // Any exception, including a null locationManager when no search or prompt has run, is
            // swallowed.
            this.locationManager.removeUpdates(this.locationListener);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Exactly one permission is requested, so a single granted result is required; an
            // empty array from a cancelled request shows the toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationSearch();
            } else {
                Toast.makeText(this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume, which also restarts the permission check or the GPS prompt, so
        // returning from settings triggers a new attempt.
        this.paused = false;
        if (NetworkUtil.isLocationEnabled(this)) {
            requestLocationPermission();
        } else {
            showGpsPrompt();
        }
    }

    public final void stopAnimation() {
        if (this.paused) {
            return;
        }
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        this.searching = false;
        this.animatedImage.clearAnimation();
        // clearAnimation stops the TranslateAnimation, while animate().cancel() also stops any
        // ViewPropertyAnimator started on the view.
        if (isApi14OrLater()) {
            this.animatedImage.animate().cancel();
        }
        this.animatedImage.setVisibility(View.GONE);
        this.paused = true;
        // With no fix the method ends here, leaving the stopped animation and hidden image as the
        // only result.
        if (this.lastLocation != null) {
            // Geocoding needs a connection, so without mobile or Wi-Fi only a short toast is shown
            // and no screen opens.
            if (!NetworkUtil.isMobileOrWifiConnected(this)) {
                Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
            } else {
                // The geocoder may wait on the network, so it runs on a worker thread and the
                // next screen opens back on the main thread.
                new Thread(() -> {
                try {
                    Geocoder geocoder = new Geocoder(getApplicationContext());
                    List<Address> addressList = geocoder.getFromLocation(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), 1);
                    // An empty or null list throws here, and the catch below then opens the
                    // fallback screen.
                    Address address = addressList.get(0);
                    if (address != null) {
                        runOnUiThread(() -> openCityConfirmation(address));
                    } else {
                        runOnUiThread(this::openNextScreen);
                    }
                } catch (Exception e) {
                    runOnUiThread(this::openNextScreen);
                }
                }).start();
            }
        }
    }

    /**
     * Builds the confirmation intent from the geocoded address, using the address's latitude and
     * longitude rather than the raw fix.
     */
    public final void openCityConfirmation(Address address) {
        Intent intent = new Intent(getApplicationContext(), SehirOnayActivity.class);
        intent.putExtra("sender", 0);
        intent.putExtra("lat", address.getLatitude());
        intent.putExtra("lon", address.getLongitude());
        // setFlags replaces any earlier flags, so the confirmation screen is kept out of the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("countryCode", address.getCountryCode());
        intent.putExtra("aktifsehir", this.activeCity);
        intent.putExtra("isedit", this.editMode);
        intent.putExtra("sehir", new CityService(this, this.locale).addressToName(address));
        intent.putExtra("ulke", address.getCountryName());
        intent.putExtra("eyalet", address.getAdminArea());
        // When CityService yields no name, the intent is replaced by a fresh one to
        // DiyanetSecActivity carrying only the active city and edit flag, and the address extras
        // are discarded.
        if (TextUtils.isEmpty(new CityService(this, this.locale).addressToName(address))) {
            intent.putExtra("sender", 0);
            intent = new Intent(this, DiyanetSecActivity.class);
            intent.putExtra("aktifsehir", this.activeCity);
            intent.putExtra("isedit", this.editMode);
        }
        startActivity(intent);
        // Finishing removes this step from the back stack on both paths.
        finish();
    }

}
