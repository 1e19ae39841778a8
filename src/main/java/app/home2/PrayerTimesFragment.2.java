package app.home2;

import calendar.CalendarPageCallback;
import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.LocationUpdater;
import app.prayer.PrayerTimes;
import app.prayer.SettingsFragment;
import prayer.WeatherForecast;

import app.city.CityEntry;
import app.city.RegionRules;

import adnansm.timelytextview.TimelyView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import androidx.viewpager.widget.ViewPager;
import broadcast.LocalBroadcaster;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HtmlKitapOkuyanActivity;
import com.draverio.ezanvakti.MainNavigator;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * The home screen for prayer times, the countdown clock, weather and swipe hints. The work runs as
 * Handler messages. The load, tick, walk-through and countdown handlers ignore messages once
 * destroyed is set.
 */
public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    public static final int[] PAGE_VIEW_IDS = {0, 1, 2, 3};
    public int contentHeight = 0;
    public int columnCount = 2;
    public int rowCount = 4;
    public int itemWidth;
    public int itemHeight;
    public boolean initialized = false;
    public boolean needsRefresh = true;
    public HijriCalculator hijriDate;
    public PrayerTimes prayerTimes;
    public LocationUpdater dataHolder;
    public ViewPager pager;
    public ViewPager altPager;
    public ViewPager cityPager;
    public SharedPreferences prefs9;
    public TextView headerText;
    public LinearLayout layoutDays;
    public Date currentDate;
    public final boolean hasSavedState;
    public PagerItemsSource adhanState;
    public boolean tabletMode = false;
    public WeatherForecast weatherData;
    public CacheState alarmModel;
    public TimelyView hoursView;
    public TimelyView minutesView;
    public TimelyView secondsView;
    public TimelyView clockDigit5;
    public TimelyView clockDigit6;
    public final DateHelper dataStore = new DateHelper();
    public float startAngle = -90.0F;
    public boolean darkMode = true;
    public int loadCount = 0;
    public boolean destroyed = false;
    public int alarmState = 0;
    public int fakeCount = 0;
    public boolean alarmActive = false;
    public boolean dimmed = false;
    public boolean introShown = false;
    public boolean hasAlarm = true;
    public TextView clockTextView = null;
    public TextView dateTextView = null;
    public TextView hijriView = null;
    public int clockPendingValue = -1;
    public boolean paused = false;

    public PrayerTimesFragment() {
        hasSavedState = false;
    }

    public class PermissionReceiver extends BroadcastReceiver {

        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            try {
                // A null action throws and the catch swallows it, as it swallows any error from
                // the callbacks.
                switch (Objects.requireNonNull(receivedIntent.getAction())) {
                    case "com.draverio.ezanvakti.permission_granted":
                        // Both code checks always run. Code 2 calls onLocationGranted and code 1
                        // calls onNotificationGranted.
                        if (receivedIntent.getIntExtra("code", -1) == 2) {
                            onLocationGranted(PrayerTimesFragment.this);
                        }
                        if (receivedIntent.getIntExtra("code", -1) == 1) {
                            onNotificationGranted(PrayerTimesFragment.this);
                        }
                        break;
                    case "com.draverio.ezanvakti.permission_not_granted":
                        // When code 2 is denied and the pager items' f() returns more than 1, the
                        // city pager moves to page 1.
                        if (receivedIntent.getIntExtra("code", -1) == 2 && getPagerItems(PrayerTimesFragment.this).f() > 1) {
                            PrayerTimesFragment.this.cityPager.setCurrentItem(1);
                        }
                        break;
                }
            } catch (Exception ex) {

            }
        }
    }

    public class PageChangeListener extends ViewPager.l_2 {

        public PageChangeListener() {
        }

        @Override
        public void a(int arg0, float arg1, int arg2) {
        }

        @Override
        public void b(int arg0) {

        }

        @Override
        public void c(int arg0) {

            // Stored under altpageindex, which the load step reads to restore the page.
            prefs9.edit().putInt("altpageindex", arg0).apply();
            // Page 0 on phones gets its dot layout rebuilt.
            if (arg0 == 0 && !tabletMode) {
                LinearLayout layout = altPager.findViewById(0);
                updateDotLayout(PrayerTimesFragment.this, layout);
            }
            // needsRefresh makes the next tick rebuild the countdown text at once.
            needsRefresh = true;
            applyPageState(PrayerTimesFragment.this);
            updateDots(PrayerTimesFragment.this);
        }

    }

    /**
     * type selects the branch taken in the click listeners.
     */
    public static class ItemTag {

        public int type;
        public String title;
        public int position;

        public ItemTag() {
        }

    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {

        public final Handler highlightHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                ((View) message.obj).setBackgroundResource(0);
            }

        };

        @Override
        public void onClick(View v) {
            // Flashes the view translucent white and clears it 200 ms later. The message is
            // obtained from the ticker handler, but sending it through highlightHandler makes that
            // handler the one that receives it.
            v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
            Message msg = getTickerHandler(PrayerTimesFragment.this).obtainMessage(1, v);
            highlightHandler.sendMessageDelayed(msg, 200);
            // Every view wired to this listener must carry an ItemTag, or this line throws. Type 2
            // has no branch and only flashes.
            ItemTag tag = (ItemTag) v.getTag();
            if (tag.type == 0) {
                // Types 0, 1, 3, 5 and 6 open a fixed page in the HTML reader, marked as external.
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
                showDialogFor(PrayerTimesFragment.this, true);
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
     * Message 0 runs a full refresh, 1 the first layout and clock setup, 3 the post-load hints,
     * and 13 a widget update.
     */
    public Handler loadHandler = new Handler() {

        public final void showVersionToast(View view1) {
            String version;

            try {
                PackageInfo pInfo = getHostActivity().getPackageManager().getPackageInfo(getHostActivity().getPackageName(), 0);
                // Falls back to fixed text when the package info cannot be read.
                version = " Version: " + pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "Bilgi Yok";
            }
            Toast.makeText(getHostActivity(), version, Toast.LENGTH_LONG).show();
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the fragment is marked destroyed are dropped.
            if (destroyed) {
                return;
            }
            if (msg.what == 0) {

                refreshAll(PrayerTimesFragment.this);

            } else if (msg.what == 1) {

                try {

                    // Counts load attempts across retries. Nothing in this handler resets the
                    // count, so the retry limits below cover every attempt made by this fragment.
                    setLoadCount(PrayerTimesFragment.this, getLoadCount(PrayerTimesFragment.this) + 1);

                    if (!initialized) {

                        // to obtain contentHeight.
                        altPager.requestLayout();

                        // requestLayout only schedules a layout pass, so the height read here can
                        // still be 0 on an early call. That case retries below.
                        contentHeight = altPager.getHeight();

                        if (contentHeight > 0) {

                            if (tabletMode) {

                                columnCount = 2;
                                rowCount = 8;
                                // Tablets use a fixed grid of 2 and 8. With contentHeight 800,
                                // each item is 400 px tall.
                                itemHeight = contentHeight / columnCount;

                            } else if (getScreenWidth(PrayerTimesFragment.this) == 320) {

                                // computeIndex gets the available height and a cell size of 60 dp
                                // in pixels, which is 120 px at density 2.0. Widths that match no
                                // branch, such as 340, keep the default counts.
                                columnCount = computeIndex(PrayerTimesFragment.this, contentHeight, (int) (getDensity(PrayerTimesFragment.this) * 60));
                                itemHeight = contentHeight / columnCount;

                            } else if (getScreenWidth(PrayerTimesFragment.this) == 360) {

                                columnCount = computeIndex(PrayerTimesFragment.this, contentHeight, (int) (getDensity(PrayerTimesFragment.this) * 60));
                                itemHeight = contentHeight / columnCount;

                            } else if (getScreenWidth(PrayerTimesFragment.this) > 360 && getScreenWidth(PrayerTimesFragment.this) < 610) {

                                // Widths from 361 to 609 use 80 dp cells and set rowCount to 5.
                                columnCount = computeIndex(PrayerTimesFragment.this, contentHeight, (int) (getDensity(PrayerTimesFragment.this) * 80));
                                rowCount = 5;
                                itemHeight = contentHeight / columnCount;

                            } else if (getScreenWidth(PrayerTimesFragment.this) > 609) {

                                columnCount = computeIndex(PrayerTimesFragment.this, contentHeight, (int) (getDensity(PrayerTimesFragment.this) * 80));
                                // From 610 up, both counts come from computeIndex. rowCount uses
                                // the content span and 90 dp cells.
                                rowCount = computeIndex(PrayerTimesFragment.this, getContentSpan(PrayerTimesFragment.this), (int) (getDensity(PrayerTimesFragment.this) * 90));
                                itemHeight = contentHeight / columnCount;

                            }

                            // A content span of 1080 px with rowCount 4 gives an itemWidth of 270
                            // px.
                            itemWidth = getContentSpan(PrayerTimesFragment.this) / rowCount;

                            // This is set only after a non-zero height, so later messages skip the
                            // measurement.
                            initialized = true;


                        } else if (getLoadCount(PrayerTimesFragment.this) < 3) {

                            // Retries with a growing delay: the second attempt comes after 150 ms,
                            // the third after 300 ms. If the height is still zero on the third
                            // attempt, setup goes on with the default counts of 2 and 4 and the
                            // item sizes are not computed.
                            getLoadHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(1, getLoadCount(PrayerTimesFragment.this) * 150L);
                            return;
                        }

                    }


                    altPager.setOnPageChangeListener(new PageChangeListener());
                    altPager.setAdapter(new AltPagerAdapter());
                    // Restores the page stored by the page listener, or page 1 when nothing has
                    // been stored yet.
                    int index = prefs9.getInt("altpageindex", 1);

                    altPager.setCurrentItem(index);

                    // All six digit views sit on the pager child whose id is getPageIndexes()[1].
                    // If that child is missing, the call throws and the catch takes the retry
                    // path.
                    setHourOnesView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.hours));
                    setHourTensView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.hours_2));
                    setMinuteOnesView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.minutes));
                    setMinuteTensView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.minutes_2));
                    setSecondOnesView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.seconds));
                    setSecondTensView(PrayerTimesFragment.this, (TimelyView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.seconds_2));

                    if (isDarkMode(PrayerTimesFragment.this)) {
                        getHourOnesView(PrayerTimesFragment.this).setColor(Color.BLACK);
                        getHourTensView(PrayerTimesFragment.this).setColor(Color.BLACK);
                        getMinuteOnesView(PrayerTimesFragment.this).setColor(Color.BLACK);
                        getMinuteTensView(PrayerTimesFragment.this).setColor(Color.BLACK);
                        getSecondOnesView(PrayerTimesFragment.this).setColor(Color.BLACK);
                        getSecondTensView(PrayerTimesFragment.this).setColor(Color.BLACK);
                    }

                    TextView statusTextView = (TextView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.cityName);
                    if (isDarkMode(PrayerTimesFragment.this)) {
                        statusTextView.setTextColor(Color.BLACK);
                    }

                    if (!tabletMode) {
                        // On phones only, tapping the status text shows the app version.
                        statusTextView.setOnClickListener(view -> showVersionToast(view));
                    }

                    if (isDarkMode(PrayerTimesFragment.this)) {
                        TextView cityNameTextView = (TextView) pager.findViewById(getPageIndexes()[1]).findViewById(2131428965);
                        cityNameTextView.setTextColor(Color.BLACK);
                        TextView countryNameTextView = (TextView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.countryName);
                        countryNameTextView.setTextColor(Color.BLACK);
                        TextView cityNameTextView2 = (TextView) pager.findViewById(getPageIndexes()[1]).findViewById(R.id.cityName_2);
                        cityNameTextView2.setTextColor(Color.BLACK);
                    }


                } catch (Exception ex) {

                    Log.v("loadhandler", "hatada");
                    // After an error, setup retries every 150 ms while fewer than three attempts
                    // have been made. After that it falls through to the time update below.
                    if (getLoadCount(PrayerTimesFragment.this) < 3) {
                        getLoadHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(1, 150);

                        return;
                    }

                }

                updateTimes(PrayerTimesFragment.this, getPrayerTimes(PrayerTimesFragment.this));
                updateDots(PrayerTimesFragment.this);

                // Message 3 runs the post-load steps. The ticker restarts 100 ms later so that its
                // first tick finds the views already bound.
                getLoadHandler(PrayerTimesFragment.this).sendEmptyMessage(3);
                getTickerHandler(PrayerTimesFragment.this).removeMessages(0);
                getTickerHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 100);


            } else if (msg.what == 3) {
                try {
                    getTickerHandler(PrayerTimesFragment.this).removeMessages(0);
                    getTickerHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 100);
                    // Throws when no adapter is set, which ends this step in the catch.
                    Objects.requireNonNull(altPager.getAdapter());
                    if (altPager.getAdapter().f() == 1 && !tabletMode) {
                        LinearLayout layout = altPager.findViewById(0);
                        updateDotLayout(PrayerTimesFragment.this, layout);
                    }
                    if (altPager.getCurrentItem() == 0 && !tabletMode) {
                        LinearLayout layout = altPager.findViewById(0);
                        updateDotLayout(PrayerTimesFragment.this, layout);
                    }
                    // The swipe walk-through starts at most three times, counted in v2wizcount,
                    // each 1.6 s after load. Returning here keeps the Hijri-month hint off the
                    // same load.
                    if (prefs9.getInt("v2wizcount", 0) < 3 && !paused) {
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1600);
                        PrayerTimesFragment.this.prefs9.edit().putInt("v2wizcount", PrayerTimesFragment.this.prefs9.getInt("v2wizcount", 0) + 1).apply();
                        return;
                    }
                    // The hint for Hijri month 9 is scheduled only once. ramazanw is written when
                    // the hint is scheduled, not when it shows.
                    if (!prefs9.getBoolean("ramazanw", false) && hijriDate.getMonth() == 9 && !paused) {

                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(55, 1600);
                        prefs9.edit().putBoolean("ramazanw", true).apply();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            } else if (msg.what == 13) {
                // A local broadcast asking the prayer widget to refresh.
                Intent intentw = new Intent("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE");
                LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(intentw);
            }
        }

    };

    /**
     * Message 0 is the one-second tick. The other messages handle refresh, location failure, city
     * labels, focus and weather.
     */
    public Handler tickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (destroyed) {
                return;
            }

            // Message 100 reloads the times and rebuilds the weather row from scratch.
            if (msg.what == 100) {

                updateTimes(PrayerTimesFragment.this, getPrayerTimes(PrayerTimesFragment.this));
                getWeatherContainer(PrayerTimesFragment.this).removeAllViews();

                refreshWeather(PrayerTimesFragment.this);

            } else if (msg.what == 0) {

                // Any queued tick is dropped first, so only one one-second loop runs even when the
                // load code restarts the ticker while a tick is pending.
                getTickerHandler(PrayerTimesFragment.this).removeMessages(0);

                try {

                    if (isLoaded(PrayerTimesFragment.this) || getStatusText(PrayerTimesFragment.this) != null) {

                        // The countdown text is rebuilt once a minute at second 0. It is also
                        // rebuilt at once when needsRefresh was set by a page change or the first
                        // load.
                        if (new Date().getSeconds() == 0 || needsRefresh) {

                            getCountdownHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 10);
                            needsRefresh = false;
                        }

                    }

                    Date currentDate = new Date();
                    // diff is the time left until the holder's target time, in milliseconds. A
                    // negative value means that moment has passed, so the day's data must be
                    // reloaded before counting again.
                    long diff = getDataHolder(PrayerTimesFragment.this).time.getTime() - currentDate.getTime();

                    // Once the target has passed, the alarm goes off, the calendar data is
                    // reloaded from the cached state, the layout is redrawn and the tick is
                    // rescheduled. The next pass then counts toward the new target.
                    if (diff < 0) {

                        setAlarmActive(PrayerTimesFragment.this, false);
                        stopAlarm(PrayerTimesFragment.this);

                        if (getClockIndex(PrayerTimesFragment.this) == 2) {
                            setClockIndex(PrayerTimesFragment.this, 1);
                        } else {
                            setClockIndex(PrayerTimesFragment.this, getClockIndex(PrayerTimesFragment.this));
                        }

                        setCalendarData(PrayerTimesFragment.this, getDailyTimes(PrayerTimesFragment.this).getCacheState());
                        updatePageLayout(PrayerTimesFragment.this);

                        getTickerHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);
                        return;
                    }

                    // Splits the remaining milliseconds into clock parts. For diff 3,725,000 ms,
                    // total is 3725 s, which gives 1 h, 2 min and 5 s. Hours do not wrap at 24.
                    int total = (int) (diff / 1000);
                    int diffMinutes = total / 60 % 60;
                    int diffHours = total / 3600;
                    int numberOfSeconds = total % 60;

                    if (diff < -5000) {
                        return;
                    }

                    if (pager.getCurrentItem() == 2) {
                        updateSeconds(PrayerTimesFragment.this, numberOfSeconds);
                    }

                    if (pager.getCurrentItem() == 1) {

                        updateCountdown(PrayerTimesFragment.this, diffHours, diffMinutes, numberOfSeconds);

                        if (getAlarmView(PrayerTimesFragment.this) != null) {

                            // Each branch picks a target and a label for the alarm view, and the
                            // view is hidden when none applies. State 2 counts to dhuhr. State 3
                            // first counts to dhuhr plus the reminder, then to maghrib minus it.
                            // State 5 counts to isha minus it.
                            if (getDataHolder(PrayerTimesFragment.this).getState() == 2) {


                                long remaining = getPrayerTimes(PrayerTimesFragment.this).getDhuhr().getTime() - currentDate.getTime();
                                showCountdown(PrayerTimesFragment.this, getString(R.string.vakte_kalan), remaining);


                            } else if (getDataHolder(PrayerTimesFragment.this).getState() == 3 &&
                                    (currentDate.getTime() < getPrayerTimes(PrayerTimesFragment.this).getDhuhr().getTime() + getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L)) {

                                long remaining = getPrayerTimes(PrayerTimesFragment.this).getDhuhr().getTime() + getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L - currentDate.getTime();
                                showCountdown(PrayerTimesFragment.this, getString(R.string.hutbe_basliyor_countdown), remaining);


                            } else if (getDataHolder(PrayerTimesFragment.this).getState() == 3 && (currentDate.getTime() < getPrayerTimes(PrayerTimesFragment.this).getMaghrib().getTime() - getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L)) {

                                long remaining = getPrayerTimes(PrayerTimesFragment.this).getMaghrib().getTime() - getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L - currentDate.getTime();
                                showCountdown(PrayerTimesFragment.this, getString(R.string.vakte_kalan), remaining);



                            } else if (getDataHolder(PrayerTimesFragment.this).getState() == 5 && (currentDate.getTime() < getPrayerTimes(PrayerTimesFragment.this).getIsha().getTime() - getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L)) {

                                long remaining = getPrayerTimes(PrayerTimesFragment.this).getIsha().getTime() - getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60000L - currentDate.getTime();
                                showCountdown(PrayerTimesFragment.this, getString(R.string.vakte_kalan), remaining);

                            } else {

                                getAlarmView(PrayerTimesFragment.this).setVisibility(View.GONE);

                            }
                        }
                    }

                    if (pager.getCurrentItem() == 0) {
                        updateClock(PrayerTimesFragment.this, diffHours, diffMinutes, numberOfSeconds);
                    }

                    int pageIndex = getDataHolder(PrayerTimesFragment.this).getState();

                    if (pageIndex == 3 || pageIndex == 5) {

                        // The reminder window in milliseconds: a 45-minute reminder gives
                        // 2,700,000 ms.
                        long reminderMillis = getDailyTimes(PrayerTimesFragment.this).getReminderMinutes() * 60 * 1000L;
                        boolean showAlarm = false;

                        // In state 3 the alarm stays on until dhuhr plus the reminder window. With
                        // dhuhr at 12:30 and 45 minutes, that is until 13:15.
                        if (pageIndex == 3 && (getPrayerTimes(PrayerTimesFragment.this).getDhuhr().getTime() + reminderMillis) - currentDate.getTime() > 0) {
                            showAlarm = true;
                        }

                        // The alarm is also on when the cached data expires within the reminder
                        // window.
                        if ((getDailyTimes(PrayerTimesFragment.this).getCacheState().getExpiry().getTime() - currentDate.getTime()) < reminderMillis) {
                            showAlarm = true;
                        }

                        // isAlarmActive guards both directions, so startAlarm and stopAlarm each
                        // run once per change, not on every tick.
                        if (showAlarm && !isAlarmActive(PrayerTimesFragment.this) ) {

                            setAlarmActive(PrayerTimesFragment.this, true);
                            startAlarm(PrayerTimesFragment.this);

                        } else if (!showAlarm && isAlarmActive(PrayerTimesFragment.this)) {

                            setAlarmActive(PrayerTimesFragment.this, false);

                            stopAlarm(PrayerTimesFragment.this);

                        }
                    }

                    // States 2 and 3 both map to pending index 2. Every other state maps to the
                    // state minus one.
                    if (pageIndex == 2) pageIndex = 3;
                    setPendingPageIndex(PrayerTimesFragment.this, pageIndex - 1);

                    // A clock index below 1 overrides the state and sets pending index 6.
                    if (getClockIndex(PrayerTimesFragment.this) < 1) {
                        setPendingPageIndex(PrayerTimesFragment.this, 6);
                    }

                    // Every path that keeps the loop going reschedules itself, the catch below
                    // included, so a tick that throws does not stop the clock.
                    getTickerHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);

                } catch (Exception ex) {
                    getTickerHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);
                }

            } else if (msg.what == 3) {


                // A failure to hide the dialog is ignored so the refresh below still runs.
                try {

                    hideProgressDialog();

                } catch (Exception ex) {

                }

                refreshAll(PrayerTimesFragment.this);

            } else if (msg.what == 4) {

                try {

                    hideProgressDialog();

                } catch (Exception ex) {

                }

                Toast.makeText(getHostActivity(), R.string.konumunuz_belirlenemedi, Toast.LENGTH_LONG).show();

            } else if (msg.what == 5) {

                // This message only updates the first city page, index 0.
                if (getDailyTimes(PrayerTimesFragment.this).cityIndex > 0) {
                    return;
                }

                TextView cityName = (TextView) cityPager.findViewById(getPageIndexes()[getDailyTimes(PrayerTimesFragment.this).cityIndex]).findViewById(R.id.cityName);

                if (cityName == null) {
                    return;
                }

                // GPS mode shows the stored label. Otherwise an empty label falls back to
                // coordinates with two decimals, such as "Lat:41.01 Lon:28.98(GPS)". The
                // formatting follows the default locale, so the decimal separator can be a comma.
                if (getDailyTimes(PrayerTimesFragment.this).isGpsMode()) {
                    cityName.setText(getDailyTimes(PrayerTimesFragment.this).getCityLabel());
                } else if (getDailyTimes(PrayerTimesFragment.this).getCityLabel().equals("")) {
                    cityName.setText("Lat:" + String.format("%.2f", getDailyTimes(PrayerTimesFragment.this).getLatitude()) + " Lon:" + String.format("%.2f", getDailyTimes(PrayerTimesFragment.this).getLongitude()) + "(GPS)");
                } else {
                    cityName.setText(getDailyTimes(PrayerTimesFragment.this).getCityLabel());
                }

                ArrayList<CityEntry> methods = RegionRules.buildMethods(PrayerTimesFragment.this.getHostActivity(), getDailyTimes(PrayerTimesFragment.this).region);
                TextView methodName = (TextView) cityPager.findViewById(getPageIndexes()[getDailyTimes(PrayerTimesFragment.this).cityIndex]).findViewById(R.id.countryName);
                // The method label is looked up by the region rule's id in the list built for that
                // region.
                methodName.setText(methods.get(RegionRules.indexOfId(methods, getDailyTimes(PrayerTimesFragment.this).region.rule.getId())).name);
                TextView countryName = (TextView) cityPager.findViewById(getPageIndexes()[getDailyTimes(PrayerTimesFragment.this).cityIndex]).findViewById(R.id.lastUpdate);
                countryName.setText(getString(R.string.namaz_vakitleri_version_guncellendi) + dataHolder.formatElapsed(getDailyTimes(PrayerTimesFragment.this).getDisplayDate()));

                // A failing notification refresh does not stop the time update below.
                try {
                    ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.refresh();
                } catch (Exception ex) {

                }

                // The city's times replace the current ones before the display is redrawn.
                setCurrentTimes(PrayerTimesFragment.this, getDailyTimes(PrayerTimesFragment.this).getPrayerTimes());
                updateTimes(PrayerTimesFragment.this, getPrayerTimes(PrayerTimesFragment.this));

            } else if (msg.what == 77) {

                try {
                    TextView aboutButtonText = (TextView) pager.findViewById(getPageIndexes()[2]).findViewById(R.id.aboutButtonText);

                    // Tablets keep focus on the city pager, while phones give it to the about
                    // text.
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

                try {
                    // The container is emptied first so repeated messages never stack rows. With
                    // no weather data it stays empty.
                    getWeatherContainer(PrayerTimesFragment.this).removeAllViews();
                    if (getWeatherData(PrayerTimesFragment.this) == null)
                        return;

                    // Multiplies every colour channel by zero and adds zero, so icons draw black
                    // in dark mode. This filter leaves alpha unchanged.
                    LightingColorFilter filter = new LightingColorFilter(0x000000, 0xff000000);
                    LayoutInflater vi = (LayoutInflater) PrayerTimesFragment.this.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view1 = vi.inflate(R.layout.day_item, null);
                    Calendar calendar = Calendar.getInstance();

                    ImageView imageView = (ImageView) ((LinearLayout) view1.findViewById(R.id.layoutCurrentDay)).getChildAt(0);
                    TextView textView = (TextView) ((LinearLayout) view1.findViewById(R.id.layoutCurrentDay)).getChildAt(1);

                    if (isDarkMode(PrayerTimesFragment.this)) {

                        textView.setTextColor(Color.BLACK);

                    }

                    try {

                        // Values are floored before "%.0f". A high of 23.7 and a low of -2.3 print
                        // as "23/-3" after the short weekday name.
                        textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getTodayHigh())) + "/" + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getTodayLow())));
                        int sunIcon = WeatherForecast.iconIds[getWeatherData(PrayerTimesFragment.this).parseIndex(getWeatherData(PrayerTimesFragment.this).getTodayIcon())];

                        // An icon id of 0 leaves the layout's own image. A failure in one day's
                        // label or icon skips only that day.
                        if (sunIcon != 0) {
                            imageView.setImageResource(sunIcon);
                        }

                        if (isDarkMode(PrayerTimesFragment.this)) {
                            imageView.setColorFilter(filter);
                        }

                    } catch (Exception ex2) {

                    }

                    // A day whose high and low are both exactly 0 counts as missing and is hidden.
                    if (getWeatherData(PrayerTimesFragment.this).getTomorrowHigh() == 0 && getWeatherData(PrayerTimesFragment.this).getTomorrowLow() == 0) {
                        view1.findViewById(R.id.layoutDay1).setVisibility(View.GONE);
                    } else {
                        // The calendar moves ahead one day only for days that are shown.
                        calendar.add(Calendar.DAY_OF_YEAR, 1);

                        imageView = (ImageView) ((LinearLayout) view1.findViewById(R.id.layoutDay1)).getChildAt(0);
                        textView = (TextView) ((LinearLayout) view1.findViewById(R.id.layoutDay1)).getChildAt(1);

                        if (isDarkMode(PrayerTimesFragment.this)) {

                            textView.setTextColor(Color.BLACK);

                        }

                        try {

                            textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getTomorrowHigh())) + "/" + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getTomorrowLow())));
                            int sunIcon = WeatherForecast.iconIds[getWeatherData(PrayerTimesFragment.this).parseIndex(getWeatherData(PrayerTimesFragment.this).getTomorrowIcon())];

                            if (sunIcon != 0) {
                                imageView.setImageResource(sunIcon);
                            }

                            if (isDarkMode(PrayerTimesFragment.this)) {
                                imageView.setColorFilter(filter);
                            }

                        } catch (Exception ex2) {

                        }
                    }


                    if (getWeatherData(PrayerTimesFragment.this).getDay2High() == 0 && getWeatherData(PrayerTimesFragment.this).getDay2Low() == 0) {
                        view1.findViewById(R.id.layoutDay2).setVisibility(View.GONE);
                    } else {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        imageView = (ImageView) ((LinearLayout) view1.findViewById(R.id.layoutDay2)).getChildAt(0);
                        textView = (TextView) ((LinearLayout) view1.findViewById(R.id.layoutDay2)).getChildAt(1);

                        if (isDarkMode(PrayerTimesFragment.this)) {

                            textView.setTextColor(Color.BLACK);

                        }

                        try {

                            textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay2High())) + "/" + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay2Low())));
                            int sunIcon = WeatherForecast.iconIds[getWeatherData(PrayerTimesFragment.this).parseIndex(getWeatherData(PrayerTimesFragment.this).getDay2Icon())];

                            if (sunIcon != 0) {
                                imageView.setImageResource(sunIcon);
                            }

                            if (isDarkMode(PrayerTimesFragment.this)) {
                                imageView.setColorFilter(filter);
                            }

                        } catch (Exception ex2) {

                        }

                    }

                    // Days 3 and 4 are filled only on screens wider than 599. Otherwise their
                    // layouts stay as inflated.
                    if (getScreenWidth(PrayerTimesFragment.this) > 599) {

                        if (getWeatherData(PrayerTimesFragment.this).getDay3Low() == 0 && getWeatherData(PrayerTimesFragment.this).getDay3High() == 0) {
                            view1.findViewById(R.id.layoutDay3).setVisibility(View.GONE);
                        } else {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            imageView = (ImageView) ((LinearLayout) view1.findViewById(R.id.layoutDay3)).getChildAt(0);
                            textView = (TextView) ((LinearLayout) view1.findViewById(R.id.layoutDay3)).getChildAt(1);

                            if (isDarkMode(PrayerTimesFragment.this)) {

                                textView.setTextColor(Color.BLACK);

                            }

                            try {

                                textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay3High())) + "/" + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay3Low())));
                                int sunIcon = WeatherForecast.iconIds[getWeatherData(PrayerTimesFragment.this).parseIndex(getWeatherData(PrayerTimesFragment.this).getDay3Icon())];

                                if (sunIcon != 0) {
                                    imageView.setImageResource(sunIcon);
                                }

                                if (isDarkMode(PrayerTimesFragment.this)) {
                                    imageView.setColorFilter(filter);
                                }

                            } catch (Exception ex2) {

                            }

                        }


                        if (getWeatherData(PrayerTimesFragment.this).getDay4Low() == 0 && getWeatherData(PrayerTimesFragment.this).getDay4High() == 0) {
                            view1.findViewById(R.id.layoutDay4).setVisibility(View.GONE);
                        } else {
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            imageView = (ImageView) ((LinearLayout) view1.findViewById(R.id.layoutDay4)).getChildAt(0);
                            textView = (TextView) ((LinearLayout) view1.findViewById(R.id.layoutDay4)).getChildAt(1);

                            if (isDarkMode(PrayerTimesFragment.this)) {

                                textView.setTextColor(Color.BLACK);

                            }

                            try {

                                textView.setText(new SimpleDateFormat("EEE").format(calendar.getTime()) + " " + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay4High())) + "/" + String.format("%.0f", Math.floor(getWeatherData(PrayerTimesFragment.this).getDay4Low())));
                                int sunIcon = WeatherForecast.iconIds[getWeatherData(PrayerTimesFragment.this).parseIndex(getWeatherData(PrayerTimesFragment.this).getDay4Icon())];

                                if (sunIcon != 0) {
                                    imageView.setImageResource(sunIcon);
                                }

                                if (isDarkMode(PrayerTimesFragment.this)) {
                                    imageView.setColorFilter(filter);
                                }

                            } catch (Exception ex2) {

                            }
                        }

                    }

                    getWeatherContainer(PrayerTimesFragment.this).addView(view1);

                } catch (Exception ex) {

                }

            }

        }
    };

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
            v.setBackgroundColor(Color.parseColor("#55FFFFFF"));
            Message msg = getTickerHandler(PrayerTimesFragment.this).obtainMessage(1, v);
            highlightHandler.sendMessageDelayed(msg, 200);
            // A missing tag throws here as well. Tag types with no branch below only flash.
            ItemTag tag = ((ItemTag) v.getTag());

            if (tag.type == 0) {

                refreshCounters(PrayerTimesFragment.this);

            } else if (tag.type == 1) {

                showOptionsDialog();

            } else if (tag.type == 2) {

                refreshHeader(PrayerTimesFragment.this);

            } else if (tag.type == 4) {

                showDialogFor(PrayerTimesFragment.this, false);

            } else if (tag.type == 5) {
                // Types 5 and 3 need the host activity to implement MainNavigator, or the cast
                // throws.
                MainNavigator main = (MainNavigator) getHostActivity();
                main.replaceFragment(main.getFragmentAt(22), 44, Color.parseColor("#13D87D"));
            } else if (tag.type == 3) {

                MainNavigator main = (MainNavigator) getHostActivity();
                main.replaceFragment(main.getFragmentAt(10), 46, Color.parseColor("#13D87D"));

            } else if (tag.type == 6) {
                Intent intent = new Intent(getHostActivity(), GreetingsActivity.class);
                startActivity(intent);

            } else if (tag.type == 7) {
                openEidPrayerBook(PrayerTimesFragment.this);
            }
        }

    };

    // Walks through the swipe hints on the pagers one step per message.
    public Handler wizardHandler = new Handler() {

        // step only moves forward and is never reset, so the walk-through plays at most once per
        // fragment instance.
        public int step = 0;
        public int savedPage = 0;

        @Override
        public void handleMessage(Message msg) {

            if (destroyed || paused) {
                return;
            }

            if (msg.what == 56) {

                // The saved page is reset to 1 when it is larger than the value returned by the
                // adapter's f().
                if (savedPage > altPager.getAdapter().f()) {
                    savedPage = 1;
                }
                altPager.setCurrentItem(savedPage);

            } else if (msg.what == 55) {

                // Message 55 shows page 0 for two seconds, then message 56 returns to the page
                // that was current. Nothing happens when page 0 is already current.
                if (altPager.getCurrentItem() > 0) {
                    savedPage = altPager.getCurrentItem();
                    altPager.setCurrentItem(0);
                    getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(56, 2000);
                }

            } else if (msg.what == 0) {

                try {

                    // Steps alternate delays of 1000 ms and 750 ms on pager, then move to
                    // altPager. With a 1080 px span, the pager offsets are 360 and -360, and the
                    // altPager offsets are 810 and -270.
                    if (step == 0) {

                        pager.e();
                        pager.s(getContentSpan(PrayerTimesFragment.this) / 3.0F);
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 1) {

                        pager.s(0.0F);
                        pager.q();
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 750);

                    } else if (step == 2) {

                        pager.e();
                        pager.s(-(float) getContentSpan(PrayerTimesFragment.this) / 3.0F);
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 3) {

                        pager.s(0.0F);
                        pager.q();
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 750);

                    } else if (step == 4) {

                        altPager.e();
                        altPager.s(getContentSpan(PrayerTimesFragment.this) * 3.0F / 4.0F);
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);

                    } else if (step == 5) {

                        altPager.s(-getContentSpan(PrayerTimesFragment.this) / 4.0F);
                        altPager.q();
                        step++;
                        getWizardHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 2000);

                    } else if (step == 6 && !prefs9.getBoolean("v2learned", false)) {

                        prefs9.edit().putBoolean("v2learned", true).apply();

                    }

                } catch (Exception ex) {

                }

            }
        }
    };

    public final View.OnClickListener delayedClickListener = new View.OnClickListener() {

        public final Handler highlightHandler = new Handler() {

            @Override
            public void handleMessage(Message message) {

                if (paused) {
                    return;
                }

                View view = (View) message.obj;

                if (destroyed) {
                    return;
                }

                if (message.what == 0) {
                    onViewReady(view);
                }

            }

        };

        @Override
        public void onClick(View v) {

            // paused is checked on click and again on delivery 50 ms later, because the fragment
            // can pause in between. destroyed is checked only on delivery.
            if (paused) {
                return;
            }

            Message msg = getTickerHandler(PrayerTimesFragment.this).obtainMessage(0, v);
            highlightHandler.sendMessageDelayed(msg, 50);

        }

    };

    /**
     * Message 0 updates the status and subtitle lines with the time to the next target, once a
     * second.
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

                    // Picks the next target. It is sunrise while sunrise is still ahead, the next
                    // day's time after isha, and isha for everything in between.
                    if (getPrayerTimes(PrayerTimesFragment.this).getSunrise().getTime() > currentDate.getTime()) {

                        title = getString(R.string.city_vakti) + ": ";
                        diff = getPrayerTimes(PrayerTimesFragment.this).getSunrise().getTime() - currentDate.getTime();

                    } else if (currentDate.getTime() > getPrayerTimes(PrayerTimesFragment.this).getIsha().getTime()) {

                        title = getString(R.string.city_vakti) + ": ";
                        diff = getDailyTimes(PrayerTimesFragment.this).getNextTime().getTime() - currentDate.getTime();

                    } else {

                        title = getString(R.string.ogle_vakti) + ": ";
                        diff = getPrayerTimes(PrayerTimesFragment.this).getIsha().getTime() - currentDate.getTime();

                    }

                    // Only hours and minutes are shown: 5,400,000 ms is 90 minutes and prints as
                    // "01:30".
                    int total = (int) (diff / 1000);
                    int diffMinutes = total / 60 % 60;
                    int diffHours = total / 3600;

                    String countDownText = String.format("%02d", diffHours) + ":" + String.format("%02d", diffMinutes);

                    try {
                        if (getStatusText(PrayerTimesFragment.this) != null) {
                            setClockTextView(PrayerTimesFragment.this, (TextView) altPager.findViewById(R.id.city));
                            getStatusText(PrayerTimesFragment.this).setText(title + " " + countDownText);
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    try {
                        if (getSubtitleText(PrayerTimesFragment.this) != null) {
                            getSubtitleText(PrayerTimesFragment.this).setText(title + " " + countDownText);
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }

                    // The one-second loop is only rescheduled on the success path. An exception
                    // above ends it until the ticker starts it again at the next whole minute or
                    // through needsRefresh.
                    getCountdownHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(0, 1000);

                } catch (Exception ex) {

                }

            }

        }

    };


}
