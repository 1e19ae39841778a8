/*
 * Shows one category of photos as a swipe-to-refresh grid with ad cells mixed in, and can share a
 * cell's image as a JPEG file. onCreateView builds the empty containers and onActivityCreated
 * starts a load. A background thread fetches the full list from MediaRepository into photos, and
 * refreshHandler then rebuilds the layout on its own thread. filterByCategory copies matching
 * items into categoryPhotos, which PhotoAdapter reads for its counts and bindings. Items with a
 * positive mediaId become image cells loaded by URL. Others become banner-ad cells, whose banners
 * gridBanners keeps until onDestroy releases them.
 */
package app.config;

import app.prayer.AppSetup;
import app.prayer.NetworkUtil;
import app.prayer.SettingsFragment;
import app.prayer.ShareUtils;

import androidx.core.content.res.ResourcesCompat;

import app.ads.AdConsent;
import app.ads.BannerAd;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoGridFragment extends SettingsFragment {
    /**
     * Category value to show: items whose getCategory() equals it pass filterByCategory. A value
     * of 0 also selects the first heading text.
     */
    public int category;
    public ArrayList<PhotoItem> photos;
    /**
     * Subset of photos for the current category, rebuilt by each filterByCategory call. The
     * adapter reads it, and onPhotoClicked hands it to the host activity.
     */
    public ArrayList<PhotoItem> categoryPhotos;
    public Dialog loadingDialog;

    /**
     * Settings store; its "local" int (default 1) picks the language passed to the loader.
     */
    public SharedPreferences prefs2;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout contentLayout;
    public BannerAd bannerAd;
    /**
     * Every banner created for an ad cell is added here so onDestroy can destroy it.
     */
    private final ArrayList<BannerAd> gridBanners = new ArrayList<>();

    public PhotoGridFragment(int category) {
        super();
        this.category = category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Prefers the application's shared preferences object; if the cast or access throws,
            // it falls back to the private "AYARLAR" file.
            prefs2 = ((EzanVaktiApplication) getHostActivity().getApplication())
                    .preferences;
        } catch (Exception e) {
            e.printStackTrace();

            prefs2 = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        // Starts empty so filterByCategory has a list to read before the first load returns.
        photos = new ArrayList<>();
        loadingDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // refreshLayout must already exist here; the fragment lifecycle runs onCreateView before
        // onActivityCreated.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        // The first load passes false, while a swipe passes true to ask the repository to renew.
        refreshPhotos(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = new SwipeRefreshLayout(getHostActivity());
        refreshLayout.setVerticalScrollBarEnabled(false);
        // -1 is MATCH_PARENT for both width and height.
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        contentLayout = new LinearLayout(getHostActivity());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        contentLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.guncel_arkaplan));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        refreshLayout.addView(contentLayout);
        return refreshLayout;

    }


    public final void onRefreshRequested() {
        refreshPhotos(true);
    }

    private void refreshPhotos(boolean shouldRenew) {
        // Without a connection only a toast appears: the spinner is not started and the current
        // content stays.
        if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
            refreshLayout.setRefreshing(true);
            // Loading runs off the calling thread, and the result comes back through
            // refreshHandler.
            new Thread(() -> loadPhotos(shouldRenew)).start();
        } else {
            Toast.makeText(getHostActivity(),
                    getString(R.string.multimedia_loading_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Runs on the loader thread and replaces photos wholesale. The last argument to
     * getInspirations is always false here.
     */
    private void loadPhotos(boolean shouldRenew) {
        MediaRepository mediaDAO = new MediaRepository();
        photos = mediaDAO.getInspirations(
                getHostActivity(),
                AppSetup.languageForIndex(prefs2.getInt("local", 1)),
                shouldRenew,
                false);

        // Message 0 is delivered after 300 ms and is the only code handleMessage acts on.
        refreshHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, so
     * handleMessage runs there rather than on the loader thread.
     */
    public final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Stops the spinner before rebuilding, so a failure inside buildContent still
                // leaves the spinner off.
                refreshLayout.setRefreshing(false);
                buildContent();
            }
        }
    };

    /**
     * Clears any existing children and rebuilds the UI, so a later refresh redraws with the
     * reloaded photos. Any exception quietly abandons the build.
     */
    private void buildContent() {
        try {
            contentLayout.removeAllViews();
            if (getHostActivity() == null) return;
            if (getResources() == null) return;

            TextView heading = new TextView(getHostActivity());
            heading.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.md_spacing) * 2,
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    getResources().getDimensionPixelSize(R.dimen.md_spacing) * 2,
                    getResources().getDimensionPixelSize(R.dimen.md_spacing));
            heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            heading.setTextColor(getResources().getColor(R.color.headerTitleColor));
            try {
                heading.setTypeface(
                        ResourcesCompat.getFont(getHostActivity(),
                                R.raw.jkhandfont));
            } catch (Exception ignored) {
            }

            // Category 0 gets one title string; every other value gets the other.
            heading.setText(category == 0 ? getString(R.string.inspiration_ss_title) : getString(R.string.frame_title));
            contentLayout.addView(heading);

            // Must run before the adapter is made, since PhotoAdapter reads categoryPhotos for its
            // count and items.
            filterByCategory();

            CardView container = new CardView(getHostActivity());
            container.setCardBackgroundColor(getResources().getColor(R.color.guncel_onplan));
            container.setRadius(16 * metrics.density);
            container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            // Bottom padding: at density 2.625 it is 45 * 2.625, about 118 px.
            container.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    (int) (45 * metrics.density));
            container.setCardElevation(2f * metrics.density);

            RecyclerView photoGrid = new RecyclerView(getHostActivity());
            // One column per 150 dp of screen width, with at least one: 411 dp gives 2, and 100 dp
            // gives 0, so 1.
            photoGrid.setLayoutManager(new GridLayoutManager(getHostActivity(),
                    Math.max(1, getResources().getConfiguration().screenWidthDp / 150)));
            photoGrid.setAdapter(new PhotoAdapter());
            photoGrid.setHasFixedSize(true);
            container.addView(photoGrid);
            contentLayout.addView(container);

            // The cast works because the params set on the card above are
            // LinearLayout.LayoutParams, which addView keeps when adding to the vertical layout.
            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            // The negative bottom margin overlaps the card with what follows: at density 2.625 it
            // is -52 px.
            gridParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    getResources().getDimensionPixelSize(R.dimen.md_spacing),
                    (int) (-20 * metrics.density));
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps matching items in their original order. photos must be non-null, which
     * onActivityCreated sets up by starting it empty.
     */
    public final void filterByCategory() {
        categoryPhotos = new ArrayList<>();
        int i = 0;
        while (i < photos.size()) {
            if (photos.get(i).getCategory() == category)
                categoryPhotos.add(photos.get(i));
            i++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The banners are released before the superclass teardown.
        if (bannerAd != null)
            bannerAd.destroy();
        // Clearing the list afterwards keeps a later call from destroying the same banners again.
        for (BannerAd gridBanner : gridBanners)
            gridBanner.destroy();
        gridBanners.clear();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void showAd() {
        if (this.bannerAd != null)
            bannerAd.show();
    }

    /**
     * When ads are allowed, one fragment-wide banner is created on first use and shown on every
     * share click, before the share itself.
     */
    private void onShareClicked(View v) {
        if (AdConsent.canShowAds(getHostActivity())) {
            if (this.bannerAd == null) {
                this.bannerAd = new BannerAd(getHostActivity());
            }
            showAd();
        }

        PhotoAdapter.PhotoViewHolder holder = (PhotoAdapter.PhotoViewHolder) v.getTag();
        // The clicked view's tag must hold a PhotoViewHolder; without one, only the ad step
        // happens.
        if (holder == null) return;
        // Uses the external cache directory when storage reports "mounted", otherwise a share
        // folder under internal files.
        String dirPath = "mounted".equals(Environment.getExternalStorageState()) ? getHostActivity().getExternalCacheDir() + "/" : getHostActivity().getFilesDir() + "/share/";
        try {
            // Needs the image to hold a BitmapDrawable. Any other drawable, or a write failure,
            // ends in the catch with an error toast.
            Bitmap bitmap = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();
            File sP = new File(dirPath);
            sP.mkdirs();
            // Each share overwrites the same fb.jpg, written at JPEG quality 100.
            File f = new File(sP, "fb.jpg");
            try (FileOutputStream fo = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
                fo.close();
            }

            ShareUtils.shareImageFile(getHostActivity(), f.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getHostActivity(), getString(R.string.error_while_processing_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads categoryPhotos at call time, so it reflects the list from the latest filterByCategory.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int spanCount = Math.max(1, getResources().getConfiguration().screenWidthDp / 150);
        /**
         * Cell width in px for ad sizing: screen width minus 10 dp per gap, divided by columns in
         * integer dp, then multiplied by density. At 411 dp and density 2.625: (411 - 30) / 2 =
         * 190, and 190 * 2.625 = 498.75, cast to 498.
         */
        public int width = (int) ((getResources().getConfiguration().screenWidthDp - (spanCount + 1) * 10) / spanCount * metrics.density);

        @Override
        public int getItemCount() {
            int result = categoryPhotos.size();
            return result;
        }

        /**
         * Hands the host activity the chosen mediaId and the whole category list, then opens a
         * WallpaperFragment. The host must be a MultimediaActivity or the cast throws.
         */
        private void onPhotoClicked(int position, View view) {
            ((MultimediaActivity) getHostActivity()).selectedId = categoryPhotos.get(position).getMediaId();
            ((MultimediaActivity) getHostActivity()).items = categoryPhotos;
            ((MultimediaActivity) getHostActivity()).showFragment(new WallpaperFragment(true));
        }

        @Override
        public int getItemViewType(int position) {
            // A positive mediaId marks a photo (type 0); zero or negative marks an ad slot (type
            // 99).
            return categoryPhotos.get(position).getMediaId() > 0 ? 0 : 99;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, final int p) {
            switch (baseViewHolder.getItemViewType()) {
                case 0:
                    PhotoViewHolder holder = (PhotoViewHolder) baseViewHolder;
                    // The image URL is secondary base + path prefix + mediaId + ".jpg". Ad cells
                    // need no binding, so only type 0 is handled.
                    String url = (NetworkUtil.buildSecondaryBase() + NetworkUtil.getPathPrefix() + categoryPhotos.get(p).getMediaId() + ".jpg");
                    Glide.with(getHostActivity())
                            .load(url)
                            .into(holder.image);
                    // Captures the bind-time position p, so a click uses the index the cell was
                    // bound with.
                    holder.itemView.setOnClickListener(v -> onPhotoClicked(p, v));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_with_image, null, false));
                case 99:
                    CardView card = new CardView(getHostActivity());
                    card.setCardBackgroundColor(Color.WHITE);
                    card.setRadius(6 * getHostActivity().getResources().getDisplayMetrics().density);
                    card.setUseCompatPadding(true);
                    card.setForegroundGravity(Gravity.CENTER);
                    card.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                    // The banner is square, width by width px. Registering it in gridBanners lets
                    // onDestroy release it, and load starts the request as soon as the cell is
                    // created.
                    BannerAd bannerAd = new BannerAd(getHostActivity(), getString(R.string.photo_grid_banner_ad), getString(R.string.banner_ad_unit_id), BannerAd.sizeOf(width, width));
                    gridBanners.add(bannerAd);
                    bannerAd.load();
                    card.addView(bannerAd.getView(), new FrameLayout.LayoutParams(-1, -2));
                    // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed to
                    // wrap the card.
                    RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(card) {
                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                    bannerAd.getView().setBackgroundColor(Color.WHITE);
                    return holder;
                // Not reached while getItemViewType returns only 0 or 99.
                default:
                    return null;
            }

        }

        /**
         * Wraps an inflated photo cell; the caption is emptied and made transparent.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView caption;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                caption = itemView.findViewById(R.id.title);
                // The caption's parent must be a LinearLayout for the cast below. Its top margin
                // of -40 dp pulls it up over the image, which is -105 px at density 2.625.
                caption.setBackgroundColor(0);
                ((LinearLayout.LayoutParams) caption.getLayoutParams()).topMargin = (int) (metrics.density * -40);
                caption.setText("");
                itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            }
        }
    }

    /**
     * Routes clicks to onShareClicked; a view using it needs a PhotoViewHolder as its tag.
     */
    public final View.OnClickListener clickListener = this::onShareClicked;
}
