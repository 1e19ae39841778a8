package app.reader;

import adapters.AlphabeticalAdapter;
import adapters.LoadingAdapter;
import android.content.BroadcastReceiver;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import broadcast.LocalBroadcaster;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.ui.AutoResizeTextView;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import fonts.FontLoader;
import java.util.ArrayList;

import model.AyahGroup;
import model.Verse;
import app.prayer.LocaleHelper;
import app.quran.TimingsDownloadTask;

/**
 * Reader screen that shows verses by page or, in reversed order, by sura, and drives its list
 * panels, page loading and auto-scroll through one message handler.
 */
public class ReaderFragment extends QuranFragment implements TimingsDownloadTask.ResultCallback2 {

    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public final AdapterView.OnItemClickListener itemClickListener3;
    public final BroadcastReceiver audioReceiver;
    public ProgressBar progressBar;
    public final View.OnClickListener clickListener;
    public final View.OnClickListener shareClickListener;
    public final SeekBar.OnSeekBarChangeListener seekBarListener2;
    public final BroadcastReceiver keyReceiver;
    public final ViewPager.OnPageChangeListener pagerChangeListener;

    /**
     * Does nothing past the super call when the host activity is already finishing, so the
     * handler, fonts and listeners are then left unset.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (getHostActivity().isFinishing()) {
            return;
        }

        // Message codes: 0 chapter list, 1 passage list, 3 load and highlight the reading page, 44
        // restart auto-scroll, 41 refresh state, 50 hide scroll controls, 5 dismiss the loading
        // dialog, 51 refresh the bookmark list, 52 update the title, 55 redraw the current verse,
        // 61 slide down.
        scrollHandler = new Handler() {

            @Override
            public void handleMessage(Message scrollProgress) {

                // Delayed messages can arrive after the fragment is destroyed; they are dropped
                // here.
                if (destroyed) {
                    return;
                }

                // If the host activity cannot be reached, the message is dropped rather than
                // crashing.
                try {
                    if (getHostActivity().isFinishing()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                if (scrollProgress.what == 0) {
                    ListView listView = (ListView) bottomContainer.findViewById(R.id.lv);
                    if (listView == null) {
                        return;
                    }

                    loading = true;
                    // With no chapters, a single placeholder row is shown and the click listener
                    // is cleared so tapping it does nothing.
                    if (chapterItems.isEmpty()) {
                        ArrayList<String> errorMessage = new ArrayList<String>();
                        errorMessage.add("w");
                        listView.setAdapter(new LoadingAdapter(getHostActivity(), 0, errorMessage));
                        listView.setOnItemClickListener(null);
                        listView.invalidate();
                        loading = false;
                        return;
                    }

                    listView.setAdapter(new AlphabeticalAdapter(getHostActivity(), chapterItems, 15));
                    if (!chapterItems.isEmpty()) {
                        listView.setOnItemClickListener(chapterClickListener(ReaderFragment.this));
                    }

                    loading = false;
                    return;
                } else if (scrollProgress.what == 1) {

                    ListView listView = (ListView) bottomContainer.findViewById(R.id.lv);
                    if (listView == null) {
                        return;
                    }

                    loading = true;
                    listView.setAdapter(new PassageAdapter(passageList, 15));
                    if (!passageList.isEmpty()) {
                        listView.setOnItemClickListener(passageClickListener(ReaderFragment.this));
                        loading = false;
                        return;
                    }

                } else if (scrollProgress.what == 3) {

                    // Defaults when nothing is stored are page 0 and verse key 1001.
                    int result = prefs10.getInt("sonsayfa", 0);
                    int sura = prefs10.getInt("sonayet", 1001);

                    // A pending page wins over the bookmark or search target. Otherwise, for a
                    // bookmark or search, the requested page comes from the page of the first
                    // highlighted verse.
                    if (fromBookmark || fromSearch || (pendingPage > -1)) {
                        result = pendingPage;
                        if (pendingPage > -1) {
                            savedPage = result;
                        } else {
                            result = dataSource.getAyah(highlightStart).getPage();
                        }
                    }

                    // Verse keys are sura * 1000 + verse, so 2255 is sura 2, verse 255. The range
                    // check admits suras 1 to 114.
                    if (targetVerseKey > 1000 && targetVerseKey < 114008) {

                        Verse verse = dataSource.getAyah(targetVerseKey);
                        // A key of 0 means the verse was not found; fall back to the first verse
                        // of the same sura.
                        if (verse.getKey() == 0) {
                            verse = dataSource.getSurahFirstAyah(targetVerseKey / 1000);
                        }
                        
                        // In reversed order, loadPage is given a sura number instead of a page
                        // number, so each pager item is one sura.
                        if (reversedOrder) {
                            pageList = dataSource.loadPage(verse.getSura(), true, reversedOrder);
                        } else {
                            pageList = dataSource.loadPage(verse.getPage(), true, reversedOrder);
                        }
                        
                        // Source priority: explicit verse key, then pending page, then bookmark or
                        // search, then selection, then the last read position.
                        applyPageSelection(ReaderFragment.this, verse);
                        
                    } else if (pendingPage > -1) {
                        
                        Verse verse = dataSource.getFirstAyahOnPage(pendingPage);
                        if (reversedOrder) {
                            pageList = dataSource.loadPage(verse.getSura(), true, reversedOrder);
                        } else {
                            pageList = dataSource.loadPage(pendingPage, true, reversedOrder);
                        }
                        
                        applyPageSelection(ReaderFragment.this, verse);

                    } else {

                        if (fromBookmark || fromSearch) {

                            Verse verse = dataSource.getAyah(highlightStart);
                            if (reversedOrder) {
                                pageList = dataSource.loadPage(verse.getSura(), true, reversedOrder);
                            } else {
                                pageList = dataSource.loadPage(verse.getPage(), true, reversedOrder);
                            }

                            applyPageSelection(ReaderFragment.this, verse);

                        } else if (hasSelection) {

                            Verse verse = dataSource.getAyah(selectionStart);
                            if (reversedOrder) {
                                pageList = dataSource.loadPage(verse.getSura(), true, reversedOrder);
                            } else {
                                pageList = dataSource.loadPage(verse.getPage(), true, reversedOrder);
                            }

                            applyPageSelection(ReaderFragment.this, verse);

                        } else {

                            // Last read page or sura
                            if (reversedOrder) {
                                pageList = dataSource.loadPage(dataSource.getAyah(sura).getSura(), true, reversedOrder);
                            } else {
                                pageList = dataSource.loadPage(result, true, reversedOrder);
                            }

                            // If the last read position yields nothing, fall back to sura 1 in
                            // reversed order or to page 0 otherwise.
                            if ((pageList == null) || pageList.getVerses().isEmpty()) {
                                if (reversedOrder) {
                                    pageList = dataSource.loadPage(1, true, reversedOrder);
                                } else {
                                    pageList = dataSource.loadPage(0, true, reversedOrder);
                                }
                            }

                            applyPageSelection(ReaderFragment.this, null);
                        }

                        if ((pageList == null) || pageList.getVerses().isEmpty()) {
                            Toast.makeText(getHostActivity(), "Database error", 0).show();
                        }
                    }

                    // Highlight ranges include both end keys.
                    if (fromBookmark || fromSearch) {
                        for (int i = 0; i < pageList.getVerses().size(); ++i) {
                            if (pageList.getVerses().get(i).getKey() >= highlightStart && pageList.getVerses().get(i).getKey() <= highlightEnd) {
                                pageList.getVerses().get(i).setHighlighted(true);
                            }
                        }
                    } else if (hasSelection) {
                        for (int i = 0; i < pageList.getVerses().size(); ++i) {
                            if (pageList.getVerses().get(i).getKey() >= selectionStart && pageList.getVerses().get(i).getKey() <= selectionEnd) {
                                pageList.getVerses().get(i).setHighlighted(true);
                            }
                        }
                    }

                    // The requested page is stored first; it is replaced below by the page that
                    // actually loaded when the first verse can be read.
                    savedPage = result;
                    try {
                        // Any failure building the info line, such as an empty page or a sura
                        // number outside suraNames, leaves the previous text.
                        pageInfoText.setText(getString(2132017583) + ": " + pageList.getVerses().get(0).getJuz() + " "
                                + getString(2132018811) + ": " + pageList.getVerses().get(0).getPage() + " "
                                + getString(2132018911) + ": " + pageList.getVerses().get(0).getSura() + ". "
                                + suraNames.get(pageList.getVerses().get(0).getSura() - 1).getName());
                    } catch (Exception e) {
                    }

                    // Notes are keyed by the requested page number as a string, not by the page
                    // that finally loaded.
                    String noteString = notePrefs.getString("" + result, "");
                    try {

                        // Remember the page and sura that were actually loaded
                        savedPage = pageList.getVerses().get(0).getPage();
                        savedIndex = pageList.getVerses().get(0).getSura();
                    } catch (Exception e) {
                        Toast.makeText(getHostActivity(), "Database error", Toast.LENGTH_SHORT).show();

                        if (reversedOrder) {
                            pageList = dataSource.loadPage(savedIndex, true, reversedOrder);
                        } else {
                            pageList = dataSource.loadPage((result), true, reversedOrder);
                        }

                        if (reversedOrder) {
                            jumpToPage(savedIndex);
                        } else {
                            jumpToPage(result);
                        }
                    }

                    ImageView noteIndicator = (ImageButton) cardView.findViewById(R.id.note_button);
                    if (noteString.isEmpty()) {
                        hasNote = false;
                        noteIndicator.setImageResource(2131231670);
                    } else {
                        noteIndicator.setImageResource(2131231671);
                        hasNote = true;
                    }
                }

                else if (scrollProgress.what == 44) {
                    // Any exception from cancelling the old timer is ignored, so the restart below
                    // always runs.
                    try {
                        autoScrolling = false;
                        scrollTimer.cancel();
                    } catch (Exception e) {
                    }
                    startAutoScroll();
                }

                else if (scrollProgress.what == 41) {
                    refreshState(ReaderFragment.this);
                }
                else if (scrollProgress.what == 50) {
                    if (!controlsVisible) {
                        scrollToggleButton.setVisibility(View.GONE);
                        scrollSpeedBar.setVisibility(View.GONE);
                    }
                }
                else if (scrollProgress.what == 5) {
                    try {
                        if (getHostActivity().loadingDialog.isShowing()) {
                            getHostActivity().loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }

                else if (scrollProgress.what == 51) {
                    // The bookmark list is refreshed only while the bottom sheet is in state 3.
                    if (bottomSheet.getState() != 3) {
                        return;
                    }

                    try {
                        ListView listView = (ListView) bottomContainer.findViewById(R.id.lv);
                        if (listView != null) {
                            ((BookmarkAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                else if (scrollProgress.what == 52) {
                    updateTitle(ReaderFragment.this);
                }

                else if (scrollProgress.what == 55) {
                    
                    // In reversed order, pager item n maps to sura 114 - n, so item 0 is sura 114.
                    int pageIndex = reversedOrder ? (115 - (pager.getCurrentItem() + 1)) : pageIndexFor(pager.getCurrentItem());
                    // Skips stale requests whose verse is no longer on the visible page.
                    if (!hasCurrentPage || (currentPage == null) || (pageIndex != currentPage.getPage())) {
                        return;
                    }

                    // Reload the verse when a position database exists but the verse has no word
                    // data yet.
                    if (dataSource.hasPositionDatabase() && currentPage.getWords().isEmpty()) {
                        currentPage = dataSource.getAyah(currentPage.getKey());
                    }
                    
                    showPage(currentPage);
                }

                else if (scrollProgress.what == 61) {
                    if (destroyed) {
                        return;
                    }

                    if (shouldSlideDown) {
                        slideDown();
                    }
                }
            }
        };

        // A fontStyle outside 0 to 3 leaves arabicTypeface unchanged.
        if (fontStyle == 0) {
            arabicTypeface = FontLoader.loadFont(getHostActivity(), 2131296271);
        } else if (fontStyle == 1) {
            arabicTypeface = FontLoader.loadFont(getHostActivity(), 2131296278);
        } else if (fontStyle == 2) {
            arabicTypeface = FontLoader.loadFont(getHostActivity(), 2131296256);
        } else if (fontStyle == 3) {
            arabicTypeface = FontLoader.loadFont(getHostActivity(), 2131296268);
        }

        if (fontStyle == 0) {
            translationTypeface = arabicTypeface;
        } else {
            translationTypeface = FontLoader.loadFont(getHostActivity(), 2131296271);
        }

        turkishTypeface = FontLoader.loadFont(getHostActivity(), 2131296275);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
        progressBar.setMax(100);

        progressBar.setOnClickListener(v -> onDownloadToggle(v));
        Toast toast = Toast.makeText(getHostActivity(), ":" + savedPage, Toast.LENGTH_SHORT);

        // getView() can return null for text toasts on newer Android versions; the cast chain then
        // throws and the exception is ignored.
        try {
            ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
        }

        // Measures the header once to find a text size that fits the screen width less 50 pixels,
        // between 10 and twice baseTextSize.
        AutoResizeTextView autoResizeTextView = new AutoResizeTextView(getHostActivity());
        autoResizeTextView.setMaxTextSize(baseTextSize * 2);
        autoResizeTextView.setMinTextSize(10);
        autoResizeTextView.setTypeface(translationTypeface);
        autoResizeTextView.setText(headerPrefix + "          " + getResources().getStringArray(2130903041)[62] +
                "          " + headerSuffix);
        fittedTextSize = autoResizeTextView.fitTextSize(displayMetrics.widthPixels - 50);

        toast.setGravity(Gravity.CENTER, 0, 0);
        promptEnabled = false;

        // The prompt needs pager mode, no meal sources, page order, and API level 26 or higher.
        if (pagerMode && dataSource.getMealSources().isEmpty() && !reversedOrder && Build.VERSION.SDK_INT > 25) {
            promptEnabled = true;
        }

        pager.setAdapter(new PageAdapter());

        EzanTextView speedLabel = (EzanTextView) cardView.findViewById(R.id.shareText);
        speedLabel.setText(String.format(" %.1f", speedFactor) + "x");
        speedLabel.setOnClickListener(shareClickListener);

        if (suraNames == null) {
            suraNames = dataSource.getSurahs();
        }

        pager.addOnPageChangeListener(pagerChangeListener);
        bindControlButtons();

        pageSeekBar.setOnSeekBarChangeListener(seekBarListener2);
        if (nightMode) {
            pageSeekBar.setVisibility(View.GONE);
        }

        // Load the first page once the pager has been laid out
        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The listener removes itself so the first page is loaded only once, 250 ms after
                // the first layout.
                pager.removeOnLayoutChangeListener(this);
                scrollHandler.sendEmptyMessageDelayed(3, 250L);
            }
        });

        ((Button) getHostActivity().activityLayout.findViewById(R.id.skip)).setOnClickListener(v -> hideViewAndRefresh(v));

        if (autoScrollActive) {
            scrollToggleButton.setImageResource(2131230953);
            scrollToggleButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D75A4A")));
        } else {
            scrollToggleButton.setImageResource(2131230952);
            scrollToggleButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00A596")));
        }

        scrollToggleButton.setOnClickListener(v -> toggleAutoScroll(v));
    }

    /**
     * Reading state is copied before the super call and written back after it, so values the super
     * call or the metric rebuild may reset are kept.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        
        Verse verseBackup = currentVerse;
        boolean pagerModeBackup = pagerMode;
        boolean layoutReadyBackup = layoutReady;
        boolean reversedOrderBackup = reversedOrder;
        boolean hasSelectionBackup = hasSelection;
        
        int offsetBackup = savedOffset;
        int leftBackup = savedLeft;
        int topBackup = savedTop;
        int rightBackup = savedRight;
        int selStartBackup = selectionStart;
        int selEndBackup = selectionEnd;
        int pendingPageBackup = pendingPage;
        
        boolean fromBookmarkBackup = fromBookmark;
        boolean fromSearchBackup = fromSearch;
        
        try {
            // Reversed order stores the sura index, page order the page number. Only savedPage
            // falls back to 1 on failure.
            if (reversedOrder) {
                savedIndex = pageIndexFor(pager.getCurrentItem());
            } else {
                savedPage = pageList.getVerses().get(0).getPage();
            }
        } catch (Exception e) {
            savedPage = 1;
        }

        int backupPageNum = savedPage;
        
        AyahGroup backupPageList = pageList;
        
        super.onConfigurationChanged(configuration);
        
        autoScrolling = false;
        reversedOrder = reversedOrderBackup;

        updateDisplayMetrics(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.outHeight = screenHeight;
        bitmapOptions.outWidth = screenWidth;
        bitmapOptions.inSampleSize = 1;
        bitmapOptions.inScaled = false;
        bitmapOptions.inPurgeable = true;

        pageList = backupPageList;
        pagerMode = pagerModeBackup;
        layoutReady = layoutReadyBackup;
        fromBookmark = fromBookmarkBackup;
        fromSearch = fromSearchBackup;
        hasSelection = hasSelectionBackup;
        pendingPage = pendingPageBackup;
        savedOffset = offsetBackup;
        selectionStart = selStartBackup;
        selectionEnd = selEndBackup;
        savedPage = backupPageNum;
        
        if (pager == null) {
            pager = (ViewPager) rootView.findViewById(R.id.pager);
        }
        if (pageSeekBar == null) {
            pageSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
            // Seek range is 0 to 113 for 114 suras, or 0 to 604 for pages.
            pageSeekBar.setMax(reversedOrder ? 113 : 604);
        }
        
        // Outside pager mode the adapter is rebuilt, and the position is restored 250 ms after the
        // next layout.
        if (!pagerMode) {
            pager.removeAllViews();
            pager.setAdapter(new PageAdapter());
            pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                public final void restorePosition() {
                    if (reversedOrder) {
                        jumpToPage(savedIndex);
                    } else {
                        jumpToPage(savedPage);
                    }
                }

                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    pager.removeOnLayoutChangeListener(this);

                    pager.postDelayed(() -> restorePosition(), 250L);
                }
            });
        }

        this.savedLeft = leftBackup;
        this.savedTop = topBackup;
        this.savedRight = rightBackup;

        Verse verseRef = verseBackup;
        // The verse captured before the change is applied 500 ms later, after the new layout
        // settles.
        new Handler().postDelayed(() -> applyTranslation(verseRef), 500L);
        
        if (controlsVisible && !pagerMode) {
            try {
                scrollToggleButton.setVisibility(View.VISIBLE);
                scrollSpeedBar.setVisibility(autoScrollActive ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
            }
        } else {
            try {
                scrollToggleButton.setVisibility(View.GONE);
                scrollSpeedBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        // Reapplies the app's chosen locale to the resources after the configuration change.
        // Failures are only logged.
        try {
            Configuration deviceConfig = getHostActivity().getResources().getConfiguration();
            deviceConfig.locale = LocaleHelper.getLocale(getHostActivity());
            getHostActivity().getResources().updateConfiguration(deviceConfig, getHostActivity().getResources().getDisplayMetrics());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Each receiver is unregistered in its own try, so a failure on the first does not skip the
     * second.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(audioReceiver);
        } catch (Exception e) {
        }
        try {
            LocalBroadcaster.getInstance(getHostActivity()).unregisterReceiver(keyReceiver);
        } catch (Exception e) {
        }
    }
}
