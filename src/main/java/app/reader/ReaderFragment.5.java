package app.reader;
import J9.PlaceholderAdapter;
import J9.ShareUtils;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.b_2;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvakti.kuran.ui.BottomSheetListView;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import adapters.ChapterListAdapter;
import adapters.NumberedListAdapter;

import app.quran.DatabaseDownloadTask;
import app.quran.TimingsDownloadTask;

import v9.DatabaseHelper;

import x9.ChapterInfo;
import x9.LetterEntry;
import x9.TranslationText;
import x9.Verse;

public class ReaderFragment extends QuranFragment implements TimingsDownloadTask.ResultCallback2 {

    /**
     * Compares names in the current locale's collation, with apostrophes removed first. It reads
     * the fragment's resources, so the fragment must be attached.
     */
    public class NameComparator implements Comparator<ChapterInfo> {
        @Override
        public int compare(ChapterInfo a, ChapterInfo b) {
            Collator c = Collator.getInstance(getResources().getConfiguration().locale);
            return c.compare(a.getName().replace("'", ""), b.getName().replace("'", ""));
        }
    }

    /**
     * Ascending by surah number.
     */
    public static class ByIndexComparator implements Comparator<ChapterInfo> {
        @Override
        public int compare(ChapterInfo a, ChapterInfo b) {
            return Integer.compare(a.getNumber(), b.getNumber());
        }
    }

    /**
     * Ascending by getCount.
     */
    public static class ByCountComparator implements Comparator<ChapterInfo> {
        @Override
        public int compare(ChapterInfo a, ChapterInfo b) {
            return Integer.compare(a.getCount(), b.getCount());
        }
    }

    public final View.OnFocusChangeListener focusChangeListener;
    public final ViewPager.i_2 pageSwipeListener;
    public final BroadcastReceiver keyEventReceiver;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public final AdapterView.OnItemClickListener searchResultClickListener;
    public boolean sortSheetShown;
    public final AdapterView.OnItemClickListener defaultItemClickListener;
    public int getVerseItemClickListener;
    public final BroadcastReceiver audioEventReceiver;
    public boolean autoScrollEnabled;
    public final View.OnClickListener bookmarkClickListener;
    public final AdapterView.OnItemClickListener sortItemClickListener;

    public final void showSurahDetail(final Verse targetVerse) {
    	
    	// Nothing is shown for a null or empty verse list.
    	if(pageList == null || pageList.getVerses().isEmpty())return;
    	
        // Pages are keyed by the first verse's juz, or by its surah number when numberByIndex is
        // set.
        if(!numberByIndex) showPage(((Verse) pageList.getVerses().get(0)).getJuz());
        else showPage(((Verse) pageList.getVerses().get(0)).getSurahNo());
        // Initialize/Refresh views for page mode
        if (pagerMode && listView == null && viewAttached == false) {
            // Exceptions are swallowed, typically when the current page view isn't in the pager
            // yet.
            try {
                // Page views carry the id of their pager position plus 8000.
                View pageView = pager.findViewById(pager.getCurrentItem() + 8000);
                RelativeLayout layout = (RelativeLayout) pageView;
                ListView listView = layout.findViewById(2131428391);
                VerseAdapter verseAdapter = new VerseAdapter(host(), 0, pageList.getVerses());
                this.verseAdapter = verseAdapter;
                listView.setAdapter(verseAdapter);
                listView.setOnItemClickListener(itemClickListener);
                listView.setOnItemLongClickListener(itemLongClickListener);
                // listView is stored last. A failure above leaves it null, so the next call runs
                // this branch again.
                this.listView = listView;
            } catch (Exception e) {
            }
        } else if (pagerMode && viewAttached) {
            View pageView = pager.findViewById(pager.getCurrentItem() + 8000);
            renderPageText(pageView);
        }
        // Play the given verse shortly afterwards
        if (targetVerse != null) {
            // Playback is posted on scrollHandler 500 ms later rather than started at once.
            scrollHandler.postDelayed(()->{ 
            	playVerse(targetVerse);
            },500);

        }

        if (nightMode && scrollView != null) scrollView.requestFocus();
    }

    public final void setupSurahPicker(NumberPicker surahPicker) {
        try {
            String[] displayedNames = new String[chapterInfos.size()];
            for (int i = 0; i < chapterInfos.size(); i++) {
                displayedNames[i] = chapterInfos.get(i).getNumber() + "- " + chapterInfos.get(i).getName();
            }
            // Picker values are indexes into chapterInfos in its current sort order, not surah
            // numbers. Labels look like "2- name".
            surahPicker.setMinValue(0);
            surahPicker.setMaxValue(chapterInfos.size() - 1);
            surahPicker.setDisplayedValues(displayedNames);
            surahPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            surahPicker.setWrapSelectorWheel(false);

            // Night mode keeps the picker but skips the name autocomplete.
            if (nightMode) {
                return;
            }
            final AutoCompleteTextView autoSuraName = host().mainDialog.findViewById(2131428965);
            autoSuraName.setThreshold(1);
            ArrayList<ChapterInfo> list = new ArrayList<>();

            // The list holds the same ChapterInfo objects as chapterInfos, so the letter
            // replacements below also rename the entries there. Index i is valid because the list
            // starts empty.
            for (int i = 0; i < chapterInfos.size(); i++) {
                list.add(chapterInfos.get(i));
                // Example: "Â" becomes "A". The next lines do the same for â, û and î.
                list.get(i).setName(list.get(i).getName().replace("Â","A"));
                list.get(i).setName(list.get(i).getName().replace("â","a"));
                list.get(i).setName(list.get(i).getName().replace("û","u"));
                list.get(i).setName(list.get(i).getName().replace("î","i"));
            }
            autoSuraName.setOnFocusChangeListener(focusChangeListener);
            // ArrayAdapter shows each entry through toString. One typed character starts the
            // suggestions.
            autoSuraName.setAdapter(new ArrayAdapter<ChapterInfo>(host(), 2131624451, list));
            autoSuraName.setOnItemClickListener((parent, view, p, cases) -> onSurahSelected(parent, view, p, cases));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean checkStoragePermission() {
        // From Android 13 (TIRAMISU) this returns true without a check. Below it, a non-zero
        // result means the permission is not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && H.a_2.checkSelfPermission(host(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // Dosya izni verilmemiş
            b_2.a_2 builder = new b_2.a_2(host());
            builder.g(getString(2132018820))
                    .b(false)
                    .l(getString(2132018928), (dialog, which) -> requestStoragePermission(dialog, which));
            b_2 dialog = builder.create();
            dialog.setTitle(getString(2132018356));
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
            // Returns false while the dialog is up, so callers must try again after the permission
            // is granted.
            return false;
        }
        return true;
    }

    public final void restorePickerState(Verse targetLocation) {
        try {
            ((NumberPicker) host().mainDialog.findViewById(2131427748)).setValue(targetLocation.getPage());
            NumberPicker surahPicker = host().mainDialog.findViewById(2131428875);

            for (int i = 0; i < chapterInfos.size(); i++) {
                // The picker index is the position of the surah in the current order, so it must
                // run after any re-sort. The loop doesn't stop, so the last match wins.
                if (chapterInfos.get(i).getNumber() == targetLocation.getSurahNo()) {
                    surahPicker.setValue(i);
                }
            }

            ((NumberPicker) host().mainDialog.findViewById(2131427554)).setValue(targetLocation.getAyahNo() - 1);
            targetLocation.setSelected(true);
            if (currentVerse != null) currentVerse.setSelected(false);
            // updateHeader runs while currentVerse still holds the previous verse, which is
            // reassigned on the next line.
            updateHeader();
            currentVerse = targetLocation;
            highlightVerse(targetLocation);
        } catch (Exception e) {
            // Any failure above closes the main dialog instead of leaving it half-filled.
            try {
                if (host().mainDialog.isShowing()) host().mainDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public final void countDownloadedFiles() {
        // Each row holds a single counter cell. Rows match bookmarkItems by position and are
        // replaced on every call.
        pageCounts = new int[bookmarkItems.size()][1];
        fileCounts = new int[bookmarkItems.size()][1];

        new Thread() {
            public void run() {
                try {
                    File audioDir = new File(audioFolder);
                    audioDir.mkdirs();
                    File[] listOfFiles = audioDir.listFiles();
                    // listFiles returns null when the folder can't be listed. That null throws
                    // here, and the outer catch then skips straight to the verse counts.
                    for (File file : Objects.requireNonNull(listOfFiles)) {
                        if (file.isFile()) {
                            try {
                                String filename = file.getName();
                                if (!filename.equals(".nomedia") && !filename.equals("cevsen.mp3")) {
                                    // Audio files are named "<number>-...", so "12-x.mp3" gives
                                    // 12. A name without a leading number throws here, and the
                                    // catch below skips only that file.
                                    int line = Integer.parseInt(filename.split("-")[0]);
                                    // Sure listesindeki toplam sure sayısı kadar ses indirilebilir.
                                    if (line < bookmarkItems.size() + 1) {
                                        // File numbers below 9 share a remapped slot: 8 is counted
                                        // in index 7, while 1 to 7 are counted at their own
                                        // number. From 9 up, number n goes to index n-1, and only
                                        // when suraNames is loaded.
                                        if (line < 9) {
                                            fileCounts[line > 7 ? line - 1 : line][0] = fileCounts[line > 7 ? line - 1 : line][0] + 1;
                                        } else if (suraNames != null) {
                                            fileCounts[line - 1][0] = fileCounts[line - 1][0] + 1;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    for (int x = 0; x < bookmarkItems.size(); x++) {
                        pageCounts[x][0] = dataSource.countVerses(bookmarkItems.get(x).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The flag is set only after both the file and verse counts ran, even if either
                // failed, and message 51 is sent after it.
                countsReady = true;
                scrollHandler.sendEmptyMessage(51);
            }
        }.start();
    }

    public final void openSearch() {
        setupSearchPanel();
    }

    public final void showSurahInfoDialog(View v) {
        try {
            host().mainDialog.dismiss();
        } catch (Exception ignored) {
        }
        // A new dialog replaces host().infoDialog on every call.
        host().infoDialog = new Dialog(host());
        // Android requires requestFeature before setContentView.
        Objects.requireNonNull(host().infoDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        host().infoDialog.setContentView(2131624259);
        TextView infoTitle = (TextView) host().infoDialog.findViewById(2131427768);
        if (suraNames != null) {
            try {
                // Surah numbers are 1-based, hence the index surahNo - 1. Locale mode 4 puts the
                // label between name and ayah number; other modes put it last.
                if (localeMode == 4) {
                    infoTitle.setText(
                            suraNames.get(currentVerse.getSurahNo() - 1).getName() + " " +
                                    getString(2132017423) + " " +
                                    String.format("%d", currentVerse.getAyahNo()) + ". "
                    );
                } else {
                    infoTitle.setText(
                            suraNames.get(currentVerse.getSurahNo() - 1).getName() + " " +
                                    String.format("%d", currentVerse.getAyahNo()) + ". " +
                                    getString(2132017423)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        TextView orderBySuraNo = host().infoDialog.findViewById(2131428934);
        orderBySuraNo.setOnClickListener(view -> onSortByIndexClick(view));
        TextView orderByAlpha = host().infoDialog.findViewById(2131428965);
        orderByAlpha.setOnClickListener(view -> onSortByNameClick(view));
        TextView orderByPage = host().infoDialog.findViewById(2131428985);
        orderByPage.setOnClickListener(view -> onSortByPageClick(view));
        try {
            host().infoDialog.show();
        } catch (Exception ignored) {
        }
    }

    public final void onSortByIndexClick(View view) {
        try {
            host().infoDialog.dismiss();
        } catch (Exception ignored) {
        }
        // The three buttons pass positions 0, 1 and 2 to onSeekToPosition.
        onSeekToPosition(0);
    }

    public final void onSortByNameClick(View view) {
        try {
            host().infoDialog.dismiss();
        } catch (Exception ignored) {
        }
        onSeekToPosition(1);
    }

    public final void onSortByPageClick(View view) {
        try {
            host().infoDialog.dismiss();
        } catch (Exception ignored) {
        }
        onSeekToPosition(2);
    }

    public final void shareSurah() {
        // Stays empty when suraNames or currentVerse is missing. Nothing is shared without a
        // current verse.
        String dialogTitle = "";
        if (suraNames != null && currentVerse != null) {
            if (localeMode == 4) {
                dialogTitle = suraNames.get(currentVerse.getSurahNo() - 1).getName() + " " +
                        getString(2132017423) + "  " + String.format("%d", currentVerse.getAyahNo()) + ". ";
            } else {
                dialogTitle = suraNames.get(currentVerse.getSurahNo() - 1).getName() + " " +
                        String.format("%d", currentVerse.getAyahNo()) + ". " + getString(2132017423);

            }

        }
        Verse content = currentVerse;
        StringBuilder contentBuilder = new StringBuilder();
        if (currentVerse != null) {
            // Shared text is a blank line, the verse, then each translation whose type isn't 10 on
            // its own line, e.g. "\nV\n\nT1\nT2".
            contentBuilder.append("\n").append(currentVerse.getText()).append("\n");
            for (int f = 0; f < content.getTranslations().size(); f++) {
                if (((TranslationText) content.getTranslations().get(f)).getType() != 10) {
                    contentBuilder.append("\n").append(((TranslationText) content.getTranslations().get(f)).getText());
                }
            }
            ShareUtils.showShareDialog(host(), dialogTitle, contentBuilder.toString(), ShareUtils.MODE_COPY, 0);
        }
    }

    public final void setupSearchPanel() {
        LayoutInflater inflater = (LayoutInflater) host().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131624243, null);
        final ListView resultList = view.findViewById(2131428391);
        resultList.setAdapter(new PlaceholderAdapter(host()));
        resultList.setOnItemClickListener(null);
        EditText searchInput = view.findViewById(2131427821);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence == null) return;
                try {
                    // Every keystroke shows the placeholder and drops the click listener until the
                    // new results arrive through message 0.
                    resultList.setAdapter(new PlaceholderAdapter(host()));
                    resultList.setOnItemClickListener(null);
                    if (!searchRunning) {
                        new Thread() {
                            @Override
                            public void run() {
                                // Single quotes become spaces because a quote would end the SQL
                                // literal built below. The query is uppercased and matched as a
                                // prefix, so "ab" searches Text like 'AB%', ordered by Harf.
                                String query = charSequence.toString().replace("\'", " ");
                                searchRunning = true;
                                DatabaseHelper helper = new DatabaseHelper(host());
                                searchDatabase = helper.getReadableDatabase();
                                searchResults = new ArrayList<>();
                                Cursor cursor = searchDatabase.query(getCurrentReciterName(ReaderFragment.this),
                                        new String[]{"No", "Text"}, "Text like " + "\'" + query.toUpperCase()
                                                + "%' ", null, null, null, "Harf");
                                while (cursor.moveToNext()) {
                                    LetterEntry metinuf = new LetterEntry();
                                    metinuf.setNo(Integer.parseInt(cursor.getString(
                                            cursor.getColumnIndex("No"))));
                                    metinuf.setText(cursor.getString(
                                            cursor.getColumnIndex("Text")));
                                    searchResults.add(metinuf);
                                }
                                searchDatabase.close();
                                scrollHandler.sendEmptyMessage(0);
                            }
                        }.start();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (isTableAvailable()) {
            loadListInBackground(resultList);
        } else {
            DatabaseDownloadTask searchLoader = new DatabaseDownloadTask(host(), new LoadCallback() {
                @Override
                public void onError() {
                }

                @Override
                public void onFinished() {
                    // The downloaded table is bound only if isPlayingSession still holds when the
                    // download finishes.
                    if (isPlayingSession(ReaderFragment.this)) {
                        bindPageList(ReaderFragment.this, resultList);
                    }
                }

                @Override
                public void onTimeout() {
                }
            }, getTableName(),
                    new DatabaseHelper(host()).getWritableDatabase(), "/kuran/");
            // Runs on the thread pool, so it doesn't queue behind other AsyncTasks on the serial
            // executor.
            searchLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        showSettingsPanel(view);
        host().refresh();
    }

    public final void onConfirmSurahClick(View view) {
        currentPage = currentVerse;
        resumeVerse = dataSource.getResumeVerse(currentPage);
        // When a range bound is set and rangeEnd is not past the current verse id, playback starts
        // from rangeEnd; otherwise from the fixed 114007.
        if ((rangeStartSet || rangeEndSet) && !(rangeEnd > currentPage.getVerseId())) {
            rangeStart = rangeEnd;
        } else rangeStart = 114007;

        autoPlayPending = false;
        try {
            host().mainDialog.dismiss();
        } catch (Exception ignored) {
        }
        try {
            // The button shows the play image and the service is paused before playAudio is
            // called.
            if (playerService != null && playerService.isPlaying()) {
                ImageButton ibPlay = playerControls.findViewById(2131427631);
                ibPlay.setImageResource(2131232058);
                playerService.pause();
            }
        } catch (Exception ignored) {
        }
        playAudio();

    }

    /**
     * Switches to the next sort order and refreshes the surah picker.
     */
    public void cycleSortMode() {
        // Cycles 0, 1, 2 and back to 0.
        if (sortMode < 2) {
            sortMode = sortMode + 1;
        } else sortMode = 0;
        String toastText = "";
        if (sortMode == 0) {
            Collections.sort(chapterInfos, new ByIndexComparator());
            toastText = getString(2132018274);
        } else if (sortMode == 1) {
            Collections.sort(chapterInfos, new NameComparator());
            sortMode = 1;
            toastText = getString(2132017329);
        } else if (sortMode == 2) {
            Collections.sort(chapterInfos, new ByCountComparator());
            sortMode = 2;
            toastText = getString(2132018595);
        }
        TextView sortTitle = host().mainDialog.findViewById(2131428934);
        sortTitle.setText(toastText);
        // The chosen order is saved under "siralama".
        prefs10.edit().putInt("siralama", sortMode).apply();
        // The picker is rebuilt for the new order before the selection is restored onto it.
        setupSurahPicker((NumberPicker) host().mainDialog.findViewById(2131428875));
        restorePickerState(currentVerse);

    }

    public final void showSlowDeviceWarning() {
        String msgTitle = "Cihaziniz vektör işlemede yavaş görünüyor.";
        String actionText = "Uygun dosyaları indir";
        // The Turkish text is kept only for locale mode 1.
        if (localeMode != 1) {
            msgTitle = "Your device seems slow to process vektor images.";
            actionText = "Download less quality images";
        }
        // Shown for 2500 ms. The action calls deleteSvgArchive.
        Snackbar snackbar = Snackbar.k0(
                host().findViewById(2131427465),
                "",
                2500);
        snackbar.n0(getResources().getColor(2131099723));
        snackbar.o0(msgTitle);
        snackbar.m0(actionText, this::deleteSvgArchive).V();
    }

    public final void showSearchResult(LetterEntry entry) {
        LayoutInflater inflater = (LayoutInflater) host().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131624244, null);
        ListView resultList = view.findViewById(2131428391);
        resultList.setAdapter(new PlaceholderAdapter(host()));
        resultList.setOnItemClickListener(null);
        TextView searchTitle = view.findViewById(2131428934);
        searchTitle.setText(entry.getText());
        searchTitle.setOnClickListener(null);
        // Links load off the main thread. The placeholder stays until they arrive.
        new Thread(()->{loadVerseLinks(entry);}).start();
        TextView close = view.findViewById(2131428965);
        close.setOnClickListener(v->{onCloseClick2(v);});
        try {
            showSettingsPanel(view);
        } catch (Exception ignored) {
        }
    }

    public final void onShareClick(View v) {
        try {
            host().mainDialog.dismiss();
        } catch (Exception ignored) {
        }
        shareSurah();
    }

    public final void showSortSheet() {
        // Reloaded on every open, so earlier sorting or renaming of chapterInfos doesn't carry
        // over here.
        chapterInfos = dataSource.getChapterInfos();

        LayoutInflater inflater = (LayoutInflater) host().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131624246, null);
        sortSheetShown = false;
        BottomSheetListView resultList = view.findViewById(2131428391);
        TabLayout tabs = view.findViewById(2131428898);
        tabs.h(new TabLayout.d_2() {

            @Override
            public void a(TabLayout.f_2 tab) {
                if (tab.g() == 0) {
                    if (suraNames != null) {
                        if (audioReceiver(ReaderFragment.this) == 0) {
                            Collections.sort(chapterInfos, new ByIndexComparator());
                        } else if (audioReceiver(ReaderFragment.this) == 1) {
                            Collections.sort(chapterInfos, new NameComparator());
                        } else if (audioReceiver(ReaderFragment.this) == 2) {
                            Collections.sort(chapterInfos, new ByCountComparator());
                        }
                        resultList.setAdapter(new ChapterListAdapter(host(), chapterInfos));
                        resultList.setOnItemClickListener(keyReceiver(ReaderFragment.this));
                    }
                    autoScroll2(ReaderFragment.this, true);

                } else if (tab.g() == 1) {
                    autoScroll2(ReaderFragment.this, false);
                    ArrayList<String> pageNumbers = new ArrayList<>();
                    // The second tab lists "1" through "30".
                    for (int i = 1; i < 31; i++) pageNumbers.add(String.format("%d", i));
                    resultList.setAdapter(new NumberedListAdapter(host(), pageNumbers));
                    resultList.setOnItemClickListener(pageChangeListener(ReaderFragment.this));
                }
            }

            @Override
            public void b(final TabLayout.f_2 tab) {

            }

            @Override
            public void c(TabLayout.f_2 tab) {
                if (tab.g() == 0) {
                    // Reselecting the first tab advances the mode when isSuppressSelection holds;
                    // % 3 keeps it in 0..2, so mode 2 becomes 3 and then 0.
                    if (isSuppressSelection(ReaderFragment.this)) bookmarkClickListener2(ReaderFragment.this, audioReceiver(ReaderFragment.this) + 1);
                    bookmarkClickListener2(ReaderFragment.this, audioReceiver(ReaderFragment.this) % 3);
                	
                    if (audioReceiver(ReaderFragment.this) == 0) {
                        Collections.sort(chapterInfos, new ByIndexComparator());
                    } else if (audioReceiver(ReaderFragment.this) == 1) {
                        Collections.sort(chapterInfos, new NameComparator());
                    } else if (audioReceiver(ReaderFragment.this) == 2) {
                        Collections.sort(chapterInfos, new ByCountComparator());
                    }
                    resultList.setAdapter(new ChapterListAdapter(host(), chapterInfos));
                }
            }
        });
        // The first sort uses getVerseItemClickListener; the tab callbacks use audioReceiver
        // instead.
        if (getVerseItemClickListener == 0) {
            Collections.sort(chapterInfos, new ByIndexComparator());
        } else if (getVerseItemClickListener == 1) {
            Collections.sort(chapterInfos, new NameComparator());
        } else if (getVerseItemClickListener == 2) {
            Collections.sort(chapterInfos, new ByCountComparator());
        }
        resultList.setAdapter(new ChapterListAdapter(host(), chapterInfos));
        resultList.setOnItemClickListener(defaultItemClickListener);
        showSettingsPanel(view);
        host().refresh();
    }

    @Override
    public void onResult(boolean loginSuccess, int booksLen) {
        if (loginSuccess) {
            ListView listView = rootView.findViewById(2131428391);
            // On success, booksLen is passed as the clicked position, with no view and id 0.
            searchResultClickListener.onItemClick(listView, null, booksLen, 0L);
        }
    }

}
