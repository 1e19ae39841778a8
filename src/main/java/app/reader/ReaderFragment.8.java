package app.reader;

import app.prayer.ConfigItem;
import app.prayer.DownloadTask2;
import app.prayer.NetworkUtils;
import app.arabic.QuranDatabase;
import app.quran.TimingsDownloadTask;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import coil.ComponentRegistry;
import coil.ImageLoader;
import app.svg.SvgDecoder;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.ui.KuranScrollView;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.lingala.zip4j.ZipFile;

import model.ChapterInfo;
import model.Verse;

public class ReaderFragment extends PagerItemsSource implements TimingsDownloadTask.ResultCallback2 {
    public ArrayList<ConfigItem> configItems;
    public final SeekBar.OnSeekBarChangeListener speedSeekListener;
    public final BroadcastReceiver keyReceiver;
    public AdapterView.OnItemClickListener itemClickListener;
    public boolean settingsChanged;
    public final BroadcastReceiver audioReceiver;
    public boolean autoScroll2;

    @Override
    public void onResume() {
        super.onResume();

        // Both receivers go through LocalBroadcastManager, so they only get broadcasts sent
        // through that same local manager, not system-wide intents.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.draverio.ezanvakti.AYET_DEGISTI");
        intentfilter.addAction("com.draverio.ezanvakti.AYETI_SIL");
        intentfilter.addAction("com.draverio.ezanvakti.DOSYA_YOK");
        intentfilter.addAction("com.draverio.ezanvakti.DURDU");
        intentfilter.addAction("com.draverio.ezanvakti.DOWNLOAD_BITTI");
        intentfilter.addAction("com.draverio.ezanvakti.DOWNLOAD_YUZDE");
        intentfilter.addAction("com.draverio.ezanvakti.TTS");
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(this.audioReceiver, intentfilter);

        IntentFilter keyFilter = new IntentFilter();
        keyFilter.addAction("com.draverio.DPAD_DOWN");
        keyFilter.addAction("com.draverio.DPAD_UP");
        keyFilter.addAction("com.draverio.DPAD_CENTER");
        keyFilter.addAction("com.draverio.MEDIA_STOP");
        keyFilter.addAction("com.draverio.MEDIA_PLAY_PAUSE");
        keyFilter.addAction("com.draverio.MEDIA_PLAY");
        keyFilter.addAction("com.draverio.MEDIA_PAUSE");
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(this.keyReceiver, keyFilter);

        buildMenuItems();

        try {
            // Playback resumes only when autoScroll2 is set. Clearing it right after makes each
            // set take effect on one resume only.
            if (autoScroll2) {
                playerService.resumePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        autoScroll2 = false;
        // The 2000 ms delay makes message 61 run after the receivers and menu items are in place.
        scrollHandler.sendEmptyMessageDelayed(61, 2000);
    }

    /**
     * Each tap steps the count 0, 1, ..., 5, then 9999 shown as the infinity sign, then back to 0
     * shown as empty text. The player service receives the same value, so 9999 is what it gets for
     * endless repeat.
     */
    public final void onRepeatVerseClick(View view) {
        try {
            TextView countText = (TextView) playerBar.findViewById(2131428995);
            TextView menuCountText = (TextView) getHostActivity().menuView.findViewById(2131429005);
            int count = this.verseRepeatCount;
            if (count < 5) {
                count++;
                this.verseRepeatCount = count;
                countText.setText("" + this.verseRepeatCount);
                menuCountText.setText("" + this.verseRepeatCount);
                countText.setVisibility(View.VISIBLE);
            } else if (count == 5) {
                this.verseRepeatCount = 9999;
                countText.setText("\u221e");
                menuCountText.setText("\u221e");
                countText.setVisibility(View.VISIBLE);
            } else {
                this.verseRepeatCount = 0;
                countText.setText("");
                menuCountText.setText("");
            }
            playerService.setVerseRepeat(this.verseRepeatCount);
        } catch (Exception ignored) {
        }
    }

    public final void onConfirmDialogClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        proceedWithAction();
    }

    /**
     * Same 0..5, 9999, 0 cycle as onRepeatVerseClick, applied to group repeat. The count view's
     * visibility is not changed here.
     */
    public final void onRepeatGroupClick(View view) {
        try {
            TextView countText = (TextView) playerBar.findViewById(2131428929);
            TextView menuCountText = (TextView) getHostActivity().menuView.findViewById(2131428934);
            int count = this.groupRepeatCount;
            if (count < 5) {
                count++;
                this.groupRepeatCount = count;
                countText.setText("" + this.groupRepeatCount);
                menuCountText.setText("" + this.groupRepeatCount);
            } else if (count == 5) {
                this.groupRepeatCount = 9999;
                countText.setText("\u221e");
                menuCountText.setText("\u221e");
            } else {
                this.groupRepeatCount = 0;
                countText.setText("");
                menuCountText.setText("");
            }
            playerService.setGroupRepeat(this.groupRepeatCount);
        } catch (Exception ignored) {
        }
    }

    public final void onAlternateDialogClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        proceedWithAlternative();
    }

    public final void onThemeColorClick(View view) {
        if (view.getId() == 2131428206) {
            backgroundColor = Color.WHITE;
            textColor = Color.BLACK;
        } else if (view.getId() == 2131428217) {
            backgroundColor = Color.parseColor("#DDD398");
            textColor = Color.BLACK;
        } else if (view.getId() == 2131428228) {
            backgroundColor = Color.parseColor("#37551e");
            textColor = Color.WHITE;
        } else if (view.getId() == 2131428232) {
            backgroundColor = Color.parseColor("#E6E5CC");
            textColor = Color.BLACK;
        }
        // The colours are saved even when the view id matches none of the four swatches. In that
        // case the previous colours are written back.
        prefs10.edit().putInt("kuranbgcolor", backgroundColor).apply();
        prefs10.edit().putInt("kurantxtcolor", textColor).apply();
        pageBackground.setBackgroundColor(backgroundColor);
        titleText.setTextColor(textColor);
        // Recolour the previous, current and next page; stops at the first failure
        try {
            for (int i = 0; i < 3; i++) {
                // Page roots get id position + 8000 in instantiateItem, so current item + 7999 + i
                // for i = 0..2 hits the previous, current and next page. With current item 10 that
                // is ids 8009, 8010 and 8011. Both offsets must change together.
                View pageView = pager.findViewById(pager.getCurrentItem() + 7999 + i);
                if (pageView != null) {
                    if (nightMode) {
                        pageView.setBackgroundColor(Color.BLACK);
                    } else {
                        pageView.setBackgroundColor(backgroundColor);
                    }
                    if (!verseMode) {
                        ImageView img = (ImageView) pageView.findViewById(2131428206);
                        if (img != null) {
                            // Night mode and white text both give the page image the grayscale
                            // filter. Any other theme clears the filter.
                            if (nightMode) {
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
                                img.getDrawable().setColorFilter(filter);
                            } else if (textColor == Color.WHITE) {
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
                                img.getDrawable().setColorFilter(filter);
                            } else {
                                img.getDrawable().setColorFilter(null);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (verseMode) {
            refreshVersePages();
        }
    }

    public final void onAyahItemClick(AdapterView view, View itemView, int position, long id) {
        NumberPicker picker = (NumberPicker) getHostActivity().menuView.findViewById(2131428875);
        int chapter = surahList.get(picker.getValue()).getNumber();
        // Adapter items must print as plain integers. parseInt throws NumberFormatException
        // otherwise, and this method does not catch it.
        int ayah = Integer.parseInt(view.getAdapter().getItem(position).toString());
        // Verses are keyed as chapter * 1000 + ayah, e.g. chapter 2, ayah 255 gives 2255. Ayah
        // numbers must stay below 1000 for keys to stay distinct.
        Verse verse = dataSource.getVerse(chapter * 1000 + ayah);
        if (verse != null) {
            jumpToVerse(verse);
        }
    }

    public final void onSpeedClick(View view) {
        View speedPanel = (LinearLayout) playerBar.findViewById(2131427544);
        scrollHandler.removeMessages(41);
        if (speedPanel.getVisibility() == View.GONE) {
            ((TextView) playerBar.findViewById(2131428934)).setText(String.format("%.1f", Double.valueOf(playbackSpeed)) + "x");
            SeekBar bar = (SeekBar) speedPanel.findViewById(2131428763);
            // Progress runs 0..15, and SeekBar clamps speedProgress into that range.
            bar.setMax(15);
            bar.setProgress(speedProgress);
            bar.setOnSeekBarChangeListener(speedSeekListener);
            showSpeedPanel();
        } else {
            hideSpeedPanel();
        }
    }

    public final void onChapterItemClick(AdapterView view, View itemView, int position, long id) {
        NumberPicker picker = (NumberPicker) getHostActivity().menuView.findViewById(2131427554);
        Verse verse = dataSource.getFirstVerse(((ChapterInfo) view.getAdapter().getItem(position)).getNumber());
        syncChapterPicker(picker, verse);
        if (verse != null) {
            jumpToVerse(verse);
        }
    }

    public final void onSearchFocusChange(View view, boolean hasFocus) {
        if (searchLocked) {
            return;
        }
        try {
            ((AutoCompleteTextView) getHostActivity().menuView.findViewById(2131428929)).setText("");
            ((AutoCompleteTextView) getHostActivity().menuView.findViewById(2131428965)).setText("");
            ((AutoCompleteTextView) getHostActivity().menuView.findViewById(2131428985)).setText("");
        } catch (Exception ignored) {
        }
    }

    public final void onSvgDeclineClick(View view) {
        reloadPages();
        useSvg = false;
        File file = new File(svgDir + "svg.zip");
        if (file.exists()) {
            file.delete();
        }
    }

    public final void onPageItemClick(AdapterView view, View itemView, int position, long id) {
        Verse verse = currentVerse;
        if (verse != null) {
            verse.setSelected(false);
        }
        if (verseMode && verseList != null) {
            refreshVersePages();
        }
        if (fullscreen) {
            exitFullscreen();
        } else if (bottomSheetBehavior.getState() == 3) {
            bottomSheetBehavior.setState(4);
        } else {
            toggleControls();
        }
    }

    public final void onSvgDeclineDialogClick(DialogInterface dialog, int which) {
        // Turning SVG off deletes the downloaded zip. With useSvg false, PageAdapter draws pages
        // from PNG files.
        useSvg = false;
        reloadPages();
        File file = new File(svgDir + "svg.zip");
        if (file.exists()) {
            file.delete();
        }
        dialog.dismiss();
    }

    public final boolean onPageItemLongClick(AdapterView view, View itemView, int position, long id) {
        if (locked) {
            return false;
        }
        // get(0) requires a non-empty page list. When the first item has no text, the verse is
        // picked by touchedIndex instead of by list position.
        if (((Verse) pageList.getItems().get(0)).getText() == null || ((Verse) pageList.getItems().get(0)).getText().isEmpty()) {
            // Page without text: use the verse that covers the touched index
            Iterator<Verse> iterator = pageList.getItems().iterator();
            Verse verse;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                verse = iterator.next();
            } while (touchedIndex < verse.getStartPosition() || touchedIndex > verse.getEndPosition());
            if (rangeLimited && (verse.getChapter() < minChapter || verse.getChapter() > maxChapter)) {
                if (rangeLimited) {
                    Toast.makeText(getHostActivity(), getString(2132018584), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            try {
                selectVerse(verse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showOptionsDialog5();
            return true;
        }
        // On this path the list position maps straight to the verse, and only here is
        // selectedIndex updated.
        Verse verse = (Verse) pageList.getItems().get(position);
        if (rangeLimited && (verse.getChapter() < minChapter || verse.getChapter() > maxChapter)) {
            Toast.makeText(getHostActivity(), getString(2132018584), Toast.LENGTH_SHORT).show();
        } else {
            try {
                this.selectedIndex = position;
                selectVerse(verse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showOptionsDialog5();
        }
        // Returns true even for an out-of-range verse, so the long press is consumed either way.
        return true;
    }

    public final void onSvgDownloadFinished() {
        getHostActivity().reloadReader();
    }

    public final void onOptionItemClick(AdapterView view, View itemView, int position, long id) {
        try {
            SharedPreferences.Editor editor = prefs10.edit();
            // The view tag selects the list: 3 toggles translations and 5 picks a reciter. Any
            // other value only refreshes optionsAdapter.
            int listType = Integer.parseInt(view.getTag().toString());
            if (listType == 3) {
                // Id 999 needs the kelimeler.db3 database, and every other translation needs its
                // file from translationFileName. If it is missing, the tap does nothing, and the
                // early return also skips the preference write and notifyDataSetChanged.
                if (optionItems.get(position).getId() == 999) {
                    if (!getHostActivity().getDatabasePath("kelimeler.db3").exists()) {
                        return;
                    }
                } else if (!dataSource.hasFile(QuranDatabase.translationFileName(optionItems.get(position).getId(), language))) {
                    return;
                }
                int translationId = optionItems.get(position).getId();
                if (optionItems.get(position).isChecked()) {
                    // Each translation is kept as a boolean preference under "meal" followed by
                    // its id.
                    editor.putBoolean("meal" + translationId, false);
                    optionItems.get(position).setChecked(false);
                } else {
                    editor.putBoolean("meal" + translationId, true);
                    optionItems.get(position).setChecked(true);
                }
                editor.apply();
                reloadTranslations();
            } else if (listType == 5) {
                if (dataSource.isReciterAvailable(optionItems.get(position).getId())) {
                    for (int i = 0; i < optionItems.size(); i++) {
                        optionItems.get(i).setChecked(false);
                    }
                    reciterId = optionItems.get(position).getId();
                    // The current player is stopped and released before the reciter changes, so
                    // audio from the old reciter does not keep playing.
                    try {
                        MediaPlayer player = mediaPlayer;
                        if (player != null) {
                            if (player.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                        }
                    } catch (Exception ignored) {
                    }
                    editor.putInt("reciter", reciterId);
                    currentReciter = reciterId;
                    // The database is rebuilt for the new reciter. For reciter 5 it is built a
                    // second time and given the current verse mode.
                    dataSource = new QuranDatabase(getHostActivity(), currentReciter);
                    if (currentReciter == 5) {
                        (dataSource = new QuranDatabase(getHostActivity(), currentReciter)).setVerseMode(verseMode);
                    }
                    optionItems.get(position).setChecked(true);
                    try {
                        playerService.setReciter(reciterId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    editor.apply();
                    ((PagerItemsSource.ReciterListAdapter) ((ListView) reciterDialogView.findViewById(2131428391)).getAdapter()).notifyDataSetChanged();
                } else if (NetworkUtils.checkNetwork(getHostActivity())) {
                    // A reciter that is not available is fetched first, with its id and list
                    // position as task parameters and this fragment as the callback. Without a
                    // network only a toast is shown.
                    AsyncTask<Integer, Integer, String> task = new TimingsDownloadTask(getHostActivity(), this);
                    Integer[] params = {optionItems.get(position).getId(), position};
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    Toast.makeText(getHostActivity(), getString(2132018159), Toast.LENGTH_SHORT).show();
                }
            }
            // For type 5 the reciter list's own adapter is notified above, so optionsAdapter is
            // left alone.
            if (listType != 5) {
                optionsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onSvgDownloadConfirm(DialogInterface dialog, int which) {
        // The existing zip is deleted before the new download starts. When the task finishes,
        // onSvgDownloadFinished reloads the reader.
        useSvg = true;
        File file = new File(svgDir + "svg.zip");
        if (file.exists()) {
            file.delete();
        }
        ReaderFragment fragment = this;
        AsyncTask<String, Integer, String> task = new DownloadTask2(getHostActivity(), () -> fragment.onSvgDownloadFinished());
        String[] params = {"/kuran/v4/", "svg.zip", svgDir, "svg.zip"};
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        dialog.dismiss();
    }

    public final boolean onPageLongClick(View view) {
        if (locked) {
            return false;
        }
        longPressed = true;
        float x = touchX;
        int width = this.pageWidth;
        // Ignore presses on the outer one percent of the page edges
        if (!(x < width * 0.01F) && !(x > width - width * 0.01F)) {
            // The row is touchY divided by the line height. The horizontal position is a fraction
            // measured from the right edge: with width 1080 and x = 270 it is 0.75, and it is 0 at
            // the right edge.
            Verse verse = findVerseAtPosition((int) ((touchY - 0) / lineHeight), (width - x) / width);
            // When the range is limited, a null result or a verse outside minChapter..maxChapter
            // leaves currentVerse at its previous value.
            if (rangeLimited && verse != null) {
                if (verse.getChapter() >= minChapter && verse.getChapter() <= maxChapter) {
                    currentVerse = verse;
                }
            } else {
                currentVerse = verse;
            }
            if (currentVerse == null) {
                return false;
            }
            showOptionsDialog5();
        }
        // Always returns false, so the long press is never consumed here.
        return false;
    }

    public final void onSvgCancelDialogClick(DialogInterface dialog, int which) {
        useSvg = false;
        reloadPages();
        File file = new File(svgDir + "svg.zip");
        if (file.exists()) {
            file.delete();
        }
        dialog.dismiss();
    }

    public class PageAdapter extends PagerAdapter {

        public int statusHeight2 = 0;
        public long elapsedTime2 = 0L;
        public int sCount = 0;
        public LayoutInflater inflater;
        public ZipFile svgZip;

        /**
         * Any failure here is swallowed, so svgZip and inflater may stay null and statusHeight2
         * may stay 0.
         */
        public PageAdapter() {
            try {
                inflater =
                        (LayoutInflater) getHostActivity().getSystemService("layout_inflater");

                TypedValue tv = new TypedValue();
                getHostActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                // statusHeight2 holds the theme's action bar height in pixels.
                statusHeight2 = getResources().getDimensionPixelSize(tv.resourceId);

                svgZip = new ZipFile(new File(svgDir + "svg.zip"));
                svgZip.setPassword(getString(2132017760).toCharArray());

            } catch (Exception ignored) {

            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            // The page count depends on shortPages. Positions passed to instantiateItem run from 0
            // to the count minus one.
            return shortPages ? 114 : 605;
        }

        @Override
        public Object instantiateItem(final View view, int position) {
            View page;

            if (verseMode) {
                if (compactMode) {
                    page = inflater.inflate(2131624236, null);
                } else {
                    page = inflater.inflate(2131624271, null);
                }
            } else {

                page = inflater.inflate(2131624268, null);
                final AppCompatImageView img = page.findViewById(R.id.kuranlines);

                try {
                    if (useSvg) {
                        String surahNum = pageIndexFor(position) + ".svg";

                        // A page already in the cache directory loads directly. Otherwise
                        // matchesFilter on the zip decides whether to load it, and if it fails,
                        // refreshBookmarks is called instead.
                        File f = new File(getHostActivity().getCacheDir() + "/svg/" + surahNum);

                        elapsedTime2 = new Date().getTime();
                        if (f.exists()) {
                            loadSvgInto(f, img);

                        } else {
                            if (matchesFilter(ReaderFragment.this, svgZip, surahNum)) {
                                loadSvgInto(f, img);
                            } else {
                                refreshBookmarks(ReaderFragment.this);
                            }
                        }
                    } else {

                        Glide.with(img).load(new
                                File(pngDir + pageIndexFor(position) + ".png")).into(img);
                    }
                } catch (Exception ignored) {
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
                params.height = pageHeight;
                params.width = pageWidth;
                img.setLayoutParams(params);

                RelativeLayout listbackground = page.findViewById(R.id.listbackground);
                listbackground.removeAllViews();

                if (!hideSidebar) {
                    ImageView sidebar1 = page.findViewById(R.id.sidebar1);
                    ImageView sidebar2 = page.findViewById(R.id.sidebar2);
                    ImageView bookmark = page.findViewById(R.id.bookmark);

                    try {
                        if (sideBySide) {
                            if (sidebar1.getVisibility() != View.VISIBLE) {
                                sidebar1.setVisibility(View.VISIBLE);
                                sidebar2.setVisibility(View.VISIBLE);
                            }

                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) sidebar1.getLayoutParams();
                            // The sidebars split the leftover width: a 1080 px screen with a 900
                            // px page gives 90 px each.
                            params2.width = (displayMetrics.widthPixels - pageWidth) / 2;
                            sidebar1.setLayoutParams(params2);

                            params2 = (RelativeLayout.LayoutParams) sidebar2.getLayoutParams();
                            params2.width = (displayMetrics.widthPixels - pageWidth) / 2;
                            sidebar2.setLayoutParams(params2);

                        } else if (sidebar1.getVisibility() != View.GONE) {
                            sidebar1.setVisibility(View.GONE);
                            sidebar2.setVisibility(View.GONE);
                        }

                        if (showBookmarks) {
                            if (bookmark.getVisibility() != View.VISIBLE) {
                                bookmark.setVisibility(View.VISIBLE);
                            }
                        } else if (bookmark.getVisibility() != View.GONE) {
                            bookmark.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {

                    }
                }
                try {
                    if (nightMode) {
                        img.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
                    } else if (textColor == Color.WHITE) {
                        img.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
                    } else {
                        img.setColorFilter(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img.setOnTouchListener(getTouchListener(ReaderFragment.this));
                img.setOnLongClickListener(getLongClickListener(ReaderFragment.this));
                img.setOnClickListener(getInfoClickListener(ReaderFragment.this));
            }

            // Image pages with hidden sidebars and compact verse pages put the id and background
            // on scrollLayout. All others use firstView, and a layout missing from the inflated
            // page is skipped.
            if (hideSidebar && !verseMode || (verseMode && compactMode)) {
                View layout = (KuranScrollView) page.findViewById(R.id.scrollLayout);
                if (layout != null) {
                    // onThemeColorClick finds live pages by this id, so the 8000 offset must stay
                    // in step with its 7999 + i lookup.
                    layout.setId(position + 8000);
                    layout.setBackgroundColor(backgroundColor);
                }
            } else {
                View layout = (RelativeLayout) page.findViewById(R.id.firstView);
                if (layout != null) {
                    layout.setId(position + 8000);
                    layout.setBackgroundColor(backgroundColor);
                }
            }

            ((ViewPager) view).addView(page);
            return page;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is enough because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so after a restore pages are rebuilt from the fragment fields.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        public final void loadSvgInto(File f, AppCompatImageView img) {
            ImageLoader svgLoader = new ImageLoader.Builder(getHostActivity())
                    .components(new ComponentRegistry.Builder()
                            .add(new SvgDecoder.Factory())
                            .build())
                    .build();

            // The requested size puts the short side first and the long side second whatever the
            // orientation. A 900x1400 page and a 1400x900 page both ask for 900 x 1400.
            int dimen = Math.min(pageWidth, pageHeight);
            int hdimen = Math.max(pageWidth, pageHeight);

            ImageRequest gloadImage =
                    new ImageRequest.Builder(getHostActivity())
                            .data(f)
                            .target(img).
                            placeholder(2131232112)
                            .size(dimen, hdimen)
                            .listener(new ImageRequest.Listener() {
                                @Override
                                public void onStart(ImageRequest request) {

                                }

                                @Override
                                public void onError(ImageRequest request, ErrorResult result) {
                                    // A failed SVG load falls back to refreshBookmarks, the same
                                    // call used when the page is in neither the cache nor the zip.
                                    refreshBookmarks(ReaderFragment.this);
                                }

                                @Override
                                public void onCancel(ImageRequest request) {

                                }

                                @Override
                                public void onSuccess(ImageRequest request, SuccessResult result) {
                                    // Count loads that took longer than two seconds
                                    long bekle = new Date().getTime() - elapsedTime2;
                                    if (bekle > 2000) {
                                        ++sCount;
                                    }

                                    // Fires on the 3rd slow load and then on every 8th (8, 16,
                                    // 24...). The counter belongs to this adapter and is only
                                    // incremented here, so a new adapter starts again from zero.
                                    if (sCount == 3 || (sCount > 0 && sCount % 8 == 0)) {
                                        refreshPlaybackState(ReaderFragment.this);
                                    }
                                }
                            })
                            .build();

            svgLoader.enqueue(gloadImage);
        }
    }

}
