/*
 * Shows cards in a RecyclerView as a staggered grid or as a single-column list, with a side drawer
 * listing the same titles, and opens a card by replacing the host's R.id.frame with a
 * ui.esma.EsmaCardFragment. Titles, subtitles, columnCount, selectedIndex and isPlaying live on
 * the host EsmaCardActivity, so the adapter, click handlers, scroll helpers and broadcast receiver
 * all read and write that shared state. onCreateView must set rootView before onActivityCreated
 * builds the list, toolbar and drawer from it. The menu toggles between one column and spanCount
 * columns and stores the choice in prefs. While resumed, a local broadcast rescrolls and rebinds
 * the cards, and setPendingScroll makes the next resume scroll to the selected card and open it.
 */
package com.draverio.ezanvakti.esma;

import app.prayer.SettingsFragment;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.TransitionInflater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.draverio.ezanvakti.R;
import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;
import ui.esma.DrawableIds;
import ui.esma.SpacingItemDecoration;

public class EsmaCardFragment  extends SettingsFragment {

    public RecyclerView cardList;
    public CardAdapter adapter;

    /**
     * Created with the activity's columnCount, so a value of 1 gives the single-column list and
     * anything else gives the grid.
     */
    public StaggeredGridLayoutManager layoutManager;

    public ArrayList<String> titles;
    public ArrayList<String> subtitles;
    /**
     * Column count used in grid mode: the screen width in dp divided by 160, or the activity's
     * columnCount when that is not 1. It is also the cycle length for the padding stagger in
     * onBindViewHolder.
     */
    public int spanCount;

    /**
     * Restored from prefs in onCreate. It picks the menu icon and is saved again on each toggle.
     */
    public boolean masonryEnabled=true;

    public DrawerLayout drawerLayout;
    public android.view.View rootView;
    /**
     * Read once in onResume; set through setPendingScroll.
     */
    public boolean pendingScroll;
    /**
     * Created in each onResume and unregistered in onPause.
     */
    public EsmaCardFragment.EsmaReceiver receiver;

    /**
     * Hands the click on the toolbar's menu button to the host activity's openMenu.
     */
    private void onMenuButtonClick(View clickedView) {
        ((EsmaCardActivity) getHostActivity()).openMenu();
    }

    public ImageButton menuButton;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Holds the shared-element enter transition until the list, toolbar and drawer are built;
        // it is released at the end of this method.
        postponeEnterTransition();



        ((EsmaCardActivity) getHostActivity()).setSupportActionBar((androidx.appcompat.widget.Toolbar)rootView.findViewById(R.id.toolbar));
        // Example: widthPixels 1080 and density 3 give 360 dp, and the integer division by 160
        // gives 2 columns.
        spanCount = ((int)(metrics.widthPixels/ metrics.density)/160);

        titles = ((EsmaCardActivity)getHostActivity()).titles;
        subtitles = ((EsmaCardActivity)getHostActivity()).subtitles;
        // spanCount is taken from the activity's columnCount unless that is 1. The masonry toggle
        // later uses it as the multi-column count.
        if (((EsmaCardActivity)getHostActivity()).columnCount != 1)
            spanCount = ((EsmaCardActivity)getHostActivity()).columnCount;

        cardList = rootView.findViewById(R.id.card_list);

        // Uses columnCount, not spanCount, so a saved single-column mode starts as a list while
        // spanCount still holds the grid width for the toggle.
        layoutManager = new StaggeredGridLayoutManager(((EsmaCardActivity)getHostActivity()).columnCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        cardList.setLayoutManager(layoutManager);

        adapter = new CardAdapter();
        cardList.setAdapter(adapter);

        SpacingItemDecoration decoration = new SpacingItemDecoration(16);
        cardList.addItemDecoration(decoration);

        // Only registers a one-shot layout listener; the scroll happens after the first layout
        // pass.
        restoreScrollPosition();

        ((EsmaCardActivity)getHostActivity()).bindSeekBar((SeekBar)rootView.findViewById(R.id.seek));

        menuButton = rootView.findViewById(R.id.btn_menu);
        menuButton.setOnClickListener(this::onMenuButtonClick);


        // Drawer edge size increase

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // Reads DrawerLayout's private left ViewDragHelper by reflection and multiplies its edge
        // size by 10, so a swipe starting in a wider strip at the left edge opens the drawer. Any
        // exception, such as a missing field, is swallowed and the default edge size stays.
        String fieldName = "mLeftDragger";
        try {

       Field mLeftDraggerField =  drawerLayout.getClass().getDeclaredField(fieldName);
        mLeftDraggerField.setAccessible(true);
        ViewDragHelper drawerLayoutLeftDragger = (ViewDragHelper)mLeftDraggerField.get(drawerLayout);
        Field mEdgeSizeField = drawerLayoutLeftDragger.getClass().getDeclaredField("mEdgeSize");
        mEdgeSizeField.setAccessible(true);
        int prevEdgeSize = mEdgeSizeField.getInt(drawerLayoutLeftDragger);
        mEdgeSizeField.setInt(drawerLayoutLeftDragger, prevEdgeSize * 10);
        }catch (Exception e){}

        setupToolbar();

        ListView list = rootView.findViewById(R.id.left_drawer);
        // The drawer lists the same titles list as the cards, so a drawer row position equals a
        // card position; onDrawerItemClick relies on that.
        list.setAdapter(new EsmaCardActivity.EsmaListAdapter(getHostActivity(),R.layout.drawer_list_item,titles));
        list.setOnItemClickListener((parent, view, position, id) -> onDrawerItemClick(parent, view, position, id));
        list.setItemsCanFocus(true);

        startPostponedEnterTransition();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSharedElementEnterTransition(TransitionInflater.from(getHostActivity()).inflateTransition(R.transition.change_image_trans));

        // Falls back to the current value, true, when the key has never been saved.
        masonryEnabled = prefs.getBoolean("isesmasonry",masonryEnabled);

    }

    /**
     * Sets the toolbar as the action bar and attaches an ActionBarDrawerToggle, so the toolbar's
     * home icon shows the drawer state.
     */
    private void setupToolbar() {

        ((AppCompatActivity) getHostActivity()).setSupportActionBar((Toolbar)rootView.findViewById(R.id.toolbar));
        Objects.requireNonNull(((AppCompatActivity) getHostActivity()).getSupportActionBar()).setHomeButtonEnabled(true);
        ((AppCompatActivity) getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // On open and on close the toggle invalidates the options menu, so onCreateOptionsMenu
        // runs again, and it calls syncState so the arrow icon matches the drawer.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getHostActivity(), drawerLayout, toolbar, R.string.open_drawer,
                R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getHostActivity().invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                getHostActivity().invalidateOptionsMenu();
                syncState();
            } };

        drawerLayout.addDrawerListener(mDrawerToggle);

        if (toolbar!= null) {
            ((AppCompatActivity) getHostActivity()).setSupportActionBar(toolbar);
        }
        mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.primary_ui_white));
        ((AppCompatActivity) getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sync once now so the icon reflects the drawer's state at setup time.
        mDrawerToggle.syncState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_esma, menu);

        // Assumes the masonry toggle is the first item in menu_esma. Its icon mirrors
        // masonryEnabled: masonry icon when true, grid icon when false.
        MenuItem masonryitem = menu.getItem(0);
        masonryitem.setIcon(ContextCompat.getDrawable(getHostActivity(),masonryEnabled ? R.drawable.ic_masonry_dark :  R.drawable.ic_grid_dark));


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         // rootView must be set here, because onActivityCreated and the adapter look up their
         // views through it.
         rootView = inflater.inflate(R.layout.fragment_cards, container, false);

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The home button opens the drawer if it is closed and closes it if it is open.
        if(item.getItemId()==android.R.id.home){
            if(drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
            else  drawerLayout.openDrawer(Gravity.START);
        }

        else if (id == R.id.menu_masonry) {
            // Example: with columnCount 1 and spanCount 2, a press sets columnCount to 2 and
            // masonryEnabled to true. The next press sets columnCount back to 1 and masonryEnabled
            // to false.
            if(((EsmaCardActivity)getHostActivity()).columnCount==1){
                masonryEnabled=true;
                ((EsmaCardActivity)getHostActivity()).columnCount = spanCount;
                layoutManager.setSpanCount(((EsmaCardActivity)getHostActivity()).columnCount);
            }
            else{
                ((EsmaCardActivity)getHostActivity()).columnCount = 1;
                layoutManager.setSpanCount(((EsmaCardActivity)getHostActivity()).columnCount);
                masonryEnabled = false;
            }

            // apply() writes the preference asynchronously; onCreate reads it back on the next
            // creation.
            prefs.edit().putBoolean("isesmasonry",masonryEnabled).apply();

            item.setIcon(ContextCompat.getDrawable(getHostActivity(),masonryEnabled ? R.drawable.ic_masonry_dark :  R.drawable.ic_grid_dark));

            // Rebinds all items so padding, subtitle visibility and layoutManager.getSpanCount() are checked
            // again under the new column count.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
        /**
         * Both arrays hold 8 colors and are indexed by position % 8, so position 10 uses color3 on
         * grey3.
         */
        public int[] textColors = { getResources().getColor(R.color.color1),  getResources().getColor(R.color.color2),  getResources().getColor(R.color.color3),  getResources().getColor(R.color.color4),  getResources().getColor(R.color.color5),  getResources().getColor(R.color.color6),  getResources().getColor(R.color.color7),  getResources().getColor(R.color.color8)};
        public int[] backgroundColors = { getResources().getColor(R.color.grey1),  getResources().getColor(R.color.grey2),  getResources().getColor(R.color.grey3),  getResources().getColor(R.color.grey4),  getResources().getColor(R.color.grey5),  getResources().getColor(R.color.grey6),  getResources().getColor(R.color.grey7), getResources().getColor(R.color.grey8)};

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            // Set icon
            try {
                // An exception from the icon lookup, such as drawableIds being shorter than
                // titles, is printed and the rest of the card is still bound.
                int resId = DrawableIds.drawableIds[position];
                holder.imageView.setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set texts
            holder.titleView.setText(titles.get(position));

            if (layoutManager.getSpanCount() != 1) {

                holder.subtitleView.setVisibility(View.GONE);

                // Stagger for the case where layoutManager.getSpanCount() is not 1. With spanCount 3 and
                // density 2, position 4 gets 2*20*(4%3) = 40 px of top and bottom padding.
                // Positions 0, 6, 12 (multiples of spanCount*2) get none, and so do other
                // multiples of spanCount, because position % spanCount is 0 there.
                int childCount = spanCount * 2;
                int margin = 20;

                if (position % childCount == 0) {
                    // Holders are recycled, so padding is set on every bind, never left from an
                    // earlier position.
                    holder.cardView.getChildAt(0).setPadding(0, 0, 0, 0);
                } else {
                    int marginPx = (int) (metrics.density * margin * (position % spanCount));
                    holder.cardView.getChildAt(0).setPadding(0, marginPx, 0, marginPx);
                }

            } else {

                // Resets any grid stagger a recycled holder may carry, and shows the subtitle.
                // subtitles needs at least as many entries as titles here.
                holder.cardView.getChildAt(0).setPadding(0, 0, 0, 0);
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(subtitles.get(position));
            }

            // Set colors
            holder.cardView.setCardBackgroundColor(backgroundColors[position % 8]);
            holder.titleView.setTextColor(textColors[position % 8]);
            holder.subtitleView.setTextColor(textColors[position % 8]);
            holder.imageView.setColorFilter(textColors[position % 8]);

            // Set tags
            holder.cardView.getChildAt(0).setTag(position);
            // Shown 1-based: position 0 displays "1".
            holder.numberView.setText("" + (position + 1));

            // Unique per position: position 4 gets esma4, esmat4, esmad4, esmac4 and esman4.
            // onCardClick passes these names as shared elements.
            holder.imageView.setTransitionName("esma" + position);
            holder.titleView.setTransitionName("esmat" + position);
            holder.subtitleView.setTransitionName("esmad" + position);
            holder.cardView.setTransitionName("esmac" + position);
            holder.numberView.setTransitionName("esman" + position);

            // Set click listener using tag
            holder.cardView.getChildAt(0).setOnClickListener(cardClickListener);

            // Focus mode handling
            if (((EsmaCardActivity)getHostActivity()).isPlaying) {
                if (((EsmaCardActivity)getHostActivity()).selectedIndex == position) {
                    if (holder.cardView.getAlpha() != 1f)
                        holder.cardView.animate().alpha(1f).start();
                } else {
                    if (holder.cardView.getAlpha() == 1f)
                        holder.cardView.setAlpha(0.2f);
                }
            } else {
                // Outside focus mode, a recycled holder dimmed earlier is restored to full alpha.
                if (holder.cardView.getAlpha() != 1f) {
                    holder.cardView.setAlpha(1f);
                }
            }
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item__card, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // titles sets the item count; subtitles and the drawable ids are indexed by the same
            // positions.
            return titles.size();
        }

        // ViewHolder class
        public class CardViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView imageView;
            public TextView titleView, subtitleView,numberView;
            public CardView cardView;

            public CardViewHolder(@NonNull View itemView) {

                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                titleView = itemView.findViewById(R.id.tv_title);
                subtitleView = itemView.findViewById(R.id.tv_subtitle);
                numberView = itemView.findViewById(R.id.tv_number);
                cardView = itemView.findViewById(R.id.card);

                // Initial alpha set based on focus mode
                if (((EsmaCardActivity)getHostActivity()).isPlaying)
                        cardView.setAlpha(0.2f);
                else
                    cardView.setAlpha(1.0f);

            }
        }
    }

    /**
     * Click listener for card views.
     */
    public View.OnClickListener cardClickListener = this::onCardClick;

    /**
     * Receives the card's first child, the view tagged with its position in onBindViewHolder.
     */
    public final void onCardClick(View currentView) {

        Log.e("click","performed");

        final ImageView logoimage =  currentView.findViewById(R.id.imageView);
        final TextView title =  currentView.findViewById(R.id.tv_title);
        final TextView subtitle =  currentView.findViewById(R.id.tv_subtitle);
        final TextView number =  currentView.findViewById(R.id.tv_number);
        // The clicked view is the card's first child, so its parent is the CardView whose
        // transition name was set in onBindViewHolder.
        final CardView card = (CardView) currentView.getParent();


        // Outside focus mode any card opens. In focus mode only the card whose tag equals
        // selectedIndex opens, so dimmed cards ignore clicks.
        if (!((EsmaCardActivity)getHostActivity()).isPlaying || (((EsmaCardActivity)getHostActivity()).isPlaying && ((EsmaCardActivity)getHostActivity()).selectedIndex == (int)currentView.getTag())) {

            ((EsmaCardActivity)getHostActivity()).selectedIndex = (int)currentView.getTag();

              // The replacement is the ui.esma.EsmaCardFragment class, not this class; it gets the
              // index through the activity's selectedIndex.
              ui.esma.EsmaCardFragment cardFragment =  new ui.esma.EsmaCardFragment();

              // Each addSharedElement maps a view to its own transition name. requireNonNull
              // throws if a name was never set. The back-stack entry is named after the title's
              // transition name, e.g. "esmat4".
              getHostActivity().getSupportFragmentManager()
                      .beginTransaction()
                      .addSharedElement(logoimage, Objects.requireNonNull(logoimage.getTransitionName()))
                      .addSharedElement(title, Objects.requireNonNull(title.getTransitionName()))
                      .addSharedElement(subtitle, Objects.requireNonNull(subtitle.getTransitionName()))
                      .addSharedElement(number, Objects.requireNonNull(number.getTransitionName()))
                      .addSharedElement(card, Objects.requireNonNull(card.getTransitionName()))
                      .replace(R.id.frame, cardFragment)
                      .addToBackStack(title.getTransitionName())
                      .commit();

        }

    }

    /**
     * Opens the card at the drawer row's position. There is no isPlaying check and no shared
     * elements, since the drawer row holds none of the card's views.
     */
    public final void onDrawerItemClick(AdapterView parent, View view, int position, long id) {

        ((EsmaCardActivity)getHostActivity()).selectedIndex = position;

        // Closes the drawer before the transaction so it is closed when the user returns through
        // the back stack.
        drawerLayout.closeDrawer(Gravity.START);

        ui.esma.EsmaCardFragment cardFragment =  new ui.esma.EsmaCardFragment();

        
        getHostActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, cardFragment)
                .addToBackStack(null)
                .commit();
        
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is registered on each resume and matched by the unregister in onPause.
        receiver = new EsmaCardFragment.EsmaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.draverio.ezanvakti.esma");
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(receiver, filter);

        // In focus mode the menu button shows the focus variant of its icon.
        if(((EsmaCardActivity)getHostActivity()).isPlaying){
            menuButton.setImageResource(R.drawable.ic_menu_black_24dp_focus);
        }

        // Add listener only when needed
        if (pendingScroll) {
            cardList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Remove listener immediately after first use
                    cardList.removeOnLayoutChangeListener(this);
                    // Cleared on first use, so later resumes do not scroll or open the card again.
                    pendingScroll = false;

                    try {
                        // Scrolls first so the selected card gets laid out, then tries to open it
                        // 300 ms later.
                        layoutManager.scrollToPosition(((EsmaCardActivity)getHostActivity()).selectedIndex);
                        cardList.postDelayed(() -> scrollWithRetry(), 300);
                    } catch (Exception ignored) {}
                }

                // findViewByPosition returns null when the card is not laid out. The resulting
                // exception is caught and one more attempt is made after another 300 ms.
                private void scrollWithRetry() {
                    try {
                        ViewGroup cardContainer = (ViewGroup) layoutManager
                                .findViewByPosition(((EsmaCardActivity)getHostActivity()).selectedIndex)
                                .findViewById(R.id.card);

                        View cardChild = cardContainer.getChildAt(0);
                        // Fires cardClickListener, so onCardClick opens the card. Its tag equals
                        // selectedIndex, so this works in focus mode too.
                        cardChild.performClick();

                    } catch (Exception e) {
                        cardList.postDelayed(() -> scrollToSelected(), 300);
                    }
                }

                // Second and last attempt; a failure here is dropped and the card stays unopened.
                private void scrollToSelected() {
                    try {
                        ViewGroup cardContainer = (ViewGroup) layoutManager
                                .findViewByPosition(((EsmaCardActivity)getHostActivity()).selectedIndex)
                                .findViewById(R.id.card);

                        View cardChild = cardContainer.getChildAt(0);
                        cardChild.performClick();

                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    /**
     * An inner class, so it works on this fragment's cardList and adapter. It is registered only
     * between onResume and onPause.
     */
    public class EsmaReceiver extends BroadcastReceiver{


        @Override
        public void onReceive(Context context, Intent intent) {

            // Returns on a null action before the string comparison below.
            if(intent.getAction()==null){
                return;
            }

            if(intent.getAction().equals("com.draverio.ezanvakti.esma")){

                cardList.setNestedScrollingEnabled(true);

                // Brings the activity's current selectedIndex into view.
                cardList.getLayoutManager().scrollToPosition(((EsmaCardActivity)getHostActivity()).selectedIndex);

                // Rebinds every card so the focus-mode alpha follows the activity's current
                // isPlaying and selectedIndex.
                adapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Makes onResume scroll to the selected card and open it.
     *
     * @param value whether the scroll is pending
     */
    public void setPendingScroll(boolean value) {
        this.pendingScroll = value;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume, so no broadcast reaches the list while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(receiver);
    }

    /**
     * Waits for the list's first layout, then scrolls to selectedIndex when that card has no
     * laid-out view or isViewPartiallyVisible reports true for it.
     */
    public final void restoreScrollPosition() {
        cardList.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Remove listener immediately after first use
                cardList.removeOnLayoutChangeListener(this);

                // Local variable that shadows the field; it refers to the same manager the list
                // was given in onActivityCreated.
                RecyclerView.LayoutManager layoutManager = cardList.getLayoutManager();
                View targetView = layoutManager.findViewByPosition(((EsmaCardActivity)getHostActivity()).selectedIndex);

                if (targetView != null) {

                    boolean partiallyVisible = layoutManager.isViewPartiallyVisible(targetView, false, true);

                    if (partiallyVisible) {
                        // Posted so the scroll runs after the current layout pass ends, not inside
                        // the layout callback.
                        cardList.post(() -> scrollToSelected(layoutManager));
                    }
                } else {
                    // No laid-out view means the selected card is off screen, so scroll to it.
                    cardList.post(() -> scrollToSelected(layoutManager));
                }
            }

            // Exceptions from scrollToPosition are swallowed; the list then stays where it was.
            private void scrollToSelected(RecyclerView.LayoutManager layoutManager) {
                try {
                        layoutManager.scrollToPosition(((EsmaCardActivity)getHostActivity()).selectedIndex);
                } catch (Exception e) {

                }
            }
        });
    }

}
