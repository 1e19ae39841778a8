/*
 * Shows wallpaper photos grouped by category, with one tab per group. onStart starts a background
 * thread that calls loadItems when nothing is loaded yet. loadItems fetches the list, sorts it
 * into per-category lists by keywords in each description, then posts a delayed message to
 * refreshHandler. The handler runs on the main thread and calls buildViews, unless the fragment is
 * paused. buildViews adds a title, a tab row and a card holding a staggered grid, and each tab
 * swaps the grid's adapter to the matching list. The paused and loading flags, shared between
 * lifecycle callbacks, the worker thread and the handler, decide when loading starts and when
 * views are built.
 */
package app.config;

import com.draverio.ezanvakti.R;
import gallery.MultimediaAdapter;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.SettingsFragment;

import androidx.core.graphics.ColorUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Locale;

import ui.esma.SpacingItemDecoration;

public class CategoryTabsFragment extends SettingsFragment {

    public MediaRepository dataSource;

    /**
     * items holds every loaded photo, and the category lists hold subsets of it. loadItems tests
     * each keyword group with its own if, so one photo can appear in several category lists or in
     * none, and it still appears under the first tab.
     */
    public ArrayList<PhotoItem> items, mosqueItems, kaabaItems, natureItems, placeItems,
        motifItems, landscapeItems, secondaryItems, cachedItems;
    public LinearLayout root;
    public RecyclerView recyclerView;
    public TabLayout tabLayout;

    /**
     * Set in buildViews: columnCount is the grid's span count and itemWidth is each column's width
     * in pixels, which is passed to every adapter.
     */
    public int itemWidth, columnCount;

    /**
     * Set by onPause and onResume; refreshHandler checks it so that views are never built while
     * the fragment is paused.
     */
    public boolean paused = false;

    /**
     * Set on the main thread before the worker starts and cleared by the worker when it finishes,
     * so that an onStart during a running load starts no second thread; volatile because it is
     * read and written from both threads.
     */
    private volatile boolean loading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs before onStart, so dataSource already exists when the loading
        // thread calls getWallpapers.
        dataSource = new MediaRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root begins empty; only buildViews adds children, and onStart and onResume use an empty
        // root to mean the views still need building.
        root = new LinearLayout(getHostActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        root.setLayoutParams(params);
        root.setBackgroundColor(getHostActivity().getResources().getColor(R.color.colorPrimarySkin));
        root.setOrientation(LinearLayout.VERTICAL);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;

        // Covers the case where the handler returned early while paused: items are set but root is
        // still empty, so the views are built here.
        if(root.getChildCount() == 0)
            buildViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check needs both conditions: a null items list means no load has finished, and
        // loading means one is already running.
        if(items == null && !loading) {
            loading = true;
            showProgress();
            new Thread(() -> loadItems()).start();
        }
        else{
            if(root.getChildCount() == 0)
                buildViews();
        }
    }

    private void buildViews() {

        // On a null or empty list nothing is added and root stays empty, so the next onStart or
        // onResume calls this method again.
        if(items == null || items.size() < 1)
            return;

        // Clears root first, so calling this again replaces the views instead of adding a second
        // title, tab row and card.
        root.removeAllViews();

        // title
        TextView txt = new TextView(getHostActivity());
        // If the font cannot be loaded, the exception is ignored and the default typeface is kept.
        try {
            txt.setTypeface(ResourcesCompat.getFont(getHostActivity(), R.font.montr));
        }
        catch (Exception ignore){ }
        txt.setPadding(getResources().getDimensionPixelSize(R.dimen.core_margin) * 2, getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin) * 2, getResources().getDimensionPixelSize(R.dimen.core_margin));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        txt.setTextColor(getResources().getColor(R.color.textPrimary));
        txt.setText(getString(R.string.app_categories));

        root.addView(txt);

        // category filter
        tabLayout = new TabLayout(getHostActivity());
        tabLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // Unselected tabs use the text colour at alpha 128 of 255, about half opacity; the
        // selected tab uses full opacity.
        tabLayout.setTabTextColors(ColorUtils.setAlphaComponent(getResources().getColor(R.color.textPrimary), 128), getResources().getColor(R.color.textPrimary));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        root.addView(tabLayout);

        // The order in which tabs are added must match the switch in onTabSelected: positions 0 to
        // 6 map to all, mosque, kaaba, motif, landscape, place and nature.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_menu_all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.app_prayer_mosque)));
        tabLayout.addTab(tabLayout.newTab().setText("Kabe"));
        tabLayout.addTab(tabLayout.newTab().setText("Motif"));
        tabLayout.addTab(tabLayout.newTab().setText("Manzara"));
        tabLayout.addTab(tabLayout.newTab().setText("Yerler"));
        tabLayout.addTab(tabLayout.newTab().setText("Doğa"));

        // recycler
        recyclerView = new RecyclerView(getHostActivity());
        // One column per 150 dp, and at least one below 150 dp (split-screen), where the integer
        // division on the next line would otherwise throw ArithmeticException.
        columnCount = Math.max(1, getResources().getConfiguration().screenWidthDp / 150);
        // The subtraction and division are int arithmetic in dp, done before the float multiply:
        // at 411 dp there are 2 columns, (411 - 3 * 15) / 2 = 183 dp, and at density 2.625 that
        // gives 480 px.
        itemWidth = (int) ((getResources().getConfiguration().screenWidthDp - (columnCount + 1) * 15) / columnCount * metrics.density);

        CardView card = new CardView(getHostActivity());
        card.setCardBackgroundColor(getResources().getColor(R.color.c098));
        card.setRadius(metrics.density * 16);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -1);
        card.setLayoutParams(cardParams);
        card.setPadding(getResources().getDimensionPixelSize(R.dimen.core_margin), getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin), (int) (metrics.density * 45));
        card.setCardElevation(metrics.density * 2);

        // holder
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));

        // The first adapter shows the full list, which matches the first tab.
        RecyclerView.Adapter adapter = new MultimediaAdapter(getHostActivity(), items, itemWidth, true, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.core_margin)));

        card.addView(recyclerView);
        root.addView(card);

        LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) card.getLayoutParams();
        // As with the bottom padding above, the multiply comes before the cast: density 2.625
        // gives -52 px.
        cParams.setMargins(getResources().getDimensionPixelSize(R.dimen.core_margin), getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin), (int) (-metrics.density * 20));

        // swap the adapter to the selected category

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new adapter. The lists it reads are never null here,
                // because loadItems fills every category list before it sets items, and buildViews
                // only runs once items is set.
                switch (tab.getPosition()){

                    case 0:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), items, itemWidth, true, false));
                        break;
                    }
                    case 1:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), mosqueItems, itemWidth, true, false));
                        break;
                    }
                    case 2:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), kaabaItems, itemWidth, true, false));
                        break;
                    }
                    case 3:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), motifItems, itemWidth, true, false));
                        break;
                    }
                    case 4:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), landscapeItems, itemWidth, true, false));
                        break;
                    }
                    case 5:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), placeItems, itemWidth, true, false));
                        break;
                    }
                    case 6:{
                        recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), natureItems, itemWidth, true, false));
                        break;
                    }

                }
            }

            // Reselecting a tab does nothing, so the current adapter and its scroll position stay
            // as they are.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Runs on the worker thread started by onStart; it must not touch views, so building the views
     * is left to refreshHandler.
     */
    public final void loadItems(){

        ArrayList<PhotoItem> loaded = dataSource.getWallpapers(getHostActivity());

        // Fresh lists are made on every call, so a second load replaces the earlier results
        // instead of adding to them.
        secondaryItems = new ArrayList<>();
        cachedItems = new ArrayList<>();
        mosqueItems = new ArrayList<>();
        kaabaItems = new ArrayList<>();
        motifItems = new ArrayList<>();
        landscapeItems = new ArrayList<>();
        placeItems = new ArrayList<>();
        natureItems = new ArrayList<>();

        // sort items into categories by description keywords
        for (PhotoItem item : loaded) {

            // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale;
            // under a Turkish locale, for example, "I" would become a dotless ı. Trace for
            // "Sultanahmet Camii": it becomes "sultanahmet camii", "cami" puts it in mosqueItems,
            // and "sultanahmet" puts it in placeItems.
            String desc = item.getDescription().toLowerCase(Locale.ENGLISH);
            if (desc.contains("cami"))
                mosqueItems.add(item);

            if (desc.contains("kabe"))
                kaabaItems.add(item);

            if (desc.contains("motif") || desc.contains("allah") || desc.contains("esma"))
                motifItems.add(item);

            if (desc.contains("manzara"))
                landscapeItems.add(item);

            if (desc.contains("yer") || desc.contains("istanbul") || desc.contains("mekke")
            || desc.contains("medine") || desc.contains("sultanahmet"))
                placeItems.add(item);

            // Both plain-ASCII and Turkish-letter spellings are checked, so descriptions written
            // either way match.
            if (desc.contains("doga") || desc.contains("agaç") || desc.contains("agac")
            || desc.contains("doğa") || desc.contains("ağaç") || desc.contains("ağac")
            || desc.contains("çiçek") || desc.contains("cicek") || desc.contains("yaprak")
            || desc.contains("sonbahar") || desc.contains("mevsim")
            || desc.contains("cennet") || desc.contains("gül"))
                natureItems.add(item);
        }

        // items is set only after all category lists are complete, and loading is cleared after
        // that; onStart treats a non-null items list as a finished load.
        items = loaded;
        loading = false;

        // refresh
        refreshHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and not on the worker that posts the message.
     */
    public Handler refreshHandler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {

            // Any exception is ignored; for example, getResources on a detached fragment throws
            // IllegalStateException, and that would otherwise crash the app from the posted
            // message.
            try{
                // Called before the paused check, so it runs for every message, including those
                // that build nothing.
                pausePlusActivity();

                // Loading is hidden even when paused. The views are then built on the next
                // onResume or onStart, which finds items set and root empty.
                if(paused)
                    return;

                if(msg.what == 0){
                    buildViews();
                }
            }
            catch (Exception ignore){ }
        }
    };
}
