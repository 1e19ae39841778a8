package app.home2;

import calendar.CalendarPageCallback;
import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.PieChart;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    public Handler loadHandler;
    public ViewPager cityPager;
    public ViewPager calendarPager;

    public boolean alarmActive;
    public CacheState alarmModel;
    public float startAngle;
    public PieChart pieChart;
    public float density;
    public int screenWidth;
    public int dayOffset;
    public HijriCalculator hijriDate;
    public int calendarType;
    public boolean needsRefresh;
    public View rootView;
    public PrayerTimesManager cityData;
    public boolean tabletMode = false;

    public boolean darkTheme = false;

    /**
     * City page views carry ids equal to their positions 0-3 and are looked up through this table.
     */
    public static final int[] pageIds = {0, 1, 2, 3};

    /**
     * Sets the title of the current city page, 0 or 1, to the select-city text. Text is black in
     * dark theme and white otherwise. Page 0 also resets its icon and tints it in night mode. Any
     * failure, such as a page not built yet, is ignored.
     */
    public final void updateTitleColors() {
        try {
            // Update the colours and content of the city page's title for the current device theme.
            if (cityPager.getCurrentItem() == 0) {
                ((TextView) cityPager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setText(R.string.select_city);
                if (darkTheme)
                    ((TextView) cityPager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setTextColor(Color.BLACK);
                else
                    ((TextView) cityPager.findViewById(pageIds[0]).findViewById(R.id.text_city_name1)).setTextColor(Color.WHITE);

                ((ImageView) cityPager.findViewById(pageIds[0]).findViewById(R.id.imageView2)).setImageResource(R.drawable.i11);

                if (isNightMode == true)
                    ((ImageView) cityPager.findViewById(pageIds[0]).findViewById(R.id.imageView2)).setColorFilter(Color.parseColor("#EF900F"));
            } else if (cityPager.getCurrentItem() == 1) {
                ((TextView) cityPager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setText(R.string.select_city);
                if (darkTheme)
                    ((TextView) cityPager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setTextColor(Color.BLACK);
                else
                    ((TextView) cityPager.findViewById(pageIds[1]).findViewById(R.id.text_city_category_name)).setTextColor(Color.WHITE);
            }
        } catch (Exception e) { }
    }

    /**
     * Fills the visible city page with the day's times. Pages 0 and 1 get date labels and the six
     * time columns; page 2 gets two scrolling info lines. Each section catches its own exceptions,
     * so one failing view does not stop the rest.
     */
    public final void fillPages(PrayerTimes gunlukVakitler) {
        View pageView = null;

        // Called before the pager exists, this draws nothing.
        if (cityPager == null) {
            return;
        }
        if (cityPager.getCurrentItem() == 0) {
            try {
                pieChart = (PieChart) this.cityPager.findViewById(0).findViewById(R.id.pieChart);
                if (pieChart != null) {
                    pieChart.setGun(gunlukVakitler, alarmModel.limit, alarmActive, cityData.getKerahatMinutes(), needsRefresh);
                }
                animateArrow();
                pageView = this.cityPager.findViewById(0);

                // Update the Gregorian and Hijri date labels of the first page.
                try {
                    TextView currentDateText = (TextView) pageView.findViewById(R.id.text_current_date);
                    if (darkTheme == true) currentDateText.setTextColor(Color.BLACK);

                    Calendar calendar = Calendar.getInstance();

                    Locale locale = getResources().getConfiguration().locale;
                    DateFormatSymbols dfs = new DateFormatSymbols(locale);
                    final String languageCode = getResources().getConfiguration().locale.getLanguage();

                    // For "ku" the month names come from R.array.kmonths. Every other language
                    // uses the locale's own DateFormatSymbols unchanged.
                    if (languageCode.equals("ku") == true) {
                        dfs.setMonths(getResources().getStringArray(R.array.kmonths));
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM", dfs);

                    // Day from dateHelper, full month name, then four-digit year. The year
                    // formatter uses the default locale, not the configuration locale.
                    currentDateText.setText(dateHelper.formatDayOfMonth(calendar.getTime())
                            + " "
                            + sdf.format(calendar.getTime())
                            + " "
                            + new SimpleDateFormat("yyyy").format(calendar.getTime()));

                    TextView hijriDateText = (TextView) pageView.findViewById(R.id.text_hijri_date);
                    if (darkTheme == true) hijriDateText.setTextColor(Color.BLACK);

                    calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

                    hijriDateText.setText(String.format("%d", hijriDate.getDay())
                            + " "
                            + getResources().getStringArray(R.array.hicriay)[hijriDate.getMonth() - 1]
                            + " "
                            + String.format("%d", hijriDate.getYear()));

                    // -1 means no special day. Otherwise the index selects a name from
                    // R.array.ozelgunler, shown on a new line.
                    if (hijriDate.getSpecialDayIndex() > -1) hijriDateText.setText(hijriDateText.getText().toString()
                            + "\n"
                            + getResources().getStringArray(R.array.ozelgunler)[hijriDate.getSpecialDayIndex()]);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                // Only a NullPointerException outside the inner date block reaches here, from the
                // pie chart, the arrow or alarmModel. Message 1 is posted again after 500 ms for
                // another try. Failures inside the date block are caught there and are not
                // retried.
                loadHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
        if (cityPager.getCurrentItem() == 1) {
            pageView = this.cityPager.findViewById(pageIds[1]);
            try {
                if (darkTheme == true)
                    ((TextView) pageView.findViewById(R.id.text_city_category_name)).setTextColor(Color.BLACK);

                TextView currentDateText = (TextView) pageView.findViewById(R.id.text_current_date);
                if (darkTheme == true)
                    ((TextView) pageView.findViewById(R.id.text_current_date)).setTextColor(Color.BLACK);

                Calendar calendar = Calendar.getInstance();

                Locale locale = getResources().getConfiguration().locale;
                DateFormatSymbols dfs = new DateFormatSymbols(locale);
                final String languageCode = getResources().getConfiguration().locale.getLanguage();

                if (languageCode.equals("ku") == true) {
                    dfs.setMonths(getResources().getStringArray(R.array.kmonths));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("MMMM", dfs);

                currentDateText.setText(dateHelper.formatDayOfMonth(calendar.getTime())
                        + " "
                        + sdf.format(calendar.getTime())
                        + " "
                        + new SimpleDateFormat("yyyy").format(calendar.getTime())
                        + " - "
                        + String.format("%d", hijriDate.getDay())
                        + " "
                        + getResources().getStringArray(R.array.hicriay)[hijriDate.getMonth() - 1]
                        + " "
                        + String.format("%d", hijriDate.getYear()));

                // Page 1 puts the special day on the same line, after two spaces.
                if (hijriDate.getSpecialDayIndex() > -1)
                    currentDateText.setText(currentDateText.getText().toString()
                            + "  "
                            + getResources().getStringArray(R.array.ozelgunler)[hijriDate.getSpecialDayIndex()]);

            } catch (Exception ex) {
            }
        }
        if (cityPager.getCurrentItem() == 2) {
            pageView = this.cityPager.findViewById(pageIds[2]);
            startAngle = 0;

            fillInfoLayoutSlide();

            try {
                Calendar calendarTime = Calendar.getInstance();

                String duyuru = "<font color='#aef7f3'>" + this.getString(R.string.GUNES).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getSunrise(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.OGLE).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getDhuhr(), needsRefresh) + "   ";
                // Window from asr minus getKerahatMinutes() up to asr. With 45 minutes and asr at
                // 15:30 it shows 14:45-15:30. The 60000L factor makes the minute-to-millisecond
                // product a long.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kerahat).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getAsr().getTime() - (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "-" + dateHelper.formatClockTime(gunlukVakitler.getAsr(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.IKINDI).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getAsr(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.AKSAM).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getMaghrib(), needsRefresh) + "   ";
                // Same window, ending at isha instead of asr.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kerahat).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() - (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "-" + dateHelper.formatClockTime(gunlukVakitler.getIsha(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.YATSI).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getIsha(), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.IMSAK).toUpperCase() + ":</font>" + dateHelper.formatClockTime(gunlukVakitler.getMidnight(), needsRefresh) + "   ";

                TextView bottomInfoText = (TextView) pageView.findViewById(R.id.text_bottom_info);
                bottomInfoText.setText(Html.fromHtml(duyuru));
                // A marquee only scrolls while its view is selected, so both calls are needed. On
                // tablets the text stays static.
                if (tabletMode == false) {
                    bottomInfoText.setSelected(true);
                    enableMarquee(bottomInfoText);
                }

                // Dhuhr plus the kerahat minutes. The next entry adds another 20 minutes: 12:30
                // with 45 gives 13:15, then 13:35.
                duyuru = "<font color='#aef7f3'>" + this.getString(R.string.ISRAK).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getDhuhr().getTime() + (cityData.getKerahatMinutes() * 60000L)), needsRefresh) + "   ";
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.kuran_okuyun).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getDhuhr().getTime() + ((cityData.getKerahatMinutes() + 20) * 60000L)), needsRefresh) + "   ";

                // Length of the night in minutes, up to the next day's time.
                calendarTime.setTime(gunlukVakitler.getSunrise());
                calendarTime.add(Calendar.DATE, 1);
                // Only the minute is set, and it is sunrise's own minute, so just the date moves.
                // Hours and seconds stay as they were.
                calendarTime.set(Calendar.MINUTE, gunlukVakitler.sunrise.getMinutes());
                // Minutes from isha to the next day's sunrise. Adding one day puts the end time
                // past midnight. Example: isha 20:00 and sunrise 06:00 give tomorrow 06:00, so
                // gece = 600.
                int gece = minutesBetween(gunlukVakitler.isha, calendarTime.getTime());
                // This entry shows isha itself, with no offset added.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 1) + "/" + String.format("%d", 3) + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getIsha().getTime()), needsRefresh) + "   ";
                // Isha plus half the night: 600 / 2 = 300 min, so 01:00. Integer division drops
                // the odd minute, so 601 also gives 300.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure2).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + (gece / 2 * 60000L)), needsRefresh) + "   ";
                // Isha plus one third of the night: 600 / 3 = 200 min, so 23:20.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 2) + "/" + String.format("%d", 3) + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + (gece / 3 * 60000L)), needsRefresh) + "   ";
                // Isha plus two thirds of the night. gece * 2L keeps the product a long before
                // dividing: 1200 / 3 = 400 min, so 02:40.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.yatsi_kalan_sure1).toUpperCase() + String.format(" %d", 3) + "/" + String.format("%d", 3) + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getIsha().getTime() + ((gece * 2L) / 3 * 60000L)), needsRefresh) + "   ";
                // Counts back from the same day's sunrise, not the next day's, by one sixth of the
                // night: 600 / 6 = 100 min before 06:00 is 04:20.
                duyuru += "<font color='#aef7f3'>" + this.getString(R.string.sabah_yarisi).toUpperCase() + ":</font>" + dateHelper.formatClockTime(new Date(gunlukVakitler.getSunrise().getTime() - ((gece / 6) * 60000L)), needsRefresh) + "   ";

                TextView additionalInfoText = (TextView) pageView.findViewById(R.id.text_additional_info);
                additionalInfoText.setText(Html.fromHtml(duyuru));
                if (tabletMode == false) {
                    additionalInfoText.setSelected(true);
                    enableMarquee(additionalInfoText);
                }
                // Page 2 stops here, so the time columns and highlightSelectedColumn() below are
                // skipped. If any step above throws, control falls through and only the highlight
                // runs.
                return;
            } catch (Exception e) {
            }
        }

        try {
            if (this.cityPager.getCurrentItem() < 2) {
                // Each view id receives the prayer after its name: textView_Imsak2 gets GUNES and
                // textView_Yatsi2 gets IMSAK. The time views below follow the same shift.
                // highlightSelectedColumn() relies on this pairing.
                TextView vakitAdi = (TextView) pageView.findViewById(R.id.textView_Imsak2);
                vakitAdi.setText(this.getString(R.string.GUNES).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Gunes2);
                vakitAdi.setText(this.getString(R.string.OGLE).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Ogle2);
                vakitAdi.setText(this.getString(R.string.IKINDI).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Ikindi2);
                vakitAdi.setText(this.getString(R.string.AKSAM).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Aksam2);
                vakitAdi.setText(this.getString(R.string.YATSI).toUpperCase());

                vakitAdi = (TextView) pageView.findViewById(R.id.textView_Yatsi2);
                vakitAdi.setText(this.getString(R.string.IMSAK).toUpperCase());

                TextView vakitSaati = (TextView) pageView.findViewById(R.id.textView_ImsakSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getSunrise(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_GunesSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getDhuhr(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_OgleSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getAsr(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_IkindiSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getMaghrib(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_AksamSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getIsha(), needsRefresh));

                vakitSaati = (TextView) pageView.findViewById(R.id.textView_YatsiSaati2);
                vakitSaati.setText(dateHelper.formatClockTime(gunlukVakitler.getMidnight(), needsRefresh));
            }

            highlightSelectedColumn();
        } catch (Exception ex) {
        }
    }

    public void refreshCalendar(View view) {
        super.initViews(view, null);
        PagerAdapter adapter = calendarPager.getAdapter();
        // Throws NullPointerException if the calendar pager has no adapter, after initViews has
        // already run.
        Objects.requireNonNull(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Colours the time and label of the column chosen by alarmModel.limit, and gives all other
     * columns the theme colour.
     */
    public final void highlightSelectedColumn() {
        View pageView = null;
        // limit picks the highlighted column: 2 sunrise, 3 dhuhr, 4 asr, 5 maghrib, 6 isha, 1 the
        // IMSAK column filled from getMidnight(). Any other value leaves every column in the plain
        // theme colour.
        int i = alarmModel.limit;

        if (cityPager.getCurrentItem() == 0) {
            pageView = this.cityPager.findViewById(pageIds[0]);
        } else if (cityPager.getCurrentItem() == 1) {
            pageView = this.cityPager.findViewById(pageIds[1]);
        } else if (cityPager.getCurrentItem() == 2) {
            pageView = this.cityPager.findViewById(pageIds[2]);
        }

        // Pages past index 2 are not coloured; the method returns without touching any view.
        if (pageView == null) return;

        try {
            TextView asr = (TextView) pageView.findViewById(R.id.textView_ImsakSaati2);
            if (i == 2) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_GunesSaati2);
            if (i == 3) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_OgleSaati2);
            if (i == 4) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_IkindiSaati2);
            if (i == 5) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_AksamSaati2);
            if (i == 6) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_YatsiSaati2);
            if (i == 1) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            // labels
            asr = (TextView) pageView.findViewById(R.id.textView_Imsak2);
            if (i == 2) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Gunes2);
            if (i == 3) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Ogle2);
            if (i == 4) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Ikindi2);
            if (i == 5) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Aksam2);
            if (i == 6) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }

            asr = (TextView) pageView.findViewById(R.id.textView_Yatsi2);
            if (i == 1) {
                asr.setTextColor(Color.parseColor("#3afff8"));
            } else {
                if (darkTheme == true) asr.setTextColor(Color.BLACK);
                else asr.setTextColor(Color.WHITE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles permission results. On grant, codes 1 and 2 call their own handlers; on denial, code
     * 2 moves to the second actions page.
     */
    public class PermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action throws here and is swallowed, so that broadcast is ignored.
            try {
                if (intent.getAction().equals("com.draverio.ezanvakti.permission_granted")) {
                    // A missing "code" extra reads as -1, so it matches neither branch.
                    if (intent.getIntExtra("code", -1) == 2) {
                        PrayerTimesFragment.onPermissionCode2(PrayerTimesFragment.this);
                    }

                    if (intent.getIntExtra("code", -1) == 1) {
                        PrayerTimesFragment.onPermissionCode1(PrayerTimesFragment.this);
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted")) {
                    if (intent.getIntExtra("code", -1) == 2) {
                        // Switches the actions pager to page 1 only when it has more than one
                        // page.
                        if (PrayerTimesFragment.getPagerItems(PrayerTimesFragment.this).getCount() > 1)
                            PrayerTimesFragment.this.actionsPager.setCurrentItem(1);
                    }
                }
            } catch (Exception ex) {
            }
        }

        public PermissionReceiver() {}
    }

    /**
     * Fills the calendar info area according to the Hijri date and calendarType.
     */
    public final void fillInfoLayout(LinearLayout layout) {
        if (layout == null) {
            // With no layout passed, the calendar pager's child with id 0 is used. Nothing happens
            // if that page has not been created yet.
            layout = (LinearLayout) this.calendarPager.findViewById(0);
            if (layout == null) return;
        }

        // Old content is removed first so repeated calls do not stack cards.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        // Hijri month 8 after day 25, all of month 9, or day 1 of month 10 shows buildMenu, but
        // only for calendarType 1 or 15. Other types fall through to the checks below.
        if (((this.hijriDate.getMonth() == 8)
                && (this.hijriDate.getDay() > 25))
                || (this.hijriDate.getMonth() == 9)
                || ((this.hijriDate.getMonth() == 10)
                && (this.hijriDate.getDay() == 1))) {
            if ((this.calendarType == 1) || (this.calendarType == 15)) {
                this.buildMenu(layout, this.hijriDate);

                return;
            }
        }

        // Hijri month 12 before day 14 shows buildKurbanList, again only for calendarType 1 or 15.
        if ((this.hijriDate.getMonth() == 12) && (this.hijriDate.getDay() < 14)) {
            if ((this.calendarType == 1) || (this.calendarType == 15)) {
                this.buildKurbanList(layout, this.hijriDate);

                return;
            }
        }

        // Every other date or calendar type gets addSonesmaCard.
        this.addSonesmaCard(layout);
    }

    /**
     * Shows one dot per calendar page and lights the dot for the current page.
     */
    public final void updatePageIndicator() {
        try {
            if (calendarPager == null) return;

            int currentIdx = this.calendarPager.getCurrentItem();
            int pageCount = this.calendarPager.getAdapter().getCount();

            LinearLayout pagerIndicator = (LinearLayout) rootView.findViewById(R.id.view_pager_indicator);
            int px = 0;
            // Dot size in dp is 5 on 320-wide screens, 6 on 360 and 7 otherwise, then scaled by
            // density. 6 at density 3.0 gives an 18 px square.
            if (screenWidth == 320) px = 5;
            else if (screenWidth == 360) px = 6;
            else px = 7;

            // Dots are created only while the indicator is empty; later calls reuse them by id.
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
                    // The id equals the page index so the loop below finds each dot with
                    // findViewById(i).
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

    public final DateHelper dateHelper;
}
