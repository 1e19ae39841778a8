package app.home2;

import calendar.CalendarPageCallback;
import app.prayer.CompletionListener;
import app.prayer.LocationUpdater;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import app.city.CityEntry;
import app.city.RegionRules;

import adnansm.timelytextview.TimelyView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.draverio.ezanvakti.CityListFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.PieChart;
import com.draverio.ezanvakti.util.RadioChart;
import java.util.ArrayList;
import java.util.Objects;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {

  public int screenHeight;
  public ViewPager cityPager;
  public ViewPager pager;
  public float density;
  public ViewPager altPager;
  public SharedPreferences prefs;
  public HijriCalculator hijriDate;
  public LocationUpdater dataHolder;
  public boolean gunEnabled;
  public PrayerTimes todayTimes;
  public TimelyView firstTimelyView;
  public TimelyView secondTimelyView;
  public LinearLayout infoLayout;
  public PieChart pieChart;
  public boolean needsRefresh = true;
  public boolean tabletMode = false;
  public boolean darkMode;
  public int fakeCount;
  public int loadCount;
  public boolean alarmActive;
  public TextView clockText;
  public Handler countdownHandler;
  public final View.OnClickListener clickListener;
  public Handler loadHandler;

  public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void c(int position) {
      prefs.edit().putInt("altpageindex", position).apply();
      // Dots are only rebuilt for page 0 on phones. Every selection saves the index and forces a
      // layout refresh.
      if (position == 0 && !tabletMode) {
        LinearLayout parent = altPager.findViewById(0);
        updateDotLayout(PrayerTimesFragment.this, parent);
      }
      needsRefresh = true;
      refreshLayout(PrayerTimesFragment.this);
      updateDots(PrayerTimesFragment.this);
    }

    public PageChangeListener() {
    }
  }

  public class PermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        final String action = intent.getAction();
        // A null action throws here, and the catch below swallows it, so intents without an action
        // are ignored. Codes other than 1 and 2 are also ignored.
        if (Objects.requireNonNull(action).equals("com.draverio.ezanvakti.permission_granted")) {
          if (intent.getIntExtra("code", -1) == 2) onPermissionCodeTwo(PrayerTimesFragment.this);
          if (intent.getIntExtra("code", -1) == 1) onPermissionCodeOne(PrayerTimesFragment.this);
        }
        else {
          if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted")) {
            if (intent.getIntExtra("code", -1) == 2) {
              // When code 2 is denied and more than one city exists, the pager moves off page 0 to
              // the first saved city.
              if (getPagerItems(PrayerTimesFragment.this).f() > 1) cityPager.setCurrentItem(1);
            }
          }
        }
      } catch (Exception ignored) {}
    }

    public PermissionReceiver() {
    }
  }

  public class ChartPagerAdapter extends g1.a_2 {

    public static void scrollToEnd(HorizontalScrollView scrollView) {
      // HorizontalScrollView clamps scrollTo to its maximum scroll, so passing the child's full
      // width lands at the right end.
      scrollView.scrollTo(scrollView.getChildAt(0).getWidth(), 0);
    }

    @Override
    public void e(ViewGroup container) {
    }

    @Override
    public int f() {
      // Tablets get two pages and phones get three. Position 2, the dilim chart, is therefore only
      // created on phones.
      return  tabletMode ? 2 : 3;
    }

    @Override
    public boolean l(View view, Object object) {
      return view == object;
    }

    @Override
    public Object k(ViewGroup container, final int position) {
      // Positions outside 0 to 2 fall through with this empty placeholder view.
      View page = new View(getHostActivity());
      LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (position == 0) {
        page = inflater.inflate(R.layout.gun_item, null);
        setPieChart(PrayerTimesFragment.this, (PieChart) page.findViewById(R.id.pieChart));
        getPieChart(PrayerTimesFragment.this).setGun(getPrayerTimes(PrayerTimesFragment.this),
            getCalendarData(PrayerTimesFragment.this).gunCount, isAlarmActive(PrayerTimesFragment.this),
            getPrayerManager(PrayerTimesFragment.this).getKerahatMinutes(), gunEnabled);
      } else if (position == 1) {
        if (!tabletMode) page = inflater.inflate(R.layout.vakit_item, null);
        else page = inflater.inflate(R.layout.vakit_item_land, null);
        setSecondaryText(PrayerTimesFragment.this, (TextView) page.findViewById(R.id.secondaryText));
        setSummaryView(PrayerTimesFragment.this, (TextView) page.findViewById(R.id.summary_text));
        getCountdownView(PrayerTimesFragment.this).setVisibility(View.GONE);
        // When alt is disabled, the header is hidden instead of being marked for refresh.
        if (isAltEnabled(PrayerTimesFragment.this)) needsRefresh = true;
        else getHeaderText(PrayerTimesFragment.this).setVisibility(View.GONE);
        final HorizontalScrollView strip = page.findViewById(R.id.strip);
        if (!tabletMode && strip != null && getCalendarData(PrayerTimesFragment.this) != null
            && (getCalendarData(PrayerTimesFragment.this).gunCount == 1 || getCalendarData(PrayerTimesFragment.this).gunCount > 3)){
          // The scroll is delayed 100 ms because the strip's child has no width until layout runs.
          // Scrolling at inflate time would scroll by 0. The strip is only scrolled when the day
          // count is 1 or greater than 3.
          strip.postDelayed(() -> scrollToEnd(strip), 100);
        }

      }
      else if (position == 2) {
        page = inflater.inflate(R.layout.dilim_item, null);
        setRadioChart(PrayerTimesFragment.this, (RadioChart) page.findViewById(R.id.radioChart));
        getRadioChart(PrayerTimesFragment.this).setGun(getPrayerTimes(PrayerTimesFragment.this),
            getPrayerManager(PrayerTimesFragment.this).getKerahatMinutes(), gunEnabled);
        setupChartView(PrayerTimesFragment.this, page);
      }
      // The page id is its position, so findViewById(0) on this pager finds the first page. City
      // pages reuse the same small ids, but each lookup is scoped to its own pager, so they don't
      // clash.
      page.setId(position);
      container.addView(page);
      return page;
    }

    @Override
    public void c(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public void u(ViewGroup container) {
    }

    public ChartPagerAdapter() {
    }

    @Override
    public void o(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable p() {
      return null;
    }

  }

  public class MiddlePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    @Override
    public void c(int position) {
      setDialogShown(PrayerTimesFragment.this, false);
      if (position == 0) {
        updateHeader(PrayerTimesFragment.this);
        updateSummary(PrayerTimesFragment.this);
      }else {
        setClockText(PrayerTimesFragment.this, null);
        // Every page other than 0 gets offset -90 and auto-scroll. For page 2, the block below
        // then overrides the offset to 0.
        setTimeZoneOffset(PrayerTimesFragment.this, -90);
        setAutoScroll(PrayerTimesFragment.this, true);
      }
      if (position == 2) {
        setTimeZoneOffset(PrayerTimesFragment.this, 0);
        setAutoScroll(PrayerTimesFragment.this, true);
        setupChartView(PrayerTimesFragment.this, pager.findViewById(getPageIndexes()[2]));
      }

      updateTimeLabels(PrayerTimesFragment.this, getPrayerTimes(PrayerTimesFragment.this));
      prefs.edit().putInt("ortaindex", position).apply();
      // Message 77 is only queued on page 2, 250 ms after the chart is set up.
      if (position == 2) getCountdownHandler(PrayerTimesFragment.this).sendEmptyMessageDelayed(77, 250);
    }

    public MiddlePageChangeListener() {
    }
  }

  public class CityPagerAdapter extends g1.a_2 implements CompletionListener {

    public CityPagerAdapter() {
      // Only a HolderActivity host registers this adapter. With any other host, onComplete is
      // never wired up here.
      if (getHostActivity() instanceof HolderActivity)
        ((HolderActivity) getHostActivity()).setOnCityChangedListener(this);
    }

    // Long press on a city opens the city list
    private boolean onCityLongPress(View view){
      try {
        Vibrator v = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
        ((HolderActivity) getHostActivity()).replaceFragment(new CityListFragment(), 22, Color.parseColor("#195F79"));
      } catch (Exception ignored) {}
      // Returning false leaves the long press unconsumed.
      return false;
    }

    @Override
    public void onComplete() {
      try {
        refreshCityTitles(PrayerTimesFragment.this);
      } catch (Exception ignored) {}
    }

    @Override
    public void c(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public void e(ViewGroup container) {
    }

    @Override
    public int f() {
      return getPrayerManager(PrayerTimesFragment.this).cities.size();
    }

    @Override
    public int g(Object object) {
      return -2;
    }

    @Override
    public Object k(ViewGroup container, int position) {
      LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View page = inflater.inflate(R.layout.city_item, null);
      TextView cityNameView = page.findViewById(R.id.cityName);
      TextView gpsNoFlag = page.findViewById(R.id.gpsNoFlag);
      TextView subtitle = page.findViewById(R.id.subtitle);
      if (isDarkMode(PrayerTimesFragment.this)) {
        cityNameView.setTextColor(Color.BLACK);
        gpsNoFlag.setTextColor(Color.BLACK);
        subtitle.setTextColor(Color.BLACK);
      }
      // Both title lines are capped at half the screen width.
      cityNameView.setMaxWidth(metrics.widthPixels/2);
      subtitle.setMaxWidth(metrics.widthPixels/2);
      // Any failure while filling the texts is swallowed. The page is then still added with
      // whatever text was set before the failure.
      try {
        // Pages after 0 show the active city's name and hide the location flag.
        if (position > 0) {
          cityNameView.setText(getPrayerManager(PrayerTimesFragment.this).activeCity.name);
          ArrayList<CityEntry> regions = RegionRules.buildMethods(getHostActivity(), getPrayerManager(PrayerTimesFragment.this).activeCity);
          int regionIndex = RegionRules.indexOfId(regions, getPrayerManager(PrayerTimesFragment.this).activeCity.region.getId());
          subtitle.setText(regions.get(regionIndex).name);
          gpsNoFlag.setVisibility(View.GONE);
        }
        else gpsNoFlag.setVisibility(View.VISIBLE);
        // Page 0 shows the location name and an approximate-location label with the time elapsed
        // since the last update.
        if (position == 0){
          ArrayList<CityEntry> regions;
          int regionIndex;
          regions = RegionRules.buildMethods(getHostActivity(), getPrayerManager(PrayerTimesFragment.this).activeCity);
          regionIndex = RegionRules.indexOfId(regions, getPrayerManager(PrayerTimesFragment.this).activeCity.region.getId());
          subtitle.setText(regions .get(regionIndex).name);
          String etiket = getString(R.string.yaklasikkonum) +
              dataHolder.formatElapsed (getPrayerManager(PrayerTimesFragment.this).getNavUpdateDate());
          gpsNoFlag.setText(etiket);
          cityNameView.setText(getPrayerManager(PrayerTimesFragment.this).getLocationName());
        }
      } catch (Exception ignored) {
      }
      page.setId(position);
      page.setOnLongClickListener(v-> onCityLongPress(v));
      container.addView(page);
      return page;
    }

    @Override
    public boolean l(View view, Object object) {
      return view == object;
    }

    @Override
    public void o(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable p() {
      return null;
    }

    @Override
    public void u(ViewGroup container) {
    }

  }

  public class CityPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public int lastPosition = 0;
    public boolean userScrolled = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (positionOffset!=0)userScrolled = true;
      // lastPosition stays 0 until the first pixel offset after the pager goes back to state 0.
      // Each later call compares against that baseline, and a larger offset hides the lower layout
      // until state 0 shows it again.
      if (lastPosition == 0) lastPosition = positionOffsetPixels;
      else if (positionOffsetPixels > lastPosition) getAltLayout(PrayerTimesFragment.this).setVisibility(View.INVISIBLE);
      else if (positionOffset > 0) {
        // fade the lower layout in during the second half of the swipe
        float orantı = 1 - positionOffset;
        // Alpha is 1 minus twice the remaining distance. For example, an offset of 0.75 gives 0.25
        // × 2 = 0.5, so alpha is 0.5, and an offset of 0.9 gives alpha 0.8.
        orantı *= 2;
        if (orantı < 0) {
          orantı = 0;
        }
        getAltLayout(PrayerTimesFragment.this).setAlpha(1-orantı);
      }
      else getAltLayout(PrayerTimesFragment.this).setAlpha(1);
    }

    @Override
    public void b(int state) {
      if (state == 0) {
        lastPosition = 0;
        getAltLayout(PrayerTimesFragment.this).setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void c(int position) {
      getAltLayout(PrayerTimesFragment.this).removeAllViews();
      setActiveCity(PrayerTimesFragment.this, position);
      // Only when the manager's index differs from the selected page are the saved city and
      // "kurulansonsaat" rewritten. "kurulansonsaat" is reset to 0 in that case.
      if (getPrayerManager(PrayerTimesFragment.this).activeCityIndex != position) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("aktifsehir", position);
        editor.putLong("kurulansonsaat", 0);
        editor.apply();
      }
      setPrayerData(PrayerTimesFragment.this, new PrayerTimesManager(getHostActivity()));
      setCurrentTimes(PrayerTimesFragment.this, getPrayerManager(PrayerTimesFragment.this).getTodayTimes());
      setCalendarData(PrayerTimesFragment.this, getPrayerManager(PrayerTimesFragment.this).getCurrentPrayer());
      setDialogShown(PrayerTimesFragment.this, false);
      updateHeader(PrayerTimesFragment.this);
      g1.a_2 adapter = cityPager.getAdapter();
      Objects.requireNonNull(adapter);
      adapter.m();
      if (pager.getCurrentItem() == 0) {
        setTimeZoneOffset(PrayerTimesFragment.this, -90);
        setAutoScroll(PrayerTimesFragment.this, true);
        // The chart is cleared first so that, if page 0 is not attached, no chart left over from
        // the previous city keeps being used.
        setPieChart(PrayerTimesFragment.this, null);
        View pilganPage = pager.findViewById(0);
        if (pilganPage != null) {
          setPieChart(PrayerTimesFragment.this, (PieChart) pilganPage.findViewById(R.id.pieChart));
          if (getPieChart(PrayerTimesFragment.this) != null)
            getPieChart(PrayerTimesFragment.this).setGun(getPrayerTimes(PrayerTimesFragment.this),
                getCalendarData(PrayerTimesFragment.this).gunCount, isAlarmActive(PrayerTimesFragment.this),
                getPrayerManager(PrayerTimesFragment.this).getKerahatMinutes(), gunEnabled);
          updateSummary(PrayerTimesFragment.this);
        }
      }
      if (pager.getCurrentItem() == 2) {
        try{
          setTimeZoneOffset(PrayerTimesFragment.this, 0);
          setAutoScroll(PrayerTimesFragment.this, true);
          setupChartView(PrayerTimesFragment.this, pager.findViewById(getPageIndexes()[2]));
          updateTimer(PrayerTimesFragment.this);
        }catch (Exception ignored){}
      }
      if (getPrayerManager(PrayerTimesFragment.this).getWarnExpiring() || getPrayerManager(PrayerTimesFragment.this).getExpired()) {
        // The isUpdating flag keeps a second location update from starting while one is already
        // running.
        if (!isUpdating(PrayerTimesFragment.this)) {
          setUpdating(PrayerTimesFragment.this, true);
          startLocationUpdate(PrayerTimesFragment.this);
        }
      }
      try {
        if (altPager.getCurrentItem() == 0 && !tabletMode) {
          updateDotLayout(PrayerTimesFragment.this, null);
        }
      } catch (Exception ignored) {}
      // Time labels are left untouched when the current data has expired.
      if (!getPrayerManager(PrayerTimesFragment.this).getExpired())
        updateTimeLabels(PrayerTimesFragment.this, getPrayerTimes(PrayerTimesFragment.this));
      // Page 0 is the location-based city: its page shows the location name and the elapsed-time
      // label. Any other city drops pending message 5 instead.
      if (getPrayerManager(PrayerTimesFragment.this).activeCityIndex == 0) requestLocation(PrayerTimesFragment.this);
      else {
        try {
          getCountdownHandler(PrayerTimesFragment.this).removeMessages(5);
        } catch (SecurityException ignored) {}
      }
      refreshWeather(PrayerTimesFragment.this);
      // Only a swipe that produced a non-zero offset refreshes the tracker and the notification.
      // The flag is cleared after every selection, so each one needs its own swipe.
      if (userScrolled) {
        tracker.update(getHostActivity());
        try {
          ((EzanVaktiApplication) getHostActivity().getApplication()).notificationHelper.refresh();
        } catch (Exception ignored) {}
      }
      userScrolled = false;
    }

    public CityPageChangeListener() {
    }
  }

  public static class ItemTag {
    public String title;
    public int type;
    public int position;

    public ItemTag() {
    }
  }
}
