package app.home2;

import calendar.CalendarPageCallback;

import permissioncheck.PermissionChecker;
import permissionrequest.PermissionRequester;
import app.prayer.CacheState;
import app.prayer.Callback2;
import app.prayer.DateHelper;
import app.prayer.LocationUpdater;
import app.prayer.NetworkUtils;
import app.prayer.PrayerSettings;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.WeatherCache;

import adnansm.timelytextview.TimelyView;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import com.draverio.ezanvakti.MenuEditActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.PieChart;
import com.draverio.ezanvakti.util.RadioChart;
import java.util.Date;
import java.util.Objects;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    public static final int[] pageIds = {0, 1, 2, 3};

    public PrayerTimes prayerTimes;
    public CacheState alarmModel;
    public LinearLayout altLayout;
    public SharedPreferences prefs;

    public PieChart pieChart;

    public TextView dateTextView;
    public TextView headerText;
    public TextView hijriView;
    public RadioChart radioChart;

    public PrayerSettings countdownModel;

    public boolean hasAlarm;
    public int screenHeight;
    public int screenWidth;
    public boolean dialogShown = false;
    public CityPagerAdapter adhanState;
    public ViewPager pager;
    public View rootView;
    public boolean canShowBanner = false;
    public float startAngle;
    public int alarmState;
    public int pageCount;
    public float density;
    public int loadCount;
    public boolean dimmed;
    public TextView countdownView;
    public boolean alarmActive;
    public Date currentDate;
    public PermissionReceiver permissionReceiver;
    public int fakeCount;
    public PrayerTimesManager cityData;
    public LocationUpdater dataHolder;
    public boolean needsRefresh = true;
    public boolean destroyed = false;
    public ViewPager cityPager;
    public ViewPager altPager;
    public boolean tabletMode = false;
    public boolean darkMode;
    public Handler countdownHandler;
    public boolean darkTheme = false;
    public Handler loadHandler;


    public TimelyView hoursView;
    public TimelyView minutesView;
    public TimelyView secondsView;
    public TimelyView clockDigit4;
    public TimelyView clockDigit5;
    public TimelyView clockDigit6;
    public Handler tickHandler;
    public int clockPendingValue;
    public boolean autoScroll = true;
    public Handler tickHandler2;
    public boolean isTracking = false;
    public final DateHelper dataStore;
    public boolean paused;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener pageClickListener;
    public final View.OnClickListener itemClickListener;

    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                // Code 2 is the location request made in requestLocationPermission; code 1 is
                // handed to the superclass handler.
                if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                    if (intent.getIntExtra("code", -1) == 2) {
                        fetchLocation();
                    }
                    if (intent.getIntExtra("code", -1) == 1) {
                        PrayerTimesFragment.super.onPermissionGranted();
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted") && intent.getIntExtra("code", -1) == 2 && PrayerTimesFragment.this.adhanState.getCount() > 1) {
                    cityPager.setCurrentItem(1);
                }
            } catch (Exception e2) {
            }
        }
    }

    private void fetchLocation() {
        try {
            new location.LocationProvider(getHostActivity()).requestLocation(PrayerTimesFragment.this::updateLocation);
        } catch (SecurityException e) {
            Toast.makeText(getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        }
    }





    private void initViews() {

        buildPageDots(cityData.activeCityIndex);
        if (cityData.getWarnExpiring() || cityData.getExpired()) {
            // The dimmed flag limits this to one update request per fragment instance, however
            // often initViews runs.
            if (!dimmed) {
                dimmed = true;
                requestPrayerUpdate();
            }
        }
        this.prayerTimes = this.cityData.getTodayTimes();
        this.alarmModel = this.cityData.getCurrentPrayer();
        if (cityData.getActiveCityIndex() < 1) {
            requestLocationPermission();
        }


        pager = rootView.findViewById(R.id.main_clock_pager);
        pager.setAdapter(new ChartPagerAdapter());
        // Restores the last middle page; with nothing stored it opens page 1.
        pager.setCurrentItem(this.prefs.getInt("ortaindex", 1));
        pager.setOnPageChangeListener(new MiddlePageChangeListener());

        if (tabletMode) {
            pager.setBackgroundResource(R.drawable.shadow);
            pager.setFocusable(true);
             ViewGroup sliderParent = (ViewGroup) (rootView.findViewById(R.id.alarm)).getParent();
            sliderParent.setVisibility(View.GONE);
        }


        cityPager = rootView.findViewById(R.id.viewPagerCity);
        // The listener is detached while the adapter and starting page are set, so restoring the
        // saved city does not reach CityPageChangeListener; it is attached again afterwards.
        cityPager.setOnPageChangeListener(null);
        adhanState = new CityPagerAdapter();
        cityPager.setAdapter(adhanState);
        this.cityPager.setCurrentItem(this.cityData.getActiveCityIndex());
        this.cityPager.setOnPageChangeListener(new CityPageChangeListener());
        if (this.tabletMode) {
            this.cityPager.setBackgroundResource(R.drawable.shadow);
        }
        this.altPager = this.rootView.findViewById(R.id.altPager);
        this.loadHandler.sendEmptyMessageDelayed(1, 200);
        loadWeather();
        if (this.cityData.getActiveCityIndex() < 1) {
            requestLocationPermission();
        }




    }


    private void requestPrayerUpdate() {
        if (!this.destroyed) {
            if (NetworkUtils.hasConnectionOrTv(getHostActivity())) {
                sendPlusMessage(getString(R.string.label_update_prayer_times));
               PrayerTimesLoader.fetchInBackground(getHostActivity(), cityData.activeCity, cityData.activeCityIndex, new Callback2() {
                    @Override
                    public void onSuccess() {
                        // The fetch can finish after the fragment is gone, so the handler is only
                        // posted to while the fragment is alive.
                        if (!destroyed && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(4, 50);
                        }
                    }
                    @Override
                    public void onFailure() {
                        if (!destroyed && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(3, 50);
                        }
                    }
                });
                // Message 3 is also queued after 2 seconds whatever the fetch outcome, so the
                // handler gets it even if neither callback has run yet.
                this.tickHandler.sendEmptyMessageDelayed(3, 2000);
            } else {
                Toast.makeText(getHostActivity(), "İnternet olmadığı için vakitler güncellenemedi. Lütfen internetiniz olduğunda tekrar deneyiniz.", Toast.LENGTH_LONG).show();
            }
        }
    }



    private void showPrayerDialog(final boolean secondPrayer) {
        Dialog dialog = new Dialog(getHostActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE, requested before setContentView as the platform
        // requires.
        dialog.requestWindowFeature(1);
        dialog.setContentView( R.layout.eid_prayer_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Stretches the dialog to the full display size.
        layoutParams.width = this.metrics.widthPixels;
        layoutParams.height = this.metrics.heightPixels;
        // Page 0 is the located position and uses the location name; other pages use the saved
        // city's name.
        String locationName = cityData.getActiveCityIndex() == 0 ? cityData.getLocationName() : cityData.getActiveCity().name;
        dialog.getWindow().setAttributes(layoutParams);
        ((TextView) dialog.findViewById(R.id.book)).setOnClickListener(v -> PrayerTimesFragment.this.openEidPrayerBook(dialog, v));
        ((TextView) dialog.findViewById(R.id.place)).setText(locationName.toUpperCase());
        TextView textView = dialog.findViewById(R.id.time);
        Date date = null;
        if (secondPrayer) {
            // A stored time is shown only if it is positive and falls in the current year;
            // otherwise the placeholder stays.
            if (this.cityData.getTimeByKey(PrayerTimesManager.KEY_SECOND) > 0 && new Date(this.cityData.getTimeByKey(PrayerTimesManager.KEY_SECOND)).getYear() == new Date().getYear()) {
                date = new Date(this.cityData.getTimeByKey(PrayerTimesManager.KEY_SECOND));
            }
        } else if (this.cityData.getTimeByKey(PrayerTimesManager.KEY_FIRST) > 0 && new Date(this.cityData.getTimeByKey(PrayerTimesManager.KEY_FIRST)).getYear() == new Date().getYear()) {
            date = new Date(this.cityData.getTimeByKey(PrayerTimesManager.KEY_FIRST));
        }
        String str2 = "-- : --";
        if (date != null) {
            // Zero-padded, so 7:05 shows as "07:05".
            textView.setText(String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes()));
        } else {
            textView.setText(str2);
        }
        if (date != null) {
            try {
                str2 = String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes());
            } catch (Exception ignored) {
            }
        }
		String finalLocationName= locationName;
		// Holds the formatted time, or "-- : --" when no valid date was found; showEidTime
		// receives the same text the dialog shows.
		String finalStr3= str2;
		(dialog.findViewById(R.id.alarm)).setOnClickListener(v -> { PrayerTimesFragment.this.showEidTime(finalLocationName,finalStr3, v);        });
        TextView textView2 = (TextView) dialog.findViewById(R.id.binaStatus);
        // The status line is shown only for the located position.
        if (cityData.getActiveCityIndex() == 0) {
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView2.setVisibility(View.GONE);
        }
        try {
            if (!destroyed) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }



    private void requestLocationPermission() {
        try {
            // A result of 0 means granted; request code 2 is the one PermissionReceiver answers
            // with fetchLocation.
            if (PermissionChecker.checkSelfPermission(getHostActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
                PermissionRequester.requestPermissions(this.getHostActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2);
            } else {
                fetchLocation();
            }
        } catch (Exception e) {
        }
    }



    private void loadWeather() {
        try {
            this.altLayout.removeAllViews();
        } catch (Exception ignored) {
        }
        // The weather fetch runs off the main thread; message 1 tells tickHandler to update the
        // views on its own thread, and is sent only when a result arrived.
        new Thread() {
            @Override
            public void run() {
                try {
                    WeatherCache weatherCache =new WeatherCache();
                    countdownModel = weatherCache.fetchWeather(cityData.getLatitude(), cityData.getLongitude(), hasAlarm, getHostActivity());
                    if (countdownModel != null) {
                        PrayerTimesFragment.this.tickHandler.sendEmptyMessage(1);
                    }
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * The view argument is unused; any failure to dismiss is ignored.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


    private void resetSettings() {
        // Skipped while paused or detached from the host activity.
        if (!this.paused && getHostActivity() != null) {
            SharedPreferences.Editor edit = this.prefs.edit();
            // This key is set to 0 before AlarmInstaller.install runs, and cityData is rebuilt
            // afterwards.
            edit.putLong("kurulansonsaat", 0);
            edit.apply();
            AlarmInstaller.install(this.getHostActivity());
            this.cityData = new PrayerTimesManager(this.getHostActivity());
            if (!this.destroyed && this.tickHandler != null) {
                this.tickHandler.sendEmptyMessage(5);
            }
        }
    }

    private void openMenuEditor(View v) {
        startActivity(new Intent(getHostActivity(), MenuEditActivity.class));
    }

    /**
     * One dot per city; index 0 uses the empty circle, the others the filled one with a 3-unit
     * left margin. The dot at selectedIndex is tinted green.
     */
    private void buildPageDots(int selectedIndex) {
        try {
            LinearLayout dots = rootView.findViewById(R.id.citiesCircles);
            dots.removeAllViews();
            for (int i = 0; i < this.cityData.cities.size(); i++) {
                if (i == 0) {
                    ImageView iv = new ImageView(getHostActivity());
                    // Density is cast to int before it is multiplied, so at density 2.75 the dot
                    // is 6 * 2 = 12 px, not 16.5.
                    iv.setLayoutParams(new ViewGroup.LayoutParams(6 * (int) getResources().getDisplayMetrics().density, 6 * (int) getResources().getDisplayMetrics().density));
                    iv.setImageResource(R.drawable.ic_empty_circle);
                    if (selectedIndex == 0) {
                        iv.setColorFilter(getResources().getColor(R.color.green));
                    }
                    dots.addView(iv);
                } else {
                    ImageView iv = new ImageView(getHostActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(6 * (int) getResources().getDisplayMetrics().density, 6 * (int) getResources().getDisplayMetrics().density);
                    layoutParams.leftMargin = 3 * (int) getResources().getDisplayMetrics().density;
                    iv.setLayoutParams(layoutParams);
                    iv.setImageResource(R.drawable.ic_filled_circle);
                    iv.setId(R.id.circle);
                    dots.addView(iv);
                    if (selectedIndex == i) {
                        iv.setColorFilter(getResources().getColor(R.color.green));
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Writes hours and minutes with a trailing colon into the place view and the seconds into the
     * time view of the page with view id pageIds[0]. For example, (1, 5, 9) gives "01:05:" and
     * "09".
     */
    public final void updateCountdown(int hours, int minutes, int seconds) {
        View view = pager;
        int[] ids = pageIds;
        countdownView = (TextView) view.findViewById(ids[0]).findViewById(R.id.place);
        TextView secondsView = (TextView) pager.findViewById(ids[0]).findViewById(R.id.time);
        String hoursText = String.format("%02d", hours) + ":";
        String timeText = hoursText + String.format("%02d", minutes) + ":";
        countdownView.setText(timeText);
        secondsView.setText(String.format("%02d", seconds));
        // This runs once per minute, when the seconds value reaches 0.
        if (seconds == 0) {
            onMinuteElapsed();
        }
    }

    public final void onPageChanged(int page) {
        updatePageViews();
        // Page 0 gets an extra refresh after the shared page update.
        if (page == 0) {
            updateFirstPage();
        }
    }
}
