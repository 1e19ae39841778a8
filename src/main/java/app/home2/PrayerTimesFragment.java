package app.home2;

import calendar.CalendarPageCallback;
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

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {

    public PagerItemsSource pagerItems;
    public RadioChart radioChart;
    public ViewPager cityPager;
    public CacheState alarmModel;
    public PieChart pieChart;
    public TextView countdownView;
    public final boolean hasSavedState;
    public Date currentDate;
    public final DateHelper dataStore;
    public HijriCalculator hijriDate;
    public TextView headerText;
    public Handler countdownHandler;
    public Handler tickHandler;
    public Handler tickHandler2;
    public int clockPendingValue;
    public TextView dateTextView;
    public TextView hijriView;
    public TimelyView hoursView;
    public TimelyView minutesView;
    public TimelyView secondsView;
    public TimelyView clockDigit4;
    public TimelyView clockDigit5;
    public TimelyView clockDigit6;
    public PrayerSettings settings;
    public LinearLayout altLayout;
    public LocationUpdater dataHolder;
    public PrayerTimesManager cityData;
    public ViewPager pager;
    public ViewPager altPager;
    public int dayOffset;
    public float startAngle;
    public PrayerTimes prayerTimes;
    public float density;
    public View rootView;
    public boolean darkMode;
    public boolean pendingUpdate;
    public int alarmState;
    public int itemWidth;
    public int itemHeight;
    public int screenWidth;
    public int screenHeight;
    public int loadCount;
    public Handler loadHandler;
    public boolean dimmed;
    public int itemCount;
    public boolean alarmActive;
    public int pageCount;
    public int lastPage;

    public static final int[] pageIds = new int[]{0, 1, 2, 3};
    public boolean introShown;
    public boolean isPaused;
    public boolean hasAlarm;
    public SharedPreferences prefs;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener pageClickListener;
    public final View.OnClickListener itemClickListener;
    public PermissionReceiver permissionReceiver;
    // Recolours the alarm menu item when the prayer mode is switched on or off.
    public final BroadcastReceiver activeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A switch on a String throws NullPointerException for a null action; the outer
                // catch logs it and the receiver does nothing.
                switch (intent.getAction()) {
                    case "com.draverio.namazdayim.Aktif":

                        // The same view id can be a MenuTextView or an ImageView depending on the
                        // layout, so the type is checked before casting.
                        if (altPager.findViewById(2131428206) instanceof MenuTextView) {
                            try {
                                ((MenuTextView) altPager.findViewById(2131428206)).setTextColor(
                                        getHostActivity().getResources().getColor(2131099723));
                            } catch (Exception ignored) {}
                        } else {
                            try {
                                ImageView alarm = altPager.findViewById(2131428206);
                                alarm.setImageResource(2131232114);
                                // Clears any tint so the active drawable shows in its own colours.
                                alarm.setColorFilter(null);
                            } catch (Exception ignored) {}
                        }
                        // Set even when recolouring failed, because the inner catch swallows the
                        // failure and the state still follows the broadcast.
                        isLoading = true;
                        break;
                    case "com.draverio.namazdayim.Pasif":

                        if (altPager.findViewById(2131428206) instanceof MenuTextView) {
                            try {
                                MenuTextView label = altPager.findViewById(2131428206);
                                // The label colour follows isDarkBackground: black when it returns
                                // true, white otherwise.
                                if (isDarkBackground(PrayerTimesFragment.this))
                                    label.setTextColor(Color.BLACK);
                                else
                                    label.setTextColor(Color.WHITE);
                            } catch (Exception ignored) {}
                        } else {
                            try {
                                ImageView alarm = altPager.findViewById(2131428206);
                                alarm.setImageResource(2131232113);
                                // Clears any tint so the inactive drawable shows in its own
                                // colours.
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

    public boolean canShowBanner = false;
    public boolean dialogShown = false;
    public boolean darkTheme = false;
    public boolean isTracking = false;
    public boolean autoScroll = true;
    public int contentHeight = 0;
    public int columnCount = 2;
    public int rowCount = 4;
    public boolean destroyed = false;
    public boolean initialized = false;
    public boolean needsRefresh = true;
    public boolean tabletMode = false;

    /**
     * Reacts to the app's permission result broadcasts; every exception, including a null action,
     * is silently dropped.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Request code 2 is the location permission, 1 the storage permission.
                switch (intent.getAction()) {
                    case "com.draverio.ezanvakti.permission_granted":
                        // A missing "code" extra reads as -1 and matches neither check; the two
                        // checks are independent, so each code triggers only its own refresh.
                        if (intent.getIntExtra("code", -1) == 2)
                            refreshLocation(PrayerTimesFragment.this);
                        if (intent.getIntExtra("code", -1) == 1)
                            refreshCityData(PrayerTimesFragment.this);
                        break;
                    case "com.draverio.ezanvakti.permission_not_granted":
                        if (intent.getIntExtra("code", -1) == 2) {
                            // Index 1 is used only when the items source reports more than one
                            // page, so a single-page list is left alone.
                            if (getPagerItems(PrayerTimesFragment.this).getCount() > 1)
                                cityPager.setCurrentItem(1);
                        }
                        break;
                }

            } catch (Exception ignored) {}
        }
    }
}
