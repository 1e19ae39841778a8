/*
 * Builds the multimedia home screen: a scrolling column with a row of category buttons, then
 * sections for videos, wallpapers and inspirations. onActivityCreated adds the category bar and
 * starts a background thread that loads the lists through MediaRepository, keeping 15 random
 * entries from each list. That thread posts to updateHandler, which builds the sections on the
 * handler's thread. While the fragment is paused, the build waits until onResume. Category buttons
 * and section titles open other fragments through the host MultimediaActivity.
 */
package app.config;

import gallery.MultimediaAdapter;
import gallery.VideoListAdapter;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.AppSetup;
import app.prayer.NetworkUtil;
import app.prayer.SettingsFragment;

import android.animation.LayoutTransition;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;
import com.draverio.ezanvakti.stories.InsLoadingView;

import java.util.ArrayList;
import java.util.Collections;

public class MultimediaHomeFragment extends SettingsFragment {

	/**
	 * wallpapers, inspirations and videoItems are replaced by loadContentLists on the background
	 * thread and read by populateSections after the handler message arrives.
	 */
	public ArrayList<PhotoItem> wallpapers;

	public ArrayList<PhotoItem> inspirations;
	public ArrayList<VideoSection> videoItems;
	/**
	 * Pixel width given to each MultimediaAdapter, computed in onActivityCreated.
	 */
	public int itemWidth;
    public MediaRepository mediaRepository;
	/**
	 * The category bar is added as this column's first child, and populateSections builds the
	 * sections only while it is the sole child.
	 */
	public LinearLayout contentLayout;

    public HorizontalScrollView categoryScroll;
    /**
     * paused is set by onPause and cleared by onResume; updatePending records a section build
     * deferred while paused so onResume can resend it.
     */
    public boolean paused=false;
    public boolean loading=false;
    private boolean updatePending=false;

	public MultimediaHomeFragment() {


	}

	/**
	 * Creates only the scroll view and empty content column; children are added later by
	 * onActivityCreated and the handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		ScrollView scrollView = new ScrollView(getHostActivity());
		scrollView.setVerticalScrollBarEnabled(false);

		contentLayout = new LinearLayout(getHostActivity());
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.col_006d));

		contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0,this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding),0,this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding));

		scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(contentLayout);
		return scrollView;
	}

	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mediaRepository=new MediaRepository();


		// spanCount is how many 150 dp columns fit, at least 1. itemWidth subtracts 15 dp gaps
		// around the columns and scales to pixels. For 360 dp, spanCount is 2, (360 − 45) / 2 =
		// 157 by integer division, and with density 3.0 that gives 471 px.
		int spanCount = Math.max(1, getResources().getConfiguration().screenWidthDp / 150);
		itemWidth = (int) (((getResources().getConfiguration().screenWidthDp - ((spanCount + 1) * 15)) / spanCount) * metrics.density);

        // The category bar must go in before any section so it stays contentLayout's first child.
        buildCategoryBar();
        showProgress();

        // Network and file work runs off the calling thread; results reach the views only through
        // updateHandler.
        new Thread(() -> loadContentLists()).start();
    }

	/**
	 * Runs on the background thread. Videos are fetched only when NetworkUtil reports a
	 * connection. A source list fills its field only when it has more than 15 entries: it is
	 * shuffled and its first 15 are kept. With 15 or fewer entries the field stays empty, and
	 * populateSections skips that section.
	 */
	private void loadContentLists() {
        loading=true;
		wallpapers = new ArrayList<>();
		inspirations = new ArrayList<>();
		videoItems = new ArrayList<>();

		if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
			videoItems = mediaRepository.getLastVideos();
		}

        // localeId is turned into a language code by AppSetup.languageForIndex for the
        // inspirations request.
        ArrayList<PhotoItem> allInspirations=mediaRepository.getInspirations(getHostActivity(), AppSetup.languageForIndex(localeId),false, false);

        if(allInspirations.size()>15){
            Collections.shuffle(allInspirations);
            for(int i=0;i<15;i++){
                inspirations.add(allInspirations.get(i));
            }
        }

        ArrayList<PhotoItem> allWallpapers=mediaRepository.getWallpapers(getHostActivity());

        if(allWallpapers.size()>15){
            Collections.shuffle(allWallpapers);
            for(int i=0;i<15;i++){
                wallpapers.add(allWallpapers.get(i));
            }
        }

        // This is the only message sent. If the fragment is paused when it arrives, onResume
        // sends it again so the sections are still built for this load.
        updateHandler.sendEmptyMessageDelayed(0,100);

        // loading is true for the whole load and cleared only after the message is posted.
        loading=false;
	}


	@Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * Resends a build that handleMessage deferred while paused; the flag is cleared first so the
     * same deferral is resent only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        if (updatePending) {
            updatePending = false;
            updateHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

	/**
	 * Builds one button: a 65 dp InsLoadingView icon above a two-line title, in a vertical layout
	 * tagged with categoryIndex, which onCategoryClick reads. Titles longer than two lines are
	 * ellipsized at the start.
	 */
	public final LinearLayout createCategoryButton(String title, int resId, int categoryIndex) {
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				(int) (75 * getResources().getDisplayMetrics().density),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(getHostActivity());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		linearLayout.setTag(categoryIndex);

		TextView textView = new TextView(getHostActivity());
		textView.setText(title);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		textView.setTextColor(getResources().getColor(R.color.reading_text));
		textView.setLines(2);
		textView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
		textView.setEllipsize(TextUtils.TruncateAt.START);

		InsLoadingView imageView = new InsLoadingView(getHostActivity());
		imageView.setId(R.id.insLoadingView);
		linearLayout.setOnClickListener(v -> onCategoryClick(v));

		imageView.setImageResource(resId);
        imageView.setElevation(2 * getResources().getDisplayMetrics().density);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams((int) (65 * getResources().getDisplayMetrics().density),
				(int) (65 * getResources().getDisplayMetrics().density)));
		imageView.setStatus(InsLoadingView.Status.UNCLICKED);
        linearLayout.addView(textView, btnParams);
		return linearLayout;
	}

    /**
     * Maps the tag set in buildCategoryBar to a fragment: 0 videos, 1 PhotoGridFragment(0), 2
     * PhotoGridFragment(1), 3 CategoryTabsFragment, 4 FeaturedFragment. Any other tag does
     * nothing, and a host that is not a MultimediaActivity makes the cast throw.
     */
    public final void onCategoryClick(View v){

        if((int)v.getTag()==0)
            ((MultimediaActivity) getHostActivity()).showFragment(new VideoFragment());

        if((int)v.getTag()==1)
            ((MultimediaActivity) getHostActivity()).showFragment(new PhotoGridFragment(0));

        if((int)v.getTag()==2)
            ((MultimediaActivity) getHostActivity()).showFragment(new PhotoGridFragment(1));

        if((int)v.getTag()==3)
            ((MultimediaActivity) getHostActivity()).showFragment(new CategoryTabsFragment());

        if((int)v.getTag()==4)
            ((MultimediaActivity) getHostActivity()).showFragment(new FeaturedFragment());


    }
	/**
	 * Stores the section's items and title on the host activity before opening the next fragment.
	 * Category 2, used for inspirations, opens PhotoGridFragment(0); other categories, such as 1
	 * for wallpapers, open CategoryTabsFragment.
	 */
	public final void onMelodyTitleClick(ArrayList<PhotoItem> items, String title, int category, View v) {
		((MultimediaActivity) getHostActivity()).items = items;
		((MultimediaActivity) getHostActivity()).title = title;

		if (category == 2) {
			((MultimediaActivity) getHostActivity()).showFragment(new PhotoGridFragment(0));
		} else {
			((MultimediaActivity) getHostActivity()).showFragment(new CategoryTabsFragment());
		}

	}

	public final void onVideoTitleClick(View v) {

		((MultimediaActivity) getHostActivity()).showFragment(new VideoFragment());

	}

	/**
	 * Builds the horizontally scrolling row of five category buttons and adds it to contentLayout;
	 * tags 0 to 4 must match the cases in onCategoryClick.
	 */
	public final void buildCategoryBar() {

		try {
			categoryScroll = new HorizontalScrollView(getHostActivity());
			categoryScroll.setForegroundGravity(Gravity.CENTER);
			categoryScroll.setFillViewport(true);

			LinearLayout linearLayout = new LinearLayout(getHostActivity());
			linearLayout.setLayoutTransition(new LayoutTransition());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					(int) (80 * getResources().getDisplayMetrics().density),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

			linearLayout.addView(createCategoryButton("Video", R.drawable.mm_video, 0), btnParams);

			linearLayout.addView(createCategoryButton(getString(R.string.ayah_label), R.drawable.mm_inspiration, 1), btnParams);
			linearLayout.addView(createCategoryButton(getString(R.string.mm_frames), R.drawable.mm_frame, 2), btnParams);
			linearLayout.addView(createCategoryButton(getString(R.string.mm_wallpapers), R.drawable.mm_wallpaper, 3), btnParams);
			linearLayout.addView(createCategoryButton(getString(R.string.mm_featured_audio), R.drawable.mm_featured_audio, 4), btnParams);

			categoryScroll.addView(linearLayout, btnParams);


		} catch (Exception ex) {
			ex.printStackTrace();
		}

		categoryScroll.setHorizontalScrollBarEnabled(false);
		contentLayout.addView(categoryScroll);

		// The margins are set after addView because contentLayout assigns the layout params then;
		// the params object is changed in place.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryScroll.getLayoutParams();
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.multimedia_padding),
				getResources().getDimensionPixelSize(R.dimen.multimedia_padding),
				getResources().getDimensionPixelSize(R.dimen.multimedia_padding),
				getResources().getDimensionPixelSize(R.dimen.multimedia_padding));


	}

	// UI Helpers

	private TextView createSectionTitle(String text) {
		// Adds a bold 16 sp title with a trailing arrow to contentLayout and returns it for a
		// click listener; callers add their list right after, so each title sits above its list.
		TextView section = new TextView(getHostActivity());
		section.setTextColor(getHostActivity().getResources().getColor(R.color.reading_text));
		section.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		section.setTypeface(null, Typeface.BOLD);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (20.0f * metrics.density);
		params.bottomMargin = (int) (3.0f * metrics.density);
		params.leftMargin = (int) (16.0f * metrics.density);
		section.setLayoutParams(params);
		section.setText(text);
		section.setGravity(Gravity.CENTER_VERTICAL);
        section.setPadding(this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding),this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding),this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding),this.getResources().getDimensionPixelSize(R.dimen.multimedia_padding));

        section.setCompoundDrawablesWithIntrinsicBounds( null, null , ResourcesCompat.getDrawable(getResources(),R.drawable.mm_section_arrow,null), null);
		contentLayout.addView(section);

		return section;
	}

	/**
	 * Adds a title and a horizontal list of photo items; clicking the title opens the full list
	 * through onMelodyTitleClick. The adapter's last argument is true only when header equals the
	 * inspirations string.
	 */
	public final void buildMelodySection(String header, ArrayList<PhotoItem> items, int category) {
		TextView title = createSectionTitle(header);
		title.setOnClickListener(v -> {
			onMelodyTitleClick(items, header, category, v);
		});

		RecyclerView recyclerView = new RecyclerView(getHostActivity());
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				recyclerView.removeOnLayoutChangeListener(this);

			}
		});

		contentLayout.addView(recyclerView);
		LinearLayoutManager tempLayoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(tempLayoutManager);
		recyclerView.setAdapter(new MultimediaAdapter(getHostActivity(), items, itemWidth, false , header.equals(getString(R.string.mm_inspirations))));

	}

	/**
	 * Adds a title and a horizontal list backed by VideoListAdapter, which gets this fragment's
	 * MediaRepository; clicking the title opens VideoFragment.
	 */
	public final void buildVideoSection(String title, ArrayList<VideoSection> items) {
		TextView videoHeader = createSectionTitle(title);
		videoHeader.setOnClickListener(this::onVideoTitleClick);

		RecyclerView videoList = new RecyclerView(getHostActivity());
		videoList.setHasFixedSize(true);
		contentLayout.addView(videoList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.HORIZONTAL, false);

		videoList.setLayoutManager(layoutManager);
		videoList.setAdapter(new VideoListAdapter(getHostActivity(), "", mediaRepository, items));
	}

	/**
	 * Static wrappers that the handler's populateSections uses to call the build methods on the
	 * outer fragment.
	 */
	public static void showMelodySection(MultimediaHomeFragment fragment, String header, ArrayList<PhotoItem> items, int category) {
		fragment.buildMelodySection(header, items, category);
	}

	public static void showVideoSection(MultimediaHomeFragment fragment, String title, ArrayList<VideoSection> items) {
		fragment.buildVideoSection(title, items);
	}

    /**
     * The no-argument Handler runs messages on the Looper of the thread that creates the fragment.
     * A message arriving while paused only sets updatePending. Exceptions thrown while building
     * sections are caught and ignored.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                if (paused) {
                    updatePending = true;
                    return;
                }

                switch (msg.what) {

                    case 0:

                        populateSections();

                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
            }
        }

        // Sections are built only while contentLayout holds just the category bar, so a resent or
        // repeated message does not add them twice once any were added. On screen they go videos,
        // wallpapers, then inspirations, and each appears only when its list is non-empty.
        public final void populateSections() {
            pausePlusActivity();
            if (contentLayout.getChildCount() == 1) {
                if(videoItems != null && videoItems.size()>0)
                    MultimediaHomeFragment.showVideoSection(MultimediaHomeFragment.this,"Video",videoItems);
                if(wallpapers != null && wallpapers.size()>0)
                    MultimediaHomeFragment.showMelodySection(MultimediaHomeFragment.this,getString(R.string.mm_wallpapers),wallpapers,1);
                if(inspirations != null && inspirations.size()>0)
                    MultimediaHomeFragment.showMelodySection(MultimediaHomeFragment.this,getString(R.string.mm_inspirations),inspirations,2);
            }
        }


	};

}
