/*
 * Shows video playlists as titled, horizontally scrolling rows inside one scrolling card. The
 * playlists are fetched once on a background thread from onResume and kept in sections. They are
 * turned into views when the handler receives message 0. Building happens only while the fragment
 * is not paused and the container is still empty, so no second copy is added. If the message
 * arrives while paused, the next onResume finds loaded sections and an empty container and builds
 * them then.
 */
package app.config;

import gallery.VideoListAdapter;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.SettingsFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class VideoFragment extends SettingsFragment {

    /**
     * Created in onActivityCreated and handed to every row adapter.
     */
    public MediaRepository repository;
    public LinearLayout container;
    /**
     * Set in onPause and cleared in onResume; the handler drops messages while it is true.
     */
    public boolean paused = false;

    /**
     * Null until a background load finishes; while it is null, onResume starts a load.
     */
    public ArrayList<VideoSection> sections;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        repository = new MediaRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The root is built in code and starts empty; buildSections fills it later.
        this.container = new LinearLayout(getHostActivity());
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.container.setBackgroundColor(getHostActivity().getResources().getColor(R.color.body_background));
        this.container.setOrientation(LinearLayout.VERTICAL);

        return this.container;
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
        // Each resume that happens while the list is still null starts another load thread.
        if(sections == null)
        {
            showProgress();
            new Thread(()-> loadSections()).start();
        }
        else if(container.getChildCount() == 0)
            buildSections();

    }

    private void loadSections()
    {
        // Runs on the worker thread; localeId is inherited from the base class.
        sections = repository.getPlaylists(localeId);

        // The message is handled 300 ms later on the looper of the thread that constructed the
        // fragment.
        handler.sendEmptyMessageDelayed(0, 300);
    }


    /**
     * Any exception while handling is swallowed, so a failed build leaves the container as it was.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                pausePlusActivity();
                // pausePlusActivity runs before the paused check, so it is called even when the
                // build is skipped.
                if (paused) return;
                if (msg.what == 0 && container.getChildCount() == 0) {
                    buildSections();
                }
            } catch (Exception ex) {  }
        }
    };



    private void buildSections()
    {


        // An empty list adds nothing, so the container stays empty and each later resume calls
        // this again.
        if(sections == null || sections.size() < 1)  return;

        TextView textView = new TextView(getHostActivity());
        textView.setPadding(this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding) * 2, this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding), this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding) * 2, this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // If the font cannot be loaded, the default typeface stays.
        try {
            textView.setTypeface(ResourcesCompat.getFont(getHostActivity(), R.font.cm));
        } catch (Exception ex) {

        }

        textView.setTextColor(this.getResources().getColor(R.color.body_text_green));
        textView.setText("Video");
        container.addView(textView);

        CardView cardView2 = new CardView(getHostActivity());
        cardView2.setCardBackgroundColor(this.getResources().getColor(R.color.body_header_background_light));
        cardView2.setRadius(16 * metrics.density);
        // The card fills its parent; the negative bottom margin set below pulls its lower edge 20
        // dp past the container's.
        cardView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // For example, density 2.625 gives a padding of about 118 px.
        cardView2.setPadding(this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding), this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding), this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding), (int) (45 * metrics.density));
        cardView2.setCardElevation(metrics.density * 2);

        ScrollView scrollView = new ScrollView(getHostActivity());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        scrollView.setVerticalScrollBarEnabled(false);
        cardView2.addView(scrollView);
        container.addView(cardView2);

        ((LinearLayout.LayoutParams) cardView2.getLayoutParams()).setMargins(
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                (int) (-20 * metrics.density));


        // All headers and rows go into this one vertical layout, which the ScrollView scrolls as a
        // whole.
        LinearLayout mainLayout = new LinearLayout(getHostActivity());
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        mainLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.body_header_background_light));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mainLayout);

        ((LinearLayout.LayoutParams) cardView2.getLayoutParams()).setMargins(
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                this.getResources().getDimensionPixelSize(R.dimen.toolbar_padding),
                (int) (-20 * metrics.density));

        // Each section becomes a bold header followed by a horizontal RecyclerView, in list order.
        for (VideoSection section : sections)
        {
            TextView header = new TextView(getHostActivity());
            header.setTextColor(getHostActivity().getResources().getColor(R.color.body_text_green));
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            header.setTypeface(null, Typeface.BOLD);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are dp times density: at density 3 that is a top margin of 60 px, a bottom
            // of 9 px and a left of 48 px.
            layoutParams.topMargin = (int)(20 * metrics.density);
            layoutParams.bottomMargin = (int)(3 * metrics.density);
            layoutParams.leftMargin = (int)(16 * metrics.density);
            header.setLayoutParams(layoutParams);

            header.setText(section.title);
            mainLayout.addView(header);

            RecyclerView recyclerView = new RecyclerView(getHostActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false));

            // The adapter gets the section's items string as it is, plus the shared repository.
            VideoListAdapter adapter = new VideoListAdapter(getHostActivity(), section.items, repository, null);
            recyclerView.setAdapter(adapter);
             recyclerView.setHasFixedSize(true);
            mainLayout.addView(recyclerView);


        }
    }

}
