/*
 * Shows a playlist screen: onCreateView builds the layout (an optional YouTube header with a
 * horizontal video row, then a card holding a ListView), and onActivityCreated sets the toolbar
 * title and starts refreshItems. refreshItems shows progress and runs loadItems on a new thread,
 * which fills the shared items field from a PlaylistCache keyed by localeId and then sends message
 * 1 to the handler. The handler, running on the looper of the thread that built the fragment,
 * ignores the message while paused or while the host activity is gone or finishing; otherwise it
 * binds items to the list. Tapping a row opens that entry's file URL in another app.
 */
package playlist;

import com.draverio.ezanvakti.R;
import app.config.MediaRepository;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.AppSetup;
import app.prayer.SettingsFragment;
import app.prayer.NetworkUtil;

import androidx.core.content.ContextCompat;

import gallery.VideoListAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlaylistFragment extends SettingsFragment {
    /**
     * Set in onCreateView; onActivityCreated, addSection and addHeader all look up views in it, so
     * they depend on onCreateView having run first.
     */
    public View rootView;
    public ListView listView;
    /**
     * Set by onPause and cleared by onResume; while it is true the handler drops incoming
     * messages.
     */
    public boolean paused = false;
    /**
     * Replaced by the worker thread in loadItems and read on the handler's thread by the handler,
     * the adapter and openItem.
     */
    public ArrayList<PlaylistItem> items = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set toolbar title
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.playlist_title);

        // refresh items
        refreshItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlist_fragment, container, false);

        LinearLayout mainContainer = rootView.findViewById(R.id.scroll_view_container);
        // Removes the second child of the inflated container; the layout must have at least two
        // children there, or this call throws.
        mainContainer.removeViewAt(1);

        // add YouTube section
        if (localeId == 1)
            addSection("YouTube");

        // add card view
        CardView cardView = new CardView(getHostActivity());
        // Radius 16dp and elevation 2dp, converted to pixels by multiplying by the screen density.
        cardView.setRadius(16 * getResources().getDisplayMetrics().density);
        cardView.setCardElevation(2 * getResources().getDisplayMetrics().density);
        cardView.setCardBackgroundColor(getResources().getColor(R.color.background_light));
        LinearLayoutCompat.LayoutParams layoutParams =
                new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        // At density 1.5, 16dp margins become 24px.
        float density = getResources().getDisplayMetrics().density;
        // The bottom margin is negative (-32dp), and the card also gets 32dp of bottom padding on
        // the next line.
        layoutParams.setMargins((int) (16 * density), localeId == 1 ? 0 : (int) (16 * density),
                (int) (16 * density), (int) (-32 * density));
        cardView.setPadding(0, 0, 0, (int) (density * 32));
        cardView.setLayoutParams(layoutParams);
        listView = new ListView(getHostActivity());
        listView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        // The divider height is 1 pixel, not 1dp, so it does not scale with density.
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        cardView.addView(listView);
        mainContainer.addView(cardView);

        return rootView;
    }

    /**
     * Refresh items
     */
    public final void refreshItems(){
        showProgress();

        // fetch items
        new Thread(this::loadItems).start();
    }

    public final void loadItems(){
        // localeId serves both as the cache mode, which decides auto-fetch, and, through
        // languageForIndex, as the cache name and remote folder.
        PlaylistCache cache = new PlaylistCache(getHostActivity(), localeId, AppSetup.languageForIndex(localeId));

        // trigger refresh on recent items
        cache.getRecentItems();

        // get other items
        items = cache.getItems(false);

        // send updates request
        handler.sendEmptyMessage(1);
    }

    public final void addSection(String title) {
        TextView sectionView = addHeader(title);
        // The header opens the same playlist id that the video row's adapter below is given.
        sectionView.setOnClickListener(view -> openPlaylist("PLmYty8JnJBzZgN9V4HRzmKewrBl4TRqT4", view));

        // content
        RecyclerView recyclerView = new RecyclerView(getHostActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(true);
        LinearLayout.LayoutParams layoutParam2 =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp bottom gap below the horizontal row, using the inherited metrics density.
        layoutParam2.bottomMargin = (int) (10 * metrics.density);
        recyclerView.setLayoutParams(layoutParam2);
        LinearLayout mainContainer = rootView.findViewById(R.id.scroll_view_container);
        mainContainer.addView(recyclerView);

        // LinearLayout recycleView
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL,
                        false);
        recyclerView.setLayoutManager(mLayoutManager);

        // set adapter (data)
        VideoListAdapter mAdapter =
                new VideoListAdapter(getHostActivity(), "PLmYty8JnJBzZgN9V4HRzmKewrBl4TRqT4",
                        new MediaRepository(), null, true);
        recyclerView.setAdapter(mAdapter);
    }

    public final TextView addHeader(String title) {
        TextView header = new TextView(getHostActivity());
        header.setTextColor(getHostActivity().getResources().getColor(R.color.secondary));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        header.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 1dp at the top, 0 at the bottom and 10dp on the left; equal settingsPadding
        // is applied on all four sides below.
        layoutParams.topMargin = (int) (1 * metrics.density);
        layoutParams.bottomMargin = (int) (0 * metrics.density);
        layoutParams.leftMargin = (int) (10 * metrics.density);
        header.setLayoutParams(layoutParams);
        header.setText(title);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(
                getResources().getDimensionPixelSize(R.dimen.settingsPadding),
                getResources().getDimensionPixelSize(R.dimen.settingsPadding),
                getResources().getDimensionPixelSize(R.dimen.settingsPadding),
                getResources().getDimensionPixelSize(R.dimen.settingsPadding));
        header.setFocusable(true);
        header.setBackgroundResource(R.drawable.selectable_item_background);

        int imageResId = R.drawable.ic_chevron;
        Drawable image = ResourcesCompat.getDrawable(getResources(), imageResId, null);
        // Puts the chevron at the end (right) of the header text.
        header.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
        LinearLayout mainContainer = rootView.findViewById(R.id.scroll_view_container);
        mainContainer.addView(header);
        // Returned so the caller can attach a click listener; the view has already been added to
        // the container.
        return header;
    }

    public final void openPlaylist(String list, View view) {
        // Builds a youtube.com playlist URL with the id as the list query parameter and lets the
        // system choose an app for ACTION_VIEW.
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/playlist?list=" + list)));
    }

    @Override
    public void onPause(){
        super.onPause();
        paused=true;
    }

    @Override
    public void onResume(){
        super.onResume();
        paused=false;
    }

    /**
     * getView reads the fragment's items field by position rather than the list passed to super;
     * both are the same list when the handler creates this adapter.
     */
    public class PlaylistItemAdapter extends ArrayAdapter<PlaylistItem> {
        public PlaylistItemAdapter(Context context, int resource, ArrayList<PlaylistItem> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater vi;
            vi = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new two-line row is inflated on each call, with the date in text1 (with an
            // external-link icon at its end) and the title in text2.
            View v = vi.inflate(android.R.layout.simple_list_item_2, null);

            TextView date = v.findViewById(android.R.id.text1);
            TextView title = v.findViewById(android.R.id.text2);

            Drawable image = ContextCompat.getDrawable(getHostActivity(), R.drawable.ic_external);
            date.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);

            // Formats the date as a two-digit day, the full month name and a four-digit year, in
            // the device's default locale.
            date.setText(new SimpleDateFormat("dd MMMM yyyy").format(items.get(position).date));
            title.setText(items.get(position).title);

            return v;
        }
    }

    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The checks run in order: paused first, then whether the host activity is missing or
            // finishing; either one discards the message.
            if (paused) {
                return;
            }

            if (getHostActivity() == null ||
                    getHostActivity().isFinishing())
                return;

            // Update user interface
            pausePlusActivity();
            try {
                switch (msg.what) {
                    case 1:
                        // With an empty list, no adapter or click listener is set, so the card
                        // stays blank.
                        if(items.size()>0) {
                            listView.setAdapter(new PlaylistItemAdapter(getHostActivity(),0,items));
                            listView.setOnItemClickListener((parent, view, position, id) -> openItem(parent, view, position, id));
                        }
                        break;
                }
            }catch (Exception ex){
                // ignored
            }
        }

        /**
         * Open the selected item's file URL in an external app
         */
        public final void openItem(AdapterView<?> parent, View view, int position, long id) {
            // Builds primary base + "/hutbe/" + language + "/" + fileName, using the same language
            // folder from which PlaylistCache fetches the manifest; position indexes the current
            // items list.
            try {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW, Uri.parse(NetworkUtil.buildPrimaryBase() + "/hutbe/" + AppSetup.languageForIndex(localeId) + "/"+items.get(position).fileName)));
            }catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle the file URL.
                Toast.makeText(getHostActivity(), "Activity not found", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
