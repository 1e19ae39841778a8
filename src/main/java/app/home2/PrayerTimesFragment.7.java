package app.home2;

import broadcast.LocalBroadcaster;
import calendar.CalendarPageCallback;
import notification.NotificationScheduler;

import app.prayer.AppSetup;
import app.prayer.LocationUpdater;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.ShareUtils;

import adnansm.timelytextview.TimelyView;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.TemaDegisimActivity;
import com.draverio.ezanvakti.esma.EsmaCardActivity;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    public int screenWidth;
    public int screenHeight;
    public float density;
    public ViewPager altPager;
    public SharedPreferences prefs9;
    public int dayOffset;
    public HijriCalculator hijriDate;
    public Date currentDate;
    public int calendarType;
    public LocationUpdater dataHolder;
    public boolean use24Hour;
    public PermissionReceiver permissionReceiver;
    public View rootView;
    public PrayerTimesManager cityData;
    public PrayerTimes prayerTimes;
    public TimelyView hoursView;
    public TimelyView minutesView;
    public TimelyView secondsView;
    public TimelyView clockDigit4;
    public TimelyView clockDigit5;
    public TimelyView clockDigit6;
    public LinearLayout altLayout;
    public boolean needsRefresh=true;
    public boolean destroyed=false;
    public boolean tabletMode=false;
    public boolean canShowBanner=false;
    public boolean darkTheme=false;
    public boolean isTracking=false;
    public boolean darkMode;
    public int loadCount;
    public int alarmState;
    public int fakeCount;
    public boolean alarmActive;
    public boolean hasAlarm;
    public int clockPendingValue;
    public boolean isPaused5;
    public Handler loadHandler;
    public Handler tickHandler;
    public Handler tickHandler2;
    public Handler countdownHandler;
    /**
     * Handles local permission broadcasts. A missing "code" extra reads as -1 and matches neither
     * branch. A denial with code 2 moves cityPager to page 1 only when the adapter holds more than
     * one item. Any exception, including a null action rejected by requireNonNull, is swallowed.
     */
    public class PermissionReceiver
            extends BroadcastReceiver {
        public PermissionReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                    if (intent.getIntExtra("code", -1) == 2) {
                        onPermissionCodeTwo(PrayerTimesFragment.this);
                    }
                    if (intent.getIntExtra("code", -1) == 1) {
                        onPermissionCodeOne(PrayerTimesFragment.this);
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted") && intent.getIntExtra("code", -1) == 2 && pagerItemsOf(PrayerTimesFragment.this).getCount() > 1) {
                    cityPager.setCurrentItem(1);
                }
            } catch (Exception ignored) {
            }
        }
    }


    public final void openEidPrayerBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/salat/" + AppSetup.languageForIndex(prefs9.getInt("local", 1)) + "/#/page1/tab1/bayramnamazi");
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    public final void showEidTime(String prayerName, String prayerTime, View view) {
        ShareUtils.showShareDialog(getHostActivity(),
                getString(R.string.sharea),
                prayerName + " için bayram namazı saati: " + prayerTime,
                ShareUtils.MODE_ALL, 0);


    }

    public final void openEsmaCard(int id, View view) {
        getHostActivity().startActivity(new Intent(getHostActivity(), EsmaCardActivity.class).putExtra("esmaid", id));
    }

    /**
     * Opens the store app first and falls back to the web store page when no activity handles the
     * market URI. Errors from dismissing the dialog are ignored.
     */
    public final void rateApp(Dialog dialog, View view) {
        try {
            getHostActivity().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=com.draverio.ezanvaktiproplus")));
        } catch (ActivityNotFoundException unused) {
            getHostActivity().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.draverio.ezanvaktiproplus")));
        }
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    public final void openKhatmPage(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), CepMainActivity.class);
        // "localhatimsayfasi" reads as -1 when unset, and the clamp sends 0 instead.
        intent.putExtra("localhatimsayfasi", Math.max(clockPendingValue, 0));
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    public final void openFastingBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/fasting/" +
                AppSetup.languageForIndex(prefs9.getInt("local", 1)) + "/");
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "Tema2");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Ulke");
        bundle.putString("content", new PrayerTimesManager(getHostActivity()).getCalcParams().getJuristicCode());
        mFirebaseAnalytics.logEvent("Tema2", bundle);
        metrics = new DisplayMetrics();

        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels per dp for this display.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        // Width in dp is bucketed into 320, 360 or 600. A 411 dp wide screen falls in the 360
        // bucket.
        int i = (int) (metrics.widthPixels / metrics.density);
        if (i < 350) {
            screenWidth = 320;
        } else if (i < 590) {
            screenWidth = 360;
        } else {
            screenWidth = 600;
        }
        screenHeight = metrics.widthPixels;
        UiModeManager uiModeManager = (UiModeManager) getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            tabletMode = true;
        }
        try {
            darkMode = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        } catch (Exception ignored) {
        }
        // darkMode is cleared for the 360 bucket when the height is under 638 dp.
        if (darkMode) {
            if (screenWidth == 360) {
                if (metrics.heightPixels / metrics.density < 638) {
                    darkMode = false;
                }
            }

        }
        // The application's shared preferences are used, and the "AYARLAR" file is the fallback if
        // the cast or field access throws. prefs9 must be set before any of the reads below.
        try {
            prefs9 = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            prefs9 = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        hasAlarm = prefs9.getBoolean("iscelcius", true);

        use24Hour = prefs9.getBoolean("is24", true);
        int i2 = prefs9.getInt("local", 1);
        // Locale indexes 8, 9 and 14 turn alarmActive on; it is never turned off here.
        if (i2 == 8 || i2 == 9 || i2==14) {
            alarmActive = true;
        }
        calendarType = prefs9.getInt("local", 1);
        isLoading = prefs9.getBoolean("namazdayim", false);
        pendingFlag = prefs9.getBoolean("isvaktinde", false);
        alarmState = prefs9.getInt("okunansonvakit", 0);
        fakeCount = prefs9.getInt("kilinansonvakit", 0);
        darkTheme = prefs9.getBoolean("v2isgray", false);
        isTracking = prefs9.getBoolean("v2buyukikon", false);
        dayOffset = prefs9.getInt("hicriduzeltmeint", 0);
        // rootView is already set here because onCreateView runs before onActivityCreated.
        altLayout = (LinearLayout) rootView.findViewById(R.id.alt_layout);
        try {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(100);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            if (altLayout != null) {
                altLayout.setLayoutTransition(transition);
            }
        } catch (Exception e) {
        }
        Calendar calendar = Calendar.getInstance();
        dataHolder=new LocationUpdater(getHostActivity(), cityData, () -> resetSettings());
        hijriDate= new HijriCalculator(calendar, dayOffset, getHostActivity());
        // In Hijri month 9 the iftar counter defaults to on, otherwise to off; a stored
        // "iftarsayaci" value wins in both cases.
        if (hijriDate.getMonth() == 9) {
            canShowBanner = prefs9.getBoolean("iftarsayaci", true);
        } else {
            canShowBanner = prefs9.getBoolean("iftarsayaci", false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mainpagetasarim, container, false);
        String folderPath = getHostActivity().getFilesDir() + "/mm/";
        File imgFile = new File(folderPath + "mm.mobilex");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inPurgeable = true;
        BitmapDrawable bmpdrw = null;
        // The background image is read from mm.mobilex in the files dir. If decoding throws, it
        // falls back to R.drawable.mm. If the file is absent, only a plain colour is set.
        if (imgFile.exists()) {
            try {
                bmpdrw = new BitmapDrawable(BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options));
            } catch (Exception e) {
                try {
                    bmpdrw = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.mm,options));
                } catch (Exception e2) {
                }
            }
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.ekranyap_mobilex));
        }
        if (bmpdrw!=null) {
            // Grayscale is applied before the drawable becomes the background, so night mode never
            // shows the coloured image.
            if (isNightMode) {
                applyGrayscale(bmpdrw);
            }
        }
        if (bmpdrw!=null) {
            rootView.setBackgroundDrawable(bmpdrw);
        }
        if (isPaused5) {
            return wrapInCard(rootView);
        }else{
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        // All four handler references are dropped before super.onDestroy().
        @SuppressLint("HandlerLeak") Handler tickHandler = null;
        this.tickHandler = tickHandler;
        @SuppressLint("HandlerLeak") Handler countdownHandler = null;
        this.countdownHandler = countdownHandler;
        @SuppressLint("HandlerLeak") Handler loadHandler = null;
        this.loadHandler = loadHandler;
        @SuppressLint("HandlerLeak") Handler handler = null;
        tickHandler2 = handler;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops message codes 0, 5, 1 and 4 on tickHandler and 0 and 1 on loadHandler, so
        // no ticks or loads run while paused.
        destroyed = true;
        tickHandler.removeMessages(0);
        tickHandler.removeMessages(5);
        tickHandler.removeMessages(1);
        tickHandler.removeMessages(4);
        loadHandler.removeMessages(0);
        loadHandler.removeMessages(1);
        try {
            LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(getHostActivity());
            // Pairs with the registration in onResume, which creates a new receiver on every
            // resume.
            broadcaster.unregisterReceiver(permissionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cityData = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        try {
            currentDate = new Date();
            // currentDate is backdated by 2000 ms from now.
            currentDate.setTime(currentDate.getTime() - 2000);
            if (cityData == null) {
                cityData = new PrayerTimesManager(getHostActivity());

            }
            this.permissionReceiver = new PermissionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.draverio.ezanvakti.permission_granted");
            intentFilter.addAction("com.draverio.ezanvakti.permission_not_granted");
            LocalBroadcaster.getInstance(getHostActivity()).registerReceiver(permissionReceiver, intentFilter);
            View leftButton=(Button) rootView.findViewById(R.id.leftbutton);
            if(darkTheme){
                if(!isNightMode){
                    leftButton.setBackgroundResource(R.drawable.arkaplanaldark);
                }
            }
            leftButton.setOnClickListener(v -> setListener(v));
            View rightButton=(Button) rootView.findViewById(R.id.rightbutton);
            if(darkTheme){
                if(!isNightMode){
                    rightButton.setBackgroundResource(R.drawable.arkaplanal);
                }
            }
            rightButton.setOnClickListener(v->openMenuEditor(v));
            // Flags and counters are reset before the first load message is posted below.
            destroyed = false;
            needsRefresh = true;
            loadCount = 0;
            // These preferences are read again on every resume, so values changed while paused are
            // picked up.
            alarmState = prefs9.getInt("okunansonvakit", 0);
            fakeCount = prefs9.getInt("kilinansonvakit", 0);
            clockPendingValue = prefs9.getInt("localhatimsayfasi", -1);
            ozelGunTargetMillis = prefs9.getLong("ozelgunhedef", 0);
            // The first load is delayed 200 ms under TemaDegisimActivity and 50 ms otherwise.
            if (getHostActivity() instanceof TemaDegisimActivity) { //TemaDegisim açıldı
                loadHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                loadHandler.sendEmptyMessageDelayed(0, 50);
            }

            if (host != null){
                host.attachActivity(getHostActivity());
            }
        } catch (Exception e) {
        }
     }

    @Override
    public void onStart() {
        super.onStart();
        try {
            NotificationScheduler scheduler = NotificationScheduler.from(getHostActivity());
            // Cancels notification ids 1 to 6 and 10 to 16; the upper bounds are exclusive.
            for (int i = 1; i < 7; i++) {
                scheduler.cancel(i);
            }
            for (int i = 10; i < 17; i++) {
                scheduler.cancel(i);
            }
        } catch (Exception ignored) {

        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.draverio.namazdayim.Aktif");
        intent.addAction("com.draverio.namazdayim.Pasif");
        // From API 26 the receiver is registered as not exported. The registration must stay
        // paired with the unregister in onStop.
        if (Build.VERSION.SDK_INT >= 26) {

            getHostActivity().registerReceiver(this.activeStateReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(this.activeStateReceiver, intent);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering without a matching onStart registration would throw, so both must stay in
        // these two callbacks.
        getHostActivity().unregisterReceiver(this.activeStateReceiver);
    }


    public final void openSalatBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/salat/" + AppSetup.languageForIndex(prefs9.getInt("local", 1)) + "/");
        startActivity(intent);

        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Toggles the large-icon setting and stores it as "v2buyukikon". A new adapter resets the
     * pager position, so the current tab is saved first and restored afterwards.
     */
    public final void setListener(View view) {
        isTracking = !isTracking;
        int currentTab = altPager.getCurrentItem();
        prefs9.edit().putBoolean("v2buyukikon", isTracking).apply();
        altPager.setAdapter(new PrayerPagerAdapter());
        altPager.setCurrentItem(currentTab);
    }

    public final void updateLocation(final Location location) {
        dataHolder.updateLocation(location);
    }

    /**
     * Compares now with today's sunrise hour at minute zero. After that instant it returns the
     * minutes elapsed, so sunrise hour 6 at 08:30 gives 150. Before it, in an earlier hour, it
     * counts from the previous day's sunrise hour, so 03:20 gives (24 - 6 + 3) * 60 + 20 = 1280.
     */
    public final int minutesUntilHour() {
        Date currentTime = new Date();
        Calendar sunriseCal = Calendar.getInstance();
        sunriseCal.set(Calendar.MILLISECOND, 0);
        sunriseCal.set(Calendar.SECOND, 0);
        sunriseCal.set(Calendar.MINUTE, 0);
        sunriseCal.set(Calendar.HOUR_OF_DAY, prayerTimes.sunrise.getHours());
        if (currentTime.getTime() < sunriseCal.getTime().getTime()) {
            if (currentTime.getHours() < sunriseCal.getTime().getHours()) {
                return ((24 - sunriseCal.getTime().getHours()) + currentTime.getHours()) * 60 + currentTime.getMinutes();
            }
            return prayerTimes.sunrise.getMinutes() - currentTime.getMinutes();
        }
        return (int) ((currentTime.getTime() - sunriseCal.getTimeInMillis()) / 60000);
    }

    /**
     * Integer division truncates toward zero, so 90 seconds gives 1 minute; the result is negative
     * when later precedes earlier.
     */
    public final int minutesBetween(Date earlier, Date later) {
        return (int) ((later.getTime() - earlier.getTime()) / 60000);
    }

    /**
     * Maps a 1440-minute day onto 180 degrees, so 720 minutes gives 90.
     */
    public final float dayProgressAngle() {
        return minutesUntilHour() * 180.0F / 1440.0F;
    }

    /**
     * Scales minutes onto screenHeight pixels over a 1440-minute day, so with 1080 px, 360 minutes
     * gives 270.
     */
    public final float pixelsForMinutes(int minutes) {
        return (minutes * (this.screenHeight)) / 1440.0F;
    }

    /**
     * Despite the names, hoursView and minutesView show the tens and units of the hours,
     * secondsView and clockDigit4 those of the minutes, and clockDigit5 and clockDigit6 those of
     * the seconds. Only digits whose shown value differs get an animator, each running 200 ms; for
     * 13:07:45 the six views move to 1, 3, 0, 7, 4, 5.
     */
    public final void animateClockDigits(int totalHours, int totalMinutes, int totalSeconds) {
        // If minutesView is not bound yet and alarmActive is false, nothing is animated and
        // message 0 is re-posted to tickHandler after 100 ms to try again.
        if (minutesView==null&&!alarmActive) {
            tickHandler.sendEmptyMessageDelayed(0, 100);
            return;
        }
        ObjectAnimator ringggg1 = null;
        ObjectAnimator animateClock4;
        ObjectAnimator ringggg2;
        // Values below 10 force the tens view to 0, so 7 is shown as 0 and 7.
        if (totalHours < 10) {
            if (this.hoursView.getText() != 0) {
                animateClock4 = hoursView.a(hoursView.getText(), 0);
            }else{
                animateClock4 = null;
            }
            if (this.minutesView.getText() != totalHours) {
                ringggg2 = minutesView.a(minutesView.getText(), totalHours);
            }else{
                ringggg2 = null;
            }
        } else {
            if (this.hoursView.getText() != totalHours / 10) {
                animateClock4 = hoursView.a(hoursView.getText(), totalHours / 10);
            }else{
                animateClock4 = null;
            }
            // Subtracting the tens leaves the units digit, so for 47 this gives 7, the same as 47
            // % 10.
            if (this.minutesView.getText() != totalHours - ((totalHours / 10) * 10)) {
                ringggg2 = minutesView.a(minutesView.getText(), totalHours - ((totalHours / 10) * 10));
            }else{
                ringggg2 = null;
            }
        }
        ObjectAnimator animateSaniye;
        ObjectAnimator ringggg5;
        if (totalMinutes < 10) {
            if (this.secondsView.getText() != 0) {
                animateSaniye = this.secondsView.a(this.secondsView.getText(), 0);
            }else{
                animateSaniye = null;
            }
            if (this.clockDigit4.getText() != totalMinutes) {
                ringggg5 = this.clockDigit4.a(this.clockDigit4.getText(), totalMinutes);
            }else{
                ringggg5 = null;
            }
        } else {
            if (this.secondsView.getText() != totalMinutes / 10) {
                animateSaniye = this.secondsView.a(this.secondsView.getText(), totalMinutes / 10);
            }else{
                animateSaniye = null;
            }
            if (this.clockDigit4.getText() != totalMinutes - ((totalMinutes / 10) * 10)) {
                ringggg5 = this.clockDigit4.a(this.clockDigit4.getText(), totalMinutes - ((totalMinutes / 10) * 10));
            }else{
                ringggg5 = null;
            }
        }
        ObjectAnimator ringggg7;
        if (totalSeconds < 10) {
            if (this.clockDigit5.getText() != 0) {
                ringggg7 = this.clockDigit5.a(this.clockDigit5.getText(), 0);
            }else{
                ringggg7 = null;
            }
            if (this.clockDigit6.getText() != totalSeconds) {
                ringggg1 = this.clockDigit6.a(this.clockDigit6.getText(), totalSeconds);
            }

        } else {
            if (this.clockDigit5.getText() != totalSeconds / 10) {
                ringggg7 = this.clockDigit5.a(this.clockDigit5.getText(), totalSeconds / 10);
            }else{
                ringggg7 = null;
            }

            if (this.clockDigit6.getText() != totalSeconds - ((totalSeconds / 10) * 10)) {
                ringggg1 = this.clockDigit6.a(this.clockDigit6.getText(), totalSeconds - ((totalSeconds / 10) * 10));
            }
        }
        // Animators are collected first and started together at the end, so all changed digits
        // move in step; a null animator means that digit is unchanged.
        if (animateClock4 != null) {
            animateClock4.setDuration(200);
            animateClock4.start();
        }
        if (ringggg2 != null) {
            ringggg2.setDuration(200);
            ringggg2.start();
        }
        if (animateSaniye != null) {
            animateSaniye.setDuration(200);
            animateSaniye.start();
        }
        if (ringggg5 != null) {
            ringggg5.setDuration(200);
            ringggg5.start();
        }
        if (ringggg7 != null) {
            ringggg7.setDuration(200);
            ringggg7.start();
        }
        if (ringggg1 != null) {
            ringggg1.setDuration(200);
            ringggg1.start();
        }
    }

}
