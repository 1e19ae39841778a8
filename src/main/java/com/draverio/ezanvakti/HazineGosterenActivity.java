/*
 * Shows one hadith entry, taken from an intent message, an intent id, the repository default or
 * the current prayer slot, with share and favourite buttons, and can switch to a two-tab list of
 * all entries and favourites. onCreate resolves and binds the entry, then loadItems runs on a
 * worker thread and hands allItems and favoriteItems to the UI thread. setupTabs slides the
 * refresh button, chaining CircularRevealListener and FadeOutListener, and wires the tabs to the
 * pager. The tab listener sets currentTab, which the list adapter reads when removing a favourite.
 * Each resume rebuilds the banner when consent allows.
 */
package com.draverio.ezanvakti;

import app.prayer.TreasureHelper;
import app.prayer.NameRecord;
import app.prayer.PrayerTimesManager;
import app.prayer.ShareUtils;

import ads.AdConsent;
import ads.BannerAd;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Displays a single hadith entry together with share/favorite actions and two
 * tabs: "all hadiths" and "favorites".
 */
public class HazineGosterenActivity extends BasePlusActivity {

    /**
     * Rebuilt on each onResume when ads are allowed; paused and destroyed along with the activity.
     */
    public BannerAd adView;
    public TreasureHelper repository;
    /**
     * Both lists stay null until loadItems posts them to the UI thread. favoriteItems holds the
     * same record objects as allItems, so a favourite flag changed through one list shows in the
     * other.
     */
    public ArrayList<NameRecord> allItems;
    public ArrayList<NameRecord> favoriteItems;
    /** Orders entries by their timestamp, newest first. */
    public Comparator<NameRecord> byTimeDescending =
            (d1, d2) -> compareByTime(d1, d2);
    public NameRecord currentHazine; // the hadith entry shown on screen
    public ViewPager viewPager;

    public SharedPreferences prefs;
    public TabLayout tabLayout;
    /**
     * True when the intent carried a raw message. That record is not stored in the repository, so
     * the download and notification cancel are skipped and the share and refresh buttons are
     * hidden.
     */
    public boolean fromMessage = false;
    /**
     * Selected tab, 0 for all and 1 for favourites; HazineListAdapter animates a removal only when
     * it is 1.
     */
    public int currentTab = 0;

    /**
     * Static bridge to tabTitle used by the list adapter's binding code.
     */
    public static String titleFor(HazineGosterenActivity activity, int slot) {
        return activity.tabTitle(slot);
    }

    /**
     * The arguments are swapped in Long.compare so a larger lastOpened sorts first: d1 at 500 and
     * d2 at 200 give compare(200, 500) = -1, so the 500 record comes first.
     */
    public static int compareByTime(NameRecord d1, NameRecord d2) {
        return Long.compare(d2.lastOpened, d1.lastOpened);
    }

    /**
     * Share the currently displayed hadith.
     */
    private void shareItem(View view) {
        // With no resolved entry, the share button does nothing.
        if (currentHazine == null) {
            return;
        }
        // Any failure of the share dialog is caught so the click cannot crash the screen.
        try {
            ShareUtils.showShareDialog(this,
                    currentHazine.getSource() + "-" + currentHazine.getNarrator(),
                    currentHazine.getText(),
                    ShareUtils.MODE_TEXT, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Click handler of the refresh button: switches to the tabbed list view.
     */
    private void refreshTabs(View view) {
        // Items load on a worker thread; a tap before loadItems has published them is ignored, so
        // the tabs never get a null list.
        if (allItems == null) {
            return;
        }
        setupTabs();
    }

    public void cancelNotification(int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then nothing is cancelled.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notifyId);
        }
    }

    /**
     * Slot numbers 1 to 5 map to string resources; any other value, 0 included, gives an empty
     * label, so the adapter's category line then begins with a space.
     */
    public final String tabTitle(int position) {
        switch (position) {
            case 1:
                return getString(R.string.tab_today);
            case 2:
                return getString(R.string.tab_evening);
            case 3:
                return getString(R.string.tab_night);
            case 4:
                return getString(R.string.tab_friday);
            case 5:
                return getString(R.string.tab_ramadan);
            default:
                return "";
        }
    }

    /**
     * Toggle the favourite state of the item currently shown on this page.
     */
    public final void toggleFavorite(FloatingActionButton fab, View view) {
        // onCreate installs this listener only when currentHazine is non-null. Each press flips
        // the flag, persists the record and swaps the icon to match.
        if (!currentHazine.favorite) {
            currentHazine.favorite = true;
            repository.saveFavorite(currentHazine);
            fab.setImageResource(R.drawable.ic_favorite_24dp);
        } else {
            currentHazine.favorite = false;
            repository.saveFavorite(currentHazine);
            fab.setImageResource(R.drawable.ic_not_favorite_24dp);
        }
    }

    /**
     * Runs on the worker thread started in onCreate. If the same id -1 lookup used there finds an
     * entry after the download, the activity is recreated on the UI thread to show it.
     */
    public final void downloadAndRedraw() {
        repository.downloadEntries(repository.readLastUpdateDate(), repository.language);
        if (repository.getEntryById(-1) != null) {
            runOnUiThread(this::recreate);
        }
    }

    /**
     * Runs off the UI thread. Both lists are built locally and assigned together inside
     * runOnUiThread, so UI code never sees one list set without the other.
     */
    public final void loadItems() {
        // Read the complete list of hadiths and split out the favourites.
        final ArrayList<NameRecord> all = repository.loadAllEntries();
        final ArrayList<NameRecord> favorites = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).favorite) {
                favorites.add(all.get(i));
            }
        }
        // Favourites are ordered by lastOpened, newest first; allItems keeps the repository's
        // order.
        Collections.sort(favorites, byTimeDescending);
        runOnUiThread(() -> {
            allItems = all;
            favoriteItems = favorites;
        });
    }

    public final void setupTabs() {
        FloatingActionButton fab2 = findViewById(R.id.fab2);
        final FloatingActionButton fab = findViewById(R.id.fab_yenile);
        fab2.hide();

        // Slide the refresh button to the centre, then reveal the list layout.
        final LinearLayout layout = findViewById(R.id.ll_karo);
        int[] centerLoc = new int[2];
        // The position is read before the button moves; CircularRevealListener uses its y value as
        // the reveal centre.
        fab.getLocationOnScreen(centerLoc);
        fab.setCompatElevation(15 * displayMetrics.density);
        // Moves the button's centre to the screen centre. On a 1080-pixel-wide screen, a 168-pixel
        // button at x 880 is translated by 540 - 84 - 880 = -424 pixels.
        fab.animate().translationX(displayMetrics.widthPixels / 2 -
                fab.getWidth() / 2 - centerLoc[0])
                .setDuration(200)
                .setListener(new CircularRevealListener(this, layout, centerLoc));
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        // setupTabs runs on every refresh tap, so old listeners and tabs are cleared first;
        // otherwise tabs and callbacks would be added twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        viewPager.clearOnPageChangeListeners();
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.favorites)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Pager pages get their position as view id in TabPagerAdapter, so
                // findViewById(position) finds the selected tab's list. A fresh adapter is set
                // each time so the favourites list reflects toggles made on the other tab. A page
                // not yet created gives null, and the exception is ignored.
                try {
                    int position = tab.getPosition();
                    currentTab = position;
                    viewPager.setCurrentItem(tab.getPosition());

                    RecyclerView fragmentView = viewPager.findViewById(position);
                    RecyclerView.Adapter<?> adapter = null;
                    switch (currentTab) {
                        case 0:
                            adapter = new HazineListAdapter(allItems);
                            break;
                        case 1:
                            adapter = new HazineListAdapter(favoriteItems);
                            break;
                    }
                    fragmentView.setAdapter(adapter);
                } catch (Exception ignored) {
                }
            }
        });
        viewPager.setAdapter(new TabPagerAdapter());
        // Swiping a page selects the matching tab, which fires the listener above and rebinds that
        // page's list.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Falls back to the "AYARLAR" preferences file if the application object is not an
            // EzanVaktiApplication or its preferences cannot be read.
            prefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            prefs = this.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }

        int notifyId = 0;

        // A failure while resolving the entry is swallowed; currentHazine may then stay null,
        // which later hides the favourite button.
        try {
            // Open the hadith repository with the configured "local" setting.
            repository = new TreasureHelper(this, prefs.getInt("local", 1));
            // If a message is passed in, show it directly.
            if (getIntent().hasExtra("message")) {
                // A raw message becomes a bare record that holds only the text and has no
                // repository backing.
                currentHazine = new NameRecord();
                currentHazine.setText(getIntent().getStringExtra("message"));
                fromMessage = true;
            } else if (getIntent().hasExtra("hazineid")) {
                int id = getIntent().getIntExtra("hazineid", 0);
                currentHazine = repository.getEntryById(id);
                notifyId = getIntent().getIntExtra("notficicationid", 0);
            } else {
                // No specific id passed in.
                currentHazine = repository.getEntryById(-1);
                if (getIntent().hasExtra("notficicationid")) {
                    notifyId = getIntent().getIntExtra("notficicationid", 0);
                }
            }

            // The download starts only when the default lookup found nothing, meaning there was
            // neither a message nor an id in the intent.
            if (currentHazine == null && !fromMessage && !getIntent().hasExtra("hazineid")) {
                // Nothing stored yet: the entries are downloaded here and the screen drawn again.
                repository.updateChecked = true;
                new Thread(this::downloadAndRedraw).start();
            }

            if (currentHazine == null) {
                // Nothing found; pick an entry from the current prayer and the day of week.
                PrayerTimesManager manager = new PrayerTimesManager(this);
                // Picks an entry from the current prayer's limit and a weekday number. Date.getDay
                // gives 0 for Sunday, so Sunday passes 1 and Saturday passes 7.
                currentHazine = repository.pickEntry(manager.getCurrentPrayer().limit,
                        Calendar.getInstance().getTime().getDay() + 1);
            }

            if (!fromMessage && notifyId != 0) {
                // Cancel the originating notification (and its +10 sibling).
                cancelNotification(notifyId);
                // For example, an id of 3 cancels notifications 3 and 13.
                notifyId = notifyId + 10;
                cancelNotification(notifyId);
            }
        } catch (Exception ignore) {
        }

        setContentView(R.layout.activity_hazine_gosteren);

        try {
            // The title view gets the entry text and the text view its narrator. If binding
            // throws, a toast is shown and finish is requested, but the rest of onCreate still
            // runs.
            if (currentHazine != null) {
                // Bind the texts of the current entry.
                TextView title = findViewById(R.id.hazine_title);
                title.setText(currentHazine.getText());
                TextView text = findViewById(R.id.hazine_text);
                text.setText(currentHazine.getNarrator());
            }
        } catch (Exception ignored) {
            Toast.makeText(HazineGosterenActivity.this, "No hadith has published yet", Toast.LENGTH_SHORT).show();
            finish();
        }

        FloatingActionButton fab2 = findViewById(R.id.fab2);
        if (fromMessage) {
            findViewById(R.id.rl_daireler).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.hazine_header)).setVisibility(View.INVISIBLE);
            fab2.setVisibility(View.GONE);
        }

        fab2.setColorFilter(getResources().getColor(R.color.COLOR_TURCUOAZ));
        fab2.setOnClickListener(this::shareItem);

        final FloatingActionButton fab3 = findViewById(R.id.fab_favorite);
        // Without an entry there is nothing to favourite, so the button is hidden and
        // toggleFavorite never sees a null currentHazine.
        if (currentHazine == null) {
            fab3.setVisibility(View.GONE);
        } else {
            // Toggle favorite state
            if (currentHazine.favorite) {
                // Only the favourite icon is set here; a non-favourite entry keeps the layout's
                // own image.
                fab3.setImageResource(R.drawable.ic_favorite_24dp);
            }
            fab3.setOnClickListener(v -> toggleFavorite(fab3, v));
        }

        final FloatingActionButton fab = findViewById(R.id.fab_yenile);
        fab.setColorFilter(getResources().getColor(R.color.COLOR_TURCUOAZ));
        if (fromMessage) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(this::refreshTabs);

        // Until this thread posts its results, the refresh button does nothing.
        new Thread(this::loadItems).start();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume with consent destroys any previous banner and builds a new one; without
        // consent, an existing banner is only resumed.
        if (AdConsent.canShowAds(this)) {
            if (adView != null) {
                adView.destroy();
            }
            adView = new BannerAd(this, getString(R.string.banner_ad_unit_id), getString(R.string.admob_appid), BannerAd.defaultSize());
            ViewGroup container = findViewById(R.id.adlayoutholder);
            if (container != null) {
                container.removeAllViews();
                container.addView(adView.getView());
            }
            adView.load();
        }
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Two pages, each a RecyclerView built in code with its view id equal to its position, so the
     * tab listener can find it. The favourites page starts without an adapter and is bound when
     * its tab is selected.
     */
    public class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            RecyclerView lv = new RecyclerView(HazineGosterenActivity.this);
            lv.setLayoutManager(new LinearLayoutManager(HazineGosterenActivity.this));
            lv.setId(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMarginStart(16 * displayMetrics.densityDpi);
            params.setMarginEnd(16 * displayMetrics.densityDpi);
            lv.setLayoutParams(params);
            lv.setVerticalScrollBarEnabled(false);
            lv.setId(position);
            lv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            switch (position) {
                case 0:
                    lv.setAdapter(new HazineListAdapter(allItems));
                    break;
                case 1:
                default:
                    // The favorites tab is populated when it is selected.
                    break;
            }
            collection.addView(lv);
            return lv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key object, so identity
            // comparison matches them.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from the current lists.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup arg0) {
        }

        @Override
        public void finishUpdate(ViewGroup arg0) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    /**
     * Binds NameRecord cards for either tab. It holds the exact list it was given, allItems or
     * favoriteItems, so favourite toggles change the shared lists in place.
     */
    public class HazineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<NameRecord> items;

        public HazineListAdapter(ArrayList<NameRecord> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // There is only one view type, so the switch in onBindViewHolder always takes case 0.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder s, int i) {
            int type = s.getItemViewType();
            switch (type) {
                case 0:
                    HazineViewHolder viewHolder = (HazineViewHolder) s;
                    viewHolder.titleText.setText(items.get(i).getNarrator());
                    viewHolder.bodyText.setText(items.get(i).getText());
                    if(items.get(i).lastOpened>0){ // show the category label and the date when a timestamp is set
                        viewHolder.categoryText.setText(titleFor(HazineGosterenActivity.this,items.get(i).getTimeSlot()) + " " + getString(R.string.hadith));
                        viewHolder.dateText.setVisibility(View.VISIBLE);
                        // lastOpened is read as epoch milliseconds and formatted with
                        // SimpleDateFormat's default pattern for the locale.
                        viewHolder.dateText.setText(getString(R.string.date) + ": " + new SimpleDateFormat().format(new Date(items.get(i).lastOpened)));
                    } else viewHolder.dateText.setVisibility(View.GONE);

                    if (items.get(i).favorite) {
                        viewHolder.favoriteButton.setColorFilter(HazineGosterenActivity.this.getResources().getColor(R.color.COLOR_RED));
                    } else viewHolder.favoriteButton.setColorFilter(null);

                    // Both listeners read the adapter position at click time rather than the bind
                    // index i, because rows can shift after removals; clicks that resolve to
                    // NO_POSITION are ignored.
                    viewHolder.shareButton.setOnClickListener((view) -> {
                        int p = viewHolder.getAdapterPosition();
                        if (p != RecyclerView.NO_POSITION) openItem(p, view);
                    });
                    viewHolder.favoriteButton.setOnClickListener((view) -> {
                        int p = viewHolder.getAdapterPosition();
                        if (p != RecyclerView.NO_POSITION) toggleFavoriteAt(p, viewHolder, view);
                    });

                    break;
            }
        }

        /**
         * Opens the share dialog for the record at this position, in the same form shareItem uses
         * for the current entry.
         */
        private void openItem(int position, View v) {
                ShareUtils.showShareDialog(HazineGosterenActivity.this,
                                 items.get(position).getSource()+ "-"+items.get(position).getNarrator(),
                                  items.get(position).getText(), ShareUtils.MODE_TEXT, 0);
        }

        /**
         * Flips the flag on the record in this adapter's list. Turning it on appends the same
         * record to favoriteItems and persists it. Turning it off finds the record by id, persists
         * it and removes it. favoriteItems is re-sorted newest first either way.
         */
        public final void toggleFavoriteAt(int position, HazineViewHolder holder, View view) {
            items.get(position).favorite = !items.get(position).favorite;
            if (items.get(position).favorite) {
                favoriteItems.add( items.get(position));
                holder.favoriteButton.setColorFilter(HazineGosterenActivity.this.getResources().getColor(R.color.COLOR_RED));
                repository.saveFavorite(items.get(position));
            } else{
                for (NameRecord d : favoriteItems) {
                    if (d.getId() == items.get(position).getId()) { // remove the favorite
                        repository.saveFavorite(items.get(position));
                        // On the favourites tab this adapter's items is favoriteItems itself, so
                        // this removal shrinks the shown list and position still names the removed
                        // row for notifyItemRemoved.
                        favoriteItems.remove(d);

                        if (currentTab == 1) {
                            notifyItemRemoved(position);
                        }
                        // Breaking right after remove leaves the for-each loop before its iterator
                        // advances again, which would otherwise throw
                        // ConcurrentModificationException.
                        break;

                    }
                }
                holder.favoriteButton.setColorFilter(null);
            }

            Collections.sort(favoriteItems, byTimeDescending);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The row is inflated without a parent, so full-width, wrap-height layout params are
            // set on it explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hazine, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HazineViewHolder(view);

        }

        /**
         * Looks up the row's views; in the d_hazine layout the ids fab_yenile and fab2 are the
         * row's favourite and share buttons.
         */
        public class HazineViewHolder extends RecyclerView.ViewHolder {
            public TextView categoryText;
            public TextView bodyText;
            public TextView dateText;
            public TextView titleText;
            public CardView cardView;
            public ImageButton favoriteButton;
            public ImageButton shareButton;

            public HazineViewHolder(View view) {
                super(view);

                categoryText = view.findViewById(R.id.hazine_title);
                bodyText = view.findViewById(R.id.hazine_text);
                dateText = view.findViewById(R.id.hazine_date);
                titleText = view.findViewById(R.id.day_title);
                cardView = view.findViewById(R.id.card_view);
                favoriteButton = view.findViewById(R.id.fab_yenile);
                shareButton = view.findViewById(R.id.fab2);

            }
        }
    }

}
