/*
 * Lists featured audio clips in a single-column card. onActivityCreated creates the repository and
 * an ExoPlayer. onResume starts a background thread that calls loadItems while items is null, and
 * loadItems fetches the ringtones and posts a delayed message to refreshHandler. The handler
 * builds the title and list on the main thread when the fragment is not paused and root is still
 * empty. The player is passed into MelodyAdapter and released in onDestroy.
 */
package app.config;

import com.draverio.ezanvakti.R;
import androidx.core.content.res.ResourcesCompat;

import app.prayer.SettingsFragment;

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

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

public class FeaturedFragment extends SettingsFragment{

    public MediaRepository dataSource;
    /**
     * Created in onActivityCreated and handed to every MelodyAdapter built here; onDestroy
     * releases it and sets it to null.
     */
    public SimpleExoPlayer player;

    public ArrayList<PhotoItem> items;
    public LinearLayout root;

    public boolean paused = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataSource = new MediaRepository();
        player = new SimpleExoPlayer.Builder(getHostActivity()).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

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
    public void onDestroy() {
        // The null check means a player that was never created, or was already released, is not
        // released a second time.
        if(player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;

        // A null items list means no load has finished; loadItems sets it from the worker thread.
        if(items == null) {
            showProgress();
            new Thread(() -> loadItems()).start();
        }
        else{
            // Root is empty when the handler returned early while paused, so the views are built
            // here on return.
            if(root.getChildCount() == 0)
                buildViews();
        }

    }

    /**
     * Runs on the worker thread; it only sets items and posts the message, and leaves all view
     * work to refreshHandler.
     */
    private void loadItems(){

        // load featured
        items = dataSource.getRingtones(getHostActivity());

        // refresh
        refreshHandler.sendEmptyMessageDelayed(0, 250);
    }

    /**
     * Unlike buildViews in CategoryTabsFragment, this does not clear root, so both callers only
     * call it while root is empty, to avoid a duplicate title and card.
     */
    private void buildViews() {

        // On a null or empty list nothing is added, so root stays empty.
        if(items == null || items.size() < 1)
            return;

        // title
        TextView txt = new TextView(getHostActivity());
        txt.setPadding(getResources().getDimensionPixelSize(R.dimen.core_margin) * 2, getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin) * 2, getResources().getDimensionPixelSize(R.dimen.core_margin));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        try {
            txt.setTypeface(ResourcesCompat.getFont(getHostActivity(), R.font.montr));
        }
        catch (Exception ignore){ }

        txt.setTextColor(getResources().getColor(R.color.textPrimary));
        txt.setText(getString(R.string.app_featured_audios));

        root.addView(txt);

        // card
        CardView card = new CardView(getHostActivity());
        card.setCardBackgroundColor(getResources().getColor(R.color.c098));
        card.setRadius(metrics.density * 16);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -1);
        card.setLayoutParams(cardParams);
        card.setPadding(getResources().getDimensionPixelSize(R.dimen.core_margin), getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin), (int) (metrics.density * 45));
        card.setCardElevation(metrics.density * 2);

        // holder
        final RecyclerView recycler = new RecyclerView(getHostActivity());
        // A span count of 1 makes the staggered grid a plain vertical list.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        RecyclerView.Adapter adapter = new MelodyAdapter(items, getHostActivity(), player, -1);
        recycler.setAdapter(adapter);
        recycler.setHasFixedSize(true);

        card.addView(recycler);
        root.addView(card);

        LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams) card.getLayoutParams();
        // The bottom margin is negative 20 dp, with the multiply done before the cast: at density
        // 3 it is -60 px.
        cParams.setMargins(getResources().getDimensionPixelSize(R.dimen.core_margin), getResources().getDimensionPixelSize(R.dimen.core_margin),
                getResources().getDimensionPixelSize(R.dimen.core_margin), (int) (-metrics.density * 20));
    }

    public Handler refreshHandler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {

            // Exceptions are ignored here as well, for example from view calls after the fragment
            // has been detached.
            try{
                pausePlusActivity();

                if(paused)
                    return;

                // The root-empty check stops a second build if onResume already built the views
                // before this message arrived.
                if(msg.what == 0 && root.getChildCount() == 0){
                    buildViews();
                }
            }
            catch (Exception ignore){ }
        }
    };
}
