/*
 * Shows a qibla compass that reads a location, computes the great-circle bearing and distance to
 * the Kaaba, and turns a compass dial so its needle points that way. It starts from the
 * coordinates held by PrayerTimesManager, then replaces them with the device's last known fix.
 * Sensor callbacks only store azimuth and pitch. The handler's MSG_REACHED_FIRST message runs
 * updateHeading, which corrects the azimuth by magnetic declination and starts a 500 ms rotation;
 * when that rotation ends it posts the next MSG_REACHED_FIRST, so the update loop repeats until
 * paused is set. onResume registers the sensors and schedules the loop along with timed checks
 * that switch to the rotation vector sensor or show calibration, onPause unregisters them, and a
 * background image pans with the heading while the phone is held upright.
 */
package app.qibla;

import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;


import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.flaviofaria.kenburnsview.TransitionGenerator;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.EzanTextView;

import compass.AngleOffsetCalculator;
import compass.LowPassFilter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Objects;

import app.location.LocationProvider;

import static java.lang.Math.toDegrees;

/**
 * The fragment is itself the SensorEventListener, so one instance is registered for every sensor
 * and onSensorChanged branches on the sensor type.
 */
public class QiblaFragment extends SettingsFragment implements
        SensorEventListener {

    // Pans the background image according to the current heading relative to the qibla.
    public class CropTransitionGenerator implements TransitionGenerator {

        /**
         * Reuses the crop from the previous transition's destination as the new start so the pan continues
         * from where it stopped. It falls back to the centred crop when there is no previous
         * transition, the image bounds changed, or that crop's aspect no longer matches the
         * viewport.
         */
        @Override
        public Transition generateNextTransition(RectF startRect, RectF targetRect) {
            // This becomes the start rect of the new transition, so the pan continues from the
            // previous destination.
            RectF crop = null;
            boolean boundsChanged = true, aspectChanged = true;

            if (currentTransition == null) {
                boundsChanged = aspectChanged = true;
            } else {
                crop = currentTransition.getDestinyRect();
                // lastBounds holds the image bounds from the previous call; if the size differs,
                // the old crop coordinates no longer fit the image.
                boundsChanged = !startRect.equals(lastBounds);
                aspectChanged = !isSameAspect(crop, targetRect);
            }

            if (crop == null || boundsChanged || aspectChanged) {
                // With min set to true the crop is horizontally centred and ignores the heading.
                crop = computeCropRect(startRect, targetRect, true);
            }
            // The end crop is shifted by the current heading offset, so each transition pans from
            // the last position toward the one that matches compassHeading.
            RectF nextCrop = computeCropRect(startRect, targetRect, false);
            // The duration of 50 ms makes the view ask for a new transition almost continuously,
            // so the pan tracks the compass closely.
            currentTransition = new Transition(crop,
                    nextCrop, 50, interpolator);
            // A copy is kept rather than the caller's object.
            lastBounds = new RectF(startRect);
            return currentTransition;
        }
    }
    /**
     * Registered in onResume and unregistered in onPause through LocalBroadcastManager; a local
     * broadcast with this action retries the location lookup.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "com.draverio.ezanvakti.permission_granted")) {
                requestLocation();
            }
        }
    }
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; msg.what selects the timed job.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // While paused, pending messages are dropped and nothing is re-posted, which stops the
            // MSG_REACHED_FIRST loop until onResume starts it again.
            if (paused) {
                handler.removeMessages(MSG_REACHED_LAST);
                handler.removeMessages(MSG_BY_PASS_MODE);
                handler.removeMessages(MSG_PANEL);
                handler.removeMessages(MSG_REACHED_FIRST);
                return;
            }
            if (msg.what == MSG_REACHED_FIRST) {
                // Runs one heading update; the animation end or short delay it triggers posts the
                // next MSG_REACHED_FIRST.
                updateHeading();
            }
            if (msg.what == MSG_REACHED_LAST) {
                // Arriving 1500 ms after onResume with sensorReady still false means
                // onSensorChanged never produced an orientation.
                if (!sensorReady) {
                    handler.removeMessages(MSG_REACHED_LAST);
                    // Fall back to the rotation vector sensor when accelerometer/magnetometer gave no reading
                    if (rotationVectorSensor == null) {
                        sensorManager.unregisterListener(
                                QiblaFragment.this, accelerometer);
                        sensorManager.unregisterListener(
                                QiblaFragment.this, magnetometer);

                        accelerometer = null;
                        magnetometer = null;

                        // Passing false asks for the non-wake-up variant of the sensor.
                        rotationVectorSensor = sensorManager
                                .getDefaultSensor(
                                        Sensor.TYPE_ROTATION_VECTOR, false);
                        if (rotationVectorSensor != null) {
                            sensorManager.registerListener(
                                    QiblaFragment.this, rotationVectorSensor,
                                    SensorManager.SENSOR_DELAY_UI);

                            // The rotation vector sensor gets the same 1500 ms; if it also stays
                            // silent, the next check finds rotationVectorSensor non-null and shows
                            // the error.
                            handler.sendEmptyMessageDelayed(MSG_REACHED_LAST,
                                    DELAY_MSG_REACHED_LAST);
                        } else {
                            showErrorDialog(
                                    getString(R.string.txtKibleSensorEksik));
                        }
                    }
                    else {
                        showErrorDialog(
                                getString(R.string.txtKibleSensorEksik));
                    }
                }
            }
            if (msg.what == MSG_BY_PASS_MODE) {
                handler.removeMessages(MSG_BY_PASS_MODE);
            } else if (msg.what == MSG_PANEL) {
                // Posted 4500 ms after resume. The panel appears only if the sensors are
                // delivering data and accuracy is below SENSOR_STATUS_ACCURACY_MEDIUM (2), that
                // is, low or unreliable.
                if (accuracy < 2 && !calibrationVisible && sensorReady) {
                    showCalibrationPanel();
                }
            } else if (msg.what == MSG_NO_SIGNAL) {
                // Each MSG_NO_SIGNAL flips the signal icon once, so blinking depends on repeated
                // posts; onAccuracyChanged removes pending ones and forces the icon visible once
                // accuracy reaches medium.
                try {
                    if (signalImage.getVisibility() == View.INVISIBLE){
                        signalImage.setVisibility(View.VISIBLE);
                    }
                    else{
                        signalImage.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    };
    private static final int MSG_REACHED_FIRST = 0;
    /**
     * Base delay in ms; onResume multiplies it by 7 and 9 to get the bypass and panel checks at
     * 3500 ms and 4500 ms.
     */
    private static final int DELAY_MSG_SET_LOCATION = 500;
    private static final int MSG_BY_PASS_MODE = 1;
    private static final int MSG_REACHED_LAST = 2;
    /**
     * Time allowed for the first sensor reading before switching sensors or reporting a missing
     * sensor.
     */
    private static final int DELAY_MSG_REACHED_LAST = 1500;
    private static final int MSG_PANEL = 3;
    private static final int MSG_NO_SIGNAL = 4;
    public PermissionReceiver permissionReceiver;
    public boolean paused = false;
    public Location currentLocation;
    /**
     * The angle currently applied to the dial, kept in 0..360 by onRotationUpdate; it is the start
     * point of each animation and also drives the background pan.
     */
    public float compassHeading = 0;
    /**
     * 360 minus the corrected azimuth: the dial angle that animateRotation moves toward.
     */
    public float targetHeading = 0;
    /**
     * Initial bearing from the current location to the Kaaba, in degrees clockwise from true
     * north, 0..360.
     */
    public float qiblaBearing = 0;
    /**
     * Magnetic azimuth from the latest orientation, truncated to whole degrees in 0..359.
     */
    public int azimuthDegrees = 0;
    /**
     * In kilometres or miles depending on metric.
     */
    public double distance = 0;
    public boolean metric = true;
    public boolean calibrationVisible = false;
    public boolean calibrationFinished = false;
    /**
     * Set by the first successful orientation and read by the sensor-check and calibration
     * messages.
     */
    public boolean sensorReady = false;
    public ImageView northIndicator;
    public RelativeLayout revealContainer;
    /**
     * A value of 0 makes getAdjustedAzimuth look the declination up.
     */
    public float declination = 0;
    public SensorManager sensorManager;
    public PrayerTimesManager locationStore;
    public Sensor accelerometer;
    public Sensor magnetometer;
    public Sensor rotationVectorSensor;
    public ConstraintLayout compassLayout;
    public LinearLayout calibrationPanel;
    /**
     * Starts at 2 (medium) so the panel check stays quiet until onAccuracyChanged reports a lower
     * value.
     */
    public int accuracy = 2;
    public TextView directionText;
    public LottieAnimationView arrowAnimation;
    public TextView dialLabelZero;
    public TextView dialLabelOne;
    public TextView dialLabelTwo;
    public TextView dialLabelThree;
    public ImageView qiblaNeedle;
    public TextView bearingText;
    public TextView rotationText;
    public TextView distanceText;
    public ImageView signalImage;
    /**
     * Pitch in degrees, mapped from -90..90 onto 0..90 and 270..360.
     */
    public float pitch = 0;
    public View rootView;
    public AngleOffsetCalculator offsetCalculator;
    public KenBurnsView backgroundImage;
    public ValueAnimator rotationAnimator;
    public RectF lastBounds;
    public Transition currentTransition;
    public Interpolator interpolator;
    /**
     * Low-pass filtered accelerometer and magnetometer vectors that are fed to getRotationMatrix.
     */
    public float[] accelerometerReadings;
    public float[] magnetometerReadings;
    public float[] inclinationMatrix;
    public float[] rotationMatrix;
    public float[] orientation = new float[3];

    /**
     * Used as the OK button's click listener through a method reference; a failed dismiss is
     * ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private void openKaabaMap(View view) {
        // Opens the map activity with the boolean extra "kabe" set to true.
        this.getHostActivity().startActivity(((new Intent(this.getHostActivity(), HaritaActivity.class)).putExtra("kabe", true)));
    }

    /**
     * Asks LocationProvider for the last known fix; the fix is passed to updateLocation, which
     * ignores null.
     */
    private void requestLocation() {
        try {
            try {
                new LocationProvider(this.getHostActivity()).requestLastLocation(this::updateLocation);
            } catch (SecurityException e) {
                try {
                    Toast.makeText(this.getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
                } catch (SecurityException e2) {
                    Toast.makeText(this.getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request code 2 must match the case in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        try {
            String perm = "android.permission.ACCESS_FINE_LOCATION";
            if (ContextCompat.checkSelfPermission(this.getHostActivity(), perm) == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                ActivityCompat.requestPermissions(this.getHostActivity(), new String[]{perm}, 2);
            }
        } catch (Exception e) {
            // Any failure while checking or requesting permission falls through to
            // requestLocation, which catches SecurityException itself.
            requestLocation();
        }

    }

    /**
     * The flag is set before the paused check, so a call while paused marks the panel as shown
     * without showing it, and later checks skip it until a high-accuracy report clears the flag.
     */
    private void showCalibrationPanel() {
        calibrationVisible = true;
        if (paused)
            return;
        try {
            ImageView animation = rootView.findViewById(R.id.kible_animasyon);
            TextView titleText = rootView.findViewById(R.id.calibrationTitleText);
            Glide.with(animation).load(R.drawable.calibration_animation).into(animation);
            titleText.setText(getString(R.string.txtKalibrasyon));

            // Circular reveal centred on revealContainer that grows from radius 0 to the
            // container's height.
            Animator anim = ViewAnimationUtils.createCircularReveal(calibrationPanel, revealContainer.getWidth() / 2,
                    revealContainer.getHeight() / 2, 0, revealContainer.getHeight());

            calibrationPanel.setVisibility(View.VISIBLE);
            anim.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives Infinity for a zero height with positive width, and NaN for an empty rect.
     */
    public float aspectRatio(RectF rectF) {
        return rectF.width() / rectF.height();
    }

    /**
     * Both ratios are rounded to 3 decimals and then compared with a tolerance of 0.01; for
     * example 1.7778 becomes 1.778 and 1.77 stays 1.77, and their difference of 0.008 counts as
     * the same aspect.
     */
    public boolean isSameAspect(RectF rect1, RectF rect2) {
        return Math.abs(roundTo(aspectRatio(rect1), 3) - roundTo(aspectRatio(rect2), 3)) <= 0.01f;
    }

    /**
     * Update listener of rotationAnimator, called for every animation frame.
     */
    public final void onRotationUpdate(ValueAnimator animation) {
        if (paused) {
            return;
        }
        // Adding 360 before % brings the targets beyond 0..360 that animateRotation produces back
        // into range; for example -10 becomes 350 and 370 becomes 10.
        compassHeading = ((((Float)animation.getAnimatedValue() + 360) % 360));

        // The labels and the north marker are children of the dial and are counter-rotated by the
        // same amount, so their total rotation is 360 and they stay upright on screen.
        float displayHeading = 360 - compassHeading;
        compassLayout.setRotation(compassHeading);
        if (dialLabelZero != null) {
            dialLabelZero.setRotation(displayHeading);
            dialLabelOne.setRotation(displayHeading);
            dialLabelTwo.setRotation(displayHeading);
            dialLabelThree.setRotation(displayHeading);
            northIndicator.setRotation(displayHeading);
            // Whole degrees with DecimalFormat's default HALF_EVEN rounding; for example 123.6 is
            // shown as 124°.
            NumberFormat formatter = new DecimalFormat("##0°");
            rotationText.setText(formatter.format(displayHeading));
        }

    }


    public final void updateDistance() {
        if (paused)
            return;
        // Coordinates of the Kaaba
        Location kabeLoc = new Location("passive");
        kabeLoc.setLatitude(21.4225553);
        kabeLoc.setLongitude(39.826074);
        float[] results = new float[3];
        if (this.currentLocation != null) {
            // distanceBetween writes the distance in metres to results[0] and the initial bearing
            // in degrees east of true north, in -180..180, to results[1].
            Location.distanceBetween(
                    this.currentLocation.getLatitude(),
                    this.currentLocation.getLongitude(),
                    21.422508, 39.826138, results);

            qiblaBearing = results[1];
            // Maps negative bearings into 0..360; for example -45 becomes 315.
            if (qiblaBearing < 0) {
                qiblaBearing = 360 + qiblaBearing;
            }

            // Converts metres to kilometres, and 0.62137 converts kilometres to miles; for example
            // 4000 km becomes about 2485.5 mi.
            distance = results[0] / 1000f;
            if(!metric){
                distance *= 0.62137;
            }
        }
        try {
            // circleAngle places the needle and the north marker on the ConstraintLayout circle
            // around their centre view at the qibla bearing.
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) qiblaNeedle.getLayoutParams();
            params.circleAngle = (qiblaBearing);

            params = (ConstraintLayout.LayoutParams) northIndicator.getLayoutParams();
            params.circleAngle = (qiblaBearing);

            qiblaNeedle.setRotation(qiblaBearing);
            NumberFormat formatter = new DecimalFormat("##0.0°");
            bearingText.setText(getString(R.string.txtKibleAci) + " :" + formatter.format(qiblaBearing));

            NumberFormat distanceFormatter = new DecimalFormat("##0.0");
            distanceText.setText(distanceFormatter.format(distance) + " " + (metric ? getString(R.string.txtKm) : getString(R.string.txtMil)));

        } catch (Exception ignored) {
        }

        // Runs a heading update so the dial reflects the new bearing right away.
        handler.sendEmptyMessage(MSG_REACHED_FIRST);
    }

    public final void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        try {
            // Hides the GPS hint as soon as any location arrives, including the stored location
            // passed in from onActivityCreated.
            EzanTextView gpsText = rootView.findViewById(R.id.lblGPS);
            gpsText.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        this.currentLocation = location;

        updateDistance();

    }

    /**
     * Rounds half up through Math.round; for example roundTo(1.23456f, 3) gives 1234.56, then
     * 1235, then 1.235.
     */
    public float roundTo(float value, int decPlaces) {
        float power = (float) Math.pow(10, decPlaces);
        return Math.round(value * power) / power;
    }

    public final void animateRotation() {
        try {
            float baseHeading = compassHeading;
            // Take the short way round when crossing north
            float adjustedHeading = (targetHeading < 90 && (baseHeading > 270)) ? targetHeading + 360
                    : (targetHeading > 270 && (baseHeading < 90)) ? targetHeading - 360
                    : targetHeading;

            if (paused)
                return;

            // For example, compassHeading 350 and target 10 give adjustedHeading 370, a 20° turn
            // instead of 340°; onRotationUpdate wraps 370 back to 10.
            float diff = Math.abs(baseHeading - adjustedHeading);
            // Changes under 1° are not animated, and because no animation end will post the next
            // update, the loop is polled again after 250 ms.
            if (diff < 1.0f) {
                if (!paused) {
                    handler.sendEmptyMessageDelayed(MSG_REACHED_FIRST, 250);
                }
                return;
            }

            // The old animator's listeners are detached so it can no longer move the dial or post
            // another MSG_REACHED_FIRST alongside the new one.
            if (rotationAnimator != null) {
                rotationAnimator.removeAllUpdateListeners();
                rotationAnimator.removeListener(rotationListener);
            }
            rotationAnimator = ValueAnimator.ofFloat(baseHeading, adjustedHeading).setDuration(500);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.addListener(rotationListener);
            rotationAnimator.addUpdateListener(this::onRotationUpdate);
            rotationAnimator.start();

            // degrees undoes the 360 minus in updateHeading, giving the corrected azimuth the
            // phone points at, and phoneDegrees is that azimuth measured from the qibla. For
            // example, azimuth 100 and qiblaBearing 150 give (100+360-150)%360 = 310, which is
            // above 180, so the right_anim branch runs.
            float degrees = 360 - targetHeading;
            float phoneDegrees = (degrees + 360 - qiblaBearing) % 360;

            // Anything within 5° on either side counts as facing the qibla.
            if (phoneDegrees < 5 || phoneDegrees > 355) {

                directionText.setText("");

                // The view's tag records which animation is loaded, so setAnimation and
                // playAnimation run only when the state changes rather than on every update; an
                // empty tag marks the on-target animation.
                if (!arrowAnimation.getTag().equals("")) {
                    arrowAnimation.loop(true);
                    arrowAnimation.setAnimation("animations/kible_okeydir.json");
                    arrowAnimation.playAnimation();
                    arrowAnimation.setTag("");
                }

            }
            else {
                if (phoneDegrees > 180) {
                    directionText.setText(getString(R.string.txtSaga));
                    if(arrowAnimation.getVisibility() == View.INVISIBLE){
                        arrowAnimation.setVisibility(View.VISIBLE);
                    }

                    if (!arrowAnimation.getTag().equals("sag")) {
                        arrowAnimation.loop(true);
                        arrowAnimation.setAnimation("animations/right_anim.json");
                        arrowAnimation.playAnimation();
                        arrowAnimation.setTag("sag");
                    }

                }
                else {
                    directionText.setText(getString(R.string.txtSola));
                    if(arrowAnimation.getVisibility() == View.INVISIBLE){
                        arrowAnimation.setVisibility(View.VISIBLE);
                    }
                    if (!arrowAnimation.getTag().equals("sol")) {
                        arrowAnimation.loop(true);
                        arrowAnimation.setAnimation("animations/left_anim.json");
                        arrowAnimation.playAnimation();
                        arrowAnimation.setTag("sol");
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only onAnimationEnd does work: it continues the heading loop unless paused.
     */
    public Animator.AnimatorListener rotationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!paused) {
                handler.sendEmptyMessage(MSG_REACHED_FIRST);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public final void updateHeading() {
        // Without a location, the raw magnetic azimuth is used with no declination correction.
        double value = currentLocation != null ? getAdjustedAzimuth(currentLocation) : azimuthDegrees;
        // The dial turns opposite to the phone, so north on the dial keeps pointing north.
        targetHeading = 360 - (float) value;

        animateRotation();

        // Show the background scene while the phone is held upright
        if(pitch > 60 && pitch < 300) {
            // For example, a pitch of -80° is stored as 280, which is inside 60..300, so the scene
            // is shown, while a pitch within ±60° hides it; the visibility checks keep the host
            // views from being touched on every update.
            if (backgroundImage.getVisibility() != View.VISIBLE) {
                backgroundImage.setVisibility(View.VISIBLE);
                getHostActivity().findViewById(R.id.container).setVisibility(View.GONE);
                // Hides the host's container and gives hostContainer the background drawable; the
                // else branch reverses both.
                getHostActivity().findViewById(R.id.hostContainer).setBackgroundResource(R.drawable.kible_arka);
            }
        }
        else{
            if (backgroundImage.getVisibility() != View.GONE) {
                backgroundImage.setVisibility(View.GONE);
                getHostActivity().findViewById(R.id.container).setVisibility(View.VISIBLE);
                getHostActivity().findViewById(R.id.hostContainer).setBackground(null);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {
        if (paused)
            return;

        // Only the sensor that governs heading accuracy counts: the magnetometer for the sensor
        // pair, or the rotation vector after the switch.
        if (rotationVectorSensor == null) {
            if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
                return;
            }
        } else {
            if (sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
                return;
            }
        }
        try {
            // Accuracy 0..3 selects the drawable kible_sinyal_01 to kible_sinyal_04 by name.
            int resourceID = getResources().getIdentifier("kible_sinyal_0" + (acc + 1),
                    "drawable", getHostActivity().getPackageName());
            signalImage.setImageResource(resourceID);
        } catch (Exception ignored) {
        }
        try {
            this.accuracy = acc;
            // The panel opens below high accuracy (3) and is closed only when high accuracy is
            // reached.
            if (acc < 3 && !calibrationVisible) {
                showCalibrationPanel();
            } else if (acc >= 3 && calibrationVisible && !calibrationFinished) {
                calibrationPanel.setVisibility(View.GONE);
                calibrationVisible = false;
            }
            // Below medium accuracy each callback posts one MSG_NO_SIGNAL toggle; reaching medium
            // cancels pending toggles and leaves the icon visible.
            if (acc < 2) {
                handler.sendEmptyMessage(MSG_NO_SIGNAL);
            } else {
                handler.removeMessages(MSG_NO_SIGNAL);
                signalImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Relies on rootView having been set by onCreateView.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        try {
            this.locationStore = new PrayerTimesManager(this.getHostActivity());

            SharedPreferences preferences;
            try{
                // Uses the application object's preferences, and falls back to the "AYARLAR"
                // preferences file when the cast or lookup fails.
                preferences = ((EzanVaktiApplication) this.getHostActivity().getApplication()).preferences;
            }
            catch (Exception e)
            {
                preferences= this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            }

            this.metric = preferences.getBoolean("ismetric", true);
            this.calibrationPanel = this.rootView.findViewById(R.id.kalibrasyon_paneli);
            offsetCalculator = new AngleOffsetCalculator();
            this.compassLayout = this.rootView.findViewById(R.id.kible_pusula);
            this.signalImage = this.rootView.findViewById(R.id.kible_imaj_sinyal);
            this.directionText = this.rootView.findViewById(R.id.directionText);
            this.arrowAnimation = this.rootView.findViewById(R.id.arrowAnimation);
            this.dialLabelZero = this.compassLayout.findViewById(R.id.kible_yazi_0);
            this.dialLabelOne = this.compassLayout.findViewById(R.id.kible_yazi_1);
            this.dialLabelTwo = this.compassLayout.findViewById(R.id.kible_yazi_2);
            this.dialLabelThree = this.compassLayout.findViewById(R.id.kible_yazi_3);
            this.qiblaNeedle = this.compassLayout.findViewById(R.id.imageView6);
            this.bearingText = this.rootView.findViewById(R.id.kible_aci_txt);
            this.rotationText = this.rootView.findViewById(R.id.pusulaDerece);
            this.revealContainer= this.rootView.findViewById(R.id.acilımPaneli);
            this.distanceText = this.rootView.findViewById(R.id.kible_mesafe);
            this.northIndicator = this.compassLayout.findViewById(R.id.imageView4);
            this.rootView.findViewById(R.id.harita).setOnClickListener(this::openKaabaMap);
            // Seeds the compass with the stored coordinates at a fixed altitude of 100 m, so
            // bearing and distance appear before a device fix arrives; the altitude only feeds the
            // declination model.
            Location baseLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            baseLocation.setLatitude(locationStore.getLatitude());
            baseLocation.setLongitude(locationStore.getLongitude());
            baseLocation.setAltitude(100);
            this.updateLocation(baseLocation);
            this.accelerometerReadings = new float[3];
            this.magnetometerReadings = new float[3];
            this.inclinationMatrix = new float[3];
            this.rotationMatrix = new float[9];

            try {
                // Either sensor may be null on devices without it; registerSensors skips nulls,
                // and the 1500 ms check then switches to the rotation vector sensor.
                this.sensorManager = (SensorManager) this.getHostActivity().getSystemService(Context.SENSOR_SERVICE);
                this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER, false);
                this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
        }

        interpolator = new LinearInterpolator();

        backgroundImage = rootView.findViewById(R.id.background_image);

        // Loads a smaller image on screens under 1440 px tall; both sizes are much wider than
        // tall, which leaves horizontal room for the pan.
        if(metrics.heightPixels < 1440){
            Glide.with(backgroundImage).load(R.drawable.mosque_image).override(2000,360).into(backgroundImage);
        }
        else{
            Glide.with(backgroundImage).load(R.drawable.mosque_image).override(4000,720).into(backgroundImage);
        }

        backgroundImage.setTransitionGenerator(new CropTransitionGenerator());

        // The permission check runs 300 ms after setup, posted through the background view.
        backgroundImage.postDelayed(this::requestLocationPermission, 300);

        // Starts with one signal-icon toggle before any accuracy report arrives.
        handler.sendEmptyMessage(MSG_NO_SIGNAL);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView; the other methods find their views through it.
        this.rootView = inflater.inflate(R.layout.fragment_qibla, container,
                false);
        return this.rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // paused is set first so handler messages and animator callbacks that arrive afterwards
        // stop the loop.
        this.paused = true;
        try {
            if (this.accelerometer != null) {
                this.sensorManager.unregisterListener(this, this.accelerometer);
            }

            if (this.magnetometer != null) {
                this.sensorManager.unregisterListener(this, this.magnetometer);
            }

            if (this.rotationVectorSensor != null) {
                this.sensorManager.unregisterListener(this, this.rotationVectorSensor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this.getHostActivity()).unregisterReceiver(this.permissionReceiver);
        this.handler.removeMessages(MSG_BY_PASS_MODE);
        // Undoes the keep-screen-on flag set in onResume.
        this.getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Handles request code 2 from requestLocationPermission; other codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2:
                // A single granted result starts the location request; a denial or an empty
                // result, as from an interrupted request, shows a toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.requestLocation();
                } else {
                    try {
                        Toast.makeText(this.getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    public void onResume() {
        super.onResume();

        this.getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.paused = false;
        // A new receiver is created on every resume, matching the unregister in onPause.
        this.permissionReceiver = new PermissionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draverio.ezanvakti.permission_granted");
        LocalBroadcastManager.getInstance(this.getHostActivity()).registerReceiver(this.permissionReceiver, intentFilter);
        this.registerSensors();
        // Schedule: the heading loop starts at 10 ms, the sensor check at 1500 ms, the bypass at
        // 3500 ms and the calibration check at 4500 ms.
        this.handler.sendEmptyMessageDelayed(MSG_REACHED_LAST, DELAY_MSG_REACHED_LAST);
        this.handler.sendEmptyMessageDelayed(MSG_BY_PASS_MODE, DELAY_MSG_SET_LOCATION * 7);
        this.handler.sendEmptyMessageDelayed(MSG_PANEL, DELAY_MSG_SET_LOCATION * 9);
        this.handler.sendEmptyMessageDelayed(MSG_REACHED_FIRST, 10);

    }

    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // clone() keeps the filter from working on the event's own values array, which the
                // framework can reuse for later events.
                this.accelerometerReadings = LowPassFilter.filter(event.values.clone(), this.accelerometerReadings);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                this.magnetometerReadings = LowPassFilter.filter(event.values.clone(), this.magnetometerReadings);
                break;
            // The rotation vector gives the orientation directly, so this branch returns and skips
            // the accelerometer and magnetometer matrix below.
            case Sensor.TYPE_ROTATION_VECTOR:
                this.sensorReady = true;
                SensorManager.getRotationMatrixFromVector(this.rotationMatrix, event.values);
                SensorManager.getOrientation(this.rotationMatrix, orientation);
                // Converts radians to degrees, shifts into 0..360 and truncates; for example -0.5
                // rad is about -28.6°, which becomes 331.4 and then 331.
                this.azimuthDegrees = (int)(((toDegrees(orientation[0]) + 360) % 360));
                this.pitch= (float)(toDegrees(orientation[1]) +360)%360;
                return;
            default:
                break;
        }

        // Runs after every accelerometer or magnetometer event using the latest filtered pair;
        // getRotationMatrix returns false when the readings are unusable, for example in free
        // fall, which leaves the previous azimuth in place.
        boolean success = SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.accelerometerReadings, this.magnetometerReadings);
        if (success) {
            this.sensorReady = true;
            SensorManager.getOrientation(this.rotationMatrix, orientation);
            this.azimuthDegrees = (int)(((toDegrees(orientation[0]) + 360) % 360));
            this.pitch= (float)(toDegrees(orientation[1]) +360)%360;
        }

    }

    /**
     * Registers the accelerometer/magnetometer pair, or the rotation vector sensor after the
     * fallback, at the SENSOR_DELAY_UI rate.
     */
    public final void registerSensors() {
        try {
            if (this.rotationVectorSensor != null) {
                this.sensorManager.registerListener(this, this.rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (this.accelerometer != null) {
                this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (this.magnetometer != null) {
                this.sensorManager.registerListener(this, this.magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        } catch (Exception ignored) {
        }
    }

    public void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this.getHostActivity()).create();
        // requestWindowFeature has to be called before the dialog's content is created, which
        // happens on show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.button_ok), QiblaFragment::dismissDialog);

        try {
            // The dialog is shown only while the fragment isn't paused; a failure to show it is
            // ignored.
            if (!paused) dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales a rect with the viewport's (cropBounds) aspect to fit inside the image
     * (displayBounds), so it spans either the full image height or the full image width.
     */
    public final RectF computeCropRect(RectF displayBounds, RectF cropBounds, boolean min) {
        RectF crop;
        // When the image is wider than the viewport, the crop takes the full image height and a
        // proportional width; for example an image of 2000x360 and a viewport of 1080x1920 give a
        // crop width of 360*1080/1920 = 202.5 and a widthDiff of 1797.
        if (this.aspectRatio(displayBounds) > this.aspectRatio(cropBounds)) {
            crop = new RectF(0.0F, 0.0F, cropBounds.width() * (displayBounds.height() / cropBounds.height()), displayBounds.height());
        } else {
            crop = new RectF(0.0F, 0.0F, displayBounds.width(), cropBounds.height() * (displayBounds.width() / cropBounds.width()));
        }

        float cropWidth = crop.width();
        float cropHeight = crop.height();
        int widthDiff = (int)(displayBounds.width() - cropWidth);
        int heightDiff = (int)(displayBounds.height() - cropHeight);

        // The offset is scaled so that 360 spans the whole free width. With widthDiff 1797,
        // anglePerPixel is about 4.99 and startX is 898, so an offset of 30 gives 898 - 149.75,
        // truncated to 748.
        int offsetAngle = offsetCalculator.calculate(360 - compassHeading, qiblaBearing);
        float anglePerPixel = widthDiff / 360f;
        int startX = (widthDiff / 2);
        int angleOffsetX = (int) (startX - offsetAngle * anglePerPixel);

        // Guarded because integer % by zero throws, which would happen when the image has exactly
        // the viewport's aspect.
        if (widthDiff != 0) {
            angleOffsetX = angleOffsetX % widthDiff;
        }

        // Both rects sit at y = heightDiff, the bottom of the free height, which is 0 when the
        // crop spans the full height.
        return min ? new RectF(startX, heightDiff, (startX + cropWidth), (heightDiff + cropHeight))
                    : new RectF(angleOffsetX, heightDiff, (angleOffsetX + cropWidth), (heightDiff + cropHeight));
    }

    public final double getAdjustedAzimuth(Location currentLocation) {
        double azimuthValue = this.azimuthDegrees;
        // The lookup runs only while declination is 0, so normally once. The returned value is
        // azimuthDegrees corrected by the declination, in 0..360.
        if (this.declination == 0) {
            GeomagneticField geomagneticField = this.createGeomagneticField(currentLocation);
            this.declination = geomagneticField.getDeclination();
            Log.e("declination", this.declination + "");
        }
        // For example, azimuth 350 with declination 5 gives 355, azimuth 358 with declination 5
        // gives 363 % 360 = 3, and azimuth 2 with declination -4 gives 358.
        return (azimuthValue + this.declination + 360) % 360;
    }


    public final GeomagneticField createGeomagneticField(Location currentLocation) {
        // The field is evaluated at the current time because the model varies with date; the
        // altitude comes from the Location in metres.
        return new GeomagneticField((float) currentLocation.getLatitude(), (float) currentLocation.getLongitude(), (float) currentLocation.getAltitude(), Calendar.getInstance().getTimeInMillis());
    }
}
