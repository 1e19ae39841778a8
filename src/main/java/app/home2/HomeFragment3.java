/*
 * Drives a home screen that counts down to the end of the current prayer period, lists six prayer
 * times in a header grid, shows weather and date headers, and offers a bottom sheet of menu
 * shortcuts. onActivityCreated wires the views and listeners. onResume reloads prayer data,
 * rebuilds the city pager and starts tickHandler. onPause sets paused, so that handler drops every
 * message and its per-second loop ends. The fields city, times and currentTimes come from the
 * application's PrayerTimesManager and are replaced whenever the city or period changes, while
 * weatherState is filled by a background thread and drawn by message 1. Pager swipes, location
 * updates and network refreshes all rebuild the manager and post messages back to tickHandler.
 */
package app.home2;

import app.ads.AdConsent;
import app.ads.BannerAd;
import app.prayer.CacheState;
import app.prayer.Callback2;
import app.prayer.ContentRef;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesManager;
import app.prayer.PrayerTimesLoader;
import app.prayer.WeatherCache;
import app.prayer.LocationUpdater;
import app.prayer.PrayerTimes;
import app.prayer.PrayerSettings;
import app.prayer.ConfigItem;
import app.prayer.SettingsFragment;
import app.prayer.DateHelper;
import app.prayer.CompletionListener;

import app.city.CityEntry;
import app.city.RegionRules;

import app.cards.HomeAdapter;
import app.cards.Refreshable;
import app.cards.MenuAdapter;

import app.location.LocationProvider;

import adnansm.timelytextview.TimelyView;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.BelirtecTextView;
import com.draverio.ezanvakti.util.ui.BottomSheetBehaviorWithDisabledState;
import com.draverio.ezanvakti.util.ui.CustomGridView;

import java.io.File;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HomeFragment3 extends SettingsFragment implements Refreshable {
    /**
     * Index of the last read prayer period. It is loaded from okunansonvakit in onResume and
     * replaced by tickHandler when a period ends. refresh compares it with kilinansonvakit to
     * decide the tint of the order-30 button.
     */
    public int lastReadVakit;
    public boolean is24Hour = true;
    public Toolbar toolbar;
    public boolean paused = false;
    public HijriCalculator hijriDate;
    public View rootView;
    public CustomGridView menuGrid;
    public CustomGridView prayerGrid;
    public View sheetView;
    public BottomSheetBehaviorWithDisabledState sheetBehavior;
    public boolean darkTheme;
    public TextView dateView;
    public LocationUpdater locationResolver;
    public LinearLayout headerContent;
    public DateHelper dateFormatter;
    public boolean celsius = true;
    public PrayerTimesManager city;
    /**
     * Number of shortcuts shown in the collapsed bottom bar. onActivityCreated replaces the
     * default with smallestScreenWidthDp / 64 - 1, so a 360dp screen gives 5 - 1 = 4.
     */
    public int visibleCount = 5;
    public ArrayList<Integer> cardIds = new ArrayList<>();
    /**
     * Fraction of the app bar's scroll range that is collapsed: 0 when fully expanded, 1 when
     * fully collapsed. Several places swap compactBar and dayInfoContainer, or reload weather,
     * only at these two exact ends.
     */
    public float scrollProgress = 0f;
    public ArrayList<ConfigItem> visibleItems, allItems;
    public PrayerSettings weatherState;
    /**
     * Generation counter for weather fetches. reloadWeather increments it and each worker keeps
     * its own copy, so a worker that finishes after a newer request has started drops its result.
     * volatile makes the newest value visible to worker threads.
     */
    private volatile int weatherRequest = 0;
    /**
     * Comparator handed to Collections.sort in buildVisibleItems, declared once so each sort uses
     * the same order.
     */
    public final Comparator<ConfigItem> sortByTime = (ConfigItem o1, ConfigItem o2) -> compareByTime(o1, o2);
    public boolean iftarCounterEnabled = false;
    /**
     * Whether the next-prayer label is in its refreshing state. tickHandler flips it only on
     * transitions, so setRefreshingLabel and setReadyLabel run once per change. It is reset
     * whenever the prayer data is rebuilt.
     */
    public boolean inAlertWindow = false;
    public final View.OnClickListener menuClickListener = this::menuClick;
    public final AdapterView.OnItemClickListener gridItemClickListener = (parent, view, pos, id) -> onGridItemClick(parent, view, pos, id);
    /**
     * When true, onCreateView wraps the view in a card, and reloadCity, menuClick and HomeAdapter
     * creation are skipped. It is set only through the one-argument constructor.
     */
    public boolean isDisabled = false;
    public LinearLayout dayInfoContainer;
    public RecyclerView recycler;
    public LinearLayout compactBar;
    public LinearLayout bottomBar;
    public RelativeLayout headerLayout;
    public TextView countdownHm,countdownSeconds;
    public BelirtecTextView statusText;
    public CacheState currentTimes;
    public PrayerTimes times;
    public ViewPager cityPager;
    private PageChangeListener pageChangeListener;
    public TimelyView hourOnes, hourTens, minuteOnes, minuteTens, secondOnes, secondTens;
    /**
     * Registered both with LocalBroadcastManager and with the host activity in onStart, and
     * removed from both in onStop, so the same actions arrive from either source. The unbind
     * action in the filter reaches the default branch and does nothing.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() == null)
                    return;

                switch (intent.getAction()) {
                    case "com.draverio.ezanvakti.kuran.radio.notification.stop":
                        alarmService.refreshRadioItem();
                        break;
                    case "com.draverio.namazdayim.Aktif":
                        // The in-prayer flag is persisted first because onActivityCreated and
                        // onResume read namazdayim back. refresh then rebuilds the bottom bar,
                        // where the order-0 button takes the pray_main tint while isLoading is
                        // true.
                        prefs.edit().putBoolean("namazdayim", true).apply();

                        isLoading = true;
                        ((MenuAdapter) menuGrid.getAdapter()).setInPrayer(isLoading);
                        ((MenuAdapter) menuGrid.getAdapter()).notifyDataSetChanged();

                        refresh();
                        break;
                    case "com.draverio.namazdayim.Pasif":
                        prefs.edit().putBoolean("namazdayim", false).apply();

                        isLoading = false;
                        ((MenuAdapter) menuGrid.getAdapter()).setInPrayer(isLoading);
                        ((MenuAdapter) menuGrid.getAdapter()).notifyDataSetChanged();

                        refresh();
                        break;
                    default:

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    public HomeFragment3() {
    }

    public HomeFragment3(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    /**
     * Compares the second argument with the first, so a sort puts larger getSummaryRes values
     * first: values 3 and 7 end up ordered 7, 3.
     */
    private static int compareByTime(ConfigItem o1, ConfigItem o2) {
        return Integer.compare(o2.getSummaryRes(), o1.getSummaryRes());
    }

    private void onGridItemClick(AdapterView parent, View view, int position, long id) {
        menuClick(view);
    }

    /**
     * Asks LocationProvider for the last known location and passes it to applyLocation, which
     * forwards it to locationResolver; that resolver calls reloadCity. A missing permission
     * surfaces as SecurityException and is reported in a toast rather than thrown.
     */
    private void requestLocationUpdate() {
        try {
            new LocationProvider(getHostActivity()).requestLastLocation(data -> applyLocation(data));
        } catch (SecurityException e) {
            Toast.makeText(getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code 2 is used both for the permission dialog and for the settings screen.
     * shouldShowRequestPermissionRationale is false both before the first request and after "don't
     * ask again", so a stored flag tells the first request, which shows the dialog, from "don't ask
     * again", which opens the app details settings. With permission already granted, it goes
     * straight to a location update.
     */
    private void requestLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !prefs.getBoolean("konumizinisoruldu", false)) {
                    prefs.edit().putBoolean("konumizinisoruldu", true).apply();
                    ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                } else {
                    Intent i = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getHostActivity().getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i, 2);
                    Toast.makeText(getHostActivity(), "Please give Location permission to app", Toast.LENGTH_SHORT).show();
                }
            } else {
                requestLocationUpdate();
            }
        } catch (Exception ignored) {
        }
    }

    public final void applyLocation(Location location) {
        locationResolver.updateLocation(location);
    }

    /**
     * Bound to the next-prayer label through headerClickListener. It shows the package versionName
     * in a toast, or the fixed fallback text when the package lookup fails.
     */
    private void showVersion(View v) {
        String version = "Bilgi Yok";
        try {
            PackageInfo pInfo = getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0);
            version = " Version: " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Toast.makeText(getHostActivity(), version, Toast.LENGTH_LONG).show();
    }

    /**
     * Callback for locationResolver. kurulansonsaat is zeroed before the new PrayerTimesManager is
     * built. The manager is then published on the application so other screens share it, and
     * message 5 rewrites page 0 of the city pager. The message is skipped while paused or after
     * onDestroy has nulled tickHandler.
     */
    private void reloadCity() {
        if (isDisabled) return;
        if (getHostActivity() == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("kurulansonsaat", 0);
        editor.apply();
        host.attachActivity(getHostActivity());
        city = new PrayerTimesManager(getHostActivity());
        ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(city);
        if (!paused && tickHandler != null) {
            tickHandler.sendEmptyMessage(5);
        }

    }

    /**
     * Clears the forecast row and fetches weather on a new thread, for the active city's
     * coordinates and in the chosen unit. The worker stores a result only if no newer request has
     * started, then posts message 1 to tickHandler so the row is rebuilt there. Failures are
     * swallowed and leave the row empty.
     */
    private void reloadWeather() {
        try {
            dayInfoContainer.removeAllViews();
        } catch (Exception ignore) {
        }

        final int request = ++weatherRequest;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    WeatherCache wThread = new WeatherCache();
                    PrayerSettings result = wThread.fetchWeather(city.getActiveCity().latitude, city.getActiveCity().longitude, celsius, getHostActivity());
                    if (request != weatherRequest) return;
                    weatherState = result;
                    // A null result leaves weatherState null, which makes message 1 and
                    // setDayWeather return early.
                    if (weatherState != null) tickHandler.sendEmptyMessage(1);
                } catch (Exception ignore) {
                }
            }
        };
        thread.start();
    }

    /**
     * Used as the expand button's click handler in refresh. Any state other than expanded,
     * including dragging or settling, moves to expanded.
     */
    public final void toggleSheet(View v) {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Shared by the bottom bar buttons and the menu grid items, both of which carry their
     * ConfigItem as the view tag. Items with order below 80 have their open count incremented
     * before the superclass handles the tag. Orders 0 and 45 are followed by refresh so their
     * bottom bar tints are recomputed.
     */
    public void menuClick(View view) {
        if (isDisabled) return;

        ConfigItem item = (ConfigItem) view.getTag();
        if (item.getOrder() < 80) {
            incrementOpenCount(item.getOrder());
        }

        super.onTagClicked(view, (MenuAdapter) menuGrid.getAdapter());

        if (item.getOrder() == 0) {
            refresh();
        } else if (item.getOrder() == 45) {
            refresh();
        }
    }

    /**
     * Rebuilds the bottom sheet's bar from scratch. It adds one button per visibleItems entry,
     * each weighted 0.1, then a fixed-width expand button whose arrow matches the current sheet
     * state. The bar is faded out while it is cleared and faded back in once the buttons are
     * added.
     */
    @Override
    public void refresh() {
        LinearLayout list = sheetView.findViewById(R.id.sheet_list);

        // The product is cast to int. At density 2.75 this gives 22 px.
        int padding8 = (int) (metrics.density * 8);
        list.setPadding(0, padding8, 0, padding8);

        list.removeAllViews();
        list.animate().alpha(0).setDuration(200).start();

        // Dark theme uses the bounded ripple and other themes the borderless one. The resource id
        // is resolved once from the host theme and shared by every button.
        int[] attrs;
        if (darkTheme)
            attrs = new int[]{R.attr.selectableItemBackground};
        else attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
        TypedArray ta = getHostActivity().getTheme().obtainStyledAttributes(attrs);
        int selectableItemBackgroundResource = ta.getResourceId(0, 0);
        ta.recycle();
        for (int i = 0; i < visibleItems.size(); i++) {
            ConfigItem menuItem = visibleItems.get(i);
            ImageButton menuButton = new ImageButton(getHostActivity());
            menuButton.setColorFilter(getResources().getColor(R.color.color_primary));
            menuButton.setBackgroundResource(selectableItemBackgroundResource);
            menuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {
                menuButton.setImageResource(menuItem.getTitleRes());
            } catch (Exception ignored) {
            }
            // Highlight rules: order 0 while isLoading is set; order 45 until the current time
            // passes ozelGunTargetMillis; order 30 while pendingFlag is set and lastReadVakit
            // differs from kilinansonvakit. Other buttons keep the color_primary filter set above.
            if (menuItem.getOrder() == 0 && isLoading)
                menuButton.setColorFilter(getResources().getColor(R.color.pray_main));
            else if (menuItem.getOrder() == 45 && Calendar.getInstance().getTimeInMillis() < ozelGunTargetMillis) {
                menuButton.setColorFilter(getResources().getColor(R.color.pray_main));
            } else if (menuItem.getOrder() == 30 && pendingFlag && lastReadVakit != kilinansonvakit) {
                menuButton.setColorFilter(getResources().getColor(R.color.pray_main));
            }
            menuButton.setTag(menuItem);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            btnLp.weight = 0.1f;
            btnLp.gravity = Gravity.CENTER;
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            menuButton.setPadding(padding, padding, padding, padding);
            menuButton.setLayoutParams(btnLp);
            menuButton.setOnClickListener(menuClickListener);
            list.addView(menuButton);
        }

        ImageButton expandButton = new ImageButton(getHostActivity());
        expandButton.setBackgroundResource(selectableItemBackgroundResource);
        expandButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            Glide.with(expandButton).load(R.drawable.ic_expand_less_white_24dp).into(expandButton);
        } else
            Glide.with(expandButton).load(R.drawable.ic_expand_more_white_24dp).into(expandButton);

        // The expand button takes one equal slot out of visibleCount + 1. With a 1080 px screen
        // and visibleCount 4 it is 1080 / 5 = 216 px wide.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(metrics.widthPixels / (visibleCount + 1), LinearLayout.LayoutParams.MATCH_PARENT);
        btnLp.gravity = Gravity.CENTER;
        expandButton.setLayoutParams(btnLp);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics);
        expandButton.setPadding(padding, padding, padding, padding);
        expandButton.setOnClickListener(this::toggleSheet);

        list.addView(expandButton);

        list.invalidate();
        list.animate().alpha(1).setDuration(200).start();
    }

    /**
     * Splits hours, minutes and seconds into tens and ones digits and animates, over 150 ms, only
     * the TimelyView digits whose value differs. For 13 minutes, minTen is 13 / 10 = 1 and minOne
     * is 13 - 10 = 3. It returns early until onResume has looked up the digit views.
     */
    private void setCountdown(int hr, int min, int sec) {

        if(secondOnes == null)return;
        int hrTen = hr / 10;
        int hrOne = hr - hrTen * 10;
        int minTen = min / 10;
        int minOne = min - minTen * 10;
        int secTen = sec / 10;
        int secOne = sec - secTen * 10;

        if (hourTens.getText() != hrTen) {
            hourTens.animate(hourTens.getText(), hrTen).setDuration(150).start();
        }

        if (hourOnes.getText() != hrOne) {
            hourOnes.animate(hourOnes.getText(), hrOne).setDuration(150).start();
        }
        if (minuteTens.getText() != minTen) {
            minuteTens.animate(minuteTens.getText(), minTen).setDuration(150).start();
        }
        if (minuteOnes.getText() != minOne) {
            minuteOnes.animate(minuteOnes.getText(), minOne).setDuration(150).start();
        }
        if (secondTens.getText() != secTen) {
            secondTens.animate(secondTens.getText(), secTen).setDuration(150).start();
        }
        if (secondOnes.getText() != secOne) {
            secondOnes.animate(secondOnes.getText(), secOne).setDuration(150).start();
        }

    }

    /**
     * Keeps a per-item open counter under the key count followed by the order value, so a stored 3
     * under count5 becomes 4.
     */
    private void incrementOpenCount(int menuId) {
        int totalCount = prefs.getInt("count" + menuId, 0);
        prefs.edit().putInt("count" + menuId, ++totalCount).apply();
    }

    /**
     * setRefreshingLabel and setReadyLabel write to the same siradaki_vakit header view and differ
     * only in text and color. A missing view is swallowed.
     */
    private void setRefreshingLabel() {
        try {
            TextView nextPrayerTitle = headerContent.findViewById(R.id.siradaki_vakit);
            nextPrayerTitle.setText(R.string.renewing);
            nextPrayerTitle.setTextColor(getResources().getColor(R.color.material_yellow));
        } catch (Exception ignore) {
        }
    }

    private void setReadyLabel() {
        try {
            TextView nextPrayerTitle = headerContent.findViewById(R.id.siradaki_vakit);
            nextPrayerTitle.setText(R.string.ready);
            nextPrayerTitle.setTextColor(getResources().getColor(R.color.material_green));
        } catch (Exception ignore) {
        }
    }

    public final View.OnClickListener headerClickListener = this::showVersion;
    public HomeAdapter alarmService;

    /**
     * Central message loop of the screen. Message 0 is the per-second countdown tick, 1 renders
     * weather, 3 and 77 rebuild prayer data, 4 announces an update, 5 refreshes page 0 of the
     * pager, 12 shows the compact bar and 100 redraws the date and reloads weather. Every message
     * is ignored while paused, and onDestroy sets this field to null, so posters check it first.
     */
    public Handler tickHandler = new Handler() {
        // Index of the prayer before the current period, recomputed on every tick. When a period
        // ends it becomes lastReadVakit, with 2 mapped to 1.
        int process = 0;
        // Set after the first iftar or sahur text is written. From then on the text is rewritten
        // only on ticks whose seconds value is 59, about once a minute.
        boolean iftarView = false;

        @Override
        public void handleMessage(Message msg) {
            if (paused) return;
            switch (msg.what) {
                case 0: {
                    // Removing queued ticks first keeps a single loop running when onResume posts
                    // a tick while another is still pending.
                    tickHandler.removeMessages(0);
                    try {
                        Date now = new Date();
                        long diff = currentTimes.expiry.getTime() - now.getTime();

                        // Once the expiry has passed, the manager is rebuilt to move to the next
                        // period. The alert label resets, the finished period's index is recorded,
                        // times and the date header are refreshed, and the next tick is posted a
                        // plain second later instead of at the second boundary.
                        if (diff < 0.0f) {
                            city = new PrayerTimesManager(getHostActivity());
                            inAlertWindow = false;

                            setReadyLabel();
                            if (process == 2) lastReadVakit = 1;
                            else lastReadVakit = process;
                            currentTimes = city.getCurrentPrayer();
                            times = city.getTodayTimes();
                            setDateHeader();

                            ((MenuAdapter) menuGrid.getAdapter()).setLastReadTime(lastReadVakit);
                            tickHandler.sendEmptyMessageDelayed(0, 1000);
                            return;
                        }

                        // The remaining time is split for display. 3,725,000 ms gives 3725 s: 1
                        // hour, 2 minutes and 5 seconds, shown as 01:02: in countdownHm and 05 in
                        // countdownSeconds. Hours are not wrapped, so a gap of more than a day
                        // shows more than 24.
                        int seconds = (int) (diff / 1000);
                        int mnt = (seconds / 60) % 60;
                        int hr = seconds / 3600;
                        int sec = seconds % 60;

                        if(diff< -5000){
                            return;
                        }
                        setCountdown(hr, mnt, sec);

                        String text = String.format("%02d", hr) + ":";
                        text += String.format("%02d", mnt) + ":";

                        countdownHm.setText(text);
                        countdownSeconds.setText(String.format("%02d", sec));

                        // The status line depends on the period limit. Limit 2 counts down to
                        // dhuhr. Limit 3 counts down to the end of the kerahat window after dhuhr,
                        // then to kerahat minutes before asr. Limit 5 counts down to kerahat
                        // minutes before isha. In every other case the kerahat text is cleared.
                        if (currentTimes.getLimit() == 2) {
                            updateKerahatTime(statusText, times.getDhuhr().getTime() - now.getTime());

                        } else if (currentTimes.getLimit() == 3 && now.getTime() < times.getDhuhr().getTime() + city.getKerahatMinutes() * 60000L) {
                            // With 45 kerahat minutes and 10 minutes past dhuhr, remaining is 35
                            // minutes, shown as " 0" hours " 35" minutes.
                            long remaining = times.getDhuhr().getTime() + city.getKerahatMinutes() * 60000L - now.getTime();

                            int leftSeconds = (int) (remaining / 1000);
                            int leftMinutes = (leftSeconds / 60) % 60;
                            int leftHours = leftSeconds / 3600;

                            if (remaining > 0)
                                statusText.setKerahat(getString(R.string.remaining_time_for_kerahat_end) + "\n" + String.format(" %2d", leftHours) + " " + getString(R.string.saat) + String.format(" %2d", leftMinutes) + " " + getString(R.string.minutes));

                        } else if (currentTimes.getLimit() == 3 && now.getTime() < times.getAsr().getTime() - city.getKerahatMinutes() * 60000L) {
                            updateKerahatTime(statusText, times.getAsr().getTime() - city.getKerahatMinutes() * 60000L - now.getTime());
                        } else if (currentTimes.getLimit() == 5 && now.getTime() < times.getIsha().getTime() - city.getKerahatMinutes() * 60000L) {
                            updateKerahatTime(statusText, times.getIsha().getTime() - city.getKerahatMinutes() * 60000L - now.getTime());
                        } else {
                            statusText.setKerahat(null);
                        }
                        // Chooses the target time. Before sunrise it counts to sunrise with the
                        // sahur label, after isha to getTomorrowNoon with the sahur label, and in
                        // between to isha with the iftar label. With 4,500 s left the text shows 1
                        // hour and 15 minutes; under an hour only minutes appear.
                        if (iftarCounterEnabled && (!iftarView || sec == 59)) {
                            String label = "";
                            now = new Date();
                            long diffTime = 0;
                            long prayerTime = 0;
                            if (times.getSunrise().getTime() > now.getTime()) {
                                prayerTime = times.getSunrise().getTime();
                                diffTime = now.getTime();
                                label = getString(R.string.sahura_kalan_sure);
                            } else if (now.getTime() > times.getIsha().getTime()) {
                                prayerTime = city.getTomorrowNoon().getTime();
                                diffTime = now.getTime();
                                label = getString(R.string.sahura_kalan_sure);
                            } else {
                                prayerTime = times.getIsha().getTime();
                                diffTime = now.getTime();
                                label = getString(R.string.iftara_kalan_sure);
                            }

                            int leftSeconds = (int) ((prayerTime - diffTime) / 1000);
                            int leftMinutes = (leftSeconds / 60) % 60;
                            int leftHours = leftSeconds / 3600;

                            String timeString = "";
                            if (leftHours > 0) {
                                timeString = String.format("%2d", leftHours) + " " + getString(R.string.saat) + String.format(" %2d", leftMinutes) + " " + getString(R.string.minutes);
                            } else {
                                timeString = String.format(" %2d", leftMinutes) + " " + getString(R.string.minutes);
                            }

                            statusText.setIftar(label + "\n" + timeString);
                            iftarView = true;
                        }

                        // For limits 3 and 5 the refreshing label is shown while inside the
                        // kerahat window after dhuhr, or when the current period ends within
                        // kerahat minutes. With 45 kerahat minutes, 30 minutes left shows it and
                        // 50 minutes left does not.
                        int limit = currentTimes.getLimit();
                        if (limit == 3 || limit == 5) {
                            long kerahatMillis = city.getKerahatMinutes() * 60 * 1000L;
                            boolean showRefreshing = false;
                            if (limit == 3 && times.getDhuhr().getTime() + kerahatMillis - now.getTime() > 0L) {
                                showRefreshing = true;
                            }
                            if (city.getCurrentPrayer().getExpiry().getTime() - now.getTime() < kerahatMillis) {
                                showRefreshing = true;
                            }
                            if (showRefreshing && !inAlertWindow) {
                                inAlertWindow = true;
                                setRefreshingLabel();
                            } else if (!showRefreshing && inAlertWindow) {
                                inAlertWindow = false;
                                setReadyLabel();
                            }
                        }

                        // index of the prayer before the current limit, wrapping around to 6
                        if (limit == 2) {
                            process = 3;
                        } else {
                            process = limit;
                        }
                        // Limit 4 gives 3, limit 2 is treated as 3 and gives 2, and limit 1 gives
                        // 0, which wraps to 6.
                        process--;
                        if (process < 1) process = 6;
                    } catch (Exception ignored) {
                    }
                    // The next tick is aligned to the next whole second of uptime: at 12,345 ms it
                    // is posted for 12,345 + 655 = 13,000 ms. This line also runs after an
                    // exception in the tick body, so errors do not end the loop.
                    tickHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (1000L - SystemClock.uptimeMillis() % 1000L));
                    break;
                }
                // Renders the forecast row. The first slot shows today's short weekday name, two
                // floored values and an icon looked up in prayerIconIds through parseIndex. Each
                // further slot appears only when one of its two values is nonzero, and the last
                // two also need a densityDpi of at least 600. Only shown slots advance the date by
                // a day, so a hidden slot leaves no gap in the weekdays.
                case 1: {
                    try {
                        dayInfoContainer.removeAllViews();
                        dayInfoContainer.setVisibility(View.GONE);
                        // Returning here also skips the updateLayout call at the end of this case,
                        // unlike a failure inside the try, which falls through to it.
                        if (weatherState == null) return;

                        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View item = inflater.inflate(R.layout.layout_weather_day_item, null);
                        Calendar today = Calendar.getInstance();
                        ImageView icon = (ImageView) ((LinearLayout) item.findViewById(R.id.dhuhr_asr)).getChildAt(0);
                        TextView title = (TextView) ((LinearLayout) item.findViewById(R.id.dhuhr_asr)).getChildAt(1);
                        try {
                            title.setText(new SimpleDateFormat("EEE").format(today.getTime()) + "\n" + String.format("%.0f", Math.floor(weatherState.getDhuhrOffset())) + "/" + String.format("%.0f", Math.floor(weatherState.getAsrOffset())));
                            int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(weatherState.getCityName())];
                            if (resourceId != 0) Glide.with(icon).load(resourceId).into(icon);
                        } catch (Exception ignored) {
                        }

                        if (weatherState.getMaghribOffset() != 0 || weatherState.getIshaAngle() != 0) {
                            today.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView imgView = (ImageView) ((LinearLayout) item.findViewById(R.id.maghrib_isha)).getChildAt(0);
                            TextView text = (TextView) ((LinearLayout) item.findViewById(R.id.maghrib_isha)).getChildAt(1);
                            try {
                                text.setText(new SimpleDateFormat("EEE").format(today.getTime()) + "\n" + String.format("%.0f", Math.floor(weatherState.getMaghribOffset())) + "/" + String.format("%.0f", Math.floor(weatherState.getIshaAngle())));
                                int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(weatherState.getCountryName())];
                                if (resourceId != 0) Glide.with(imgView).load(resourceId).into(imgView);
                            } catch (Exception ignored) {
                            }
                        } else item.findViewById(R.id.maghrib_isha).setVisibility(View.GONE);
                        if (weatherState.getSunriseAdjust() != 0 || weatherState.getLatitudeOffset() != 0) {
                            today.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView imgView = (ImageView) ((LinearLayout) item.findViewById(R.id.sunrise_midnight)).getChildAt(0);
                            TextView text = (TextView) ((LinearLayout) item.findViewById(R.id.sunrise_midnight)).getChildAt(1);
                            try {
                                text.setText(new SimpleDateFormat("EEE").format(today.getTime()) + "\n" + String.format("%.0f", Math.floor(weatherState.getSunriseAdjust())) + "/" + String.format("%.0f", Math.floor(weatherState.getLatitudeOffset())));
                                int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(weatherState.getDistrictName())];
                                if (resourceId != 0) Glide.with(imgView).load(resourceId).into(imgView);
                            } catch (Exception ignored) {
                            }
                        } else item.findViewById(R.id.sunrise_midnight).setVisibility(View.GONE);

                        if ((weatherState.getImsakOffset() != 0 || weatherState.getMidnightOffset() != 0) && metrics.densityDpi >= 600) {
                            today.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView imgView = (ImageView) ((LinearLayout) item.findViewById(R.id.imsak_fajr)).getChildAt(0);
                            TextView text = (TextView) ((LinearLayout) item.findViewById(R.id.imsak_fajr)).getChildAt(1);
                            try {
                                text.setText(new SimpleDateFormat("EEE").format(today.getTime()) + "\n" + String.format("%.0f", Math.floor(weatherState.getMidnightOffset())) + "/" + String.format("%.0f", Math.floor(weatherState.getImsakOffset())));
                                int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(weatherState.getAdminArea())];
                                if (resourceId != 0) Glide.with(imgView).load(resourceId).into(imgView);
                            } catch (Exception ignored) {
                            }
                        } else item.findViewById(R.id.imsak_fajr).setVisibility(View.GONE);

                        if ((weatherState.getLatitude() != 0 || weatherState.getFajrAngle() != 0) && metrics.densityDpi >= 600) {
                            today.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView imgView = (ImageView) ((LinearLayout) item.findViewById(R.id.timezone_fajr)).getChildAt(0);
                            TextView text = (TextView) ((LinearLayout) item.findViewById(R.id.timezone_fajr)).getChildAt(1);
                            try {
                                text.setText(new SimpleDateFormat("EEE").format(today.getTime()) + "\n" + String.format("%.0f", Math.floor(weatherState.getFajrAngle())) + "/" + String.format("%.0f", Math.floor(weatherState.getLatitude())));
                                int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(weatherState.getTimezone())];
                                if (resourceId != 0) Glide.with(imgView).load(resourceId).into(imgView);
                            } catch (Exception ignored) {
                            }
                        } else item.findViewById(R.id.timezone_fajr).setVisibility(View.GONE);

                        dayInfoContainer.addView(item);
                        // The row becomes visible only while the compact bar is hidden.
                        if (compactBar.getVisibility() == View.GONE) dayInfoContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ignore) {
                    }

                    try {
                        // updateLayout installs a fresh prayer grid adapter after the next header
                        // layout, so the grid redraws with the new weather through setDayWeather.
                        if (!paused) updateLayout();
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                }
                // refreshPrayerTimes posts message 3 on failure and again 2 s after it starts.
                // Either way the manager is rebuilt and published on the application, and times
                // and the date header are refreshed.
                case 3:
                case 77: {
                    try {
                        pausePlusActivity();
                    } catch (Exception ignored) {
                    }
                    city = new PrayerTimesManager(getHostActivity());
                    ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(city);
                    times = city.getTodayTimes();
                    setDateHeader();
                    break;
                }
                case 4:
                    try {
                        pausePlusActivity();
                        Toast.makeText(getHostActivity(), R.string.times_updated, Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {
                    }
                    break;
                // Acts only when the active city is page 0. The page is found by the id
                // CityPagerAdapter gives each page, which is its position. It rewrites the name,
                // calculation method and time since last detection, asks the notification helper
                // to update, then refreshes times and the date header.
                case 5: {
                    if (city.getActiveCityIndex() > 0) return;
                    TextView cityName = (TextView) cityPager.findViewById(0).findViewById(R.id.cityName);
                    if (cityName == null) return;
                    cityName.setText(city.getLocationName());
                    // The method label is the name of the entry whose id matches the active city's
                    // method display id.
                    ArrayList<CityEntry> method = RegionRules.buildMethods(getHostActivity(), city.activeCity);
                    ((TextView) cityPager.findViewById(0).findViewById(R.id.district_name)).setText(method.get(RegionRules.indexOfId(method, city.activeCity.times.getMethodDisplayId())).name);
                    TextView cityInfo = (TextView) cityPager.findViewById(0).findViewById(R.id.cityInfo);
                    cityInfo.setText(getString(R.string.time_from_last_detecting) + locationResolver.formatElapsed(city.getNavUpdateDate()));
                    try {
                        ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                    } catch (Exception ignored) {
                    }
                    times = city.getTodayTimes();
                    setDateHeader();
                    break;
                }
                case 12:
                    compactBar.setVisibility(View.VISIBLE);
                    break;
                // Redraws the date and clears the weather row, reloading the row only when
                // scrollProgress is exactly 0.
                case 100:
                    setDateHeader();
                    dayInfoContainer.removeAllViews();
                    if (scrollProgress == 0f) {
                        reloadWeather();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats the time until a kerahat window begins. 5,400,000 ms is 5400 s, which gives 1 hour
     * and 30 minutes; under an hour only minutes are shown. Seconds are dropped, so 59 s left
     * shows 0 minutes.
     */
    private void updateKerahatTime(BelirtecTextView kerahatText, long difference) {

        int sec = (int) (difference / 1000);
        int mnt = (sec / 60) % 60;
        int hr = sec / 3600;

        String timeString = "";

        if (hr > 0) {
            timeString = String.format(" %2d", hr) + " " + getString(R.string.saat) + String.format(" %2d", mnt) + " " + getString(R.string.minutes);
        } else {
            timeString = String.format(" %2d", mnt) + " " + getString(R.string.minutes);
        }

        kerahatText.setKerahat(getString(R.string.remaining_time_for_kerahat_begin) + "\n" + timeString);
    }

    /**
     * Posted to the recycler from onResume so the adapter is set on a later frame. alarmService
     * stays null when isDisabled is true, which leaves the list without an adapter.
     */
    public final void attachAdapter() {
        recycler.setAdapter(alarmService);
    }

    /**
     * Builds the ordered card ids handed to HomeAdapter; the order here is the order on screen.
     * Stories come first when enabled, seasonal cards follow, then the fixed cards, with some
     * cards only for particular localeId values.
     */
    private void buildNotificationList() {
        cardIds = new ArrayList<>();

        if (prefs.getBoolean("isstory", true))
            cardIds.add(HomeAdapter.ITEM_STORIES);

        // The season window in hijri dates is month 8 after day 20, all of month 9, or day 1 of
        // month 10 until an hour after dhuhr. Only localeId 1 and 15 get the countdown card there.
        // The recipe card also needs month 9, localeId 1 and a recipes file named with the current
        // Gregorian year followed by .json.
        if ((hijriDate.getMonth() == 8 && hijriDate.getDay() > 20) ||
                hijriDate.getMonth() == 9 ||
                (hijriDate.getMonth() == 10 && hijriDate.getDay() == 1 && new Date().getTime() < times.getDhuhr().getTime() + 1000 * 60 * 60)) {
            if (localeId == 1 || localeId == 15) {
                cardIds.add(HomeAdapter.ITEM_COUNTDOWN);
                if (hijriDate.getMonth() == 9 && localeId == 1 &&
                        new File(getHostActivity().getFilesDir().getAbsolutePath() + "/" + "recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".json").exists())
                    cardIds.add(HomeAdapter.ITEM_TARIF);
            }
        }
        long today = new Date().getTime();
        // Adds the countdown card from 48 hours before dstEndDate until 2 hours after it. Both
        // spans fit in an int: 172,800,000 ms and 7,200,000 ms.
        if (PrayerTimesManager.dstEndDate.getTime() - (1000 * 60 * 60 * 48) < today && today < PrayerTimesManager.dstEndDate.getTime() + (1000 * 60 * 60 * 2)) {
            cardIds.add(HomeAdapter.ITEM_COUNTDOWN);
        }
        cardIds.add(HomeAdapter.ITEM_BAB_LIST);
        cardIds.add(HomeAdapter.ITEM_AYET);
        cardIds.add(HomeAdapter.ITEM_HADIS);
        cardIds.add(HomeAdapter.ITEM_DUA);
        cardIds.add(HomeAdapter.ITEM_ESMA);
        if (localeId == 1)
            cardIds.add(HomeAdapter.ITEM_BILGI);
        cardIds.add(HomeAdapter.ITEM_RADIO);
        cardIds.add(HomeAdapter.ITEM_HICRI);

        cardIds.add(HomeAdapter.ITEM_HUTBE);
        if (localeId == 1 || localeId == 2)
            cardIds.add(HomeAdapter.ITEM_DATE);
    }

    /**
     * Takes the first visibleCount items of a sorted copy of allItems, leaving the shared list's
     * order unchanged. If allItems has fewer entries, get throws and the exception is swallowed,
     * so visibleItems keeps only the items added before that.
     */
    private void buildVisibleItems() {
        try {
            visibleItems = new ArrayList<ConfigItem>();

            ArrayList<ConfigItem> visibleList = (ArrayList<ConfigItem>) allItems.clone();
            Collections.sort(visibleList, sortByTime);

            for (int index = 0; index < visibleCount; index++) {
                ConfigItem data = visibleList.get(index);
                visibleItems.add(index, data);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the header text in this order: day of month, month name, Gregorian year, a dash, then
     * the hijri day, the month name from hicri_aylar at month minus 1, and the hijri year. A
     * second line with the special day name follows when getSpecialDayIndex is not negative.
     * Kurdish locales replace the month names with the app's own array. The prayer grid is
     * notified afterwards so its rows redraw with the current times.
     */
    private void setDateHeader() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat simpleDateformat;
        DateFormatSymbols customMonthNames = null;
        try {
            customMonthNames = new DateFormatSymbols(getResources().getConfiguration().locale);

            if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                customMonthNames.setMonths(getResources().getStringArray(R.array.kurdish_months));
            }
            String dateStr = dateFormatter.formatDayOfMonth(now.getTime()) + " ";
            simpleDateformat = new SimpleDateFormat("MMMM", customMonthNames);

            dateStr += simpleDateformat.format(now.getTime()) + " ";
            simpleDateformat = new SimpleDateFormat("yyyy");
            dateStr += simpleDateformat.format(now.getTime()) + " - ";
            dateStr += String.format("%d", hijriDate.getDay()) + " " + getResources().getStringArray(R.array.hicri_aylar)[hijriDate.getMonth() - 1] + " " + String.format("%d", hijriDate.getYear());

            int specialDay = hijriDate.getSpecialDayIndex();
            if (specialDay > -1)
                dateStr += "\n" + getResources().getStringArray(R.array.special_days)[specialDay];

            dateView.setText(dateStr);
            ((MenuGridAdapter) prayerGrid.getAdapter()).notifyDataSetChanged();
        } catch (Exception ed) {
            ed.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    /**
     * Picks the prayer grid shape. Portrait screens under 640dp tall and all landscape screens get
     * three columns, 5dp spacing and margins, and a 600dp width when the screen is wider than
     * 600dp. Other portrait screens get two columns, 10dp spacing, and a 480dp width when wider
     * than 500dp.
     */
    public final void updateLayout() {
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getHostActivity().getResources().getConfiguration().screenHeightDp < 640) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getHostActivity().getResources().getConfiguration().screenWidthDp > 600) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prayerGrid.getLayoutParams();
                lp.width = (int) (metrics.density * 600);
                prayerGrid.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prayerGrid.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                prayerGrid.setLayoutParams(lp);
            }

            prayerGrid.setHorizontalSpacing((int) (metrics.density * 5));
            prayerGrid.setVerticalSpacing((int) (metrics.density * 5));

            prayerGrid.setNumColumns(3);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prayerGrid.getLayoutParams();
            lp.leftMargin = (int) (metrics.density * 5);
            lp.rightMargin = (int) (metrics.density * 5);
            lp.topMargin = (int) (metrics.density * 5);
            prayerGrid.setLayoutParams(lp);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getHostActivity().getResources().getConfiguration().screenWidthDp > 500) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prayerGrid.getLayoutParams();
                lp.width = (int) (metrics.density * 480);
                prayerGrid.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prayerGrid.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                prayerGrid.setLayoutParams(lp);
            }

            prayerGrid.setHorizontalSpacing((int) (metrics.density * 10));
            prayerGrid.setVerticalSpacing((int) (metrics.density * 10));
            prayerGrid.setNumColumns(2);
        }

        // A one-shot listener records the header height after the next layout pass and installs a
        // fresh MenuGridAdapter, whose two-column rows are sized from that height. It removes
        // itself on its first call, so repeated updateLayout calls do not stack listeners.
        headerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                headerLayout.removeOnLayoutChangeListener(this);
                gridItemWidth = headerLayout.getHeight();
                prayerGrid.setAdapter(new MenuGridAdapter(getHostActivity(), 0, new ArrayList<String>()));
            }
        });
        headerLayout.requestLayout();
    }

    /**
     * Set from headerLayout.getHeight() in updateLayout's layout listener and read by
     * MenuGridAdapter to size rows. It is zero before that listener first runs.
     */
    public int gridItemWidth = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.f_home3, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.content_bg));
        if (isDisabled) {

            return wrapInCard(rootView);
        }

        return rootView;
    }

    /**
     * Collapses the bottom sheet when it is in any other state, and returns true only in that
     * case. Any failure reading the sheet state yields false.
     */
    @Override
    public boolean isPlusVersion() {
        try {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {

                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Wires the whole screen once the host exists. It logs an analytics event, builds the hijri
     * date with the stored correction, takes prayer data from the application, and sets up the
     * sheet and app bar behavior, the sheet height, the card list and the menu adapter. It ends
     * with refresh to draw the bottom bar. onResume and the handlers use the fields set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshable = this;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, "Tema4");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Ulke");
        params.putString("content", new PrayerTimesManager(getHostActivity()).getCalcParams().getCountryCode());

        firebaseAnalytics.logEvent("Tema4", params);

        dateFormatter = new DateHelper();
        int hicriDuzeltmeInt = prefs.getInt("hicriduzeltmeint", 0);
        celsius = prefs.getBoolean("iscelcius", true);

        hijriDate = new HijriCalculator(Calendar.getInstance(), hicriDuzeltmeInt, getHostActivity());
        // The iftar counter defaults to on during hijri month 9 when iftarsayaci has never been
        // stored.
        iftarCounterEnabled = prefs.getBoolean("iftarsayaci", hijriDate.getMonth() == 9);
        city = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        currentTimes = city.getCurrentPrayer();
        times = city.getTodayTimes();
        locationResolver = new LocationUpdater(getHostActivity(), city, ()->reloadCity());

        AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar);


        if(new File(getHostActivity().getFilesDir() +"/mm/mm.mobilex").exists()){
            appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }else {
            appBarLayout.setBackgroundResource(R.drawable.logo_gradient);
        }
        final UiModeManager uiModeManager = (UiModeManager) getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            darkTheme = true;
        }

        sheetView = rootView.findViewById(R.id.bottom_sheet);

        // The cast requires the layout to attach a BottomSheetBehaviorWithDisabledState to the
        // sheet view; any other behavior throws ClassCastException here.
        sheetBehavior = (BottomSheetBehaviorWithDisabledState) BottomSheetBehavior.from(sheetView);
        sheetBehavior.setHideable(false);
        final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        // Swaps the expand arrow, exchanges compactBar with dayInfoContainer, and lets the app bar
        // be dragged only while the sheet is collapsed. Calls within 100 ms of the previous
        // handled one are ignored. The arrow is taken as the last child of the sheet list, which
        // is where refresh adds it.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            long lastCall = new Date().getTime();

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
                LinearLayout sheetList = (LinearLayout) view.findViewById(R.id.sheet_list);
                View iConsheet = sheetList.getChildAt(sheetList.getChildCount() - 1);

                if (iConsheet != null && new Date().getTime() - lastCall > 100) {
                    lastCall = new Date().getTime();

                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        Glide.with(iConsheet).load(R.drawable.ic_expand_less_white_24dp).into((ImageView) iConsheet);

                        // Collapsing brings the day row back only when the app bar is fully
                        // expanded; otherwise the compact bar stays.
                        if (compactBar.getVisibility() == View.VISIBLE && scrollProgress == 0f) {
                            dayInfoContainer.setVisibility(View.VISIBLE);
                            compactBar.setVisibility(View.GONE);
                        }

                        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return true;
                            }
                        });

                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        Glide.with(iConsheet).load(R.drawable.ic_expand_more_white_24dp).into((ImageView) iConsheet);

                        if (compactBar.getVisibility() == View.GONE) {
                            compactBar.setVisibility(View.VISIBLE);
                            dayInfoContainer.setVisibility(View.GONE);
                        }

                        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return false;
                            }
                        });

                    }
                }

            }
        });

        toolbar = rootView.findViewById(R.id.toolbar);
        float d = metrics.density;

        // Large font scales enlarge the toolbar: 55dp, plus 10dp on screens under 360dp wide, plus
        // 10dp more at a scale of 1.2 or above. At scale 1.3, a 320dp width and density 2 this is
        // (55 + 10 + 10) * 2 = 150 px, and the header is pushed down by the same amount.
        if ((getHostActivity().getResources().getConfiguration().fontScale > 1.1f)) {
            RelativeLayout tbLayout = toolbar.findViewById(R.id.abcontainer);
            int toolbarHeight = (getHostActivity().getResources().getConfiguration().smallestScreenWidthDp < 360 ? 10 : 0) + (getHostActivity().getResources().getConfiguration().fontScale >= 1.2f ? 10 : 0) + 55;
            toolbarHeight = (int) (toolbarHeight * metrics.density);
            tbLayout.getLayoutParams().height = toolbarHeight;
            toolbar.getLayoutParams().height = toolbarHeight;

            CollapsingToolbarLayout.LayoutParams headerLayoutParams = (CollapsingToolbarLayout.LayoutParams) appBarLayout.findViewById(R.id.header).getLayoutParams();
            headerLayoutParams.topMargin = toolbarHeight;
        }

        menuGrid = (CustomGridView) sheetView.findViewById(R.id.menu_grid);
        prayerGrid = (CustomGridView) rootView.findViewById(R.id.prayer_grid);

        // With a smallest width of 360dp, the grid gets 360 / 106 = 3 columns and the bar 360 / 64
        // - 1 = 4 shortcuts.
        int columnCount = getResources().getConfiguration().smallestScreenWidthDp / 106;
        visibleCount = getResources().getConfiguration().smallestScreenWidthDp / 64 - 1;
        menuGrid.setNumColumns(columnCount);
        // only lets the sheet be dragged while the menu grid is scrolled to its top
        menuGrid.setOnTouchListener((view, event) -> {
            if (menuGrid.computeVerticalScrollOffset() > 2 && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (sheetBehavior.getDragEnabled()) {
                    sheetBehavior.setDragEnabled(false);
                }

            } else {
                sheetBehavior.setDragEnabled(true);
            }

            // Returning true while collapsed consumes the touch, so the grid neither scrolls nor
            // takes clicks under the peeking sheet.
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                return false;
            }
            return true;
        });

        sheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.menuitem_h), true);

        LinearLayout toolbarLayout = sheetView.findViewById(R.id.sheet_list);
        toolbarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.menuitem_h);

        // allItems is the application's shared list, so the plus item added below stays in it
        // across fragment instances. Checking the last item's order keeps it from being added
        // twice.
        allItems = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).notificationList;

        if (getHostActivity().getPackageName().equals("com.draverio.ezanvakti")) {
            AdConsent.canShowAds(getHostActivity());
            ConfigItem last = new ConfigItem();
            last.setOrder(998);
            last.setIconRes(998);
            last.setTitleRes(R.drawable.ic_plus_activity);
            last.setLevel(Color.parseColor("#A7A7A7"));
            last.setTag(getString(R.string.plus_sakli_ikon));

            if (allItems.get(allItems.size() - 1).getOrder() != 998)
                allItems.add(last);

        }

        prefs.getInt("local", 1);
        is24Hour = prefs.getBoolean("is24", true);

        dayInfoContainer = (LinearLayout) rootView.findViewById(R.id.dayinfo_container);
        compactBar = (LinearLayout) rootView.findViewById(R.id.compact_bar);
        if (compactBar != null) compactBar.setVisibility(View.GONE);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);

        try {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(100);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            if (dayInfoContainer != null) dayInfoContainer.setLayoutTransition(transition);
            if (compactBar != null) compactBar.setLayoutTransition(transition);
        } catch (Exception ignored) {
        }
        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        headerContent = (LinearLayout) collapsingToolbar.getChildAt(0);
        headerLayout = headerContent.findViewById(R.id.header_layout);

        updateLayout();

        dateView = (TextView) headerContent.findViewById(R.id.today_date);
        statusText = (BelirtecTextView) headerContent.findViewById(R.id.onceki_vakit);

        // Maps the app bar offset to scrollProgress and drives the fades. range is read on the
        // first call: an offset of -300 with a range of 600 gives 0.5. At full collapse the
        // compact bar replaces the day row; at full expansion the row returns, and weather is
        // loaded once if the row is empty.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            int range = -1;
            int lastColor = 0;

            boolean indexRefreshed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                try {
                    if (range == -1) {
                        range = appBarLayout.getTotalScrollRange();
                    }
                    scrollProgress = Math.abs((float) verticalOffset / (float) range);
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        if (scrollProgress == 1f) {
                            if (compactBar.getVisibility() == View.GONE) {
                                dayInfoContainer.setVisibility(View.GONE);
                                compactBar.setVisibility(View.VISIBLE);
                            }
                        } else if (scrollProgress == 0f) {
                            if (compactBar.getVisibility() == View.VISIBLE) {
                                compactBar.setVisibility(View.GONE);
                                dayInfoContainer.setVisibility(View.VISIBLE);
                            }

                            if (dayInfoContainer.getChildCount() == 0 && !indexRefreshed) {
                                indexRefreshed = true;
                                reloadWeather();
                            }
                        }
                    }

                    try {
                        BelirtecTextView banner = (BelirtecTextView) rootView.findViewById(R.id.onceki_vakit);

                        if (scrollProgress != 0) banner.setScreen(false);
                        else banner.setScreen(true);
                    } catch (Exception ignored) {
                    }
                    // The header and date fade over the last part of the scroll. At 0.8 the
                    // opacity is 1 - 0.2 * 3 = 0.4, and it reaches 0 near 0.93.
                    if (scrollProgress > 0.6) {
                        float opacity = 1 - (scrollProgress - 0.6f) * 3;
                        if(opacity<0)opacity=0;
                        headerLayout.setAlpha(opacity);
                        dateView.setAlpha(opacity);
                    } else {
                        dateView.setAlpha(1);
                        headerLayout.setAlpha(1);
                    }

                    // The bottom bar fades eight times as fast as the scroll and is gone by 0.125.
                    if (1 - (scrollProgress * 8) < 0) bottomBar.setAlpha(0);
                    else bottomBar.setAlpha(1 - (scrollProgress * 8));

                    // The toolbar blends from transparent to content_bg between 0.05 and 0.25; at
                    // 0.15 the blend factor is 0.5. lastColor skips redundant setBackgroundColor
                    // calls.
                    if (scrollProgress >= 0.05) {
                        float opacity = (scrollProgress - 0.05f) * 5;
                        if (opacity > 1) opacity = 1f;
                        if (opacity < 0) opacity = 0f;
                        int color = (Integer) new ArgbEvaluator().evaluate(opacity, Color.TRANSPARENT, getResources().getColor(R.color.content_bg));
                        if (color != lastColor)
                            toolbar.setBackgroundColor(color);
                        lastColor = color;
                    } else if (lastColor != Color.TRANSPARENT) {
                        toolbar.setBackgroundColor(Color.TRANSPARENT);
                        lastColor = Color.TRANSPARENT;
                    }

                } catch (Exception ignored) {
                }

            }
        });

        CoordinatorLayout.LayoutParams sheetParams = (CoordinatorLayout.LayoutParams) sheetView.getLayoutParams();

        // Rows needed for all menu items, rounded up: 20 items in 3 columns give 6, then 7 because
        // 18 < 20.
        int count = allItems.size() / columnCount;


        if (columnCount * count < allItems.size())
            count++;

        int adSize = 0;
        if (AdConsent.canShowAds(getHostActivity())) {
            try {
                adSize = BannerAd.getAdHeight(getHostActivity());
            } catch (Exception ignore) {
                adSize = 0;
            }
        }
        int recyclerHeight = count * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, metrics);
        // The sheet is as tall as its rows at 85dp each plus the bar, but never taller than the
        // screen minus 83dp and the banner ad height. The ad height is 0 when ads are not allowed
        // or its lookup fails.
        sheetParams.height = Math.min(recyclerHeight + getResources().getDimensionPixelSize(R.dimen.menuitem_h), metrics.heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83, metrics) - adSize);
        sheetView.setLayoutParams(sheetParams);

        countdownHm = compactBar.findViewById(R.id.district_name);
        countdownSeconds = compactBar.findViewById(R.id.second);

        recycler = (RecyclerView) rootView.findViewById(R.id.notification_list);
        buildNotificationList();

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getHostActivity());
        recycler.setLayoutManager(mLayoutManager);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) recycler.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.menuitem_h);

        cityPager = (ViewPager) rootView.findViewById(R.id.pager);
        buildVisibleItems();
        final MenuAdapter menuAdapter = new MenuAdapter(getHostActivity(), R.layout.listview_config, allItems);

        // These states are read before the adapter is set, so the first draw shows the stored
        // values; onResume reads them again.
        isLoading = prefs.getBoolean("namazdayim", false);
        pendingFlag = prefs.getBoolean("isvaktinde", false);
        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0);

        menuAdapter.setInPrayer(isLoading);
        menuAdapter.setInTime(pendingFlag);
        menuAdapter.setSpecialDayTarget(ozelGunTargetMillis);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(gridItemClickListener);

        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.kuran.radio.notification.stop");
        filter.addAction("com.draverio.ezanvakti.unbind");
        filter.addAction("com.draverio.namazdayim.Aktif");
        filter.addAction("com.draverio.namazdayim.Pasif");
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(actionReceiver, filter);


        // The overload taking receiver flags exists from API 26, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getHostActivity().registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getHostActivity().registerReceiver(actionReceiver, filter);
    }

    /**
     * Unregisters from both places onStart registered the receiver; these two calls must stay
     * paired with those registrations.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(actionReceiver);
        getHostActivity().unregisterReceiver(actionReceiver);
    }

    /**
     * Reloads prayer data from the application and rebuilds the city pager with a fresh adapter.
     * The old page listener is removed before the new one is added, so only one stays attached. It
     * creates the card adapter on first resume or resumes its ads, reloads stored prayer states,
     * looks up the countdown digits and restarts the tick loop 250 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();

        city = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        currentTimes = city.getCurrentPrayer();
        times = city.getTodayTimes();

        try {
            cityPager.setAdapter(new CityPagerAdapter());
            cityPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new PageChangeListener();
            cityPager.addOnPageChangeListener(pageChangeListener);
            cityPager.setCurrentItem(city.getActiveCityIndex());
            setPageDots(city.getActiveCityIndex());
        } catch (Exception ignored) {
        }

        try {
            BelirtecTextView banner = (BelirtecTextView) rootView.findViewById(R.id.onceki_vakit);

            if (scrollProgress != 0) banner.setScreen(false);
            else banner.setScreen(true);
        } catch (Exception ignored) {
        }

        if (alarmService == null) {
            if (!isDisabled)
                alarmService = new HomeAdapter(getHostActivity(), cardIds, localeId, prefs, hijriDate, false, false);
        } else alarmService.resumeAds();
        if (recycler != null)
            recycler.post(this::attachAdapter);
        paused = false;

        isLoading = prefs.getBoolean("namazdayim", false);
        pendingFlag = prefs.getBoolean("isvaktinde", false);
        lastReadVakit = prefs.getInt("okunansonvakit", 0);
        kilinansonvakit = prefs.getInt("kilinansonvakit", 0);
        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0);

        hourOnes = (TimelyView) rootView.findViewById(R.id.h_time_small);
        hourTens = (TimelyView) rootView.findViewById(R.id.h_time_large);
        minuteOnes = (TimelyView) rootView.findViewById(R.id.m_time_small);
        minuteTens = (TimelyView) rootView.findViewById(R.id.m_time_large);
        secondOnes = (TimelyView) rootView.findViewById(R.id.s_time_small);
        secondTens = (TimelyView) rootView.findViewById(R.id.s_time_large);

        rootView.findViewById(R.id.siradaki_vakit).setOnClickListener(headerClickListener);

        setDateHeader();
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessageDelayed(0, 250);

        // A location update is requested only while page 0, the page that shows time since last
        // detection, is current.
        if (cityPager.getCurrentItem() == 0) {
            requestLocationUpdate();
        }
        try {
            ((MenuAdapter) menuGrid.getAdapter()).setSpecialDayTarget(ozelGunTargetMillis);
            ((MenuAdapter) menuGrid.getAdapter()).setLastPrayedTime(kilinansonvakit);
            ((MenuAdapter) menuGrid.getAdapter()).setLastReadTime(lastReadVakit);
            ((MenuAdapter) menuGrid.getAdapter()).setInTime(pendingFlag);
            ((MenuAdapter) menuGrid.getAdapter()).setInPrayer(isLoading);

            ((MenuAdapter) menuGrid.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Setting paused makes tickHandler ignore every message, including its own next tick, so the
     * countdown loop stops until onResume posts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (alarmService != null) alarmService.pauseAds();
    }

    /**
     * tickHandler is nulled after the card adapter is destroyed. reloadCity and the network
     * callbacks check it for null before posting.
     */
    @Override
    public void onDestroy() {
        try {
            if (alarmService != null)
                alarmService.destroy();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        tickHandler = null;
        super.onDestroy();
    }

    /**
     * Rebuilds one 6dp dot per saved city. The first dot uses a different drawable and no margin,
     * the others sit 3dp apart, and the dot at page takes the active tint.
     */
    private void setPageDots(int page) {
        try {
            LinearLayout indicator = (LinearLayout) rootView.findViewById(R.id.indicator);
            indicator.removeAllViews();
            ImageView dot;
            for (int i = 0; i < city.cities.size(); i++) {

                if (i == 0) {
                    dot = new ImageView(getHostActivity());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().density * 6), (int) (getResources().getDisplayMetrics().density * 6));
                    dot.setLayoutParams(layoutParams);
                    dot.setImageResource(R.drawable.thumb_seek_bar);
                    if (page == 0) dot.setColorFilter(getResources().getColor(R.color.indicator_active));

                    indicator.addView(dot);
                } else {
                    dot = new ImageView(getHostActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 6), (int) (getResources().getDisplayMetrics().density * 6));
                    layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().density * 3);
                    dot.setLayoutParams(layoutParams);
                    dot.setImageResource(R.drawable.ic_bullet);
                    dot.setId(R.id.warn_icon);
                    indicator.addView(dot);
                    if (page == i) dot.setColorFilter(getResources().getColor(R.color.indicator_active));
                }

            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Reports six rows regardless of the list passed in. Each row reads times, is24Hour and the
     * on/off preferences when it is drawn, so notifyDataSetChanged is enough to show new values.
     */
    public class MenuGridAdapter extends ArrayAdapter<String> {
        public LayoutInflater inflater;

        public MenuGridAdapter(Context context, int textViewResourceId, ArrayList<String> menuList) {
            super(context, textViewResourceId, menuList);
            try {
                this.inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception ignored) {
            }
        }

        @Override
        public int getCount() {
            return 6;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null)
                this.inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            if (convertView == null) {
                if (prayerGrid.getNumColumns() == 2 && !isDisabled) {
                    view = inflater.inflate(R.layout.layout_menu_prayer_item_2_inner, null);
                    // three rows share the header height left after 150dp of other content
                    int itemHeight = (int) ((gridItemWidth - metrics.density * 150f) / 3f);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                    Log.e("height", itemHeight + "    " + (metrics.scaledDensity * 80f + metrics.density * 20f));
                    // With a 1200 px header and density 3, itemHeight is (1200 - 450) / 3 = 250.
                    // With scaledDensity also 3 the text needs 3 * 80 + 3 * 14 = 282 px, which is
                    // more, so the smaller 28 and 34 dip sizes are used.
                    if (metrics.scaledDensity * 80f + metrics.density * 14f > itemHeight) {
                        ((TextView) view.findViewById(R.id.siradaki_vakit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
                        ((TextView) view.findViewById(R.id.onceki_vakit)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f);
                    }
                } else view = inflater.inflate(R.layout.layout_menu_prayer_item_2, null);

            } else {
                view = convertView;
            }

            TextView title = (TextView) view.findViewById(R.id.siradaki_vakit);
            TextView time = (TextView) view.findViewById(R.id.onceki_vakit);
            TextView weather = (TextView) view.findViewById(R.id.weather_info_label);
            ImageView iconEzan = (ImageView) view.findViewById(R.id.ezan_icon);
            ImageView iconWarn = (ImageView) view.findViewById(R.id.warn_icon);
            ImageView iconWeather = (ImageView) view.findViewById(R.id.weather_icon);
            // Each position sets a title, one time from times in the chosen clock format, and icon
            // alphas from two on/off preferences, dimming a switched-off icon to 0.2. Position 1
            // hides the warning icon and reads a single preference.
            float disabledIconAlpha = 0.2f;
            if (position == 0) {
                title.setText(getString(R.string.imsak));
                time.setText(dateFormatter.formatClockTime(times.sunrise, is24Hour));

                iconEzan.setAlpha(prefs.getBoolean("sabahezanonoff", true) ? 1f : disabledIconAlpha);
                iconWarn.setAlpha(prefs.getBoolean("imsakuyarionoff", false) ? 1f : disabledIconAlpha);

                setDayWeather(times.sunrise, iconWeather, weather);
            } else if (position == 1) {
                title.setText(getString(R.string.sunrise));
                time.setText(dateFormatter.formatClockTime(times.dhuhr, is24Hour));
                iconWarn.setVisibility(View.GONE);

                iconEzan.setAlpha(prefs.getBoolean("gunesuyarionoff", true) ? 1f : disabledIconAlpha);
                setDayWeather(times.dhuhr, iconWeather, weather);
            } else if (position == 2) {
                title.setText(getString(R.string.dhuhr));
                time.setText(dateFormatter.formatClockTime(times.asr, is24Hour));
                iconEzan.setAlpha(prefs.getBoolean("ogleezanonoff", true) ? 1f : disabledIconAlpha);
                iconWarn.setAlpha(prefs.getBoolean("ogleuyarionoff", true) ? 1f : disabledIconAlpha);

                setDayWeather(times.asr, iconWeather, weather);
            } else if (position == 3) {
                title.setText(getString(R.string.asr));
                time.setText(dateFormatter.formatClockTime(times.maghrib, is24Hour));
                iconEzan.setAlpha(prefs.getBoolean("ikindiezanonoff", true) ? 1f : disabledIconAlpha);
                iconWarn.setAlpha(prefs.getBoolean("ikindiuyarionoff", true) ? 1f : disabledIconAlpha);

                setDayWeather(times.maghrib, iconWeather, weather);
            } else if (position == 4) {
                title.setText(getString(R.string.maghrib));
                time.setText(dateFormatter.formatClockTime(times.isha, is24Hour));
                iconEzan.setAlpha(prefs.getBoolean("aksamezanonoff", true) ? 1f : disabledIconAlpha);
                iconWarn.setAlpha(prefs.getBoolean("aksamuyarionoff", true) ? 1f : disabledIconAlpha);

                setDayWeather(times.isha, iconWeather, weather);
            } else if (position == 5) {
                title.setText(getString(R.string.isha));
                time.setText(dateFormatter.formatClockTime(times.midnight, is24Hour));
                iconEzan.setAlpha(prefs.getBoolean("yatsiezanonoff", true) ? 1f : disabledIconAlpha);
                iconWarn.setAlpha(prefs.getBoolean("yatsiuyarionoff", true) ? 1f : disabledIconAlpha);

                setDayWeather(times.midnight, iconWeather, weather);
            }

            return view;
        }
    }

    /**
     * Finds the forecast entry whose type equals the given time's hour in local time, and shows
     * its floored value with a degree sign, so 23.7 becomes 23°. The icon is set to the help image
     * first, so that image stays when no entry matches; a match whitens the icon with a
     * LightingColorFilter and loads its own image.
     */
    public final void setDayWeather(Date times, ImageView icon, TextView txt) {
        if (weatherState == null) return;
        icon.setImageResource(R.drawable.ic_help_white_24dp);

        try {
            for (ContentRef element : weatherState.getEntries()) {
                if (element.getType() == times.getHours()) {
                    icon.setColorFilter(new LightingColorFilter(0, Color.WHITE));
                    txt.setText(String.format("%.0f\u00b0", Math.floor(element.getRowId())));

                    int resourceId = PrayerSettings.prayerIconIds[weatherState.parseIndex(element.getTitle())];
                    if (resourceId != 0) Glide.with(icon).load(resourceId).into(icon);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One page per saved city, each given its position as view id so that tickHandler's message 5
     * can find page 0. Registering as completion listener lets HolderActivity tell the pager when
     * city data changes.
     */
    public class CityPagerAdapter extends PagerAdapter implements CompletionListener {
        public CityPagerAdapter() {
            if (getHostActivity() instanceof HolderActivity) {
                ((HolderActivity) getHostActivity()).setCompletionListener(this);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = (LayoutInflater) getHostActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.city_pager_list_item, null);

            final TextView cityName = (TextView) view.findViewById(R.id.cityName);
            TextView cityInfo = (TextView) view.findViewById(R.id.cityInfo);
            TextView districtName = (TextView) view.findViewById(R.id.district_name);
            cityName.setMaxWidth(metrics.widthPixels / 2);
            districtName.setMaxWidth(metrics.widthPixels / 2);
            // Each page is filled from its own city. Only page 0 shows the elapsed time since the
            // last detection.
            try {
                if (position > 0) {
                    cityName.setText(city.cities.get(position).cityName);
                    ArrayList<CityEntry> method = RegionRules.buildMethods(getHostActivity(), city.cities.get(position));
                    districtName.setText(method.get(RegionRules.indexOfId(method, city.cities.get(position).times.getMethodDisplayId())).name);
                    cityInfo.setVisibility(View.GONE);
                } else {
                    cityInfo.setVisibility(View.VISIBLE);
                }
                if (position == 0) {
                    ArrayList<CityEntry> method = RegionRules.buildMethods(getHostActivity(), city.cities.get(position));
                    districtName.setText(method.get(RegionRules.indexOfId(method, city.cities.get(position).times.getMethodDisplayId())).name);

                    String cityInfoText = getString(R.string.time_from_last_detecting) + locationResolver.formatElapsed(city.getNavUpdateDate());
                    cityInfo.setText(cityInfoText);
                    cityName.setText(city.cities.get(position).cityName);
                }
            } catch (Exception ignored) {
            }
            view.setId(position);

            // A long press vibrates for 100 ms and opens the city list. Returning false reports
            // the long press as not consumed.
            view.setOnLongClickListener(v -> {
                try {
                    Vibrator vibrator = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    ((HolderActivity) getHostActivity()).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));

                } catch (Exception ignored) {

                }
                return false;
            });
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object object) {
            collection.removeView((View) object);
        }

        @Override
        public int getCount() {
            return city.cities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged destroy and re-create every page, which is
         * how new city names reach the pager.
         */
        @Override
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

        /**
         * Called by HolderActivity. It rereads the shared manager, rebuilds the pages, jumps to
         * the active city, and redraws times, the date header and the dots.
         */
        @Override
        public void onComplete() {
            try {
                city = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).getPrayerTimes();
                cityPager.getAdapter().notifyDataSetChanged();
                cityPager.setCurrentItem(city.getActiveCityIndex());
                times = city.getTodayTimes();
                setDateHeader();
                setPageDots(city.getActiveCityIndex());
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Fades whichever strip is showing while the pager is swiped, and makes a city active when its
     * page is selected.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public int mLastPosition = 0;
        public boolean isSwiped = false;
        public View activive;

        public PageChangeListener() {
        }

        /**
         * The argument is the scroll state; 0 is ViewPager.SCROLL_STATE_IDLE, where the strip is
         * restored to full opacity and mLastPosition reset. The strip is the compact bar when the
         * app bar is scrolled or the sheet is expanded, otherwise the day row.
         */
        @Override
        public void onPageScrollStateChanged(int position) {

            if (scrollProgress > 0 || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED))
                activive = compactBar;
            else activive = dayInfoContainer;

            if (position == 0) {
                mLastPosition = 0;
                if (activive != null)
                    activive.setAlpha(1);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
            float opacity;
            if (positionOffset != 0.0) {
                isSwiped = true;
            }
            // The first call of a swipe records the pixel offset. Later calls hide the strip while
            // the offset grows past that value and otherwise fade it with the fraction: at 0.8 the
            // opacity is (1 - 0.8) * 2 = 0.4 and the alpha 0.6.
            if (mLastPosition == 0) {
                mLastPosition = positionOffsetPixels;
            } else if (positionOffsetPixels > mLastPosition) {
                activive.setAlpha(0);
            } else if (positionOffset > 0) {
                opacity = (1 - positionOffset) * 2;
                if (opacity < 0) opacity = 0;
                activive.setAlpha(1 - opacity);
            } else {
                activive.setAlpha(1);
            }
        }

        /**
         * Persists the new active city and zeroes kurulansonsaat when the city changed, before a
         * new PrayerTimesManager is built and published. It then refreshes the pager and starts a
         * network refresh when the data is expired or near expiry. It asks for location on page 0
         * and reloads weather at the top of the scroll. Only after a real swipe does it reattach
         * the host and ask for a notification update.
         */
        @Override
        public void onPageSelected(int position) {
            setPageDots(position);
            if (city.getActiveCityIndex() != position) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("aktifsehir", position);
                editor.putLong("kurulansonsaat", 0);
                editor.apply();
            }
            city = new PrayerTimesManager(getHostActivity());
            ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(city);
            times = city.getTodayTimes();
            currentTimes = city.getCurrentPrayer();

            inAlertWindow = false;
            cityPager.getAdapter().notifyDataSetChanged();

            if (city.getWarnExpiring() || city.getExpired()) {
                refreshPrayerTimes();
            }

            setDateHeader();
            if (city.getActiveCityIndex() == 0) {
                requestLocationPermission();
            }
            if (scrollProgress == 0) {
                reloadWeather();
            }

            if (isSwiped) {
                host.attachActivity(getHostActivity());
                try {
                    ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                } catch (Exception ignored) {
                }
            }
            isSwiped = false;


        }
    }

    /**
     * Starts a background download for the active city when online. Success posts message 4 and
     * failure message 3, each 50 ms later and only while active. Message 3 is also posted after 2
     * s regardless, so the screen rebuilds its data even if no callback arrives. Offline, only a
     * toast is shown.
     */
    private void refreshPrayerTimes() {
        if (paused)
            return;
        if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {

            sendPlusMessage(getString(R.string.updating));

            PrayerTimesLoader.fetchInBackground(
                    getHostActivity(),
                    city.activeCity,
                    city.activeCityIndex,
                    new Callback2() {
                        @Override
                        public void onSuccess() {

                            if (!paused && tickHandler != null)
                                tickHandler.sendEmptyMessageDelayed(4, 50);
                        }

                        @Override
                        public void onFailure() {
                            if (!paused && tickHandler != null)
                                tickHandler.sendEmptyMessageDelayed(3, 50);
                        }
                    }
            );

            tickHandler.sendEmptyMessageDelayed(3, 2000);


        } else {
            Toast.makeText(getHostActivity(), "\u0130nternet olmad\u0131\u011f\u0131 i\u00e7in vakitler g\u00fcncellenemedi. L\u00fctfen internetiniz oldu\u011funda tekrar deneyiniz.", Toast.LENGTH_LONG).show();
        }
    }
}
