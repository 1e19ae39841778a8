/*
 * Holds the reader's shared state as public fields and fills it in when the view is created.
 * onCreateView inflates the layout and reads colours, sizes, the reciter and the storage folders
 * from the AYARLAR preferences. It then builds a QuranDatabase for that reciter and turns the host
 * intent's extras into a target verse, a page or a highlighted range. serviceConnection hands the
 * received binder the audio folder, reciter, speed and repeat count, and starts any play asked for
 * before the connection existed, using pendingPlayKey and pendingPlayStop; onDestroy detaches and
 * unbinds. The nested adapters draw the reader's panel lists, and QueryWatcher narrows the surah
 * picker as text is typed.
 */
package app.reader;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.ui.KuranScrollView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import adapters.TranslationListAdapter;
import app.arabic.QuranDatabase;
import app.quran.ImageZipDownloadTask;
import app.prayer.FileUtils;
import com.draverio.ezanvakti.R;
import model.EzberItem;
import app.prayer.SettingsFragment;
import model.AyahGroup;
import model.Bookmark;
import model.AyahTranslations;
import model.ChapterInfo;
import model.LetterEntry;
import model.TranslationItem;
import model.Verse;
import settings.ColorSpanStyle;

/**
 * The reader's base: the state that ReaderFragment's screens share, its host, and the connection to
 * KuranService. The host is always CepMainActivity.
 */
public class QuranFragment extends SettingsFragment {
    // data
    public QuranDatabase dataSource;
    public SQLiteDatabase database;
    public SharedPreferences bookmarkPrefs;
    public ArrayList<ChapterInfo> suraNames;
    public ArrayList<ChapterInfo> chapterInfos;
    /**
     * Replaced by a new list on every keystroke in QueryWatcher, so a reference kept from before a
     * change goes stale.
     */
    public ArrayList<ChapterInfo> filteredSuras;
    public String[] suraNameArray;
    public AyahGroup pageList;
    public ArrayList<Verse> verseList;
    public ArrayList<AyahTranslations> passageList;
    public ArrayList<LetterEntry> chapterItems;
    public SQLiteDatabase searchDatabase;
    public boolean searchRunning;
    public ArrayList<TranslationItem> optionItems;
    public TranslationItem optionState;
    /**
     * Indexed by reciter row; column 0 is the count ReciterListAdapter shows beside the name, and
     * a row past the end of this array shows no count.
     */
    public int[][] fileCounts;
    public int[][] pageCounts;

    // verses and pages
    public Verse currentVerse;
    public Verse currentPage;
    public Verse noteVerse;
    public int verseKey;
    public int targetVerse;
    public int savedVerse;
    public int savedPage;
    public int savedIndex;
    public int savedOffset;
    public int savedLeft;
    public int savedTop;
    public int savedRight;
    /**
     * -1 means no page was asked for; it is also what getIntExtra falls back to for
     * "localhatimsayfasi".
     */
    public int pendingPage = -1;
    public int pageIndex;
    public int pageNumber;
    public int surahNumber;
    public int selectedIndex;
    public int touchedIndex;

    // modes
    public boolean reverseOrder;
    public boolean legacyIndex;
    public boolean textMode;
    public boolean imageMode;
    public boolean vectorMode;
    public boolean isPageView;
    // text pages shown as one page view (not a verse list), and the prompts to download text or images
    public boolean pagerMode;
    public boolean hasPagerLayout;
    public boolean viewAttached;
    public boolean useKuranView;
    public boolean promptDownload;
    public boolean promptEnabled;
    public boolean nightMode;
    public boolean isDarkTheme;
    public boolean singlePage;
    public boolean sideBySide;
    public boolean hideSidebar;
    public boolean hideLastItem;
    public boolean enableMeals;
    public boolean highlightEnabled;
    public boolean secondaryHighlight;
    public boolean showBookmarks;
    public boolean showVerseMarks;
    public boolean markBookmarks;
    public boolean markNotes;
    public boolean simpleRepeatMode;
    public boolean isDownloadBlocked;
    public boolean needsImageDownload;
    public boolean svgDownloading;
    public int localeMode;
    public int displayMode;
    public int viewMode;
    public int fontStyle;
    public int textTypeId;
    public int sortMode;
    public int selectionMode;

    // playback
    public PlaybackService2 playerService;
    // a play asked for before the service was connected: verse key and stop key
    public int pendingPlayKey;
    /**
     * Only read while pendingPlayKey is above 0, so it need not be cleared along with it.
     */
    public int pendingPlayStop;
    public MediaPlayer mediaPlayer;
    public boolean playing;
    public boolean isAutoPlay;
    public boolean isRepeatOne;
    public boolean autoPlayPending;
    public boolean collapseOnPlay;
    public boolean ttsWithRecitation;
    public int playbackMode;
    /**
     * Read from "reciter" (default 5) before the QuranDatabase is built for it; ReciterListAdapter
     * compares item ids with it to check the chosen row.
     */
    public int reciterId;
    public int repeatCount;
    public int verseRepeatCount;
    public int groupRepeatCount;
    public boolean repeatVerse;
    public boolean repeatSet;
    public boolean repeatPage;
    public int repeatSetStart;
    public int repeatSetEnd;
    public int repeatPageStart;
    public int repeatPageEnd;
    // which reading the service reports: K recitation, M translation by TTS
    public boolean isKMarked;
    public boolean isMMarked;
    /**
     * The stored "audiospeed" as an int; the float the service gets is playbackSpeed, which
     * onCreateView leaves at 1.
     */
    public int savedSpeed;
    public float playbackSpeed = 1f;
    public float speedFactor = 1f;

    // ranges
    public boolean rangeMode;
    public boolean rangeStartSet;
    public boolean rangeEndSet;
    public boolean restoreEnabled;
    public boolean hasSavedPosition;
    /**
     * Set together with highlightStart and highlightEnd by selectRange, so both pairs start out
     * with the same bounds.
     */
    public int rangeStart;
    public int rangeEnd;

    // scrolling
    public boolean autoScroll;
    public boolean autoScrollRunning;
    public boolean scrollReady;
    public boolean scrollPaused;
    public int autoScrollSpeed;
    public int scrollSpeed;
    public int autoScrollDelay;
    public TimerTask scrollTask;
    public Handler scrollHandler;

    // views and panels
    public View rootView;
    public ViewPager pager;
    public PagerAdapter adapter;
    public SeekBar pageSeekBar;
    public View cardView;
    public View bottomContainer;
    public BottomSheetBehavior<View> bottomSheet;
    public ImageView scrollToggleButton;
    public SeekBar scrollSpeedBar;
    public TextView titleView;
    public TextView headerText;
    public boolean chapterListVisible;
    public boolean needsRefresh;
    public boolean countsReady;
    public boolean hasCurrentPage;
    public boolean shouldSlideDown;
    public int sureOffset;
    public int defaultOffset;
    // the four repeat counters shown in the repeat panel: verse, surah, verse, group (range)
    public int firstCount;
    public int secondCount;
    public int thirdCount;
    public int fourthCount;
    public View headerView;
    public View markerView;
    public View pageBackground;
    public View reciterDialogView;
    public KuranScrollView scrollView;
    public ListView listView;
    public BaseAdapter listAdapter;
    public DbEventStorage storageAdapter;
    public TranslationListAdapter translationAdapter;
    public ValueAnimator highlightAnimator;
    public ValueAnimator translationAnimator;
    public boolean sheetExpanded;
    public boolean slideEnabled;
    public boolean slideRequested;
    public boolean panelVisible;
    public boolean panelPinned;
    public boolean controlsVisible;
    public boolean animating;
    public boolean isBusy;
    public boolean isDragging;
    public boolean isRefreshing;
    public boolean layoutReady;
    public boolean listChanged;
    public boolean locked;
    public boolean searchLocked;
    public boolean autocompleteDisabled;
    public boolean indexLoading;
    public boolean dialogShowing;
    public boolean pageSelectionPending;
    public boolean fromBookmark;
    public boolean fromSearch;
    public boolean isBookmarked;
    public boolean hasNote;
    public boolean loading;
    public boolean suppressFocus;
    // set while the picker dialog is being torn down; its handler drops messages meanwhile
    public boolean isFinishing;
    public int forwardPage;
    public int reversePage;
    public boolean longPressed;
    public boolean touchMoved;
    public String headerPrefix = "";
    public String headerSuffix = "";
    public String pageLabel = "";
    public String juzLabel = "";
    public String nextPageText = "";

    // look
    public Typeface arabicTypeface;
    public Typeface translationTypeface;
    public Typeface turkishTypeface;
    public ColorSpanStyle colorMode = new ColorSpanStyle();
    public int textColor;
    public int backgroundColor;
    /**
     * A 4×5 ColorMatrix in row order: red, green and blue each become 0.33 of the sum of all
     * three, and alpha is kept, so a pixel (90, 30, 0) turns into about (39.6, 39.6, 39.6).
     */
    public float[] grayscaleMatrix = {0.33f, 0.33f, 0.33f, 0, 0, 0.33f, 0.33f, 0.33f, 0, 0, 0.33f, 0.33f, 0.33f, 0, 0, 0, 0, 0, 1, 0};
    public BitmapFactory.Options bitmapOptions;
    public int pageWidth;
    public int pageHeight;
    public int screenWidth;
    public int screenHeight;
    public float lineHeight = 1f;
    /**
     * Replaced in onCreateView with the screen density; 1 until then.
     */
    public float density = 1f;
    public float fontScale;
    public float textSize;
    public int baseTextSize;
    public float fittedTextSize;
    public int markerOffsetX;
    public int markerOffsetY;
    public float touchX;
    public float touchY;

    // storage
    public String imageDir;
    public String svgDir;
    /**
     * The three folders share the storage root chosen in onCreateView.
     */
    public String audioDir;

    /** The binder of KuranService: loaded with the audio folder, reciter, speed and repeat count on connecting. */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast comes before the try, so a binder of another type throws ClassCastException
            // here.
            playerService = (PlaybackService2) service;
            try {
                // load runs first so the service has the folder, reciter, speed and verse repeat
                // before the client attaches and before any pending play starts.
                playerService.load(audioDir, reciterId, playbackSpeed, repeatCount);
                playerService.attachClient();
                // A play asked for while unbound is made now; clearing the key afterwards keeps a
                // later reconnection from starting it again.
                if (pendingPlayKey > 0) {
                    playerService.playFrom(pendingPlayKey, pendingPlayStop);
                    pendingPlayKey = 0;
                }
            } catch (Exception e) {
                // A failure in any call skips the calls after it; if load throws, a pending play
                // stays pending.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Callers test playerService for null, so clearing it stops further calls; onDestroy
            // then skips detach and unbind.
            playerService = null;
        }
    };

    // where the reader opens: a verse key, a page, or a verse range to highlight
    public int targetVerseKey;
    /**
     * In verse keys; selectRange writes start equal to end for a single verse.
     */
    public int highlightStart;
    public int highlightEnd;
    /**
     * Set first thing in onDestroy, before the service is released.
     */
    public boolean destroyed;
    public boolean tvMode;

    /**
     * Inflates the reader (pager, seek bar, player card, bottom sheet), opens the Quran database for the
     * chosen reciter and reads where to open from the host's intent: "ayet" (verse key),
     * "localhatimsayfasi" (page), "MOD" with "param" (0 surah, 1 page, 2 juz, 3 verse key), "isasir" with
     * "ilkindex"/"sonindex" (a verse range) and "ezber" with "id" (a memorisation range).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getHostActivity();
        rootView = inflater.inflate(R.layout.fragment_reader, container, false);
        pager = rootView.findViewById(R.id.pager);
        pageSeekBar = rootView.findViewById(R.id.seekbar);
        cardView = rootView.findViewById(R.id.player_card);
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        // bottom_container must be a child of a CoordinatorLayout with a bottom sheet behaviour,
        // or BottomSheetBehavior.from throws.
        bottomSheet = BottomSheetBehavior.from(bottomContainer);
        scrollToggleButton = rootView.findViewById(R.id.scroll_toggle);
        scrollSpeedBar = rootView.findViewById(R.id.scroll_speed);
        titleView = rootView.findViewById(R.id.page_title);
        // The title view also serves as header view and header text, and the root view as page
        // background, so a change through any of these aliases reaches the same view.
        headerView = titleView;
        headerText = titleView;
        pageBackground = rootView;

        // Only when prefs has not been set already is the AYARLAR file opened here; mode 0 is
        // private mode.
        if (prefs == null) {
            prefs = context.getSharedPreferences("AYARLAR", 0);
        }
        bookmarkPrefs = context.getSharedPreferences("BOOKMARKS", 0);
        localeMode = prefs.getInt("local", 1);
        textMode = prefs.getBoolean("textmode", true);
        reverseOrder = prefs.getBoolean("suremode", false);
        reciterId = prefs.getInt("reciter", 5);
        savedSpeed = prefs.getInt("audiospeed", 5);
        // the reader's colours (saved by onThemeColorClick) and text sizes: Arabic line fontsizek, translations fontsizem
        textColor = prefs.getInt("kurantxtcolor", Color.BLACK);
        backgroundColor = prefs.getInt("kuranbgcolor", Color.WHITE);
        // Both sizes are stored as ints and widened to float, e.g. the default fontsizek 30 gives
        // textSize 30.0.
        textSize = prefs.getInt("fontsizek", 30);
        fontScale = prefs.getInt("fontsizem", 15);
        density = getResources().getDisplayMetrics().density;
        // Built before readLaunchExtras, which needs it for the juz case of "MOD" and for "ezber".
        dataSource = new QuranDatabase(context, reciterId);
        suraNames = dataSource.getSurahs();
        // A separate list over the same ChapterInfo objects, so adding to or removing from one
        // list leaves the other as it is.
        chapterInfos = new ArrayList<>(suraNames);
        suraNameArray = getResources().getStringArray(R.array.aa_translation_sources);
        // External storage is chosen only when the device has a secondary volume and
        // "preferexternal" is on; otherwise false is passed for all three folders.
        boolean external = FileUtils.hasSecondaryStorage(context) && prefs.getBoolean("preferexternal", false);
        imageDir = FileUtils.getStorageDirPath(context, "resimler", external);
        svgDir = FileUtils.getStorageDirPath(context, "svg", external);
        audioDir = FileUtils.getStorageDirPath(context, "ses", external);

        Intent intent = getHostActivity().getIntent();
        // With no intent the reader keeps its defaults.
        if (intent != null) {
            readLaunchExtras(intent);
        }
        return rootView;
    }

    private void readLaunchExtras(Intent intent) {
        // The extras are applied in order and later ones win: an "ayet" key is overwritten by
        // "MOD" 0, 2 or 3, and an "isasir" range by an "ezber" range.
        if (intent.hasExtra("ayet")) {
            targetVerseKey = intent.getIntExtra("ayet", 0);
        }
        if (intent.hasExtra("localhatimsayfasi")) {
            pendingPage = intent.getIntExtra("localhatimsayfasi", -1);
        }
        if (intent.hasExtra("MOD")) {
            // A missing "param" counts as 1, i.e. surah 1, page 1, juz 1 or key 1 depending on the
            // mode.
            int param = intent.getIntExtra("param", 1);
            // A MOD value outside 0..3 changes nothing.
            switch (intent.getIntExtra("MOD", 1)) {
                case 0:
                    // The surah becomes the key of its first verse in the surah×1000+verse form:
                    // param 2 gives 2001.
                    targetVerseKey = param * 1000 + 1;
                    break;
                case 1:
                    pendingPage = param;
                    break;
                case 2:
                    // The juz's first verse is looked up in the database.
                    targetVerseKey = dataSource.getCuzFirstAyah(param).getId();
                    break;
                case 3:
                    targetVerseKey = param;
                    break;
            }
        }
        if (intent.getBooleanExtra("isasir", false)) {
            int first = intent.getIntExtra("ilkindex", 0);
            int last = intent.getIntExtra("sonindex", 0);
            // A missing or zero "sonindex" makes a one-verse range: ilkindex 5001 with sonindex 0
            // gives 5001..5001.
            selectRange(first, last == 0 ? first : last);
        }
        if (intent.getBooleanExtra("ezber", false)) {
            EzberItem item = dataSource.getMemorization(intent.getIntExtra("id", 0));
            // An unknown id gives no item and leaves any earlier range in place.
            if (item != null) {
                selectRange(item.getStartAyahId(), item.getEndAyahId());
            }
        }
    }

    /** Opens on the first verse of the range and highlights the range. */
    private void selectRange(int first, int last) {
        // No order is enforced: first is stored as the start even when it is the larger key.
        fromSearch = true;
        rangeMode = true;
        highlightStart = first;
        highlightEnd = last;
        rangeStart = first;
        rangeEnd = last;
    }

    @Override
    public void onDestroy() {
        // Set before the service calls, so it is already true while they run.
        destroyed = true;
        // Detach and unbind happen only when a binder was received; playerService is null before
        // connecting and after a disconnect.
        if (playerService != null) {
            try {
                // Detaching first lets the service go to the foreground or stop before this client
                // unbinds; if it throws, the unbind is skipped.
                playerService.detachClient();
                getHostActivity().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even after a failure, so no later call reaches the released binder.
            playerService = null;
        }
        super.onDestroy();
    }

    /** Downloads the page images for this screen width into imageDir; the host reloads the reader when done. */
    public void downloadImages() {
        // The thread-pool executor lets the download run alongside other AsyncTasks instead of
        // waiting in their serial queue.
        new ImageZipDownloadTask(getHostActivity(), getHostActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageDir);
    }

    /** A click on the row at this position of the list the reader shows; ReaderFragment handles it. */
    public void performItemClick(int position) {
    }

    /**
     * Does nothing at this level, like performItemClick.
     */
    public void performItemLongClick(int position) {
    }

    @Override
    public CepMainActivity getHostActivity() {
        // getActivity is null once the fragment is detached, so this returns null then; any other
        // host type fails the cast.
        return (CepMainActivity) getActivity();
    }

    // ---- the list adapters of the reader's panels ----

    /** A one-row list that says the results are being loaded. */
    public static class PlaceholderAdapter extends ArrayAdapter<String> {
        public PlaceholderAdapter(Context context) {
            // The singleton is copied into an ArrayList because ArrayAdapter's add, remove and
            // clear need a mutable list.
            super(context, android.R.layout.simple_list_item_1, new ArrayList<>(java.util.Collections.singletonList("…")));
        }
    }

    /** Bookmarked pages, with the day each was bookmarked. */
    public static class DateAdapter extends ArrayAdapter<Bookmark> {
        public DateAdapter(Context context, int resource, List<Bookmark> items) {
            // The resource argument is not used here or in the verse adapters below; rows always
            // use simple_list_item_1.
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Bookmark item = getItem(position);
            // A bookmark without a date shows an empty date part; otherwise it is formatted
            // day.month.year.
            String date = item.getDate() == null ? "" : new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(item.getDate());
            // The row reads the page label, the key, three spaces and the date.
            view.setText(getContext().getString(R.string.page_label) + " " + item.getKey() + "   " + date);
            return view;
        }
    }

    /** Verses listed by surah name and number, with their text (favourites) or note (noted verses). */
    public static class VerseListAdapter extends ArrayAdapter<Verse> {
        private final boolean showNote;

        public VerseListAdapter(Context context, List<Verse> items, boolean showNote) {
            super(context, android.R.layout.simple_list_item_1, items);
            this.showNote = showNote;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            Verse verse = getItem(position);
            // Names are indexed from 0 while surah numbers start at 1, so surah 2 reads names[1];
            // a number outside the array throws.
            String[] names = getContext().getResources().getStringArray(R.array.sures);
            // showNote picks the note or the verse text; a null one shows as an empty second line.
            String text = showNote ? verse.getNote() : verse.getText();
            view.setText(names[verse.getSurahNumber() - 1] + " " + verse.getAyahNumber() + "\n" + (text == null ? "" : text));
            return view;
        }
    }

    /** Favourite verses. */
    public static class PageItemAdapter extends VerseListAdapter {
        public PageItemAdapter(Context context, int resource, List<Verse> items) {
            // showNote false: rows show the verse text.
            super(context, items, false);
        }
    }

    /** Verses with a note. */
    public static class SuraListAdapter extends VerseListAdapter {
        public SuraListAdapter(Context context, int resource, List<Verse> items) {
            // showNote true: rows show the note.
            super(context, items, true);
        }
    }

    /** Verses of the open chapter list. */
    public static class DbEventStorage extends VerseListAdapter {
        public DbEventStorage(Context context, int resource, List<Verse> items) {
            super(context, items, false);
        }
    }

    /** Reciters with how many of their audio files are on the device; the chosen one is checked. */
    public class ReciterListAdapter extends ArrayAdapter<TranslationItem> {
        public final int mode;

        /**
         * Not static, so rows read the fragment's fileCounts and reciterId as they are when each
         * row is drawn.
         */
        public ReciterListAdapter(Context context, int resource, List<TranslationItem> items, int mode) {
            super(context, android.R.layout.simple_list_item_single_choice, items);
            this.mode = mode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            TranslationItem item = getItem(position);
            // The count appears only when fileCounts exists and has a row for this position, e.g.
            // 114 at row 0 adds "  (114)".
            String count = fileCounts != null && position < fileCounts.length ? "  (" + fileCounts[position][0] + ")" : "";
            view.setText(item.getName() + count);
            // The check follows the reciter id, not the position, so the list order need not match
            // the ids.
            view.setChecked(item.getId() == reciterId);
            return view;
        }
    }

    /** The option rows of the option panel, each checked or not. */
    public static class OptionListAdapter extends ArrayAdapter<TranslationItem> {
        public OptionListAdapter(Context context, int resource, List<TranslationItem> items) {
            super(context, android.R.layout.simple_list_item_multiple_choice, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getName());
            // Checked state is set on every bind because recycled rows keep the state of the row
            // they last showed.
            view.setChecked(getItem(position).isChecked());
            return view;
        }
    }

    /** Filters the surah list of the picker by the typed text. */
    public static class QueryWatcher implements TextWatcher {
        private final QuranFragment fragment;
        private final ListView listView;

        public QueryWatcher(QuranFragment fragment, ListView listView) {
            this.fragment = fragment;
            this.listView = listView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Lower-cased in the default locale like the names; an empty query is contained in
            // every name, so it lists all surahs.
            String query = s.toString().trim().toLowerCase(Locale.getDefault());
            // A new list each keystroke, always filtered from the full suraNames, so deleting
            // characters widens the result again.
            fragment.filteredSuras = new ArrayList<>();
            for (ChapterInfo info : fragment.suraNames) {
                // A number matches only exactly: typing 2 matches surah 2 by number but not surah
                // 12.
                if (info.getName().toLowerCase(Locale.getDefault()).contains(query) || String.valueOf(info.getNumber()).equals(query)) {
                    fragment.filteredSuras.add(info);
                }
            }
            // A fresh adapter is set each time; its rows show each ChapterInfo's toString.
            listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, fragment.filteredSuras));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
