/*
 * Shows a swipeable pager of wallpapers and lets the user share the visible one or apply it to the
 * lock screen, home screen or both. onStart takes the list from the host MultimediaActivity or
 * loads it on a worker thread. Message 2 then makes sure the host's screenSize is known, fetching
 * it first if it is empty, before the pager adapter is bound and moved to selectedId. The menu
 * dialog sends each choice to a worker: SaveWallpaperThread or OpenSetterThread, setAsWallpaper,
 * or SetWallpaperThread. Workers report back through handler, where 0 means success, 1 an error, 2
 * data ready and 3 hide the progress bar.
 */
package app.config;

import app.prayer.NetworkUtil;
import app.prayer.SettingsFragment;
import app.prayer.ShareUtils;

import ads.AdConsent;
import ads.AdListener2;
import ads.BannerAd;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class WallpaperFragment extends SettingsFragment {

    /**
     * When true, pages load preview images scaled to fit and the menu button is hidden; when
     * false, screen-sized images fill and crop the page.
     */
    public Boolean fitImages;

    public View.OnClickListener shareClickListener = v -> shareImage(v);

    public WallpaperFragment(boolean fitImages) {
        super();
        this.fitImages = fitImages;
    }

    /**
     * The page to open first; copied from the host activity in onActivityCreated and matched
     * against mediaId in bindWallpaperAdapter.
     */
    public int selectedId;
    public ViewPager pager;
    public View rootView;
    public ProgressBar progressBar;
    public BannerAd interstitialAd;
    public Boolean loaded;
    public ImageButton menuButton, shareButton;
    /**
     * Replaced in onStart with the host's items, which may be null until loadWallpaperList assigns
     * its own result.
     */
    public ArrayList<PhotoItem> wallpapers;
    /**
     * Read from the tema preference with default 3; the first menu entry behaves differently
     * depending on it.
     */
    public int themeIndex = 0;


    private void showOptionsDialog3() {
        AlertDialog.Builder builder = null;
        CharSequence[] options;
        // hasExtraOptions decides whether a third entry appears; the chosen index goes to
        // onOptionSelected unchanged.
        if (hasExtraOptions()) {
            options = new CharSequence[]{getString(R.string.Kilit), getString(R.string.Ana_Ekran), getString(R.string.Kilit_ve_Ana_Ekran)};
        } else {
            options = new CharSequence[]{getString(R.string.Kilit), getString(R.string.Ana_Ekran)};
        }
        builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, (dialog, which) -> onOptionSelected(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true in this class, so the dialog offers three entries unless a subclass overrides
     * it.
     */
    public boolean hasExtraOptions() {
        return true;
    }

    /**
     * For index 0, themeIndex above 3 only shows a toast; exactly 3 saves a scaled copy with
     * SaveWallpaperThread; below 3 it opens the setter through OpenSetterThread if
     * NetworkUtil.hasConnectionOrTv is true, else posts message 1. Index 1 sets the home screen
     * via setAsWallpaper, and index 2 sets lock and home through SetWallpaperThread.
     */
    public final void onOptionSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                if (themeIndex > 3)
                    Toast.makeText(getHostActivity(), "Not applicable for active app-theme:" + themeIndex, Toast.LENGTH_SHORT).show();
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    if (themeIndex == 3)
                        try {
                            // The try covers only starting the thread; errors inside the thread
                            // come back as message 1.
                            new SaveWallpaperThread(this).start();
                        } catch (Exception e) {

                        }
                    else {
                        if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                            System.gc();
                            new OpenSetterThread(this).start();
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
                break;
            }
            case 1: {
                setAsWallpaper();
                break;
            }
            case 2: {
                progressBar.setVisibility(View.VISIBLE);
                new SetWallpaperThread(this).start();
                break;
            }
        }
    }

    /**
     * Called on worker threads by OpenSetterThread and SaveWallpaperThread; every call overwrites
     * the same cache/wp/temp.tmp file.
     */
    void downloadWallpaper(int id) {
        try {

            File f = new File(getHostActivity().getCacheDir() + "/wp");
            if (!f.exists()) f.mkdir();
            // The URL joins the NetworkUtil prefix pieces, /wallpapers/, the host's screenSize, an
            // underscore and the id, as in .../wallpapers/<size>_42.jpg.
            NetworkUtil.downloadFile(NetworkUtil.getPrimaryPrefix() + NetworkUtil.getSecondarySegment()
                    + NetworkUtil.getSharedSuffix() + "/wallpapers/"
                    + ((MultimediaActivity) getHostActivity()).screenSize
                    + "_" + id + ".jpg", getHostActivity().getCacheDir() + "/wp/temp.tmp");

            MediaRepository dataHelper = new MediaRepository();
            // The statistics are increased only after the download returned without throwing.
            dataHelper.increaseWallpaperStatistics(id);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            // Failures are only logged, so callers carry on as if the download had succeeded.
            Log.d("downloadManager", "Error: " + e);
        }
    }

    private void shareImage(View v)
    {
        // instantiateItem tags each page with its position, so this finds the visible page's
        // ImageView.
        ImageView imageView = pager.findViewWithTag(pager.getCurrentItem());
        String externalStorage = Environment.getExternalStorageState();
        // Uses the external cache when storage is mounted; otherwise it uses files/share/ in
        // internal storage.
        String cachePath = Environment.MEDIA_MOUNTED.equals(externalStorage) ? getHostActivity().getExternalCacheDir() + "/" : getHostActivity().getFilesDir() + "/share/";



        try {
            // A null view or a drawable that is not a BitmapDrawable throws here and ends in the
            // error toast.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            File file2 = new File(cachePath);
            file2.mkdirs();

            // The name is fixed, so each share overwrites the previous file.
            File file = new File(cachePath, "fb.jpg");

            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            }


            ShareUtils.shareImageFile(getHostActivity(), file.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getHostActivity(), getString(R.string.bir_hata_olustu), Toast.LENGTH_SHORT).show();
        }
    }

    private void onMenuClick(View v) {
        showOptionsDialog3();
    }

    /**
     * Loads an ad and, when that ad is closed, loads the next one, so an ad can be ready for each
     * later releaseAdNow.
     */
    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.load();
            interstitialAd.setListener(new AdListener2() {
                @Override
                public void onClosed() {
                    showAd();
                }
            });
        }

    }


    /**
     * Shows the loaded ad; called after a successful set and from the page listener.
     */
    private void releaseAdNow() {
        if (interstitialAd != null)
            interstitialAd.show();
    }

    /**
     * Runs on the looper of the thread that created the fragment. Messages that arrive after the
     * host is finishing or destroyed are ignored, and any exception is swallowed.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (getHostActivity().isDestroyed() || getHostActivity().isFinishing())
                    return;
                if (msg.what == 0) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getHostActivity(), getString(R.string.wallpapperset), Toast.LENGTH_SHORT).show();
                    releaseAdNow();
                } else if (msg.what == 1) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getHostActivity(), getString(R.string.bir_hata_olustu), Toast.LENGTH_SHORT).show();
                } else if (msg.what == 2) {
                    // Message 2 follows both the list load and the size fetch, so it fetches the
                    // size first and binds only once the size is known.
                    if (TextUtils.isEmpty(((MultimediaActivity) getHostActivity()).screenSize))
                        startLoadThread();
                    else
                        bindWallpaperAdapter();
                } else if (msg.what == 3) {
                    progressBar.setVisibility(View.GONE);
                }
            }   catch (Exception e) { }
        }
    };



    public final void startLoadThread() {
        new Thread(() -> fetchImageUrl()).start();
    }


    /**
     * Runs on a worker thread. The requested size is twice the screen width by the height, so
     * 1080x2340 asks for 2160x2340. If the answer is empty, message 2 starts another fetch.
     */
    public final void fetchImageUrl() {
        MediaRepository datahelper = new MediaRepository();
        ((MultimediaActivity) getHostActivity()).screenSize = datahelper.getAvailableSize(metrics.widthPixels * 2 + "x" + metrics.heightPixels);
        handler.sendEmptyMessage(2);
    }

    /**
     * Runs on a worker thread; the list is kept only in this fragment, not on the host, and
     * message 2 then binds it.
     */
    public final void loadWallpaperList() {
        MediaRepository dataHelper2 = new MediaRepository();
        wallpapers = dataHelper2.getWallpapers(getHostActivity());
        handler.sendEmptyMessage(2);
    }

    /**
     * Needs rootView from onCreateView, which the fragment lifecycle calls first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        SharedPreferences preferences;
        try {
            // The application's preferences come first; any failure, such as a ClassCastException,
            // falls back to the AYARLAR preference file.
            preferences = ((EzanVaktiApplication)getHostActivity().getApplication()).preferences;
        }catch (Exception ss){
            preferences = getHostActivity().getSharedPreferences("AYARLAR", 0);
        }
        themeIndex = preferences.getInt("tema", 3);
        wallpapers = new ArrayList<>();
        selectedId = ((MultimediaActivity) getHostActivity()).selectedId;
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        progressBar = rootView.findViewById(R.id.wppb);

        shareButton = (ImageButton) rootView.findViewById(R.id.share_button);
        menuButton = rootView.findViewById(R.id.menu_button);
        menuButton.setColorFilter(Color.WHITE);
        shareButton.setColorFilter(Color.WHITE);
        shareButton.setOnClickListener(shareClickListener);

        // In fit mode only sharing is offered, because the menu that applies wallpapers is hidden.
        if(this.fitImages)
            menuButton.setVisibility(View.GONE);
        menuButton.setOnClickListener(v -> onMenuClick(v));

        // Ads are created only with consent; without it interstitialAd stays null and both ad
        // methods do nothing.
        if (AdConsent.canShowAds(getHostActivity())) {
            interstitialAd = new BannerAd(getHostActivity());
            showAd();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Counts page selections for this listener's lifetime, and only while ads are allowed.
            int i = 0;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // shows an ad on every fifth page change
            @Override
            public void onPageSelected(int arg0) {
                if (!AdConsent.canShowAds(getHostActivity())) return;
                i++;
                if (i % 5 != 0) return;
                releaseAdNow();
            }
        });

        loaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();


        // Each start reads the host's list again; if it is null, the list is loaded again, because
        // loadWallpaperList does not store its result on the host.
        wallpapers = ((MultimediaActivity) getHostActivity()).items;
        if (wallpapers == null) {
            new Thread(() -> loadWallpaperList()).start();
        } else {
            if (TextUtils.isEmpty(((MultimediaActivity) getHostActivity()).screenSize))
                startLoadThread();
            else
                bindWallpaperAdapter();
        }

    }


    /**
     * Builds a new adapter each time and moves to the page whose mediaId equals selectedId. With
     * duplicates the last match wins; with no match setCurrentItem is never called.
     */
    public final void bindWallpaperAdapter() {
        WallpaperPagerAdapter photoPagerAdapter = new WallpaperPagerAdapter(getHostActivity(), wallpapers);
        pager.setAdapter(photoPagerAdapter);
        for (int i = 0; i < wallpapers.size(); i++) {
            if (selectedId == wallpapers.get(i).mediaId)
                pager.setCurrentItem(i);
        }
    }


    /**
     * On a worker thread, renders the visible page into a screen-sized bitmap and sets it as the
     * home-screen wallpaper, posting 0 or 1 to the handler.
     */
    public final void setAsWallpaper() {
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    System.gc();
                    ImageView view = pager.findViewWithTag(pager.getCurrentItem());
                    MediaRepository dataHelper2 = new MediaRepository();
                    // Statistics are counted before the memory check, so they rise even when
                    // setting fails.
                    dataHelper2.increaseWallpaperStatistics(wallpapers.get(pager.getCurrentItem()).mediaId);

                    // Four bytes per pixel: 1080x2340 takes 10,108,800 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The view is drawn at its own size; any area it does not cover stays
                    // transparent.
                    view.draw(canvas);

                    WallpaperManager wPM = WallpaperManager.getInstance(getHostActivity());

                    try {
                        Runtime runtime = Runtime.getRuntime();
                        long maxHeapSizeInMB = (runtime.totalMemory()) / 1048576L;
                        long availHeapSizeInMB = runtime.maxMemory() / 1048576L - maxHeapSizeInMB;
                        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        ActivityManager activityManager = (ActivityManager) getHostActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.getMemoryInfo(mi);
                        long availableMegs = mi.availMem / 1048576L;
                        // The estimate is width times height over 1048576 plus 3: 1080x2340 gives
                        // 2 + 3 = 5 MB.
                        long requiredMem = (metrics.widthPixels * metrics.heightPixels / 1048576L) + 3;


                        // only set the wallpaper when heap and system memory can hold the bitmap
                        if (availHeapSizeInMB > requiredMem && availableMegs > requiredMem && bitmap != null) {
                            Rect visibleRectInContainer = new Rect();
                            try {
                                // The bitmap is exactly screen width, so this gives 0 and the
                                // rectangle covers the whole bitmap.
                                visibleRectInContainer.left = Math.max((bitmap.getWidth() - metrics.widthPixels) / 2, 0);
                            } catch (Exception e) {
                                visibleRectInContainer.left = 0;
                            }

                            visibleRectInContainer.right = bitmap.getWidth();
                            visibleRectInContainer.top = 0;

                            visibleRectInContainer.bottom = bitmap.getHeight();

                            try {
                                // A failure here is printed and sends message 1, and message 0 is
                                // sent only after success.
                                wPM.setBitmap(bitmap, visibleRectInContainer,
                                        false, WallpaperManager.FLAG_SYSTEM);
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(1);
                                e.printStackTrace();
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // This catch covers a missing view or a drawing error and posts message 1
                    // without printing a stack trace.
                    handler.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    /**
     * Builds one page per wallpaper. Each page view is its own key for isViewFromObject and is
     * removed again in destroyItem.
     */
    public class WallpaperPagerAdapter extends PagerAdapter {
        public ArrayList<PhotoItem> items;
        public LayoutInflater inflater;
        public Context context;

        public WallpaperPagerAdapter(Context context, ArrayList<PhotoItem> wpItems) {
            this.context = context;
            // Without a context, inflater and items stay null, and instantiateItem returns the
            // container instead of a page.
            if (context == null)
                return;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = wpItems;
        }

        @Override
        public int getCount() {
            return items.isEmpty() ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (inflater == null)
                return container;
            View v_itemView = inflater.inflate(R.layout.img_layout, null);
            ImageView iv_preview = (ImageView) v_itemView.findViewById(R.id.iv_preview);
            // Fit mode centers the whole image inside the view; otherwise the image fills the view
            // and is cropped.
            if(fitImages)
                iv_preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            else
            {
                iv_preview.setAdjustViewBounds(false);
                iv_preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            ((CardView) iv_preview.getParent()).getLayoutParams().width = -1;
            // The card always matches the parent's width, but only fill mode stretches it to full
            // height.
            if(!fitImages)
                ((CardView) iv_preview.getParent()).getLayoutParams().height = -1;

            ((CardView) iv_preview.getParent()).setRadius(25 * metrics.density);
            // The radius also goes to the ancestor three levels up if it is a CardView; otherwise
            // the failed cast is ignored.
            try {
                ((CardView) iv_preview.getParent().getParent().getParent()).setRadius(25 * metrics.density);
            } catch (Exception ex) {
            }
            // The image is the screen width minus 16 dp wide: at 1080 px and density 2.625 that is
            // 1080 - 42 = 1038.
            iv_preview.getLayoutParams().width = (metrics.widthPixels - (int) (16 * metrics.density));

            // shareImage, setAsWallpaper and SetWallpaperThread find the visible image by this
            // position tag.
            iv_preview.setTag(position);

            String url;
            // Fit mode loads a preview image; fill mode loads the screen-sized file from the same
            // path that downloadWallpaper uses.
            if (fitImages)
                url = NetworkUtil.buildSecondaryBase() + NetworkUtil.getPreviewDirectory() + items.get(position).getMediaId() + ".jpg";
            else
                url = NetworkUtil.getPrimaryPrefix() + NetworkUtil.getSecondarySegment()
                        + NetworkUtil.getSharedSuffix() + "/wallpapers/"
                        + ((MultimediaActivity) getHostActivity()).screenSize
                        + "_" + items.get(position).getMediaId() + ".jpg";

            // Both outcomes hide the progress bar; returning false lets Glide go on to show the
            // image, or the download drawable on error.
            Glide.with(iv_preview).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).error(R.drawable.download).into(iv_preview);
            // The view id is also set to the position.
            iv_preview.setId(position);
            container.addView(v_itemView);

            return v_itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
        }
    }
}
