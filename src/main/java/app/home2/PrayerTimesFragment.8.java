package app.home2;

import calendar.CalendarPageCallback;
import broadcast.LocalBroadcaster;
import app.city.CityEntry;
import app.city.RegionRules;
import app.prayer.CacheState;
import prayer.DateFormatter;
import app.prayer.DateHelper;
import app.prayer.PrayerTimes;
import app.prayer.SettingsFragment;
import prayer.WeatherForecast;

import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import adnansm.timelytextview.TimelyView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    public static final int[] pageIds = new int[]{0, 1, 2, 3};
    public ViewPager cityPager;
    public ViewPager pager;
    public ViewPager altPager;
    public SharedPreferences prefs9;
    public HijriCalculator hijriCalc;
    public Date currentDate;
    public DateFormatter dateFormatter;
    public int itemWidth;
    public int itemHeight;
    public PrayerTimes prayerTimes;
    public CacheState cacheState;
    public TextView headerText;
    public TimelyView digitView1;
    public TimelyView digitView2;
    public TimelyView digitView3;
    public TimelyView digitView4;
    public TimelyView digitView5;
    public WeatherForecast weatherForecast;
    public LinearLayout cardsLayout;
    public AdhanState adhanState;
    public boolean needsRefresh = true;
    public boolean destroyed = false;
    public int columnCount = 2;
    public int rowCount = 4;
    public boolean initialized = false;
    public boolean tabletMode = false;
    public int contentHeight = 0;
    public final boolean hasSavedState;
    public final DateHelper dataStore;
    public float startAngle;
    public boolean isPortrait;
    public int loadCount;
    public int alarmState;
    public int fakeCount;
    public boolean alarmActive;
    public boolean dimmed;
    public boolean introShown;
    public boolean hasAlarm;
    public TextView dateTextView;
    public TextView hijriView;
    public TextView countdownView;
    public int clockPendingValue;
    public boolean isPaused5;
    public Handler loadHandler;
    public Handler tickHandler;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener actionClickListener;
    public Handler tickHandler2;
    public final View.OnClickListener delayedClickListener;
    public Handler countdownTimerHandler;

    public class PermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                    // The default of -1 means an intent without a code triggers neither branch.
                    if (intent.getIntExtra("code", -1) == 2) {
                        getData(PrayerTimesFragment.this);
                    }
                    if (intent.getIntExtra("code", -1) == 1) {
                        actPermissionGranted(PrayerTimesFragment.this);
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted")
                        && intent.getIntExtra("code", -1) == 2
                        && getCityAdapter(PrayerTimesFragment.this).getCount() > 1) {
                    cityPager.setCurrentItem(1);
                }
            } catch (Exception e) { }
        }

        public PermissionReceiver() {}
    }

    public static class ItemTag {
        public String title;
        public int type;
        public int position;

        public ItemTag() {}
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // The chosen alt page is persisted and restored by the load handler, which defaults to
            // page 1.
            prefs9.edit().putInt("altpageindex", position).apply();
            if (position == 0) {
                if (!tabletMode) {
                    refreshCK(PrayerTimesFragment.this, (LinearLayout) altPager.findViewById(0));
                }
            }
            // This forces the next tick to refresh the countdown text without waiting for second
            // 0.
            needsRefresh = true;
            onAltPageChanged(PrayerTimesFragment.this);
            refreshViews(PrayerTimesFragment.this);
        }

        public PageChangeListener() {}
    }

    public PrayerTimesFragment(boolean pauseAtStart) {
        hasSavedState = false;
        dataStore = new DateHelper();
        startAngle = -90.0F;
        isPortrait = true;
        loadCount = 0;
        alarmState = 0;
        fakeCount = 0;
        alarmActive = false;
        dimmed = false;
        introShown = false;
        hasAlarm = true;
        dateTextView = null;
        hijriView = null;
        countdownView = null;
        clockPendingValue = -1;
        isPaused5 = false;
        // Handlers built with no Looper bind to the looper of the constructing thread, so the
        // fragment must be created on the main thread.
        loadHandler = new Handler() {
            public final void showVersion(View view) {
                String versionText;
                try {
                    versionText = " Version: " + getHostActivity().getPackageManager()
                            .getPackageInfo(getHostActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionText = "Bilgi Yok";
                }
                Toast.makeText(getHostActivity(), versionText, Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleMessage(Message msg) {
                PrayerTimesFragment fragment = PrayerTimesFragment.this;
                // Handlers can outlive the view, so queued messages are ignored once destroyed is
                // set.
                if (destroyed) return;
                int what = msg.what;
                if (what == 0) {
                    resumeTime(fragment);
                } else if (what == 1) {
                    try {
                        // The count goes up before the height check, so retries wait 150 ms and
                        // then 300 ms. From the third attempt on, the code carries on with the
                        // current column and row counts and without setting initialized.
                        setLoadCount(fragment, getLoadCount(fragment) + 1);
                        if (!initialized) {
                            altPager.requestLayout();
                            contentHeight = altPager.getHeight();
                            if (contentHeight > 0) {
                                if (tabletMode) {
                                    columnCount = 2;
                                    rowCount = 8;
                                    itemHeight = contentHeight / 2;
                                } else if (getScreenWidthDp(fragment) == 320) {
                                    // The target item height is 60 dp converted to pixels; at
                                    // density 3.0 that is 180 px.
                                    columnCount = getBestCount(fragment, contentHeight, (int) (getDensity(fragment) * 60.0F));
                                    itemHeight = contentHeight / columnCount;
                                } else if (getScreenWidthDp(fragment) == 360) {
                                    columnCount = getBestCount(fragment, contentHeight, (int) (getDensity(fragment) * 60.0F));
                                    itemHeight = contentHeight / columnCount;
                                } else if (getScreenWidthDp(fragment) > 360 && getScreenWidthDp(fragment) < 610) {
                                    columnCount = getBestCount(fragment, contentHeight, (int) (getDensity(fragment) * 80.0F));
                                    rowCount = 5;
                                    itemHeight = contentHeight / columnCount;
                                } else if (getScreenWidthDp(fragment) > 609) {
                                    columnCount = getBestCount(fragment, contentHeight, (int) (getDensity(fragment) * 80.0F));
                                    rowCount = getBestCount(fragment, getScreenWidth(fragment), (int) (getDensity(fragment) * 90.0F));
                                    itemHeight = contentHeight / columnCount;
                                }
                                // rowCount is the divisor here and columnCount is the divisor for
                                // itemHeight, so getBestCount must never return 0. For example, a
                                // 1080 px screen with rowCount 4 gives itemWidth 270.
                                itemWidth = getScreenWidth(fragment) / rowCount;
                                initialized = true;
                            } else if (getLoadCount(fragment) < 3) {
                                // the pager has no height yet, try again a little later
                                getLoadHandler(fragment).sendEmptyMessageDelayed(1, getLoadCount(fragment) * 150L);
                                return;
                            }
                        }
                        altPager.setOnPageChangeListener(new PageChangeListener());
                        altPager.setAdapter(new PagerItemsSource());
                        // Page 1 is the default when no alt page has been stored yet.
                        int savedPage = prefs9.getInt("altpageindex", 1);
                        altPager.setCurrentItem(savedPage);
                        setupScrollIndicator(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428704));
                        setupContentIndicator(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428705));
                        setupScrollIndicator2(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131427785));
                        setupContentIndicator2(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131427786));
                        setupScrollIndicator3(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428810));
                        setupContentIndicator3(fragment, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428811));
                        if (isDarkTheme(fragment)) {
                            getClockDigit1(fragment).setColor(Color.BLACK);
                            getClockDigit2(fragment).setColor(Color.BLACK);
                            getClockDigit3(fragment).setColor(Color.BLACK);
                            getClockDigit4(fragment).setColor(Color.BLACK);
                            getClockDigit5(fragment).setColor(Color.BLACK);
                            getClockDigit6(fragment).setColor(Color.BLACK);
                        }
                        TextView versionText = (TextView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428934);
                        if (isDarkTheme(fragment)) {
                            versionText.setTextColor(Color.BLACK);
                        }
                        if (!tabletMode) {
                            versionText.setOnClickListener(v -> showVersion(v));
                        }
                        if (isDarkTheme(fragment)) {
                            ((TextView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428965))
                                    .setTextColor(Color.BLACK);
                            ((TextView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428985))
                                    .setTextColor(Color.BLACK);
                            ((TextView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428995))
                                    .setTextColor(Color.BLACK);
                        }
                    } catch (Exception e) {
                        Log.v("loadhandler", "hatada");
                        // A failure anywhere in the setup is retried every 150 ms while loadCount
                        // is below 3. After that, the code falls through and still updates the
                        // views and starts the tick.
                        if (getLoadCount(fragment) < 3) {
                            getLoadHandler(fragment).sendEmptyMessageDelayed(1, 150L);
                            return;
                        }
                    }
                    update2(fragment, getPrayerTimes(fragment));
                    refreshViews(fragment);
                    getLoadHandler(fragment).sendEmptyMessage(3);
                    // Removing the pending tick first keeps a single one-second tick chain
                    // running. Otherwise each load would add another chain.
                    getTickHandler(fragment).removeMessages(0);
                    getTickHandler(fragment).sendEmptyMessageDelayed(0, 100L);
                } else if (what == 3) {
                    try {
                        getTickHandler(fragment).removeMessages(0);
                        getTickHandler(fragment).sendEmptyMessageDelayed(0, 100L);
                        PagerAdapter adapter = altPager.getAdapter();
                        Objects.requireNonNull(adapter);
                        if (adapter.getCount() == 1) {
                            if (!tabletMode) {
                                refreshCK(fragment, (LinearLayout) altPager.findViewById(0));
                            }
                        }
                        if (altPager.getCurrentItem() == 0) {
                            if (!tabletMode) {
                                refreshCK(fragment, (LinearLayout) altPager.findViewById(0));
                            }
                        }
                        // The swipe hint runs on the first three loads only; the count is stored
                        // before the animation plays. The return means the Ramadan hint cannot run
                        // on those same loads.
                        if (prefs9.getInt("v2wizcount", 0) < 3) {
                            if (!isPaused5) {
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 1600L);
                                prefs9.edit().putInt("v2wizcount", prefs9.getInt("v2wizcount", 0) + 1).apply();
                                return;
                            }
                        }
                        // In Hijri month 9 (Ramadan), alt page 0 is shown once for 2 s. The flag
                        // is stored at once, so it never repeats, even if the jump does not
                        // happen.
                        if (!prefs9.getBoolean("ramazanw", false) && hijriCalc.getMonth() == 9) {
                            if (!isPaused5) {
                                getTickHandler2(fragment).sendEmptyMessageDelayed(55, 1600L);
                                prefs9.edit().putBoolean("ramazanw", true).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (what == 13) {
                    // The widget is told through a local broadcast, so only receivers inside this
                    // process get it.
                    LocalBroadcaster.getInstance(getHostActivity())
                            .sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE"));
                }
            }
        };
        tickHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PrayerTimesFragment fragment = PrayerTimesFragment.this;
                if (destroyed) return;
                int what = msg.what;
                if (what == 0) {
                    // Every message is dropped before the tick reschedules itself, so duplicate
                    // chains started elsewhere collapse into one.
                    getTickHandler(fragment).removeMessages(0);
                    try {
                        if ((hasCountdownWidget(fragment) || getCountdownText(fragment) != null)
                                && (new Date().getSeconds() == 0 || needsRefresh)) {
                            getCountdownTimerHandler(fragment).sendEmptyMessageDelayed(0, 10L);
                            needsRefresh = false;
                        }
                        Date date = new Date();
                        long time = getNextEvent(fragment).time.getTime() - date.getTime();
                        // The next event has passed. Prayer times are reloaded from the city, and
                        // the method returns early with its own one-second reschedule, so the
                        // display code below does not run for this tick.
                        if (time < 0) {
                            setAlarmState(fragment, false);
                            cancelAlarm(fragment);
                            // Next-page index 2 has no alt page of its own and maps to alt page 1.
                            if (getNextPageIndex(fragment) == 2) {
                                selectAltPage(fragment, 1);
                            } else {
                                selectAltPage(fragment, getNextPageIndex(fragment));
                            }
                            setPrayerTimes(fragment, getCity(fragment).getPrayerTimes());
                            onPrayerTimesChanged(fragment);
                            getTickHandler(fragment).sendEmptyMessageDelayed(0, 1000L);
                            return;
                        }
                        // For example, 3,725,000 ms left gives 3725 s, which is 1 hour, 2 minutes
                        // and 5 seconds. Hours are not wrapped at 24.
                        int totalSeconds = (int) (time / 1000L);
                        int minutes = totalSeconds / 60 % 60;
                        int hours = totalSeconds / 3600;
                        int seconds = totalSeconds % 60;
                        if (time < -5000L) {
                            return;
                        }
                        if (pager.getCurrentItem() == 2) {
                            setupClockView(fragment, seconds);
                        }
                        if (pager.getCurrentItem() == 1) {
                            setupPrayerCountdown(fragment, hours, minutes, seconds);
                            if (getCountdownView(fragment) != null) {
                                // Each branch counts to a time shifted by the city's margin. For
                                // example, a margin of 45 minutes adds or subtracts 2,700,000 ms.
                                // When no branch applies, the counter is hidden.
                                if (getNextEvent(fragment).getType() == 2) {
                                    long milisDiff = getPrayerTimes(fragment).getSunrise().getTime() - date.getTime();
                                    setupUpcomingCounter(fragment, getString(2132018226), milisDiff);
                                } else if (getNextEvent(fragment).getType() == 3 && date.getTime()
                                        < getPrayerTimes(fragment).getSunrise().getTime() + getCity(fragment).getMarginMinutes() * 60000L) {
                                    long milisDiff = getPrayerTimes(fragment).getSunrise().getTime()
                                            + getCity(fragment).getMarginMinutes() * 60000L - date.getTime();
                                    setupUpcomingCounter(fragment, getString(2132018225), milisDiff);
                                } else if (getNextEvent(fragment).getType() == 3 && date.getTime()
                                        < getPrayerTimes(fragment).getNoon().getTime() - getCity(fragment).getMarginMinutes() * 60000L) {
                                    long milisDiff = getPrayerTimes(fragment).getNoon().getTime()
                                            - getCity(fragment).getMarginMinutes() * 60000L - date.getTime();
                                    setupUpcomingCounter(fragment, getString(2132018226), milisDiff);
                                } else if (getNextEvent(fragment).getType() == 5 && date.getTime()
                                        < getPrayerTimes(fragment).getSunset().getTime() - getCity(fragment).getMarginMinutes() * 60000L) {
                                    long milisDiff = getPrayerTimes(fragment).getSunset().getTime()
                                            - getCity(fragment).getMarginMinutes() * 60000L - date.getTime();
                                    setupUpcomingCounter(fragment, getString(2132018226), milisDiff);
                                } else {
                                    getCountdownView(fragment).setVisibility(View.GONE);
                                }
                            }
                        }
                        if (pager.getCurrentItem() == 0) {
                            setupAlarmView(fragment, hours, minutes, seconds);
                        }
                        int nextType = getNextEvent(fragment).getType();
                        if (nextType == 3 || nextType == 5) {
                            // inside the margin around sunrise or before sunset the alarm is kept on
                            long margin = getCity(fragment).getMarginMinutes() * 60 * 1000L;
                            // The alarm is wanted before sunrise plus the margin when the next
                            // type is 3, or when sunset is less than a margin away. State changes
                            // only on transitions, so the notification is shown once and cancelled
                            // once.
                            boolean needsAlarm = nextType == 3
                                    && getPrayerTimes(fragment).getSunrise().getTime() + margin - date.getTime() > 0L;
                            // This reads sunset from the city's prayer times and not from the
                            // cached getPrayerTimes value.
                            if (getCity(fragment).getPrayerTimes().getSunset().getTime() - date.getTime() < margin) {
                                needsAlarm = true;
                            }
                            if (needsAlarm && !getAlarmState(fragment)) {
                                setAlarmState(fragment, true);
                                showAlarmNotification(fragment);
                            } else if (!needsAlarm && getAlarmState(fragment)) {
                                setAlarmState(fragment, false);
                                cancelAlarm(fragment);
                            }
                        }
                        // Type 2 is treated like type 3 and every other type k becomes index k-1.
                        // For example, type 5 gives 4, and type 1 gives 0, which wraps to 6.
                        int pageIndex = nextType == 2 ? 3 : nextType;
                        setNextPageIndex(fragment, pageIndex - 1);
                        if (getNextPageIndex(fragment) < 1) {
                            setNextPageIndex(fragment, 6);
                        }
                        // Both this path and the catch reschedule, so the one-second tick only
                        // stops through the destroyed check.
                        getTickHandler(fragment).sendEmptyMessageDelayed(0, 1000L);
                    } catch (Exception e) {
                        getTickHandler(fragment).sendEmptyMessageDelayed(0, 1000L);
                    }
                } else if (what == 1) {
                    try {
                        getWeatherLayout(fragment).removeAllViews();
                        if (getWeather(fragment) == null) {
                            return;
                        }
                        // With multiply 0 and add black, every RGB channel becomes black while
                        // alpha is kept, so the icon turns into a solid black silhouette.
                        LightingColorFilter filter = new LightingColorFilter(0, Color.BLACK);
                        View view = ((LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(2131624088, null);
                        Calendar day = Calendar.getInstance();
                        ImageView icon = (ImageView) ((LinearLayout) view.findViewById(2131427584)).getChildAt(0);
                        TextView label = (TextView) ((LinearLayout) view.findViewById(2131427584)).getChildAt(1);
                        if (isDarkTheme(fragment)) {
                            label.setTextColor(Color.BLACK);
                        }
                        // Each day has its own try block, so a bad value or icon index for one day
                        // leaves the other days shown.
                        try {
                            // Values are floored before printing, so 21.7 shows as 21 and -2.5
                            // shows as -3.
                            label.setText(new SimpleDateFormat("EEE").format(day.getTime()) + " "
                                    + String.format("%.0f", Math.floor(getWeather(fragment).getDay1Max())) + "/"
                                    + String.format("%.0f", Math.floor(getWeather(fragment).getDay1Min())));
                            int iconId = WeatherForecast.icons[getWeather(fragment).getIconIndex(getWeather(fragment).getDay1Condition())];
                            // An icon id of 0 leaves the layout's default image in place.
                            if (iconId != 0) {
                                icon.setImageResource(iconId);
                            }
                            if (isDarkTheme(fragment)) {
                                icon.setColorFilter(filter);
                            }
                        } catch (Exception e) { }
                        // A day whose max and min are both 0.0 counts as missing and is hidden.
                        if (getWeather(fragment).getDay2Max() == 0.0 && getWeather(fragment).getDay2Min() == 0.0) {
                            view.findViewById(2131428189).setVisibility(View.GONE);
                        } else {
                            day.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView dayIcon = (ImageView) ((LinearLayout) view.findViewById(2131428189)).getChildAt(0);
                            TextView dayLabel = (TextView) ((LinearLayout) view.findViewById(2131428189)).getChildAt(1);
                            if (isDarkTheme(fragment)) {
                                dayLabel.setTextColor(Color.BLACK);
                            }
                            try {
                                dayLabel.setText(new SimpleDateFormat("EEE").format(day.getTime()) + " "
                                        + String.format("%.0f", Math.floor(getWeather(fragment).getDay2Max())) + "/"
                                        + String.format("%.0f", Math.floor(getWeather(fragment).getDay2Min())));
                                int iconId = WeatherForecast.icons[getWeather(fragment).getIconIndex(getWeather(fragment).getDay2Condition())];
                                if (iconId != 0) {
                                    dayIcon.setImageResource(iconId);
                                }
                                if (isDarkTheme(fragment)) {
                                    dayIcon.setColorFilter(filter);
                                }
                            } catch (Exception e) { }
                        }
                        if (getWeather(fragment).getDay3Max() == 0.0 && getWeather(fragment).getDay3Min() == 0.0) {
                            view.findViewById(2131429101).setVisibility(View.GONE);
                        } else {
                            day.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView dayIcon = (ImageView) ((LinearLayout) view.findViewById(2131429101)).getChildAt(0);
                            TextView dayLabel = (TextView) ((LinearLayout) view.findViewById(2131429101)).getChildAt(1);
                            if (isDarkTheme(fragment)) {
                                dayLabel.setTextColor(Color.BLACK);
                            }
                            try {
                                dayLabel.setText(new SimpleDateFormat("EEE").format(day.getTime()) + " "
                                        + String.format("%.0f", Math.floor(getWeather(fragment).getDay3Max())) + "/"
                                        + String.format("%.0f", Math.floor(getWeather(fragment).getDay3Min())));
                                int iconId = WeatherForecast.icons[getWeather(fragment).getIconIndex(getWeather(fragment).getDay3Condition())];
                                if (iconId != 0) {
                                    dayIcon.setImageResource(iconId);
                                }
                                if (isDarkTheme(fragment)) {
                                    dayIcon.setColorFilter(filter);
                                }
                            } catch (Exception e) { }
                        }
                        // wide screens show two more days
                        if (getScreenWidthDp(fragment) > 599) {
                            if (getWeather(fragment).getDay4Min() == 0.0 && getWeather(fragment).getDay4Max() == 0.0) {
                                view.findViewById(2131427789).setVisibility(View.GONE);
                            } else {
                                day.add(Calendar.DAY_OF_YEAR, 1);
                                ImageView dayIcon = (ImageView) ((LinearLayout) view.findViewById(2131427789)).getChildAt(0);
                                TextView dayLabel = (TextView) ((LinearLayout) view.findViewById(2131427789)).getChildAt(1);
                                if (isDarkTheme(fragment)) {
                                    dayLabel.setTextColor(Color.BLACK);
                                }
                                try {
                                    dayLabel.setText(new SimpleDateFormat("EEE").format(day.getTime()) + " "
                                            + String.format("%.0f", Math.floor(getWeather(fragment).getDay4Max())) + "/"
                                            + String.format("%.0f", Math.floor(getWeather(fragment).getDay4Min())));
                                    int iconId = WeatherForecast.icons[getWeather(fragment).getIconIndex(getWeather(fragment).getDay4Condition())];
                                    if (iconId != 0) {
                                        dayIcon.setImageResource(iconId);
                                    }
                                    if (isDarkTheme(fragment)) {
                                        dayIcon.setColorFilter(filter);
                                    }
                                } catch (Exception e) { }
                            }
                            if (getWeather(fragment).getDay5Min() == 0.0 && getWeather(fragment).getDay5Max() == 0.0) {
                                view.findViewById(2131427577).setVisibility(View.GONE);
                            } else {
                                day.add(Calendar.DAY_OF_YEAR, 1);
                                ImageView dayIcon = (ImageView) ((LinearLayout) view.findViewById(2131427577)).getChildAt(0);
                                TextView dayLabel = (TextView) ((LinearLayout) view.findViewById(2131427577)).getChildAt(1);
                                if (isDarkTheme(fragment)) {
                                    dayLabel.setTextColor(Color.BLACK);
                                }
                                try {
                                    dayLabel.setText(new SimpleDateFormat("EEE").format(day.getTime()) + " "
                                            + String.format("%.0f", Math.floor(getWeather(fragment).getDay5Max())) + "/"
                                            + String.format("%.0f", Math.floor(getWeather(fragment).getDay5Min())));
                                    int iconId = WeatherForecast.icons[getWeather(fragment).getIconIndex(getWeather(fragment).getDay5Condition())];
                                    if (iconId != 0) {
                                        dayIcon.setImageResource(iconId);
                                    }
                                    if (isDarkTheme(fragment)) {
                                        dayIcon.setColorFilter(filter);
                                    }
                                } catch (Exception e) { }
                            }
                        }
                        // The inflated view is added only after all days are filled. An exception
                        // before this point leaves the weather area empty, because it was cleared
                        // first.
                        getWeatherLayout(fragment).addView(view);
                    } catch (Exception e) { }
                } else if (what == 3) {
                    try {
                        hideProgress();
                    } catch (Exception e) { }
                    resumeTime(fragment);
                } else if (what == 4) {
                    try {
                        hideProgress();
                    } catch (Exception e) { }
                    // The progress UI is hidden first, so the message appears even if hiding
                    // fails.
                    Toast.makeText(getHostActivity(), 2132019219, Toast.LENGTH_LONG).show();
                } else if (what == 5) {
                    // Only the city on page 0 is labelled, so the lookup below always uses
                    // getPageIndexes()[0].
                    if (getCity(fragment).pageIndex > 0) {
                        return;
                    }
                    TextView nameView = (TextView) cityPager.findViewById(getPageIndexes()[getCity(fragment).pageIndex])
                            .findViewById(2131428934);
                    if (nameView == null) {
                        return;
                    }
                    if (getCity(fragment).isManualCity()) {
                        nameView.setText(getCity(fragment).getName());
                    } else if (getCity(fragment).getName().equals("")) {
                        nameView.setText("Lat:"
                                + String.format("%.2f", getCity(fragment).getLatitude()) + " Lon:"
                                + String.format("%.2f", getCity(fragment).getLongitude()) + "(GPS)");
                    } else {
                        nameView.setText(getCity(fragment).getName());
                    }
                    ArrayList<CityEntry> entries = RegionRules.getEntries(getHostActivity(), getCity(fragment).location);
                    ((TextView) cityPager.findViewById(getPageIndexes()[getCity(fragment).pageIndex])
                            .findViewById(2131428985))
                            .setText(entries.get(RegionRules.indexOf(entries, getCity(fragment).location.district.getId())).name);
                    TextView updateView = (TextView) cityPager.findViewById(getPageIndexes()[getCity(fragment).pageIndex])
                            .findViewById(2131427453);
                    String prefix = getString(2132017795);
                    updateView.setText(prefix + dateFormatter.format(getCity(fragment).getLastUpdate()));
                    // A failing updater is ignored so that the city info and times are still
                    // refreshed.
                    try {
                        ((EzanVaktiApplication) getHostActivity().getApplication()).updater.update();
                    } catch (Exception e) { }
                    setCityInfo(fragment, getCity(fragment).getInfo());
                    update2(fragment, getPrayerTimes(fragment));
                } else if (what == 77) {
                    try {
                        TextView marqueeView = (TextView) pager.findViewById(getPageIndexes()[2])
                                .findViewById(2131428976);
                        if (tabletMode) {
                            cityPager.requestFocus();
                            marqueeView.setFocusable(false);
                        } else {
                            marqueeView.setFocusable(true);
                            // A marquee TextView scrolls only while selected or focused. On
                            // tablets, focus goes to cityPager instead.
                            marqueeView.setSelected(true);
                            marqueeView.requestFocus();
                        }
                    } catch (Exception e) { }
                } else if (what == 100) {
                    update2(fragment, getPrayerTimes(fragment));
                    // The old forecast is cleared before loadWeather, so nothing stale is shown
                    // while it loads.
                    getWeatherLayout(fragment).removeAllViews();
                    loadWeather(fragment);
                }
            }
        };
        clickListener = new View.OnClickListener() {
            public final Handler resetHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((View) msg.obj).setBackgroundResource(0);
                }
            };

            @Override
            public void onClick(View v) {
                v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
                // The message is only built by the tick handler; sending it through resetHandler
                // makes resetHandler its target, so this what 1 never reaches the tick handler's
                // weather branch and only clears the highlight after 200 ms.
                Message message = getTickHandler(PrayerTimesFragment.this).obtainMessage(1, v);
                resetHandler.sendMessageDelayed(message, 200L);
                int p = ((ItemTag) v.getTag()).type;
                // Types without a branch here, such as 2, only flash the highlight.
                if (p == 0) {
                    Intent i = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    i.putExtra("path", "http://articles.example/kurbanin-anlami/");
                    i.putExtra("external", true);
                    startActivity(i);
                } else if (p == 1) {
                    Intent i = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    i.putExtra("path", "http://articles.example/kurban-ibadeti/");
                    i.putExtra("external", true);
                    startActivity(i);
                } else if (p == 3) {
                    Intent i = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    i.putExtra("path", "http://articles.example/tesrik-tekbirleri/");
                    i.putExtra("external", true);
                    startActivity(i);
                } else if (p == 4) {
                    goToExternal(PrayerTimesFragment.this, true);
                } else if (p == 5) {
                    Intent i = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    i.putExtra("path", "http://articles.example/ayetler/");
                    i.putExtra("external", true);
                    startActivity(i);
                } else if (p == 6) {
                    Intent i = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                    i.putExtra("path", "http://articles.example/hadisler/");
                    i.putExtra("external", true);
                    startActivity(i);
                }
            }
        };
        actionClickListener = new View.OnClickListener() {
            public final Handler resetHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((View) msg.obj).setBackgroundResource(0);
                }
            };

            @Override
            public void onClick(View v) {
                v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
                Message message = getTickHandler(PrayerTimesFragment.this).obtainMessage(1, v);
                resetHandler.sendMessageDelayed(message, 200L);
                int p = ((ItemTag) v.getTag()).type;
                if (p == 0) {
                    shareKurban(PrayerTimesFragment.this);
                } else if (p == 1) {
                    share();
                } else if (p == 2) {
                    para(PrayerTimesFragment.this);
                } else if (p == 4) {
                    goToExternal(PrayerTimesFragment.this, false);
                } else if (p == 5) {
                    MainNavigator navigator = (MainNavigator) getHostActivity();
                    navigator.openFragment(navigator.getFragment(22), 44, Color.parseColor("#13D87D"));
                } else if (p == 3) {
                    MainNavigator navigator = (MainNavigator) getHostActivity();
                    navigator.openFragment(navigator.getFragment(10), 46, Color.parseColor("#13D87D"));
                } else if (p == 6) {
                    Intent i = new Intent(getHostActivity(), GreetingsActivity.class);
                    startActivity(i);
                } else if (p == 7) {
                    showMore(PrayerTimesFragment.this);
                }
            }
        };
        tickHandler2 = new Handler() {
            // animationState is never reset, so the drag sequence plays at most once per fragment
            // instance. It stops after state 6.
            public int animationState = 0;
            public int savedPage = 0;

            // Onboarding: fake drags show the user that both pagers can be swiped
            @Override
            public void handleMessage(Message msg) {
                PrayerTimesFragment fragment = PrayerTimesFragment.this;
                if (!destroyed && !isPaused5) {
                    int what = msg.what;
                    if (what == 0) {
                        try {
                            int state = animationState;
                            if (state == 0) {
                                // States 0 to 3 drag the main pager a third of a screen each way
                                // and release it. States 4 and 5 drag altPager three quarters of a
                                // screen and pull back a quarter.
                                pager.beginFakeDrag();
                                pager.fakeDragBy(getScreenWidth(fragment) / 3.0F);
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 1000L);
                            } else if (state == 1) {
                                pager.fakeDragBy(0.0F);
                                pager.endFakeDrag();
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 750L);
                            } else if (state == 2) {
                                pager.beginFakeDrag();
                                pager.fakeDragBy(-(float) getScreenWidth(fragment) / 3.0F);
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 1000L);
                            } else if (state == 3) {
                                pager.fakeDragBy(0.0F);
                                pager.endFakeDrag();
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 750L);
                            } else if (state == 4) {
                                altPager.beginFakeDrag();
                                altPager.fakeDragBy(getScreenWidth(fragment) * 3.0F / 4.0F);
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 1000L);
                            } else if (state == 5) {
                                altPager.fakeDragBy(-getScreenWidth(fragment) / 4.0F);
                                altPager.endFakeDrag();
                                animationState++;
                                getTickHandler2(fragment).sendEmptyMessageDelayed(0, 2000L);
                            } else if (state == 6 && !prefs9.getBoolean("v2learned", false)) {
                                prefs9.edit().putBoolean("v2learned", true).apply();
                            }
                        } catch (Exception e) { }
                    } else if (what == 55) {
                        // The page is only switched when altPager is not already on page 0, so
                        // message 56 is sent only after a real jump.
                        if (altPager.getCurrentItem() > 0) {
                            savedPage = altPager.getCurrentItem();
                            altPager.setCurrentItem(0);
                            getTickHandler2(fragment).sendEmptyMessageDelayed(56, 2000L);
                        }
                    } else if (what == 56) {
                        // A saved page beyond the adapter count, which can happen if the adapter
                        // changed during the 2 s, falls back to page 1.
                        if (savedPage > altPager.getAdapter().getCount()) {
                            savedPage = 1;
                        }
                        altPager.setCurrentItem(savedPage);
                    }
                }
            }
        };
        delayedClickListener = new View.OnClickListener() {
            public final Handler touchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isPaused5) return;
                    View view = (View) msg.obj;
                    if (destroyed) return;
                    if (msg.what == 0) {
                        handleItemClick(view);
                    }
                }
            };

            @Override
            public void onClick(View v) {
                if (isPaused5) return;
                // As with the highlight reset, sending through touchHandler retargets the message,
                // so this what 0 runs handleItemClick after 50 ms and never starts a tick;
                // isPaused5 is checked again on delivery because it may change in between.
                Message message = getTickHandler(PrayerTimesFragment.this).obtainMessage(0, v);
                touchHandler.sendMessageDelayed(message, 50L);
            }
        };
        countdownTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (destroyed) return;
                if (msg.what == 0) {
                    try {
                        PrayerTimesFragment fragment = PrayerTimesFragment.this;
                        Date date = new Date();
                        String label;
                        long target;
                        long now;
                        // Before imsak it counts to imsak, after sunset to the next day's imsak,
                        // and otherwise to sunset.
                        if (getPrayerTimes(fragment).getImsak().getTime() > date.getTime()) {
                            label = getString(2132018150) + ": ";
                            target = getPrayerTimes(fragment).getImsak().getTime();
                            now = date.getTime();
                        } else if (date.getTime() > getPrayerTimes(fragment).getSunset().getTime()) {
                            label = getString(2132018150) + ": ";
                            target = getCity(fragment).getNextImsak().getTime();
                            now = date.getTime();
                        } else {
                            label = getString(2132018131) + ": ";
                            target = getPrayerTimes(fragment).getSunset().getTime();
                            now = date.getTime();
                        }
                        // Minutes wrap at 60 but hours do not. For example, 18,420 s prints as
                        // "05:07".
                        int totalSeconds = (int) ((target - now) / 1000L);
                        int minutes = totalSeconds / 60 % 60;
                        String hour = String.format("%02d", totalSeconds / 3600);
                        String mins = String.format("%02d", minutes);
                        try {
                            if (getCountdownText(fragment) != null) {
                                setupContentIndicator5(fragment, (TextView) altPager.findViewById(2131428929));
                                getCountdownText(fragment).setText(label + " " + hour + ":" + mins);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (getCountdownText2(fragment) != null) {
                                getCountdownText2(fragment).setText(label + " " + hour + ":" + mins);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This loop has no removeMessages of its own, and each trigger from the
                        // tick handler feeds into it.
                        getCountdownTimerHandler(fragment).sendEmptyMessageDelayed(0, 1000L);
                    } catch (Exception e) { }
                }
            }
        };
        // This is set last, but the handlers read it on every message, so its value at delivery
        // time is what counts.
        isPaused5 = pauseAtStart;
    }
}
