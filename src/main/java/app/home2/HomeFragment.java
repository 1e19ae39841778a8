package app.home2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.ads.AdConsent;
import app.ads.BannerAd;
import app.ads.BannerAdListener;

import app.cards.HomeAdapter;
import app.cards.MenuAdapter;
import app.cards.Refreshable;

import app.city.CityEntry;
import app.city.RegionRules;

import app.location.LocationProvider;

import app.prayer.CacheState;
import app.prayer.CompletionListener;
import app.prayer.ConfigItem;
import app.prayer.DateHelper;
import app.prayer.AppSetup;
import app.prayer.LocationUpdater;
import app.prayer.NetworkUtil;
import app.prayer.PrayerSettings;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.prayer.Callback2;
import app.prayer.WeatherCache;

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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CustomTypefaceSpan;
import com.draverio.ezanvakti.stories.StoriesView;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.PieChart;
import com.draverio.ezanvakti.util.RadioChart;
import com.draverio.ezanvakti.util.VerticalTextView;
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
import java.util.Objects;

public class HomeFragment extends SettingsFragment implements Refreshable {
    /**
     * Whether the user is within a prayer time, read from the "isvaktinde" preference. Together
     * with sonvakit and kilinansonvakit it decides whether refresh highlights the order-30 peek
     * item, and it is passed to MenuAdapter.setInTime.
     */
    public boolean isvaktinde;
    /**
     * Read from "okunansonvakit" in onResume and handed to MenuAdapter.setLastReadTime. When a
     * period expires, the tick overwrites it with the handler's status, mapping status 2 to 1.
     * refresh compares it with kilinansonvakit.
     */
    public int sonvakit;
    /**
     * When true, onResume turns the background picture gray, page 0's pie chart gets a translucent
     * white colour, and setStatusDefault tints the indicator with the dark icon colour instead of
     * the kerahat icon colour.
     */
    public boolean darkTheme = false;
    /**
     * Built in onActivityCreated from today's calendar plus the "hicriduzeltmeint" correction. Its
     * month and day choose the seasonal cards and the default of the iftar counter, and the pages
     * index the month-name array with getMonth() - 1.
     */
    public HijriCalculator hijri;
    /**
     * Font for the prayer name span on page 3; onActivityCreated falls back to Typeface.DEFAULT
     * when the font resource yields null.
     */
    public Typeface lig;
    /**
     * panelLayout and cardLayout take turns on screen: the weather card while the header is fully
     * expanded and the sheet collapsed, the panel otherwise. The header listener, the sheet
     * callback and message 1 all keep this pairing.
     */
    public LinearLayout panelLayout;
    public LinearLayout cardLayout;
    /**
     * Latest weather result. The worker thread in fetchWeatherData writes it, and message 1 reads
     * it on the handler's thread to build the card; null means no card is shown.
     */
    public PrayerSettings weather;
    /**
     * Counts weather requests. Each fetch takes the incremented value, and its worker stores a
     * result only if no newer fetch has started since, so a slow reply for an earlier city cannot
     * replace a newer one. volatile makes the worker read the latest count.
     */
    private volatile int weatherRequest = 0;
    /**
     * Current location source. startLocationUpdates stops the previous one before replacing it,
     * and onPause stops it.
     */
    public LocationProvider mLocationClient;
    /**
     * Current prayer period. Its expiry ends the countdown, and its limit (1 to 6, named by
     * prayerNameFor) picks the highlighted panel row and the kerahat rules in the tick.
     */
    public CacheState prayerTimes;
    /**
     * Today's times for the active city. updateTimesPanel, the tick and buildTimelineView read it,
     * and it is reloaded whenever sehirler is.
     */
    public PrayerTimes times;
    public DateHelper formatter;
    /**
     * Menu items shown in the bottom sheet grid. It is the application's notificationList object
     * itself, so items added here, such as the order-998 plus item, are also in the application's
     * list.
     */
    public ArrayList<ConfigItem> cities;
    /**
     * The first columnCount items of cities by descending getSummaryRes, built by sortMenuItems.
     * refresh turns each into a button in the peek row.
     */
    public ArrayList<ConfigItem> paketcities;
    public boolean nightMode;
    /**
     * Prayer time source for the active city. Many paths replace it with a new PrayerTimesManager:
     * expiry in the tick, a city swipe, a location reload and a completed fetch. Some of them also
     * store it on the application so other screens read the same one.
     */
    public PrayerTimesManager sehirler;
    public BottomSheetBehaviorWithDisabledState mBottomSheetBehavior;
    public RecyclerView recyclerView;
    public ViewPager pager;
    public ViewPager pager2;
    /**
     * Header background picture, loaded from the files directory in onResume. The header listener
     * fades it as the header collapses.
     */
    public ImageView arkaresim;
    /**
     * Root view from onCreateView. Every findViewById outside the pagers goes through it.
     */
    public View vv;
    public LocationUpdater updater;
    /**
     * Flip digits of page 1: vvs for hours, vvd for minutes and vvt for seconds, with 1 for tens
     * and 2 for ones. They are set when page 1 is instantiated and stay null until then, which
     * animateDigits checks through vvt2.
     */
    public TimelyView vvs1;
    public TimelyView vvs2;
    public TimelyView vvd1;
    public TimelyView vvd2;
    public TimelyView vvt1;
    public TimelyView vvt2;
    public Toolbar toolbar;
    public RelativeLayout timesPanel;
    /**
     * Hours and minutes of the countdown in the collapsed panel, written as "hh:mm:". saniyeField
     * holds the seconds, and statusField the label that switches between time left and kerahat.
     */
    public TextView carsDisplay;
    public TextView saniyeField;
    public TextView statusField;
    public CustomGridView list;
    public View bottomSheetView;
    public BannerAd madView;
    /**
     * Card feed adapter. onResume creates it once and never when readOnly, and onDestroy destroys
     * it.
     */
    public HomeAdapter adapter;
    /**
     * Colour for the current period's row in applyPanelColors, loaded by loadAccentColor. onResume
     * loads it before updateTimesPanel so the first colouring already uses it.
     */
    public int accentColor;
    /**
     * Orders menu items by compareByUsage; sortMenuItems applies it to a copy of cities.
     */
    public final Comparator<ConfigItem> comparator = (object1, object2) -> compareByUsage(object1, object2);
    /**
     * A click on page 1's title shows the app version in a toast.
     */
    public final View.OnClickListener imgClick = view -> showVersionToast(view);
    /**
     * Set when the "local" preference is 8, 9 or 14, and only passed on to PieChart.setGun.
     */
    public boolean isKurd = false;
    /**
     * Clock format from the "is24" preference, passed to every formatClockTime call and to the
     * charts.
     */
    public boolean is24 = true;
    /**
     * True from onPause until onResume. handleMessage returns at once while it is set, so the tick
     * chain stops and queued messages are dropped; fetch callbacks and reloadCity also stop
     * posting.
     */
    public boolean paused = false;
    /**
     * Temperature unit from "iscelcius", passed to the weather fetch.
     */
    public boolean useCelcius = true;
    /**
     * Set by the one-argument constructor and kept across recreation through onSaveInstanceState.
     * When true, the view is wrapped in a card, and menu clicks, the card feed, the banner, city
     * swipe handling, stories and reloadCity all do nothing.
     */
    public boolean readOnly = false;
    /**
     * Attached to page 2's translate animation. The status label is refreshed when the slide
     * starts and ends, and the end clears firstRotation so later slides use the short duration.
     */
    public final Animation.AnimationListener rotationAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshCurrentStatus();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            firstRotation = false;
            refreshCurrentStatus();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * Start value of the next indicator animation, shared by both indicators: degrees for page 0's
     * needle and pixels along x for page 2's marker. Page selection resets it to -90 or 0 so the
     * first animation starts from the matching origin.
     */
    public float mCurrentDegree = -90f;
    /**
     * Number of menu buttons in the peek row. onActivityCreated sets it to smallestScreenWidthDp /
     * 64 - 1, e.g. 4 on a 360 dp screen, and the toggle button takes widthPixels / (columnCount +
     * 1).
     */
    public int columnCount = 5;
    /**
     * Peek row buttons and grid cells share menuClick, which reads the ConfigItem from the view's
     * tag.
     */
    public final View.OnClickListener menuClick = this::menuClick;
    public final AdapterView.OnItemClickListener listener = (parent, view, position, id) -> menuClick(view);
    /**
     * Card types for HomeAdapter in display order, rebuilt by prepareList.
     */
    public ArrayList<Integer> verilenler = new ArrayList<>();
    /**
     * True once the current banner has loaded; only then does the header listener show or hide it.
     * onPause and each new load in onResume clear it.
     */
    public boolean adyuklu = false;
    /**
     * Reacts to the in-prayer on and off broadcasts and to the radio stop broadcast. Other actions
     * registered in onStart, such as the unbind action, match no case and do nothing.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() == null) {
                    return;
                }
                switch (intent.getAction()) {
                    case "com.draverio.namazdayim.Aktif":
                        // The on and off cases store the flag first so the state survives
                        // recreation. They then push it to the grid adapter and rebuild the peek
                        // row, whose order-0 button is highlighted only while isLoading is true.
                        prefs.edit().putBoolean("namazdayim", true).apply();
                        isLoading = true;
                        ((MenuAdapter) list.getAdapter()).setInPrayer(isLoading);
                        ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
                        refresh();
                        break;
                    case "com.draverio.namazdayim.Pasif":
                        prefs.edit().putBoolean("namazdayim", false).apply();
                        isLoading = false;
                        ((MenuAdapter) list.getAdapter()).setInPrayer(isLoading);
                        ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
                        refresh();
                        break;
                    case "com.draverio.ezanvakti.kuran.radio.notification.stop":
                        // Only the radio card changes when playback is stopped from its
                        // notification.
                        adapter.refreshRadioItem();
                        break;
                }
            } catch (Exception e) {
                // Any failure, for example a broadcast arriving before the grid has its adapter,
                // is logged and the broadcast ignored.
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs when the banner finishes loading. The banner joins the feed as a card and is shown only
     * if the feed is still scrolled near its top, with first visible position 0 or 1.
     */
    public final BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onAdLoaded() {
            adapter.attachAdCard(madView);
            adyuklu = true;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() < 2) {
                host.showBanner();
            }
            // Removing the listener makes this run at most once per banner.
            madView.setListener(null);
        }
    };
    /**
     * Header collapse fraction from the offset listener: 0 when fully expanded, 1 when fully
     * collapsed. Several paths fetch weather or show the card only when it is 0.
     */
    public float scrollPerc1 = 0f;
    /**
     * Whether the iftar and sahur countdown is shown. It comes from the "iftarsayaci" preference,
     * which defaults to true only in Hijri month 9.
     */
    public boolean isEnabled3 = false;
    /**
     * Whether the kerahat label is on screen. The tick compares it with the computed state and
     * calls resetStatusText or setStatusDefault only on a change; page and city changes clear it
     * so the label is worked out again.
     */
    public boolean mkerahatactive = false;
    /**
     * True when the next indicator animation is the first after a page or city change. That
     * animation is the long overshooting swing on page 0 or the 600 ms slide on page 2.
     */
    public boolean firstRotation = true;
    /**
     * Message codes: 0 one-second tick, 1 build the weather card, 3 reload times after a fetch, 4
     * fetch failed, 5 location city reloaded, 12 show the panel, 77 no effect, 100 refresh the
     * panel and weather. onDestroy sets the field to null, and the posting code checks it.
     */
    public Handler mHandler = new Handler() {
        // Previous prayer index kept between ticks. When a period expires, sonvakit takes the
        // value computed before the switch.
        public int status = 0;

        @Override
        public void handleMessage(Message msg) {
            // While paused every message, the tick included, is dropped; onResume posts a new
            // tick.
            if (paused) return;
            switch (msg.what) {
                case 0:
                    // Drops any other pending tick, such as one left by onResume's delayed post,
                    // so only one tick chain runs.
                    mHandler.removeMessages(0);
                    try {
                        Date now = new Date();
                        long millisUntil = prayerTimes.expiry.getTime() - now.getTime();
                        // Expiry has passed. A new manager picks the next period, the kerahat
                        // state is cleared, and the tick comes back in one second with the new
                        // expiry instead of showing negative time.
                        if (millisUntil < 0.0f) {
                            sehirler = new PrayerTimesManager(getHostActivity());
                            mkerahatactive = false;
                            setStatusDefault();
                            if (status == 2) sonvakit = 1;
                            else sonvakit = status;
                            prayerTimes = sehirler.getCurrentPrayer();
                            times = sehirler.getTodayTimes();
                            applyPanelColors();
                            mHandler.sendEmptyMessageDelayed(0, 1000L);
                            return;
                        }
                        // Splits the remaining time: 3,725,000 ms is 3725 s, which gives h 1, m 2
                        // and s 5. h is not capped, so a period longer than a day shows 24 or more
                        // hours.
                        int totalSeconds = (int) (millisUntil / 1000L);
                        int m = totalSeconds / 60 % 60;
                        int h = totalSeconds / 3600;
                        int s = totalSeconds % 60;
                        if (millisUntil < -5000L) return;

                        String time = String.format("%02d", h) + ":" + String.format("%02d", m) + ":";
                        carsDisplay.setText(time);
                        saniyeField.setText(String.format("%02d", s));
                        // Screen readers read the hours and minutes left from the pager's
                        // description.
                        pager.setContentDescription(getString(R.string.home_time_left) + h + " " + getString(R.string.home_hours) + " " + m + " " + getString(R.string.home_minutes_short));

                        // Each page's view id equals its position, so the current page is found by
                        // id. bx is its indicator text, which carries the kerahat and iftar lines.
                        BelirtecTextView bx = (BelirtecTextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.home_bx);

                        // On page 2 the marker moves once a minute, when the seconds reach 0.
                        if (pager.getCurrentItem() == 2) {
                            animateIndicatorAtZero(s);
                        }
                        if (pager.getCurrentItem() == 1 || pager.getCurrentItem() == 3) {
                            if (pager.getCurrentItem() == 1) animateDigits(h, m, s);
                            if (pager.getCurrentItem() == 3) {
                                String hourMinute = String.format("%02d", h) + ":" + String.format("%02d", m) + ":";
                                // Page 3 shows the period's end time, the full countdown and a
                                // title whose prayer name is drawn in lig. The span starts at the
                                // first occurrence of the name in the formatted title.
                                String title = getString(R.string.home_now_prayer, prayerNameFor(prayerTimes.limit));
                                SpannableStringBuilder styledTitle = new SpannableStringBuilder(title);
                                int nameStart = title.indexOf(prayerNameFor(prayerTimes.limit));
                                CustomTypefaceSpan nameSpan = new CustomTypefaceSpan("", lig);
                                styledTitle.setSpan(nameSpan, nameStart, prayerNameFor(prayerTimes.limit).length() + nameStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                ((TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_auto_sura_name)).setText(formatter.formatClockTime(prayerTimes.getExpiry(), is24));
                                ((TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_id_0679)).setText(hourMinute + String.format("%02d", s));
                                ((TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_id_0646)).setText(styledTitle);
                            }
                        }

                        // Kerahat line under the countdown. In period 2 it counts down to
                        // times.getDhuhr. In period 3 it first counts to the end of the kerahat
                        // window after dhuhr, then to kerahat minutes before asr. In period 5 it
                        // counts to kerahat minutes before isha, and otherwise it is cleared. With
                        // 45 kerahat minutes and the time 20 minutes after dhuhr in period 3, the
                        // second branch shows 25 minutes.
                        if (prayerTimes.getLimit() == 2) {
                            long remaining = times.getDhuhr().getTime() - now.getTime();
                            setKerahatCountdown(bx, remaining);
                        } else if (prayerTimes.getLimit() == 3 && now.getTime() < times.getDhuhr().getTime() + sehirler.getKerahatMinutes() * 60000L) {
                            // For example, 1,500,000 ms gives 1500 s, which is hours 0 and minutes 25.
                            long remaining = times.getDhuhr().getTime() + sehirler.getKerahatMinutes() * 60000L - now.getTime();
                            int remainingSeconds = (int) (remaining / 1000L);
                            int minutes = remainingSeconds / 60 % 60;
                            int hours = remainingSeconds / 3600;
                            if (remaining > 0L)
                                bx.setKerahat(getString(R.string.home_kerahat_end_in) + "\n" + String.format(" %2d", hours) + " " + getString(R.string.home_hours) + String.format(" %2d", minutes) + " " + getString(R.string.home_minutes));
                        } else if (prayerTimes.getLimit() == 3 && now.getTime() < times.getAsr().getTime() - sehirler.getKerahatMinutes() * 60000L) {
                            long remaining = times.getAsr().getTime() - sehirler.getKerahatMinutes() * 60000L - now.getTime();
                            setKerahatCountdown(bx, remaining);
                        } else if (prayerTimes.getLimit() == 5 && now.getTime() < times.getIsha().getTime() - sehirler.getKerahatMinutes() * 60000L) {
                            long remaining = times.getIsha().getTime() - sehirler.getKerahatMinutes() * 60000L - now.getTime();
                            setKerahatCountdown(bx, remaining);
                        } else bx.setKerahat(null);

                        if (pager.getCurrentItem() == 0) {
                            updateCountdownText(h, m, s);
                        }

                        // Iftar and sahur line. Before sunrise it counts sahur time to sunrise,
                        // after isha sahur time to sehirler.getTomorrowNoon, and otherwise iftar
                        // time to isha. With 5400 s left it shows 1 hour and 30 minutes; under an
                        // hour only the minutes appear.
                        if (isEnabled3) {
                            now = new Date();
                            String kerahat;
                            long target;
                            long from;
                            if (times.getSunrise().getTime() > now.getTime()) {
                                kerahat = getString(R.string.home_sahur_left);
                                target = times.getSunrise().getTime();
                                from = now.getTime();
                            } else if (now.getTime() > times.getIsha().getTime()) {
                                kerahat = getString(R.string.home_sahur_left);
                                target = sehirler.getTomorrowNoon().getTime();
                                from = now.getTime();
                            } else {
                                kerahat = getString(R.string.home_iftar_left);
                                target = times.getIsha().getTime();
                                from = now.getTime();
                            }
                            int leftSeconds = (int) ((target - from) / 1000L);
                            int leftMinutes = leftSeconds / 60 % 60;
                            int leftHours = leftSeconds / 3600;
                            String hours = String.format("%2d", leftHours);
                            String minutes = String.format(" %2d", leftMinutes);
                            bx.setIftar(kerahat + "\n" + (leftHours > 0
                                    ? hours + " " + getString(R.string.home_hours) + minutes + " " + getString(R.string.home_minutes)
                                    : minutes + " " + getString(R.string.home_minutes)));
                        }

                        // Kerahat state for periods 3 and 5. It is on during the window after
                        // dhuhr (period 3 only) or when the current period ends within the kerahat
                        // minutes; with 45 minutes, a period ending in 30 minutes turns it on. The
                        // label changes only when the state flips.
                        int limit = prayerTimes.getLimit();
                        if (limit == 3 || limit == 5) {
                            long minsi = sehirler.getKerahatMinutes() * 60 * 1000L;
                            boolean az = limit == 3 && times.getDhuhr().getTime() + minsi - now.getTime() > 0L;
                            if (sehirler.getCurrentPrayer().getExpiry().getTime() - now.getTime() < minsi)
                                az = true;
                            if (az && !mkerahatactive) {
                                mkerahatactive = true;
                                resetStatusText();
                            } else if (!az && mkerahatactive) {
                                mkerahatactive = false;
                                setStatusDefault();
                            }
                        }

                        // index of the previous prayer, used when the countdown expires
                        status = (limit == 2 ? 3 : limit) - 1;
                        // Wraps to the last index: period 1 gives 0, which becomes 6, while period
                        // 2 is treated as 3 and gives 2.
                        if (status < 1) status = 6;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The next tick lands on the next whole second of uptime, so the seconds
                    // change evenly: at 12,345 ms it is posted for 13,000 ms. This is reached even
                    // after an exception above, which keeps the chain alive.
                    mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + (1000L - SystemClock.uptimeMillis() % 1000L));
                    break;
                case 1:
                    try {
                        // Message 1 rebuilds the weather card from scratch; a null weather leaves
                        // the card empty and hidden.
                        cardLayout.removeAllViews();
                        cardLayout.setVisibility(View.GONE);
                        if (weather == null) return;
                        View cd = ((LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_layout_0099, null);
                        Calendar mytime = Calendar.getInstance();
                        ImageView cloudIcon = (ImageView) ((LinearLayout) cd.findViewById(R.id.home_cloud_icon)).getChildAt(0);
                        TextView cloudData = (TextView) ((LinearLayout) cd.findViewById(R.id.home_cloud_icon)).getChildAt(1);
                        try {
                            // The first slot is today: short day name, the floored values from
                            // getDhuhrOffset and getAsrOffset (23.7 shows as 23), and an icon from
                            // prayerIconIds at parseIndex of getCityName. A failure in one slot
                            // leaves its text or icon unset without stopping the other slots.
                            cloudData.setText(new SimpleDateFormat("EEE").format(mytime.getTime()) + "\n" + String.format("%.0f", Math.floor(weather.getDhuhrOffset())) + "/" + String.format("%.0f", Math.floor(weather.getAsrOffset())));
                            int weatherResource = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCityName())];
                            if (weatherResource != 0) {
                                Glide.with(cloudIcon).load(weatherResource).into(cloudIcon);
                            }
                        } catch (Exception e) {}
                        // Each later slot is hidden when both its values are 0.0. The calendar
                        // advances a day only for a shown slot, so the day names stay consecutive
                        // even when a slot is skipped.
                        if (weather.getMaghribOffset() == 0.0 && weather.getIshaAngle() == 0.0) {
                            cd.findViewById(R.id.home_wind_icon_035d).setVisibility(View.GONE);
                        } else {
                            mytime.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView windIcon = (ImageView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_035d)).getChildAt(0);
                            TextView windData = (TextView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_035d)).getChildAt(1);
                            try {
                                windData.setText(new SimpleDateFormat("EEE").format(mytime.getTime()) + "\n" + String.format("%.0f", Math.floor(weather.getMaghribOffset())) + "/" + String.format("%.0f", Math.floor(weather.getIshaAngle())));
                                int weatherRes = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCountryName())];
                                if (weatherRes != 0) {
                                    Glide.with(windIcon).load(weatherRes).into(windIcon);
                                }
                            } catch (Exception e) {}
                        }

                        if (weather.getSunriseAdjust() == 0.0 && weather.getLatitudeOffset() == 0.0) {
                            cd.findViewById(R.id.home_wind_icon_06ed).setVisibility(View.GONE);
                        } else {
                            mytime.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView windIcon = (ImageView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_06ed)).getChildAt(0);
                            TextView windData = (TextView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_06ed)).getChildAt(1);
                            try {
                                windData.setText(new SimpleDateFormat("EEE").format(mytime.getTime()) + "\n" + String.format("%.0f", Math.floor(weather.getSunriseAdjust())) + "/" + String.format("%.0f", Math.floor(weather.getLatitudeOffset())));
                                int weatherRes = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getDistrictName())];
                                if (weatherRes != 0) {
                                    Glide.with(windIcon).load(weatherRes).into(windIcon);
                                }
                            } catch (Exception e) {}
                        }

                        // The last two slots also need a screen density of at least 600 dpi; below
                        // that they stay hidden whatever the data.
                        if ((weather.getMidnightOffset() == 0.0 && weather.getImsakOffset() == 0.0) || metrics.densityDpi < 600) {
                            cd.findViewById(R.id.home_wind_icon_01cd).setVisibility(View.GONE);
                        } else {
                            mytime.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView windIcon = (ImageView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_01cd)).getChildAt(0);
                            TextView windData = (TextView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon_01cd)).getChildAt(1);
                            try {
                                windData.setText(new SimpleDateFormat("EEE").format(mytime.getTime()) + "\n" + String.format("%.0f", Math.floor(weather.getImsakOffset())) + "/" + String.format("%.0f", Math.floor(weather.getMidnightOffset())));
                                int weatherRes = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getAdminArea())];
                                if (weatherRes != 0) {
                                    Glide.with(windIcon).load(weatherRes).into(windIcon);
                                }
                            } catch (Exception e) {}
                        }

                        if ((weather.getLongitude() == 0.0 && weather.getLatitude() == 0.0) || metrics.densityDpi < 600) {
                            cd.findViewById(R.id.home_wind_icon).setVisibility(View.GONE);
                        } else {
                            mytime.add(Calendar.DAY_OF_YEAR, 1);
                            ImageView windIcon = (ImageView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon)).getChildAt(0);
                            TextView windData = (TextView) ((LinearLayout) cd.findViewById(R.id.home_wind_icon)).getChildAt(1);
                            try {
                                windData.setText(new SimpleDateFormat("EEE").format(mytime.getTime()) + "\n" + String.format("%.0f", Math.floor(weather.getLatitude())) + "/" + String.format("%.0f", Math.floor(weather.getLongitude())));
                                int weatherRes = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getTimezone())];
                                if (weatherRes != 0) {
                                    Glide.with(windIcon).load(weatherRes).into(windIcon);
                                }
                            } catch (Exception e) {}
                        }
                        // The card is added while hidden and made visible only if the panel is not
                        // showing, so only one of the two is on screen.
                        cardLayout.addView(cd);
                        if (panelLayout.getVisibility() == View.GONE) cardLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {}
                    break;
                // Message 3 follows a prayer-time fetch. The manager is rebuilt from stored data
                // and shared through the application before the panel and pager pages redraw.
                // startPrayerFetch posts it both from its success callback and after two seconds,
                // so it can run twice.
                case 3:
                    try {
                        pausePlusActivity();
                    } catch (Exception e) {}
                    sehirler = new PrayerTimesManager(getHostActivity());
                    ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(sehirler);
                    times = sehirler.getTodayTimes();
                    updateTimesPanel();
                    try {
                        PagerAdapter pagerAdapter = pager.getAdapter();
                        Objects.requireNonNull(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 4 means the fetch failed; a long toast says the times were not updated.
                case 4:
                    try {
                        pausePlusActivity();
                        Toast.makeText(getHostActivity(), R.string.home_times_not_updated, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {}
                    break;
                case 5:
                    try {
                        // Message 5 is posted by reloadCity after a location update. It only
                        // touches the first city page, the location page, and stops if another
                        // city is active or that page is not built. The page then shows the place
                        // name, the calculation method's name and how long ago the location was
                        // found.
                        if (sehirler.getActiveCityIndex() > 0) return;
                        TextView cityName = (TextView) pager2.findViewById(0).findViewById(R.id.reader_id_0646);
                        if (cityName == null) return;
                        cityName.setText(sehirler.getLocationName());
                        ArrayList<CityEntry> methods = RegionRules.buildMethods(getHostActivity(), sehirler.activeCity);
                        ((TextView) pager2.findViewById(0).findViewById(R.id.reader_id_0679)).setText(methods.get(RegionRules.indexOfId(methods, sehirler.activeCity.times.getMethodDisplayId())).name);
                        ((TextView) pager2.findViewById(0).findViewById(R.id.home_desc)).setText(getString(R.string.home_approx_location) + updater.formatElapsed(sehirler.getNavUpdateDate()));
                        try {
                            ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                        } catch (Exception ex) {}
                        // The panel is redrawn with the times of the reloaded manager.
                        times = sehirler.getTodayTimes();
                        updateTimesPanel();
                    } catch (Exception ex) {}
                    break;
                case 12:
                    panelLayout.setVisibility(View.VISIBLE);
                    break;
                // Reads the current page without using it; this case has no other effect.
                case 77:
                    pager.getCurrentItem();
                    break;
                // Message 100 refreshes the panel, clears the card and fetches weather again, but
                // only with the header fully expanded.
                case 100:
                    updateTimesPanel();
                    cardLayout.removeAllViews();
                    if (scrollPerc1 == 0f) {
                        fetchWeatherData();
                    }
                    break;
            }
        }
    };

    /**
     * The system needs this constructor to recreate the fragment; readOnly then comes back from
     * the saved state.
     */
    public HomeFragment() {
    }

    /**
     * Builds a read-only home, wrapped in a card by onCreateView, whose controls do nothing.
     */
    public HomeFragment(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Saving readOnly lets a no-argument recreation restore it in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("readOnly", readOnly);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved value wins over the constructor's; without one the current value is kept.
        if (savedInstanceState != null) readOnly = savedInstanceState.getBoolean("readOnly", readOnly);
        vv = inflater.inflate(R.layout.home_layout_0163, container, false);
        vv.setBackgroundColor(getResources().getColor(R.color.col_0194));
        // wrapInCard returns the view to attach instead of the root, while vv still points at the
        // root for lookups.
        if (readOnly) {
            return wrapInCard(vv);
        }
        return vv;
    }

    /**
     * Rebuilds the bottom sheet's peek row. The row fades out over 200 ms, gets one button per
     * paketcities item plus a final toggle button, and fades back in. Receiver broadcasts,
     * menuClick and onActivityCreated call it, and the sheet callback relies on the toggle being
     * the last child.
     */
    @Override
    public void refresh() {
        LinearLayout peekRow = (LinearLayout) bottomSheetView.findViewById(R.id.vid_0409);
        // The product is cut to an int, so 2.625 gives 21 px.
        int dpAsPixels = (int) (metrics.density * 8);
        peekRow.setPadding(0, dpAsPixels, 0, dpAsPixels);
        peekRow.removeAllViews();
        peekRow.animate().alpha(0f).setDuration(200L).start();
        // The theme attribute chosen by nightMode resolves to the buttons' background resource.
        // The TypedArray is recycled after reading, as its API requires.
        int[] attribute = nightMode ? new int[]{2130969768} : new int[]{2130969769};
        TypedArray attrs = getHostActivity().getTheme().obtainStyledAttributes(attribute);
        int attributeResourceId = attrs.getResourceId(0, 0);
        attrs.recycle();
        for (int i = 0; i < paketcities.size(); i++) {
            ConfigItem m = paketcities.get(i);
            ImageButton imgbtn = new ImageButton(getHostActivity());
            imgbtn.setBackgroundResource(attributeResourceId);
            imgbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            try {
                // The icon comes from getTitleRes; if setting it fails, the button stays without
                // an image.
                imgbtn.setImageResource(m.getTitleRes());
            } catch (Exception ex) {}
            // Highlight rules: order 0 while isLoading, order 45 until the ozelGunTargetMillis time,
            // order 30 while isvaktinde and sonvakit differs from kilinansonvakit.
            if (m.getOrder() == 0 && isLoading) {
                imgbtn.setColorFilter(getResources().getColor(R.color.home_active_icon));
            } else if (m.getOrder() == 45 && Calendar.getInstance().getTimeInMillis() < ozelGunTargetMillis) {
                imgbtn.setColorFilter(getResources().getColor(R.color.home_active_icon));
            } else if (m.getOrder() == 30 && isvaktinde && sonvakit != kilinansonvakit) {
                imgbtn.setColorFilter(getResources().getColor(R.color.home_active_icon));
            } else {
                // A LightingColorFilter with multiplier 0 replaces each pixel's colour with the
                // added colour while keeping its alpha, so the icon is drawn as a plain shape in
                // the text colour.
                imgbtn.setColorFilter(new LightingColorFilter(0x00000000, getResources().getColor(R.color.reading_text)));
            }
            // menuClick reads the ConfigItem back from this tag.
            imgbtn.setTag(m);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Equal small weights make the buttons share the row's spare width evenly.
            params.weight = 0.1f;
            params.gravity = Gravity.CENTER;
            int dimensionInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, metrics);
            imgbtn.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
            imgbtn.setLayoutParams(params);
            imgbtn.setOnClickListener(menuClick);
            peekRow.addView(imgbtn);
        }
        // The toggle's icon shows the sheet state, and its width is one share of the screen: a
        // 1080 px screen with columnCount 4 gives 1080 / 5 = 216 px.
        ImageButton imgbtn = new ImageButton(getHostActivity());
        imgbtn.setBackgroundResource(attributeResourceId);
        imgbtn.setColorFilter(new LightingColorFilter(0x00000000, getResources().getColor(R.color.reading_text)));
        imgbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            imgbtn.setImageResource(R.drawable.home_icon_040a);
        } else {
            imgbtn.setImageResource(R.drawable.home_icon_0409);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels / (columnCount + 1),
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imgbtn.setLayoutParams(params);
        int dimensionInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, metrics);
        imgbtn.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
        imgbtn.setOnClickListener(v -> onSheetToggle(v));
        peekRow.addView(imgbtn);
        peekRow.invalidate();
        peekRow.animate().alpha(1f).setDuration(200L).start();
    }

    /**
     * Handles a tap on a peek button or grid cell, and the view's tag must hold a ConfigItem.
     * Orders below 80 add to the item's usage count, so the plus item at 998 is never counted. The
     * superclass then runs the item's action.
     */
    public void menuClick(View v) {
        if (readOnly) return;

        ConfigItem m = (ConfigItem) v.getTag();
        if (m.getOrder() < 80) {
            incrementUsage(m.getOrder());
        }
        super.onTagClicked(v, (MenuAdapter) list.getAdapter());

        // Items 0 and 45 have highlights in the peek row that depend on state, so the row is
        // rebuilt after their action may have changed that state.
        if (m.getOrder() == 0) {
            refresh();
        } else if (m.getOrder() == 45) {
            refresh();
        }
    }

    /**
     * Builds the card list in display order. Seasonal cards come first, then the fixed cards, some
     * of them only for certain localeId values.
     */
    private void prepareList() {
        verilenler = new ArrayList<>();
        // && binds tighter than ||, so this holds for day 21 and later of Hijri month 8, all of
        // month 9, or day 1 of month 10 until one hour (3,600,000 ms) after dhuhr.
        if (hijri.getMonth() == 8 && hijri.getDay() > 20 || hijri.getMonth() == 9
                || hijri.getMonth() == 10 && hijri.getDay() == 1 && new Date().getTime() < times.getDhuhr().getTime() + 3600000L) {
            if (localeId == 1 || localeId == 15) {
                verilenler.add(HomeAdapter.ITEM_COUNTDOWN);
                // The recipe card needs month 9, localeId 1 and a file in the app's files
                // directory named "recipes", then the current year, then ".json".
                if (hijri.getMonth() == 9 && localeId == 1 && new File(getHostActivity().getFilesDir().getAbsolutePath() + "/recipes"
                        + Calendar.getInstance().get(Calendar.YEAR) + ".json").exists()) {
                    verilenler.add(HomeAdapter.ITEM_TARIF);
                }
            }
        }
        long inow = new Date().getTime();
        // The countdown card also appears from 48 hours (172,800,000 ms) before
        // PrayerTimesManager.dstEndDate until 2 hours (7,200,000 ms) after it.
        if (PrayerTimesManager.dstEndDate.getTime() - 172800000L < inow && inow < PrayerTimesManager.dstEndDate.getTime() + 7200000L) {
            verilenler.add(HomeAdapter.ITEM_COUNTDOWN);
        }

        verilenler.add(HomeAdapter.ITEM_BAB_LIST);
        verilenler.add(HomeAdapter.ITEM_AYET);
        verilenler.add(HomeAdapter.ITEM_HADIS);
        verilenler.add(HomeAdapter.ITEM_DUA);
        verilenler.add(HomeAdapter.ITEM_ESMA);
        if (localeId == 1) verilenler.add(HomeAdapter.ITEM_BILGI);
        verilenler.add(HomeAdapter.ITEM_RADIO);
        verilenler.add(HomeAdapter.ITEM_HICRI);
        verilenler.add(HomeAdapter.ITEM_HUTBE);
        if (localeId == 1 || localeId == 2)
            verilenler.add(HomeAdapter.ITEM_DATE);
    }

    /**
     * Wires every view once the activity exists, and must finish before onResume, which uses the
     * pager, grid, header and panels set here. The steps run in a set order: preferences and
     * hijri, then the managers, the sheet, the grid, the header listener, the sheet height, and
     * finally the menu order and peek row.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(null);

        // Lets the superclass call back into refresh.
        this.refreshable = this;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle bundle = new Bundle();
        bundle.putString("method", "Tema3");
        bundle.putString("content_type", "Ulke");
        // The analytics event carries the country code of a freshly built manager.
        bundle.putString("content", new PrayerTimesManager(getHostActivity()).getCalcParams().getCountryCode());
        mFirebaseAnalytics.logEvent("Tema3", bundle);
        formatter = new DateHelper();
        int hicriduzeltmeint = prefs.getInt("hicriduzeltmeint", 0);
        useCelcius = prefs.getBoolean("iscelcius", true);
        hijri = new HijriCalculator(Calendar.getInstance(), hicriduzeltmeint, getHostActivity());
        isEnabled3 = prefs.getBoolean("iftarsayaci", hijri.getMonth() == 9);

        // The application's shared manager is used here, and onResume reads it again.
        sehirler = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        prayerTimes = sehirler.getCurrentPrayer();
        times = sehirler.getTodayTimes();
        // The updater receives each location fix and is given reloadCity as its callback.
        updater = new LocationUpdater(getHostActivity(), sehirler, () -> reloadCity());
        AppBarLayout header = (AppBarLayout) vv.findViewById(R.id.home_header);
        UiModeManager uiModeManager = (UiModeManager) getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
        // TV and car UI modes force nightMode, which only picks the peek row's button background.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            nightMode = true;
        }
        bottomSheetView = vv.findViewById(R.id.home_bottom_sheet_view);
        // The bottom sheet view's layout must declare BottomSheetBehaviorWithDisabledState, or
        // this cast fails.
        mBottomSheetBehavior = (BottomSheetBehaviorWithDisabledState) BottomSheetBehavior.from(bottomSheetView);
        mBottomSheetBehavior.setHideable(false);

        CoordinatorLayout.LayoutParams behavior = (CoordinatorLayout.LayoutParams) header.getLayoutParams();
        // A fresh AppBarLayout.Behavior is set so xx exists at once and the sheet callback can
        // change whether the header may be dragged.
        behavior.setBehavior(new AppBarLayout.Behavior());

        AppBarLayout.Behavior xx = (AppBarLayout.Behavior) behavior.getBehavior();
        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Time of the last handled state change, used by the 100 ms filter below.
            long lastChange = new Date().getTime();

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                View lastChild = ((LinearLayout) bottomSheet.findViewById(R.id.vid_0409))
                        .getChildAt(((LinearLayout) bottomSheet.findViewById(R.id.vid_0409)).getChildCount() - 1);

                // State changes less than 100 ms apart are ignored. The row's last child is the
                // toggle button, because refresh always adds it last.
                if (lastChild != null && new Date().getTime() - lastChange > 100L) {
                    lastChange = new Date().getTime();
                    // Collapsed sheet: with the header fully expanded, the weather card replaces
                    // the panel, and the header may be dragged again.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        ((ImageView) lastChild).setImageResource(R.drawable.home_icon_040a);
                        if (panelLayout.getVisibility() == View.VISIBLE && scrollPerc1 == 0f) {
                            cardLayout.setVisibility(View.VISIBLE);
                            panelLayout.setVisibility(View.GONE);
                        }
                        xx.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return true;
                            }
                        });
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        ((ImageView) lastChild).setImageResource(R.drawable.home_icon_0409);
                        // Expanded sheet: the panel replaces the card, and header dragging is
                        // turned off so drags on the sheet do not move the header.
                        if (panelLayout.getVisibility() == View.GONE) {
                            panelLayout.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.GONE);
                        }
                        xx.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                }
            }
        });
        list = (CustomGridView) bottomSheetView.findViewById(R.id.home_list);
        // Grid columns are smallestScreenWidthDp / 106 and peek buttons smallestScreenWidthDp / 64
        // - 1, which gives 3 columns and 4 buttons at 360 dp.
        int gridview = getResources().getConfiguration().smallestScreenWidthDp / 106;
        columnCount = getResources().getConfiguration().smallestScreenWidthDp / 64 - 1;
        list.setNumColumns(gridview);
        try {
            lig = ResourcesCompat.getFont(getHostActivity(), R.font.fnt_001f);
            if (lig == null) lig = Typeface.DEFAULT;
        } catch (Exception e) {}
        // When the sheet is expanded and the grid is scrolled more than 2 px, sheet dragging is
        // turned off so the gesture scrolls the grid; otherwise the sheet may be dragged.
        // Returning true while collapsed consumes the touch, so the grid neither scrolls nor takes
        // clicks in that state.
        list.setOnTouchListener((v, m) -> {
            int offset = list.computeVerticalScrollOffset();
            if (offset > 2 && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (mBottomSheetBehavior.getDragEnabled()) mBottomSheetBehavior.setDragEnabled(false);
            } else {
                mBottomSheetBehavior.setDragEnabled(true);
            }
            return mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
        });
        // The peek row is given exactly the sheet's peek height.
        int peekHeight = getResources().getDimensionPixelSize(R.dimen.home_peek_height);
        mBottomSheetBehavior.setPeekHeight(peekHeight, true);
        bottomSheetView.findViewById(R.id.vid_0409).getLayoutParams().height = peekHeight;

        // The plus item is added only for this package name and only when the list's last item is
        // not already order 998, so repeated creation does not add it twice. With an empty list,
        // get(-1) throws and no plus item is added.
        cities = ((EzanVaktiApplication) getHostActivity().getApplication()).notificationList;
        if (getHostActivity().getPackageName().equals("com.draverio.ezanvakti")) {
            AdConsent.canShowAds(getHostActivity());
            ConfigItem plusItem = new ConfigItem();
            plusItem.setOrder(998);
            plusItem.setIconRes(998);
            plusItem.setTitleRes(R.drawable.home_icon_057e);
            plusItem.setLevel(Color.parseColor("#A7A7A7"));
            plusItem.setTag(getString(R.string.home_plus_tag));
            try {
                if (cities.get(cities.size() - 1).getOrder() != 998)
                    cities.add(plusItem);
            } catch (Exception e) {}
        }

        int local = prefs.getInt("local", 1);
        // isKurd holds for "local" values 8, 9 and 14.
        if (local == 8 || local == 9 || local == 14) {
            isKurd = true;
        }

        is24 = prefs.getBoolean("is24", true);

        toolbar = (Toolbar) vv.findViewById(R.id.home_toolbar);

        // Large fonts get a taller header: 55 dp, plus 10 dp under 360 dp width, plus 10 dp above
        // scale 1.2. At scale 1.3 on a 320 dp screen with density 2 that is 75 dp, or 150 px, and
        // the element below the header gets the same height as its top margin.
        if (getHostActivity().getResources().getConfiguration().fontScale > 1.1f) {
            RelativeLayout mainHeader = (RelativeLayout) toolbar.findViewById(R.id.home_main_header);
            int offset = 0;
            if (getHostActivity().getResources().getConfiguration().smallestScreenWidthDp < 360) offset = 10;
            if (getHostActivity().getResources().getConfiguration().fontScale > 1.2f) offset += 10;
            mainHeader.getLayoutParams().height = (int) (metrics.density * (offset + 55));

            ((RelativeLayout.LayoutParams) header.findViewById(R.id.reader_id_0411).getLayoutParams()).topMargin = mainHeader.getLayoutParams().height;
        }
        cardLayout = (LinearLayout) vv.findViewById(R.id.home_card_layout);
        panelLayout = (LinearLayout) vv.findViewById(R.id.home_panel_layout);
        // The panel starts hidden, so the weather card has the header at first.
        if (panelLayout != null) panelLayout.setVisibility(View.GONE);
        try {
            // One transition with CHANGING enabled animates size changes of both layouts over 100
            // ms.
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(100L);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            if (cardLayout != null) cardLayout.setLayoutTransition(transition);
            if (panelLayout != null) panelLayout.setLayoutTransition(transition);
        } catch (Exception e) {}
        timesPanel = (RelativeLayout) vv.findViewById(R.id.home_times_panel);

        header.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // mMaxScrollSize caches the scroll range on the first call, s is the last toolbar
            // colour set, and query makes the expanded-header weather fetch happen at most once
            // for this listener.
            private int mMaxScrollSize = -1;
            private int s = 0;
            private boolean query = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                try {
                    if (mMaxScrollSize == -1) {
                        mMaxScrollSize = appBarLayout.getTotalScrollRange();
                    }

                    // verticalOffset is 0 or negative, so -150 in a 300 px range gives 0.5.
                    scrollPerc1 = Math.abs((float) verticalOffset / mMaxScrollSize);
                    // The two layouts swap only while the sheet is collapsed. Fully collapsed
                    // shows the panel, fully expanded shows the card, and an empty card then
                    // triggers one weather fetch.
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        if (scrollPerc1 == 1f) {
                            if (panelLayout.getVisibility() == View.GONE) {
                                cardLayout.setVisibility(View.GONE);
                                panelLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (scrollPerc1 == 0f) {
                            if (panelLayout.getVisibility() == View.VISIBLE) {
                                panelLayout.setVisibility(View.GONE);
                                cardLayout.setVisibility(View.VISIBLE);
                            }
                            if (cardLayout.getChildCount() == 0 && !query) {
                                query = true;
                                fetchWeatherData();
                            }
                        }
                    }
                    ((BelirtecTextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.home_bx)).setScreen(scrollPerc1 == 0f);
                    // Above 0.6 the times panel and background fade. At 0.7, p is 0.7, giving
                    // alphas of 1.4 and 0.35; at 0.95, p is below zero and both become 0.
                    if (scrollPerc1 > 0.6) {
                        float p = 1f - (scrollPerc1 - 0.6f) * 3f;
                        timesPanel.setAlpha(p < 0f ? 0f : p * 2f);
                        arkaresim.setAlpha(p < 0f ? 0f : p / 2f);
                    } else {
                        arkaresim.setAlpha(1f);
                        timesPanel.setAlpha(1f);
                    }

                    // The countdown pager fades from 1 at full expansion to 0.5 at full collapse.
                    float p1 = 1f - scrollPerc1 * 0.5f;
                    pager.setAlpha(p1 < 0f ? 0f : p1);
                    // The toolbar blends from transparent to home_progress between 0.05 and 0.25;
                    // at 0.15, perc is 0.5, half way. Colours are set only on a change, and once
                    // below 0.05 the toolbar is reset to transparent a single time.
                    if (scrollPerc1 >= 0.05f) {
                        float perc = (scrollPerc1 - 0.05f) * 5f;
                        float percentage = perc > 1f ? 1f : perc;
                        percentage = percentage < 0f ? 0f : percentage;

                        int newcolor = (Integer) new ArgbEvaluator().evaluate(
                                percentage, 0, getResources().getColor(R.color.home_progress));
                        if (newcolor != s) {
                            toolbar.setBackgroundColor(newcolor);
                        }
                        s = newcolor;
                    } else if (s != 0) {
                        toolbar.setBackgroundColor(0x00000000);
                        s = 0x00000000;
                    }
                    // A loaded banner hides when the header is almost fully collapsed (above 0.95)
                    // and shows again otherwise.
                    if (madView != null && adyuklu) {
                        if (scrollPerc1 > 0.95) {
                            host.hideBanner();
                        } else {
                            host.showBanner();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        CoordinatorLayout.LayoutParams para = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();

        if (cities == null) {
            ((EzanVaktiApplication) getHostActivity().getApplication()).loadNotifications();
            cities = ((EzanVaktiApplication) getHostActivity().getApplication()).notificationList;
        }
        // Sheet height is one 85 dp row per started grid line plus the peek height, capped at the
        // screen height minus 83 dp and the banner height. For example, 13 items in 3 columns give
        // h 4, and 12 < 13 adds a row, so there are 5 rows. If gridview is 0 the division throws,
        // h stays 0 and the sheet gets a single row.
        int h = 0;
        try {
            h = cities.size() / gridview;
        } catch (Exception ex) {
        }
        int sheetHeight = (gridview * h < cities.size() ? h + 1 : h)
                * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85f, this.metrics);
        int banner;
        // Banner height is reserved only when ads may be shown; an error while measuring counts as
        // no banner.
        if (AdConsent.canShowAds(getHostActivity())) {
            try {
                banner = BannerAd.getAdHeight(getHostActivity());
            } catch (Exception e) {
                banner = 0;
            }
        } else {
            banner = 0;
        }
        para.height = Math.min(sheetHeight + peekHeight, this.metrics.heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83f, this.metrics) - banner);
        bottomSheetView.setLayoutParams(para);

        statusField = (TextView) panelLayout.findViewById(R.id.reader_auto_sura_name);
        carsDisplay = (TextView) panelLayout.findViewById(R.id.reader_id_0679);
        saniyeField = (TextView) panelLayout.findViewById(R.id.reader_count_text_0683);

        recyclerView = (RecyclerView) vv.findViewById(R.id.home_recycler_view);

        prepareList();

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        ((CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = peekHeight;

        pager = (ViewPager) vv.findViewById(R.id.home_pager);
        pager2 = (ViewPager) vv.findViewById(R.id.home_pager2);
        LinearLayout.LayoutParams pagerParam = (LinearLayout.LayoutParams) pager.getLayoutParams();
        // Pager height is 200 dp at exactly 320 dp width, 220 dp below 560 dp, and 320 dp
        // otherwise.
        if (getResources().getConfiguration().smallestScreenWidthDp == 320)
            pagerParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, this.metrics);
        else if (getResources().getConfiguration().smallestScreenWidthDp < 560)
            pagerParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220f, this.metrics);
        else
            pagerParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, this.metrics);
        pager.setLayoutParams(pagerParam);
        // A touch on the pager stops the header from scrolling, so a page swipe is not taken as a
        // header drag. Scrolling returns on release, or after 250 ms unless paused. Returning
        // false lets the pager still handle the touch.
        pager.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                disableHeaderScroll();
                new Handler().postDelayed(() -> {
                    try {
                        if (!paused) {
                            enableHeaderScroll();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 250L);
            } else if (m.getAction() == MotionEvent.ACTION_UP) {
                enableHeaderScroll();
            }
            return false;
        });

        // Must run after columnCount and cities are set and before refresh, which builds
        // the row from paketcities.
        sortMenuItems();

        // The grid adapter shares the cities list and gets the in-prayer, in-time and special day
        // states from preferences.
        MenuAdapter imageAdapter = new MenuAdapter(getHostActivity(), R.layout.home_layout_022b, cities);
        isLoading = prefs.getBoolean("namazdayim", false);
        isvaktinde = prefs.getBoolean("isvaktinde", false);
        imageAdapter.setInPrayer(isLoading);
        imageAdapter.setInTime(isvaktinde);
        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0L);
        imageAdapter.setSpecialDayTarget(ozelGunTargetMillis);
        list.setAdapter(imageAdapter);
        list.setOnItemClickListener(listener);
        refresh();
    }

    /**
     * Refreshes everything that can change while the screen is away: manager, city pager, feed
     * adapter, banner, preference flags, countdown pager, background picture, panel, tick and
     * location updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        sehirler = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        prayerTimes = sehirler.getCurrentPrayer();
        times = sehirler.getTodayTimes();
        try {
            // A new city adapter is made each time, with old listeners cleared so they do not pile
            // up. Swipe handling is left out when readOnly.
            pager2.setAdapter(new CityPagerAdapter());
            pager2.clearOnPageChangeListeners();
            if (!readOnly) pager2.addOnPageChangeListener(new OnPageScrollListener());
            pager2.setCurrentItem(sehirler.getActiveCityIndex());
            updatePageDots(sehirler.getActiveCityIndex());
        } catch (Exception e) {
        }
        try {
            ((BelirtecTextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.home_bx)).reset();
            ((BelirtecTextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.home_bx)).setScreen(scrollPerc1 == 0f);
        } catch (Exception ex) {}
        // The feed adapter is made once. On later resumes its ads resume and the ad card is
        // removed, since a new banner is loaded below.
        if (adapter == null) {
            if (!readOnly) adapter = new HomeAdapter(getHostActivity(), verilenler, localeId, prefs, hijri, false, false);
        } else {
            adapter.resumeAds();
            adapter.attachAdCard(null);
        }

        // Attaching the adapter is posted so it runs after the next layout pass, and is skipped if
        // one is already attached.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.post(() -> attachRecyclerAdapter());
        }
        // A new banner is made on each resume because onPause destroys the previous one;
        // adListener adds it to the feed when it loads.
        if (AdConsent.canShowAds(getHostActivity()) && !readOnly) {
            adyuklu = false;
            madView = new BannerAd(getHostActivity(), getString(R.string.home_banner_ad_id),
                    getHostActivity().getPackageName().equals("com.draverio.ezanvakti") ? "YOUR_BANNER_AD_ID" : "YOUR_BANNER_AD_ID_2",
                    BannerAd.getAdSize(getHostActivity(), 320));
            madView.setListener(adListener);
            madView.load();
        }

        // Clearing paused re-enables the handler before the tick is posted below.
        paused = false;
        isLoading = prefs.getBoolean("namazdayim", false);
        isvaktinde = prefs.getBoolean("isvaktinde", false);
        sonvakit = prefs.getInt("okunansonvakit", 0);
        kilinansonvakit = prefs.getInt("kilinansonvakit", 0);
        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0L);
        String folder = getHostActivity().getFilesDir() + "/mm/";

        pager.setAdapter(new HomePagerAdapter());
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new HomePageListener());
        // Opens on the page saved as "ortaindex", defaulting to page 1.
        pager.setCurrentItem(prefs.getInt("ortaindex", 1));

        arkaresim = (ImageView) vv.findViewById(R.id.home_arkaresim);
        // The picture is read at full size from "mmm.mobilex" in the files directory's "mm"
        // folder; if the file is absent, the view keeps its previous image.
        File file = new File(folder + "mmm.mobilex");
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inPurgeable = true;
            try {
                BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                if (darkTheme) {
                    applyGrayscale(background);
                }
                arkaresim.setImageDrawable(background);
                // average colour of the top row, used for the status bar strip
                try {
                    // Samples row y = 2 from x = w - w/3 up to w/2 + w/3: for w = 900 that is x
                    // 600 to 749, 150 pixels. For a very narrow bitmap the range is empty, count
                    // stays 0 and the division throws, which leaves pv's colour unchanged.
                    int w = background.getBitmap().getWidth();
                    int w3 = w / 3;
                    int r = 0;
                    int count = 0;
                    int g = 0;
                    int b = 0;
                    for (int i = w - w3; i < w / 2 + w3; i++) {
                        int pixel = background.getBitmap().getPixel(i, 2);
                        count++;
                        r += Color.red(pixel);
                        g += Color.green(pixel);
                        b += Color.blue(pixel);
                    }
                    // Opaque colour from the channel averages: a red sum of 15,000 over 150 pixels
                    // gives 100.
                    int newColor = Color.argb(0xff, r / count, g / count, b / count);
                    View pv = vv.findViewById(R.id.home_pv);
                    if (pv != null) pv.setBackgroundColor(newColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {}
        }
        loadAccentColor();
        updateTimesPanel();
        // Indicators are redrawn after 250 ms so the new pager pages exist, and the tick starts
        // after the same delay.
        new Handler().postDelayed(() -> refreshCurrentPage(), 250L);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 250L);
        // Location updates run only while the location page (index 0) of the city pager is shown.
        if (pager2.getCurrentItem() == 0) startLocationUpdates();
        // The grid adapter gets the fresh preference flags and redraws.
        try {
            ((MenuAdapter) list.getAdapter()).setInPrayer(isLoading);
            ((MenuAdapter) list.getAdapter()).setInTime(isvaktinde);
            ((MenuAdapter) list.getAdapter()).setLastReadTime(sonvakit);
            ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dots are redrawn for the active city.
        updatePageDots(sehirler.activeCityIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter covers the radio stop, unbind and in-prayer on and off actions; onStop undoes
        // the registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.kuran.radio.notification.stop");
        filter.addAction("com.draverio.ezanvakti.unbind");
        filter.addAction("com.draverio.namazdayim.Aktif");
        filter.addAction("com.draverio.namazdayim.Pasif");
        try {
            // The receiver is registered both through LocalBroadcastManager and directly with the activity, and
            // onStop removes both.
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(receiver, filter);
            // registerReceiver with flags exists from Android O on, and RECEIVER_NOT_EXPORTED
            // marks the receiver as not taking broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getHostActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getHostActivity().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {}
        // Stories are added on each onStart when the "isstory" preference allows and the fragment
        // is not readOnly.
        if (prefs.getBoolean("isstory", true) && !readOnly) {
            new StoriesView(getHostActivity(), (LinearLayout) vv.findViewById(R.id.home_id_0602), AppSetup.languageForIndex(localeId), null,
                    getResources().getColor(R.color.reading_text));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both registrations are removed, and a failure, such as one of them being absent, is
        // swallowed.
        try {
            LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(receiver);
            getHostActivity().unregisterReceiver(receiver);
        } catch (Exception e) {}
    }

    @Override
    public void onDestroy() {
        // Releases the feed adapter and the banner, then nulls mHandler so fetch callbacks and
        // reloadCity, which check it, post nothing more.
        try {
            HomeAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.destroy();
            }
            if (madView != null) releaseBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = null;

        super.onDestroy();
    }

    /**
     * The peek row's toggle: expanded goes to collapsed, and every other state goes to expanded.
     */
    private void onSheetToggle(View v) {
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void releaseBannerAd() {
        try {
            BannerAd ad = madView;
            if (ad != null) ad.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops work that must not run in the background. paused halts the handler, location updates
     * end, the banner is destroyed and detached from the feed, a shown banner is hidden, and the
     * feed's ads pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Location updates end here; onResume starts them again on the location city page.
        if (mLocationClient != null) mLocationClient.stopUpdates();
        if (madView != null) {
            madView.destroy();
            madView = null;
            adapter.attachAdCard(null);
        }
        if (adyuklu) host.hideBanner();
        if (adapter != null) adapter.pauseAds();
        adyuklu = false;
    }

    /**
     * Posted from onResume so the adapter is attached after layout.
     */
    public final void attachRecyclerAdapter() {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called when the location page becomes active; it starts updates at once if fine location is
     * already granted.
     */
    private void ensureLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // With a rationale, or when never asked before, permission is asked through
                // ActivityCompat with request code 2. Otherwise app settings are opened with the
                // same code and a toast is shown.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                        || !prefs.getBoolean("konumizinisoruldu", false)) {
                    prefs.edit().putBoolean("konumizinisoruldu", true).apply();
                    ActivityCompat.requestPermissions(getHostActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                } else {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getHostActivity().getPackageName(), null));
                    startActivityForResult(i, 2);
                    Toast.makeText(getHostActivity(), "Please give Location permission to app", Toast.LENGTH_SHORT).show();
                }
            } else {
                startLocationUpdates();
            }
        } catch (Exception e) {}
    }

    /**
     * Flip digits on page 1. Each value is split into tens and ones, e.g. 47 into 4 and 7, and
     * only digits that differ from the shown one animate, over 150 ms.
     */
    private void animateDigits(int hour, int minute, int second) {
        if (pager.getCurrentItem() != 1) return;
        if (vvt2 == null) return;
        int h = hour / 10;
        int h1 = hour - h * 10;
        int m = minute / 10;
        int m1 = minute - m * 10;
        int s = second / 10;
        int s1 = second - s * 10;
        if (vvs1.getText() != h) vvs1.animate(vvs1.getText(), h).setDuration(150L).start();
        if (vvs2.getText() != h1) vvs2.animate(vvs2.getText(), h1).setDuration(150L).start();
        if (vvd1.getText() != m) vvd1.animate(vvd1.getText(), m).setDuration(150L).start();
        if (vvd2.getText() != m1) vvd2.animate(vvd2.getText(), m1).setDuration(150L).start();
        if (vvt1.getText() != s) vvt1.animate(vvt1.getText(), s).setDuration(150L).start();
        if (vvt2.getText() != s1) vvt2.animate(vvt2.getText(), s1).setDuration(150L).start();
    }

    /**
     * Swings page 0's needle to the time of day. currentSunAngle maps 1440 minutes to 180 degrees
     * and 90 is subtracted, so 720 minutes gives 90 - 90 = 0. The pivot is the view's horizontal
     * centre and bottom edge.
     */
    private void animateRotationIndicator() {
        if (pager.getCurrentItem() > 0) return;
        ViewGroup page = (ViewGroup) pager.findViewById(0);
        if (page == null) return;
        ImageView ind = (ImageView) page.findViewById(R.id.color2);
        if (ind == null) return;
        float newRotation = currentSunAngle() - 90f;
        // The first swing after a page or city change overshoots and takes 800 ms below -50
        // degrees, 1000 ms below 10 and 1400 ms otherwise; later swings take 100 ms. setFillAfter
        // keeps the needle where it stops.
        if (firstRotation) {
            ind.setVisibility(View.VISIBLE);
            Animation an = new RotateAnimation(mCurrentDegree, newRotation, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            if (newRotation < -50f) an.setDuration(800L);
            else if (newRotation < 10f) an.setDuration(1000L);
            else an.setDuration(1400L);
            an.setInterpolator(new OvershootInterpolator());
            an.setFillAfter(true);
            ind.startAnimation(an);
            firstRotation = false;
        } else {
            Animation an = new RotateAnimation(mCurrentDegree, newRotation, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            an.setDuration(100L);
            an.setInterpolator(new FastOutSlowInInterpolator());
            an.setFillAfter(true);
            ind.startAnimation(an);
        }
        mCurrentDegree = newRotation;
    }

    /**
     * Slides page 2's time marker along the timeline: minutes since the anchor hour map to screen
     * pixels, so 360 minutes on 1080 px gives 270 px. Its status text is cleared before the slide,
     * and the animation listener writes it again.
     */
    private void animateTranslateIndicator() {
        if (paused) return;
        if (pager.getCurrentItem() != 2) return;
        View page = pager.findViewById(pager.getCurrentItem());
        if (page == null) return;
        float pixelPosition = minutesToPixels(minutesSinceMidnight());
        View indicatorLayout = (LinearLayout) page.findViewById(R.id.vid_0409);
        if (indicatorLayout == null) return;
        ((TextView) page.findViewById(R.id.home_countdown_seconds)).setText("");
        LightingColorFilter lcf = new LightingColorFilter(0x00000000, Color.parseColor("#A03636"));
        ImageView iv1 = (ImageView) indicatorLayout.findViewById(R.id.color1);
        ImageView iv2 = (ImageView) indicatorLayout.findViewById(R.id.color2);
        float translateOffset;
        // On the right half, the right-hand image is used and the layout is shifted left by its
        // own width minus 3 dp, so the marker's edge sits on the position. On the left half, the
        // left image is used and shifted 1.5 dp left.
        if (pixelPosition > metrics.widthPixels / 2.0f) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            iv2.setColorFilter(lcf);
            translateOffset = pixelPosition - indicatorLayout.getLayoutParams().width + (int) (metrics.density * 3f);
        } else {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            iv1.setColorFilter(lcf);
            translateOffset = pixelPosition - (int) (metrics.density * 1.5f);
        }

        // Starts from mCurrentDegree, the previous x offset, so the marker slides from where it
        // was.
        Animation an = new TranslateAnimation(mCurrentDegree, translateOffset, 0f, 0f);

        // The first slide after selection takes 600 ms and later ones 100 ms; setFillAfter keeps
        // the marker at its end point.
        if (firstRotation) an.setDuration(600L);
        else an.setDuration(100L);
        an.setInterpolator(new FastOutSlowInInterpolator());
        an.setFillAfter(true);
        an.setAnimationListener(rotationAnimationListener);
        indicatorLayout.startAnimation(an);
        mCurrentDegree = translateOffset;
    }

    /**
     * Pages of the city pager, one per city in sehirler.cities. Page 0 is the location-based city
     * and shows how long ago the location was found. Each page's id is its position, which message
     * 5 uses to find page 0.
     */
    public class CityPagerAdapter extends PagerAdapter implements CompletionListener {
        /**
         * Registers with HolderActivity so onComplete runs after the city list changes.
         */
        public CityPagerAdapter() {
            if (getHostActivity() instanceof HolderActivity) {
                ((HolderActivity) getHostActivity()).setCompletionListener(this);
            }
        }

        /**
         * A long press vibrates for 100 ms and opens the city list; returning false leaves the
         * long click unconsumed.
         */
        private boolean onCityLongClick(View v) {
            try {
                ((Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
                ((HolderActivity) getHostActivity()).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));
            } catch (Exception e) {}
            return false;
        }

        /**
         * Runs after a city list change. It takes the application's manager, rebuilds the city
         * pages and selects the active one, then refreshes the panel, the countdown pager and the
         * dots.
         */
        @Override
        public void onComplete() {
            try {
                sehirler = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).getPrayerTimes();
                pager2.getAdapter().notifyDataSetChanged();
                pager2.setCurrentItem(sehirler.getActiveCityIndex());
                times = sehirler.getTodayTimes();
                updateTimesPanel();
                pager.setAdapter(new HomePagerAdapter());
                pager.setCurrentItem(prefs.getInt("ortaindex", 1));
                updatePageDots(sehirler.getActiveCityIndex());
            } catch (Exception e) {}
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return sehirler.cities.size();
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt on notifyDataSetChanged, for
         * example after a city is added or removed.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View c = ((LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_layout_0235, null);
            TextView dist = (TextView) c.findViewById(R.id.reader_id_0646);
            TextView desc = (TextView) c.findViewById(R.id.home_desc);
            TextView city = (TextView) c.findViewById(R.id.reader_id_0679);
            // Name and method views are capped at half the screen width.
            dist.setMaxWidth(metrics.widthPixels / 2);
            city.setMaxWidth(metrics.widthPixels / 2);
            try {
                // Other cities show their name and method, while page 0 also shows the location
                // description.
                if (position > 0) {
                    dist.setText(sehirler.cities.get(position).cityName);
                    ArrayList<CityEntry> methods = RegionRules.buildMethods(getHostActivity(), sehirler.cities.get(position));
                    city.setText(methods.get(RegionRules.indexOfId(methods, sehirler.cities.get(position).times.getMethodDisplayId())).name);
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setVisibility(View.VISIBLE);
                }

                if (position == 0) {
                    ArrayList<CityEntry> methods = RegionRules.buildMethods(getHostActivity(), sehirler.cities.get(position));
                    city.setText(methods.get(RegionRules.indexOfId(methods, sehirler.cities.get(position).times.getMethodDisplayId())).name);
                    desc.setText(getString(R.string.home_approx_location) + updater.formatElapsed(sehirler.getNavUpdateDate()));
                    dist.setText(sehirler.cities.get(position).cityName);
                }
            } catch (Exception ex) {
                Log.e("ignored", ex.getLocalizedMessage());
                ex.printStackTrace();
            }

            // The id equals the position, so pages can be found with
            // pager2.findViewById(position).
            c.setId(position);
            c.setOnLongClickListener(v -> onCityLongClick(v));
            container.addView(c);
            return c;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Saved pager state is ignored, and pages are always rebuilt from sehirler.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * City pager listener, installed only when not readOnly. It fades the card or panel while
     * swiping and switches the active city when a page is selected.
     */
    public class OnPageScrollListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * currentView is whichever of cardLayout and panelLayout is on screen, picked when the
         * scroll state changes. lastpos holds the first pixel offset of a drag, with 0 meaning not
         * yet known, and pageScrolled records that the user really swiped.
         */
        public View currentView;
        public int lastpos = 0;
        public boolean pageScrolled = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset != 0f) {
                pageScrolled = true;
            }
            int last = lastpos;
            if (last == 0) {
                lastpos = positionOffsetPixels;
                return;
            }
            // An offset growing past the start hides the view; otherwise the view fades in as the
            // offset shrinks, so offset 0.8 gives fade 0.4 and alpha 0.6.
            if (positionOffsetPixels > last) {
                currentView.setAlpha(0f);
            } else if (positionOffset > 0f) {
                float fade = (1f - positionOffset) * 2f;
                currentView.setAlpha(1f - (fade < 0f ? 0f : fade));
            } else {
                currentView.setAlpha(1f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            View view;
            // The card is the shown layout only when the header is fully expanded and the sheet is
            // not expanded.
            if (!(scrollPerc1 > 0f) && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                view = cardLayout;
            } else {
                view = panelLayout;
            }
            currentView = view;
            // State 0 is idle: the drag memory resets and the view is fully shown again.
            if (state == 0) {
                lastpos = 0;
                if (view != null) view.setAlpha(1f);
            }
        }

        /**
         * Selecting a city page makes it active. Its index is stored in "aktifsehir" with
         * "kurulansonsaat" reset to 0, and apply changes the in-memory preferences at once, before
         * the new manager is built below.
         */
        @Override
        public void onPageSelected(int position) {
            updatePageDots(position);
            if (sehirler.getActiveCityIndex() != position) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putInt("aktifsehir", position);
                ed.putLong("kurulansonsaat", 0L);
                ed.apply();
            }

            // A new manager is shared through the application, and its times replace the
            // fragment's.
            sehirler = new PrayerTimesManager(getHostActivity());
            ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(sehirler);
            times = sehirler.getTodayTimes();
            prayerTimes = sehirler.getCurrentPrayer();
            mkerahatactive = false;
            PagerAdapter pagerAdapter = pager2.getAdapter();
            Objects.requireNonNull(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();

            // On page 0 the pie chart is redrawn for the new city, and the needle restarts from
            // -90 degrees with the first-swing animation.
            if (pager.getCurrentItem() == 0) {
                mCurrentDegree = -90f;
                firstRotation = true;

                View v = pager.findViewById(0);
                if (v != null) {
                    PieChart cv = (PieChart) v.findViewById(R.id.home_cv);
                    if (cv != null)
                        cv.setGun(times, prayerTimes.limit, isKurd, sehirler.getKerahatMinutes(), is24);
                    animateRotationIndicator();
                }
            }

            if (pager.getCurrentItem() == 2) {
                try {
                    mCurrentDegree = 0f;
                    firstRotation = true;
                } catch (Exception e) {}
            }

            // Times that are expiring or expired trigger a network fetch.
            if (sehirler.getWarnExpiring() || sehirler.getExpired()) {
                startPrayerFetch();
            }
            updateTimesPanel();

            // The location page needs location permission and updates.
            if (sehirler.getActiveCityIndex() == 0) {
                ensureLocationPermission();
            }

            // Weather follows the new city when the header is fully expanded.
            if (scrollPerc1 == 0f) {
                fetchWeatherData();
            }
            // Only a real swipe, not a programmatic setCurrentItem, re-attaches the host and
            // requests a notification update.
            if (pageScrolled) {
                host.attachActivity(getHostActivity());
                try {
                    ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                } catch (Exception e) {}
            }
            pageScrolled = false;
        }
    }

    /**
     * The four countdown pages: 0 the pie chart with the needle, 1 the flip digits, 2 the timeline
     * built by buildTimelineView, 3 the text countdown. Pages 0, 1 and 3 also show the Gregorian
     * and Hijri dates.
     */
    public class HomePagerAdapter extends PagerAdapter {
        public LayoutInflater inf;
        public DateFormatSymbols dfs;
        /**
         * Index of today's special day, or -1 when there is none; it picks an entry of
         * home_special_days.
         */
        public int sp;

        public HomePagerAdapter() {
            try {
                // Month names follow the configured locale, with Kurdish names from resources when
                // the language is "ku".
                dfs = new DateFormatSymbols(getResources().getConfiguration().locale);
                if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                    dfs.setMonths(getResources().getStringArray(R.array.home_kurdish_months));
                }
                sp = hijri.getSpecialDayIndex();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A blank view is the fallback, and positions 0 to 3 each replace it with an inflated
            // page.
            View v = new View(getHostActivity());
            if (inf == null) inf = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (position == 0) {
                v = inf.inflate(R.layout.home_layout_022d, null);
                PieChart lv = (PieChart) v.findViewById(R.id.home_cv);
                lv.setv3Color(darkTheme ? Color.parseColor("#40ffffff") : getResources().getColor(R.color.col_0194),
                        getResources().getColor(R.color.home_dark_icon));
                ((TextView) v.findViewById(R.id.reader_count_text_0683)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(R.id.reader_id_0679)).setTextColor(Color.WHITE);
                ((TextView) v.findViewById(R.id.reader_id_0646)).setTextColor(Color.WHITE);
                ((ImageView) v.findViewById(R.id.color1)).setColorFilter(new LightingColorFilter(0x00000000, getResources().getColor(R.color.home_dark_icon)));
                ((ImageView) v.findViewById(R.id.color2)).setColorFilter(new LightingColorFilter(0x00000000, getResources().getColor(R.color.home_dark_icon)));

                // The chart and its container are sized by width class: 320 x 160 dp at exactly
                // 320 dp, 340 x 170 dp below 560 dp, and 520 x 260 dp otherwise, always twice as
                // wide as high.
                LinearLayout.LayoutParams pr = (LinearLayout.LayoutParams) ((RelativeLayout) lv.getParent()).getLayoutParams();
                if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
                    pr.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, metrics);
                    pr.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, metrics);
                } else if (getResources().getConfiguration().smallestScreenWidthDp < 560) {
                    pr.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170f, metrics);
                    pr.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340f, metrics);
                } else {
                    pr.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260f, metrics);
                    pr.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 520f, metrics);
                }
                ((RelativeLayout) lv.getParent()).setLayoutParams(pr);

                RelativeLayout.LayoutParams pr2 = (RelativeLayout.LayoutParams) lv.getLayoutParams();
                if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
                    pr2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, metrics);
                    pr2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, metrics);
                } else if (getResources().getConfiguration().smallestScreenWidthDp < 560) {
                    pr2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170f, metrics);
                    pr2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340f, metrics);
                } else {
                    pr2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260f, metrics);
                    pr2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 520f, metrics);
                }
                lv.setLayoutParams(pr2);

                // The chart gets today's times, the current period, isKurd, the kerahat minutes
                // and the clock format.
                lv.setGun(sehirler.getTodayTimes(), prayerTimes.limit, isKurd, sehirler.getKerahatMinutes(), is24);

                ((RelativeLayout) lv.getParent()).invalidate();

                // color2 is the needle, and its height follows the same three width classes.
                // color1 below is sized the same way, twice as wide as high.
                View iv1 = (ImageView) v.findViewById(R.id.color2);
                RelativeLayout.LayoutParams di = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
                if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
                    di.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, metrics);
                } else if (getResources().getConfiguration().smallestScreenWidthDp < 560) {
                    di.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics);
                } else {
                    di.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, metrics);
                }
                iv1.setLayoutParams(di);

                View iv2 = (ImageView) v.findViewById(R.id.color1);
                RelativeLayout.LayoutParams di2 = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
                if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
                    di2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156f, metrics);
                    di2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78f, metrics);
                } else if (getResources().getConfiguration().smallestScreenWidthDp < 560) {
                    di2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, metrics);
                    di2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, metrics);
                } else {
                    di2.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210f, metrics);
                    di2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105f, metrics);
                }
                iv2.setLayoutParams(di2);

                ((TextView) v.findViewById(R.id.home_date_text)).setText(new SimpleDateFormat("dd MMMM yyy", dfs).format(new Date()));
                // Hijri date as day, month name and year; getMonth() - 1 indexes the month array,
                // so month 1 uses its first entry. A special day is added on a new line here and
                // after a space on the other pages.
                TextView h = (TextView) v.findViewById(R.id.home_h);
                h.setText(String.format("%d", hijri.getDay()) + " "
                        + getResources().getStringArray(R.array.home_hijri_months)[hijri.getMonth() - 1] + " "
                        + String.format("%d", hijri.getYear()));
                if (sp > -1) {
                    h.setText(h.getText().toString() + "\n" + getResources().getStringArray(R.array.home_special_days)[sp]);
                }
                ((TextView) v.findViewById(R.id.home_bx)).setVisibility(View.GONE);
            } else if (position == 1) {
                v = inf.inflate(R.layout.home_layout_022e, null);
                vvs2 = (TimelyView) v.findViewById(R.id.home_vvs2);
                vvs1 = (TimelyView) v.findViewById(R.id.home_vvs1);
                vvd2 = (TimelyView) v.findViewById(R.id.home_vvd2);
                vvd1 = (TimelyView) v.findViewById(R.id.home_vvd1);
                vvt2 = (TimelyView) v.findViewById(R.id.home_vvt2);
                vvt1 = (TimelyView) v.findViewById(R.id.home_vvt1);
                ((TextView) v.findViewById(R.id.reader_id_0646)).setOnClickListener(imgClick);
                ((TextView) v.findViewById(R.id.home_date_text)).setText(new SimpleDateFormat("dd MMMM yyy", dfs).format(new Date()));
                TextView h = (TextView) v.findViewById(R.id.home_h);
                h.setText(String.format("%d", hijri.getDay()) + " "
                        + getResources().getStringArray(R.array.home_hijri_months)[hijri.getMonth() - 1] + " "
                        + String.format("%d", hijri.getYear()));
                if (sp > -1) {
                    h.setText(h.getText().toString() + " " + getResources().getStringArray(R.array.home_special_days)[sp]);
                }
            } else if (position == 2) {
                // buildTimelineView fills this page only if page 2 is current; otherwise
                // HomePageListener builds it when the page is selected.
                v = inf.inflate(R.layout.home_layout_022f, null);
                buildTimelineView(v, sp);
            } else if (position == 3) {
                v = inf.inflate(R.layout.home_layout_0230, null);
                ((TextView) v.findViewById(R.id.home_date_text)).setText(new SimpleDateFormat("dd MMMM yyy", dfs).format(new Date()));
                TextView h = (TextView) v.findViewById(R.id.home_h);
                h.setText(String.format("%d", hijri.getDay()) + " "
                        + getResources().getStringArray(R.array.home_hijri_months)[hijri.getMonth() - 1] + " "
                        + String.format("%d", hijri.getYear()));
                if (sp > -1) {
                    h.setText(h.getText().toString() + " " + getResources().getStringArray(R.array.home_special_days)[sp]);
                }
            }

            // The id equals the position, and the tick and the listeners find each page with
            // pager.findViewById(position).
            v.setId(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, so pages are rebuilt fresh after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    /**
     * Countdown pager listener. It resets the animation state of a newly selected page, starts its
     * indicator, and saves the page as "ortaindex" for onResume.
     */
    public class HomePageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                ((BelirtecTextView) pager.findViewById(position).findViewById(R.id.home_bx)).reset();
            } catch (Exception e) {}
            try {
                mkerahatactive = false;
                mCurrentDegree = -90f;
                firstRotation = true;
                // Page 0 restarts the needle from -90 degrees. Page 2 restarts the marker from x 0
                // after rebuilding the timeline and its status label.
                if (position == 0) animateRotationIndicator();
                if (position == 2) {
                    mCurrentDegree = 0f;
                    buildTimelineView(pager.findViewById(position), hijri.getSpecialDayIndex());
                    refreshCurrentStatus();
                    animateTranslateIndicator();
                }
                prefs.edit().putInt("ortaindex", position).apply();
            } catch (Exception ex) {}
        }
    }

    /**
     * Writes today's times into the header's times panel, formatted with is24, and ends with
     * applyPanelColors so the current period's row is recoloured against the new values.
     */
    private void updateTimesPanel() {
        ((TextView) timesPanel.findViewById(R.id.home_id_000d)).setText(formatter.formatClockTime(times.getDhuhr(), is24));
        TextView ez = (TextView) timesPanel.findViewById(R.id.home_ez);
        // PrayerTimes keeps imsak in sunrise, sunrise in dhuhr and so on up to isha in midnight.
        // The extra row, dhuhr minus one hour, shows only for region id 0. Otherwise its row is
        // hidden, and this method does not show it again.
        if (sehirler.activeCity.methodId == 0) {
            ez.setText(formatter.formatClockTime(new Date(times.getAsr().getTime() - 3600000L), is24));
        } else {
            ((ViewGroup) ez.getParent()).setVisibility(View.GONE);
        }
        ((TextView) timesPanel.findViewById(R.id.home_id_0009)).setText(formatter.formatClockTime(times.getAsr(), is24));
        ((TextView) timesPanel.findViewById(R.id.home_id_0012)).setText(formatter.formatClockTime(times.getMaghrib(), is24));
        ((TextView) timesPanel.findViewById(R.id.home_id_000b)).setText(formatter.formatClockTime(times.getIsha(), is24));
        ((TextView) timesPanel.findViewById(R.id.home_id_0002)).setText(formatter.formatClockTime(times.getMidnight(), is24));
        ((TextView) timesPanel.findViewById(R.id.home_id_0028)).setText(formatter.formatClockTime(times.getSunrise(), is24));
        applyPanelColors();
    }

    // minutes elapsed since the start of the day's first prayer hour
    private int minutesSinceMidnight() {
        // The anchor is today at the hour of times.sunrise with the minutes zeroed. With sunrise
        // at 05:40 and the time 07:10, the anchor is 05:00 and the result 130. Before the anchor's
        // hour it counts from the anchor through midnight, so 02:15 gives (24 - 5 + 2) * 60 + 15 =
        // 1275.
        Date now = new Date();
        Calendar anchor = Calendar.getInstance();
        anchor.set(Calendar.MILLISECOND, 0);
        anchor.set(Calendar.SECOND, 0);
        anchor.set(Calendar.MINUTE, 0);
        anchor.set(Calendar.HOUR_OF_DAY, times.sunrise.getHours());

        if (now.getTime() < anchor.getTime().getTime()) {
            if (now.getHours() < anchor.getTime().getHours()) {
                return (24 - anchor.getTime().getHours() + now.getHours()) * 60 + now.getMinutes();
            }
            return times.sunrise.getMinutes() - now.getMinutes();
        }
        return (int) ((now.getTime() - anchor.getTimeInMillis()) / 60000L);
    }

    /**
     * Whole minutes between two dates, truncated toward zero: 90,000 ms gives 1.
     */
    private int minutesBetween(Date start, Date later) {
        return (int) ((later.getTime() - start.getTime()) / 60000L);
    }

    /**
     * Maps a full day of 1440 minutes onto 180 degrees, so 480 minutes give 60.
     */
    private float currentSunAngle() {
        return minutesSinceMidnight() * 180f / 1440f;
    }

    /**
     * Maps a full day onto the screen width, so 720 minutes on 1080 px give 540.
     */
    private float minutesToPixels(int minutes) {
        return metrics.widthPixels * minutes / 1440f;
    }

    /**
     * Colours the header's second times panel. Every label and time gets the text colour, then the
     * pair for the current period, 1 to 6, gets accentColor; any other value leaves all of them in
     * the text colour. It returns early when the panel is absent.
     */
    public final void applyPanelColors() {
        int tekno = prayerTimes.limit;
        try {
            View timesPanel2 = (RelativeLayout) ((ViewGroup) vv.findViewById(R.id.home_times_panel2)).findViewById(R.id.home_times_panel);
            int textColor = getHostActivity().getResources().getColor(R.color.reading_text);
            if (timesPanel2 == null) return;
            ((TextView) timesPanel2.findViewById(R.id.home_id_000d)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_000c)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0009)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0008)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0011)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0012)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_000b)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_third_label)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0001)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0002)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_000c)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_two_thirds_label)).setTextColor(textColor);
            ((TextView) timesPanel2.findViewById(R.id.home_id_0028)).setTextColor(textColor);
            if (tekno == 1) {
                ((TextView) timesPanel2.findViewById(R.id.home_two_thirds_label)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_0028)).setTextColor(accentColor);
            } else if (tekno == 2) {
                ((TextView) timesPanel2.findViewById(R.id.home_id_000c)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_000d)).setTextColor(accentColor);
            } else if (tekno == 3) {
                ((TextView) timesPanel2.findViewById(R.id.home_id_0008)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_0009)).setTextColor(accentColor);
            } else if (tekno == 4) {
                ((TextView) timesPanel2.findViewById(R.id.home_id_0011)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_0012)).setTextColor(accentColor);
            } else if (tekno == 5) {
                ((TextView) timesPanel2.findViewById(R.id.home_third_label)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_000b)).setTextColor(accentColor);
            } else if (tekno == 6) {
                ((TextView) timesPanel2.findViewById(R.id.home_id_0001)).setTextColor(accentColor);
                ((TextView) timesPanel2.findViewById(R.id.home_id_0002)).setTextColor(accentColor);
            }
            // Page 2's status label depends on the current period, so it is refreshed along with
            // the colours.
            if (pager != null && pager.getCurrentItem() == 2) {
                refreshCurrentStatus();
            }
            HorizontalScrollView hv = (HorizontalScrollView) timesPanel2.findViewById(R.id.home_hv);
            // For periods 1, 4, 5 and 6 the time row is scrolled to its end after 100 ms, once
            // laid out; in periods 2 and 3 it keeps its position.
            if (tekno == 1 || tekno > 3) hv.postDelayed(() -> scrollToEnd(hv), 100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls by the full child width, and HorizontalScrollView limits the position to its range,
     * which lands at the end.
     */
    public static void scrollToEnd(HorizontalScrollView hv) {
        hv.scrollTo(hv.getChildAt(0).getWidth(), 0);
    }

    /**
     * Without SCROLL_FLAG_SCROLL the panel does not scroll with the content; the other flags stay
     * for when enableHeaderScroll adds it back. Missing views or wrong parameter types are
     * ignored.
     */
    public final void disableHeaderScroll() {
        try {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) vv.findViewById(R.id.home_times_panel2).getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            vv.findViewById(R.id.home_times_panel2).setLayoutParams(params);
        } catch (Exception ex) {
        }
    }

    public final void enableHeaderScroll() {
        try {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) vv.findViewById(R.id.home_times_panel2).getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            vv.findViewById(R.id.home_times_panel2).setLayoutParams(params);
        } catch (Exception ex) {
        }
    }

    /**
     * One 6 dp dot per city: the first uses its own drawable, dots after it get a 3 dp left
     * margin, and the selected index i is tinted. An error stops the building without a message.
     */
    private void updatePageDots(int i) {
        try {
            ViewGroup pd = (LinearLayout) vv.findViewById(R.id.home_pd);
            pd.removeAllViews();
            for (int p = 0; p < sehirler.cities.size(); p++) {
                if (p == 0) {
                    ImageView image = new ImageView(getHostActivity());
                    // The product is cut to an int, so 2.75 gives 16 px dots.
                    image.setLayoutParams(new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().density * 6),
                            (int) (getResources().getDisplayMetrics().density * 6)));
                    image.setImageResource(R.drawable.home_icon_044e);
                    if (i == 0)
                        image.setColorFilter(getResources().getColor(R.color.snackbar_text));
                    pd.addView(image);
                } else {
                    ImageView image = new ImageView(getHostActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 6),
                            (int) (getResources().getDisplayMetrics().density * 6));
                    lp.leftMargin = (int) (getResources().getDisplayMetrics().density * 3);
                    image.setLayoutParams(lp);
                    image.setImageResource(R.drawable.home_icon_04b7);
                    image.setId(R.id.color2);
                    pd.addView(image);
                    if (i == p)
                        image.setColorFilter(getResources().getColor(R.color.snackbar_text));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts location updates on a new provider, and each fix goes to onLocationChanged. A missing
     * permission surfaces as SecurityException and a long toast.
     */
    private void startLocationUpdates() {
        try {
            // The earlier client's updates end first, so only one runs at a time.
            if (mLocationClient != null) mLocationClient.stopUpdates();
            mLocationClient = new LocationProvider(getHostActivity());
            mLocationClient.requestLocationUpdates(location -> onLocationChanged(location));
        } catch (SecurityException ex) {
            Toast.makeText(getHostActivity(),
                    "Security Exception Please Permit App to Access Location Services",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void onLocationChanged(Location location) {
        updater.updateLocation(location);
    }

    /**
     * Maps period 1 to 6 to its name in the order fajr, sunrise, dhuhr, asr, maghrib, isha; any
     * other value gives an empty string.
     */
    public final String prayerNameFor(int limit) {
        switch (limit) {
            case 1:
                return getString(R.string.masjid_fajr);
            case 2:
                return getString(R.string.masjid_sunrise);
            case 3:
                return getString(R.string.masjid_dhuhr);
            case 4:
                return getString(R.string.masjid_asr);
            case 5:
                return getString(R.string.masjid_maghrib);
            case 6:
                return getString(R.string.masjid_isha);
            default:
                return "";
        }
    }

    /**
     * Stores usage under "count" plus the order, so order 12 raises "count12" from 3 to 4. Orders
     * of 9000 and above are not counted.
     */
    public final void incrementUsage(int order) {
        if (order < 9000) {
            prefs.edit().putInt("count" + order, prefs.getInt("count" + order, 0) + 1).apply();
        }
    }

    /**
     * Higher getSummaryRes comes first, e.g. 7 before 3; Integer.compare avoids the overflow a
     * subtraction could cause.
     */
    public static int compareByUsage(ConfigItem object1, ConfigItem object2) {
        return Integer.compare(object2.getSummaryRes(), object1.getSummaryRes());
    }

    /**
     * Takes the top columnCount items from a shallow copy of cities, so the grid's own order is
     * untouched. Collections.sort is stable, so equal items keep their grid order. With fewer
     * items than columnCount the loop throws, and paketcities keeps the items added so far.
     */
    public final void sortMenuItems() {
        try {
            paketcities = new ArrayList<>();
            ArrayList<ConfigItem> datalistcpy = (ArrayList) cities.clone();
            Collections.sort(datalistcpy, comparator);
            for (int i = 0; i < columnCount; i++) {
                ConfigItem cnf = datalistcpy.get(i);
                paketcities.add(i, cnf);
            }
        } catch (Exception e) {}
    }

    /**
     * With a connection, it fetches times for the active city in the background and shows a
     * progress message through sendPlusMessage. Success posts 3 and failure 4 after 50 ms, unless
     * paused or destroyed. 3 is also posted after 2 s regardless, so the panel is refreshed from
     * stored data even before the callback. Without a connection a long toast is shown.
     */
    private void startPrayerFetch() {
        if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
            sendPlusMessage(getString(R.string.home_updating_times));
            FragmentActivity activity = getHostActivity();
            PrayerTimesManager manager = sehirler;
            PrayerTimesLoader.fetchInBackground(activity, manager.activeCity, manager.activeCityIndex, new Callback2() {
                @Override
                public void onFailure() {
                    if (!paused && mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(4, 50L);
                    }
                }

                @Override
                public void onSuccess() {
                    if (!paused && mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(3, 50L);
                    }
                }
            });
            mHandler.sendEmptyMessageDelayed(3, 2000L);
        } else {
            Toast.makeText(getHostActivity(),
                    "\u0130nternet olmad\u0131\u011f\u0131 i\u00e7in vakitler g\u00fcncellenemedi. L\u00fctfen internetiniz oldu\u011funda tekrar deneyiniz.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Redraws the indicator of the visible page: the needle on page 0, or the status label and
     * marker on page 2. Pages 1 and 3 need nothing here.
     */
    public final void refreshCurrentPage() {
        if (pager.getCurrentItem() == 0) {
            animateRotationIndicator();
        }
        if (pager.getCurrentItem() == 2) {
            refreshCurrentStatus();
            animateTranslateIndicator();
        }
    }

    /**
     * Picks the label for the current part of the day by walking the boundaries in order and
     * taking the first one the current time is before. With 45 kerahat minutes, a time 50 minutes
     * after dhuhr is past the kerahat window but before dhuhr plus 65 minutes (3,900,000 ms), so
     * it shows "ISRAK". Only page 2 shows the label.
     */
    private void refreshCurrentStatus() {
        if (pager.getCurrentItem() != 2) return;
        Date nt = new Date();
        try {
            String status = nt.getTime() < times.sunrise.getTime() ? getString(R.string.masjid_isha)
                    : nt.getTime() < times.dhuhr.getTime() ? getString(R.string.masjid_fajr)
                    : nt.getTime() < times.dhuhr.getTime() + sehirler.getKerahatMinutes() * 60000L ? getString(R.string.home_kerahat_time)
                    : nt.getTime() < times.dhuhr.getTime() + 3900000L ? "ISRAK"
                    : nt.getTime() < times.asr.getTime() - sehirler.getKerahatMinutes() * 60000L ? "DUHA"
                    : nt.getTime() < times.asr.getTime() ? getString(R.string.home_kerahat_time)
                    : nt.getTime() < times.maghrib.getTime() ? getString(R.string.masjid_dhuhr)
                    : nt.getTime() < times.isha.getTime() - sehirler.getKerahatMinutes() * 60000L ? getString(R.string.masjid_asr)
                    : nt.getTime() < times.isha.getTime() ? getString(R.string.home_kerahat_time)
                    : nt.getTime() < times.midnight.getTime() ? getString(R.string.masjid_maghrib) : getString(R.string.masjid_isha);
            ((TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.home_countdown_seconds)).setText("" + status);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the card and fetches weather for the manager's coordinates on a new thread; the
     * result reaches the card through message 1.
     */
    private void fetchWeatherData() {
        try {
            cardLayout.removeAllViews();
        } catch (Exception e) {}
        final int request = ++weatherRequest;
        new Thread() {
            @Override
            public void run() {
                try {
                    WeatherCache cache = new WeatherCache();
                    PrayerSettings result = cache.fetchWeather(sehirler.getLatitude(), sehirler.getLongitude(), useCelcius, getHostActivity());
                    // Runs on a worker thread. weather is written here and read by message 1 on
                    // the handler's thread; a null result or a superseded request posts nothing.
                    if (request != weatherRequest) return;
                    weather = result;
                    if (weather != null) mHandler.sendEmptyMessage(1);
                } catch (Exception ex) {}
            }
        }.start();
    }

    /**
     * Callback of the location updater, skipped when readOnly or detached. Otherwise it resets
     * "kurulansonsaat", re-attaches the host, builds and shares a new manager, and posts message 5
     * unless paused or destroyed.
     */
    public final void reloadCity() {
        if (!readOnly && getHostActivity() != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong("kurulansonsaat", 0L);
            ed.apply();
            host.attachActivity(getHostActivity());
            sehirler = new PrayerTimesManager(getHostActivity());
            try {
                ((EzanVaktiApplication) getHostActivity().getApplication()).setPrayerTimes(sehirler);
            } catch (Exception ex) {}
            if (!paused) {
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }
        }
    }

    /**
     * Page 0's countdown shows "hh:mm:" in one view and the seconds in another. The needle moves
     * once a minute, when the seconds reach 0.
     */
    private void updateCountdownText(int hour, int minute, int second) {
        if (pager.getCurrentItem() != 0) return;
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":";
        ((TextView) pager.findViewById(0).findViewById(R.id.reader_id_0646)).setText(time);
        ((TextView) pager.findViewById(0).findViewById(R.id.reader_id_0679)).setText(String.format("%02d", second));
        if (second == 0) animateRotationIndicator();
    }

    /**
     * Shows the kerahat label: on page 0 with a reddish indicator and a pager data refresh, on
     * page 1 in the kerahat text colour, and always in the panel's statusField. setStatusDefault
     * undoes it, and the tick calls each only when mkerahatactive changes.
     */
    private void resetStatusText() {
        try {
            if (pager.getCurrentItem() == 0) {
                ((TextView) pager.findViewById(0).findViewById(R.id.reader_count_text_0683)).setText(R.string.home_kerahat_time);
                loadAccentColor();
                PagerAdapter pagerAdapter = pager.getAdapter();
                Objects.requireNonNull(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                ((ImageView) pager.findViewById(0).findViewById(R.id.color1)).setColorFilter(new LightingColorFilter(0x00000000, Color.parseColor("#92575f")));
            } else if (pager.getCurrentItem() == 1) {
                TextView view = (TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_id_0646);
                view.setText(R.string.home_kerahat_time);
                view.setTextColor(getResources().getColor(R.color.home_kerahat_text));
            }
            statusField.setText(R.string.home_kerahat_time);
        } catch (Exception ex) {
        }
    }

    /**
     * Restores the time-left label on the same views that resetStatusText changes, with the
     * indicator colour following darkTheme.
     */
    private void setStatusDefault() {
        try {
            if (pager.getCurrentItem() == 0) {
                ((TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_count_text_0683)).setText(R.string.home_time_left);
                loadAccentColor();
                PagerAdapter pagerAdapter = pager.getAdapter();
                Objects.requireNonNull(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                ((ImageView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.color1)).setColorFilter(new LightingColorFilter(0x00000000, getResources().getColor(darkTheme ? R.color.home_dark_icon : R.color.home_kerahat_icon)));
            } else if (pager.getCurrentItem() == 1) {
                TextView view = (TextView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.reader_id_0646);
                view.setText(R.string.home_time_left);
                view.setTextColor(getResources().getColor(R.color.home_status_text));
            }
            statusField.setText(R.string.home_time_left);
        } catch (Exception ex) {
        }
    }

    public final void loadAccentColor() {
        accentColor = getResources().getColor(R.color.home_accent);
    }

    /**
     * Collapses the bottom sheet if it is in any other state, and returns true only when it did
     * so. It returns false when the sheet is already collapsed or on error.
     */
    @Override
    public boolean isPlusVersion() {
        boolean collapsed = false;
        try {
            if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                collapsed = true;
            }
        } catch (Exception ex) {
        }
        return collapsed;
    }

    /**
     * Kerahat start countdown: 4,500,000 ms is 4500 s, which gives 1 hour 15 minutes; under an
     * hour only the minutes show.
     */
    private void setKerahatCountdown(BelirtecTextView bx, long millisUntil) {
        int totalSeconds = (int) (millisUntil / 1000L);
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        String cl = hours > 0
                ? String.format(" %2d", hours) + " " + getString(R.string.home_hours)
                + String.format(" %2d", minutes) + " " + getString(R.string.home_minutes)
                : String.format(" %2d", minutes) + " " + getString(R.string.home_minutes);
        bx.setKerahat(getString(R.string.home_kerahat_start_at) + "\n" + cl);
    }

    /**
     * Moves page 2's marker once a minute, at second 0.
     */
    private void animateIndicatorAtZero(int mSeconds) {
        if (mSeconds == 0) {
            animateTranslateIndicator();
        }
    }

    private void ensureLocationPermissionLater() {
    }

    /**
     * Shows the installed version name, or a fixed text if the package cannot be found.
     */
    private void showVersionToast(View v) {
        String versionName;
        try {
            versionName = " Version: " + getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "Bilgi Yok";
        }
        Toast.makeText(getHostActivity(), versionName, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds page 2's timeline of the day, and only while page 2 is current. It takes the given
     * page or the current one and replaces its content with a fresh layout. Each segment's width
     * is its length in minutes through minutesToPixels, so a full day fills the screen width. It
     * also writes the night-third times and the dates.
     */
    public final void buildTimelineView(View timesPage3, int spDay) {
        if (pager.getCurrentItem() != 2) return;
        View page;
        if (timesPage3 == null) {
            page = pager.findViewById(pager.getCurrentItem());
        } else {
            page = timesPage3;
        }
        if (page == null) return;
        ViewGroup cdLayout = (LinearLayout) page;
        cdLayout.removeAllViews();
        View indicatorPage = ((LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_layout_022f, null);
        View rtmteLayout = (RelativeLayout) indicatorPage.findViewById(R.id.home_rtmte_layout);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) rtmteLayout.getLayoutParams();
        // Timeline height, and the first label's height and top margin, have variants for exactly
        // 320 dp and for over 550 dp; other widths keep the layout's values.
        if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
            lp3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 113f, metrics);
        } else if (getResources().getConfiguration().smallestScreenWidthDp > 550) {
            lp3.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 233f, metrics);
        }
        rtmteLayout.setLayoutParams(lp3);

        View firstPhaseText = (VerticalTextView) rtmteLayout.findViewById(R.id.reader_id_0646);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) firstPhaseText.getLayoutParams();
        if (getResources().getConfiguration().smallestScreenWidthDp == 320) {
            lp2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, metrics);
            lp2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, metrics);
        } else if (getResources().getConfiguration().smallestScreenWidthDp > 550) {
            lp2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, metrics);
            lp2.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, metrics);
        }
        firstPhaseText.setLayoutParams(lp2);
        ((RadioChart) indicatorPage.findViewById(R.id.home_id_052a)).setGun(times, sehirler.getKerahatMinutes(), is24);

        cdLayout.addView(indicatorPage);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        // calendar starts as today at sunrise's hour with the minutes zeroed, and is moved to
        // tomorrow further down.
        calendar.set(Calendar.HOUR_OF_DAY, times.sunrise.getHours());

        View morningText = (VerticalTextView) indicatorPage.findViewById(R.id.reader_id_0646);
        // The morning segment spans sunrise to dhuhr. Its left margin is sunrise's minute count
        // plus the density, both taken as minutes and measured from the start of the hour.
        morningText.getLayoutParams().width = (int) minutesToPixels(minutesBetween(times.sunrise, times.dhuhr));
        ((RelativeLayout.LayoutParams) morningText.getLayoutParams()).setMargins((int) minutesToPixels(times.sunrise.getMinutes() + (int) metrics.density),
                ((RelativeLayout.LayoutParams) morningText.getLayoutParams()).topMargin, 0, 0);

        VerticalTextView kerahat1 = (VerticalTextView) indicatorPage.findViewById(R.id.reader_auto_sura_name);
        // Kerahat segments are kerahat minutes wide, and kerahat2 is a fixed 20 minutes.
        kerahat1.getLayoutParams().width = (int) minutesToPixels(sehirler.getKerahatMinutes());
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) kerahat1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        VerticalTextView kerahat2 = (VerticalTextView) indicatorPage.findViewById(R.id.reader_id_0679);
        kerahat2.getLayoutParams().width = (int) minutesToPixels(20);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) kerahat2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);

        // istirahat spans asr to maghrib and starts after a margin of dhuhr to asr. kerahat3's
        // negative margin pulls it back by ssms1 plus its own width.
        int ssms1 = (int) minutesToPixels(minutesBetween(times.asr, times.maghrib));
        View istirahat = (VerticalTextView) indicatorPage.findViewById(R.id.reader_id_068c);
        istirahat.getLayoutParams().width = ssms1;
        ((RelativeLayout.LayoutParams) istirahat.getLayoutParams()).setMargins((int) minutesToPixels(minutesBetween(times.dhuhr, times.asr)),
                ((RelativeLayout.LayoutParams) istirahat.getLayoutParams()).topMargin, 0, 0);

        VerticalTextView kerahat3 = (VerticalTextView) indicatorPage.findViewById(R.id.reader_id_068a);
        kerahat3.getLayoutParams().width = (int) minutesToPixels(sehirler.getKerahatMinutes());
        ((RelativeLayout.LayoutParams) kerahat3.getLayoutParams()).setMargins(-(ssms1 + (int) minutesToPixels(sehirler.getKerahatMinutes())),
                ((RelativeLayout.LayoutParams) kerahat3.getLayoutParams()).topMargin, 0, 0);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) kerahat3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        ((VerticalTextView) indicatorPage.findViewById(R.id.reader_count_text_0683)).getLayoutParams().width =
                (int) minutesToPixels(minutesBetween(times.dhuhr, times.asr)) - (int) minutesToPixels(sehirler.getKerahatMinutes() + 30);

        // The segment for maghrib to isha; kerahat4 then overlaps the end of the preceding segment
        // through a negative margin of its own width.
        int int2 = (int) minutesToPixels(minutesBetween(times.maghrib, times.isha));
        ((VerticalTextView) indicatorPage.findViewById(R.id.reader_id_068d)).getLayoutParams().width = int2;

        VerticalTextView kerahat4 = (VerticalTextView) indicatorPage.findViewById(R.id.home_kerahat4);
        kerahat4.getLayoutParams().width = (int) minutesToPixels(sehirler.getKerahatMinutes());
        ((RelativeLayout.LayoutParams) kerahat4.getLayoutParams()).setMargins(-(int) minutesToPixels(sehirler.getKerahatMinutes()),
                ((RelativeLayout.LayoutParams) kerahat4.getLayoutParams()).topMargin, 0, 0);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) kerahat4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        // The segment from isha to midnight.
        int int3 = (int) minutesToPixels(minutesBetween(times.isha, times.midnight));
        VerticalTextView eveningText = (VerticalTextView) indicatorPage.findViewById(R.id.home_evening_text);
        eveningText.getLayoutParams().width = int3;
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) eveningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        if (getResources().getConfiguration().smallestScreenWidthDp == 320) eveningText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);

        // Tomorrow at imsak's hour with sunrise's minute. spanPixels is the span from maghrib to that
        // time.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.MINUTE, times.getSunrise().getMinutes());
        // With isha at 21:00 and tomorrow at 05:40, the span is 520 minutes, so on 1080 px
        // spanPixels is 1080 * 520 / 1440 = 390; the thirds below are then 130 px and the halves
        // 195 px.
        int spanPixels = (int) minutesToPixels(minutesBetween(times.isha, calendar.getTime()));
        View lastTimeText = (TextView) indicatorPage.findViewById(R.id.home_last_time_text);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550)
            lastTimeText.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, metrics);
        TextView firstLabel = (TextView) indicatorPage.findViewById(R.id.home_first_label);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        TextView secondLabel = (TextView) indicatorPage.findViewById(R.id.home_second_label);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) {
            View indicatorImage = (ImageView) indicatorPage.findViewById(R.id.color1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorImage.getLayoutParams();
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170f, metrics);
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
            indicatorImage.setLayoutParams(lp);
            ((ImageView) indicatorPage.findViewById(R.id.color2)).setLayoutParams(lp);

            RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) indicatorPage.findViewById(R.id.vid_0409).getLayoutParams();
            lp6.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, metrics);
            indicatorPage.findViewById(R.id.vid_0409).setLayoutParams(lp6);
            ((TextView) indicatorPage.findViewById(R.id.home_countdown_seconds)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        View vspace = (TextView) indicatorPage.findViewById(R.id.home_vspace);
        ViewGroup.LayoutParams vspaceParams = vspace.getLayoutParams();
        int third = spanPixels / 3;
        vspaceParams.width = third;
        if (getResources().getConfiguration().smallestScreenWidthDp > 550) {
            ((RelativeLayout.LayoutParams) vspace.getLayoutParams()).topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, metrics);
        }
        ((TextView) indicatorPage.findViewById(R.id.home_id_064c)).getLayoutParams().width = third;
        ((TextView) indicatorPage.findViewById(R.id.home_countdown_layout)).getLayoutParams().width = third;
        int half = ((TextView) indicatorPage.findViewById(R.id.home_half)).getLayoutParams().width = spanPixels / 2;
        ((TextView) indicatorPage.findViewById(R.id.home_id_0661)).getLayoutParams().width = half;
        ((TextView) indicatorPage.findViewById(R.id.home_id_0666)).getLayoutParams().width = (int) minutesToPixels(times.sunrise.getMinutes());
        ((TextView) indicatorPage.findViewById(R.id.home_id_000d)).setText(formatter.formatClockTime(new Date(times.getDhuhr().getTime() + sehirler.getKerahatMinutes() * 60000L), is24));
        ((TextView) indicatorPage.findViewById(R.id.home_id_0009)).setText(formatter.formatClockTime(new Date(times.getDhuhr().getTime() + (sehirler.getKerahatMinutes() + 20) * 60000L), is24));
        ((TextView) indicatorPage.findViewById(R.id.home_id_0012)).setText(formatter.formatClockTime(times.getIsha(), is24));
        // avr is the minutes from isha to sehirler.getTomorrowNoon. The labels show isha plus a
        // third, a half and two thirds of it, and sunrise minus a sixth: with avr 540 they are
        // 180, 270 and 360 minutes after isha and 90 minutes before sunrise. Each fraction is an
        // integer division, so 541 also gives 180.
        calendar.setTime(sehirler.getTomorrowNoon());
        int avr = minutesBetween(times.isha, calendar.getTime());
        ((TextView) indicatorPage.findViewById(R.id.home_id_000b)).setText(formatter.formatClockTime(new Date(times.getIsha().getTime() + avr / 3 * 60000L), is24));
        TextView thirdLabel = (TextView) indicatorPage.findViewById(R.id.home_third_label);
        thirdLabel.setText(thirdLabel.getText().toString() + " 1/3");
        ((TextView) indicatorPage.findViewById(R.id.home_id_0002)).setText(formatter.formatClockTime(new Date(times.getIsha().getTime() + avr / 2 * 60000L), is24));
        ((TextView) indicatorPage.findViewById(R.id.home_id_0028)).setText(formatter.formatClockTime(new Date(times.getIsha().getTime() + avr * 2L / 3L * 60000L), is24));
        TextView twoThirdsLabel = (TextView) indicatorPage.findViewById(R.id.home_two_thirds_label);
        twoThirdsLabel.setText(twoThirdsLabel.getText().toString() + " 2/3");
        ((TextView) indicatorPage.findViewById(R.id.home_id_05a1)).setText(formatter.formatClockTime(new Date(times.getSunrise().getTime() - avr / 6 * 60000L), is24));
        // Dates as on the other pages, with the special day after a space; a failure is only
        // logged.
        try {
            DateFormatSymbols dfs = new DateFormatSymbols(getResources().getConfiguration().locale);
            if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                dfs.setMonths(getResources().getStringArray(R.array.home_kurdish_months));
            }
            ((TextView) indicatorPage.findViewById(R.id.home_date_text)).setText(new SimpleDateFormat("dd MMMM yyy", dfs).format(new Date()));
            TextView h = (TextView) indicatorPage.findViewById(R.id.home_h);
            h.setText(String.format("%d", hijri.getDay()) + " "
                    + getResources().getStringArray(R.array.home_hijri_months)[hijri.getMonth() - 1] + " "
                    + String.format("%d", hijri.getYear()));
            if (spDay > -1) {
                h.setText(h.getText().toString() + " " + getResources().getStringArray(R.array.home_special_days)[spDay]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
