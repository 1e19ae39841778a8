/*
 * Drives a home screen built from three ViewPagers: a middle pager (pager) with a day dial, a
 * digit countdown and a timeline, a city pager (cityPager) with one page per stored city, and a
 * lower pager (altPager) with a seasonal info page and a grid of menu tiles. onActivityCreated
 * reads display metrics and preferences, onResume loads cityData and posts message 0 to
 * loadHandler, which calls initViews; initViews builds the pagers and posts message 1, which sizes
 * the tile grid, binds the digit views, fills the pages and starts the once-a-second tick loop on
 * tickHandler. The handlers, adapters and listeners share prayerTimes, prayerStatus, cityData and
 * the page-state fields, and the main handlers return early once onPause has set destroyed.
 * Weather is fetched on a plain thread and handed back through tickHandler message 1, while city,
 * location and permission changes rebuild cityData and refill the pages through the same handlers.
 */
package app.home2;

import callback.CalendarPageCallback;
import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.LocationUpdater;
import app.prayer.PrayerSettings;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.PieChart;
import com.draverio.ezanvakti.util.RadioChart;
import com.draverio.ezanvakti.util.ui.MenuTextView;
import adnansm.timelytextview.TimelyView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import java.util.Date;
import app.city.CityEntry;
import app.city.RegionRules;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.prayer.Callback2;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesLoader;
import app.prayer.WeatherCache;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.draverio.ezanvakti.MenuEditActivity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.draverio.ezanvakti.util.VerticalTextView;
import androidx.core.content.res.ResourcesCompat;
import java.lang.reflect.Field;
import java.util.List;
import android.text.Html;
import androidx.viewpager.widget.PagerAdapter;
import java.text.DateFormatSymbols;
import java.util.Locale;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.prayer.AlarmScheduler;
import app.arabic.QuranDatabase;
import model.Verse;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import com.bumptech.glide.Glide;
import ui.esma.DrawableIds;
import androidx.core.app.NotificationManagerCompat;
import app.prayer.AppSetup;
import app.prayer.ShareUtils;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.TemaDegisimActivity;
import com.draverio.ezanvakti.esma.EsmaCardActivity;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import java.io.File;
import app.prayer.CompletionListener;
import android.os.Parcelable;
import android.os.Vibrator;
import android.widget.HorizontalScrollView;
import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.HolderActivity;
import app.prayer.ConfigItem;
import consent.AdConsent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import com.draverio.ezanvakti.util.ui.EzanTextView;

/**
 * Keeps all home screen state in public fields so that the nested handlers, adapters and listeners
 * can read and write it directly instead of passing it around. Most view work is reached through
 * handler messages rather than direct calls, so the order in which messages are posted decides
 * what is built first.
 */
public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    /**
     * ChartPagerAdapter gives each page an id equal to its position, so pageIds[k] is simply k and
     * pager.findViewById(pageIds[k]) finds page k. The lookup only succeeds while that page is
     * instantiated by the pager; otherwise it returns null and the callers either check for it or
     * catch the exception.
     */
    public static final int[] pageIds = new int[]{0, 1, 2, 3};
    /**
     * Height of altPager in pixels, read in loadHandler message 1 once the pager has been laid
     * out; it stays 0 until a layout pass has happened.
     */
    public int contentHeight = 0;
    /**
     * Despite its name this is the number of horizontal strips stacked on one tile page.
     * PrayerPagerAdapter builds columnCount strips per page, and itemHeight is the available
     * height divided by this count.
     */
    public int columnCount = 2;
    /**
     * Number of tiles placed side by side in one strip. itemWidth is the display width divided by
     * it, and a full page holds columnCount times rowCount tiles.
     */
    public int rowCount = 4;
    /**
     * Tile width in pixels, computed as screenHeight / rowCount, e.g. 1080 / 4 = 270.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Set once a grid size has been computed from a measured height; loadHandler message 1 skips
     * its measuring branch while it is true.
     */
    public boolean initialized = false;
    /**
     * When true the next tick starts countdownHandler, and the value is also passed to the pie
     * chart and to every formatClockTime call. onResume, showBanner, lower page selection and
     * creation of the clock page set it; the tick loop clears it after kicking the countdown.
     */
    public boolean needsRefresh = true;
    public HijriCalculator hijriDate;
    public PrayerTimes prayerTimes;
    public LocationUpdater locationHelper;
    public PrayerTimesManager cityData;
    public ViewPager pager;
    public ViewPager altPager;
    public ViewPager cityPager;
    public SharedPreferences settingsPrefs;
    public TextView headerText;
    public TextView countdownView;
    /**
     * Timestamp of the last animateArrow run, used to drop calls made within one second of each
     * other. onResume sets it two seconds in the past so that the first call always passes the
     * check.
     */
    public Date currentDate;
    /**
     * Both constructors set this to false.
     */
    public final boolean hasSavedState;
    public CityPagerAdapter cityPagerAdapter;
    /**
     * True when the UI mode is television or car. It shortens the middle pager to two pages, drops
     * the info page from the tile pager, changes focus handling and keeps texts from scrolling as
     * marquees.
     */
    public boolean tabletMode = false;
    /**
     * Latest result of loadWeather, written from its background thread and read by tickHandler
     * message 1; a null value leaves the forecast row empty.
     */
    public PrayerSettings weather;
    /**
     * The current prayer obtained from cityData. Its limit selects the highlighted column and the
     * countdown variant, and its expiry is the moment the tick loop counts down to.
     */
    public CacheState prayerStatus;
    public RadioChart radioChart;
    public PieChart pieChart;
    /**
     * The six TimelyView digits of the page 1 countdown, bound in loadHandler message 1 and
     * animated by animateClockDigits; they stay null until the clock page has been found.
     */
    public TimelyView hourTens;
    public TimelyView hourOnes;
    public TimelyView minuteTens;
    public TimelyView minuteOnes;
    public TimelyView secondTens;
    public TimelyView secondOnes;
    /**
     * Container under the pagers that receives the forecast row. CityPageChangeListener hides it
     * and fades it back in while the user swipes between cities.
     */
    public LinearLayout altLayout;
    public View rootView;
    /**
     * Formats the day of month, clock times and dotted dates for every label written by this
     * class.
     */
    public final DateHelper dataStore = new DateHelper();
    /**
     * Start value for the next arrow animation, shared by two different uses: animateArrow treats
     * it as a rotation angle in degrees and animateSlide as an X offset in pixels. Page and city
     * changes reset it to -90 for page 0 and 0 for page 2 before the first animation on that page.
     */
    public float startAngle = -90.0F;
    /**
     * Pixels per dp, from TypedValue.applyDimension with one dp. Every dp size in this class is
     * multiplied by it and cast to int, so fractions are dropped.
     */
    public float density;
    /**
     * Starts as whether the device reports a back key, and is then cleared for screens in the 360
     * bucket that are shorter than 638 dp.
     */
    public boolean darkMode = true;
    /**
     * Set in onActivityCreated to one of 320, 360 or 600, a bucket of the display width in dp. The
     * many size branches compare against it, and it stays 0 before that call, so no branch matches
     * then.
     */
    public int screenWidth;
    /**
     * Holds metrics.widthPixels, the display width in pixels despite its name. Tile widths,
     * timeline scaling, arrow positions and fake-drag distances are all derived from it.
     */
    public int screenHeight;
    /**
     * Day correction for the Hijri date, read from the "hicriduzeltmeint" preference and passed to
     * HijriCalculator.
     */
    public int hijriOffset;
    /**
     * Language index from the "local" preference; only indexes 1 and 15 get the seasonal menus in
     * fillInfoLayout.
     */
    public int localeIndex;
    public boolean use24Hour;
    /**
     * Attempts of loadHandler message 1 since the last onResume, which resets it; it bounds the
     * retries of that message to three.
     */
    public int loadCount = 0;
    /**
     * Set in onPause and cleared in onResume. The main handlers check it first and ignore their
     * messages while it is set, which also covers messages queued before the pause.
     */
    public boolean destroyed = false;
    /**
     * Read from the "okunansonvakit" preference and also updated by the tick loop when a prayer
     * expires; tile order 30 compares it with lastPrayedVakit.
     */
    public int lastReadVakit = 0;
    public int lastPrayedVakit = 0;
    public boolean rightToLeft = false;
    /**
     * Whether the kerahat label is currently shown on the middle pager. The tick loop flips it
     * only when the computed state changes, so the label update and the page refill each run once
     * per change.
     */
    public boolean kerahatActive = false;
    /**
     * Column number derived on each tick from prayerStatus.getLimit(), in the range 1 to 6; it
     * becomes lastReadVakit when a prayer expires.
     */
    public int status = 0;
    public boolean pendingFlag;
    /**
     * Set the first time an expiring or expired timetable triggers requestPrayerUpdate, so later
     * checks on the same instance do not start another download.
     */
    public boolean dimmed = false;
    /**
     * True when the stored esma date has passed; addSonesmaCard then shows the stored id and
     * advances it for the next day.
     */
    public boolean introShown = false;
    public boolean isCelsius = true;
    /**
     * While non-null, countdownHandler rewrites the R.id.city text in altPager every second;
     * moving the middle pager off page 0 sets it back to null.
     */
    public TextView clockTextView = null;
    public TextView dateTextView = null;
    /**
     * The right-hand date label created by buildMenu or buildKurbanList; whichever ran last owns
     * it.
     */
    public TextView hijriView = null;
    /**
     * Page number read from "localhatimsayfasi"; -1 means none is stored, and the hatim dialog and
     * the reader intent clamp it to 0.
     */
    public int hatimPage = -1;
    /**
     * Read by the handlers when a message is delivered, so its current value counts. While it is
     * true the hint animations and delayed tile clicks do nothing, and onCreateView wraps the root
     * view in a card.
     */
    public boolean isPaused = false;
    public boolean showMarkers;
    public boolean gunEnabled;
    public PermissionReceiver permissionReceiver;
    /**
     * Whether the sahur and iftar countdown runs. onActivityCreated reads the "iftarsayaci"
     * preference with a default of true only during Hijri month 9.
     */
    public boolean iftarCounterEnabled = false;
    public boolean dialogShown = false;
    /**
     * Light background theme: text, clock digits, labels and icons are drawn black instead of
     * white.
     */
    public boolean grayBackground = false;
    public boolean bigIcons = false;
    /**
     * True right after a page or city change. The next arrow animation is then the long first one,
     * which clears it, so later updates use the short 100 ms move.
     */
    public boolean autoScroll = true;
    /**
     * Number of the latest weather request. Each background thread keeps its own number, and only
     * the thread whose number still matches when it finishes publishes its result.
     */
    private volatile int weatherRequest = 0;

    // Recolours the alarm menu item when the prayer mode is switched on or off.
    public final BroadcastReceiver activeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case "com.draverio.namazdayim.Aktif":

                        // The tile with id color1 can be a text label or an image; each case is
                        // recoloured, and errors from a missing or different view are ignored.
                        if (altPager.findViewById(R.id.color1) instanceof MenuTextView) {
                            try {
                                ((MenuTextView) altPager.findViewById(R.id.color1)).setTextColor(
                                        getHostActivity().getResources().getColor(R.color.snackbar_text));
                            } catch (Exception ignored) {}
                        } else {
                            try {
                                ImageView alarm = altPager.findViewById(R.id.color1);
                                alarm.setImageResource(R.drawable.home_icon_0572);
                                alarm.setColorFilter(null);
                            } catch (Exception ignored) {}
                        }
                        // isLoading is read when the tile pages are rebuilt, so the order 0 tile
                        // keeps its active icon after the next rebuild.
                        isLoading = true;
                        break;
                    case "com.draverio.namazdayim.Pasif":

                        if (altPager.findViewById(R.id.color1) instanceof MenuTextView) {
                            try {
                                MenuTextView label = altPager.findViewById(R.id.color1);
                                if (grayBackground)
                                    label.setTextColor(Color.BLACK);
                                else
                                    label.setTextColor(Color.WHITE);
                            } catch (Exception ignored) {}
                        } else {
                            try {
                                ImageView alarm = altPager.findViewById(R.id.color1);
                                alarm.setImageResource(R.drawable.home_icon_0571);
                                alarm.setColorFilter(null);
                            } catch (Exception ignored) {}
                        }
                        isLoading = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public PrayerTimesFragment() {
        hasSavedState = false;
    }

    /**
     * Tag carried by each menu cell. type picks the action in the click listener attached to that
     * cell, and the same number means different actions in clickListener and actionClickListener.
     */
    public static class ItemTag {

        public int type;
        public String title;
        public int iconRes;

        public ItemTag() {
        }

    }

    /**
     * Click handler for the cells built by buildKurbanList.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {

        // Clears the pressed highlight of the view carried in the message.
        public final Handler highlightHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                ((View) message.obj).setBackgroundResource(0);
            }

        };

        @Override
        public void onClick(View v) {
            // A translucent white background marks the cell as pressed until highlightHandler
            // clears it 200 ms later.
            v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
            // The message is obtained from tickHandler but sent through highlightHandler, which
            // makes highlightHandler its target, so tickHandler's own message 1 branch never
            // receives it.
            Message msg = tickHandler.obtainMessage(1, v);
            highlightHandler.sendMessageDelayed(msg, 200);
            ItemTag tag = (ItemTag) v.getTag();
            // Types 0, 1, 3, 5 and 6 open a page in HtmlKitapOkuyanActivity with the external flag
            // set, type 4 opens the eid prayer dialog for the second date, and any other type only
            // shows the highlight.
            if (tag.type == 0) {
                Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                intent.putExtra("path", "http://kurban.example/kurbanin-anlami/");
                intent.putExtra("external", true);
                startActivity(intent);
            } else if (tag.type == 1) {
                Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                intent.putExtra("path", "http://kurban.example/kurban-ibadeti/");
                intent.putExtra("external", true);
                startActivity(intent);
            }  else if (tag.type == 3) {
                Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                intent.putExtra("path", "http://kurban.example/tesrik-tekbirleri/");
                intent.putExtra("external", true);
                startActivity(intent);
            } else if (tag.type == 4) {
                showPrayerDialog(true);
            } else if (tag.type == 5) {
                Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                intent.putExtra("path", "http://kurban.example/ayetler/");
                intent.putExtra("external", true);
                startActivity(intent);
            } else if (tag.type == 6) {
                Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
                intent.putExtra("path", "http://kurban.example/hadisler/");
                intent.putExtra("external", true);
                startActivity(intent);
            }
        }

    };

    /**
     * Message 0 builds the views, 1 lays out the lower pager and starts the tick loop, 3 restarts
     * the loop and shows first-run hints, and 13 asks the widget to refresh through a local
     * broadcast.
     */
    public Handler loadHandler = new Handler() {

        // Shows the app version name from the package manager in a long toast, or a fixed text if
        // the package cannot be found.
        public final void showVersionToast(View view) {
            String version;

            try {
                PackageInfo pInfo = getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0);
                version = " Version: " + pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "Bilgi Yok";
            }
            Toast.makeText(getHostActivity(), version, Toast.LENGTH_LONG).show();
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages posted before onPause can still arrive, so they are dropped here while
            // destroyed is set.
            if (destroyed) {
                return;
            }
            if (msg.what == 0) {

                initViews();

            } else if (msg.what == 1) {

                try {

                    // Counts this attempt before anything can fail, so the retry limit below also
                    // covers exceptions.
                    loadCount = loadCount + 1;

                    if (!initialized) {

                        // to obtain contentHeight.
                        altPager.requestLayout();

                        // requestLayout only schedules a layout pass, so getHeight can still be 0
                        // here; that case is retried below.
                        contentHeight = altPager.getHeight();

                        if (contentHeight > 0) {

                            // Tablets always get two strips of eight tiles, whatever the measured
                            // height.
                            if (tabletMode) {

                                columnCount = 2;
                                rowCount = 8;
                                itemHeight = contentHeight / columnCount;

                            } else if (screenWidth == 320) {

                                // computeColumns gets the available height and a cell size of 60 dp
                                // in pixels, which is 120 px at density 2.0. Widths that match no
                                // branch, such as 340, keep the default counts.
                                columnCount = computeColumns(contentHeight, (int) (density * 60));
                                itemHeight = contentHeight / columnCount;

                            } else if (screenWidth == 360) {

                                columnCount = computeColumns(contentHeight, (int) (density * 60));
                                itemHeight = contentHeight / columnCount;

                            } else if (screenWidth > 360 && screenWidth < 610) {

                                // The 600 bucket falls in this branch: five tiles per strip and 80
                                // dp cells. Example: 640 px of height at density 3 gives 240 px
                                // cells, so computeColumns returns 2 strips and itemHeight is 320.
                                columnCount = computeColumns(contentHeight, (int) (density * 80));
                                rowCount = 5;
                                itemHeight = contentHeight / columnCount;

                            } else if (screenWidth > 609) {

                                columnCount = computeColumns(contentHeight, (int) (density * 80));
                                // From 610 up, both counts come from computeColumns. rowCount uses
                                // the content span and 90 dp cells.
                                rowCount = computeColumns(screenHeight, (int) (density * 90));
                                itemHeight = contentHeight / columnCount;

                            }

                            // Every branch divides the display width by rowCount, so the tile
                            // width never depends on the measured height.
                            itemWidth = screenHeight / rowCount;

                            initialized = true;


                        } else if (loadCount < 3) {

                            loadHandler.sendEmptyMessageDelayed(1, loadCount * 150L);
                            return;
                        }

                    }


                    // A fresh adapter is set on every pass; its constructor recomputes the grid
                    // size and page count itself.
                    altPager.setOnPageChangeListener(new PageChangeListener());
                    altPager.setAdapter(new PrayerPagerAdapter());
                    // The tile page last shown is saved under "altpageindex" by PageChangeListener
                    // and restored here, defaulting to page 1.
                    int index = settingsPrefs.getInt("altpageindex", 1);

                    altPager.setCurrentItem(index);

                    // All six digit views sit on the pager child whose id is pageIds[1].
                    // If that child is missing, the call throws and the catch takes the retry
                    // path.
                    hourTens = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.hours);
                    hourOnes = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.hours_2);
                    minuteTens = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.minutes);
                    minuteOnes = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.minutes_2);
                    secondTens = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.seconds);
                    secondOnes = (TimelyView) pager.findViewById(pageIds[1]).findViewById(R.id.seconds_2);

                    // The gray theme paints all six digits black; otherwise the TimelyView colour
                    // is left as is.
                    if (grayBackground) {
                        hourTens.setColor(Color.BLACK);
                        hourOnes.setColor(Color.BLACK);
                        minuteTens.setColor(Color.BLACK);
                        minuteOnes.setColor(Color.BLACK);
                        secondTens.setColor(Color.BLACK);
                        secondOnes.setColor(Color.BLACK);
                    }

                    TextView statusTextView = (TextView) pager.findViewById(pageIds[1]).findViewById(R.id.cityName);
                    if (grayBackground) {
                        statusTextView.setTextColor(Color.BLACK);
                    }

                    // On phones a tap on the city name shows the app version.
                    if (!tabletMode) {
                        statusTextView.setOnClickListener(view -> showVersionToast(view));
                    }

                    if (grayBackground) {
                        TextView cityNameTextView = (TextView) pager.findViewById(pageIds[1]).findViewById(R.id.reader_auto_sura_name);
                        cityNameTextView.setTextColor(Color.BLACK);
                        TextView countryNameTextView = (TextView) pager.findViewById(pageIds[1]).findViewById(R.id.countryName);
                        countryNameTextView.setTextColor(Color.BLACK);
                        TextView cityNameTextView2 = (TextView) pager.findViewById(pageIds[1]).findViewById(R.id.cityName_2);
                        cityNameTextView2.setTextColor(Color.BLACK);
                    }


                } catch (Exception ex) {

                    // A failure while binding views is retried after 150 ms within the same
                    // three-attempt limit; once that is used up the page filling below still runs.
                    Log.v("loadhandler", "hatada");
                    if (loadCount < 3) {
                        loadHandler.sendEmptyMessageDelayed(1, 150);

                        return;
                    }

                }

                // Fills the middle page and the dots, then message 3 follows at once.
                fillPages(prayerTimes);
                updatePageIndicator();

                // The pending tick is removed before posting so that only one tick loop stays
                // queued.
                loadHandler.sendEmptyMessage(3);
                tickHandler.removeMessages(0);
                tickHandler.sendEmptyMessageDelayed(0, 100);


            } else if (msg.what == 3) {
                // Message 3 restarts the tick loop first, so a later failure in this block does
                // not stop the clock.
                try {
                    tickHandler.removeMessages(0);
                    tickHandler.sendEmptyMessageDelayed(0, 100);
                    Objects.requireNonNull(altPager.getAdapter());
                    // The info page is filled when it is the only page or when it is the page
                    // shown.
                    if (altPager.getAdapter().getCount() == 1 && !tabletMode) {
                        LinearLayout layout = altPager.findViewById(0);
                        fillInfoLayout(layout);
                    }
                    if (altPager.getCurrentItem() == 0 && !tabletMode) {
                        LinearLayout layout = altPager.findViewById(0);
                        fillInfoLayout(layout);
                    }
                    // "v2wizcount" counts how often the swipe hint has run; the first three loads
                    // show it 1.6 s later and return before the Ramadan hint check below.
                    if (settingsPrefs.getInt("v2wizcount", 0) < 3 && !isPaused) {
                        swipeHintHandler.sendEmptyMessageDelayed(0, 1600);
                        PrayerTimesFragment.this.settingsPrefs.edit().putInt("v2wizcount", PrayerTimesFragment.this.settingsPrefs.getInt("v2wizcount", 0) + 1).apply();
                        return;
                    }
                    // During Hijri month 9 the lower pager briefly jumps to page 0 once to reveal
                    // the info page, and "ramazanw" keeps it from happening again.
                    if (!settingsPrefs.getBoolean("ramazanw", false) && hijriDate.getMonth() == 9 && !isPaused) {

                        swipeHintHandler.sendEmptyMessageDelayed(55, 1600);
                        settingsPrefs.edit().putBoolean("ramazanw", true).apply();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            } else if (msg.what == 13) {
                // Message 13 sends the widget update action through LocalBroadcastManager, so only
                // receivers in this process get it.
                Intent intentw = new Intent("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE");
                LocalBroadcastManager.getInstance(getHostActivity()).sendBroadcast(intentw);
            }
        }

    };

    /**
     * Message 0 is the once-a-second tick, 1 builds the forecast row, 3 and 4 finish a timetable
     * download, 5 refreshes the location entry after a location change, 77 moves focus on the
     * timeline page and 100 refills the pages and reloads weather.
     */
    public Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (destroyed) {
                return;
            }

            if (msg.what == 100) {

                // Message 100 refills the pages, clears the forecast row and starts a new weather
                // request that refills it.
                fillPages(prayerTimes);
                altLayout.removeAllViews();

                loadWeather();

            } else if (msg.what == 0) {

                // Clearing pending ticks first means each run leaves exactly one tick queued, even
                // when the loop was started twice.
                tickHandler.removeMessages(0);

                try {

                    // At second 0 of each minute, or when needsRefresh is set, countdownHandler is
                    // kicked; once started it keeps rescheduling itself every second.
                    if (iftarCounterEnabled || clockTextView != null) {

                        if (new Date().getSeconds() == 0 || needsRefresh) {

                            countdownHandler.sendEmptyMessageDelayed(0, 10);
                            needsRefresh = false;
                        }

                    }

                    Date currentDate = new Date();
                    // Milliseconds left until the current prayer's expiry.
                    long diff = prayerStatus.expiry.getTime() - currentDate.getTime();

                    // The expiry has passed: the pages are refilled, the next current prayer is
                    // fetched and highlighted, and the next tick comes in 1 s without drawing a
                    // countdown.
                    if (diff < 0) {

                        kerahatActive = false;
                        fillPages(prayerTimes);

                        // A status of 2 is stored as 1 here; any other status is kept as the last
                        // read value.
                        if (status == 2) {
                            lastReadVakit = 1;
                        } else {
                            lastReadVakit = status;
                        }

                        prayerStatus = cityData.getCurrentPrayer();
                        highlightSelectedColumn();

                        tickHandler.sendEmptyMessageDelayed(0, 1000);
                        return;
                    }

                    // Splits the remaining time; e.g. 3,725,000 ms gives total 3725 s, which is 1
                    // hour, 2 minutes and 5 seconds.
                    int total = (int) (diff / 1000);
                    int diffMinutes = total / 60 % 60;
                    int diffHours = total / 3600;
                    int numberOfSeconds = total % 60;

                    if (diff < -5000) {
                        return;
                    }

                    // On the timeline page the arrow moves once a minute, when the seconds reach
                    // 0.
                    if (pager.getCurrentItem() == 2) {
                        if (numberOfSeconds == 0) animateSlide();
                    }

                    // The clock page animates its six digits every tick and shows the small
                    // secondary countdown.
                    if (pager.getCurrentItem() == 1) {

                        animateClockDigits(diffHours, diffMinutes, numberOfSeconds);

                        if (countdownView != null) {

                            // The secondary countdown depends on the limit: for 2 it counts to
                            // getDhuhr; for 3 it first counts to getDhuhr plus the kerahat minutes
                            // and then to getAsr minus them; for 5 it counts to getIsha minus
                            // them; otherwise it is hidden. With 45 kerahat minutes the offset is
                            // 2,700,000 ms.
                            if (prayerStatus.getLimit() == 2) {


                                long remaining = prayerTimes.getDhuhr().getTime() - currentDate.getTime();
                                showCountdown(getString(R.string.vakte_kalan), remaining);


                            } else if (prayerStatus.getLimit() == 3 &&
                                    (currentDate.getTime() < prayerTimes.getDhuhr().getTime() + cityData.getKerahatMinutes() * 60000L)) {

                                long remaining = prayerTimes.getDhuhr().getTime() + cityData.getKerahatMinutes() * 60000L - currentDate.getTime();
                                showCountdown(getString(R.string.hutbe_basliyor_countdown), remaining);


                            } else if (prayerStatus.getLimit() == 3 && (currentDate.getTime() < prayerTimes.getAsr().getTime() - cityData.getKerahatMinutes() * 60000L)) {

                                long remaining = prayerTimes.getAsr().getTime() - cityData.getKerahatMinutes() * 60000L - currentDate.getTime();
                                showCountdown(getString(R.string.vakte_kalan), remaining);



                            } else if (prayerStatus.getLimit() == 5 && (currentDate.getTime() < prayerTimes.getIsha().getTime() - cityData.getKerahatMinutes() * 60000L)) {

                                long remaining = prayerTimes.getIsha().getTime() - cityData.getKerahatMinutes() * 60000L - currentDate.getTime();
                                showCountdown(getString(R.string.vakte_kalan), remaining);

                            } else {

                                countdownView.setVisibility(View.GONE);

                            }
                        }
                    }

                    // The dial page shows the same remaining time as text.
                    if (pager.getCurrentItem() == 0) {
                        updateCountdown(diffHours, diffMinutes, numberOfSeconds);
                    }

                    int pageIndex = prayerStatus.getLimit();

                    // Only limits 3 and 5 have a kerahat window. showAlarm is true right after
                    // getDhuhr for limit 3, or when less than the kerahat minutes remain before
                    // the current prayer's expiry.
                    if (pageIndex == 3 || pageIndex == 5) {

                        long reminderMillis = cityData.getKerahatMinutes() * 60 * 1000L;
                        boolean showAlarm = false;

                        if (pageIndex == 3 && (prayerTimes.getDhuhr().getTime() + reminderMillis) - currentDate.getTime() > 0) {
                            showAlarm = true;
                        }

                        if ((cityData.getCurrentPrayer().getExpiry().getTime() - currentDate.getTime()) < reminderMillis) {
                            showAlarm = true;
                        }

                        // kerahatActive guards both directions, so updateTabLabels and fillPages each
                        // run once per change, not on every tick.
                        if (showAlarm && !kerahatActive ) {

                            kerahatActive = true;
                            updateTabLabels();

                        } else if (!showAlarm && kerahatActive) {

                            kerahatActive = false;

                            fillPages(prayerTimes);

                        }
                    }

                    // Maps the limit to status: 2 is treated as 3, then one is subtracted and
                    // values below 1 wrap to 6, so limit 1 gives 6, limit 2 gives 2 and limit 5
                    // gives 4.
                    if (pageIndex == 2) pageIndex = 3;
                    status = pageIndex - 1;

                    if (status < 1) {
                        status = 6;
                    }

                    // The loop reschedules itself every second while the fragment is active.
                    tickHandler.sendEmptyMessageDelayed(0, 1000);

                } catch (Exception ex) {
                    // A failing tick still schedules the next one, so the loop survives views that
                    // are not created yet.
                    tickHandler.sendEmptyMessageDelayed(0, 1000);
                }

            } else if (msg.what == 3) {


                // Message 3 follows a timetable download: pausePlusActivity is called with its
                // errors ignored, then initViews rebuilds every pager from the updated cityData.
                try {

                    pausePlusActivity();

                } catch (Exception ex) {

                }

                initViews();

            } else if (msg.what == 4) {

                try {

                    // Message 4 reports a failed download: after pausePlusActivity the
                    // R.string.konumunuz_belirlenemedi toast is shown.
                    pausePlusActivity();

                } catch (Exception ex) {

                }

                Toast.makeText(getHostActivity(), R.string.konumunuz_belirlenemedi, Toast.LENGTH_LONG).show();

            } else if (msg.what == 5) {

                // Message 5 only concerns the location entry at index 0; saved cities return at
                // once.
                if (cityData.activeCityIndex > 0) {
                    return;
                }

                TextView cityName = (TextView) cityPager.findViewById(pageIds[cityData.activeCityIndex]).findViewById(R.id.cityName);

                if (cityName == null) {
                    return;
                }

                // Without a localized name and with an empty location name the coordinates are
                // shown, e.g. "Lat:41.01 Lon:28.97(GPS)".
                if (cityData.getLocalizedInit()) {
                    cityName.setText(cityData.getLocationName());
                } else if (cityData.getLocationName().equals("")) {
                    cityName.setText("Lat:" + String.format("%.2f", cityData.getLatitude()) + " Lon:" + String.format("%.2f", cityData.getLongitude()) + "(GPS)");
                } else {
                    cityName.setText(cityData.getLocationName());
                }

                // The method label is the name of the entry in RegionRules' method list whose id
                // matches the city's method display id.
                ArrayList<CityEntry> methods = RegionRules.buildMethods(PrayerTimesFragment.this.getHostActivity(), cityData.activeCity);
                TextView methodName = (TextView) cityPager.findViewById(pageIds[cityData.activeCityIndex]).findViewById(R.id.countryName);
                methodName.setText(methods.get(RegionRules.indexOfId(methods, cityData.activeCity.times.getMethodDisplayId())).name);
                TextView countryName = (TextView) cityPager.findViewById(pageIds[cityData.activeCityIndex]).findViewById(R.id.lastUpdate);
                // The last-update label ends with the elapsed time since the location was last
                // updated.
                countryName.setText(getString(R.string.namaz_vakitleri_version_guncellendi) + locationHelper.formatElapsed(cityData.getNavUpdateDate()));

                // Asks the notification helper to refresh with the new location; failures are
                // ignored.
                try {
                    ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
                } catch (Exception ex) {

                }

                // Reloads today's times for the new position and refills the pages.
                prayerTimes = cityData.getTodayTimes();
                fillPages(prayerTimes);

            } else if (msg.what == 77) {

                // Message 77 arrives 250 ms after page 2 is selected: on tablets focus returns to
                // the city pager, on phones the about text is focused and selected so its marquee
                // scrolls.
                try {
                    TextView aboutButtonText = (TextView) pager.findViewById(pageIds[2]).findViewById(R.id.aboutButtonText);

                    if (tabletMode) {
                        cityPager.requestFocus();
                        aboutButtonText.setFocusable(false);
                    } else {
                        aboutButtonText.setFocusable(true);
                        aboutButtonText.setSelected(true);
                        aboutButtonText.requestFocus();
                    }
                } catch (Exception ex) {

                }

            } else if (msg.what == 1) {

                // Message 1 rebuilds the forecast row from weather; the row is cleared first, so a
                // null result leaves it empty.
                try {
                    altLayout.removeAllViews();
                    if (weather == null)
                        return;

                    // Multiplies every colour channel by 0 and adds opaque black, turning icons
                    // solid black for the gray theme.
                    LightingColorFilter filter = new LightingColorFilter(0x000000, 0xff000000);
                    LayoutInflater vi = (LayoutInflater) PrayerTimesFragment.this.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dayItem = vi.inflate(R.layout.day_item, null);
                    // One Calendar is advanced a day for each further slot that is shown, so
                    // labels count forward from today.
                    Calendar calendar = Calendar.getInstance();

                    ImageView imageView = (ImageView) ((LinearLayout) dayItem.findViewById(R.id.layoutCurrentDay)).getChildAt(0);
                    TextView textView = (TextView) ((LinearLayout) dayItem.findViewById(R.id.layoutCurrentDay)).getChildAt(1);

                    if (grayBackground) {

                        textView.setTextColor(Color.BLACK);

                    }

                    try {

                        // The label is the short weekday and two weather values floored, e.g. 23.7
                        // and 14.2 give "23/14" after the weekday. An error in one slot leaves
                        // that slot's default text and icon.
                        textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(weather.getDhuhrOffset())) + "/" + String.format("%.0f", Math.floor(weather.getAsrOffset())));
                        // parseIndex turns one of weather's strings into an index of
                        // prayerIconIds; an id of 0 keeps the layout's own icon.
                        int sunIcon = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCityName())];

                        if (sunIcon != 0) {
                            imageView.setImageResource(sunIcon);
                        }

                        if (grayBackground) {
                            imageView.setColorFilter(filter);
                        }

                    } catch (Exception ex2) {

                    }

                    // A slot whose two values are both exactly 0 is hidden and the calendar is not
                    // advanced for it, so the next shown slot takes the following date.
                    if (weather.getMaghribOffset() == 0 && weather.getIshaAngle() == 0) {
                        dayItem.findViewById(R.id.layoutDay1).setVisibility(View.GONE);
                    } else {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);

                        imageView = (ImageView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay1)).getChildAt(0);
                        textView = (TextView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay1)).getChildAt(1);

                        if (grayBackground) {

                            textView.setTextColor(Color.BLACK);

                        }

                        try {

                            textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(weather.getMaghribOffset())) + "/" + String.format("%.0f", Math.floor(weather.getIshaAngle())));
                            int sunIcon = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getCountryName())];

                            if (sunIcon != 0) {
                                imageView.setImageResource(sunIcon);
                            }

                            if (grayBackground) {
                                imageView.setColorFilter(filter);
                            }

                        } catch (Exception ex2) {

                        }
                    }


                    if (weather.getSunriseAdjust() == 0 && weather.getLatitudeOffset() == 0) {
                        dayItem.findViewById(R.id.layoutDay2).setVisibility(View.GONE);
                    } else {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        imageView = (ImageView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay2)).getChildAt(0);
                        textView = (TextView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay2)).getChildAt(1);

                        if (grayBackground) {

                            textView.setTextColor(Color.BLACK);

                        }

                        try {

                            textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(weather.getSunriseAdjust())) + "/" + String.format("%.0f", Math.floor(weather.getLatitudeOffset())));
                            int sunIcon = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getDistrictName())];

                            if (sunIcon != 0) {
                                imageView.setImageResource(sunIcon);
                            }

                            if (grayBackground) {
                                imageView.setColorFilter(filter);
                            }

                        } catch (Exception ex2) {

                        }

                    }

                    // Only the 600 bucket shows the third and fourth slots.
                    if (screenWidth > 599) {

                        if (weather.getImsakOffset() == 0 && weather.getMidnightOffset() == 0) {
                            dayItem.findViewById(R.id.layoutDay3).setVisibility(View.GONE);
                        } else {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            imageView = (ImageView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay3)).getChildAt(0);
                            textView = (TextView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay3)).getChildAt(1);

                            if (grayBackground) {

                                textView.setTextColor(Color.BLACK);

                            }

                            try {

                                textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(weather.getMidnightOffset())) + "/" + String.format("%.0f", Math.floor(weather.getImsakOffset())));
                                int sunIcon = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getAdminArea())];

                                if (sunIcon != 0) {
                                    imageView.setImageResource(sunIcon);
                                }

                                if (grayBackground) {
                                    imageView.setColorFilter(filter);
                                }

                            } catch (Exception ex2) {

                            }

                        }


                        if (weather.getLongitude() == 0 && weather.getLatitude() == 0) {
                            dayItem.findViewById(R.id.layoutDay4).setVisibility(View.GONE);
                        } else {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            imageView = (ImageView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay4)).getChildAt(0);
                            textView = (TextView) ((LinearLayout) dayItem.findViewById(R.id.layoutDay4)).getChildAt(1);

                            if (grayBackground) {

                                textView.setTextColor(Color.BLACK);

                            }

                            try {

                                textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(weather.getLatitude())) + "/" + String.format("%.0f", Math.floor(weather.getLongitude())));
                                int sunIcon = PrayerSettings.prayerIconIds[weather.parseIndex(weather.getTimezone())];

                                if (sunIcon != 0) {
                                    imageView.setImageResource(sunIcon);
                                }

                                if (grayBackground) {
                                    imageView.setColorFilter(filter);
                                }

                            } catch (Exception ex2) {

                            }
                        }

                    }

                    // The row is added only after all slots are filled, so a failure before this
                    // point leaves the container empty.
                    altLayout.addView(dayItem);

                } catch (Exception ex) {

                }

            }

        }
    };

    /**
     * Click handler for the Ramadan menu tiles built by buildMenu.
     */
    public final View.OnClickListener actionClickListener = new View.OnClickListener() {

        // using a handler with delay.
        public final Handler highlightHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                ((View) message.obj).setBackgroundResource(0);
            }

        };

        @Override
        public void onClick(View v) {
            // The tile is highlighted for 200 ms through the same mechanism as clickListener.
            v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
            Message msg = tickHandler.obtainMessage(1, v);
            highlightHandler.sendMessageDelayed(msg, 200);
            ItemTag tag = ((ItemTag) v.getTag());

            // Types: 0 opens the fasting and prayer menu, 1 showOptionsDialog, 2 the rating
            // dialog, 3 and 5 replace the screen with fragments 10 and 22, 4 the eid prayer dialog
            // for the first date, 6 GreetingsActivity and 7 the hatim dialog.
            if (tag.type == 0) {

                showKurbanMenu();

            } else if (tag.type == 1) {

                showOptionsDialog();

            } else if (tag.type == 2) {

                showFirstDialog();

            } else if (tag.type == 4) {

                showPrayerDialog(false);

            } else if (tag.type == 5) {
                MainNavigator main = (MainNavigator) getHostActivity();
                main.replaceFragment(main.getFragmentAt(22), 44, Color.parseColor("#13D87D"));
            } else if (tag.type == 3) {

                MainNavigator main = (MainNavigator) getHostActivity();
                main.replaceFragment(main.getFragmentAt(10), 46, Color.parseColor("#13D87D"));

            } else if (tag.type == 6) {
                Intent intent = new Intent(getHostActivity(), GreetingsActivity.class);
                startActivity(intent);

            } else if (tag.type == 7) {
                showDayDialog();
            }
        }

    };

    // Walks through the swipe hints on the pagers one step per message.
    public Handler swipeHintHandler = new Handler() {

        // step advances once per message from 0 to 6 and is never reset, so the drag sequence runs
        // once per handler instance.
        public int step = 0;
        // The altPager page to return to after message 55 jumped to page 0.
        public int savedPage = 0;

        @Override
        public void handleMessage(Message msg) {

            // Hints are skipped while destroyed or paused, since fake drags need a visible pager.
            if (destroyed || isPaused) {
                return;
            }

            // Message 56 restores the saved page 2 s after message 55.
            if (msg.what == 56) {

                // The saved page is reset to 1 when it is larger than the value returned by the
                // adapter's getCount().
                if (savedPage > altPager.getAdapter().getCount()) {
                    savedPage = 1;
                }
                altPager.setCurrentItem(savedPage);

            } else if (msg.what == 55) {

                // Only acts when a page other than 0 is showing; otherwise the info page is
                // already visible.
                if (altPager.getCurrentItem() > 0) {
                    savedPage = altPager.getCurrentItem();
                    altPager.setCurrentItem(0);
                    swipeHintHandler.sendEmptyMessageDelayed(56, 2000);
                }

            } else if (msg.what == 0) {

                try {

                    if (step == 0) {

                        // Step 0 drags the middle pager by a third of the display width; step 1
                        // releases it a second later so it springs back, and steps 2 and 3 do the
                        // same in the other direction.
                        pager.beginFakeDrag();
                        pager.fakeDragBy(screenHeight / 3.0F);
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 1) {

                        pager.fakeDragBy(0.0F);
                        pager.endFakeDrag();
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 750);

                    } else if (step == 2) {

                        pager.beginFakeDrag();
                        pager.fakeDragBy(-(float) screenHeight / 3.0F);
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 3) {

                        pager.fakeDragBy(0.0F);
                        pager.endFakeDrag();
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 750);

                    } else if (step == 4) {

                        // Steps 4 and 5 drag the lower pager by three quarters of the width and
                        // then back a quarter before releasing it.
                        altPager.beginFakeDrag();
                        altPager.fakeDragBy(screenHeight * 3.0F / 4.0F);
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 5) {

                        altPager.fakeDragBy(-screenHeight / 4.0F);
                        altPager.endFakeDrag();
                        step++;
                        swipeHintHandler.sendEmptyMessageDelayed(0, 2000);

                    } else if (step == 6 && !settingsPrefs.getBoolean("v2learned", false)) {

                        // Step 6 records "v2learned" once; further messages with step 6 do
                        // nothing.
                        settingsPrefs.edit().putBoolean("v2learned", true).apply();

                    }

                } catch (Exception ex) {

                }

            }
        }
    };

    /**
     * Click handler for the grid tiles; the action runs through onTagClicked 50 ms after the tap.
     */
    public final View.OnClickListener delayedClickListener = new View.OnClickListener() {

        public final Handler highlightHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {

                if (isPaused) {
                    return;
                }

                // The tapped view travels as the message object.
                View view = (View) message.obj;

                if (destroyed) {
                    return;
                }

                // Message 0 is the only action code onClick posts.
                if (message.what == 0) {
                    onTagClicked(view, null);
                }

            }

        };

        @Override
        public void onClick(View v) {

            // isPaused is checked on click and again on delivery 50 ms later, because the fragment
            // can pause in between. destroyed is checked only on delivery.
            if (isPaused) {
                return;
            }

            // As in the other listeners, sending through highlightHandler makes it the message's
            // target.
            Message msg = tickHandler.obtainMessage(0, v);
            highlightHandler.sendMessageDelayed(msg, 50);

        }

    };

    /**
     * Writes the sahur or iftar countdown every second once started.
     */
    public Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (destroyed) {
                return;
            }

            if (msg.what == 0) {

                try {

                    long diff = 0;
                    String title = "";

                    Date currentDate = new Date();

                    // Before getSunrise it counts to getSunrise, after getIsha to
                    // cityData.getTomorrowNoon(), and in between to getIsha; the first two use the
                    // sahur label and the third the iftar label.
                    if (prayerTimes.getSunrise().getTime() > currentDate.getTime()) {

                        title = getString(R.string.sahura_kalan_sure) + ": ";
                        diff = prayerTimes.getSunrise().getTime() - currentDate.getTime();

                    } else if (currentDate.getTime() > prayerTimes.getIsha().getTime()) {

                        title = getString(R.string.sahura_kalan_sure) + ": ";
                        diff = cityData.getTomorrowNoon().getTime() - currentDate.getTime();

                    } else {

                        title = getString(R.string.iftara_kalan_sure) + ": ";
                        diff = prayerTimes.getIsha().getTime() - currentDate.getTime();

                    }

                    // Only hours and minutes are shown, e.g. 3,900,000 ms gives "01:05".
                    int total = (int) (diff / 1000);
                    int diffMinutes = total / 60 % 60;
                    int diffHours = total / 3600;

                    String countDownText = String.format("%02d", diffHours) + ":" + String.format("%02d", diffMinutes);

                    try {
                        if (clockTextView != null) {
                            // R.id.city is looked up in the lower pager again on each run, so a
                            // rebuilt page is picked up.
                            clockTextView = (TextView) altPager.findViewById(R.id.city);
                            clockTextView.setText(title + " " + countDownText);
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    try {
                        // The header exists on the clock page once ChartPagerAdapter has created
                        // it.
                        if (headerText != null) {
                            headerText.setText(title + " " + countDownText);
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    // Reschedules itself, so the text keeps updating until destroyed is set or the
                    // outer block fails.
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);

                } catch (Exception ex) {

                }

            }

        }

    };

    /**
     * Receives local broadcasts about permission results: code 2 granted fetches the location,
     * code 1 granted reinstalls alarms through resetSettings, and code 2 denied moves the city
     * pager to the first saved city when one exists.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            try {
                String action = intent.getAction();
                Objects.requireNonNull(action);
                if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                    if (intent.getIntExtra("code", -1) == 2) {
                        fetchLocation();
                    }
                    if (intent.getIntExtra("code", -1) == 1) {
                        resetSettings();
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted") && intent.getIntExtra("code", -1) == 2 && PrayerTimesFragment.this.cityPagerAdapter.getCount() > 1) {
                    cityPager.setCurrentItem(1);
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Asks LocationProvider for the last known location and passes it to updateLocation; a
     * SecurityException only shows a toast.
     */
    private void fetchLocation() {
        try {
            new app.location.LocationProvider(getHostActivity()).requestLastLocation(PrayerTimesFragment.this::updateLocation);
        } catch (SecurityException e) {
            Toast.makeText(getHostActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Rebuilds every pager from cityData. The order matters: altPager is looked up before
     * loadHandler message 1 is posted, because that message reads it 200 ms later.
     */
    private void initViews() {

        buildPageDots(cityData.activeCityIndex);
        // An expiring or expired timetable triggers at most one background download per fragment
        // instance.
        if (cityData.getWarnExpiring() || cityData.getExpired()) {
            if (!dimmed) {
                dimmed = true;
                requestPrayerUpdate();
            }
        }
        this.prayerTimes = this.cityData.getTodayTimes();
        this.prayerStatus = this.cityData.getCurrentPrayer();
        // The location entry, index 0, needs the fine location permission.
        if (cityData.getActiveCityIndex() < 1) {
            requestLocationPermission();
        }


        pager = rootView.findViewById(R.id.main_clock_pager);
        pager.setAdapter(new ChartPagerAdapter());
        // Restores the middle page saved under "ortaindex" by MiddlePageChangeListener, defaulting
        // to the clock page 1.
        pager.setCurrentItem(this.prefs.getInt("ortaindex", 1));
        pager.setOnPageChangeListener(new MiddlePageChangeListener());

        // On tablets the pager gets a shadow and focus, and the parent of R.id.alarm is hidden.
        if (tabletMode) {
            pager.setBackgroundResource(R.drawable.shadow);
            pager.setFocusable(true);
             ViewGroup sliderParent = (ViewGroup) (rootView.findViewById(R.id.alarm)).getParent();
            sliderParent.setVisibility(View.GONE);
        }


        cityPager = rootView.findViewById(R.id.viewPagerCity);
        // The listener is removed while adapter and position are set, so restoring the active city
        // does not run CityPageChangeListener, which writes preferences and rebuilds cityData; it
        // is attached again afterwards.
        cityPager.setOnPageChangeListener(null);
        cityPagerAdapter = new CityPagerAdapter();
        cityPager.setAdapter(cityPagerAdapter);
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


    /**
     * Starts a background timetable download for the active city when a connection exists, and
     * shows a toast otherwise. Nothing happens once onPause has set destroyed.
     */
    private void requestPrayerUpdate() {
        if (!this.destroyed) {
            if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                sendPlusMessage(getString(R.string.label_update_prayer_times));
               // The callbacks come back to the main thread through tickHandler messages 3 and 4.
               PrayerTimesLoader.fetchInBackground(getHostActivity(), cityData.activeCity, cityData.activeCityIndex, new Callback2() {
                    @Override
                    public void onSuccess() {
                        // The fetch can finish after the fragment is gone, so the handler is only
                        // posted to while the fragment is alive. Message 3 reloads the new times.
                        if (!destroyed && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(3, 50);
                        }
                    }
                    @Override
                    public void onFailure() {
                        // Message 4 tells that the times could not be updated.
                        if (!destroyed && tickHandler != null) {
                            tickHandler.sendEmptyMessageDelayed(4, 50);
                        }
                    }
                });
                // Message 3 is also posted after 2 s whether or not the download has finished, so
                // initViews runs again while the fragment is active.
                this.tickHandler.sendEmptyMessageDelayed(3, 2000);
            } else {
                Toast.makeText(getHostActivity(), "İnternet olmadığı için vakitler güncellenemedi. Lütfen internetiniz olduğunda tekrar deneyiniz.", Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Shows the eid prayer dialog; secondPrayer picks the dstEndDate time and otherwise the
     * dstStartDate time. A time is shown only when it is positive and falls in the current
     * calendar year; otherwise "-- : --" is shown and shared.
     */
    private void showPrayerDialog(final boolean secondPrayer) {
        Dialog dialog = new Dialog(getHostActivity());
        // FEATURE_NO_TITLE is requested before setContentView as the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView( R.layout.eid_prayer_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Sizes the dialog window to the whole display.
        layoutParams.width = this.metrics.widthPixels;
        layoutParams.height = this.metrics.heightPixels;
        // The location entry uses the located place name, saved cities their city name.
        String locationName = cityData.getActiveCityIndex() == 0 ? cityData.getLocationName() : cityData.getActiveCity().cityName;
        dialog.getWindow().setAttributes(layoutParams);
        ((TextView) dialog.findViewById(R.id.book)).setOnClickListener(v -> PrayerTimesFragment.this.openEidPrayerBook(dialog, v));
        ((TextView) dialog.findViewById(R.id.place)).setText(locationName.toUpperCase());
        TextView textView = dialog.findViewById(R.id.time);
        Date date = null;
        if (secondPrayer) {
            if (this.cityData.getTimeWithDelay(PrayerTimesManager.dstEndDate) > 0 && new Date(this.cityData.getTimeWithDelay(PrayerTimesManager.dstEndDate)).getYear() == new Date().getYear()) {
                date = new Date(this.cityData.getTimeWithDelay(PrayerTimesManager.dstEndDate));
            }
        } else if (this.cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate) > 0 && new Date(this.cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate)).getYear() == new Date().getYear()) {
            date = new Date(this.cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate));
        }
        // The placeholder stays when no date applies, and the share action receives the same text.
        String timeText = "-- : --";
        if (date != null) {
            textView.setText(String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes()));
        } else {
            textView.setText(timeText);
        }
        if (date != null) {
            try {
                timeText = String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes());
            } catch (Exception ignored) {
            }
        }
		// Effectively final copies so the click lambda can capture them.
		String finalLocationName= locationName;
		String finalTimeText= timeText;
		(dialog.findViewById(R.id.alarm)).setOnClickListener(v -> { PrayerTimesFragment.this.showEidTime(finalLocationName,finalTimeText, v);        });
        TextView statusView = (TextView) dialog.findViewById(R.id.binaStatus);
        // The status line is shown only for the location entry.
        if (cityData.getActiveCityIndex() == 0) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
        // show is skipped after onPause, and a failure to show is ignored.
        try {
            if (!destroyed) {
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }



    /**
     * 0 is PackageManager.PERMISSION_GRANTED. Without fine location the permission is requested
     * with code 2, the code PermissionReceiver treats as a location grant; otherwise the location
     * is fetched at once.
     */
    private void requestLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(getHostActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
                ActivityCompat.requestPermissions(this.getHostActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 2);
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
        // views on its own thread, and is sent only when a result arrived for the latest request.
        final int request = ++weatherRequest;
        new Thread() {
            @Override
            public void run() {
                try {
                    WeatherCache weatherCache =new WeatherCache();
                    PrayerSettings result = weatherCache.fetchWeather(cityData.getLatitude(), cityData.getLongitude(), isCelsius, getHostActivity());
                    // Only the newest request writes weather, including a null result, and only a
                    // non-null result triggers a redraw.
                    if (request == weatherRequest) {
                        weather = result;
                        if (result != null) {
                            PrayerTimesFragment.this.tickHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    /**
     * Dismisses the dialog and ignores any failure; the view argument only matches the click
     * lambda.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * Reinstalls the alarms and rebuilds cityData from the stored settings, then refreshes the
     * location entry through tickHandler message 5. Does nothing while paused or detached from an
     * activity.
     */
    private void resetSettings() {
        if (!this.isPaused && getHostActivity() != null) {
            SharedPreferences.Editor edit = this.prefs.edit();
            // This key is set to 0 before the alarms are re-installed, and cityData is rebuilt
            // afterwards.
            edit.putLong("kurulansonsaat", 0);
            edit.apply();
            new AlarmScheduler().refreshAlarms(this.getHostActivity(), false);
            // The new manager reads the settings saved above.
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
     * Draws one dot per stored city and tints the selected one green. The location entry at index
     * 0 is a hollow circle without margin; the others are filled circles 3 dp apart.
     */
    private void buildPageDots(int selectedIndex) {
        try {
            LinearLayout dots = rootView.findViewById(R.id.citiesCircles);
            dots.removeAllViews();
            for (int i = 0; i < this.cityData.cities.size(); i++) {
                if (i == 0) {
                    ImageView iv = new ImageView(getHostActivity());
                    // The product is cast to int, so at density 2.75 the dot is 16 px.
                    iv.setLayoutParams(new ViewGroup.LayoutParams((int) (6 * getResources().getDisplayMetrics().density), (int) (6 * getResources().getDisplayMetrics().density)));
                    iv.setImageResource(R.drawable.ic_empty_circle);
                    if (selectedIndex == 0) {
                        iv.setColorFilter(getResources().getColor(R.color.green));
                    }
                    dots.addView(iv);
                } else {
                    ImageView iv = new ImageView(getHostActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (6 * getResources().getDisplayMetrics().density), (int) (6 * getResources().getDisplayMetrics().density));
                    layoutParams.leftMargin = (int) (3 * getResources().getDisplayMetrics().density);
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
     * Writes the remaining time on the dial page: R.id.place gets "HH:MM:" and R.id.time the
     * seconds, e.g. 1, 2, 5 gives "01:02:" and "05". At second 0 the dial arrow moves, once a
     * minute.
     */
    public final void updateCountdown(int hours, int minutes, int seconds) {
        TextView countdownView = (TextView) pager.findViewById(pageIds[0]).findViewById(R.id.place);
        TextView secondsView = (TextView) pager.findViewById(pageIds[0]).findViewById(R.id.time);
        String hoursText = String.format("%02d", hours) + ":";
        String timeText = hoursText + String.format("%02d", minutes) + ":";
        countdownView.setText(timeText);
        secondsView.setText(String.format("%02d", seconds));
        if (seconds == 0) {
            animateArrow();
        }
    }

    /**
     * Refreshes the dots and, on page 0, the info page.
     */
    public final void onPageChanged(int page) {
        updatePageIndicator();
        if (page == 0) {
            fillInfoLayout((LinearLayout) altPager.findViewById(0));
        }
    }
	
	/**
	 * Builds the Ramadan menu inside cell: a title, a date row, a banner and two rows of up to
	 * four tiles taken from allItems in order. Tile width is a quarter of the display width; tile
	 * height and label size depend on the width bucket. Tiles use actionClickListener and carry
	 * their ItemTag.
	 */
	public final void buildMenu(LinearLayout cell, HijriCalculator today) {
		int buttonWidth = 0;
		int buttonHeight = 0;
		int labelSize = 0;
		
		cell.setOrientation(LinearLayout.VERTICAL);
		
		List<ItemTag> allItems = new ArrayList<ItemTag>();
		
		ItemTag fastingPrayerItem = new ItemTag();
		fastingPrayerItem.title = "Oruç, Namaz";
		fastingPrayerItem.type = 0; 
		fastingPrayerItem.iconRes = R.drawable.ramazan_1;
		allItems.add(fastingPrayerItem);
		ItemTag zekatmatikItem = new ItemTag();
		zekatmatikItem.title = "Zekatmatik";
		zekatmatikItem.type = 1;
		zekatmatikItem.iconRes = R.drawable.zekatmatik;
		allItems.add(zekatmatikItem);
		ItemTag imsakiyeItem = new ItemTag();
		imsakiyeItem.title = "İmsakiye";
		imsakiyeItem.type = 3;
		imsakiyeItem.iconRes = R.drawable.ramazan_2; 
		allItems.add(imsakiyeItem);
		ItemTag eidPrayerItem = new ItemTag();
		eidPrayerItem.title = "Bayram Namazi";
		eidPrayerItem.type = 4;
		eidPrayerItem.iconRes = R.drawable.bayram;
		allItems.add(eidPrayerItem);
		ItemTag ramazanDavuluItem = new ItemTag();
		ramazanDavuluItem.title = "Ramazan Davulu";
		ramazanDavuluItem.type = 5;
		ramazanDavuluItem.iconRes = R.drawable.ramazan_c;
		allItems.add(ramazanDavuluItem);
		ItemTag lifeStatsItem = new ItemTag();
		lifeStatsItem.title = getString(R.string.hayatistatistikleri);
		lifeStatsItem.type = 6;
		lifeStatsItem.iconRes = R.drawable.istatistik;
		allItems.add(lifeStatsItem);
		ItemTag hatimItem = new ItemTag();
		hatimItem.title = "Hatimim";
		hatimItem.type = 7;
		hatimItem.iconRes = R.drawable.bayram;
		allItems.add(hatimItem);
		ItemTag itemAdsFree = new ItemTag();
		itemAdsFree.title = "Reklamsız Versiyon";
		itemAdsFree.type = 2;
		itemAdsFree.iconRes = R.drawable.adsfree;
		
		// With screenWidth still 0 no branch matches and all sizes stay 0.
		if (screenWidth == 320) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * 65);
			labelSize = 10;
		}else if (screenWidth == 360) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * 70);
			labelSize = 13;
		}else if (screenWidth > 360 && screenWidth < 610) {
			buttonWidth = screenHeight / 4;
			buttonHeight = (int)(density * 95);
			labelSize = 13;
		}else if (screenWidth > 609) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * 95);
			labelSize = 16;
		}
		
		ScrollView scrollWrap = new ScrollView(getHostActivity());
		LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollWrap.setLayoutParams(scrollParams);
		
		LinearLayout gridColumn = new LinearLayout(getHostActivity());
		LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gridColumn.setLayoutParams(gridParams);
		gridColumn.setOrientation(LinearLayout.VERTICAL);
		gridColumn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		
		// Ramazan Özel başlığı
		TextView ramazanOzelBaslik = new TextView(getHostActivity());
		LinearLayout.LayoutParams baslikParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baslikParams.setMargins(0, (int)(density*15), 0, (int)(density*-10));
		ramazanOzelBaslik.setLayoutParams(baslikParams);
		ramazanOzelBaslik.setTextColor(Color.parseColor("#abd727"));
		ramazanOzelBaslik.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		ramazanOzelBaslik.setText("Ramazan Özel");
		ramazanOzelBaslik.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		try {
			Typeface arkabulutlarFont = ResourcesCompat.getFont(getHostActivity(), R.raw.arkabulutlar);
			if (arkabulutlarFont != null) {
				ramazanOzelBaslik.setTypeface(arkabulutlarFont);
			}
		} catch (Exception e) {}
		gridColumn.addView(ramazanOzelBaslik);
		
		// Tarih satırı
		LinearLayout bantSatir = new LinearLayout(getHostActivity());
		baslikParams.setMargins(0, (int)(density*-10), 0, 0);
		bantSatir.setLayoutParams(baslikParams);
		bantSatir.setOrientation(LinearLayout.HORIZONTAL);
		bantSatir.setGravity(Gravity.CENTER);
		bantSatir.setPadding((int)(density * 8), 0, (int)(density * 8), 0);
		
		// Sol taraf: gün ve ay adı
		TextView sagTarihLabel = new TextView(getHostActivity());
		LinearLayout.LayoutParams label1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.50f);
		sagTarihLabel.setLayoutParams(label1Params);
		sagTarihLabel.setTextColor(Color.WHITE);
		sagTarihLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sagTarihLabel.setGravity(Gravity.LEFT);
		// getMonth() is 1-based, so month 9 selects index 8 of R.array.months.
		sagTarihLabel.setText(today.getDay()+" "+getResources().getStringArray(R.array.months)[today.getMonth()-1]);
		
		// Sağ taraf: metni başka yerde doldurulur
		TextView solTarihLabel = new TextView(getHostActivity());
		LinearLayout.LayoutParams label2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.50f);
		solTarihLabel.setLayoutParams(label2Params);
		solTarihLabel.setTextColor(Color.WHITE);
		solTarihLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		solTarihLabel.setId(R.id.todayslabel);
		solTarihLabel.setGravity(Gravity.RIGHT);
		// The right-hand label is left empty here and kept in hijriView.
		hijriView = solTarihLabel;
		
		bantSatir.addView(sagTarihLabel);
		bantSatir.addView(solTarihLabel);
		gridColumn.addView(bantSatir);
		
		ImageView iLayout = new ImageView(getHostActivity());
		LinearLayout.LayoutParams iLayoutParams = new LinearLayout.LayoutParams((int)(density * 200), LayoutParams.WRAP_CONTENT);
		iLayoutParams.setMargins(0, (int)(density*-5), 0, 0);
		iLayout.setLayoutParams(iLayoutParams);
		iLayout.setImageResource(R.drawable.iconpatterndatabar);
		gridColumn.addView(iLayout);
		
		// Always build 2 rows
		for (int r = 0; r < 2; r++) {		
			LinearLayout singleRow = new LinearLayout(getHostActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonHeight);
			singleRow.setLayoutParams(rowParams);
			singleRow.setGravity(Gravity.LEFT|Gravity.TOP);
			singleRow.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int c = 0; c < 4; c++) {
				ItemTag tile = null;
				try {
					// Reading past the end of allItems throws and break ends the row; with seven
					// items the second row gets three tiles, as index 7 does not exist.
					tile = allItems.get(r * 4 + c);
				} catch (Exception ignored) {
					break;
				}
				
				LinearLayout tileCell = new LinearLayout(getHostActivity());
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
				tileCell.setLayoutParams(cellParams);
				tileCell.setOrientation(LinearLayout.VERTICAL);
				tileCell.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				
				ImageView tileImage = new ImageView(getHostActivity());
				// The icon takes 65% by 60% of the button height, e.g. 190 px gives 123 by 114.
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
				tileImage.setLayoutParams(imgParams);
				tileImage.setImageResource(tile.iconRes);
				tileCell.addView(tileImage);
				
				// Bayram namazı: bu yıl için kayıtlı vakit varsa konum adını ve saati göster
				if (tile.type == 4 && cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate) > 0 && new Date(cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate)).getYear() == new Date().getYear()) {
					LinearLayout dayTimeHost = new LinearLayout(getHostActivity());
					LinearLayout.LayoutParams timeHostParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
					timeHostParams.setMargins(0,-(buttonHeight * 60)/100, 0, 0);
					dayTimeHost.setLayoutParams(timeHostParams);
					dayTimeHost.setOrientation(LinearLayout.VERTICAL);
					dayTimeHost.setGravity(Gravity.CENTER);
					
					TextView dayNumberText = new TextView(getHostActivity());
					dayNumberText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					dayNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					dayNumberText.setText(""+(cityData.getActiveCityIndex() > 0 ? cityData.getActiveCity().cityName : cityData.getLocationName()));
					dayNumberText.setTextColor(Color.parseColor("#a9c949"));
					dayNumberText.setGravity(Gravity.CENTER);
					dayTimeHost.addView(dayNumberText);
					
					Date sahurTime = new Date(cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate));
					String sahurDate1 = String.format("%02d", sahurTime.getHours())+":"+String.format("%02d", sahurTime.getMinutes());
					TextView shortDayText = new TextView(getHostActivity());
					LinearLayout.LayoutParams shortParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					shortParams.setMargins(0,-(buttonHeight/20), 0, 0);
					shortDayText.setLayoutParams(shortParams);
					shortDayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					shortDayText.setText(sahurDate1);
					shortDayText.setTextColor(Color.parseColor("#a9c949"));
					shortDayText.setGravity(Gravity.CENTER);
					dayTimeHost.addView(shortDayText);
					
					tileCell.addView(dayTimeHost);
				// Fenmevio: sayfa numarasını ya da başlat yazısını göster
				} else if (tile.type == 7) {
					LinearLayout fenmevioContainer = new LinearLayout(getHostActivity());
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
					containerParams.setMargins(0,-(buttonHeight * 60)/100, 0, 0);
					fenmevioContainer.setLayoutParams(containerParams);
					fenmevioContainer.setOrientation(LinearLayout.VERTICAL);
					fenmevioContainer.setGravity(Gravity.CENTER);
					
					TextView fenmevioPageText = new TextView(getHostActivity());
					fenmevioPageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					fenmevioPageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					fenmevioPageText.setTextColor(Color.parseColor("#a9c949"));
					fenmevioPageText.setGravity(Gravity.CENTER);
					fenmevioContainer.addView(fenmevioPageText);
					
					TextView fenmevioPlaceholder = new TextView(getHostActivity());
					LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					placeholderParams.setMargins(0,-(buttonHeight/15), 0, 0);
					fenmevioPlaceholder.setLayoutParams(placeholderParams);
					fenmevioPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					fenmevioPlaceholder.setTextColor(Color.parseColor("#a9c949"));
					fenmevioPlaceholder.setGravity(Gravity.CENTER);
					fenmevioContainer.addView(fenmevioPlaceholder);
					
					// Without a stored page the number is hidden and "Başlat" is shown; otherwise
					// "N." and the page word.
					if (hatimPage < 0) {
						fenmevioPageText.setVisibility(View.GONE);
						fenmevioPlaceholder.setText("Başlat");
					}else {
						try {
							fenmevioPageText.setText(hatimPage+".");
							fenmevioPlaceholder.setText(getString(R.string.sayfa));
						} catch (Exception e) {}
					}
					
					tileCell.addView(fenmevioContainer);
				}
				
				TextView cellLabel = new TextView(getHostActivity());
				LinearLayout.LayoutParams labelParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Pulls the label up by a third of its size value, used as pixels.
				labelParams2.setMargins(0,-(labelSize / 3), 0, 0);
				cellLabel.setLayoutParams(labelParams2);
				cellLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				cellLabel.setTextColor(Color.WHITE);
				cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
				cellLabel.setText(tile.title);
				tileCell.addView(cellLabel);
				
				// The listener reads type from the tag set next.
				tileCell.setOnClickListener(actionClickListener);
				tileCell.setTag(tile);
				singleRow.addView(tileCell);
			}
			
			gridColumn.addView(singleRow);
		}
		
		scrollWrap.addView(gridColumn);
		
		cell.addView(scrollWrap);
	}
	
	/**
	 * Marks the kerahat window on the current middle page: page 0 changes its R.id.mesai label and
	 * R.id.moonsun image, page 1 its R.id.sunrise label; missing views are ignored.
	 */
	public final void updateTabLabels() {
		try {
			if (pager.getCurrentItem() == 0) {
				((TextView)pager.findViewById(pageIds[0]).findViewById(R.id.mesai)).setText(R.string.kabe);
				((ImageView)pager.findViewById(pageIds[0]).findViewById(R.id.moonsun)).setImageResource(R.drawable.posdark);
			}else if (pager.getCurrentItem() == 1) {
				TextView todayMarkerText = (TextView) pager.findViewById(pageIds[1]).findViewById(R.id.sunrise);
				todayMarkerText.setText(R.string.kabe);
				todayMarkerText.setTextColor(getResources().getColor(R.color.white));
			}
		}catch (Exception e) {}
	}
	
	
	
	/**
	 * Shows the label with hours and minutes when at least an hour remains, otherwise minutes and
	 * seconds: 3,725,000 ms gives " 01:02" and 125,000 ms gives " 02:05". A diff of 0 or less
	 * leaves the view unchanged.
	 */
	public final void showCountdown(String label, long diffMs) {
		int totalSecs = (int)(diffMs / 1000);
		int mins = (totalSecs / 60) % 60;
		int hours = totalSecs / 3600;
		int secs = totalSecs % 60;
		if (diffMs > 0) {
			countdownView.setVisibility(View.VISIBLE);
			countdownView.setAlpha(0.5f);
			if (hours > 0) {
				countdownView.setText(label+String.format(" %02d:", hours)+String.format("%02d", mins));
			}else {
				countdownView.setText(label+String.format(" %02d:", mins)+String.format("%02d", secs));
			}
		}
	}
	
	
	
	/**
	 * Sets the marquee scroll step of a TextView through reflection on its private mMarquee field.
	 * The field only holds an object once marquee scrolling has started, so nothing happens before
	 * that, and reflection errors are ignored.
	 */
	public final void enableMarquee(TextView textView) {
		if (tabletMode) {
			return;
		}
		try {
			@SuppressWarnings("rawtypes")
			Class ourBagClass = textView.getClass();
			Field mMarquee = ourBagClass.getDeclaredField("mMarquee");
			mMarquee.setAccessible(true);
			Object marqueeBag = mMarquee.get(textView);
			if (marqueeBag != null) {
				Class marqueeBagClass = marqueeBag.getClass();
				Field mScrollUnit = marqueeBagClass.getDeclaredField("mScrollUnit");
				mScrollUnit.setAccessible(true);
				mScrollUnit.setFloat(marqueeBag, 5f);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Names the current part of the day on the timeline page. The checks run in time order and the
	 * first bound that now is below wins; e.g. with 45 kerahat minutes, 30 minutes after getDhuhr
	 * gives the kabe label and 50 minutes after gives "ISRAK" up to 65 minutes.
	 */
	public final void updateCurrentPrayerLabel() {
		if (pager.getCurrentItem() != 2) {
			return;
		}
		Date cal = new Date();
		String label = "";
		try {
			if (cal.getTime() < prayerTimes.sunrise.getTime()) {
				label = getString(R.string.imsak).toUpperCase();
			}else if (cal.getTime() < prayerTimes.dhuhr.getTime()) {
				label = getString(R.string.sabah).toUpperCase();
			}else if (cal.getTime() < prayerTimes.dhuhr.getTime()+(cityData.getKerahatMinutes() * 60000L)) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.dhuhr.getTime()+(60000 * 65)) {
				label = "ISRAK";
			}else if (cal.getTime() < prayerTimes.asr.getTime()-(cityData.getKerahatMinutes() * 60000L)) {
				label = "DUHA";
			}else if (cal.getTime() < prayerTimes.asr.getTime()) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.maghrib.getTime()) {
				label = getString(R.string.aksam).toUpperCase();
			}else if (cal.getTime() < prayerTimes.isha.getTime()-(cityData.getKerahatMinutes() * 60000L)) {
				label = getString(R.string.mesai).toUpperCase();
			}else if (cal.getTime() < prayerTimes.isha.getTime()) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.midnight.getTime()) {
				label = getString(R.string.gece).toUpperCase();
			}else {
				label = getString(R.string.imsak).toUpperCase();
			}
			((TextView)pager.findViewById(pageIds[2]).findViewById(R.id.findme)).setText(label+" ");
		} catch (Exception e) {}
	}
	
	/**
	 * Lays the timeline page out in pixels: pixelsForMinutes maps 1440 minutes to the display
	 * width, so at 1080 px one minute is 0.75 px. The first segment is offset from the top of the
	 * hour of getSunrise, and the night markers split the span from getIsha to the same clock time
	 * next day into halves and thirds.
	 */
	public final void buildTimeline(View convertView) {
		// Without a view the current page 2 is used; nothing is drawn when it does not exist.
		if (convertView == null) {
			convertView = pager.findViewById(pageIds[2]);
			if (convertView == null) {
				return;
			}
		}
		LinearLayout container = (LinearLayout)convertView;
		container.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timelineView = inflater.inflate(R.layout.activity_rctlg, null);
		radioChart = (RadioChart) timelineView.findViewById(R.id.tuna);
		
		radioChart.setGun(prayerTimes, cityData.getKerahatMinutes(), showMarkers);
		
		container.addView(timelineView);
		
		int totalMin;
		
		// Ertesi günün imsak vakti için takvim
		Calendar leCal = Calendar.getInstance();
		// leCal starts at the top of the sunrise hour today; it is moved to the next day further
		// down.
		leCal.set(Calendar.MILLISECOND, 0);
		leCal.set(Calendar.SECOND, 0);
		leCal.set(Calendar.MINUTE, 0);
		leCal.set(Calendar.HOUR_OF_DAY, prayerTimes.sunrise.getHours());
		
		// Sunrise segment
		VerticalTextView vSunrise = (VerticalTextView) timelineView.findViewById(R.id.sunrise);
		// Width covers getSunrise to getDhuhr; the left margin is the minutes past the hour.
		vSunrise.getLayoutParams().width = ((int)pixelsForMinutes(minutesBetween(prayerTimes.sunrise, prayerTimes.dhuhr)));
		((RelativeLayout.LayoutParams)vSunrise.getLayoutParams()).setMargins((int)(pixelsForMinutes(prayerTimes.sunrise.getMinutes())), ((RelativeLayout.LayoutParams)vSunrise.getLayoutParams()).topMargin, 0, 0);
		if (grayBackground) {
			vSunrise.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Sunrise
		VerticalTextView vKerahat1 = (VerticalTextView) timelineView.findViewById(R.id.kerahat1);
		vKerahat1.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		if (grayBackground) {
			vKerahat1.setTextColor(Color.BLACK);
		}
		
		// Righat segment (20 dk)
		VerticalTextView vRighat = (VerticalTextView) timelineView.findViewById(R.id.righat);
		vRighat.getLayoutParams().width = ((int)pixelsForMinutes(20));
		if (grayBackground) {
			vRighat.setTextColor(Color.BLACK);
		}
		
		// Dhuhr segment
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.asr, prayerTimes.maghrib));
		VerticalTextView vDhuhr = (VerticalTextView) timelineView.findViewById(R.id.dhuhr);
		vDhuhr.getLayoutParams().width = totalMin;
		((RelativeLayout.LayoutParams)vDhuhr.getLayoutParams()).setMargins(((int)pixelsForMinutes(minutesBetween(prayerTimes.dhuhr, prayerTimes.asr))), ((RelativeLayout.LayoutParams)vDhuhr.getLayoutParams()).topMargin, 0, 0);
		if (grayBackground) {
			vDhuhr.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Dhuhr
		VerticalTextView vKerahat2 = (VerticalTextView) timelineView.findViewById(R.id.kerahat2);
		vKerahat2.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		((RelativeLayout.LayoutParams)vKerahat2.getLayoutParams()).setMargins(-(totalMin+(int)pixelsForMinutes(cityData.getKerahatMinutes())), ((RelativeLayout.LayoutParams)vKerahat2.getLayoutParams()).topMargin, 0, 0);
		if (grayBackground) {
			vKerahat2.setTextColor(Color.BLACK);
		}
		
		// Mesai
		VerticalTextView vMesai = (VerticalTextView) timelineView.findViewById(R.id.mesai);
		// The remaining width is getDhuhr to getAsr minus the kerahat minutes and the 20-minute
		// segment.
		vMesai.getLayoutParams().width = (int)pixelsForMinutes(minutesBetween(prayerTimes.dhuhr, prayerTimes.asr))-(int)pixelsForMinutes(cityData.getKerahatMinutes()+20);
		if (grayBackground) {
			vMesai.setTextColor(Color.BLACK);
		}
		
		// Asr
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.maghrib, prayerTimes.isha));
		VerticalTextView vAsr = (VerticalTextView) timelineView.findViewById(R.id.asr);
		vAsr.getLayoutParams().width = totalMin;
		if (grayBackground) {
			vAsr.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Asr
		VerticalTextView vKerahat3 = (VerticalTextView) timelineView.findViewById(R.id.kerahat3);
		vKerahat3.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		((RelativeLayout.LayoutParams)vKerahat3.getLayoutParams()).setMargins(-((int)pixelsForMinutes(cityData.getKerahatMinutes())), ((RelativeLayout.LayoutParams)vKerahat3.getLayoutParams()).topMargin, 0, 0);
		if (grayBackground) {
			vKerahat3.setTextColor(Color.BLACK);
		}
		
		// Aksam
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.isha, prayerTimes.midnight));
		VerticalTextView vAksam = (VerticalTextView) timelineView.findViewById(R.id.aksam);
		vAksam.getLayoutParams().width = totalMin;
		if (grayBackground) {
			vAksam.setTextColor(Color.BLACK);
		}
		
		// Last third
		TextView secondLastThird = (TextView) timelineView.findViewById(R.id.secondLastThird);
		// Moves leCal to tomorrow at the sunrise minute, so the night runs from getIsha to that
		// time; e.g. isha 22:00 and sunrise 05:30 give 450 minutes, 337 px at 1080 px, thirds of
		// 112 and halves of 168.
		leCal.add(Calendar.DAY_OF_MONTH, 1);
		leCal.set(Calendar.MINUTE, prayerTimes.getSunrise().getMinutes());
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.isha, leCal.getTime()));
		secondLastThird.getLayoutParams().width = (totalMin / 3);
		if (grayBackground) {
			secondLastThird.setTextColor(Color.BLACK);
		}
		
		TextView vSonOnBirinciCizgi = (TextView) timelineView.findViewById(R.id.sonOnBirinciCizgi);
		vSonOnBirinciCizgi.getLayoutParams().width = (totalMin / 3);
		if (grayBackground) {
			vSonOnBirinciCizgi.setTextColor(Color.BLACK);
		}
		
		TextView sonVedaSonu = (TextView) timelineView.findViewById(R.id.sonVedaSonu);
		sonVedaSonu.getLayoutParams().width = (totalMin / 3);
		if (grayBackground) {
			sonVedaSonu.setTextColor(Color.BLACK);
		}
		
		TextView lastMiddle = (TextView) timelineView.findViewById(R.id.lastMiddle);
		lastMiddle.getLayoutParams().width = (totalMin / 2);
		if (grayBackground) {
			lastMiddle.setTextColor(Color.BLACK);
		}
		
		TextView sonOnCizgi = (TextView) timelineView.findViewById(R.id.sonOnCizgi);
		sonOnCizgi.getLayoutParams().width = (totalMin / 2);
		if (grayBackground) {
			sonOnCizgi.setTextColor(Color.BLACK);
		}
		
		// remaining labels: black text
		if (grayBackground) {
			TextView secondFirstThird = (TextView) timelineView.findViewById(R.id.secondFirstThird);
			secondFirstThird.setTextColor(Color.BLACK);
			
			TextView secondMiddleThird = (TextView) timelineView.findViewById(R.id.secondMiddleThird);
			secondMiddleThird.setTextColor(Color.BLACK);
			
			TextView sonVedaBasi = (TextView) timelineView.findViewById(R.id.sonVedaBasi);
			sonVedaBasi.setTextColor(Color.BLACK);
			
			TextView sonOn = (TextView) timelineView.findViewById(R.id.sonOn);
			sonOn.setTextColor(Color.BLACK);
		}
		
		// Saat başından imsak dakikasına kadar olan boşluk
		((TextView)timelineView.findViewById(R.id.imsakOffset)).getLayoutParams().width = (int)pixelsForMinutes(prayerTimes.sunrise.getMinutes());
	}

    /**
     * Sets the city title text on the middle page shown; page 0 also gets an image tinted orange
     * in night mode.
     */
    public final void updateTitleColors() {
        try {
            // Update the colours and content of the city page's title for the current device theme.
            if (pager.getCurrentItem() == 0) {
                ((TextView) pager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setText(R.string.select_city);
                if (grayBackground)
                    ((TextView) pager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setTextColor(Color.BLACK);
                else
                    ((TextView) pager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setTextColor(Color.WHITE);

                ((ImageView) pager.findViewById(pageIds[0]).findViewById(R.id.imageView2)).setImageResource(R.drawable.i11);

                if (isNightMode == true)
                    ((ImageView) pager.findViewById(pageIds[0]).findViewById(R.id.imageView2)).setColorFilter(Color.parseColor("#EF900F"));
            } else if (pager.getCurrentItem() == 1) {
                ((TextView) pager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setText(R.string.select_city);
                if (grayBackground)
                    ((TextView) pager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setTextColor(Color.BLACK);
                else
                    ((TextView) pager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setTextColor(Color.WHITE);
            }
        } catch (Exception e) { }
    }

    /**
     * Fills whichever page the middle pager shows from the given times. Page 0 gets the pie chart,
     * arrow and both dates, page 1 a combined date line, and page 2 two marquee lines before
     * returning; pages 0 and 1 then get the six labels and times and the highlighted column.
     */
    public final void fillPages(PrayerTimes gunlukVakitler) {
        View pageView = null;

        if (pager == null) {
            return;
        }
        if (pager.getCurrentItem() == 0) {
            try {
                pieChart = (PieChart) this.pager.findViewById(0).findViewById(R.id.pieChart);
                if (pieChart != null) {
                    // The chart redraws with the current limit, text direction and kerahat length.
                    pieChart.setGun(gunlukVakitler, prayerStatus.limit, rightToLeft, cityData.getKerahatMinutes(), needsRefresh);
                }
                animateArrow();
                pageView = this.pager.findViewById(0);

                // Update the Gregorian and Hijri date labels of the first page.
                try {
                    TextView currentDateText = (TextView) pageView.findViewById(R.id.text_current_date);
                    if (grayBackground == true) currentDateText.setTextColor(Color.BLACK);

                    Calendar calendar = Calendar.getInstance();

                    Locale locale = getResources().getConfiguration().locale;
                    DateFormatSymbols dfs = new DateFormatSymbols(locale);
                    final String languageCode = getResources().getConfiguration().locale.getLanguage();

                    // For "ku" the month names come from R.array.kurdish_months. Every other language
                    // uses the locale's own DateFormatSymbols unchanged.
                    if (languageCode.equals("ku") == true) {
                        dfs.setMonths(getResources().getStringArray(R.array.kurdish_months));
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM", dfs);

                    // Day from dataStore, full month name, then four-digit year. The year
                    // formatter uses the default locale, not the configuration locale.
                    currentDateText.setText(dataStore.formatDayOfMonth(calendar.getTime())
                            + " "
                            + sdf.format(calendar.getTime())
                            + " "
                            + new SimpleDateFormat("yyyy").format(calendar.getTime()));

                    TextView hijriDateText = (TextView) pageView.findViewById(R.id.text_hijri_date);
                    if (grayBackground == true) hijriDateText.setTextColor(Color.BLACK);

                    calendar.add(Calendar.DAY_OF_YEAR, hijriOffset);

                    // Hijri day, month name from R.array.hicri_aylar (month is 1-based) and year.
                    hijriDateText.setText(String.format("%d", hijriDate.getDay())
                            + " "
                            + getResources().getStringArray(R.array.hicri_aylar)[hijriDate.getMonth() - 1]
                            + " "
                            + String.format("%d", hijriDate.getYear()));

                    // -1 means no special day. Otherwise the index selects a name from
                    // R.array.special_days, shown on a new line.
                    if (hijriDate.getSpecialDayIndex() > -1) hijriDateText.setText(hijriDateText.getText().toString()
                            + "\n"
                            + getResources().getStringArray(R.array.special_days)[hijriDate.getSpecialDayIndex()]);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                // Only a NullPointerException outside the inner date block reaches here, from the
                // pie chart, the arrow or prayerStatus. Message 1 is posted again after 500 ms for
                // another try. Failures inside the date block are caught there and are not
                // retried.
                loadHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
        if (pager.getCurrentItem() == 1) {
            pageView = this.pager.findViewById(pageIds[1]);
            try {
                if (grayBackground == true)
                    ((TextView) pageView.findViewById(R.id.text_city_category_name)).setTextColor(Color.BLACK);

                TextView currentDateText = (TextView) pageView.findViewById(R.id.text_current_date);
                if (grayBackground == true)
                    ((TextView) pageView.findViewById(R.id.text_current_date)).setTextColor(Color.BLACK);

                Calendar calendar = Calendar.getInstance();

                Locale locale = getResources().getConfiguration().locale;
                DateFormatSymbols dfs = new DateFormatSymbols(locale);
                final String languageCode = getResources().getConfiguration().locale.getLanguage();

                if (languageCode.equals("ku") == true) {
                    dfs.setMonths(getResources().getStringArray(R.array.kurdish_months));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("MMMM", dfs);

                // Page 1 puts the Gregorian and Hijri dates on one line, separated by " - ".
                currentDateText.setText(dataStore.formatDayOfMonth(calendar.getTime())
                        + " "
                        + sdf.format(calendar.getTime())
                        + " "
                        + new SimpleDateFormat("yyyy").format(calendar.getTime())
                        + " - "
                        + String.format("%d", hijriDate.getDay())
                        + " "
                        + getResources().getStringArray(R.array.hicri_aylar)[hijriDate.getMonth() - 1]
                        + " "
                        + String.format("%d", hijriDate.getYear()));

                if (hijriDate.getSpecialDayIndex() > -1)
                    currentDateText.setText(currentDateText.getText().toString()
                            + "  "
                            + getResources().getStringArray(R.array.special_days)[hijriDate.getSpecialDayIndex()]);

            } catch (Exception ex) {
            }
        }
        if (pager.getCurrentItem() == 2) {
            pageView = this.pager.findViewById(pageIds[2]);
            // The timeline arrow restarts from 0 for this page.
            startAngle = 0;

            animateSlide();

            try {
                Calendar calendarTime = Calendar.getInstance();

                // Each entry is an HTML font tag for the label followed by the time, joined with
                // three spaces and parsed by Html.fromHtml.
                String duyuru = "<font color='#aef7f3'>" + this.getString(R.string.IMSAK).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getSunrise(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.GUNES).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getDhuhr(), needsRefresh) + "   ";
                // The kerahat entry shows a range ending at getAsr and starting the kerahat
                // minutes earlier.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kerahat).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getAsr().getTime() - (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "-" + dataStore.formatClockTime(gunlukVakitler.getAsr(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.OGLE).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getAsr(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.IKINDI).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getMaghrib(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kerahat).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() - (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "-" + dataStore.formatClockTime(gunlukVakitler.getIsha(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.AKSAM).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getIsha(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.YATSI).toUpperCase() + ":</font>" + dataStore.formatClockTime(gunlukVakitler.getMidnight(), needsRefresh) + "   ";

                TextView bottomInfoText = (TextView) pageView.findViewById(R.id.text_bottom_info);
                bottomInfoText.setText(Html.fromHtml(duyuru));
                // Marquee scrolling needs the view selected; tablets keep static text.
                if (tabletMode == false) {
                    bottomInfoText.setSelected(true);
                    enableMarquee(bottomInfoText);
                }

                duyuru = "<font color='#aef7f3'>" + this.getString(R.string.ISRAK).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getDhuhr().getTime() + (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "   ";
                // Two entries after getDhuhr: one at the kerahat minutes and one 20 minutes later.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kuran_okuyun).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getDhuhr().getTime() + ((cityData.getKerahatMinutes() + 20) * 60000L)), needsRefresh) + "   ";

                // Length of the night in minutes, up to the next day's time.
                calendarTime.setTime(gunlukVakitler.getSunrise());
                calendarTime.add(Calendar.DATE, 1);
                calendarTime.set(Calendar.MINUTE, gunlukVakitler.sunrise.getMinutes());
                // gece is the night length in minutes; e.g. 450 puts the half at getIsha plus 225
                // minutes, the next markers at 150 and 300 minutes, and the last entry 75 minutes
                // before getSunrise. Integer division drops remainders.
                int gece = minutesBetween(gunlukVakitler.isha, calendarTime.getTime());
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 1) + "/" + String.format("%d", 3) + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getIsha().getTime()), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure2).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + (gece / 2 * 60000L)), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 2) + "/" + String.format("%d", 3) + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + (gece / 3 * 60000L)), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 3) + "/" + String.format("%d", 3) + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + ((gece * 2L) / 3 * 60000L)), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.sabah_yarisi).toUpperCase() + ":</font>" + dataStore.formatClockTime(new Date(gunlukVakitler.getSunrise().getTime() - ((gece / 6) * 60000L)), needsRefresh) + "   ";

                TextView additionalInfoText = (TextView) pageView.findViewById(R.id.text_additional_info);
                additionalInfoText.setText(Html.fromHtml(duyuru));
                if (tabletMode == false) {
                    additionalInfoText.setSelected(true);
                    enableMarquee(additionalInfoText);
                }
                // Page 2 has no six-column table, so the shared part below is skipped.
                return;
            } catch (Exception e) {
            }
        }

        try {
            // Pages 0 and 1 share the same ids for the six labels and times.
            if (this.pager.getCurrentItem() < 2) {
                TextView vakitAdi = (TextView) pageView.findViewById(R.id.textView_Imsak2);
                vakitAdi.setText(this.getString(R.string.IMSAK).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Gunes2);
                vakitAdi.setText(this.getString(R.string.GUNES).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Ogle2);
                vakitAdi.setText(this.getString(R.string.OGLE).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Ikindi2);
                vakitAdi.setText(this.getString(R.string.IKINDI).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Aksam2);
                vakitAdi.setText(this.getString(R.string.AKSAM).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Yatsi2);
                vakitAdi.setText(this.getString(R.string.YATSI).toUpperCase());

                TextView vakitSaati = (TextView) pageView.findViewById(R.id.textView_ImsakSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getSunrise(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_GunesSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getDhuhr(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_OgleSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getAsr(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_IkindiSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getMaghrib(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_AksamSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getIsha(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_YatsiSaati2);
                vakitSaati.setText(dataStore.formatClockTime(gunlukVakitler.getMidnight(), needsRefresh));
            }

            highlightSelectedColumn();
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds all pagers and notifies the adapter altPager holds at that moment; a new tile
     * adapter is set when loadHandler message 1 runs 200 ms later.
     */
    public void refreshCalendar(View view) {
        initViews();
        PagerAdapter adapter = altPager.getAdapter();
        Objects.requireNonNull(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Colours the time and label of the column chosen by prayerStatus.limit, and gives all other
     * columns the theme colour.
     */
    public final void highlightSelectedColumn() {
        View pageView = null;
        // Limit 2 marks the first column, 3 to 6 the next ones and 1 the last; e.g. limit 4 marks
        // the column showing getAsr.
        int i = prayerStatus.limit;

        if (pager.getCurrentItem() == 0) {
            pageView = this.pager.findViewById(pageIds[0]);
        } else if (pager.getCurrentItem() == 1) {
            pageView = this.pager.findViewById(pageIds[1]);
        } else if (pager.getCurrentItem() == 2) {
            pageView = this.pager.findViewById(pageIds[2]);
        }

        // Returns when the page shown is not instantiated.
        if (pageView == null) return;

        try {
            TextView asr = (TextView) pageView.findViewById(R.id.textView_ImsakSaati2);
            if (i == 2) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_GunesSaati2);
            if (i == 3) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_OgleSaati2);
            if (i == 4) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_IkindiSaati2);
            if (i == 5) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_AksamSaati2);
            if (i == 6) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_YatsiSaati2);
            if (i == 1) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            // labels
            asr = (TextView) pageView.findViewById(R.id.textView_Imsak2);
            if (i == 2) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Gunes2);
            if (i == 3) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Ogle2);
            if (i == 4) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Ikindi2);
            if (i == 5) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Aksam2);
            if (i == 6) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Yatsi2);
            if (i == 1) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (grayBackground == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the calendar info area according to the Hijri date and localeIndex.
     */
    public final void fillInfoLayout(LinearLayout layout) {
        // A null layout is replaced by altPager page 0; if that page is not instantiated either,
        // nothing happens.
        if (layout == null) {
            layout = (LinearLayout) this.altPager.findViewById(0);
            if (layout == null) return;
        }

        // The page is emptied so each call rebuilds it from scratch.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        // Hijri month 8 after day 25, all of month 9, or day 1 of month 10 shows buildMenu, but
        // only for localeIndex 1 or 15. Other locales fall through to the checks below.
        if (((this.hijriDate.getMonth() == 8)
                && (this.hijriDate.getDay() > 25))
                || (this.hijriDate.getMonth() == 9)
                || ((this.hijriDate.getMonth() == 10)
                && (this.hijriDate.getDay() == 1))) {
            if ((this.localeIndex == 1) || (this.localeIndex == 15)) {
                this.buildMenu(layout, this.hijriDate);

                return;
            }
        }

        // Hijri month 12 before day 14 shows buildKurbanList, again only for localeIndex 1 or 15.
        if ((this.hijriDate.getMonth() == 12) && (this.hijriDate.getDay() < 14)) {
            if ((this.localeIndex == 1) || (this.localeIndex == 15)) {
                this.buildKurbanList(layout, this.hijriDate);

                return;
            }
        }

        // All other dates and locales get the esma card.
        this.addSonesmaCard(layout);
    }

    /**
     * Shows one dot per tile page with the current one marked. The dots are created on the first
     * call only, each with its index as id, and later calls just switch their images.
     */
    public final void updatePageIndicator() {
        try {
            if (altPager == null) return;

            int currentIdx = this.altPager.getCurrentItem();
            int pageCount = this.altPager.getAdapter().getCount();

            LinearLayout pagerIndicator = (LinearLayout) rootView.findViewById(R.id.view_pager_indicator);
            // Dot size in dp by width bucket: 5, 6, or 7 for wider screens; the left gap uses the
            // same number as raw pixels.
            int px = 0;
            if (screenWidth == 320) px = 5;
            else if (screenWidth == 360) px = 6;
            else px = 7;

            if (pagerIndicator.getChildCount() == 0) {
                // add indicators for the first time.
                for (int i = 0; i < pageCount; i++) {
                    // Add image views
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (px * density), (int) (px * density));
                    if (i > 0)
                        layoutParams.setMargins(px, 0, 0, 0); // a little space between the dots
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.dot_off); // every dot starts as inactive
                    imageView.setId(i);
                    pagerIndicator.addView(imageView);
                }
            }

            for (int i = 0; i < pageCount; i++) {
                // setting Image state
                ImageView imageView = (ImageView) pagerIndicator.findViewById(i);
                if (currentIdx == i) {
                    imageView.setImageResource(R.drawable.dot_on);
                } else {
                    imageView.setImageResource(R.drawable.dot_off);
                }
            }
        } catch (Exception ex) {
        }
    }

	@Override
	public void onContentLoaded() {
		rootView.findViewById(R.id.release).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns how many cards of the given size fit into the length, after scaling the card by the
	 * font scale. Example: 480 px and 120 px cards at font scale 1.3 give 480 / 156 = 3. When not
	 * even one card fits the result is 5 instead of 0, which keeps later divisions by it away from
	 * zero.
	 */
	public final int computeColumns(int contentWidth, int requestedCardWidth) {
		float fontScale = getResources().getConfiguration().fontScale;
		int scaledCardWidth = (int) (requestedCardWidth * fontScale);
		int columns = contentWidth / scaledCardWidth;
		return columns == 0 ? 5 : columns;
	}

	/**
	 * Builds the sacrifice feast menu: title, date row, banner and two rows of three tiles from
	 * the six items, each cell a third of the display width. Cells use clickListener, and the eid
	 * prayer tile shows the dstEndDate time when it falls in the current year.
	 */
	public final void buildKurbanList(LinearLayout container, HijriCalculator hijri) {
		container.setOrientation(LinearLayout.VERTICAL);

		List<ItemTag> items = new ArrayList<ItemTag>();

		ItemTag meaning = new ItemTag();
		meaning.title = "Kurban\u0131n Anlam\u0131";
		meaning.type = 0;
		meaning.iconRes = R.drawable.hayvan;
		items.add(meaning);

		ItemTag ibadet = new ItemTag();
		ibadet.title = "Kurban \u0130badeti";
		ibadet.type = 1;
		ibadet.iconRes = R.drawable.kurban_kes;
		items.add(ibadet);

		ItemTag tekbir = new ItemTag();
		tekbir.title = "Te\u015frik Tekbirleri";
		tekbir.type = 3;
		tekbir.iconRes = R.drawable.tekbirs;
		items.add(tekbir);

		ItemTag bayram = new ItemTag();
		bayram.title = "Bayram Namaz\u0131";
		bayram.type = 4;
		bayram.iconRes = R.drawable.sunnet_bayram11;
		items.add(bayram);

		ItemTag ayet = new ItemTag();
		ayet.title = "Ayetler";
		ayet.type = 5;
		ayet.iconRes = R.drawable.buton9;
		items.add(ayet);

		ItemTag hadis = new ItemTag();
		hadis.title = "Hadisler";
		hadis.type = 6;
		hadis.iconRes = R.drawable.buton10;
		items.add(hadis);

		int columns = screenHeight / 3;
		int rowHeight = 0;
		int headerTextSize = 0;

		// Row height and label size come from the width bucket; with no bucket columns becomes 0
		// and the row height stays 0.
		if (this.screenWidth == 320) {
			rowHeight = (int) (65 * density);
			headerTextSize = 10;
		} else if (this.screenWidth == 360) {
			rowHeight = (int) (70 * density);
			headerTextSize = 13;
		} else if (this.screenWidth > 360 && this.screenWidth < 610) {
			rowHeight = (int) (95 * density);
			headerTextSize = 13;
		} else if (this.screenWidth > 609) {
			rowHeight = (int) (95 * density);
			headerTextSize = 16;
		} else {
			columns = 0;
		}

		ScrollView scroll = new ScrollView(this.getHostActivity());
		scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		LinearLayout inner = new LinearLayout(this.getHostActivity());
		inner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		TextView title = new TextView(this.getHostActivity());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(0, (int) (15 * density), 0, (int) (-15 * density));
		title.setLayoutParams(titleParams);
		title.setTextColor(Color.parseColor("#abd727"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setText("Kurban Özel");
		title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		Typeface tf = ResourcesCompat.getFont(this.getHostActivity(), R.font.home_font_0014);
		if (tf != null) {
			title.setTypeface(tf);
		}
		inner.addView(title);

		LinearLayout headerRow = new LinearLayout(this
				.getHostActivity());
		titleParams.setMargins(0, (int) (-1 * density), 0, 0);
		headerRow.setLayoutParams(titleParams);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER);
		headerRow.setPadding((int) (8 * density), 0, (int) (8 * density), 0);

		TextView hijDayMonth = new TextView(this
				.getHostActivity());
		hijDayMonth.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
		hijDayMonth.setTextColor(Color.WHITE);
		hijDayMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hijDayMonth.setGravity(Gravity.LEFT);
		String[] months = this.getResources().getStringArray(
				R.array.home_hijri_months);
		hijDayMonth.setText(hijri.getDay() + " "
				+ months[hijri.getMonth() - 1]);

		// Replaces hijriView with this row's right-hand label, left empty here.
		hijriView = new TextView(this
				.getHostActivity());
		hijriView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
		hijriView.setTextColor(Color.WHITE);
		hijriView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hijriView.setId(R.id.prayerTimeDatehijri);
		hijriView.setGravity(Gravity.RIGHT);

		headerRow.addView(hijDayMonth);
		headerRow.addView(hijriView);
		inner.addView(headerRow);

		ImageView banner = new ImageView(this
				.getHostActivity());
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams((int) (200 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.setMargins(0, (int) (-5 * density), 0, 0);
		banner.setLayoutParams(bannerParams);
		banner.setImageResource(R.drawable.arefe_banner1);
		inner.addView(banner);

		for (int row = 0; row < 2; row++) {
			LinearLayout rowLayout = new LinearLayout(this
					.getHostActivity());
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
			rowLayout.setGravity(Gravity.LEFT | Gravity.TOP);
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int col = 0; col < 3; col++) {
				// Example: row 1, column 2 is item 5, the last of six; an index past the end ends
				// the row.
				int itemIndex = row * 3 + col;
				ItemTag item;
				try {
					item = items.get(itemIndex);
				} catch (Exception e) {
					break;
				}

				LinearLayout cell = new LinearLayout(this
						.getHostActivity());
				cell.setLayoutParams(new LinearLayout.LayoutParams(columns, rowHeight));
        cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

				ImageView icon = new ImageView(this
						.getHostActivity());
				int iconWidth = rowHeight * 65 / 100;
				int iconHeight = rowHeight * 60 / 100;
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
				icon.setLayoutParams(iconParams);
				// Glide loads the icon resource into the view.
				Glide.with(icon)
						.load(item.iconRes)
					.into(icon);
				cell.addView(icon);

				if (item.type == 4
						&& cityData.getTimeWithDelay(PrayerTimesManager.dstEndDate) > 0) {
					Date endDate = new Date(cityData
							.getTimeWithDelay(PrayerTimesManager.dstEndDate));
					if (endDate.getYear() == (new Date()).getYear()) {
						LinearLayout dateBox = new LinearLayout(
								this.getHostActivity());
						LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
						// The negative top margin equal to the icon height draws the box over the
						// icon.
						dateParams.setMargins(0, -(rowHeight * 60 / 100), 0, 0);
						dateBox.setLayoutParams(dateParams);
						dateBox.setOrientation(LinearLayout.VERTICAL);
						dateBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

						TextView cityName = new TextView(
								this.getHostActivity());
						LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						cityName.setLayoutParams(cityParams);
						cityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
						int activeCity = cityData.getActiveCityIndex();
						String cityLabel = activeCity > 0 ? cityData
								.getActiveCity().cityName : cityData
								.getLocationName();
						cityName.setText(cityLabel + "");
						cityName.setTextColor(Color.parseColor("#a9c949"));
						cityName.setGravity(Gravity.CENTER);
						dateBox.addView(cityName);

						TextView timeText = new TextView(
								this.getHostActivity());
						LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						timeParams.setMargins(0, -(rowHeight / 20), 0, 0);
						timeText.setLayoutParams(timeParams);
						timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						StringBuilder timeLabel = new StringBuilder();
						timeLabel.append(String.format("%02d",
								endDate.getHours()));
						timeLabel.append(":");
						timeLabel.append(String.format("%02d",
								endDate.getMinutes()));
						timeText.setText(timeLabel.toString());
						timeText.setTextColor(Color.parseColor("#a9c949"));
						timeText.setGravity(Gravity.CENTER);
						dateBox.addView(timeText);

						cell.addView(dateBox);
					}
				}

				TextView cellText = new TextView(this
						.getHostActivity());
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textParams.setMargins(0, -(headerTextSize / 3), 0, 0);
				cellText.setLayoutParams(textParams);
				cellText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				cellText.setTextColor(Color.WHITE);
				cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
				cellText.setText(item.title);
				cell.addView(cellText);

				// The listener reads type from the tag set next.
				cell.setOnClickListener(clickListener);
				cell.setTag(item);
				rowLayout.addView(cell);
			}

			inner.addView(rowLayout);
		}

		scroll.addView(inner);
		container.addView(scroll);
	}

	public final void showBanner() {
		// Does nothing before the date view exists, or while iftarCounterEnabled is false.
		if (dateTextView == null) {
			return;
		}
		if (iftarCounterEnabled) {
			needsRefresh = true;
			dateTextView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The rating dialog: the OK button opens the store page through rateApp, the cancel button
	 * closes it.
	 */
	public final void showFirstDialog() {
		Dialog dialog = new Dialog(this.getHostActivity(),
				android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.star_rating);
		Button starButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		starButton.setOnClickListener(v -> rateApp(dialog, v));
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the hatim dialog with the first verse on the stored page. Its header is "page. sure
	 * name", and the verse is cut after its second word, e.g. "a b c d" becomes "a b..."; with
	 * fewer than two spaces substring throws and the whole text is shown.
	 */
	public final void showDayDialog() {
		Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg);
		Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		okButton.setOnClickListener(v -> openKhatmPage(dialog, v));
		QuranDatabase quranDb = new QuranDatabase(
				this.getHostActivity(), 5);
		int pageNum = hatimPage;
		// hatimPage is the page number, clamped to at least 0. The header comes from the
		// first verse on that page.
		Verse firstVerse = quranDb.getFirstAyahOnPage(Math.max(pageNum, 0));
		TextView surahHeader = (TextView) dialog.findViewById(R.id.textSureAdi);
		// Surah numbers are 1-based, so number 2 reads index 1 of getSurahs().
		String surahInfo = firstVerse.getPage()
				+ ". "
				+ this.getString(R.string.sure)
				+ " "
				+ quranDb.getSurahs().get(firstVerse.getSurahNumber() - 1)
						.getName() + " "
				+ this.getString(R.string.dNo);
		surahHeader.setText(surahInfo);
		TextView pageLabel = (TextView) dialog.findViewById(R.id.textSayfa);
		pageLabel.setText(Math.max(hatimPage, 0) + ".");
		TextView verseText = (TextView) dialog.findViewById(R.id.dayVerse);
		String firstVerseText = firstVerse.getText();
		Typeface quranFont = ResourcesCompat.getFont(this
				.getHostActivity(), R.font.verse_numbers);
		int spaceIndex = firstVerseText.indexOf(' ');
		int secondSpaceIndex = firstVerseText.indexOf(' ', spaceIndex + 1);
		verseText.setTypeface(quranFont);
		try {
			verseText.setText(firstVerseText.substring(0, secondSpaceIndex)
					+ "...");
		} catch (Exception e) {
			verseText.setText(firstVerseText);
		}
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The fasting and prayer menu: the first text of each row is set, one row opens the fasting
	 * book and the other the prayer book, and both close the dialog.
	 */
	public final void showKurbanMenu() {
		Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kurban_menu);
		TextView title = (TextView) dialog.findViewById(R.id.kurban_menu_title);
		title.setText("Oru\u00e7, Namaz");
		LinearLayout fasting = (LinearLayout) dialog
				.findViewById(R.id.kurban_menu_oruc_namaz_kaza_layout);
		TextView fastingName = (TextView) ((LinearLayout) fasting.getChildAt(0))
				.getChildAt(0);
		fastingName.setText("Oru\u00e7");
		fasting.setOnClickListener(v -> openFastingBook(dialog, v));
		LinearLayout salat = (LinearLayout) dialog
				.findViewById(R.id.kurban_menu_salat_qaza_layout);
		TextView salatName = (TextView) ((LinearLayout) salat.getChildAt(0))
				.getChildAt(0);
		salatName.setText("Namaz");
		salat.setOnClickListener(v -> openSalatBook(dialog, v));
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Reads the gray theme flag again and runs onResume directly to rebuild all views with it.
	 */
	public void reloadSettings() {
		grayBackground =settingsPrefs.getBoolean("v2isgray",false);
		onResume();
	}


	/**
	 * Moves the arrow on the timeline page to the current time,
	 * pixelsForMinutes(minutesUntilHour()) from the left. Past half the display width the
	 * right-pointing arrow is shown with its right end at the time; otherwise the left arrow sits
	 * 1.5 dp to the left. Example: at 1080 px, 600 minutes is 450 px, below 540, so the left arrow
	 * is used.
	 */
	public final void animateSlide(){
		if(pager.getCurrentItem()!=2)return;

		View pageView = pager.findViewById(pageIds[2]);
		if(pageView==null)return;



		float xpos = pixelsForMinutes(minutesUntilHour());
		LinearLayout arrow =  (LinearLayout) pageView.findViewById(R.id.arrowLayout);
		if(arrow==null)return;

		TextView sunTimeText =  (TextView) pageView.findViewById(R.id.sunTime);
		sunTimeText.setText("");

		ImageView leftArrow = (ImageView) arrow.findViewById(R.id.arrowLeft);
		ImageView rightArrow = (ImageView) arrow.findViewById(R.id.arrowRight);

		float targetX=0;
		if (xpos>screenHeight / 2) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
			int shift =  arrow.getLayoutParams().width-(int) (3 * density);
			targetX = xpos - shift ;
		}else{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
			int shift =  (int) (1.5f * density);
			targetX = xpos -shift ;
		}



		// The first move after a reset takes 600 ms and stores its end position when it finishes;
		// later moves take 100 ms.
		if (autoScroll) {
			Animation animation = new TranslateAnimation(
					startAngle, targetX,
					0, 0);

			animation.setDuration(600);
			animation.setInterpolator(new FastOutSlowInInterpolator());
			animation.setFillAfter(true);
			float  endX = targetX;
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation anim) {
				}

				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {
					autoScroll = false;
					startAngle = endX;
				}
			});
			arrow.startAnimation(animation);
		}else {
			Animation animation = new TranslateAnimation(
					startAngle, targetX,
					0, 0);
			animation.setDuration(100);
			animation.setInterpolator(new FastOutSlowInInterpolator());
			animation.setFillAfter(true);


			arrow.startAnimation(animation);
		}

		// When autoScroll is already off, the end position is stored at once so the next move
		// starts there.
		if(autoScroll == false)startAngle = targetX;

	}



	/**
	 * scroll/ place display arrow for current day according to current time
	 */
	public final void animateArrow() {
		if (pager.getCurrentItem()>0)return;

		Date now = new Date();
		// Several calls within the same second would restart the rotation, so they return here.
		long diff = now.getTime() - currentDate.getTime();
		if(diff<1000) return;

		currentDate = new Date();

		if(pager.findViewById(0)==null) return;

		View pageView = pager.findViewById(0);
		ImageView arrow = (ImageView) pageView
				.findViewById(R.id.arrowRight);
		if(arrow==null)return;

		// Maps the day to half a turn, then rotates by -90 degrees: 720 minutes gives 90 - 90 = 0.
		// The rotation pivots at the bottom centre of the arrow.
		float toAngle = dayProgressAngle() - 90;
		float ang = startAngle;
		if (autoScroll) {
			Animation animation = new RotateAnimation(
					ang, toAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 1);

			// The first rotation's duration grows with its target: below -50 degrees 800 ms, below
			// 10 degrees 1000 ms, otherwise 1400 ms.
			if (toAngle < -50)
				animation.setDuration(800);
			else if (toAngle < 10)
				animation.setDuration(1000);
			else
				animation.setDuration(1400);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setFillAfter(true);
			arrow.startAnimation(animation);
			// Only the first rotation after a reset uses the overshoot; the next ones take the
			// short branch.
			autoScroll=  false;
		}else {
			Animation animation = new RotateAnimation(
					ang, toAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(100);
			animation.setInterpolator(new FastOutSlowInInterpolator());
			animation.setFillAfter(true);
			arrow.startAnimation(animation);
			startAngle = toAngle;
		}

		if(autoScroll == false)startAngle = toAngle;

	}


	/**
	 * Adds the card of the current esma and moves on to the next one once the stored date has passed.
	 */
	public final void addSonesmaCard(LinearLayout container) {
		try {
			container.setOrientation(LinearLayout.HORIZONTAL);

			// Defaults used before anything is stored.
			String lastEsmaDate = settingsPrefs.getString("sonesmatarihi",
					"01.01.2012");
			int lastEsmaId = settingsPrefs.getInt("sonesmaid", 0);

			Date esmaDate = dataStore.parseDotDate(lastEsmaDate);
			// The stored date counts as passed only once that whole day is over.
			esmaDate.setHours(23);
			esmaDate.setMinutes(59);
			esmaDate.setSeconds(59);

			Date today = new Date();
			introShown = esmaDate.getTime() <= today.getTime();

			String[] esmaNames = getResources().getStringArray(
					R.array.esmabaslik);
			String[] esmaDescriptions = getResources().getStringArray(
					R.array.esmakisa);
			// On a new day the stored id is shown and then advanced; on the same day it was
			// already advanced, so the one before it is shown. Ids run from 0 to 98: 99 wraps to 0
			// and -1 to 98.
			int idx = introShown ? lastEsmaId : lastEsmaId - 1;
			if (idx == 99)
				idx = 0;
			if (idx < 0)
				idx = 98;

			int imageRes = DrawableIds.drawableIds[idx];

			ImageView image = new ImageView(this.getHostActivity());
			LinearLayout.LayoutParams imageParams;
			if (screenWidth == 320) {
				imageParams = new LinearLayout.LayoutParams(
						(int) (170 * density), (int) (107 * density));
			} else if (screenWidth == 360) {
				imageParams = new LinearLayout.LayoutParams(
						(int) (170 * density), (int) (107 * density));
			} else {
				imageParams = new LinearLayout.LayoutParams(
						(int) (250 * density), (int) (140 * density));
			}
			imageParams.setMargins(0, (int) (10 * density), 0, 0);
			image.setLayoutParams(imageParams);
			image.setImageResource(imageRes);
			image.setPadding((int) (10 * density), 0, 0, 0);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			TextView nameView = new TextView(this.getHostActivity());
			nameView.setTextColor(getResources().getColor(
					R.color.premium_dark_green));
			if (screenWidth == 320) {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			} else {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			}

			ScrollView scroll = new ScrollView(this.getHostActivity());
			// -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
					-2, -1, 0.5f);
			scroll.setLayoutParams(scrollParams);

			LinearLayout content = new LinearLayout(this.getHostActivity());
			content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

			content.addView(image);
			content.addView(nameView);
			nameView.setText(esmaNames[idx]);
			nameView.setGravity(Gravity.CENTER);
			nameView.setPadding((int) (10 * density), 0,
					(int) (10 * density), (int) (10 * density));

			TextView desc = new TextView(this.getHostActivity());
			desc.setTextColor(Color.WHITE);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			desc.setText(esmaDescriptions[idx]);
			desc.setPadding((int) (10 * density), 0,
					(int) (10 * density), (int) (10 * density));
			desc.setGravity(Gravity.CENTER);
			content.addView(desc);

			container.addView(scroll);
			ImageView arrow = new ImageView(this.getHostActivity());
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
					(int) (15 * density), (int) (15 * density));
			arrow.setLayoutParams(arrowParams);
			Glide.with(arrow)
					.load(R.drawable.sagok)
			.into(arrow);
			int clickId = lastEsmaId;
			content.setOnClickListener(v -> openEsmaCard(clickId, v));

			container.addView(arrow);
			container.setGravity(Gravity.CENTER);
			scroll.addView(content);

			// Saves today's date and the next id, wrapping 98 to 0, so the card changes once per
			// day.
			if (introShown) {
				SharedPreferences.Editor editor = settingsPrefs.edit();
				editor.putString("sonesmatarihi",
						dataStore.formatDotDate(new Date()));
				int nextId = lastEsmaId + 1;
				if (nextId > 98)
					nextId = 0;
				editor.putInt("sonesmaid", nextId);
				editor.apply();
			}

		} catch (Exception e) {
		}
	}


    /**
     * Opens the eid prayer section of the online salat book in the language of the "local"
     * preference, then closes the dialog.
     */
    public final void openEidPrayerBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/salat/" + AppSetup.languageForIndex(settingsPrefs.getInt("local", 1)) + "/#/page1/tab1/bayramnamazi");
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    /**
     * Shares one sentence with the place name and the eid prayer time through the share dialog.
     */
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
     * Tries the store app first and falls back to the web page when no activity handles that
     * intent; the dialog is closed either way.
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

    /**
     * Opens the Quran reader at the stored page, clamped to 0.
     */
    public final void openKhatmPage(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), CepMainActivity.class);
        intent.putExtra("localhatimsayfasi", Math.max(hatimPage, 0));
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    /**
     * Opens the online fasting book in the language of the "local" preference, then closes the
     * dialog.
     */
    public final void openFastingBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/fasting/" +
                AppSetup.languageForIndex(settingsPrefs.getInt("local", 1)) + "/");
        startActivity(intent);
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

    }

    /**
     * Reads display size and preferences into fields before any view is built. Analytics logs one
     * event carrying the calculation country code.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "Tema2");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Ulke");
        bundle.putString("content", new PrayerTimesManager(getHostActivity()).getCalcParams().getCountryCode());
        mFirebaseAnalytics.logEvent("Tema2", bundle);
        metrics = new DisplayMetrics();

        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // One dp in pixels, equal to metrics.density.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        // Width in dp picks the bucket: below 350 is 320, below 590 is 360, else 600; e.g. 1080 px
        // at density 3 is 360 dp, bucket 360.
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
        // Television and car modes use the tablet layout.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            tabletMode = true;
        }
        try {
            darkMode = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        } catch (Exception ignored) {
        }
        if (darkMode) {
            if (screenWidth == 360) {
                if (metrics.heightPixels / metrics.density < 638) {
                    darkMode = false;
                }
            }

        }
        // The application's shared preferences are used, and the "AYARLAR" file is the fallback if
        // the cast or field access throws. settingsPrefs must be set before any of the reads below.
        try {
            // settingsPrefs must be set before any of the reads below.
            settingsPrefs = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            settingsPrefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        isCelsius = settingsPrefs.getBoolean("iscelcius", true);

        use24Hour = settingsPrefs.getBoolean("is24", true);
        int locale = settingsPrefs.getInt("local", 1);
        // Locale indexes 8, 9 and 14 turn rightToLeft on; it is never turned off here.
        if (locale == 8 || locale == 9 || locale==14) {
            rightToLeft = true;
        }
        localeIndex = settingsPrefs.getInt("local", 1);
        isLoading = settingsPrefs.getBoolean("namazdayim", false);
        pendingFlag = settingsPrefs.getBoolean("isvaktinde", false);
        lastReadVakit = settingsPrefs.getInt("okunansonvakit", 0);
        lastPrayedVakit = settingsPrefs.getInt("kilinansonvakit", 0);
        grayBackground = settingsPrefs.getBoolean("v2isgray", false);
        bigIcons = settingsPrefs.getBoolean("v2buyukikon", false);
        hijriOffset = settingsPrefs.getInt("hicriduzeltmeint", 0);
        // rootView exists here because onCreateView runs before onActivityCreated.
        altLayout = (LinearLayout) rootView.findViewById(R.id.alt_layout);
        try {
            // Animates size changes of the forecast container over 100 ms.
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(100);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            if (altLayout != null) {
                altLayout.setLayoutTransition(transition);
            }
        } catch (Exception e) {
        }
        Calendar calendar = Calendar.getInstance();
        // locationHelper is given resetSettings as its callback.
        locationHelper=new LocationUpdater(getHostActivity(), cityData, () -> resetSettings());
        hijriDate= new HijriCalculator(calendar, hijriOffset, getHostActivity());
        // The iftar counter defaults to on during Hijri month 9 and off otherwise; a stored value
        // wins either way.
        if (hijriDate.getMonth() == 9) {
            iftarCounterEnabled = settingsPrefs.getBoolean("iftarsayaci", true);
        } else {
            iftarCounterEnabled = settingsPrefs.getBoolean("iftarsayaci", false);
        }
    }
    /**
     * Inflates the layout and sets a background: a stored image decoded without scaling, the
     * R.drawable.mm resource if decoding throws, or a fixed colour when no image file exists.
     * Night mode turns the image to grayscale.
     */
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
            if (isNightMode) {
                applyGrayscale(bmpdrw);
            }
        }
        if (bmpdrw!=null) {
            rootView.setBackgroundDrawable(bmpdrw);
        }
        // A paused fragment is returned wrapped in a card.
        if (isPaused) {
            return wrapInCard(rootView);
        }else{
            return rootView;
        }
    }

    /**
     * Drops the handlers; background callbacks check destroyed and null before posting.
     */
    @Override
    public void onDestroy() {
        this.tickHandler = null;
        this.countdownHandler = null;
        this.loadHandler = null;
        swipeHintHandler = null;
        super.onDestroy();
    }

    /**
     * Stops the tick and load messages and the permission receiver; messages not removed here are
     * ignored by the handlers while destroyed stays set.
     */
    @Override
    public void onPause() {
        super.onPause();
        destroyed = true;
        tickHandler.removeMessages(0);
        tickHandler.removeMessages(5);
        tickHandler.removeMessages(1);
        tickHandler.removeMessages(4);
        loadHandler.removeMessages(0);
        loadHandler.removeMessages(1);
        try {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getHostActivity());
            broadcaster.unregisterReceiver(permissionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Reattaches the screen: loads cityData, re-registers the permission receiver, wires the two
     * buttons, resets per-visit state and posts loadHandler message 0 to build the views. Any step
     * after a failing one in the try is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        cityData = ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes();
        try {
            currentDate = new Date();
            // Two seconds in the past so the first animateArrow call is not dropped by its
            // one-second check.
            currentDate.setTime(currentDate.getTime() - 2000);
            if (cityData == null) {
                cityData = new PrayerTimesManager(getHostActivity());

            }
            // A receiver left from an earlier visit is unregistered before a new one is made.
            if (this.permissionReceiver != null) {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(permissionReceiver);
            }
            this.permissionReceiver = new PermissionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.draverio.ezanvakti.permission_granted");
            intentFilter.addAction("com.draverio.ezanvakti.permission_not_granted");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(permissionReceiver, intentFilter);
            View leftButton=(Button) rootView.findViewById(R.id.leftbutton);
            if(grayBackground){
                if(!isNightMode){
                    leftButton.setBackgroundResource(R.drawable.arkaplanaldark);
                }
            }
            leftButton.setOnClickListener(v -> setListener(v));
            View rightButton=(Button) rootView.findViewById(R.id.rightbutton);
            if(grayBackground){
                if(!isNightMode){
                    rightButton.setBackgroundResource(R.drawable.arkaplanal);
                }
            }
            rightButton.setOnClickListener(v->openMenuEditor(v));
            // Cleared only after the listeners are set, so the handlers start accepting messages
            // once the screen is wired.
            destroyed = false;
            needsRefresh = true;
            loadCount = 0;
            lastReadVakit = settingsPrefs.getInt("okunansonvakit", 0);
            lastPrayedVakit = settingsPrefs.getInt("kilinansonvakit", 0);
            hatimPage = settingsPrefs.getInt("localhatimsayfasi", -1);
            ozelGunTargetMillis = settingsPrefs.getLong("ozelgunhedef", 0);
            // Waits 200 ms inside TemaDegisimActivity and 50 ms elsewhere before building the
            // views.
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

    /**
     * Cancels notification ids 1 to 6 and 10 to 16 and listens for the prayer-mode broadcasts
     * until onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            NotificationManagerCompat scheduler = NotificationManagerCompat.from(getHostActivity());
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            getHostActivity().registerReceiver(this.activeStateReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(this.activeStateReceiver, intent);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        getHostActivity().unregisterReceiver(this.activeStateReceiver);
    }


    public final void openSalatBook(final Dialog dialog, View view) {
        Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
        intent.putExtra("path", "https://download.ezanvaktipro.com/onlinebooks/salat/" + AppSetup.languageForIndex(settingsPrefs.getInt("local", 1)) + "/");
        startActivity(intent);

        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Toggles big icons, stores the choice and rebuilds the tile pages at the same page.
     */
    public final void setListener(View view) {
        bigIcons = !bigIcons;
        int currentTab = altPager.getCurrentItem();
        settingsPrefs.edit().putBoolean("v2buyukikon", bigIcons).apply();
        altPager.setAdapter(new PrayerPagerAdapter());
        altPager.setCurrentItem(currentTab);
    }

    /**
     * Hands a new location to locationHelper.
     */
    public final void updateLocation(final Location location) {
        locationHelper.updateLocation(location);
    }

    /**
     * Minutes since the top of the hour of getSunrise. Before that hour the count wraps past
     * midnight: with sunrise at 05:40 the anchor is 05:00, 14:30 gives 570 and 03:20 gives (24 - 5
     * + 3) * 60 + 20 = 1340.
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
     * Truncates toward zero, e.g. 119,999 ms is 1 minute.
     */
    public final int minutesBetween(Date earlier, Date later) {
        return (int) ((later.getTime() - earlier.getTime()) / 60000);
    }

    /**
     * 1440 minutes map to 180 degrees, so 570 minutes give 71.25.
     */
    public final float dayProgressAngle() {
        return minutesUntilHour() * 180.0F / 1440.0F;
    }

    /**
     * 570 minutes at 1080 px give 427.5.
     */
    public final float pixelsForMinutes(int minutes) {
        return (minutes * (this.screenHeight)) / 1440.0F;
    }

    /**
     * hourTens and hourOnes show the tens and units of the hours, minuteTens and minuteOnes those
     * of the minutes, and secondTens and secondOnes those of the seconds. Only digits whose shown
     * value differs get an animator, each running 200 ms; for 13:07:45 the six views move to 1, 3,
     * 0, 7, 4, 5.
     */
    public final void animateClockDigits(int totalHours, int totalMinutes, int totalSeconds) {
        // If hourOnes is not bound yet and rightToLeft is false, nothing is animated and
        // message 0 is re-posted to tickHandler after 100 ms to try again.
        if (hourOnes==null&&!rightToLeft) {
            tickHandler.sendEmptyMessageDelayed(0, 100);
            return;
        }
        ObjectAnimator secondOnesAnimator = null;
        ObjectAnimator hourTensAnimator;
        ObjectAnimator hourOnesAnimator;
        // Below 10 the tens digit goes to 0; otherwise tens is hours / 10 and ones the remainder,
        // e.g. 27 gives 2 and 7. Digits already showing their value get no animator.
        if (totalHours < 10) {
            if (this.hourTens.getText() != 0) {
                hourTensAnimator = hourTens.animate(hourTens.getText(), 0);
            }else{
                hourTensAnimator = null;
            }
            if (this.hourOnes.getText() != totalHours) {
                hourOnesAnimator = hourOnes.animate(hourOnes.getText(), totalHours);
            }else{
                hourOnesAnimator = null;
            }
        } else {
            if (this.hourTens.getText() != totalHours / 10) {
                hourTensAnimator = hourTens.animate(hourTens.getText(), totalHours / 10);
            }else{
                hourTensAnimator = null;
            }
            if (this.hourOnes.getText() != totalHours - ((totalHours / 10) * 10)) {
                hourOnesAnimator = hourOnes.animate(hourOnes.getText(), totalHours - ((totalHours / 10) * 10));
            }else{
                hourOnesAnimator = null;
            }
        }
        ObjectAnimator minuteTensAnimator;
        ObjectAnimator minuteOnesAnimator;
        if (totalMinutes < 10) {
            if (this.minuteTens.getText() != 0) {
                minuteTensAnimator = this.minuteTens.animate(this.minuteTens.getText(), 0);
            }else{
                minuteTensAnimator = null;
            }
            if (this.minuteOnes.getText() != totalMinutes) {
                minuteOnesAnimator = this.minuteOnes.animate(this.minuteOnes.getText(), totalMinutes);
            }else{
                minuteOnesAnimator = null;
            }
        } else {
            if (this.minuteTens.getText() != totalMinutes / 10) {
                minuteTensAnimator = this.minuteTens.animate(this.minuteTens.getText(), totalMinutes / 10);
            }else{
                minuteTensAnimator = null;
            }
            if (this.minuteOnes.getText() != totalMinutes - ((totalMinutes / 10) * 10)) {
                minuteOnesAnimator = this.minuteOnes.animate(this.minuteOnes.getText(), totalMinutes - ((totalMinutes / 10) * 10));
            }else{
                minuteOnesAnimator = null;
            }
        }
        ObjectAnimator secondTensAnimator;
        if (totalSeconds < 10) {
            if (this.secondTens.getText() != 0) {
                secondTensAnimator = this.secondTens.animate(this.secondTens.getText(), 0);
            }else{
                secondTensAnimator = null;
            }
            if (this.secondOnes.getText() != totalSeconds) {
                secondOnesAnimator = this.secondOnes.animate(this.secondOnes.getText(), totalSeconds);
            }

        } else {
            if (this.secondTens.getText() != totalSeconds / 10) {
                secondTensAnimator = this.secondTens.animate(this.secondTens.getText(), totalSeconds / 10);
            }else{
                secondTensAnimator = null;
            }

            if (this.secondOnes.getText() != totalSeconds - ((totalSeconds / 10) * 10)) {
                secondOnesAnimator = this.secondOnes.animate(this.secondOnes.getText(), totalSeconds - ((totalSeconds / 10) * 10));
            }
        }
        // All animators start together, so the changed digits flip at the same time.
        if (hourTensAnimator != null) {
            hourTensAnimator.setDuration(200);
            hourTensAnimator.start();
        }
        if (hourOnesAnimator != null) {
            hourOnesAnimator.setDuration(200);
            hourOnesAnimator.start();
        }
        if (minuteTensAnimator != null) {
            minuteTensAnimator.setDuration(200);
            minuteTensAnimator.start();
        }
        if (minuteOnesAnimator != null) {
            minuteOnesAnimator.setDuration(200);
            minuteOnesAnimator.start();
        }
        if (secondTensAnimator != null) {
            secondTensAnimator.setDuration(200);
            secondTensAnimator.start();
        }
        if (secondOnesAnimator != null) {
            secondOnesAnimator.setDuration(200);
            secondOnesAnimator.start();
        }
    }

    /**
     * Listens to the lower pager: stores the selected page under "altpageindex", fills the info
     * page when page 0 is selected on phones, and refreshes highlights and dots.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            settingsPrefs.edit().putInt("altpageindex", position).apply();
            if (position == 0) {
                if (!tabletMode) {
                    fillInfoLayout((LinearLayout) altPager.findViewById(0));
                }
            }
            needsRefresh = true;
            highlightSelectedColumn();
            updatePageIndicator();
        }

        public PageChangeListener() {}
    }

    public PrayerTimesFragment(boolean pauseAtStart) {
        hasSavedState = false;
        // The handlers read this on every message, so its value at delivery time is what counts.
        isPaused = pauseAtStart;
    }

  /**
   * Supplies the middle pager's pages: 0 the day dial with the pie chart, 1 the digit countdown,
   * and 2 the timeline on phones only. Each page's id is its position, which the pageIds lookups
   * rely on.
   */
  public class ChartPagerAdapter extends PagerAdapter {

    /**
     * Scrolls a horizontal strip to its right end, as far as its first child is wide.
     */
    public static void scrollToEnd(HorizontalScrollView scrollView) {
      scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
      return  tabletMode ? 2 : 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      View page = new View(getHostActivity());
      LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (position == 0) {
        page = inflater.inflate(R.layout.gun_item, null);
        pieChart = (PieChart) page.findViewById(R.id.pieChart);
        pieChart.setGun(prayerTimes,
            prayerStatus.limit, kerahatActive,
            cityData.getKerahatMinutes(), gunEnabled);
      } else if (position == 1) {
        // Tablets use the landscape layout of the clock page.
        if (!tabletMode) page = inflater.inflate(R.layout.vakit_item, null);
        else page = inflater.inflate(R.layout.vakit_item_land, null);
        countdownView = (TextView) page.findViewById(R.id.secondaryText);
        headerText = (TextView) page.findViewById(R.id.summary_text);
        countdownView.setVisibility(View.GONE);
        // With the iftar counter on, the next tick starts the countdown; otherwise the header
        // stays hidden.
        if (iftarCounterEnabled) needsRefresh = true;
        else headerText.setVisibility(View.GONE);
        final HorizontalScrollView strip = page.findViewById(R.id.strip);
        // For limits 1 and above 3 the strip is scrolled to its end after 100 ms, once it has a
        // width.
        if (!tabletMode && strip != null && prayerStatus != null
            && (prayerStatus.limit == 1 || prayerStatus.limit > 3)){
          strip.postDelayed(() -> scrollToEnd(strip), 100);
        }

      }
      else if (position == 2) {
        page = inflater.inflate(R.layout.dilim_item, null);
        radioChart = (RadioChart) page.findViewById(R.id.radioChart);
        radioChart.setGun(prayerTimes,
            cityData.getKerahatMinutes(), gunEnabled);
        buildTimeline(page);
      }
      page.setId(position);
      container.addView(page);
      return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    public ChartPagerAdapter() {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved; the page index is kept in preferences instead.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

  }

  /**
   * Reacts to middle page changes: resets the arrow state for the new page, rebuilds the timeline
   * for page 2, refills the page, stores the position under "ortaindex" and posts the page 2 focus
   * message.
   */
  public class MiddlePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    @Override
    public void onPageSelected(int position) {
      dialogShown = false;
      if (position == 0) {
        updateTitleColors();
        animateArrow();
      }else {
        clockTextView = null;
        startAngle = -90;
        autoScroll = true;
      }
      if (position == 2) {
        startAngle = 0;
        autoScroll = true;
        buildTimeline(pager.findViewById(pageIds[2]));
      }

      fillPages(prayerTimes);
      prefs.edit().putInt("ortaindex", position).apply();
      if (position == 2) tickHandler.sendEmptyMessageDelayed(77, 250);
    }

    public MiddlePageChangeListener() {
    }
  }

  /**
   * One page per stored city: position 0 is the located place with the elapsed time since its
   * update, other positions are saved cities with their calculation method. It registers itself
   * with HolderActivity to be told when loading completes.
   */
  public class CityPagerAdapter extends PagerAdapter implements CompletionListener {

    public CityPagerAdapter() {
      if (getHostActivity() instanceof HolderActivity)
        ((HolderActivity) getHostActivity()).setCompletionListener(this);
    }

    // Long press on a city opens the city list
    private boolean onCityLongPress(View view){
      try {
        Vibrator vibrator = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        ((HolderActivity) getHostActivity()).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));
      } catch (Exception ignored) {}
      return false;
    }

    @Override
    public void onComplete() {
      try {
        notifyDataSetChanged();
      } catch (Exception ignored) {}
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
      return cityData.cities.size();
    }

    @Override
    public int getItemPosition(Object object) {
      // -2 is POSITION_NONE, so notifyDataSetChanged recreates every city page.
      return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View page = inflater.inflate(R.layout.city_item, null);
      TextView cityNameView = page.findViewById(R.id.cityName);
      TextView gpsNoFlag = page.findViewById(R.id.gpsNoFlag);
      TextView subtitle = page.findViewById(R.id.subtitle);
      if (grayBackground) {
        cityNameView.setTextColor(Color.BLACK);
        gpsNoFlag.setTextColor(Color.BLACK);
        subtitle.setTextColor(Color.BLACK);
      }
      // Name and subtitle take at most half the display width.
      cityNameView.setMaxWidth(metrics.widthPixels/2);
      subtitle.setMaxWidth(metrics.widthPixels/2);
      try {
        if (position > 0) {
          cityNameView.setText(cityData.cities.get(position).cityName);
          ArrayList<CityEntry> regions = RegionRules.buildMethods(getHostActivity(), cityData.cities.get(position));
          int regionIndex = RegionRules.indexOfId(regions, cityData.cities.get(position).times.getMethodDisplayId());
          subtitle.setText(regions.get(regionIndex).name);
          gpsNoFlag.setVisibility(View.GONE);
        }
        else gpsNoFlag.setVisibility(View.VISIBLE);
        if (position == 0){
          ArrayList<CityEntry> regions;
          int regionIndex;
          regions = RegionRules.buildMethods(getHostActivity(), cityData.cities.get(position));
          regionIndex = RegionRules.indexOfId(regions, cityData.cities.get(position).times.getMethodDisplayId());
          subtitle.setText(regions .get(regionIndex).name);
          String etiket = getString(R.string.yaklasikkonum) +
              locationHelper.formatElapsed (cityData.getNavUpdateDate());
          gpsNoFlag.setText(etiket);
          cityNameView.setText(cityData.getLocationName());
        }
      } catch (Exception ignored) {
      }
      page.setId(position);
      page.setOnLongClickListener(v-> onCityLongPress(v));
      container.addView(page);
      return page;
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

    @Override
    public void finishUpdate(ViewGroup container) {
    }

  }

  /**
   * Fades the lower container during city swipes and reloads everything for the chosen city.
   */
  public class CityPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * First offset in pixels seen during a drag; 0 means none yet.
     */
    public int lastPosition = 0;
    public boolean userScrolled = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (positionOffset!=0)userScrolled = true;
      // Offsets beyond the first one hide the container; otherwise it fades in over the second
      // half, e.g. offset 0.75 gives alpha 0.5 and 0.9 gives 0.8.
      if (lastPosition == 0) lastPosition = positionOffsetPixels;
      else if (positionOffsetPixels > lastPosition) altLayout.setVisibility(View.INVISIBLE);
      else if (positionOffset > 0) {
        // fade the lower layout in during the second half of the swipe
        float orantı = 1 - positionOffset;
        orantı *= 2;
        if (orantı < 0) {
          orantı = 0;
        }
        altLayout.setAlpha(1-orantı);
      }
      else altLayout.setAlpha(1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // 0 is SCROLL_STATE_IDLE: the swipe has ended and the container is shown again.
      if (state == 0) {
        lastPosition = 0;
        altLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageSelected(int position) {
      altLayout.removeAllViews();
      buildPageDots(position);
      // Saves the new city and resets "kurulansonsaat" only when the position differs from the
      // active city.
      if (cityData.activeCityIndex != position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("aktifsehir", position);
        editor.putLong("kurulansonsaat", 0);
        editor.apply();
      }
      // A new manager reads the stored active city.
      cityData = new PrayerTimesManager(getHostActivity());
      prayerTimes = cityData.getTodayTimes();
      prayerStatus = cityData.getCurrentPrayer();
      dialogShown = false;
      updateTitleColors();
      PagerAdapter adapter = cityPager.getAdapter();
      Objects.requireNonNull(adapter);
      adapter.notifyDataSetChanged();
      // On page 0 the dial is redrawn and the arrow starts again from -90 degrees.
      if (pager.getCurrentItem() == 0) {
        startAngle = -90;
        autoScroll = true;
        pieChart = null;
        View pilganPage = pager.findViewById(0);
        if (pilganPage != null) {
          pieChart = (PieChart) pilganPage.findViewById(R.id.pieChart);
          if (pieChart != null)
            pieChart.setGun(prayerTimes,
                prayerStatus.limit, kerahatActive,
                cityData.getKerahatMinutes(), gunEnabled);
          animateArrow();
        }
      }
      if (pager.getCurrentItem() == 2) {
        try{
          startAngle = 0;
          autoScroll = true;
          buildTimeline(pager.findViewById(pageIds[2]));
          updateCurrentPrayerLabel(); animateSlide();
        }catch (Exception ignored){}
      }
      if (cityData.getWarnExpiring() || cityData.getExpired()) {
        if (!dimmed) {
          dimmed = true;
          requestPrayerUpdate();
        }
      }
      try {
        if (altPager.getCurrentItem() == 0 && !tabletMode) {
          fillInfoLayout(null);
        }
      } catch (Exception ignored) {}
      // An expired timetable is not drawn here.
      if (!cityData.getExpired())
        fillPages(prayerTimes);
      // Other cities drop a pending message 5, which only refreshes the location entry.
      if (cityData.activeCityIndex == 0) requestLocationPermission();
      else {
        try {
          tickHandler.removeMessages(5);
        } catch (SecurityException ignored) {}
      }
      loadWeather();
      // Only a swipe by the user reattaches the host and requests a notification update.
      if (userScrolled) {
        host.attachActivity(getHostActivity());
        try {
          ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.requestUpdate();
        } catch (Exception ignored) {}
      }
      userScrolled = false;
    }

    public CityPageChangeListener() {
    }
  }

    /**
     * Builds the tile pages of the lower pager from the application's notificationList. On phones
     * page 0 is the info page and tiles start on page 1; tablets have no info page. Each page
     * holds columnCount strips of up to rowCount tiles.
     */
    public class PrayerPagerAdapter extends PagerAdapter {
        public boolean measured = false;
        public int count = 0;
        public int themeResId;
        public int textSize;
        public ArrayList<ConfigItem> List;
        /**
         * Tiles are tinted solid black on the gray theme and solid white otherwise.
         */
        public LightingColorFilter filterColor = grayBackground ? new LightingColorFilter(0x000000, 0xff000000) :
                new LightingColorFilter(0x000000, 0xffffffff);

        public PrayerPagerAdapter() {
            int[] mydrawable;
            if (PrayerTimesFragment.this.tabletMode) {
                // A theme attribute chosen by tabletMode is resolved into themeResId.
                mydrawable = new int[]{2130969768};
            } else {
                mydrawable = new int[]{2130969769};
            }
            TypedArray typedArray = PrayerTimesFragment.this.getHostActivity().getTheme().obtainStyledAttributes(mydrawable);
            int i = typedArray.getResourceId(0, 0);


            this.themeResId = i;
            typedArray.recycle();
            if (!measured) {
                UiModeManager uiModeManager = (UiModeManager) PrayerTimesFragment.this.getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
                PrayerTimesFragment.this.altPager.requestLayout();
                int measuredHeight = PrayerTimesFragment.this.altPager.getHeight();
                // The pager has no height yet, so fall back to a fixed one.
                if (measuredHeight < 1) {
                    if (uiModeManager.getCurrentModeType() == 3) {
                        measuredHeight = (int) (density * 80.0f);
                    } else {
                        if (uiModeManager.getCurrentModeType() != 3) {
                            int minDpi = screenWidth;
                            if (minDpi == 320) {
                                measuredHeight = (int) (density * 180.0f);
                            } else {
                                minDpi = screenWidth;
                                if (minDpi == 360) {
                                    measuredHeight = (int) (density * 180.0f);
                                } else {
                                    minDpi = screenWidth;
                                    if (minDpi > 360) {
                                        measuredHeight = (int) (density * 240.0f);
                                    }
                                }
                            }
                        } else {
                            measuredHeight = (int) (density * 120.0f);
                        }
                    }
                }
                // Car mode gets one strip of seven tiles; television (type 4) uses 80 dp cells and
                // eight per strip; other modes follow the width buckets as in loadHandler message
                // 1.
                if (uiModeManager.getCurrentModeType() == 3) {
                    PrayerTimesFragment.this.columnCount = 1;
                    PrayerTimesFragment.this.rowCount = 7;
                    PrayerTimesFragment.this.itemHeight = measuredHeight;
                } else {
                    if (uiModeManager.getCurrentModeType() != 4) {
                        if (screenWidth == 320) {
                            PrayerTimesFragment.this.columnCount = computeColumns(measuredHeight, (int) (density * 60.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (screenWidth == 360) {
                            PrayerTimesFragment.this.columnCount = computeColumns(measuredHeight, (int) (density * 60.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (screenWidth > 360 && screenWidth < 610) {
                            PrayerTimesFragment.this.columnCount = computeColumns(measuredHeight, (int) (density * 80.0f));
                            PrayerTimesFragment.this.rowCount = 5;
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (screenWidth > 609) {
                            PrayerTimesFragment.this.columnCount = computeColumns(measuredHeight, (int) (density * 80.0f));
                            PrayerTimesFragment.this.rowCount = computeColumns(screenHeight, (int) (density * 90.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        }
                    } else {
                        PrayerTimesFragment.this.columnCount = computeColumns(measuredHeight, (int) (density * 80.0f));
                        PrayerTimesFragment.this.rowCount = 8;
                        PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                    }
                }
                PrayerTimesFragment.this.itemWidth = screenHeight / PrayerTimesFragment.this.rowCount;
                PrayerTimesFragment.this.initialized = true;
                if (screenWidth == 320) {
                    this.textSize = 10;
                } else if (screenWidth == 360) {
                    this.textSize = 13;
                } else if (screenWidth > 360 && screenWidth < 610) {
                    this.textSize = 13;
                } else if (screenWidth > 609) {
                    this.textSize = 13;
                }
                // List refers to the application's own list, so the appended entry stays in it;
                // the check on the last order keeps rebuilt adapters from adding it twice. An
                // empty list throws in get and is left as is.
                this.List = ((EzanVaktiApplication) PrayerTimesFragment.this.getHostActivity().getApplication()).notificationList;
                AdConsent.isGranted(PrayerTimesFragment.this.getHostActivity());
                ConfigItem item = new ConfigItem();
                item.setOrder(998);
                item.setIconRes(998);
                item.setTitleRes(R.drawable.home_icon_057e);
                item.setLevel(Color.parseColor("#A7A7A7"));
                item.setTag(PrayerTimesFragment.this.getString(R.string.home_plus_tag));
                // Append the 998 entry unless it is already the last one.
                try {
                    if (this.List.get(this.List.size() - 1).getOrder() != 998) {
                        this.List.add(item);
                    }
                } catch (Exception ex) {
                }
                try {
                    // Pages round up: 17 items at 2 x 4 = 8 per page give 2, then 3 because 16 <
                    // 17, plus 1 for the phone info page, so 4.
                    this.count = this.List.size() / (PrayerTimesFragment.this.columnCount * PrayerTimesFragment.this.rowCount);
                } catch (Exception ex) {
                }
                if (this.count * PrayerTimesFragment.this.columnCount * PrayerTimesFragment.this.rowCount < this.List.size()) {
                    this.count++;
                }
                if (!PrayerTimesFragment.this.tabletMode) {
                    this.count++;
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public void startUpdate(ViewGroup viewGroup) {
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            LinearLayout page = new LinearLayout(PrayerTimesFragment.this.getHostActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            page.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            page.setId(position);
            // Tablets shift the position by one so grid data starts at the same page index as on
            // phones.
            if (PrayerTimesFragment.this.tabletMode) {
                position++;
            }
            if (position <= 0 && !PrayerTimesFragment.this.tabletMode) {
                fillInfoLayout(page);
            } else {
                try {
                    for (int stripIndex = 0; stripIndex < PrayerTimesFragment.this.columnCount; stripIndex++) {
                        LinearLayout strip = new LinearLayout(PrayerTimesFragment.this.getHostActivity());
                        strip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrayerTimesFragment.this.itemHeight));
                        strip.setGravity(Gravity.START | Gravity.TOP);
                        strip.setOrientation(LinearLayout.HORIZONTAL);
                        // Counts the items left from this strip's first slot, capped at rowCount.
                        // Example: 17 items, 8 per page, position = 3: strip 0 starts at 16 and gets 1
                        // item, and strip 1 gets 17 - 20 = -3, so its loop never runs and the
                        // strip stays empty.
                        int size = this.List.size() - ((position - 1) * PrayerTimesFragment.this.rowCount * PrayerTimesFragment.this.columnCount + stripIndex * PrayerTimesFragment.this.rowCount);
                        if (size > PrayerTimesFragment.this.rowCount) {
                            size = PrayerTimesFragment.this.rowCount;
                        }
                        // Index of the strip's first item, e.g. page 2 with 2 x 4 tiles: strip 1
                        // starts at 8 + 4 = 12.
                        int firstItemIndex = (position - 1) * PrayerTimesFragment.this.rowCount * PrayerTimesFragment.this.columnCount + PrayerTimesFragment.this.rowCount * stripIndex;
                        for (int cellIndex = 0; cellIndex < size; cellIndex++) {
                            ConfigItem item = this.List.get(firstItemIndex + cellIndex);
                            LinearLayout cell = new LinearLayout(PrayerTimesFragment.this.getHostActivity(), null, R.style.home_tile_style);
                            cell.setLayoutParams(new LinearLayout.LayoutParams(PrayerTimesFragment.this.itemWidth, PrayerTimesFragment.this.itemHeight));
                            cell.setOrientation(LinearLayout.VERTICAL);
                            cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            cell.setFocusable(true);
                            ImageView imageView = new ImageView(PrayerTimesFragment.this.getHostActivity());
                            // Big icons are square at 5/7 of the tile height; otherwise 60% wide
                            // and 50% high.
                            LinearLayout.LayoutParams iconParams = bigIcons ? new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 5) / 7, (PrayerTimesFragment.this.itemHeight * 5) / 7) : screenWidth == 360 && !darkMode ? new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 60) / 100, (PrayerTimesFragment.this.itemHeight * 50) / 100) : new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 60) / 100, (PrayerTimesFragment.this.itemHeight * 50) / 100);
                            imageView.setPadding((int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density));
                            imageView.setLayoutParams(iconParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setImageResource(item.getTitleRes());
                            // Order 9996 keeps the icon's own colours.
                            if (item.getOrder() != 9996) {
                                imageView.setColorFilter(filterColor);
                            }
                            // Orders 0, 45 and 30 get state icons and ids so other code can find
                            // them: 0 shows the active icon while isLoading, 45 another icon
                            // before ozelGunTargetMillis, and 30 another while pendingFlag is set
                            // and the last read and prayed values differ.
                            if (item.getOrder() == 0 && isLoading) {
                                imageView.setColorFilter(null);
                                imageView.setImageResource(R.drawable.home_icon_0572);
                            }

                            if (item.getOrder() == 0) {
                                imageView.setId(R.id.locationImage);
                            }

                            if (item.getOrder() == 45 && Calendar.getInstance().getTimeInMillis() < ozelGunTargetMillis) {
                                imageView.setColorFilter(null);
                                imageView.setImageResource(R.drawable.home_icon_00f9);
                            }
                            if (item.getOrder() == 45) {
                                imageView.setId(R.id.ramazanImg);
                            }

                            if (item.getOrder() == 30) {
                                if (pendingFlag && lastReadVakit != lastPrayedVakit) {
                                    imageView.setColorFilter(null);
                                    imageView.setImageResource(R.drawable.home_icon_0582);
                                }
                            }
                            if (item.getOrder() == 30) {
                                imageView.setId(R.id.updateImg);
                            }
                            cell.addView(imageView);
                            if (!bigIcons) {
                                EzanTextView textView = new EzanTextView(PrayerTimesFragment.this.getHostActivity());
                                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Pulls the label up by a third of its text size in pixels.
                                labelParams.setMargins(0, -(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSize, PrayerTimesFragment.this.metrics) / 3.0f), 0, 0);
                                textView.setLayoutParams(labelParams);
                                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                                textView.setLines(2);
                                textView.setSingleLine(false);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2.0f, PrayerTimesFragment.this.metrics), 1.0f);
                                if (grayBackground) {
                                    textView.setTextColor(0xff000000);
                                } else {
                                    textView.setTextColor(0xffffffff);
                                }
                                // Labels of 12 or more characters are one sp smaller.
                                if (item.getTag().length() < 12) {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
                                } else {
                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize - 1);
                                }
                                textView.setText(item.getTag());
                                cell.setContentDescription(item.getTag());
                                cell.addView(textView);
                            }
                            // Taps go through delayedClickListener; the tag tells onTagClicked
                            // which item was chosen.
                            cell.setOnClickListener(delayedClickListener);
                            cell.setTag(item);
                            cell.setClickable(true);
                            if (PrayerTimesFragment.this.tabletMode) {
                                cell.setBackgroundResource(R.drawable.home_icon_0544);
                            } else {
                                cell.setBackgroundResource(R.drawable.home_icon_00fa);
                            }
                            strip.addView(cell);
                        }
                        page.addView(strip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewGroup.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup viewGroup) {
        }
    }
}
