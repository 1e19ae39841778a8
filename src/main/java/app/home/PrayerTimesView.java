/*
 * Shows a toolbar header for the saved cities and keeps it current. It has a ViewPager with one
 * page per city, a row of page dots, a compact summary bar and an expanded countdown bar. The view
 * is built once in buildLayout. setupPager then reads the shared PrayerTimesManager from the
 * application and attaches a fresh CityPagerAdapter. The main-thread tickHandler does all UI
 * updates: a self-rescheduling countdown, the summary row, refreshing the current-location page, a
 * toast and full reloads. Background work and local broadcasts feed messages into that handler,
 * and the paused flag stops most of them.
 */
package app.home;

import app.city.CityEntry;
import app.city.RegionRules;
import app.location.LocationProvider;
import app.prayer.AlarmScheduler;
import app.prayer.BroadcastActions;
import app.prayer.CacheState;
import app.prayer.Callback2;
import app.prayer.CompletionListener;
import app.prayer.DateHelper;
import prayer.MessageCodes;
import app.prayer.NetworkUtil;
import app.prayer.PrayerSettings;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;
import app.prayer.LocationUpdater;
import app.prayer.WeatherCache;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.SanFransiscoReqularTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Toolbar header with a pager of the saved cities, a compact summary bar
 * and an expanded countdown to the next prayer time.
 */
public class PrayerTimesView {

    /**
     * Used for resources, system services and preferences, and cast to HolderActivity for
     * permission, fragment and completion-listener calls.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Right-aligned summary row. It is refilled by SUMMARY_LOADED and is shown only while
     * expandedBar is GONE.
     */
    public LinearLayout summaryBar;
    /**
     * Countdown panel. It starts GONE and swaps visibility with summaryBar through onSlide and
     * onPageStateChanged.
     */
    public LinearLayout expandedBar;
    public TextClock clock;
    public LinearLayout pageDots;
    /**
     * Holds "HH:MM:" of the countdown; minuteText holds the seconds in a smaller size beside it.
     */
    public TextView hourText;
    public TextView minuteText;
    /**
     * In compact mode buildLayout adds a TextClock and sizes the header to it, and updateDots
     * draws no dots.
     */
    public boolean compact;
    /**
     * Applied to the page texts, the countdown texts and every TextView under summaryBar.
     */
    public int textColor = Color.WHITE;
    public ViewPager pager;
    public PrayerTimes dayTimes;
    /**
     * Its expiry time is the target of the countdown; it is replaced whenever that time has
     * passed.
     */
    public CacheState nextPrayer;
    /**
     * Result of the background load in loadPrayerTimes; it stays null until a non-null result
     * arrives for the latest request.
     */
    public PrayerSettings prayerTimes;
    public boolean celsius;
    public SharedPreferences prefs;
    /**
     * While true, the countdown and all other handler messages are ignored, and the fetch
     * callbacks post nothing.
     */
    public boolean paused = false;
    /**
     * Shared with the application: each time it is rebuilt it is also stored back with
     * setPrayerTimes, so other screens see the same instance.
     */
    public PrayerTimesManager state;

    /**
     * The calls run in a fixed order. formatter must exist before setupPager, because page 0
     * formats the last update time with it. buildLayout must run before refreshColors and
     * setupPager, because they use the bars, texts and pager it creates. loadPrayerTimes comes
     * last because it reads state, which setupPager sets.
     */
    public PrayerTimesView(Context context, Toolbar actionBar, boolean compactMode) {
        this.compact = compactMode;
        this.context = context;
        this.toolbar = actionBar;
        // getColor returns a resolved color int, not a resource id, despite the variable name.
        int resId = context.getResources().getColor(R.color.textcolor_default);
        textColor = resId;
        prefs = ((EzanVaktiApplication)this.context.getApplicationContext()).preferences;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.cityChangedAction);
        filter.addAction(BroadcastActions.vhUpdateAction);
        filter.addAction(BroadcastActions.themeChangedAction);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(timeReceiver, filter);
        celsius = prefs.getBoolean("iscelcius", true);
        // LocationUpdater calls onTimeChanged back, which refreshes alarms and then page 0.
        formatter = new LocationUpdater(this.context, ((EzanVaktiApplication)this.context.getApplicationContext()).getPrayerTimes(), () -> PrayerTimesView.this.onTimeChanged());
        apiClient = new DateHelper();
        buildLayout();
        refreshColors();
        setupPager();
        loadPrayerTimes();
    }

    /**
     * Last offset passed to onSlide. A value of 0 means the sheet is at rest, which
     * onPageStateChanged and onPageSelected check before acting.
     */
    public float slideOffset = 0;
    /**
     * Stores the last value passed to onPageStateChanged, not a pager page index.
     */
    public int pagePosition;

    /**
     * Created at most once, by requestLocationUpdates, after the location permission is granted.
     */
    public LocationProvider locationProvider;

    public LocationUpdater formatter;
    public DateHelper apiClient;

    /**
     * Request counter for loadPrayerTimes. A finished load whose number no longer matches is
     * discarded, so only the newest request can set prayerTimes.
     */
    private int fetchGeneration = 0;

    /**
     * Registered in the constructor for the city, vh-update and theme actions. It stays registered
     * until unregisterReceiver is called.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing action and the city-changed action both return without doing anything.
                if (intent.getAction() == null || intent.getAction().equals(BroadcastActions.cityChangedAction)) {
                    return;
                }
                // A vh-update rebuilds the adapter and restarts the countdown. The theme action
                // only reapplies textColor.
                if (intent.getAction().equals(BroadcastActions.vhUpdateAction)) {
                    setupPager();
                } else if (intent.getAction().equals(BroadcastActions.themeChangedAction)) {
                    refreshColors();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this view. Posted results from loadPrayerTimes therefore run there too. Message
     * codes come from MessageCodes.
     */
    public final Handler tickHandler = new Handler() {
        // Display metrics, filled on the first message. The summary branch needs densityDpi to
        // decide whether to show the last two slots.
        public android.util.DisplayMetrics dm;

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            if (paused)
                return;

            if (dm == null)
            {
                dm = context.getResources().getDisplayMetrics();
            }
            // Countdown tick: one message per second reschedules itself until paused is set.
            if (msg.what == MessageCodes.COUNTDOWN_TICK) {
                // Removing any queued ticks first keeps only one chain alive, even when setupPager
                // sends an extra tick on every rebuild.
                tickHandler.removeMessages(MessageCodes.COUNTDOWN_TICK);
                long millis = 0;
                try {
                    Date now = new Date();
                    // Milliseconds left until the expiry of nextPrayer. A null nextPrayer throws
                    // inside the try, the exception is swallowed, and the chain stops until the
                    // next tick is sent.
                    millis = nextPrayer.expiry.getTime() - now.getTime();
                    // Once the target has passed, a new manager is built to pick the next prayer.
                    // The tick retries in one second instead of showing a negative time.
                    if (millis < 0.0f) {
                        state = new PrayerTimesManager(context);
                        ((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(state);
                        nextPrayer = state.getCurrentPrayer();
                        tickHandler.sendEmptyMessageDelayed(MessageCodes.COUNTDOWN_TICK, 1000L);
                        return;
                    }
                    // Whole seconds left are split into hours, minutes and seconds. For example,
                    // 3,725,400 ms gives 3725 s, so hours = 1, minutes = 2 and seconds = 5. hourText then
                    // shows "01:02:" and minuteText shows "05". Hours are not capped at 24.
                    int time = (int) (millis / 1000);
                    int minutes = (time / 60) % 60;
                    int hours = time / 3600;
                    int seconds = time % 60;
                    if (millis >= -5000) {
                        final String hourPrefix = String.format("%02d", Integer.valueOf(hours)) + ":";
                        hourText.setText(hourPrefix + String.format("%02d", Integer.valueOf(minutes)) + ":");
                        minuteText.setText(String.format("%02d", Integer.valueOf(seconds)));
                        // Aligns the next tick to the next whole second of uptime. For example, at
                        // uptime 12,345 ms the delay is 1000 − 345 = 655, so the tick fires at
                        // 13,000 ms.
                        long uptime = 1000 - (SystemClock.uptimeMillis() % 1000);
                        tickHandler.sendEmptyMessageAtTime(MessageCodes.COUNTDOWN_TICK, SystemClock.uptimeMillis() + uptime);
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == MessageCodes.SUMMARY_LOADED) {
                // Rebuilds the summary row from prayerTimes. Slot secim0 is always filled. Slots
                // secim1 to secim4 are hidden when both of their values are zero, and slots 3 and
                // 4 are also hidden below DENSITY_600.
                try {

                    // The row is cleared and hidden first, so a null result or any failure leaves
                    // it empty rather than stale.
                    summaryBar.removeAllViews();
                    summaryBar.setVisibility(View.GONE);

                    if (prayerTimes == null)
                        return;

                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View menuMonthValue = layoutInflater.inflate(R.layout.menumonthvalue, (ViewGroup) null);
                    Calendar temp = Calendar.getInstance();
                    // Each slot in the menumonthvalue layout is a LinearLayout with an ImageView
                    // at child 0 and a TextView at child 1.
                    ImageView imageView = (ImageView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim0)).getChildAt(0);
                    TextView textView = (TextView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim0)).getChildAt(1);
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("EEE");
                        String date = format.format(temp.getTime());

                        // The text is the abbreviated weekday, a newline, and two values floored
                        // and printed with no decimals. For example, 23.7 and 18.2 give
                        // "Mon\n23/18".
                        String buffer = date + "\n" +
                                String.format("%.0f", Math.floor(prayerTimes.getDhuhrOffset())) +
                                "/" +
                                String.format("%.0f", Math.floor(prayerTimes.getAsrOffset()));

                        textView.setText(buffer);
                        // parseIndex maps a string from prayerTimes to an index into
                        // prayerIconIds. An entry of 0 means no image is loaded.
                        int flag = PrayerSettings.prayerIconIds[prayerTimes.parseIndex(prayerTimes.getCityName())];
                        if (flag != 0)
                            Glide.with(imageView).load(flag).into(imageView);
                    } catch (Exception e) {
                    }
                    // The calendar moves forward one day only for each slot that is shown. If slot
                    // 1 is hidden, slot 2 is labelled with tomorrow's weekday.
                    if (prayerTimes.getMaghribOffset() == 0.0d && prayerTimes.getIshaAngle() == 0.0d) {
                        menuMonthValue.findViewById(R.id.secim1).setVisibility(View.GONE);
                    } else {
                        temp.add(Calendar.DAY_OF_YEAR, 1);
                        ImageView imageView2 = (ImageView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim1)).getChildAt(0);
                        TextView textView2 = (TextView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim1)).getChildAt(1);
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                            String format2 = simpleDateFormat.format(temp.getTime());
                            textView2.setText(format2 + "\n" +
                                    String.format("%.0f", Math.floor(prayerTimes.getMaghribOffset())) +
                                    "/" +
                                    String.format("%.0f", Math.floor(prayerTimes.getIshaAngle())));
                            int flag = PrayerSettings.prayerIconIds[prayerTimes.parseIndex(prayerTimes.getCountryName())];
                            if (flag != 0)
                                Glide.with(imageView2).load(flag).into(imageView2);

                        } catch (Exception e) {
                        }
                    }
                    if (prayerTimes.getSunriseAdjust() == 0.0d && prayerTimes.getLatitudeOffset() == 0.0d) {
                        menuMonthValue.findViewById(R.id.secim2).setVisibility(View.GONE);
                    } else {
                        temp.add(Calendar.DAY_OF_YEAR, 1);
                        ImageView imageView3 = (ImageView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim2)).getChildAt(0);
                        TextView textView3 = (TextView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim2)).getChildAt(1);
                        try {
                            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("EEE");
                            String format3 = simpleDateFormat3.format(temp.getTime());
                            textView3.setText(format3 + "\n" + String.format("%.0f", Math.floor(prayerTimes.getSunriseAdjust())) +
                                    "/" +
                                    String.format("%.0f", Math.floor(prayerTimes.getLatitudeOffset())));
                            int flag = PrayerSettings.prayerIconIds[prayerTimes.parseIndex(prayerTimes.getDistrictName())];
                            if (flag != 0)
                                Glide.with(imageView3).load(flag).into(imageView3);
                        } catch (Exception e) {
                        }
                    }
                    // The last two slots also need a screen density of at least DENSITY_600. On
                    // lower-density screens they stay hidden whatever their values are.
                    if ((prayerTimes.getImsakOffset() == 0.0d && prayerTimes.getMidnightOffset() == 0.0d) || dm.densityDpi < DisplayMetrics.DENSITY_600) {
                        menuMonthValue.findViewById(R.id.secim3).setVisibility(View.GONE);
                    } else {
                        temp.add(Calendar.DAY_OF_YEAR, 1);
                        ImageView imageView4 = (ImageView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim3)).getChildAt(0);
                        TextView textView4 = (TextView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim3)).getChildAt(1);
                        try {
                            SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("EEE");
                            String format4 = simpleDateFormat4.format(temp.getTime());
                            textView4.setText(format4 + "\n" + String.format("%.0f", Math.floor(prayerTimes.getMidnightOffset())) +
                                    "/" +
                                    String.format("%.0f", Math.floor(prayerTimes.getImsakOffset())));

                            int flag = PrayerSettings.prayerIconIds[prayerTimes.parseIndex(prayerTimes.getAdminArea())];
                            if (flag != 0)
                                Glide.with(imageView4).load(flag).into(imageView4);
                        } catch (Exception e) {
                        }
                    }
                    if ((prayerTimes.getLatitude() == 0.0d && prayerTimes.getFajrAngle() == 0.0d) || dm.densityDpi < DisplayMetrics.DENSITY_600) {
                        menuMonthValue.findViewById(R.id.secim4).setVisibility(View.GONE);
                    } else {
                        temp.add(Calendar.DAY_OF_YEAR, 1);
                        ImageView imageView5 = (ImageView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim4)).getChildAt(0);
                        TextView textView5 = (TextView) ((LinearLayout) menuMonthValue.findViewById(R.id.secim4)).getChildAt(1);
                        try {
                            SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat("EEE");
                            String format5 = simpleDateFormat5.format(temp.getTime());
                            textView5.setText(format5 + "\n" + String.format("%.0f", Math.floor(prayerTimes.getFajrAngle())) +
                                    "/" +
                                    String.format("%.0f", Math.floor(prayerTimes.getLatitude()))
                            );
                            int flag = PrayerSettings.prayerIconIds[prayerTimes.parseIndex(prayerTimes.getTimezone())];
                            if (flag != 0)
                                Glide.with(imageView5).load(flag).into(imageView5);
                        } catch (Exception e) {
                        }
                    }

                    // The finished row is recoloured after it is added, because inflated texts
                    // keep their layout colours until applyTextColor walks them.
                    summaryBar.addView(menuMonthValue);
                    applyTextColor(summaryBar);
                    // While the countdown panel is open, the row is filled but kept hidden, and
                    // onSlide or onPageStateChanged shows it later.
                    if (expandedBar.getVisibility() == View.GONE)
                        summaryBar.setVisibility(View.VISIBLE);

                } catch (Exception ignored) {
                }
            } else if (msg.what == MessageCodes.REFRESH_CURRENT_LOCATION) {
                // Refreshes only the current-location page, which is page 0.
                try {
                    // If another city is active, the method returns without rebuilding the
                    // manager.
                    if (state.getActiveCityIndex() > 0)
                        return;

                    state = new PrayerTimesManager(context);
                    ((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(state);

                    // The page for index 0 carries view id 0, which instantiateItem sets. If that
                    // page is not attached, the lookup fails and the exception is swallowed.
                    TextView textCity = (TextView) pager.findViewById(0).findViewById(R.id.vakit_ust_ilisim);

                    if (textCity == null)
                        return;

                    textCity.setText(state.getLocationName());
                    // The method name comes from the list RegionRules builds for the active city,
                    // picked by the id stored in its times.
                    ArrayList<CityEntry> methods = RegionRules.buildMethods(context, state.activeCity);
                    int index = RegionRules.indexOfId(methods, state.activeCity.times.getMethodDisplayId());

                    ((TextView) pager.findViewById(0).findViewById(R.id.vakit_ust_sehir)).setText(methods.get(index).name);
                    ((TextView) pager.findViewById(0).findViewById(R.id.vakit_tarih)).setText(context.getString(R.string.vakit_vakitleri_son_guncelleme) + formatter.formatElapsed(state.getNavUpdateDate()));

                    ((EzanVaktiApplication) context.getApplicationContext()).notificationHelper.requestUpdate();

                } catch (Exception ignored) {
                }
            }
            else if (msg.what == MessageCodes.SHOW_UPDATE_TOAST)
            {
                try {
                    // Posted by fetchPrayerTimes after a successful background fetch.
                    Toast.makeText(context, R.string.vakit_vakitler_guncellendi, Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
            else if (msg.what == MessageCodes.RELOAD_TIMES)
            {
                // Full reload: the manager is rebuilt from storage and published to the
                // application.
                state = new PrayerTimesManager(context);
                ((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(state);

                // Send broadcast message to reload view
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.vhUpdateAction));
                dayTimes = state.getTodayTimes();
                // The vh-update broadcast sent above also reaches timeReceiver, so setupPager runs
                // here and again when that broadcast is delivered.
                setupPager();
            }
        }
    };

    /**
     * Prefers the application's manager and creates and publishes one only when none exists. Each
     * call installs a new adapter, so every page is inflated again from current data.
     */
    public final void setupPager() {
        state = ((EzanVaktiApplication) context.getApplicationContext()).getPrayerTimes();
        if (state == null) {
            state = new PrayerTimesManager(context);
            ((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(state);
        }
        dayTimes = state.getTodayTimes();
        nextPrayer = state.getCurrentPrayer();
        // A new CityPagerAdapter also registers itself with HolderActivity as the completion
        // listener, replacing the previous adapter.
        pager.setAdapter(new CityPagerAdapter());
        pager.setOnPageChangeListener(new PageChangeListener());
        // Moves to the active city, so the pager starts on the page that matches the stored
        // selection.
        pager.setCurrentItem(state.getActiveCityIndex());
        updateDots(state.getActiveCityIndex());
        // Starts, or restarts, the countdown chain right away.
        tickHandler.sendEmptyMessage(MessageCodes.COUNTDOWN_TICK);
    }

    /**
     * Fetches fresh times for the active city in the background, but only when NetworkUtil reports
     * a connection.
     */
    public final void fetchPrayerTimes() {

        if (NetworkUtil.hasConnectionOrTv(context)) {
            PrayerTimesLoader.fetchInBackground(context, state.activeCity,
                    state.activeCityIndex, new Callback2() {
                        @Override
                        public void onSuccess() {
                            if (paused)
                                return;
                            // The 50 ms delay hands the work to tickHandler, so the toast is shown
                            // on its looper thread.
                            tickHandler.sendEmptyMessageDelayed(MessageCodes.SHOW_UPDATE_TOAST, 50L);
                        }

                        @Override
                        public void onFailure() {
                            if (paused)
                                return;
                            // On failure the stored times are reloaded and the pager is rebuilt
                            // through RELOAD_TIMES.
                            tickHandler.sendEmptyMessageDelayed(MessageCodes.RELOAD_TIMES, 50L);
                        }
                    });
        } else {
            // Without a connection, only a long toast is shown and nothing is fetched.
            Toast.makeText(context, "İnternet olmadığı için vakitler güncellenemedi. Lütfen internetiniz olduğunda tekrar deneyiniz.", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds one RelativeLayout holder with the summary row, optional clock, countdown panel,
     * pager and dot row. Children added later draw on top, so the pager covers both bars and the
     * dots sit above the pager.
     */
    public final void buildLayout() {

        RelativeLayout linearLayoutHolder = new RelativeLayout(context);
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The holder is MATCH_PARENT wide and 55 dp high, so a density of 2.625 gives 144 px.
        linearLayoutHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (dm.density * 55)));

        {   // init the view with compact summary
            // Gets a generated id so the compact clock can be placed to its left.
            summaryBar = new LinearLayout(context);
            summaryBar.setId(View.generateViewId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            summaryBar.setLayoutParams(layoutParams);
            summaryBar.setGravity(Gravity.CENTER);
            summaryBar.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutHolder.addView(summaryBar);

            // Compact mode adds a large TextClock. The holder height is then set from the clock's
            // measured height instead of the 55 dp default.
            if (compact) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.LEFT_OF, summaryBar.getId());
                clock = new TextClock(context);
                clock.setTextSize(50);
                clock.setTextColor(textColor);
                // When the "is24" preference is true, a 24-hour pattern is put into the 12-hour
                // format slot. This gives 24-hour display even when the device uses 12-hour time;
                // null restores the default pattern.
                if (prefs.getBoolean("is24", true))
                    clock.setFormat12Hour("kk:mm");
                else
                    clock.setFormat12Hour(null);
                clock.setLayoutParams(layoutParams2);
                linearLayoutHolder.addView(clock);
                // Measuring with UNSPECIFIED specs gives the clock's natural height before it has
                // been laid out.
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                clock.measure(makeMeasureSpec, makeMeasureSpec2);
                int measuredHeight = clock.getMeasuredHeight();
                // Toolbar.LayoutParams replaces the earlier params because the holder's parent is
                // the toolbar.
                linearLayoutHolder.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        measuredHeight));
            }
            {   // init the expanded view
                // Right-aligned like summaryBar and filling the holder height, so the two bars
                // take turns in the same corner.
                expandedBar = new LinearLayout(context);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // A minimum width of 120 dp keeps the panel width steady as the countdown digits
                // change.
                expandedBar.setMinimumWidth((int) (dm.density * 120));
                expandedBar.setLayoutParams(layoutParams2);
                expandedBar.setGravity(Gravity.CENTER_VERTICAL);
                expandedBar.setOrientation(LinearLayout.VERTICAL);

                SanFransiscoReqularTextView textView2 = new SanFransiscoReqularTextView(context);
                textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView2.setText(context.getString(R.string.toptitle_nextprayer));
                textView2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView2.setSingleLine(true);
                textView2.setEllipsize(TextUtils.TruncateAt.END);
                expandedBar.addView(textView2);

                LinearLayout linearLayout3 = new LinearLayout(context);
                linearLayout3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout3.setGravity(Gravity.CENTER);
                linearLayout3.setOrientation(LinearLayout.HORIZONTAL);

                hourText = new SanFransiscoReqularTextView(context);
                hourText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                hourText.setText("00:00:");
                hourText.setGravity(Gravity.CENTER);
                hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                hourText.setTextColor(Color.WHITE);
                linearLayout3.addView(hourText);

                minuteText = new SanFransiscoReqularTextView(context);
                minuteText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                minuteText.setText("00");
                minuteText.setGravity(Gravity.TOP | Gravity.LEFT);
                minuteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                minuteText.setTextColor(Color.WHITE);
                linearLayout3.addView(minuteText);
                expandedBar.addView(linearLayout3);
                // Hidden until onSlide or onPageStateChanged opens it.
                expandedBar.setVisibility(View.GONE);
                linearLayoutHolder.addView(expandedBar);
            }

            // Spans the holder from top to bottom. Its pages come from CityPagerAdapter, which
            // setupPager attaches.
            pager = new ViewPager(context);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pager.setLayoutParams(layoutParams4);
            linearLayoutHolder.addView(pager);
            // The dot row is 6 dp high, aligned to the bottom, and filled by updateDots.
            pageDots = new LinearLayout(context);
            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (dm.density * 6));
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageDots.setLayoutParams(layoutParams5);
            // Forced left-to-right so dot order matches page index even in right-to-left locales.
            pageDots.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            pageDots.setOrientation(LinearLayout.HORIZONTAL);
            pageDots.setGravity(Gravity.CENTER);
            linearLayoutHolder.addView(pageDots);
            toolbar.addView(linearLayoutHolder);
            {
                try {
                    // One 100 ms CHANGING transition is shared by both bars to animate size
                    // changes when their content changes.
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(100L);
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
                    if (summaryBar != null) {
                        summaryBar.setLayoutTransition(layoutTransition);
                    }
                    if (expandedBar != null) {
                        expandedBar.setLayoutTransition(layoutTransition);
                    }
                } catch (Exception ex) {
                }
            }
            // Fallback so state is set if the application already holds a manager. setupPager
            // replaces it right after.
            if (state == null) {
                state = ((EzanVaktiApplication) context.getApplicationContext()).getPrayerTimes();
            }
        }
    }

    /**
     * Rebuilds the scheduled alarms through AlarmScheduler and swallows any exception.
     */
    public final void showNotification() {
        try {
            new AlarmScheduler().refreshAlarms(context, false);
        } catch (Exception e) {
        }
    }

    /**
     * Reapplies textColor to the countdown and the summary row. It requires buildLayout to have
     * run first.
     */
    public final void refreshColors() {
        hourText.setTextColor(textColor);
        minuteText.setTextColor(textColor);
        applyTextColor(summaryBar);
    }

    /**
     * Starts location updates when fine location is granted. Otherwise it asks for the permission
     * or sends the user to the app's settings screen.
     */
    public final void requestLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The rationale check returns false both before the first request and after a
                // permanent denial; a stored flag tells the first request, which gets the system
                // prompt, from a permanent denial, which opens the app's details screen in
                // Settings. The context must be a HolderActivity; otherwise the cast fails and the
                // exception is swallowed.
                if (((HolderActivity) context).shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !prefs.getBoolean("konumizinisoruldu", false)) {
                    // The flag is set before the request. The next denied call without a rationale
                    // then goes to settings instead of asking again.
                    prefs.edit().putBoolean("konumizinisoruldu", true).apply();
                    ActivityCompat.requestPermissions((HolderActivity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MessageCodes.LOCATION_PERMISSION_REQUEST);
                } else {
                    // Opens the details screen for this package, with the same request code as the
                    // permission request.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri fromParts = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(fromParts);
                    ((HolderActivity) context).startActivityForResult(intent, MessageCodes.LOCATION_PERMISSION_REQUEST);
                }
            } else {
                // Already granted: location updates start, and requestLocationUpdates does nothing
                // if they are already running.
                requestLocationUpdates();
            }
        } catch (Exception e) {
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Reloads the summary data off the main thread, using the manager's coordinates and the
     * celsius preference.
     */
    public final void loadPrayerTimes() {
        try {
            // Clearing first shows an empty row while the new request is pending.
            summaryBar.removeAllViews();
        } catch (Exception e) {
        }
        // Incremented on the calling thread. Two quick calls give generations 1 and 2; if load 1
        // finishes after load 2, it finds 1 ≠ 2 and is dropped.
        final int generation = ++fetchGeneration;
        new Thread() {
            @Override
            public void run() {
                try {
                    WeatherCache weatherCache = new WeatherCache();
                    // Runs on the new thread. An exception here is swallowed, so the row stays
                    // empty until the next load.
                    final PrayerSettings result = weatherCache.fetchWeather(state.getLatitude(), state.getLongitude(), celsius, context);
                    tickHandler.post(() -> {
                        // Checked on the handler thread, where the counter is also incremented.
                        if (generation != fetchGeneration)
                            return;
                        prayerTimes = result;
                        // A null result clears prayerTimes and skips SUMMARY_LOADED, so the row
                        // stays empty.
                        if (result != null)
                            tickHandler.sendEmptyMessage(MessageCodes.SUMMARY_LOADED);
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Called back by LocationUpdater after a location update. It resets the stored
     * "kurulansonsaat" value, reschedules alarms, then refreshes page 0 unless paused.
     */
    public final void onTimeChanged() {
        if (context == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        // Written as 0 before showNotification runs, so the alarm rebuild starts from a reset
        // value.
        editor.putLong("kurulansonsaat", 0L);
        editor.apply();
        showNotification();
        if (!paused) {
            tickHandler.sendEmptyMessage(MessageCodes.REFRESH_CURRENT_LOCATION);
        }
    }

    /**
     * Receives every fix from LocationProvider and passes it to LocationUpdater, which may call
     * onTimeChanged.
     */
    public final void onLocationChanged(Location gpsLocation) {
        formatter.updateLocation(gpsLocation);
    }

    /**
     * Redraws one dot per city and tints the selected one. Index 0 uses the location icon; the
     * others use a small circle with a 3 dp left gap.
     */
    public final void updateDots(int selected) {
        try {
            pageDots.removeAllViews();
            // The row is cleared before this check, so compact mode always shows no dots.
            if (compact) {
                return;
            }
            int newPos = 0;
            while (newPos < state.cities.size()) {
                // For example, three cities with selected = 2 give the location icon, a plain
                // circle, then a tinted circle.
                if (newPos == 0) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 6), (int) (context.getResources().getDisplayMetrics().density * 6)));
                    imageView.setImageResource(R.drawable.ic_myloc);
                    if (selected == 0) {
                        imageView.setColorFilter(context.getResources().getColor(R.color.vakit_sayfa_sec));
                    }
                    pageDots.addView(imageView);
                } else {
                    ImageView imageView2 = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) (context.getResources().getDisplayMetrics().density * 6), (int) (context.getResources().getDisplayMetrics().density * 6));
                    layoutParams3.leftMargin = (int) (context.getResources().getDisplayMetrics().density * 3);
                    imageView2.setLayoutParams(layoutParams3);
                    imageView2.setImageResource(R.drawable.kucukdaire);
                    // Every circle dot gets the same id, kyil3.
                    imageView2.setId(R.id.kyil3);
                    pageDots.addView(imageView2);
                    if (selected == newPos) {
                        imageView2.setColorFilter(context.getResources().getColor(R.color.vakit_sayfa_sec));
                    }
                }
                newPos++;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Must be called when the view is discarded. The constructor registered the receiver, and
     * nothing else removes it.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(timeReceiver);
    }

    /**
     * Clears paused, re-checks the location permission when the current-location page is active,
     * and rebuilds the pager, which restarts the countdown.
     */
    public void onResume() {
        paused = false;
        if (state.getActiveCityIndex() == 0)
            requestLocationPermission();
        setupPager();
    }

    /**
     * Walks the tree depth-first and colours every TextView found. Other leaf views, such as the
     * icons, are left alone.
     */
    public void applyTextColor(ViewGroup linearLayout) {
        int i = 0;
        while (i < linearLayout.getChildCount()) {
            View childAt = linearLayout.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                applyTextColor((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                ((TextView) childAt).setTextColor(textColor);
            }
            i++;
        }
    }

    /**
     * Starts a single LocationProvider that forwards fixes to onLocationChanged.
     */
    public final void requestLocationUpdates() {
        try {

            // Guards against stacking providers when the permission check runs again on resume or
            // page changes.
            if (locationProvider != null)
                return;
            LocationProvider provider = new LocationProvider(context);
            provider.requestLocationUpdates(PrayerTimesView.this::onLocationChanged);
            // The field is set only after the request succeeds. After a SecurityException it stays
            // null, so a later call tries again.
            locationProvider = provider;
        } catch (SecurityException ex) {
            Toast.makeText(context,
                    "Security Exception Please Permit App to Access Location Services",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Takes the sheet's slide offset. Above 0.2 the countdown panel replaces the summary row; at
     * 0.2 or below the summary row comes back. For example, 0.5 opens the panel and 0.1 closes it.
     */
    public void onSlide(float slideOffset) {
        this.slideOffset = slideOffset;
        // The visibility checks make repeated calls with similar offsets swap the bars only once
        // per crossing.
        if (slideOffset > 0.2d) {
            if (expandedBar.getVisibility() == View.GONE) {
                summaryBar.setVisibility(View.GONE);
                expandedBar.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (expandedBar.getVisibility() == View.VISIBLE) {
            expandedBar.setVisibility(View.GONE);
            summaryBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts to state codes 4 and 3 and ignores every other value.
     */
    public void onPageStateChanged(int state) {
        pagePosition = state;
        // With state 4, the summary row returns only if the countdown panel is showing and the
        // last slide offset was exactly 0.
        if (state == 4) {
            if (expandedBar.getVisibility() == View.VISIBLE && slideOffset == 0.0d) {
                summaryBar.setVisibility(View.VISIBLE);
                expandedBar.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // State 3 opens the countdown panel whatever the slide offset is.
        if (state == 3) {
            if (expandedBar.getVisibility() == View.GONE) {
                expandedBar.setVisibility(View.VISIBLE);
                summaryBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the flag that gates the tick handler, the fetch callbacks and onTimeChanged.
     */
    public void setPaused(boolean b) {
        paused = b;
    }


    /**
     * Fades whichever bar is visible while pages are swiped, and acts on the newly selected city
     * when a page is selected.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public View currentView;
        public int lastScrollX = 0;
        /**
         * Set when a swipe moved by a non-zero offset and cleared after each selection, so alarms
         * are only refreshed after a real swipe.
         */
        public boolean hasScrolled = false;

        public PageChangeListener() {
        }

        /**
         * The first callback after idle records the pixel offset as a baseline. A larger offset
         * then hides the bar. Otherwise alpha is 1 − 2·(1 − offset); for example, offset 0.75
         * gives v = 0.5 and alpha 0.5.
         */
        @Override
        public void onPageScrolled(int i, float positionOffset, int i2) {
            if (positionOffset != 0.0d) {
                hasScrolled = true;
            }
            if (currentView == null) {
                return;
            }
            // currentView is set in onPageScrollStateChanged, so no fading happens before the
            // first state change.
            if (lastScrollX == 0) {
                lastScrollX = i2;
            } else if (i2 > lastScrollX) {
                currentView.setAlpha(0.0f);
            } else if (positionOffset > 0.0d) {
                // Doubling speeds up the fade. From offset 0.5 upward, alpha climbs from 0 to 1.
                float v = (1.0f - positionOffset) * 2.0f;
                if (v < 0.0f) {
                    v = 0.0f;
                }
                currentView.setAlpha(1.0f - v);
            } else {
                currentView.setAlpha(1.0f);
            }
        }

        /**
         * Picks the bar to fade from the current visibility. On the idle state, 0, it resets the
         * baseline and restores full opacity.
         */
        @Override
        public void onPageScrollStateChanged(int i) {
            if (expandedBar.getVisibility() == View.VISIBLE) {
                currentView = expandedBar;
            } else {
                currentView = summaryBar;
            }
            // Resetting lastScrollX makes the next swipe record a new baseline.
            if (i == 0) {
                lastScrollX = 0;
                if (currentView != null) {
                    currentView.setAlpha(1.0f);
                }
            }
        }

        /**
         * Keeps the stored active city in step with the pager. It also starts a fetch, permission
         * check, summary reload or alarm refresh when needed.
         */
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Here state is the outer manager, so this compares the selected page with the stored
            // active index.
            if (state.getActiveCityIndex() != position) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("aktifsehir", position);
                edit.putLong("kurulansonsaat", 0L);
                edit.apply();
                // Built after "aktifsehir" is written, so the new manager reflects the selected
                // city. The vh-update broadcast then makes timeReceiver rebuild the pager.
                PrayerTimesView.this.state = new PrayerTimesManager(context);
                ((EzanVaktiApplication) context.getApplicationContext()).setPrayerTimes(PrayerTimesView.this.state);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.vhUpdateAction));
            }
            // A fetch starts when the manager reports the times as expiring or expired.
            if (state.getWarnExpiring() || state.getExpired())
            {
                fetchPrayerTimes();
            }
            if (state.getActiveCityIndex() == 0) {
                requestLocationPermission();
            }
            // The summary is reloaded only while the sheet is at rest.
            if (slideOffset == 0.0f) {
                loadPrayerTimes();
            }
            // Taps or programmatic selections without a swipe skip the alarm and notification
            // refresh.
            if (hasScrolled) {
                showNotification();
                try {
                    ((EzanVaktiApplication) context.getApplicationContext()).notificationHelper.requestUpdate();
                } catch (Exception ignored) {
                }
            }
            hasScrolled = false;
        }
    }

    /**
     * Inflates one header page per saved city and moves the pager back to the active city when
     * HolderActivity signals completion.
     */
    public class CityPagerAdapter extends PagerAdapter implements CompletionListener {
        public android.util.DisplayMetrics dm;
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Returning -2, PagerAdapter.POSITION_NONE, makes the pager drop and re-inflate every page
         * on a data change instead of keeping old views.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Registering with HolderActivity lets onComplete run on this adapter. A non-activity
         * context skips that.
         */
        public CityPagerAdapter() {
            dm = context.getResources().getDisplayMetrics();
            if (context instanceof HolderActivity)
            {
                HolderActivity activity = (HolderActivity)context;
                activity.setCompletionListener(this);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Page count equals the number of saved cities in the shared manager, with index 0 as the
         * current location.
         */
        @Override
        public int getCount() {
            return state.cities.size();
        }

        /**
         * A long press gives a 100 ms vibration and opens CityListFragment through HolderActivity.
         * Returning false leaves the long click unconsumed.
         */
        private boolean onCityLongClick(View view) {
            try {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
                ((HolderActivity) context).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));

            } catch (Exception e) {
            }
            return false;
        }

        /**
         * Fills the page template for city idx. Text and widths are set before the view is
         * attached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int idx) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vakit_ust_sablon, (ViewGroup) null);
            TextView textCity = view.findViewById(R.id.vakit_ust_ilisim);
            TextView textState = view.findViewById(R.id.vakit_tarih);
            TextView textCountry = view.findViewById(R.id.vakit_ust_sehir);


            textCity.setTextColor(textColor);
            textState.setTextColor(textColor);
            textCountry.setTextColor(textColor);

            // City and method texts are each capped at half the screen width so they fit beside
            // the right-aligned bars.
            textCity.setMaxWidth(dm.widthPixels / 2);
            textCountry.setMaxWidth(dm.widthPixels / 2);
            try {
                // Saved cities hide the last-update line and show only name and method.
                if (idx > 0) {
                    textCity.setText(state.cities.get(idx).cityName);
                    ArrayList<CityEntry> methods = RegionRules.buildMethods(context, state.cities.get(idx));
                    int index = RegionRules.indexOfId(methods, state.cities.get(idx).times.getMethodDisplayId());
                    textCountry.setText(methods.get(index).name);
                    textState.setVisibility(View.GONE);
                } else {
                    textState.setVisibility(View.VISIBLE);
                }
                // The current-location page also shows the last update time, formatted by
                // formatter.
                if (idx == 0) {

                    ArrayList<CityEntry> methods = RegionRules.buildMethods(context, state.cities.get(idx));
                    int index = RegionRules.indexOfId(methods, state.cities.get(idx).times.getMethodDisplayId());
                    textCountry.setText(methods.get(index).name);

                    textState.setText(context.getString(R.string.vakit_vakitleri_son_guncelleme) + formatter.formatElapsed(state.getNavUpdateDate()));
                    textCity.setText(state.cities.get(idx).cityName);
                }
            } catch (Exception e) {
            }
            // Setting the view id to its index is what lets REFRESH_CURRENT_LOCATION find page 0
            // with findViewById(0).
            view.setId(idx);
            view.setOnLongClickListener(PrayerTimesView.CityPagerAdapter.this::onCityLongClick);
            container.addView(view);
            return view;
        }

        /**
         * Saved pager state is ignored, so the shown page always comes from the active index set
         * in setupPager or onComplete.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Re-reads the shared manager, reapplies colours, jumps to the active city and broadcasts
         * vh-update, which rebuilds the pager. Exceptions are swallowed.
         */
        @Override
        public void onComplete() {
            try
            {
                state = ((EzanVaktiApplication) context.getApplicationContext()).getPrayerTimes();
                refreshColors();
                // Moves the pager before the broadcast, so the dots and page match before the
                // rebuild runs.
                pager.setCurrentItem(state.getActiveCityIndex());
                updateDots(state.getActiveCityIndex());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.vhUpdateAction));
            }
            catch (Exception ex)
            {

            }

        }
    }
}
