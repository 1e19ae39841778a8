/*
 * Builds, for each year that has data, a date-sorted list of religious-day entries read from
 * string resources named by a prefix plus the year, and shows each year as one ListView page in a
 * ViewPager with a matching TabLayout tab. onCreateView must run first because onActivityCreated
 * reads rootView; onActivityCreated then reads the "local" preference, probes which years exist,
 * creates one tab per year and attaches the pager adapter. Each page calls buildHolyDays for its
 * year and shows rows through HolyDayAdapter, which dims past entries and shows a day countdown
 * from daysBetween. Selecting tab 0, or the delayed message posted from onResume, scrolls the
 * first page to the next upcoming entry. Tapping a row opens an article page chosen by the entry's
 * type, but only when localSetting is 1.
 */
package com.draverio.ezanvakti;

import app.prayer.SettingsFragment;
import app.prayer.DateHelper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class ReligiousDaysFragment extends SettingsFragment {

    /**
     * Starts false and becomes true only when the UI mode type is television; each page then gets
     * a selector drawable so the focused row shows.
     */
    private boolean darkMode;
    /**
     * Set by onCreateView and read by onActivityCreated for findViewById, so the view must be
     * created before the activity callback runs.
     */
    private View rootView;
    /**
     * Filled with the default display's metrics in onActivityCreated.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Starts true; while true, getView writes the day count or the "today" string into each row's
     * daysLeft view.
     */
    boolean countdownEnabled = true;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Value of the "local" preference, default 1. When it is 1, pages get the row click listener
     * and rows keep their locdur view; any other value hides locdur and leaves taps unhandled.
     */
    int localSetting;

    /**
     * First year probed by loadAvailableYears; set equal to currentYear, so the list starts at the
     * current year.
     */
    int baseYear;
    int currentYear;
    /**
     * Year strings in ascending, consecutive order from baseYear. Index i is both tab i and pager
     * page i, and the pager's page count is this list's size.
     */
    ArrayList<String> availableYears = new ArrayList<String>();

    /**
     * Position of the last tab picked through onTabSelected; the delayed scroll only acts while it
     * is 0.
     */
    int selectedTab = 0;

    /**
     * Runs on the thread the fragment was created on. Message 0 comes from onResume after 200 ms
     * and scrolls the first page to the first entry that is still ahead; it does nothing if
     * another tab was last selected.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // scroll index on visible
                    if (selectedTab == 0) {
                        try {
                            // Takes the pager's child at index 0 as the list to scroll; if it is
                            // missing or has no HolyDayAdapter, the exception is swallowed and
                            // nothing scrolls.
                            ListView currentPage = (ListView) viewPager.getChildAt(0);
                            HolyDayAdapter adapterFor = (HolyDayAdapter) currentPage.getAdapter();
                            ArrayList<HolyDay> hds = adapterFor.getHolyDays();

                            int index = 0;
                            // Time now
                            Date now = new Date();
                            // Entries are sorted by date, so the first one later than now is the
                            // next upcoming day. Example: for past, past, future, future the loop
                            // stops at x = 2. If every date has passed, index stays 0 and the list
                            // scrolls to the top.
                            for (int x = 0; x < hds.size(); x++) {
                                // Future element founded
                                if (hds.get(x).getDate().getTime() > now.getTime()) {
                                    index = x;
                                    break;
                                }
                            }

                            // Smooth scrolling animates from the current position instead of
                            // jumping.
                            currentPage.smoothScrollToPosition(index);
                        } catch (Exception ignored) {}
                    }
                    break;
                // Every other message code is ignored.
                default:
                    break;
            }
        }
    };

    // opens the article of the tapped day
    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> openArticle(parent, view, position, id);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass runs first, so the host activity is available for the calls below.
        super.onActivityCreated(savedInstanceState);

        UiModeManager uiModeManager = (UiModeManager) getHostActivity().getSystemService(Context.UI_MODE_SERVICE);

        // Only the television check changes darkMode; on any other mode type it keeps its default.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            darkMode = true;
        }

        displayMetrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Date today = new Date();

        // First tries the application object's shared preferences. If the cast fails or that
        // access throws, the catch reads the same key from a named preferences file in private
        // mode (0).
        try {
            EzanVaktiApplication application = (EzanVaktiApplication) getHostActivity().getApplication();
            SharedPreferences settings = application.preferences;
            localSetting = settings.getInt("local", 1);
        } catch (Exception e) {
            SharedPreferences settings = getHostActivity().getSharedPreferences("AYARLAR", 0);
            localSetting = settings.getInt("local", 1);
        }

        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year.
        currentYear = today.getYear() + 1900;
        baseYear = currentYear;

        // Must run before the tabs and the adapter are set up, because both take their count and
        // order from availableYears.
        loadAvailableYears();

        tabLayout = rootView.findViewById(R.id.sliding_tabs);

        // Tabs are added in list order, so tab position i names the year that page i shows.
        for (String availableYear : availableYears) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab.setText(availableYear));
        }

        // GRAVITY_FILL spreads the tabs across the bar's width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(new HolyDayPagerAdapter());
        // Swiping pages moves the tab selection; the tab listener below covers the opposite
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Selecting a tab moves the pager to the same position and records it in selectedTab. For
        // tab 0 it runs the same next-upcoming scroll as scrollHandler.
        TabLayout.OnTabSelectedListener tabLayout_l = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager first, so it is already on the selected page before the scroll
                // below looks up the list.
                viewPager.setCurrentItem(tab.getPosition());
                selectedTab = tab.getPosition();

                // Only the first year's list is scrolled; other years open at their top. The
                // search finds the first entry dated after now, or index 0 if there is none, and
                // any failure is swallowed.
                if (tab.getPosition() == 0) {
                    try {
                        ListView currentPage = (ListView) viewPager.getChildAt(0);
                        HolyDayAdapter adapterFor = (HolyDayAdapter) currentPage.getAdapter();
                        ArrayList<HolyDay> hds = adapterFor.getHolyDays();

                        int index = 0;
                        // Time now
                        Date now = new Date();
                        for (int x = 0; x < hds.size(); x++) {
                            // Future element founded
                            if (hds.get(x).getDate().getTime() > now.getTime()) {
                                index = x;
                                break;
                            }
                        }

                        currentPage.smoothScrollToPosition(index);
                    } catch (Exception ignored) {}
                }

            }

            // Leaving a tab needs no action.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the already selected tab does not scroll again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // Events
        tabLayout.addOnTabSelectedListener(tabLayout_l);
    }

    // controller for accessing (swiping left-right) between different pages.
    private class HolyDayPagerAdapter extends PagerAdapter {
        /**
         * One page per available year; zero when no year was found, so the pager is then empty.
         */
        @Override
        public int getCount() {
            return availableYears.size();
        }

        /**
         * instantiateItem returns the ListView itself as the page key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds a fresh list for the page each time it is instantiated, so a year's entries are
         * rebuilt from resources whenever a page is recreated.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ListView holyDayList = new ListView(getHostActivity());

            // The view id equals the page position, so page 0's list has id 0.
            holyDayList.setId(position);
            // A transparent cache color hint keeps the list background from flashing a solid color
            // while scrolling.
            holyDayList.setCacheColorHint(Color.TRANSPARENT);
            holyDayList.setDivider(getResources().getDrawable(R.drawable.liste_seperator_siyah));
            // Height 0 means the divider drawable draws nothing between rows.
            holyDayList.setDividerHeight(0);

            if (darkMode) {
                holyDayList.setSelector(R.drawable.tv_list_selected_mini);
            }

            holyDayList.setVerticalScrollBarEnabled(false);


            // A page position maps to the year listed at the same position in availableYears, so
            // tab i shows the same year as page i.
            holyDayList.setAdapter(new HolyDayAdapter(getHostActivity(), 0, ReligiousDaysFragment.buildHolyDays(Integer.parseInt(availableYears.get(position)), getHostActivity())));
            // Rows open articles on tap only when localSetting is 1; otherwise the list has no
            // item click listener.
            if (localSetting == 1) {
                holyDayList.setOnItemClickListener(itemClickListener);
            }

            ((ViewPager) container).addView(holyDayList);

            // The returned view is the key that isViewFromObject and destroyItem receive.
            return holyDayList;
        }

        /**
         * Removes the page's view when the pager drops it, so an off-screen year is rebuilt if the
         * user comes back to it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Nothing is restored, because saveState returns null; pages are always rebuilt from
         * availableYears.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    // this function will check th year available for viewing the religious days whether it's available in that year or not.
    private void loadAvailableYears() {
        // Clears the list, so a repeated call does not duplicate years.
        availableYears.clear();
        // Probes at most 50 consecutive years starting at baseYear.
        for (int i = 0; i < 50; i++) {
            // getIdentifier returns 0 when no string resource with that name exists in the
            // package.
            int id = getHostActivity().getResources().getIdentifier("rarefe" + (baseYear + i), "string", getHostActivity().getPackageName());
            // Return function with error
            try {
                // getString(0) throws, which ends the probe at the first missing year, so only an
                // unbroken run of years from baseYear is listed. Example: if resources exist for
                // baseYear to baseYear+2 but not baseYear+3, three years are listed. A year whose
                // string exists but is empty is skipped, and the probe continues.
                if (getString(id).length() > 0) {
                    availableYears.add("" + (baseYear + i));
                }
            } catch (Exception e) {
                // Returning here keeps the years already found; if baseYear itself has no
                // resource, the list stays empty and no tabs or pages are made.
                return;
            }
        }
    }

    // builds the holy days of the given year, sorted by date
    public static ArrayList<HolyDay> buildHolyDays(final int year, Context context) {
        // Each array stays null if its lookup throws. Every later indexing of these arrays is
        // wrapped in try, so a null or too-short array only leaves that entry's link or note
        // unset.
        String[] urls = null;
        String[] kaynakLabels = null;

        try {
            urls = context.getResources().getStringArray(R.array.bilgiler_anlamlar);
        } catch (Exception ignored) {}

        try {
            kaynakLabels = context.getResources().getStringArray(R.array.bilgiler_sol);
        } catch (Exception ignored) {}


        // Parses each resource string into the Date stored on an entry.
        DateHelper converter = new DateHelper();
        // Every day kind follows the same pattern: a primary entry built from "<prefix><year>" is
        // always added, even when that resource is missing and its date is never set, and a second
        // entry is added only when a "<prefix>2<year>" resource exists.
        HolyDay holyDay = new HolyDay();
        ArrayList<HolyDay> holyDays = new ArrayList<HolyDay>();

        // Arefe
        holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.arefe));

        // The resource name is the prefix followed by the year's digits; getIdentifier gives 0
        // when it is absent, which skips the date assignment.
        int id_rarefe = context.getResources().getIdentifier("rarefe" + year, "string", context.getPackageName());

        if (id_rarefe != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_rarefe)));
        }

        holyDay.setYear(year);
        // Type 0 picks this entry's article page in getArticleUrl; each kind keeps the same type
        // for its second occurrence.
        holyDay.setType(0);

        try {
            // Link slot 9 is shared by the two arefe kinds and the yeniyil entry; setLink stores
            // null for a null value or a literal "null" string.
            holyDay.setLink(urls[9]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[0]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#774F86"));
        holyDays.add(holyDay);

        // Checking for an id greater than 0 works the same as checking for one that is not 0,
        // because getIdentifier returns 0 on a miss and valid resource ids are positive.
        int id_rarefe2 = context.getResources().getIdentifier("rarefe2" + year, "string", context.getPackageName());
        // The second entry repeats the first entry's title, type, link, note and color, and
        // differs only in its date.
        if (id_rarefe2 > 0){
            holyDay = new HolyDay();

            holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.arefe));
            holyDay.setDate(converter.parseDateTime(context.getString(id_rarefe2)));
            holyDay.setYear(year);
            holyDay.setType(0);

            try {
                holyDay.setLink(urls[9]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[0]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#774F86"));
            holyDays.add(holyDay);

        }

        // A new HolyDay object is needed here, because the previous one is already in the list and
        // changing it would alter that entry.
        holyDay = new HolyDay();
        holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.birinci));

        int id_rbir = context.getResources().getIdentifier("rbir" + year, "string", context.getPackageName());

        if (id_rbir != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_rbir)));
        }

        holyDay.setYear(year);
        // Types 1 to 3 share one article page in getArticleUrl, though they are listed as separate
        // entries.
        holyDay.setType(1);

        try {
            holyDay.setLink(urls[5]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[1]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_rbir2 = context.getResources().getIdentifier("rbir2" + year, "string", context.getPackageName());
        // Added only when a second rbir date resource exists for this year.
        if (id_rbir2 > 0){
            holyDay = new HolyDay();

            holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.birinci));
            holyDay.setDate(converter.parseDateTime(context.getString(id_rbir2)));
            holyDay.setYear(year);
            holyDay.setType(1);

            try {
                holyDay.setLink(urls[5]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[1]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // This kind and the next three set neither link nor note, so their rows hide both views.
        holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.ikinci));

        int id_riki = context.getResources().getIdentifier("riki" + year, "string", context.getPackageName());

        if (id_riki != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_riki)));
        }

        holyDay.setYear(year);
        // Type 2 is placed between rbir's 1 and ruc's 3, which keeps the type numbers in the same
        // sequence as getArticleUrl's cases.
        holyDay.setType(2);

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_riki2 = context.getResources().getIdentifier("riki2" + year, "string", context.getPackageName());
        // The second riki entry also has no link or note.
        if (id_riki2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.ikinci));
            holyDay.setDate(converter.parseDateTime(context.getString(id_riki2)));
            holyDay.setYear(year);
            holyDay.setType(2);

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Third Ramazan day entry, type 3, with the same color as types 1 and 2.
        holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.ucuncu));

        int id_ruc = context.getResources().getIdentifier("ruc" + year, "string", context.getPackageName());

        if (id_ruc != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_ruc)));
        }

        holyDay.setYear(year);
        holyDay.setType(3);

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        // Second ruc entry, only when its own resource exists.
        int id_ruc2 = context.getResources().getIdentifier("ruc2" + year, "string", context.getPackageName());
        if (id_ruc2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Ramazan) + " " + context.getString(R.string.ucuncu));
            holyDay.setDate(converter.parseDateTime(context.getString(id_ruc2)));
            holyDay.setYear(year);
            holyDay.setType(3);

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Kurban arefe entry, type 4; it shares link slot 9 with the Ramazan arefe entry but takes
        // note slot 2.
        holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.arefe));

        int id_karefe = context.getResources().getIdentifier("karefe" + year, "string", context.getPackageName());

        if (id_karefe != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_karefe)));
        }

        holyDay.setYear(year);
        holyDay.setColor(Color.parseColor("#774F86"));
        holyDay.setType(4);

        try {
            holyDay.setLink(urls[9]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[2]);
        } catch (Exception ignored) {}

        // This later setColor replaces the color set a few lines above, so this is the color the
        // entry keeps.
        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_karefe2 = context.getResources().getIdentifier("karefe2" + year, "string", context.getPackageName());
        // The second karefe entry also ends with the second color set on it.
        if (id_karefe2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.arefe));
            holyDay.setDate(converter.parseDateTime(context.getString(id_karefe2)));
            holyDay.setYear(year);
            holyDay.setColor(Color.parseColor("#774F86"));
            holyDay.setType(4);

            try {
                holyDay.setLink(urls[9]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[2]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // First Kurban day, type 5, linked from slot 10 with note slot 3; types 5 to 8 share one
        // article page.
        holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.birinci));

        int id_kbir = context.getResources().getIdentifier("kbir" + year, "string", context.getPackageName());

        if (id_kbir != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_kbir)));
        }

        holyDay.setYear(year);
        holyDay.setType(5);

        try {
            holyDay.setLink(urls[10]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[3]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        // Second kbir entry, only when a kbir2 resource exists for this year.
        int id_kbir2 = context.getResources().getIdentifier("kbir2" + year, "string", context.getPackageName());
        if (id_kbir2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.birinci));
            holyDay.setDate(converter.parseDateTime(context.getString(id_kbir2)));
            holyDay.setYear(year);
            holyDay.setType(5);

            try {
                holyDay.setLink(urls[10]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[3]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Types 6, 7 and 8 below set no link or note, like the Ramazan days after the first.
        holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.ikinci));

        int id_kiki = context.getResources().getIdentifier("kiki" + year, "string", context.getPackageName());

        if (id_kiki != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_kiki)));
        }

        holyDay.setYear(year);
        holyDay.setType(6);

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_kiki2 = context.getResources().getIdentifier("kiki2" + year, "string", context.getPackageName());
        if (id_kiki2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.ikinci));
            holyDay.setDate(converter.parseDateTime(context.getString(id_kiki2)));
            holyDay.setYear(year);
            holyDay.setType(6);

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Kurban third-day entry, type 7.
        holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.ucuncu));

        int id_kuc = context.getResources().getIdentifier("kuc" + year, "string", context.getPackageName());

        if (id_kuc != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_kuc)));
        }

        holyDay.setYear(year);
        holyDay.setType(7);

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_kuc2 = context.getResources().getIdentifier("kuc2" + year, "string", context.getPackageName());
        if (id_kuc2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.ucuncu));
            holyDay.setDate(converter.parseDateTime(context.getString(id_kuc2)));
            holyDay.setYear(year);
            holyDay.setType(7);

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Kurban fourth-day entry, type 8; the Kurban kind has four day entries, while the Ramazan
        // kind above has three.
        holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.dorduncu));

        int id_kdort = context.getResources().getIdentifier("kdort" + year, "string", context.getPackageName());

        if (id_kdort != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_kdort)));
        }

        holyDay.setYear(year);
        holyDay.setType(8);

        holyDay.setColor(Color.parseColor("#75368D"));
        holyDays.add(holyDay);

        int id_kdort2 = context.getResources().getIdentifier("kdort2" + year, "string", context.getPackageName());
        if (id_kdort2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Kurban) + " " + context.getString(R.string.dorduncu));
            holyDay.setDate(converter.parseDateTime(context.getString(id_kdort2)));
            holyDay.setYear(year);
            holyDay.setType(8);

            holyDay.setColor(Color.parseColor("#75368D"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Entry of type 9 with the yeniyil title, link slot 9 and note slot 4.
        holyDay.setTitle(context.getString(R.string.yeniyil));

        int id_yilbasi = context.getResources().getIdentifier("yilbasi" + year, "string", context.getPackageName());

        if (id_yilbasi != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_yilbasi)));
        }

        holyDay.setYear(year);
        holyDay.setType(9);

        try {
            holyDay.setLink(urls[9]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[4]);
        } catch (Exception ignored) {}


        holyDay.setColor(Color.parseColor("#FFB64B"));
        holyDays.add(holyDay);


        int id_yilbasi2 = context.getResources().getIdentifier("yilbasi2" + year, "string", context.getPackageName());
        if (id_yilbasi2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.yeniyil));
            holyDay.setDate(converter.parseDateTime(context.getString(id_yilbasi2)));
            holyDay.setYear(year);
            holyDay.setType(9);

            try {
                holyDay.setLink(urls[9]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[4]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#FFB64B"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Entry of type 10 with the asure title, link slot 1 and note slot 5.
        holyDay.setTitle(context.getString(R.string.asure));

        int id_asure = context.getResources().getIdentifier("asure" + year, "string", context.getPackageName());

        if (id_asure != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_asure)));
        }

        holyDay.setYear(year);
        holyDay.setType(10);

        try {
            holyDay.setLink(urls[1]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[5]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#31B9B3"));
        holyDays.add(holyDay);

        int id_asure2 = context.getResources().getIdentifier("asure2" + year, "string", context.getPackageName());
        if (id_asure2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.asure));
            holyDay.setDate(converter.parseDateTime(context.getString(id_asure2)));
            holyDay.setYear(year);
            holyDay.setType(10);

            try {
                holyDay.setLink(urls[1]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[5]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#31B9B3"));
            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Type 11 gets link slot 8 but no note, so its row shows a link and hides the note view.
        holyDay.setTitle(context.getString(R.string.Ramazan_orucu));

        int id_ramazan = context.getResources().getIdentifier("ramazan" + year, "string", context.getPackageName());

        if (id_ramazan != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_ramazan)));
        }

        holyDay.setYear(year);
        holyDay.setType(11);

        try {
            holyDay.setLink(urls[8]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#313841"));
        holyDays.add(holyDay);

        int id_ramazan2 = context.getResources().getIdentifier("ramazan2" + year, "string", context.getPackageName());
        if (id_ramazan2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.Ramazan_orucu));
            holyDay.setDate(converter.parseDateTime(context.getString(id_ramazan2)));
            holyDay.setYear(year);
            holyDay.setType(11);

            try {
                holyDay.setLink(urls[8]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#313841"));
            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // Type 12 entry; its color is set before the link and the note, and nothing changes it
        // afterwards.
        holyDay.setTitle(context.getString(R.string.ucaylar));

        int id_ucaylar = context.getResources().getIdentifier("ucaylar" + year, "string", context.getPackageName());

        if (id_ucaylar != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_ucaylar)));
        }

        holyDay.setYear(year);
        holyDay.setColor(Color.parseColor("#909090"));
        holyDay.setType(12);

        try {
            holyDay.setLink(urls[3]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[6]);
        } catch (Exception ignored) {}

        holyDays.add(holyDay);

        int id_ucaylar2 = context.getResources().getIdentifier("ucaylar2" + year, "string", context.getPackageName());
        // Tests for an id that is not 0 rather than one greater than 0; both work the same for
        // getIdentifier results.
        if (id_ucaylar2 != 0){
            holyDay = new HolyDay();
            holyDay.setDate(converter.parseDateTime(context.getString(id_ucaylar2)));

            holyDay.setTitle(context.getString(R.string.ucaylar));
            holyDay.setYear(year);
            holyDay.setColor(Color.parseColor("#909090"));
            holyDay.setType(12);

            try {
                holyDay.setLink(urls[3]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[6]);
            } catch (Exception ignored) {}

            holyDays.add(holyDay);

        }

        holyDay = new HolyDay();
        // Type 13 entry, link slot 2 and note slot 7.
        holyDay.setTitle(context.getString(R.string.mevlid_kandili));

        int id_mevlid = context.getResources().getIdentifier("mevlid" + year, "string", context.getPackageName());

        if (id_mevlid != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_mevlid)));
        }

        holyDay.setYear(year);
        holyDay.setColor(Color.parseColor("#55864F"));
        holyDay.setType(13);

        try {
            holyDay.setLink(urls[2]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[7]);
        } catch (Exception ignored) {}


        holyDays.add(holyDay);

        int id_mevlid2 = context.getResources().getIdentifier("mevlid2" + year, "string", context.getPackageName());
        if (id_mevlid2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.mevlid_kandili));
            holyDay.setDate(converter.parseDateTime(context.getString(id_mevlid2)));
            holyDay.setYear(year);
            holyDay.setColor(Color.parseColor("#55864F"));
            holyDay.setType(13);

            try {
                holyDay.setLink(urls[2]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[7]);
            } catch (Exception ignored) {}

            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // Type 14 entry, link slot 4 and note slot 8.
        holyDay.setTitle(context.getString(R.string.regaib));

        int id_regaib = context.getResources().getIdentifier("regaib" + year, "string", context.getPackageName());

        if (id_regaib != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_regaib)));
        }

        holyDay.setYear(year);
        holyDay.setType(14);

        try {
            holyDay.setLink(urls[4]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[8]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#149861"));
        holyDays.add(holyDay);

        int id_regaib2 = context.getResources().getIdentifier("regaib2" + year, "string", context.getPackageName());
        if (id_regaib2 != 0){
            holyDay = new HolyDay();
            holyDay.setDate(converter.parseDateTime(context.getString(id_regaib2)));

            holyDay.setTitle(context.getString(R.string.regaib));
            holyDay.setYear(year);
            holyDay.setType(14);

            try {
                holyDay.setLink(urls[4]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[8]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#149861"));
            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // Type 15 entry, link slot 11 and note slot 9.
        holyDay.setTitle(context.getString(R.string.mirac_kandili));

        int id_mirac = context.getResources().getIdentifier("mirac" + year, "string", context.getPackageName());

        if (id_mirac != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_mirac)));
        }

        holyDay.setYear(year);
        holyDay.setType(15);

        try {
            holyDay.setLink(urls[11]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[9]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#9F6033"));
        holyDays.add(holyDay);

        int id_mirac2 = context.getResources().getIdentifier("mirac2" + year, "string", context.getPackageName());
        if (id_mirac2 != 0){
            holyDay = new HolyDay();
            holyDay.setDate(converter.parseDateTime(context.getString(id_mirac2)));

            holyDay.setTitle(context.getString(R.string.mirac_kandili));
            holyDay.setYear(year);
            holyDay.setType(15);

            try {
                holyDay.setLink(urls[11]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[9]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#9F6033"));
            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // Type 16 entry, link slot 6 and note slot 10.
        holyDay.setTitle(context.getString(R.string.berat_kandili));

        int id_berat = context.getResources().getIdentifier("berat" + year, "string", context.getPackageName());

        if (id_berat != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_berat)));
        }

        holyDay.setYear(year);
        holyDay.setType(16);

        try {
            holyDay.setLink(urls[6]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[10]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#B2BAC5"));
        holyDays.add(holyDay);

        int id_berat2 = context.getResources().getIdentifier("berat2" + year, "string", context.getPackageName());
        if (id_berat2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.berat_kandili));
            holyDay.setDate(converter.parseDateTime(context.getString(id_berat2)));
            holyDay.setYear(year);
            holyDay.setType(16);

            try {
                holyDay.setLink(urls[6]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[10]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#B2BAC5"));
            holyDays.add(holyDay);
        }

        holyDay = new HolyDay();
        // Type 17 entry, the last of the kinds, link slot 7 and note slot 11. Note slots 0 to 11
        // are each used by exactly one kind.
        holyDay.setTitle(context.getString(R.string.kadir_gecesi));

        int id_kadir = context.getResources().getIdentifier("kadir" + year, "string", context.getPackageName());

        if (id_kadir != 0) {
            holyDay.setDate(converter.parseDateTime(context.getString(id_kadir)));
        }

        holyDay.setYear(year);
        holyDay.setType(17);

        try {
            holyDay.setLink(urls[7]);
        } catch (Exception ignored) {}

        try {
            holyDay.setNote(kaynakLabels[11]);
        } catch (Exception ignored) {}

        holyDay.setColor(Color.parseColor("#FFB64B"));
        holyDays.add(holyDay);

        int id_kadir2 = context.getResources().getIdentifier("kadir2" + year, "string", context.getPackageName());
        if (id_kadir2 > 0){
            holyDay = new HolyDay();
            holyDay.setTitle(context.getString(R.string.kadir_gecesi));
            holyDay.setDate(converter.parseDateTime(context.getString(id_kadir2)));
            holyDay.setYear(year);
            holyDay.setType(17);

            try {
                holyDay.setLink(urls[7]);
            } catch (Exception ignored) {}

            try {
                holyDay.setNote(kaynakLabels[11]);
            } catch (Exception ignored) {}

            holyDay.setColor(Color.parseColor("#FFB64B"));
            holyDays.add(holyDay);
        }

        // Sorts ascending by date. The comparator reads every entry's date, so each entry must
        // have one set by now. Collections.sort is stable, so entries with equal times keep their
        // insertion order.
        Collections.sort(holyDays, DATE_ORDER);
        return holyDays;
    }

    // this object will be used for binding the holyDay with name, date and content accordingly with every year.
    public static class HolyDay {

        private String title;
        private String note;

        /**
         * A value from 0 to 17, set per kind in buildHolyDays; getArticleUrl maps it to an article
         * page.
         */
        private int type;

        /**
         * Both the countdown and the sort order read this value.
         */
        private Date date;
        /**
         * Either null or a non-null value other than the text "null"; getView shows the link view
         * only when this is non-null.
         */
        private String link;
        private int year;
        private int color;

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public int getType() {
            return type;
        }

        public Date getDate() {
            return date;
        }

        public String getLink() {
            return link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * The "null" check ignores case, so "Null" or "NULL" from a resource array also clears the
         * link rather than producing a clickable row.
         */
        public void setLink(String link) {
            // Filter nulls
            if (link != null && !link.equalsIgnoreCase("null")){
                this.link = link;
            } else {
                this.link = null;
            }
        }

        public void setYear(int year) {
            this.year = year;
        }

    }

    /**
     * Renders one year's entries as holydays_item rows; it keeps its own reference to the list so
     * the scroll code can search the same list through getHolyDays.
     */
    private class HolyDayAdapter extends ArrayAdapter<HolyDay> {
        private ArrayList<HolyDay> holyDays;
        /**
         * Formats as day of month, full month name and full weekday name in the default locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM EEEE");
        private DateHelper converter = new DateHelper();
        /**
         * Captured once when the adapter is created, so dimming and countdowns stay relative to
         * that moment until the page is rebuilt.
         */
        private Date today = new Date();

        public HolyDayAdapter(Context context, int textViewResourceId,
                              ArrayList<HolyDay> holyDays) {
            // Resource id 0 is passed, but getView inflates its own layout, so the adapter never
            // uses that id.
            super(context, textViewResourceId, holyDays);
            this.holyDays = holyDays;
        }

        /**
         * Returns the list passed to the constructor, so callers see the adapter's own sorted
         * entries.
         */
        public ArrayList<HolyDay> getHolyDays() {
            return holyDays;
        }

        private void openLink(HolyDay holyDay, View view) {
            // Uri.parse of the stored link; getView only attaches this for entries whose link is
            // non-null.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(holyDay.getLink()));
            try {
                // If no activity can handle the view intent, the exception is printed and nothing
                // opens.
                getHostActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates a new row on every call and ignores convertView, so rows are never reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = vi.inflate(R.layout.holydays_item, null);

            HolyDay holyDay = holyDays.get(position);
            TextView name = view.findViewById(R.id.name);
            TextView calendar = view.findViewById(R.id.calendar);
            TextView note = view.findViewById(R.id.note);
            TextView daysLeft = view.findViewById(R.id.daysLeft);

            // Entries before today's date are drawn at 30% opacity. Example: yesterday gives -1
            // and is dimmed, while today gives 0 and stays fully opaque.
            if (daysBetween(holyDay.getDate(), today) < 0){
                view.setAlpha(0.3f);
            } else {
                view.setAlpha(1.0f);
            }

            name.setText(holyDay.getTitle());
            calendar.setText(dateFormat.format(holyDay.getDate()));

            // diff 0 shows the "today" string. Any other value shows the number followed by the
            // day string, so an entry three days past reads "-3" plus that string.
            if (countdownEnabled) {
                int diff = daysBetween(holyDay.getDate(), today);

                if (diff == 0) {
                    daysLeft.setText(getString(R.string.today));
                } else {
                    daysLeft.setText(String.format("%d", diff) + " " + getString(R.string.day));
                }
            }

            // Kinds with no note leave it null, so the note view is removed from the layout rather
            // than left empty.
            if (holyDay.getNote() != null) {
                note.setVisibility(View.VISIBLE);
                note.setText(holyDay.getNote());
            } else {
                note.setVisibility(View.GONE);
            }

            TextView locdur = view.findViewById(R.id.locdur);
            TextView link = view.findViewById(R.id.link);

            // locdur keeps its layout visibility when localSetting is 1 and is hidden otherwise.
            if (localSetting != 1) {
                locdur.setVisibility(View.GONE);
            }

            if (holyDay.getLink() != null) {
                link.setVisibility(View.VISIBLE);

                // The click lambda captures this row's entry, so each row opens its own link.
                link.setOnClickListener( view1 -> openLink(holyDay, view1));
            } else {
                link.setVisibility(View.GONE);
            }

            // openArticle reads this tag to learn which entry was tapped.
            view.setTag(holyDay);
            return view;
        }
    }

    // get string url as per each religiousday need it.
    private String getArticleUrl(int type) {
        // Falls back to the site root when the type has no case below.
        String url = "http://www.sample-site.example";

        // Types 1 to 3 share one page and types 5 to 8 share another; the type values match those
        // set in buildHolyDays.
        switch (type) {
            case 0:
                url = "http://www.sample-site.example/dini-gunler/arefe.html";
                break;
            case 1:
            case 2:
            case 3:
                url = "http://www.sample-site.example/dini-gunler/ramazan-bayrami.html";
                break;
            case 4:
                url = "http://www.sample-site.example/dini-gunler/kurban-arefe.html";
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                url = "http://www.sample-site.example/dini-gunler/kurban-bayrami.html";
                break;
            case 9:
                url = "http://www.sample-site.example/dini-gunler/hicri-yilbasi.html";
                break;
            case 10:
                url = "http://www.sample-site.example/dini-gunler/asure.html";
                break;
            case 11:
                url = "http://www.sample-site.example/dini-gunler/ramazan-ayi.html";
                break;
            case 12:
                url = "http://www.sample-site.example/dini-gunler/uc-aylar.html";
                break;
            case 13:
                url = "http://www.sample-site.example/dini-gunler/mevlid-kandili.html";
                break;
            case 14:
                url = "http://www.sample-site.example/dini-gunler/regaib-kandili.html";
                break;
            case 15:
                url = "http://www.sample-site.example/dini-gunler/mirac-kandili.html";
                break;
            case 16:
                url = "http://www.sample-site.example/dini-gunler/berat-kandili.html";
                break;
            case 17:
                url = "http://www.sample-site.example/dini-gunler/kadir-gecesi.html";
                break;

        }

        return url;
    }

    /**
     * Gets the entry from the tapped row's tag, not from the adapter by position; the position and
     * id arguments are unused.
     */
    private void openArticle(AdapterView<?> parent, View view, int position, long id) {
        HolyDay holyDay = null;
        try {
            holyDay = (HolyDay) view.getTag();
        } catch (Exception ignored) {}

        // The tag is null if the view was never bound, and then nothing opens.
        if (holyDay != null) {
            Intent intent = new Intent(getHostActivity(), HtmlKitapOkuyanActivity.class);
            // Passes the chosen page through the "path" extra with "external" set to true, for
            // HtmlKitapOkuyanActivity to read.
            intent.putExtra("external", true);
            intent.putExtra("path", getArticleUrl(holyDay.getType()));
            startActivity(intent);
            
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored in rootView so onActivityCreated can find the tabs and the pager; attachToRoot is
        // false because the fragment machinery attaches the view itself.
        rootView = inflater.inflate(R.layout.fragment_holyday, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts message 0 after 200 ms on every resume. If the first list is not in the pager yet
        // when it runs, the handler swallows the failure and nothing scrolls.
        scrollHandler.sendEmptyMessageDelayed(0, 200);
    }

    // calendar days from day2's date to day1's date, in the device's time zone
    public static int daysBetween(Date day1, Date day2) {
        // Uses the device's current default zone, so the day boundaries follow the local clock,
        // including daylight saving offsets at each instant.
        TimeZone zone = TimeZone.getDefault();
        // Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int before
        // the widening to long.
        long day = 24 * 60 * 60 * 1000;
        // Each instant is cut to the date of its local time, so the hour does not count. Tomorrow
        // at 00:00 gives 1 at any hour today, today's own date gives 0 all day and yesterday's -1.
        return (int) ((day1.getTime() + zone.getOffset(day1.getTime())) / day - (day2.getTime() + zone.getOffset(day2.getTime())) / day);
    }
    /**
     * Orders entries ascending by epoch milliseconds, so earlier dates come first in each year's
     * list.
     */
    private static final Comparator<HolyDay> DATE_ORDER = Comparator.comparingLong(ReligiousDaysFragment::getTimeMillis);

    /**
     * Key extractor for DATE_ORDER; it reads the entry's date directly, so the date must be set.
     */
    private static long getTimeMillis(HolyDay event) {
        return event.getDate().getTime();
    }

}
