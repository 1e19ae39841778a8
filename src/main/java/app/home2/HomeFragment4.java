/*
 * Runs a home screen made of a collapsing app bar, a scrolling card list and a bottom sheet that
 * holds a short row of menu buttons above a full menu grid. onCreateView inflates the layout.
 * onActivityCreated then wires the app bar, the sheet, the grid adapter and the card list, and
 * calls refresh to build the button row. onResume creates the card adapter and attaches it on a
 * later main-thread pass. Preference values read in onActivityCreated and onResume drive both the
 * row tints and the grid adapter, and broadcasts received between onStart and onStop update them.
 * The app bar can be dragged only while the sheet is collapsed, and the sheet's drag is turned off
 * while the expanded grid is scrolled.
 */
package app.home2;

import app.home.PrayerTimesView;

import app.prayer.AppSetup;
import app.prayer.ConfigItem;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import app.cards.HomeAdapter;
import app.cards.MenuAdapter;
import app.cards.Refreshable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.ArgbEvaluator;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.stories.StoriesView;
import com.draverio.ezanvakti.ui.FancyClockWidget;
import com.draverio.ezanvakti.ui.GaugageWidget;
import com.draverio.ezanvakti.ui.VaktinCikmasinaWidget;
import com.draverio.ezanvakti.ui.view.SunView;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.BottomSheetBehaviorWithDisabledState;
import com.draverio.ezanvakti.util.ui.CustomGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * refresh fulfils Refreshable by rebuilding the button row, and onActivityCreated stores this
 * instance in the inherited refreshable field.
 */
public class HomeFragment4 extends SettingsFragment implements Refreshable
{
    /**
     * Loaded from the "isvaktinde" preference. It feeds the order-30 tint rule in refresh and the
     * grid adapter's setInTime.
     */
    public boolean ilkOnauGecti;
    /**
     * Loaded from the "okunansonvakit" preference in onResume. refresh compares it with the
     * inherited kilinansonvakit.
     */
    public int okunansonvakit;
    /**
     * Built in onActivityCreated with the "hicriduzeltmeint" offset. buildMenuItems reads its
     * month and day, and HomeAdapter receives it in onResume.
     */
    public HijriCalculator mHijriGU;
    public View mRootView;
    /**
     * Holds the fresh behavior installed in onActivityCreated, whose drag callback refuses app bar
     * drags unless the bottom sheet is collapsed.
     */
    public AppBarLayout.Behavior appBarLayoutBehavior;

    /**
     * Sorts larger getSummaryRes values first, and is used only on the copy made in sortMenuItems.
     */
    public final Comparator<ConfigItem> menuComparator =(ConfigItem s1, ConfigItem s2)->{return compareByCount(s1,s2);};
    /**
     * This is the application's notificationList object itself, not a copy, so the item that
     * onActivityCreated appends lands in the shared list.
     */
    public ArrayList<ConfigItem> listMenu;

    /**
     * Holds at most maxVisibleItems entries from the sorted copy, and refresh makes one row button
     * for each.
     */
    public ArrayList<ConfigItem> listMenuSorted;
    /**
     * When true, menuClick ignores taps, onCreateView wraps the root in a card, the sheet and list
     * are set to GONE, and no HomeAdapter is created.
     */
    public boolean hidden=false;

    public boolean is24=true;
    /**
     * Set in onActivityCreated when the UI mode type is 3 or 4. refresh then resolves the dark
     * highlight attribute instead of the normal one.
     */
    public boolean nightMode;

    public RecyclerView mStoriesRecyclerView;
    /**
     * Created once, in the first onResume of a fragment that is not hidden. Later resumes only
     * resume its ads.
     */
    public HomeAdapter mStoriesAdapter;
    /**
     * onPause destroys and clears this, then passes the null to the card adapter.
     */
    public BannerAd notifier;
    public ImageView headerImage;
    /**
     * The cast in onActivityCreated requires the sheet view's behavior to be this subclass.
     */
    public BottomSheetBehaviorWithDisabledState bottomSheetBehavior;
    public View bottomSheetView;
    public CustomGridView menuGrid;
    public LinearLayout pageContainer;
    public PrayerTimesView toolbarHelper;
    /**
     * Set when the "local" preference is 8, 9 or 14.
     */
    public boolean isSpecialLocale = false;
    public boolean paused = false;
    public boolean useCelsius = true;

    /**
     * Recomputed in onActivityCreated as smallestScreenWidthDp / 64 − 1. For 360 dp that is 5 − 1
     * = 4 buttons.
     */
    public int maxVisibleItems = 5;
    /**
     * onResume hands this list to HomeAdapter, so buildMenuItems must fill it before then, which
     * it does in onActivityCreated.
     */
    public ArrayList<Integer> visibleItems = new ArrayList<>();
    public final View.OnClickListener onClick = this::menuClick;

    /**
     * Set by the app bar offset listener: 0 when the bar is fully open, 1 when it is fully
     * collapsed.
     */
    public float scrollFraction = 0.0f;
    /**
     * Becomes true when the banner loads. While true, the offset listener shows and hides the host
     * banner, and onPause clears it.
     */
    public boolean menuShown = false;
    /**
     * On a banner load, attaches the ad card to the list and marks the banner as shown.
     */
    public final AdListener2 page = new AdListener2() {
        @Override
        public void onAdLoaded() {
            mStoriesAdapter.attachAdCard(notifier);
            menuShown=true;
            // Shows the banner at once only when the first visible card is at position 0 or 1.
            if(((LinearLayoutManager)mStoriesRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()<2)
            {
                host.showBanner();
            }
        }
    };
    /**
     * The header height in pixels, computed in onActivityCreated and reused as the header image's
     * top margin.
     */
    public int mTop=0;
    /**
     * Picks what onActivityCreated puts in the page container. 5 adds a gauge widget and allows
     * the stories card, 6 adds a clock, a countdown and a stories row with wrap-content heights,
     * and 7 adds a sun view.
     */
    public int displayedOrientation=5;

    public HomeFragment4(int displayedOrientation) {
        super();
        this.displayedOrientation=displayedOrientation;
    }

    // descending order
    private static int compareByCount(ConfigItem a, ConfigItem b)
    {
        // The arguments are swapped in the compare. For a=7 and b=3, Integer.compare(3, 7) is −1,
        // so a sorts before b.
        int int1 = a.getSummaryRes();
        int int2 = b.getSummaryRes();

        return Integer.compare(int2,int1);
    }

    public HomeFragment4(boolean mHidden, int displayedOrientation) {
        super();
        hidden = mHidden;
        this.displayedOrientation=displayedOrientation;
    }

    /**
     * Grid item clicks go to menuClick, which casts the row view's tag to ConfigItem. The grid
     * rows must therefore carry a ConfigItem tag.
     */
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuClick(view);
    }

    /**
     * Called through a post from onResume.
     */
    private void attachAdapter() {
        mStoriesRecyclerView.setAdapter(mStoriesAdapter);
    }

    /**
     * The order of the adds below is the card order passed to HomeAdapter.
     */
    private void buildMenuItems() {
        visibleItems = new ArrayList<>();
        // The stories card needs both orientation 5 and the "isstory" preference, which defaults
        // to true.
        if (displayedOrientation == 5 && prefs.getBoolean("isstory", true)) {
            visibleItems.add(HomeAdapter.ITEM_STORIES);
        }
        // The countdown window covers Hijri month 8 after day 20, all of month 9, and day 1 of
        // month 10 until one hour (3,600,000 ms) after today's fajr. With fajr at 05:00, that day
        // ends the window at 06:00.
        if ((mHijriGU.getMonth() == 8 && mHijriGU.getDay() > 20)
                || mHijriGU.getMonth() == 9
                || (
                mHijriGU.getMonth() == 10
                        && mHijriGU.getDay() == 1
                        && new Date().getTime() < ((EzanVaktiApplication) getHostActivity().getApplication()).getPrayerTimes().getTodayTimes().getFajr().getTime() + 60 * 60 * 1000)
        ) {
            // Even inside the window, the countdown is added only for localeId 1 or 15.
            if (localeId == 1 || localeId == 15) {
                visibleItems.add(HomeAdapter.ITEM_COUNTDOWN);
            }
        }

        // The recipe card needs month 9, localeId 1, and a file in the app's files directory named
        // "recipes" plus the current year plus ".json".
        if (
                mHijriGU.getMonth() == 9
                        && localeId == 1
                        && new File(getHostActivity().getFilesDir().getAbsolutePath() + "/recipes" + Calendar.getInstance().get(Calendar.YEAR) + ".json").exists())
        {
            visibleItems.add(HomeAdapter.ITEM_TARIF);
        }

        long timeInMillis = new Date().getTime();
        // The window opens 2 days (172,800,000 ms) before dstEndDate and closes 2 hours (7,200,000
        // ms) after it.
        if (timeInMillis > PrayerTimesManager.dstEndDate.getTime() - (2 * 24 * 60 * 60 * 1000) &&
                timeInMillis < PrayerTimesManager.dstEndDate.getTime() + (2 * 60 * 60 * 1000)) {
            visibleItems.add(HomeAdapter.ITEM_COUNTDOWN);
        }
        // These cards are added in every case, after the conditional ones.
        visibleItems.add(HomeAdapter.ITEM_BAB_LIST);
        visibleItems.add(HomeAdapter.ITEM_AYET);
        visibleItems.add(HomeAdapter.ITEM_HADIS);
        visibleItems.add(HomeAdapter.ITEM_DUA);
        visibleItems.add(HomeAdapter.ITEM_ESMA);
        if (localeId == 1) {
            visibleItems.add(HomeAdapter.ITEM_BILGI);
        }
        visibleItems.add(HomeAdapter.ITEM_RADIO);
        visibleItems.add(HomeAdapter.ITEM_HICRI);
        visibleItems.add(HomeAdapter.ITEM_HUTBE);


        // The date card is shown only for localeId 1 or 2.
        if ( localeId == 1 || localeId == 2)
            visibleItems.add(HomeAdapter.ITEM_DATE);

    }

    /**
     * The full list is sorted through a copy, so the shared listMenu keeps its own order for the
     * grid adapter.
     */
    private void sortMenuItems(){
        try {
            listMenuSorted = new ArrayList<>();
            // ArrayList.clone copies only the list, so both lists hold the same ConfigItem
            // objects.
            ArrayList<ConfigItem> mutableDataClient = (ArrayList<ConfigItem>) listMenu.clone();
            Collections.sort(mutableDataClient,menuComparator);

            // With fewer items than maxVisibleItems, get throws at the first missing index and the
            // catch ends the loop. For 3 items and a limit of 4, listMenuSorted keeps 3.
            for(int i = 0; i<maxVisibleItems;i++) {
                ConfigItem item = mutableDataClient.get(i);
                listMenuSorted.add(i,item);
            }
        }catch(Exception e){

        }
    }

    /**
     * Counts are stored per order under "count" plus the order. For order 30, "count30" goes from
     * 4 to 5, or from 0 to 1 when the key is absent.
     */
    private void incrementCount(int order) {
        prefs.edit().putInt("count"+order,prefs.getInt("count"+order,0)+1).apply();
    }

    @Override
    public void refresh() {
        LinearLayout linearLayout = bottomSheetView.findViewById(R.id.linearLayout);
        // The product is cast, so a density of 2.75 gives 2.75 × 8 = 22 px.
        int paddingPixel = (int) (metrics.density * 8);
        // The same padding is applied at top and bottom, and none at left or right.
        linearLayout.setPadding(0,paddingPixel,0,paddingPixel);
        // Clearing first means repeated refresh calls rebuild the row instead of appending to it.
        linearLayout.removeAllViews();
        linearLayout.animate().alpha(0f).setDuration(200).start();
        int highlightAttr;
        if(nightMode)
            highlightAttr = R.attr.colorHighlightMenuDark;
        else
            highlightAttr = R.attr.colorHighlightMenu;
        TypedArray ta = getHostActivity().getTheme().obtainStyledAttributes(new int[] {highlightAttr});
        // If the theme lacks the attribute, the id is 0, and setBackgroundResource(0) leaves the
        // buttons without a background.
        int backgroundResource = ta.getResourceId(0, 0);
        ta.recycle();
        for (int i = 0; i < listMenuSorted.size(); i++) {
            ConfigItem listMenuFormat = listMenuSorted.get(i);

            // create image button
            ImageButton button = new ImageButton(getHostActivity());
            // This is the default tint, which the rules below may replace with the accent color.
            button.setColorFilter(getResources().getColor(R.color.menuPrimaryColor));
            button.setBackgroundResource(backgroundResource);

            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The title resource is used as the icon. Any failure leaves the button without an
            // image.
            try {
                button.setImageResource(listMenuFormat.getTitleRes());
            }catch(Exception e){}

            // Only the first matching rule applies, and each paints the same accent color. Order 0
            // follows isLoading, order 45 lasts until ozelGunTargetMillis, and order 30 needs
            // ilkOnauGecti with differing last-read and last-prayed values.
            if(listMenuFormat.getOrder()==0 && isLoading) {
                button.setColorFilter(getResources().getColor(R.color.accent));
            }
            else if (listMenuFormat.getOrder() == 45 && Calendar.getInstance().getTimeInMillis() < ozelGunTargetMillis) {
                button.setColorFilter(getResources().getColor(R.color.accent));
            }
            else if (listMenuFormat.getOrder() == 30 && ilkOnauGecti && okunansonvakit != kilinansonvakit) {
                button.setColorFilter(getResources().getColor(R.color.accent));
            }
            // menuClick reads this tag back to learn which item was tapped.
            button.setTag(listMenuFormat);
            // init layout parameters aka margins etc.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every menu button gets the same weight, so they split the width left after the
            // fixed-width chevron equally.
            lp.weight = 0.1f;
            lp.gravity = Gravity.CENTER;
            // At density 2.75, 15 dp is 41.25, which the cast makes 41 px.
            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            button.setPadding(p,p,p,p);
            button.setLayoutParams(lp);
            button.setOnClickListener(onClick);
            // add button to the layout
            linearLayout.addView(button);
        }
        // add the last button that expands or collapses the menu
        ImageButton imageButton = new ImageButton(getHostActivity());
        imageButton.setBackgroundResource(backgroundResource);
        imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon follows the current sheet state, and onStateChanged swaps it on later state
        // changes.
        if(bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_COLLAPSED)
            com.bumptech.glide.Glide.with(imageButton).load(R.drawable.ic_chevron_up_24dp_16).into(imageButton);
        else
            com.bumptech.glide.Glide.with(imageButton).load(R.drawable.ic_chevron_down_24dp_15).into(imageButton);
        // The chevron gets a fixed width. For a width of 1080 px and 4 visible items, that is 1080
        // / 5 = 216 px.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(metrics.widthPixels / (maxVisibleItems+1), LinearLayout.LayoutParams.MATCH_PARENT);

        lp2.gravity = Gravity.CENTER;
        imageButton.setLayoutParams(lp2);
        int p2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics);
        imageButton.setPadding( p2,
                p2,
                p2,
                p2);
        // Any state other than expanded, including dragging or settling, leads to expanding.
        imageButton.setOnClickListener((View v) -> {
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
        );
        linearLayout.addView(imageButton);
        linearLayout.invalidate();
        linearLayout.animate().alpha(1f).setDuration(200).start();
    }

    public void menuClick(View view) {
        if (hidden)
            return;
        ConfigItem gridItemIcons = (ConfigItem) view.getTag();
        // Only orders below 80 are counted, so the added item with order 998 never gets a count.
        if(gridItemIcons.getOrder()<80){
            incrementCount(gridItemIcons.getOrder());
        }
        // The base class handles the tap, with the grid adapter passed along.
        super.onTagClicked(view, (MenuAdapter) menuGrid.getAdapter());
        // Orders 0 and 45 have state-dependent tints, so the row is rebuilt after they are
        // handled.
        if (gridItemIcons.getOrder() == 0) {
            refresh();
        } else if (gridItemIcons.getOrder() == 45) {
            refresh();
        }
    }
    /**
     * When the expanded grid is scrolled more than 2 px, sheet dragging is turned off so a swipe
     * scrolls the grid. Otherwise dragging is turned back on.
     */
    private boolean onGridTouch(View view, MotionEvent motionEvent)
    {
        int scY = menuGrid.computeVerticalScrollOffset();
        if(scY>2 && bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED ) {
            // This check avoids setting the same flag again on every move event.
            if(bottomSheetBehavior.getDragEnabled())
            {
                bottomSheetBehavior.setDragEnabled(false);
            }
        }else{
            bottomSheetBehavior.setDragEnabled(true);
        }
        // Returning true while the sheet is collapsed consumes the touch, so the hidden grid
        // neither scrolls nor takes clicks.
        return bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_COLLAPSED;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new PrayerTimesManager is put on the application before the analytics event below
        // reads activeCity from it.
        refreshable=this;
        ((EzanVaktiApplication) (getHostActivity().getApplicationContext())).setPrayerTimes(new PrayerTimesManager(getHostActivity()));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getHostActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "CustomTheme");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Ulke");
        bundle.putString("content", ((EzanVaktiApplication) (getHostActivity().getApplicationContext())).getPrayerTimes().activeCity.countryName);
        firebaseAnalytics.logEvent("CustomTheme", bundle);

        // The stored day offset defaults to 0 and is passed to the Hijri calculator.
        int s = prefs.getInt("hicriduzeltmeint", 0);
        mHijriGU = new HijriCalculator(Calendar.getInstance(), s,getHostActivity());

        useCelsius = prefs.getBoolean("iscelcius", true);

        AppBarLayout appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.appbar);

        toolbarHelper = new PrayerTimesView(getHostActivity(), (Toolbar) mRootView.findViewById(R.id.tb), false);
        UiModeManager uiModeManager = (UiModeManager) getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == 4 || uiModeManager.getCurrentModeType() == 3) {
            nightMode=true;
        }
        bottomSheetView = mRootView.findViewById(R.id.nested);
        bottomSheetBehavior = (BottomSheetBehaviorWithDisabledState) BottomSheetBehavior.from(bottomSheetView);
        // The sheet can't be hidden, so its state moves only between collapsed and expanded.
        bottomSheetBehavior.setHideable(false);
        pageContainer =  mRootView.findViewById(R.id.page_container);
        if (displayedOrientation == 5) {
            pageContainer.addView( new GaugageWidget(getHostActivity()));
        }
        if (displayedOrientation == 6) {
            // These casts assume the container sits in a collapsing toolbar inside the app bar. If
            // they fail, the parents' heights are left as they were.
            try{
                ((CollapsingToolbarLayout)pageContainer.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((AppBarLayout)pageContainer.getParent().getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } catch(Exception e) {}
            pageContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pageContainer.addView( new FancyClockWidget(getHostActivity()));
            pageContainer.addView( new VaktinCikmasinaWidget(getHostActivity(), false));
            LinearLayout stories = new LinearLayout(getHostActivity());
            stories.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageContainer.addView( stories);
            // The StoriesView builds itself into the stories row and is not kept in a field.
            new StoriesView(getHostActivity(), stories, AppSetup.languageForIndex(localeId), null, getResources().getColor(R.color.menuPrimaryColor));

        }
        if (displayedOrientation == 7) {
            pageContainer.addView( new SunView(getHostActivity()));
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // A new behavior replaces any one set by the layout, so the drag callback below is the one
        // in force.
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        appBarLayoutBehavior = behavior;
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                // The app bar may move only while the sheet is collapsed, so the two never scroll
                // together.
                return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // State changes closer together than 100 ms don't swap the icon. A collapse 40 ms
            // after a drag leaves the icon as it was.
            public long lastUpdate=new Date().getTime();
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                LinearLayout linearLayout = bottomSheet.findViewById(R.id.linearLayout);
                // The last child is the chevron that refresh adds after the menu buttons.
                // Before the first refresh there is no child, and the callback does nothing.
                View lastChild = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
                if (lastChild != null) {
                    // The toolbar helper is told about every state change, including those the
                    // throttle skips.
                    toolbarHelper.onPageStateChanged(newState);
                    if((new Date().getTime()-lastUpdate)>100){
                        lastUpdate=new Date().getTime();
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            com.bumptech.glide.Glide.with(lastChild).load(R.drawable.ic_chevron_up_24dp_16).into((ImageView) lastChild);
                        } else {
                            com.bumptech.glide.Glide.with(lastChild).load(R.drawable.ic_chevron_down_24dp_15).into((ImageView) lastChild);
                        }
                    }
                }
            }
        });

        // This assumes the toolbar's first child is a RelativeLayout.
        RelativeLayout headerView =  (RelativeLayout) toolbarHelper.getToolbar().getChildAt(0);
        int smallestWidth = getHostActivity().getResources().getConfiguration().smallestScreenWidthDp;
        // The base height is 55 dp, plus 10 below 360 dp of smallest width, plus 10 at a font
        // scale of 1.2 or more. With 320 dp and 1.3, that is 75 dp, or 150 px at density 2.
        int h = 55;
        if (smallestWidth < 360) {
            h += 10;
        }
        if (getHostActivity().getResources().getConfiguration().fontScale >=1.2f) {
            h += 10;
        }
        mTop = (int) (h * metrics.density);
        headerView.getLayoutParams().height = mTop;
        toolbarHelper.getToolbar().getLayoutParams().height =  mTop;
        headerImage = (ImageView) mRootView.findViewById(R.id.mosque_image);
        // top margin for the header image
        CollapsingToolbarLayout.LayoutParams layoutParams2 = (CollapsingToolbarLayout.LayoutParams) headerImage.getLayoutParams();
        // The top margin of mTop starts the header image below the toolbar.
        layoutParams2.setMargins(0, mTop, 0, 0);

        // set menu items layout for menu grid
        menuGrid = (CustomGridView) bottomSheetView.findViewById(R.id.gridView);
        // The column count is the smallest width divided by 106, so 360 dp gives 3 columns.
        int col = getResources().getConfiguration().smallestScreenWidthDp / 106;
        maxVisibleItems = (getResources().getConfiguration().smallestScreenWidthDp / 64) - 1;
        menuGrid.setNumColumns(col);
        menuGrid.setOnTouchListener((View view, MotionEvent motionEvent)->{return onGridTouch(view,motionEvent);});

        // peek height of the bottom sheet
        int adHeight = getResources().getDimensionPixelSize(R.dimen.second_ad_banner_height);
        // The peek height and the row height both equal the banner dimension, so a collapsed sheet
        // shows exactly the button row.
        bottomSheetBehavior.setPeekHeight(adHeight,true);
        bottomSheetView.findViewById(R.id.linearLayout).getLayoutParams().height = adHeight;
        Log.e("size","" + bottomSheetBehavior.getPeekHeight());
        listMenu = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).notificationList;

        if (getHostActivity().getPackageName().equals("com.draverio.ezanvakti")) {
            AdConsent.canShowAds(getHostActivity());
            ConfigItem itemAd = new ConfigItem();
            itemAd.setOrder(998);
            itemAd.setIconRes(998);
            itemAd.setTitleRes(R.drawable.remove_ads);
            itemAd.setLevel(Color.parseColor("#A7A7A7"));
            itemAd.setTag(getString(R.string.reset_consent_string));
            // The last item's order is checked so that a second onActivityCreated doesn't append
            // the 998 item to the shared list again. This also requires listMenu to be non-empty.
            if(listMenu.get(listMenu.size()-1).getOrder()!=998)
                listMenu.add(itemAd);

        }
        int lang = prefs.getInt("local",1);
        if(lang == 8 || lang == 9 || lang == 14 )
            isSpecialLocale = true;
        is24 = prefs.getBoolean("is24", true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // −1 marks the range as not read yet. The range is read once, on the first offset
            // callback.
            public int mScrollRange = -1;
            public int lastColor=0;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                try {
                    if (mScrollRange == -1) {
                        mScrollRange = appBarLayout.getTotalScrollRange();
                    }

                    // The offset runs from 0 down to −range. With a range of 400 and an offset of
                    // −100, the fraction is 0.25.
                    scrollFraction = Math.abs((float) i / (float) mScrollRange);
                    toolbarHelper.onSlide(scrollFraction);

                    // The container fades to half opacity at full collapse. At 0.25 its alpha is
                    // 0.875.
                    float alphaNow = 1 - scrollFraction * 0.5f;
                    pageContainer.setAlpha(alphaNow < 0 ? 0 : alphaNow);
                    if (scrollFraction >= 0.05f) {
                        // The color ramp starts at 0.05 and reaches 1 at 0.25. A fraction of 0.15
                        // gives 0.5, halfway from transparent to toolbarColor2.
                        float toolbarColor = (scrollFraction - 0.05f) * 5f;
                        if (toolbarColor > 1)
                            toolbarColor = 1;
                        if (toolbarColor < 0)
                            toolbarColor = 0;
                        Integer value = (Integer) new ArgbEvaluator().evaluate(toolbarColor,0,getResources().getColor(R.color.toolbarColor2));
                        // The background is set only when the blended color changes.
                        if(value!=lastColor)
                            toolbarHelper.getToolbar().setBackgroundColor(value);
                        lastColor = value;
                    } else if(lastColor != 0) {
                        toolbarHelper.getToolbar().setBackgroundColor(0);
                        lastColor =0;
                    }
                    if (notifier != null && menuShown) {

                        // The banner hides when the bar is more than 95% collapsed and shows again
                        // below that.
                        if (scrollFraction > 0.95) {

                            host.hideBanner();
                        } else {

                            host.showBanner();
                        }
                    }

                }catch(Exception e){}

            }
        });

        ViewGroup.MarginLayoutParams lparams = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
        // This is the number of grid rows, rounded up. 10 items in 3 columns give 3, then 4.
        int quo = listMenu.size() / col;
        if (quo * col < listMenu.size())
            quo += 1;
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, metrics);
        int itemsHeight =  itemHeight * quo;
        int heightBottom = 0;
        // When ads can show, the banner's height is kept clear at the bottom.
        if(AdConsent.canShowAds(getHostActivity())) {
            try {
                heightBottom = BannerAd.getAdHeight(getHostActivity());

            } catch (Exception e) {
            }
        }

        // The sheet's height is its rows plus the button row, capped at the screen minus one row
        // and the ad. For 680 + 100 px against 1600 − 170 − 100 px, it is 780 px.
        lparams.height = Math.min(itemsHeight + adHeight, metrics.heightPixels - itemHeight - heightBottom);
        bottomSheetView.setLayoutParams(lparams);
        mStoriesRecyclerView = mRootView.findViewById(R.id.card_recycler_view);
        // This must run before onResume builds HomeAdapter from visibleItems.
        buildMenuItems();
        LinearLayoutManager llm = new LinearLayoutManager(getHostActivity());
        mStoriesRecyclerView.setLayoutManager(llm);
        MenuAdapter adapter;
        CoordinatorLayout.LayoutParams layoutParamsStories = (CoordinatorLayout.LayoutParams) mStoriesRecyclerView.getLayoutParams();
        // The list ends above the collapsed sheet, so the last card is not covered by the button
        // row.
        layoutParamsStories.bottomMargin = adHeight;
        // listMenuSorted must be filled before refresh builds the bar from it.
        sortMenuItems();
        // The grid shows the whole listMenu in its own order, not the sorted subset.
        adapter = new MenuAdapter(getHostActivity(), R.layout.context_menu_row, listMenu);

        // These flags must be loaded before refresh below applies the tint rules.
        isLoading = prefs.getBoolean("namazdayim", false);
        ilkOnauGecti = prefs.getBoolean("isvaktinde", false);
        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0);
        adapter.setInPrayer(isLoading);
        adapter.setInTime(ilkOnauGecti);
        adapter.setSpecialDayTarget(ozelGunTargetMillis);
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(itemClickListener);
        refresh();

        if(hidden) {
            bottomSheetView.setVisibility(View.GONE);
            mStoriesRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before onActivityCreated
     * installs it.
     */
    public final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> this.onListItemClick(parent, view, position, id);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.activity_main2, container, false);
        mRootView.setBackgroundColor(getResources().getColor(R.color.background_material_light));
        // The layout also holds the deed-log reminder's controls, which the home does not use.
        mRootView.findViewById(R.id.amel_controls).setVisibility(View.GONE);
        // A hidden fragment returns its root wrapped by the inherited wrapInCard.
        if(hidden)
            return wrapInCard(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy()
    {
        // A failure while destroying the adapter or the ad is printed and does not skip the
        // receiver unregister below.
        try {
            if (mStoriesAdapter != null)
                mStoriesAdapter.destroy();
            if (notifier != null)
                notifier.destroy();
        }catch(Exception e){
            e.printStackTrace();
        }
        // This needs toolbarHelper, which onActivityCreated creates.
        toolbarHelper.unregisterReceiver();
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        paused=true;
        toolbarHelper.setPaused(true);
        // The banner is destroyed on every pause, and the card adapter is given null so it drops
        // the ad card.
        if (notifier != null) {
            notifier.destroy();
            notifier = null;
            mStoriesAdapter.attachAdCard(notifier);
        }
        // The host banner is hidden only if this fragment had shown it.
        if (menuShown)
            host.hideBanner();
        if (mStoriesAdapter!=null)
            mStoriesAdapter.pauseAds();
        menuShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarHelper.onResume();
        // The adapter is built on the first resume. Later resumes resume its ads and detach any ad
        // card.
        if (mStoriesAdapter == null) {
            if (!hidden) {
                mStoriesAdapter = new HomeAdapter(getHostActivity(), visibleItems, localeId, prefs, mHijriGU,false,false);
            }
        } else {
            mStoriesAdapter.resumeAds();
            mStoriesAdapter.attachAdCard(null);
        }
        if (mStoriesRecyclerView != null && mStoriesRecyclerView.getAdapter() == null) {
            // The adapter is set on a later main-thread pass, not inside onResume, and only while
            // the list has none.
            mStoriesRecyclerView.post(()->attachAdapter());
        }
        paused = false;
        isLoading = prefs.getBoolean("namazdayim", false);
        ilkOnauGecti = prefs.getBoolean("isvaktinde", false);

        // These are the last-read and last-prayed values that the order-30 tint rule compares.
        okunansonvakit = prefs.getInt("okunansonvakit", 0);
        kilinansonvakit = prefs.getInt("kilinansonvakit", 0);

        ozelGunTargetMillis = prefs.getLong("ozelgunhedef", 0);
        // The grid adapter is refreshed with every stored flag. Any failure, such as no adapter
        // being set, is printed and ignored.
        try{
            ((MenuAdapter)menuGrid.getAdapter()).setSpecialDayTarget(ozelGunTargetMillis);
            ((MenuAdapter)menuGrid.getAdapter()).setLastPrayedTime(kilinansonvakit);
            ((MenuAdapter)menuGrid.getAdapter()).setLastReadTime(okunansonvakit);
            ((MenuAdapter)menuGrid.getAdapter()).setInTime(ilkOnauGecti);
            ((MenuAdapter)menuGrid.getAdapter()).setInPrayer(isLoading);
            ((MenuAdapter)menuGrid.getAdapter()).notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with no action are ignored.
                if (intent.getAction() == null){
                    return;
                }
                // "com.draverio.ezanvakti.unbind" is registered but has no case, so it is
                // received and ignored.
                switch (intent.getAction()) {
                    // Prayer mode is saved, pushed to the grid, and the row is rebuilt so the
                    // order-0 tint follows it.
                    case "com.draverio.namazdayim.Aktif":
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
                    case "com.draverio.ezanvakti.kuran.radio.notification.stop":
                        // This relies on mStoriesAdapter existing, which onResume ensures unless
                        // the fragment is hidden.
                        mStoriesAdapter.refreshRadioItem();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.kuran.radio.notification.stop");
        filter.addAction("com.draverio.ezanvakti.unbind");
        filter.addAction("com.draverio.namazdayim.Aktif");
        filter.addAction("com.draverio.namazdayim.Pasif");
        // The same receiver is registered with the local manager and with the context, so both
        // local and context broadcasts for these actions reach it.
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(mActionReceiver, filter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getHostActivity().registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHostActivity().registerReceiver(mActionReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Both registrations made in onStart are undone here, keeping each start matched by one
        // stop.
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(mActionReceiver);
        getHostActivity().unregisterReceiver(mActionReceiver);
    }
    @Override
    public boolean isPlusVersion() {
        boolean ret=false;
        try {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                ret = true;
            }

        }catch(Exception e){}
        return ret;
    }
}
