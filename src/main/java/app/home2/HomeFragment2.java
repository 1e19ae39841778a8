/*
 * Runs the home screen: a fragment that shows the active city's prayer times as a six-tile grid, a
 * live countdown to the end of the current interval, a Gregorian and Hijri date header, a weather
 * pager and a list of content cards. A main-thread Handler is the hub. Message 0 re-posts itself
 * every second to redraw the countdown and the banner, and the other message codes refresh the
 * weather pager, the city pager, the whole view set or a widget broadcast. onActivityCreated binds
 * views and preferences, and onResume rebuilds the city pager and card adapter and then calls
 * setupViews, which loads times from the shared PrayerTimesManager and starts the tick. Swiping
 * the city pager rewrites the active-city preference and rebuilds the manager, while weather is
 * fetched on a background thread and handed back through message 1.
 */
package app.home2;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.city.CityEntry;
import app.city.RegionRules;

import app.cards.HomeAdapter;

import app.prayer.Callback2;
import app.prayer.CacheState;
import app.prayer.CompletionListener;
import app.prayer.DateHelper;
import app.prayer.LocationUpdater;
import app.prayer.NetworkUtil;
import app.prayer.PrayerSettings;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.WeatherCache;

import com.bumptech.glide.Glide;

import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.BelirtecTextView;
import com.draverio.ezanvakti.util.ui.CustomGridView;

import app.location.LocationProvider;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class HomeFragment2 extends SettingsFragment {
    /**
     * Today's times for the active city, read by the tick loop and by PrayerTileAdapter. It is
     * reloaded from prayerData in updateDateHeader, refreshViews, setupViews and onPageSelected,
     * so it always follows the manager that is current at that moment.
     */
    public PrayerTimes prayerTimes;
    public Toolbar toolbar;
    public CustomGridView cardGrid;
    public LinearLayout countdownLayout;
    public View rootView;
    public ImageButton namazDayimButton;
    public ViewPager cityPager;
    public ViewPager weatherPager;
    public TextView countdownHourMinute;
    public TextView countdownSeconds;
    /**
     * One banner view carries both the kerahat text (setKerahat) and the iftar/sahur text
     * (setIftar), and both are rewritten on every tick.
     */
    public BelirtecTextView banner;
    /**
     * Card ids in display order. buildMenuIds fills the list in onActivityCreated, and it is
     * handed to HomeAdapter when onResume first builds the adapter.
     */
    public ArrayList<Integer> menuIds = new ArrayList<>();
    /**
     * Collapse fraction of the app bar, from 0 when fully expanded to 1 when fully collapsed. It
     * is written by the offset listener and read again in onResume to restore the banner's screen
     * mode.
     */
    public float scrollProgress = 0.0F;
    public TextView dateText;
    public TextView statusText;
    public TextView statusValueText;
    public TextView hourLabel;
    public TextView minuteLabel;
    public TextView hourValue;
    public TextView minuteValue;
    /**
     * Pixels per dp, computed in onActivityCreated by converting 1 dp, so on a density 2.625
     * screen it holds 2.625.
     */
    public float dpScale;
    public HijriCalculator hijriDate;
    /**
     * Day correction read from the "hicriduzeltmeint" preference. Every HijriCalculator built here
     * receives it, so the header, the card list and the iftar default all agree on the Hijri day.
     */
    public int hijriOffset;
    /**
     * Whether the tick also writes the iftar/sahur countdown. The preference default is true only
     * when the Hijri month is 9.
     */
    public boolean iftarCounterEnabled;
    public boolean is24Hour;
    public boolean celsius = true;
    /**
     * Guard so that only one web fetch of prayer times runs at a time. It is set in
     * updateTimesFromWeb and cleared by either callback.
     */
    public boolean updatingTimes = false;
    public boolean needsLocationRefresh = false;
    /**
     * The current interval. Its expiry ends the countdown and its limit selects the kerahat and
     * banner branches and the highlighted tile.
     */
    public CacheState prayerStatus;
    /**
     * Raised while prayerTimes and prayerStatus are being swapped, so a tick that runs in between
     * skips drawing and only re-posts itself.
     */
    public boolean dataLoading = false;
    public final DateHelper formatter = new DateHelper();
    public PrayerSettings weather;
    /**
     * Counter bumped by each updateWeather call. A weather thread keeps its result only if no
     * newer call has started since it began.
     */
    private volatile int weatherRequest = 0;
    public LocationUpdater locationHelper;
    public PermissionReceiver permissionReceiver;
    public HomeAdapter cardAdapter;
    public RecyclerView recyclerView;
    public PrayerTimesManager prayerData;
    public boolean paused = false;
    /**
     * Set only by the one-argument constructor. When true, onCreateView wraps the view in a card,
     * resetPrayerData and the toggle button do nothing, and onResume builds no card adapter.
     */
    public boolean embedded = false;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * All view updates from background work are routed through it.
     */
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Messages still queued after onPause are dropped here. Message 0 is not re-posted in
            // this case, so the tick stays stopped until setupViews posts it again.
            if (HomeFragment2.this.paused) {
                return;
            }
            switch (message.what) {
                case 0:
                    try {
                        // While loading or while the data has expired, nothing is drawn but the
                        // tick still re-posts itself further down, so drawing resumes once fresh
                        // data arrives.
                        if (!dataLoading && !prayerData.getExpired()) {
                            Date now = new Date();
                            long remaining = prayerStatus.expiry.getTime() - now.getTime();
                            // Once the interval has ended, the next one is loaded, the header is
                            // redrawn and the countdown is retried one second later, instead of
                            // showing a negative time.
                            if (remaining < 0.0F) {
                                dataLoading = true;
                                prayerStatus = prayerData.getCurrentPrayer();
                                dataLoading = false;
                                updateDateHeader();
                                tickHandler.sendEmptyMessageDelayed(0, 1000L);
                                return;
                            }
                            // Worked example: 3,725,000 ms left gives 3725 s, so hours 1, minutes
                            // 2 and seconds 5.
                            int totalSeconds = (int) (remaining / 1000L);
                            int seconds = totalSeconds % 60;
                            int minutes = totalSeconds / 60 % 60;
                            int hours = totalSeconds / 3600;
                            if (remaining < -5000L) {
                                return;
                            }
                            // The collapsed panel shows "HH:MM:" and the seconds in separate
                            // views. With the example above it reads "01:02:" and "05".
                            String hourText = String.format("%02d", Integer.valueOf(hours)) + ":";
                            String hourMinuteText = hourText + String.format("%02d", Integer.valueOf(minutes)) + ":";
                            countdownHourMinute.setText(hourMinuteText);
                            countdownSeconds.setText(String.format("%02d", Integer.valueOf(seconds)));
                            // The large value pair shows hours and minutes while at least an hour
                            // remains, and minutes and seconds under an hour. At 00:42:17 it shows
                            // 42 and 17.
                            if (hours > 0) {
                                hourLabel.setText(getString(R.string.home_minutes));
                                minuteLabel.setText(getString(R.string.home_hours));
                                hourValue.setText(String.format("%02d", Integer.valueOf(hours)));
                                minuteValue.setText(String.format("%02d", Integer.valueOf(minutes)));
                            } else {
                                hourLabel.setText(getString(R.string.home_hour_label));
                                minuteLabel.setText(getString(R.string.home_minutes));
                                hourValue.setText(String.format("%02d", Integer.valueOf(minutes)));
                                minuteValue.setText(String.format("%02d", Integer.valueOf(seconds)));
                            }
                            int currentPrayer = prayerStatus.getLimit();
                            if (currentPrayer == 3 || currentPrayer == 5) {
                                // The kerahat window in ms. For example, 45 minutes gives
                                // 2,700,000.
                                long kerahatMillis = prayerData.getKerahatMinutes() * 60 * 1000L;
                                // For limits 3 and 5, the status switches to the R.string.home_kerahat_time text
                                // and colour once less than the window remains before the next
                                // time.
                                if (prayerStatus.getExpiry().getTime() - now.getTime() < kerahatMillis) {
                                    statusText.setText(R.string.home_kerahat_time);
                                    statusValueText.setText(R.string.home_kerahat_time);
                                    statusValueText.setTextColor(getHostActivity().getResources().getColor(R.color.home_kerahat_text));
                                } else {
                                    statusText.setText(R.string.home_time_left);
                                    statusValueText.setText(R.string.home_time_left);
                                    statusValueText.setTextColor(getHostActivity().getResources().getColor(R.color.home_status_text));
                                }
                                // For limit 3 this check runs after the one above and overrides
                                // it. The status stays in the kerahat form until the window after
                                // dhuhr has passed; with dhuhr at 12:30 and a 45-minute window,
                                // that is until 13:15.
                                long dhuhrKerahatEnd = prayerTimes.getDhuhr().getTime() + kerahatMillis;
                                if (currentPrayer == 3) {
                                    if (dhuhrKerahatEnd - now.getTime() > 0L) {
                                        statusText.setText(R.string.home_kerahat_time);
                                        statusValueText.setText(R.string.home_kerahat_time);
                                        statusValueText.setTextColor(getHostActivity().getResources().getColor(R.color.home_kerahat_text));
                                    } else {
                                        statusText.setText(R.string.home_time_left);
                                        statusValueText.setText(R.string.home_time_left);
                                        statusValueText.setTextColor(getHostActivity().getResources().getColor(R.color.home_status_text));
                                    }
                                }
                            }
                            // Banner choice, taken in order: limit 2 counts to dhuhr; limit 3
                            // first counts to the end of the window after dhuhr, then to the start
                            // of the window before asr; limit 5 counts to the start of the window
                            // before isha. Any other case clears the kerahat line.
                            if (prayerStatus.getLimit() == 2) {
                                showKerahatCountdown(banner, prayerTimes.getDhuhr().getTime() - now.getTime());
                            } else if (prayerStatus.getLimit() == 3
                                    && now.getTime() < prayerTimes.getDhuhr().getTime() + prayerData.getKerahatMinutes() * 60000L) {
                                // Time left until the window after dhuhr closes. For example,
                                // 1,830,000 ms gives 1830 s, so 0 hours and 30 minutes.
                                long left = prayerTimes.getDhuhr().getTime() + prayerData.getKerahatMinutes() * 60000L
                                        - now.getTime();
                                int leftSeconds = (int) (left / 1000L);
                                int leftMinutes = leftSeconds / 60 % 60;
                                int leftHours = leftSeconds / 3600;
                                if (left > 0L) {
                                    banner.setKerahat(getString(R.string.home_kerahat_end_in) + "\n"
                                            + String.format(" %2d", Integer.valueOf(leftHours)) + " " + getString(R.string.home_hours)
                                            + String.format(" %2d", Integer.valueOf(leftMinutes)) + " " + getString(R.string.home_minutes));
                                }
                            } else if (prayerStatus.getLimit() == 3
                                    && now.getTime() < prayerTimes.getAsr().getTime() - prayerData.getKerahatMinutes() * 60000L) {
                                showKerahatCountdown(banner, prayerTimes.getAsr().getTime() - prayerData.getKerahatMinutes() * 60000L - now.getTime());
                            } else if (prayerStatus.getLimit() == 5
                                    && now.getTime() < prayerTimes.getIsha().getTime() - prayerData.getKerahatMinutes() * 60000L) {
                                showKerahatCountdown(banner, prayerTimes.getIsha().getTime() - prayerData.getKerahatMinutes() * 60000L - now.getTime());
                            } else {
                                banner.setKerahat(null);
                            }
                            // Three cases choose the target: before sunrise the sahur label counts
                            // to sunrise, after isha it counts to getTomorrowNoon, and otherwise
                            // the iftar label counts to isha.
                            if (iftarCounterEnabled) {
                                Date current = new Date();
                                String label;
                                long target;
                                if (prayerTimes.getSunrise().getTime() > current.getTime()) {
                                    label = getString(R.string.home_sahur_left);
                                    target = prayerTimes.getSunrise().getTime();
                                } else if (current.getTime() > prayerTimes.getIsha().getTime()) {
                                    label = getString(R.string.home_sahur_left);
                                    target = prayerData.getTomorrowNoon().getTime();
                                } else {
                                    label = getString(R.string.home_iftar_left);
                                    target = prayerTimes.getIsha().getTime();
                                }
                                // Seconds are dropped. For example, 16,800 s left gives 4 hours
                                // and 40 minutes.
                                int iftarSeconds = (int) ((target - current.getTime()) / 1000L);
                                int iftarMinutes = iftarSeconds / 60 % 60;
                                int iftarHours = iftarSeconds / 3600;
                                String hoursText = String.format("%2d", Integer.valueOf(iftarHours));
                                String minutesText = String.format(" %2d", Integer.valueOf(iftarMinutes));
                                // The hour part is left out when it is zero, so 25 minutes left
                                // reads as just the minutes.
                                String remainingText = iftarHours > 0
                                        ? hoursText + " " + getString(R.string.home_hours) + minutesText + " " + getString(R.string.home_minutes)
                                        : minutesText + " " + getString(R.string.home_minutes);
                                banner.setIftar(label + "\n" + remainingText);
                            }
                            // Normal path: the next tick one second later keeps the countdown
                            // running.
                            tickHandler.sendEmptyMessageDelayed(0, 1000L);
                            return;
                        }
                        tickHandler.sendEmptyMessageDelayed(0, 1000L);
                        return;
                    } catch (Exception e) {
                    }
                    tickHandler.sendEmptyMessageDelayed(0, 1000L);
                    return;
                // Posted by the weather thread once weather has been stored. It shows or hides the
                // pager, notifies an existing adapter or creates one the first time, then flips to
                // page 1.
                case 1:
                    if (weatherPager == null) {
                        weatherPager = (ViewPager) rootView.findViewById(R.id.home_weather_pager);
                    }
                    if (weather == null) {
                        weatherPager.setVisibility(View.GONE);
                    } else {
                        weatherPager.setVisibility(View.VISIBLE);
                    }
                    if (weatherPager.getAdapter() != null) {
                        weatherPager.getAdapter().notifyDataSetChanged();
                    } else {
                        weatherPager.setVisibility(View.VISIBLE);
                        weatherPager.setAdapter(new WeatherPagerAdapter());
                    }
                    weatherPager.setCurrentItem(1);
                    // Page 1 stays up for two seconds before message 3 slides back to page 0.
                    tickHandler.sendEmptyMessageDelayed(3, 2000L);
                    return;
                case 3:
                    weatherPager.setCurrentItem(0);
                    return;
                // Posted 50 ms after a successful web fetch of prayer times.
                case 4:
                    try {
                        pausePlusActivity();
                    } catch (Exception e) {
                    }
                    return;
                case 5:
                    // Only the location page (index 0) reacts. For a saved city the message ends
                    // here.
                    if (prayerData.getActiveCityIndex() > 0) {
                        return;
                    }
                    PagerAdapter adapter = cityPager.getAdapter();
                    Objects.requireNonNull(adapter);
                    // Rebuilds the city pages, so page 0 picks up the new location name and update
                    // time.
                    adapter.notifyDataSetChanged();
                    try {
                        ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                    } catch (Exception e) {
                    }
                    updateDateHeader();
                    return;
                // Posted after a failed fetch, and 2 s after any fetch starts. It redraws
                // everything through refreshViews.
                case 7:
                    try {
                        pausePlusActivity();
                    } catch (Exception e) {
                    }
                    refreshViews();
                    return;
                case 13:
                    // Local broadcast for the home-screen widgets, posted 100 ms after the toggle
                    // sends its off broadcast.
                    LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE"));
                    return;
                case 100:
                    // Redraws the header and starts a new weather fetch.
                    updateDateHeader();
                    updateWeather();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * No-argument form used when the framework recreates the fragment; embedded stays false.
     */
    public HomeFragment2() {
    }

    public HomeFragment2(boolean embedded) {
        this.embedded = embedded;
    }

    private void ensureLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. Request code 2 matches the code
        // PermissionReceiver acts on, so the broadcast that follows a request leads back to
        // fetchLocation or to a page switch.
        if (ContextCompat.checkSelfPermission(this.getHostActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            ActivityCompat.requestPermissions(this.getHostActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2);
        } else {
            this.fetchLocation();
            return;
        }
    }

    /**
     * Callback handed to LocationUpdater. It zeroes "kurulansonsaat", rebuilds the manager and
     * publishes it on the application so other readers see the new data, then refreshes the
     * location page.
     */
    private void resetPrayerData() {
        if (this.embedded || this.getHostActivity() == null) return;
        SharedPreferences.Editor prefsEditor = this.prefs.edit();
        prefsEditor.putLong("kurulansonsaat", 0L);
        prefsEditor.apply();

        this.host.attachActivity(this.getHostActivity());
        this.prayerData = new PrayerTimesManager(this.getHostActivity());
        ((EzanVaktiApplication) this.getHostActivity().getApplication()).setPrayerTimes(this.prayerData);

        // Not posted while paused, or after onDestroy has cleared the handler.
        if (!this.paused && this.tickHandler != null) {
            this.tickHandler.sendEmptyMessage(5);
        }
    }

    /**
     * With "namazdayim" off it opens the setup flow. With it on, it sends an explicit broadcast to
     * a receiver in another package, schedules the widget update and resets the icon. The
     * preference itself is not changed here.
     */
    private void toggleNamazDayim(View view) {
        if (this.embedded) return;
        try {
            if (this.prefs.getBoolean("namazdayim", false) == false) {
                this.openSetup();
            } else {
                Intent kapatIntent = new Intent("com.draverio.namazdayim.Kapat");
                kapatIntent.setComponent(new ComponentName("com.draverio.namazdayim", "com.draverio.namazdayim.EzanVaktiBootupReceiver"));
                this.getHostActivity().sendBroadcast(kapatIntent);
                this.tickHandler.sendEmptyMessageDelayed(13, 100L);
                this.namazDayimButton.setBackgroundResource(R.drawable.home_icon_044d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of add calls is the card order shown by HomeAdapter.
     */
    private void buildMenuIds() {
        this.menuIds = new ArrayList<>();
        if (this.prefs.getBoolean("isstory", true)) {
            this.menuIds.add(HomeAdapter.ITEM_STORIES);
        }
        if (this.hijriDate == null) {
            this.hijriDate = new HijriCalculator(Calendar.getInstance(), this.hijriOffset, this.getHostActivity());
        }
        if (this.prayerTimes == null) {
            this.prayerTimes = ((EzanVaktiApplication) this.getHostActivity().getApplication()).getPrayerTimes().getTodayTimes();
        }
        // The seasonal window covers Hijri month 8 after day 20, all of month 9, and day 1 of
        // month 10 until one hour (3,600,000 ms) after dhuhr.
        if ((hijriDate.getMonth() == 8 && this.hijriDate.getDay() > 20)
                || hijriDate.getMonth() == 9
                || (hijriDate.getMonth() == 10 && this.hijriDate.getDay() == 1 && new Date().getTime() < this.prayerTimes.getDhuhr().getTime() + 3600 * 1000)) {
            if (this.localeId == 1 || this.localeId == 15) {
                this.menuIds.add(HomeAdapter.ITEM_COUNTDOWN);
                if (hijriDate.getMonth() == 9 && this.localeId == 1) {
                    // The recipe card needs a file named "recipes" plus the current year plus
                    // ".json" in the app's files directory.
                    if (new File(this.getHostActivity().getFilesDir().getAbsolutePath() + "/recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".json").exists()) {
                        this.menuIds.add(HomeAdapter.ITEM_TARIF);
                    }
                }
            }
        }
        long currTime = new Date().getTime();
        // The window runs from 172,800,000 ms (48 hours) before dstEndDate to 7,200,000 ms (2
        // hours) after it.
        long dstMid = PrayerTimesManager.dstEndDate.getTime() - 172800000L;
        long dstEnd = PrayerTimesManager.dstEndDate.getTime() + 7200000L;
        if (dstMid < currTime && currTime < dstEnd) {
            this.menuIds.add(HomeAdapter.ITEM_COUNTDOWN);
        }
        this.menuIds.add(HomeAdapter.ITEM_BAB_LIST);
        this.menuIds.add(HomeAdapter.ITEM_AYET);
        this.menuIds.add(HomeAdapter.ITEM_HADIS);
        this.menuIds.add(HomeAdapter.ITEM_DUA);

        this.menuIds.add(HomeAdapter.ITEM_ESMA);
        // Some cards are limited to certain localeId values.
        if (localeId == 1) {
            this.menuIds.add(HomeAdapter.ITEM_BILGI);
        }
        this.menuIds.add(HomeAdapter.ITEM_RADIO);

        this.menuIds.add(HomeAdapter.ITEM_HICRI);
        this.menuIds.add(HomeAdapter.ITEM_HUTBE);
        if (localeId == 1 || localeId == 2) {
            this.menuIds.add(HomeAdapter.ITEM_DATE);
        }
    }

    /**
     * The location arrives asynchronously through onLocationReceived. A SecurityException gets a
     * toast, and any other failure is ignored.
     */
    private void fetchLocation() {
        try {
            try {
                new LocationProvider(this.getHostActivity()).requestLastLocation(this::onLocationReceived);
            } catch (SecurityException e) {
                Toast.makeText(this.getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while paused. After refreshViews it loads today's times and status itself and
     * then starts the tick.
     */
    public final void setupViews() {
        try {
            if (!this.paused) {
                this.minuteLabel = (TextView) this.rootView.findViewById(R.id.home_minute_label);
                this.hourLabel = (TextView) this.rootView.findViewById(R.id.home_hour_label);
                ((TextView) this.rootView.findViewById(R.id.home_date_text)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clickedView) {
                        HomeFragment2.this.showVersionInfo(clickedView);
                    }
                });
                this.refreshViews();
                try {
                    this.dataLoading = true;
                    this.prayerTimes = this.prayerData.getTodayTimes();
                    this.prayerStatus = this.prayerData.getCurrentPrayer();
                    updateDateHeader();
                    this.dataLoading = false;
                    // refreshViews has already queued a tick, so removing message 0 before posting
                    // leaves exactly one chain. Without this, each resume would add another chain
                    // and speed up the redraws.
                    this.tickHandler.removeMessages(0);
                    this.tickHandler.sendEmptyMessageDelayed(0, 50L);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.tickHandler.removeMessages(0);
                    this.tickHandler.sendEmptyMessageDelayed(0, 50L);
                }
            }
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }

    public final void openSetup() {
        launchNamazDayim();
    }

    /**
     * Screens under 380 px wide hide the weather pager and remove the grid margins. Wider ones
     * fetch weather on a new thread, because the call runs outside the main thread.
     */
    public final void updateWeather() {

        if (this.metrics.widthPixels < 380) {
            LinearLayout.LayoutParams loPar = (LinearLayout.LayoutParams) this.cardGrid.getLayoutParams();
            loPar.setMargins(0, 0, 0, 0);
            this.cardGrid.setLayoutParams(loPar);
            if (this.weatherPager == null) {
                this.weatherPager = (ViewPager) this.rootView.findViewById(R.id.home_weather_pager);
            }
            this.weatherPager.setVisibility(View.GONE);
        } else {
            // Token for this request. If calls 1 and 2 overlap and thread 1 finishes last, it sees
            // weatherRequest == 2 and discards its result.
            final int request = ++weatherRequest;
            new Thread() {
                public void run() {
                    try {
                        WeatherCache weatherCache = new WeatherCache();
                        PrayerSettings result = weatherCache.fetchWeather(HomeFragment2.this.prayerData.getLatitude(), HomeFragment2.this.prayerData.getLongitude(), HomeFragment2.this.celsius, HomeFragment2.this.getHostActivity());
                        if (request != weatherRequest) return;
                        HomeFragment2.this.weather = result;
                        // Views are touched only on the main thread, so the result is handed over
                        // as message 1.
                        HomeFragment2.this.tickHandler.sendEmptyMessage(1);
                        return;
                    } catch (Exception e) {
                    }
                }
            }.start();
            return;
        }
    }

    /**
     * Tapping the date shows the app's versionName in a toast, with a fixed fallback text when the
     * package lookup fails.
     */
    public final void showVersionInfo(View clickedView) {
        String version;
        try {
            version = " Version: " + this.getHostActivity().getPackageManager().getPackageInfo(this.getHostActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Bilgi Yok";
        }
        Toast.makeText(this.getHostActivity(), version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted to the RecyclerView from onResume, so the adapter is set on a later main-thread pass.
     */
    public final void applyCardAdapter() {
        this.recyclerView.setAdapter(this.cardAdapter);
    }

    /**
     * LocationUpdater was built with resetPrayerData as its callback, which carries the location
     * on into the home data.
     */
    public final void onLocationReceived(Location location) {
        locationHelper.updateLocation(location);
    }

    /**
     * Rebuilds one dot per city on every call. Dot 0, the location page, uses its own drawable and
     * has no left margin. The selected dot is tinted, and any failure leaves the dots as they are.
     */
    public final void updatePageDots(int selectedPage) {
        try {
            ViewGroup dotContainer = (LinearLayout) this.rootView.findViewById(R.id.home_pd);
            dotContainer.removeAllViews();
            int i = 0;
            while (i < this.prayerData.cities.size()) {
                ImageView dot;
                if (i == 0) {
                    dot = new ImageView(this.getHostActivity());
                    // The product is truncated. For example, density 2.625 gives 15 px dots and
                    // 7 px gaps.
                    dot.setLayoutParams(new ViewGroup.LayoutParams((int) (this.getResources().getDisplayMetrics().density * 6), (int) (this.getResources().getDisplayMetrics().density * 6)));
                    dot.setImageResource(R.drawable.home_icon_044e);
                    if (selectedPage == 0) {
                        dot.setColorFilter(this.getResources().getColor(R.color.snackbar_text));
                    }
                    dotContainer.addView(dot);
                } else {
                    dot = new ImageView(this.getHostActivity());
                    LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams((int) (this.getResources().getDisplayMetrics().density * 6), (int) (this.getResources().getDisplayMetrics().density * 6));
                    // A gap of 3 dp before each dot after the first.
                    dotLp.leftMargin = (int) (this.getResources().getDisplayMetrics().density * 3);
                    dot.setLayoutParams(dotLp);
                    dot.setImageResource(R.drawable.home_icon_04b7);
                    dot.setId(R.id.color2);
                    dotContainer.addView(dot);
                    if (selectedPage == i) {
                        dot.setColorFilter(this.getResources().getColor(R.color.snackbar_text));
                    }
                }
                i += 1;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Seconds are dropped and the hours are shown only when non-zero. For example, 5,400,000 ms
     * gives 5400 s, which reads as 1 hour 30 minutes.
     */
    public final void showKerahatCountdown(BelirtecTextView bannerView, long remainingMillis) {
        int totalSeconds = (int) (remainingMillis / 1000L);
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        String hoursText = String.format(" %2d", Integer.valueOf(hours)) + " " + this.getString(R.string.home_hours);
        String minutesText = String.format(" %2d", Integer.valueOf(minutes)) + " " + this.getString(R.string.home_minutes);
        String remainingText = minutesText;
        if (hours > 0) {
            remainingText = hoursText + minutesText;
        }
        bannerView.setKerahat(this.getString(R.string.home_kerahat_start_at) + "\n" + remainingText);
    }

    /**
     * Full redraw. The order is: dots, a web fetch if expired, a reload of times and status, a
     * host attach for the location page, the header only when not expired, an immediate tick, the
     * permission check for page 0, and finally weather.
     */
    public final void refreshViews() {
        updatePageDots(prayerData.getActiveCityIndex());
        // dataLoading brackets the swap, so a tick that runs between the two loads skips drawing.
        dataLoading = true;
        if (prayerData.getExpired())  updateTimesFromWeb();

        prayerTimes = prayerData.getTodayTimes();
        prayerStatus = prayerData.getCurrentPrayer();

        if (prayerData.getActiveCityIndex() < 1 && !embedded) host.attachActivity(getHostActivity());
        if (!prayerData.getExpired()) updateDateHeader();

        dataLoading = false;
        tickHandler.sendEmptyMessage(0);

        if (prayerData.getActiveCityIndex() == 0) this.ensureLocationPermission();
        updateWeather();
    }

    /**
     * Builds "day month year - Hijri day, month name, year". The Hijri month is 1-based, so month
     * 9 reads index 8 of the name array.
     */
    public final void updateDateHeader() {
        this.prayerTimes = prayerData.getTodayTimes();
        this.hijriDate = new HijriCalculator(Calendar.getInstance(), this.hijriOffset, this.getHostActivity());
        Calendar calendar = Calendar.getInstance();
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(this.getResources().getConfiguration().locale);
        // Kurdish locales get their month names from a resource array, replacing the locale's
        // symbols.
        if (this.getResources().getConfiguration().locale.getLanguage().equals("ku")) {
            dateFormatSymbols.setMonths(this.getResources().getStringArray(R.array.home_kurdish_months));
        }
        this.dateText.setText(formatter.formatDayOfMonth(calendar.getTime()) + " " + new SimpleDateFormat("MMMM", dateFormatSymbols).format(calendar.getTime()) + " " + new SimpleDateFormat("yyyy").format(calendar.getTime()) + " - " + String.format("%d", this.hijriDate.getDay()) + " " + this.getResources().getStringArray(R.array.home_hijri_months)[(this.hijriDate.getMonth() - 1)] + " " + String.format("%d", new Object[]{Integer.valueOf(this.hijriDate.getYear())}));
        // A non-negative index adds a special-day name from the array on a second line.
        int icerik1 = this.hijriDate.getSpecialDayIndex();
        if (icerik1 > -1) {
            String existingText = this.dateText.getText().toString();
            this.dateText.setText(existingText + "\n" + this.getResources().getStringArray(R.array.home_special_days)[icerik1]);
        }
        // A new adapter makes the grid redraw all six tiles from the current prayerTimes and
        // prayerStatus. Its backing list is empty because getCount is fixed.
        cardGrid.setAdapter(new PrayerTileAdapter(this.getHostActivity(), 0, new ArrayList<>()));
    }

    /**
     * Skipped while paused. With a connection and no fetch running, it starts a background fetch
     * for the active city. Without a connection it shows a toast, unless a fetch is already
     * running.
     */
    public final void updateTimesFromWeb() {
        if (!paused) {
            if (NetworkUtil.hasConnectionOrTv(getHostActivity()) && !updatingTimes) {
                updatingTimes = true;
                sendPlusMessage(getString(R.string.home_updating_times));
                PrayerTimesLoader.fetchInBackground(getHostActivity(), prayerData.activeCity, prayerData.activeCityIndex, new Callback2() {
                    @Override
                    public void onSuccess() {
                        // updatingTimes is cleared whenever a callback arrives; the views are
                        // refreshed only while not paused.
                        updatingTimes = false;
                        if (!paused && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(4, 50L);
                        }
                    }

                    @Override
                    public void onFailure() {
                        updatingTimes = false;
                        if (!paused && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(7, 50L);
                        }
                    }
                });
                // Refreshes the views after 2 s regardless of the callbacks, so the screen does
                // not wait on a slow fetch.
                tickHandler.sendEmptyMessageDelayed(7, 2000L);
            } else if (!updatingTimes) Toast.makeText(getHostActivity(), "İnternet olmadığı için vakitler güncellenemedi. Lütfen internetiniz olduğunda tekrar deneyiniz.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds views and preferences and registers PermissionReceiver. It logs an analytics event
     * that carries the country code from a fresh PrayerTimesManager.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle eventBundle = new Bundle();
        eventBundle.putString("method", "Tema" + 1);
        eventBundle.putString("content_type", "Ulke");
        String countryName = new PrayerTimesManager(getHostActivity()).getCalcParams().getCountryCode();
        eventBundle.putString("content", countryName);
        analytics.logEvent("Tema" + 1, eventBundle);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        hijriOffset = prefs.getInt("hicriduzeltmeint", 0);
        hijriDate = new HijriCalculator(Calendar.getInstance(), hijriOffset, getHostActivity());
        iftarCounterEnabled = prefs.getBoolean("iftarsayaci", hijriDate.getMonth() == 9);
        is24Hour = prefs.getBoolean("is24", true);
        celsius = prefs.getBoolean("iscelcius", true);
        cityPager = (ViewPager) this.rootView.findViewById(R.id.home_city_pager);
        dateText = (TextView) this.rootView.findViewById(R.id.home_date_text);
        banner = (BelirtecTextView) this.rootView.findViewById(R.id.home_bx);
        prayerData = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        locationHelper = new LocationUpdater(getHostActivity(), prayerData, this::resetPrayerData);
        // A receiver left from an earlier run is unregistered first, so only one instance receives
        // permission broadcasts.
        if (permissionReceiver != null) {
            LocalBroadcastManager.getInstance((Context) this.getHostActivity()).unregisterReceiver(this.permissionReceiver);
        }
        permissionReceiver = new PermissionReceiver();
        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction("com.draverio.ezanvakti.permission_granted");
        permissionFilter.addAction("com.draverio.ezanvakti.permission_not_granted");
        LocalBroadcastManager.getInstance((Context) this.getHostActivity()).registerReceiver(this.permissionReceiver, permissionFilter);

        toolbar = (Toolbar) this.rootView.findViewById(R.id.home_toolbar);
        cardGrid = (CustomGridView) this.rootView.findViewById(R.id.home_card_grid);
        // Caps the grid at 480 dp. A 1600 px screen at density 2 exceeds 960 px, so the grid width
        // becomes 960 px; a 1080 px screen at density 2.625 stays unchanged.
        if (metrics.widthPixels > metrics.density * 480.0F) {
            this.cardGrid.getLayoutParams().width = (int) (metrics.density * 480);
        }
        namazDayimButton = (ImageButton) this.rootView.findViewById(R.id.home_namaz_dayim_button);  // Namaz Dayım button
        this.namazDayimButton.setVisibility(View.GONE);
        namazDayimButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleNamazDayim(view);
            }
        });

        AppBarLayout appBarLayout = this.rootView.findViewById(R.id.appbarLayout);
        // Drives the collapse effects of the app bar: card dimming, the countdown panel, the
        // banner mode and the toolbar colour.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private CoordinatorLayout coordinatorLayout;
            private int lastColor;
            private final int darkColor = Color.parseColor("#183E37");
            int scrollRange = -1;
            boolean isExpanded = true;

            {
                this.coordinatorLayout = rootView.findViewById(R.id.fragment1);
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                try {
                    // The scroll range is read once, on the first callback, with -1 as the
                    // not-yet-read marker.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // verticalOffset is negative while collapsing. For example, -150 against a
                    // range of 300 gives 0.5.
                    scrollProgress = Math.abs((float) verticalOffset / scrollRange);

                    // Dimming changes only at the transition into or out of the fully expanded
                    // state, not on every frame.
                    if (isExpanded && scrollProgress > 0f) {
                        isExpanded = false;
                        cardAdapter.disableDimming();
                    } else if (!isExpanded && scrollProgress == 0f) {
                        isExpanded = true;
                        cardAdapter.enableDimming();
                    }

                    // The panel appears only when fully collapsed and hides only when fully
                    // expanded. Between the two it keeps its current state.
                    if (scrollProgress == 1f) {
                        if (countdownLayout.getVisibility() == View.GONE) {
                            countdownLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (scrollProgress == 0f) {
                        if (countdownLayout.getVisibility() == View.VISIBLE) {
                            countdownLayout.setVisibility(View.GONE);
                        }
                    }
                    ((BelirtecTextView) rootView.findViewById(R.id.home_bx)).setScreen(scrollProgress == 0f);

                    if (scrollProgress >= 0.05f) {
                        // The colour fades from 0 (transparent) to dark green as progress goes
                        // from 0.05 to 0.25. At 0.15 the fraction is 0.5.
                        float fraction = Math.min((scrollProgress - 0.05f) * 5f, 1f);
                        fraction = Math.max(fraction, 0f);
                        int newColor = (int) new ArgbEvaluator().evaluate(fraction, 0, getResources().getColor(R.color.gradientDarkGreen));
                        if (newColor != lastColor) {
                            toolbar.setBackgroundColor(newColor);
                        }
                        lastColor = newColor;
                    } else if (lastColor != 0) {
                        toolbar.setBackgroundColor(Color.TRANSPARENT);
                        lastColor = 0;
                    }
                } catch (Exception e) {
                }
            }
        });
        // Assigns countdownLayout and looks up statusText inside it in one expression.
        statusText = (countdownLayout = (LinearLayout) this.rootView.findViewById(R.id.home_panel_layout)).findViewById(R.id.home_countdown_layout);
        statusValueText = (TextView) this.rootView.findViewById(R.id.reader_id_0646);
        // The boxes are a quarter of the smallest screen width. At 360 dp they are 90 dp square,
        // and the text size is 90 * 5 / 8 = 56.25 dp.
        int dynamicTextSize = this.getHostActivity().getResources().getConfiguration().smallestScreenWidthDp / 4;
        LinearLayout.LayoutParams loParCol = new LinearLayout.LayoutParams((int) (dynamicTextSize * metrics.density), (int) (dynamicTextSize * metrics.density));
        this.rootView.findViewById(R.id.home_id_0142).setLayoutParams(loParCol);
        this.rootView.findViewById(R.id.home_id_0143).setLayoutParams(loParCol);
        hourValue = (TextView) this.rootView.findViewById(R.id.home_hour_value);
        minuteValue = (TextView) this.rootView.findViewById(R.id.home_minute_value);
        hourValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dynamicTextSize * 5 / 8.0f);
        minuteValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dynamicTextSize * 5 / 8.0f);
        countdownHourMinute = (TextView) countdownLayout.findViewById(R.id.home_half);
        countdownSeconds = (TextView) countdownLayout.findViewById(R.id.home_countdown_seconds);

        // Hidden at start, because the bar begins expanded.
        countdownLayout.setVisibility(View.GONE);

        try {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(100);
            // Animates size changes inside the panel over 100 ms.
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            ViewGroup layoutGroup = countdownLayout;
            if (layoutGroup != null) {
                layoutGroup.setLayoutTransition(layoutTransition);
            }
        } catch (Exception e) {
        }

        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        // Runs before onResume, which creates HomeAdapter with this list.
        buildMenuIds();
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(this.getHostActivity());
        this.recyclerView.setLayoutManager(rLayoutManager);
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the background from "mm/mm.mobilex" in the files directory when that file exists,
        // otherwise from the bundled drawable. A decode exception also falls back to the bundled
        // image.
        this.rootView = inflater.inflate(R.layout.fragment_main_updated, container, false);
        String resourcesDirectory = getHostActivity().getFilesDir() + "/mm/";
        String localFile = resourcesDirectory + "mm.mobilex";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // inScaled false keeps the bitmap at its pixel size instead of scaling it for screen
        // density.
        options.inScaled = false;
        options.inPurgeable = true;
        // LOAD IMAGE
        BitmapDrawable background = null;
        if (new File(localFile).exists()) {
            try {
                background = new BitmapDrawable(BitmapFactory.decodeFile(new File(localFile).getAbsolutePath(), options));
            } catch (Exception error) {
                try {
                    background = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.home_icon_0100, options));
                } catch (Exception innerError) {
                    background = null;
                }
            }
        } else {
            background = new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.home_icon_0100, options));
        }

        // Night mode turns the background to grayscale.
        if (background != null && this.isNightMode) applyGrayscale(background);


        this.rootView.setBackgroundDrawable(background);
        // When embedded, the view is returned wrapped in a card.
        if (this.embedded) {
            return this.wrapInCard(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this.getHostActivity()).unregisterReceiver(this.permissionReceiver);
        } catch (Exception e) {
        }
        try {
            if (this.cardAdapter != null) this.cardAdapter.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the handler stops the fetch callbacks and resetPrayerData from posting, since
        // both check it for null.
        this.tickHandler = null;
        super.onDestroy();
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Messages 0, 5 and 1 are removed. Any others still queued reach handleMessage and return
        // early on paused.
        this.paused = true;
        this.tickHandler.removeMessages(0);
        this.tickHandler.removeMessages(5);
        this.tickHandler.removeMessages(1);
        // needsLocationRefresh starts false, and only when it is true is the host released here.
        if (this.needsLocationRefresh) this.host.release();
        if (this.cardAdapter != null) this.cardAdapter.pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        // Read again because onPageSelected or resetPrayerData may have replaced the shared
        // manager.
        this.prayerData = ((EzanVaktiApplication) this.getHostActivity().getApplication()).getPrayerTimes();
        Log.e("sehir", "" + this.prayerData.activeCityIndex);
        // The listener is removed while the adapter is set and the page is restored. Otherwise the
        // programmatic page change would run onPageSelected and rewrite the preferences.
        this.cityPager.setOnPageChangeListener(null);
        this.cityPager.setAdapter(new CityPagerAdapter());
        this.cityPager.setCurrentItem(this.prayerData.activeCityIndex);
        this.cityPager.setOnPageChangeListener(new PageChangeListener());
        try {
            ((BelirtecTextView) this.rootView.findViewById(R.id.home_bx)).reset();
            ((BelirtecTextView) this.rootView.findViewById(R.id.home_bx)).setScreen(this.scrollProgress == 0f);
        } catch (Exception e) {
        }
        if (this.prayerTimes == null) {
            this.prayerTimes = this.prayerData.getTodayTimes();
        }
        // Set Namaz Dayım button icon
        if (this.namazDayimButton != null) {
            // The icon reflects the "namazdayim" preference, as toggleNamazDayim may have changed
            // state elsewhere.
            if (this.prefs.getBoolean("namazdayim", false)) {
                this.namazDayimButton.setBackgroundResource(R.drawable.home_icon_044b);
            } else {
                this.namazDayimButton.setBackgroundResource(R.drawable.home_icon_044d);
            }
        }
        // The adapter is created on the first resume only, and never when embedded. Later resumes
        // reattach the ad card and resume ads.
        if (cardAdapter == null) {
            if (!embedded) {
                cardAdapter = new HomeAdapter(getHostActivity(), menuIds, localeId, prefs, hijriDate, false, false);
                cardAdapter.enableDimming();
            }
        } else {
            cardAdapter.attachAdCard(null);
            cardAdapter.resumeAds();
        }
        if (this.recyclerView != null) {
            this.recyclerView.post(() -> this.applyCardAdapter());
        }
        // Runs last, after the pager and adapter are in place, and starts the tick.
        setupViews();
        if (cardAdapter != null) {
            cardAdapter.resumeAds();
        }
        return;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.getHostActivity());
            // Cancels notification ids 1 to 6 and 10 to 16. The upper bounds are exclusive, so 13
            // ids in all.
            for (int id = 1; id < 7; id++) {
                notificationManager.cancel(id);
            }
            for (int id = 10; id < 17; id++) {
                notificationManager.cancel(id);
            }
            return;
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        return;
    }

    /**
     * One page per city, with page 0 the location entry. When hosted by HolderActivity it
     * registers itself as the completion listener and redraws the whole screen on completion.
     */
    public class CityPagerAdapter extends PagerAdapter implements CompletionListener {
        public CityPagerAdapter() {
            if (getHostActivity() instanceof HolderActivity) {
                ((HolderActivity) getHostActivity()).setCompletionListener(this);
            }
        }

        @Override
        public void onComplete() {
            try {
                refreshViews();
                return;
            } catch (Exception e) {
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return prayerData.cities.size();
        }

        /**
         * Page 0 shows the location name and the elapsed time since its last update. Other pages
         * show the city name and the method name, found by matching getMethodDisplayId in the
         * RegionRules list. A lookup failure leaves those fields blank.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService("layout_inflater");
            View loyoutItem = inflater.inflate(R.layout.home_layout_01cb, null);
            TextView cityName = (TextView) loyoutItem.findViewById(R.id.reader_id_0646);
            TextView locationDesc = (TextView) loyoutItem.findViewById(R.id.home_desc);
            TextView namazPoint = (TextView) loyoutItem.findViewById(R.id.reader_id_0679);
            if (position > 0) {
                try {
                    cityName.setText(prayerData.cities.get(position).cityName);
                    ArrayList<CityEntry> methodList = RegionRules.buildMethods(getHostActivity(), prayerData.cities.get(position));
                    int CityId = prayerData.cities.get(position).times.getMethodDisplayId();
                    namazPoint.setText(methodList.get(RegionRules.indexOfId(methodList, CityId)).name);
                } catch (Exception e) {
                }
            }
            if (position == 0) {
                locationDesc.setText(getString(R.string.home_approx_location) + locationHelper.formatElapsed(prayerData.getNavUpdateDate()));
                cityName.setText(prayerData.getLocationName());
            }
            // A long press on any city card opens the city list.
            loyoutItem.setOnLongClickListener(cardView -> onCardLongClick(cardView));
            container.addView(loyoutItem);
            return loyoutItem;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Vibrates for 100 ms and replaces the fragment with the city list. Returning false leaves
         * the long press unconsumed.
         */
        public final boolean onCardLongClick(View itemView) {
            try {
                ((Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                ((HolderActivity) getHostActivity()).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Tracks whether any scroll frame reported a non-zero offset before a page was selected, and
     * clears the flag at the end of each selection.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public boolean dragging = false;

        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset != 0.0f) {
                dragging = true;
            }
        }

        @Override
        public void onPageSelected(int position) {
            updatePageDots(position);
            // The index is written only when it changed, but "kurulansonsaat" is zeroed with it.
            // apply() updates the in-memory preferences at once, before the manager below is
            // rebuilt.
            if (prayerData.getActiveCityIndex() != position) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("aktifsehir", position);
                prefsEditor.putLong("kurulansonsaat", 0L);
                prefsEditor.apply();
            }
            dataLoading = true;
            // The new manager replaces the shared one on the application, so other readers switch
            // cities too.
            prayerData = new PrayerTimesManager(getHostActivity());
            ((EzanVaktiApplication)getHostActivity().getApplication()).setPrayerTimes(prayerData);
            prayerTimes = prayerData.getTodayTimes();
            prayerStatus = prayerData.getCurrentPrayer();
            dataLoading = false;
            // A fetch starts when the data is close to expiring as well as when it has expired.
            if (prayerData.getWarnExpiring() || prayerData.getExpired()) {
                updateTimesFromWeb();
            }
            PagerAdapter adapter = cityPager.getAdapter();
            Objects.requireNonNull(adapter);
            adapter.notifyDataSetChanged();
            if (prayerData.getActiveCityIndex() == 0) {
                ensureLocationPermission();
            }
            if (!prayerData.getExpired()) {
                updateDateHeader();
            }
            updateWeather();
            // Only after a drag are the notification helper and the host updated.
            if (dragging) {
                try {
                    ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                } catch (Exception innerError) {
                }
                host.attachActivity(getHostActivity());
            }
            dragging = false;
        }
    }

    /**
     * Acts only on broadcasts with code 2, the request code used by ensureLocationPermission. A
     * grant fetches the location. A denial moves to page 1 when at least one saved city exists
     * besides the location page.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                if (intent.getIntExtra("code", -1) == 2) {
                    fetchLocation();
                }
            } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted") && intent.getIntExtra("code", -1) == 2) {
                try {
                    PagerAdapter adapter = cityPager.getAdapter();
                    Objects.requireNonNull(adapter);
                    if (adapter.getCount() > 1) {
                        cityPager.setCurrentItem(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grid adapter for the six time tiles, drawn from the enclosing fragment's prayerTimes and
     * prayerStatus. The list passed in is not used for content.
     */
    public class PrayerTileAdapter extends ArrayAdapter<String> {
        public LayoutInflater inflater;
        public final int itemHeight;

        public PrayerTileAdapter(Context context, int resource, ArrayList<String> items) {
            super(context, resource, items);
            try {
                this.inflater = ((LayoutInflater) getHostActivity().getSystemService("layout_inflater"));
            } catch (Exception e) {
            }
            DisplayMetrics metrics = HomeFragment2.this.metrics;
            if (metrics.heightPixels < 380) {
                itemHeight = 40;
            } else {
                // Tile height is a quarter of the grid width, capped at 400 dp, minus 60 dp. At
                // 1080 px and density 2.625: min(1080, 1050) = 1050, minus 157.5 gives 892.5,
                // truncated to 892, so 223 px. Screens under 380 px tall use 40 px.
                itemHeight = (int) (Math.min(metrics.widthPixels, 400 * metrics.density) - 60 * metrics.density) / 4;
            }
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The inflater is retried here if the lookup in the constructor failed.
            if (inflater == null) {
                inflater = ((LayoutInflater) getHostActivity().getSystemService("layout_inflater"));
            }
            // Height and card style are set only on inflation, and recycled views keep them.
            if (view == null) {
                view = inflater.inflate(R.layout.home_layout_0222, null);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.vid_0409).getLayoutParams();
                layoutParams.height = itemHeight;
                if (metrics.heightPixels < 380) {
                    CardView card = (CardView) view.findViewById(R.id.home_card);
                    card.setRadius(3.0f * metrics.density);
                    card.setUseCompatPadding(false);
                }
            }

            TextView label = view.findViewById(R.id.home_date_text);
            TextView timeView = view.findViewById(R.id.home_bx);
            // Each position pairs a label resource with one prayerTimes field, formatted as 12- or
            // 24-hour time per is24Hour.
            if (position == 0) {
                label.setText(getString(R.string.masjid_fajr));
                timeView.setText(formatter.formatClockTime(prayerTimes.sunrise, is24Hour));
            } else if (position == 1) {
                label.setText(getString(R.string.masjid_sunrise));
                timeView.setText(formatter.formatClockTime(prayerTimes.dhuhr, is24Hour));
            } else if (position == 2) {
                label.setText(getString(R.string.masjid_dhuhr));
                timeView.setText(formatter.formatClockTime(prayerTimes.asr, is24Hour));
            } else if (position == 3) {
                label.setText(getString(R.string.masjid_asr));
                timeView.setText(formatter.formatClockTime(prayerTimes.maghrib, is24Hour));
            } else if (position == 4) {
                label.setText(getString(R.string.masjid_maghrib));
                timeView.setText(formatter.formatClockTime(prayerTimes.isha, is24Hour));
            } else if (position == 5) {
                label.setText(getString(R.string.masjid_isha));
                timeView.setText(formatter.formatClockTime(prayerTimes.midnight, is24Hour));
            }

            // Index -1 (the prayer before the first tile) highlights the last tile
            int downgradeStep = prayerStatus.limit - 2;
            if (downgradeStep == -1) {
                downgradeStep = 5;
            }
            // For example, a limit of 4 gives step 2, so the third tile gets the selected colour.
            if (downgradeStep == position) {
                ((CardView) view).setCardBackgroundColor(getResources().getColor(R.color.home_card_selected));
            } else {
                ((CardView) view).setCardBackgroundColor(getResources().getColor(R.color.col_006d));
            }

            return view;
        }
    }

    /**
     * Two pages: page 0 holds the multi-day rows and page 1 today's detail. Message 1 shows page 1
     * and message 3 returns to page 0.
     */
    public class WeatherPagerAdapter extends PagerAdapter {
        public WeatherPagerAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View loyoutItem = container;
            // Display Weather Detail
            if (position == 1) {
                try {
                    LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService("layout_inflater");
                    loyoutItem = inflater.inflate(R.layout.home_layout_0097, null);
                    Calendar localCalendar = Calendar.getInstance();
                    try {
                        TextView dayLabel = (TextView) loyoutItem.findViewById(R.id.home_day_label);
                        dayLabel.setText("" + getResources().getStringArray(R.array.home_weekdays)[(localCalendar.get(Calendar.DAY_OF_WEEK) - 1)]);
                        ImageView weatherIcon = (ImageView) loyoutItem.findViewById(R.id.home_weather_icon);
                        TextView locateText = (TextView) loyoutItem.findViewById(R.id.home_locate_text);
                        locateText.setText("" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getDhuhrOffset()))}));
                        TextView maxTemp = (TextView) loyoutItem.findViewById(R.id.home_max_temp);
                        TextView minTemp = (TextView) loyoutItem.findViewById(R.id.home_min_temp);
                        maxTemp.setText(" H:" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getDhuhrOffset()))}));
                        minTemp.setText(" L:" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getAsrOffset()))}));
                        // The icon index comes from parseIndex. A resource id of 0 loads nothing.
                        int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCityName())];
                        if (iconResId != 0) {
                            Glide.with(weatherIcon).load(iconResId).into(weatherIcon);
                        }
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (position == 0) {
                try {
                    LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService("layout_inflater");
                    loyoutItem = inflater.inflate(R.layout.home_layout_009a, null);
                    try {
                        Calendar localCalendar = Calendar.getInstance();
                        LinearLayout row1 = (LinearLayout) loyoutItem.findViewById(R.id.home_cloud_icon);
                        TextView dayLabel1 = ((TextView) row1.getChildAt(0));
                        TextView dayDetails1 = ((TextView) row1.getChildAt(1));
                        ImageView weatherImage1 = (ImageView) row1.getChildAt(2);
                        try {
                            dayLabel1.setText(new SimpleDateFormat("EEE").format(localCalendar.getTime()));
                            dayDetails1.setText("deneme" + weather.getAsrOffset());
                            // Overwrites the text set just above, giving "low/high" floored
                            // values.
                            dayDetails1.setText(String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getAsrOffset()))}) + "/" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getDhuhrOffset()))}));
                            int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCityName())];
                            if (iconResId != 0) {
                                weatherImage1.setImageResource(iconResId);
                            } else {
                                weatherImage1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LinearLayout row2 = (LinearLayout) loyoutItem.findViewById(R.id.home_wind_icon_035d);
                        // Moves the label to the next day.
                        localCalendar.add(Calendar.DAY_OF_YEAR, 1);
                        TextView dayLabel2 = ((TextView) row2.getChildAt(0));
                        TextView dayDetails2 = ((TextView) row2.getChildAt(1));
                        ImageView weatherImage2 = (ImageView) row2.getChildAt(2);
                        dayLabel2.setText(new SimpleDateFormat("EEE").format(localCalendar.getTime()));
                        try {
                            dayDetails2.setText(String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getLatitudeOffset()))}) + "/" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getLatitude()))}));
                            int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCountryName())];
                            if (iconResId != 0) {
                                weatherImage2.setImageResource(iconResId);
                            } else {
                                weatherImage2.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            // Further days are shown only when their forecast is available
                            if (weather.getSunriseAdjust() != 0.0 || weather.getLatitudeOffset() != 0.0) {
                                // Rows 3 to 5 are made visible here, one day further each, and
                                // each reads its own pair of values and icon key.
                                LinearLayout row3 = (LinearLayout) loyoutItem.findViewById(R.id.home_wind_icon_06ed);
                                localCalendar.add(Calendar.DAY_OF_YEAR, 1);
                                row3.setVisibility(View.VISIBLE);
                                TextView dayLabel3 = ((TextView) row3.getChildAt(0));
                                TextView dayDetails3 = ((TextView) row3.getChildAt(1));
                                ImageView weatherImage3 = (ImageView) row3.getChildAt(2);
                                try {
                                    dayLabel3.setText(new SimpleDateFormat("EEE").format(localCalendar.getTime()));
                                    dayDetails3.setText(String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getLatitudeOffset()))}) + "/" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getSunriseAdjust()))}));
                                    int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getDistrictName())];
                                    if (iconResId != 0) {
                                        weatherImage3.setImageResource(iconResId);
                                    } else {
                                        weatherImage3.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                }
                                LinearLayout row4 = (LinearLayout) loyoutItem.findViewById(R.id.home_wind_icon_01cd);
                                localCalendar.add(Calendar.DAY_OF_YEAR, 1);
                                row4.setVisibility(View.VISIBLE);
                                TextView dayLabel4 = ((TextView) row4.getChildAt(0));
                                TextView dayDetails4 = ((TextView) row4.getChildAt(1));
                                ImageView weatherImage4 = (ImageView) row4.getChildAt(2);
                                try {
                                    dayLabel4.setText(new SimpleDateFormat("EEE").format(localCalendar.getTime()));
                                    dayDetails4.setText(String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getIshaAngle()))}) + "/" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getMaghribOffset()))}));
                                    int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getAdminArea())];
                                    if (iconResId != 0) {
                                        Glide.with(weatherImage4).load(iconResId).into(weatherImage4);
                                    }
                                } catch (Exception e) {

                                }
                                LinearLayout row5 = (LinearLayout) loyoutItem.findViewById(R.id.home_wind_icon);
                                localCalendar.add(Calendar.DAY_OF_YEAR, 1);
                                row5.setVisibility(View.VISIBLE);
                                TextView dayLabel5 = ((TextView) row5.getChildAt(0));
                                TextView dayDetails5 = ((TextView) row5.getChildAt(1));
                                ImageView weatherImage5 = (ImageView) row5.getChildAt(2);
                                try {
                                    dayLabel5.setText(new SimpleDateFormat("EEE").format(localCalendar.getTime()));
                                    dayDetails5.setText(String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getMidnightOffset()))}) + "/" + String.format("%.0f°", new Object[]{Double.valueOf(Math.floor(weather.getImsakOffset()))}));
                                    int iconResId = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getTimezone())];
                                    if (iconResId != 0) {
                                        Glide.with(weatherImage5).load(iconResId).into(weatherImage5);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page view is also the key object, which is why isViewFromObject compares by
            // identity.
            container.addView(loyoutItem);
            return loyoutItem;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
