package app.reader;

import app.prayer.LanguageMapper;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import broadcast.LocalBroadcaster;
import adapters.TranslationListAdapter;
import app.arabic.QuranDatabase;
import app.quran.TimingsDownloadTask;

import model.TranslationItem;
import model.Verse;

public class ReaderFragment extends QuranFragment implements TimingsDownloadTask.ResultCallback2 {

    public final View.OnClickListener clickListener;
    public final View.OnFocusChangeListener focusChangeListener;
    public final NumberPicker.OnValueChangeListener valueChangeListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public final AdapterView.OnItemClickListener sourceListClickListener;
    public final AdapterView.OnItemClickListener resultListClickListener;

    public final void selectItem(AdapterView<?> parent, View view, int position, long id) {
        if (view == null) {
            return;
        }
        // The previous verse is unhighlighted before the new one is set, so at most one verse is
        // highlighted. A null view is ignored.
        selectedIndex = position;
        if (currentVerse != null) {
            currentVerse.setHighlighted(false);
        }
        Verse verse = pageList.getPages().get(position);
        verse.setHighlighted(true);
        currentVerse = verse;
        showPage(verse);
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public final void showVerseMenu(Verse verse) {
        // No menu opens without storage permission.
        if (!checkStoragePermission()) {
            return;
        }
        getHostActivity().dialog = new Dialog(getHostActivity());
        // The title feature must be requested before setContentView, or the window rejects it.
        Objects.requireNonNull(getHostActivity().dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getHostActivity().dialog.setContentView(R.layout.aa_ayah_menu);

        TextView tv = getHostActivity().dialog.findViewById(R.id.subTitle);
        if (suraNames != null) {
            // Sura indices are 1-based, so sura 1 reads suraNames entry 0. The sura comes from
            // currentPage, while the verse number comes from the argument.
            tv.setText(suraNames.get(currentPage.getSuraIndex() - 1).getName() + " " + String.format("%d", verse.getVerseNumber()) + ". " + getString(R.string.ayet));
        }

        EzanTextView v = getHostActivity().dialog.findViewById(R.id.actionEdit);
        v.setOnClickListener(clickListener);
        // The edit action is hidden without plus access but still tagged and wired.
        if (!dataSource.hasPlusAccess()) {
            v.setVisibility(View.GONE);
        }
        // Each action carries the verse in its tag, so the shared clickListener can tell which
        // verse it acts on.
        v.setTag(verse);

        EzanTextView v2 = getHostActivity().dialog.findViewById(R.id.actionShare);
        v2.setOnClickListener(clickListener);
        v2.setTag(verse);

        EzanTextView v3 = getHostActivity().dialog.findViewById(R.id.actionInfo);
        v3.setOnClickListener(clickListener);
        v3.setTag(verse);

        EzanTextView v4 = getHostActivity().dialog.findViewById(R.id.actionListen);
        v4.setOnClickListener(clickListener);
        v4.setTag(verse);

        // A failure to show is ignored; the dialog stays assigned to the host activity.
        try {
            getHostActivity().dialog.show();
        } catch (Exception ignored) {
        }
    }

    public final void fadeInPanel() {
        LinearLayout viewPagerCountDots = cardView.findViewById(R.id.playerPanel);
        viewPagerCountDots.setAlpha(0.0f);
        viewPagerCountDots.setVisibility(View.VISIBLE);
        viewPagerCountDots.animate().alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewPagerCountDots.setVisibility(View.VISIBLE);
                // Message 41 is queued 3 seconds after the panel finishes fading in.
                scrollHandler.sendEmptyMessageDelayed(41, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public final void stopPlayback(View v) {
        // The stop broadcast goes out before the service is stopped. If anything in the try block
        // throws, the rest of that block is skipped, but the state reset below still runs.
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(new Intent("com.draverio.ezanvakti.kuran.notification.stop"));
        try {
            playerService.stop();
            isPlaying = false;
            isAutoPlay = false;
            isRepeatOne = false;
            ImageButton imageButton = rootView.findViewById(R.id.playButton);
            imageButton.setImageResource(R.drawable.play64);
            if (isScrolling) {
                isScrolling = false;
                scrollTask.cancel();
            }
            markerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
        currentVerse = null;
        currentPage = null;
        updateHeader();
        ImageButton imageButton = rootView.findViewById(R.id.headerPlayerButton);
        imageButton.setImageResource(R.drawable.ic_play);
        // The list adapter is refreshed only when listChanged is set.
        if (listChanged) {
            listAdapter.notifyDataSetChanged();
        }
        if (scrollView != null) {
            scrollView.setDpadDisabled(false);
        }
        playbackActive = false;
    }

    public final void showOptionsDialog5() {
        getHostActivity().dialog = new Dialog(getHostActivity());
        Objects.requireNonNull(getHostActivity().dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getHostActivity().dialog.setContentView(R.layout.aa_ayah_options);
        if (isPlaying) {
            getHostActivity().dialog.findViewById(R.id.actionConfirmSurah).setEnabled(false);
            getHostActivity().dialog.findViewById(R.id.optionListen).setEnabled(false);
        }
        TextView textView = getHostActivity().dialog.findViewById(R.id.dialogTitle);
        if (suraNames != null) {
            // In localeMode 4 the word for verse precedes the number; other modes put it after.
            if (localeMode == 4) {
                textView.setText(suraNames.get(currentVerse.getSuraIndex() - 1).getName() + " " + getString(R.string.ayet) + "  " + String.format("%d", currentVerse.getVerseNumber()) + ". ");
            } else {
                textView.setText(suraNames.get(currentVerse.getSuraIndex() - 1).getName() + " " + String.format("%d", currentVerse.getVerseNumber()) + ". " + getString(R.string.ayet));
            }
        }
        LinearLayout v = getHostActivity().dialog.findViewById(R.id.actionBookmark);
        // currentVerse must be non-null before this dialog is opened.
        if (currentVerse.isBookmarked()) {
            ((ImageView) v.getChildAt(0)).setImageResource(R.drawable.ic_favorite_18dp);
        }
        v.setOnClickListener(view -> toggleItemSelected(view));
        v = getHostActivity().dialog.findViewById(R.id.actionDownload);
        v.setOnClickListener(view -> downloadTafseer(view));
        v = getHostActivity().dialog.findViewById(R.id.actionRevoice);
        v.setOnClickListener(view -> dismissAndShowSelection(view));

        v = getHostActivity().dialog.findViewById(R.id.optionListen);
        if (isDownloadBlocked) {
            // INVISIBLE keeps the option's space in the layout while hiding it, and leaves it
            // without a click listener.
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setOnClickListener(view -> showSurahInfoDialog(view));
        }

        v = getHostActivity().dialog.findViewById(R.id.optionShare);
        v.setOnClickListener(view -> onShareClick(view));

        v = getHostActivity().dialog.findViewById(R.id.actionConfirmSurah);
        v.setOnClickListener(view -> onConfirmSurahClick(view));

        v = getHostActivity().dialog.findViewById(R.id.optionNote);
        if (!TextUtils.isEmpty(currentVerse.getNote())) {
            TextView tv = v.findViewById(R.id.labelNote);
            tv.setText(currentVerse.getNote());
        }

        v.setOnClickListener(view -> showEditDialog(view));

        try {
            getHostActivity().dialog.show();
        } catch (Exception ignored) {
        }
    }

    public final void fadeOutPanel() {
        LinearLayout viewPagerCountDots = cardView.findViewById(R.id.playerPanel);
        viewPagerCountDots.animate().alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha stays 0 after hiding; fadeInPanel resets it to 0 and sets VISIBLE before
                // animating.
                viewPagerCountDots.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public final void onCloseClick(View view) {
        togglePlaybackState();
    }

    public void showSelectionDialog() {
        // Does nothing without loaded pages or an attached host activity.
        if (pageList != null && !pageList.getPages().isEmpty() && getHostActivity() != null) {
            getHostActivity().dialog = new Dialog(getHostActivity());
            Objects.requireNonNull(getHostActivity().dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            getHostActivity().dialog.setContentView(R.layout.aa_surah_selector);
            TextView jumpSura = getHostActivity().dialog.findViewById(R.id.jumpSura);
            // Jump controls are wired only when the inflated layout contains jumpSura.
            if (jumpSura != null) {
                TextView jumpPage = getHostActivity().dialog.findViewById(R.id.jumpPage);
                LinearLayout surahDropdown = getHostActivity().dialog.findViewById(R.id.surahDropdown);
                LinearLayout pageDropdown = getHostActivity().dialog.findViewById(R.id.pageDropdown);
                ListView listView = getHostActivity().dialog.findViewById(R.id.listView1);
                EditText editText = getHostActivity().dialog.findViewById(R.id.editText1);
                jumpSura.setOnClickListener(v -> toggleSectionLayout(surahDropdown, jumpSura, pageDropdown, jumpPage, v));
                jumpPage.setOnClickListener(v -> toggleSectionLayoutAlt(pageDropdown, jumpPage, surahDropdown, jumpSura, v));
                editText.addTextChangedListener(new QueryWatcher(this, listView));
            }
            if (slideEnabled && slideRequested) {
                slideDown();
            }
            filteredSuras = new ArrayList<>();
            filteredSuras.addAll(suraNames);
            Verse verse = null;
            // The current verse is kept only if it is playable and on the same page as the first
            // loaded entry; otherwise the first entry is used. Either way it becomes currentVerse.
            if (currentVerse != null && currentVerse.isPlayable() && pageList.getPages().get(0).getPageIndex() == currentVerse.getPageIndex()) {
                verse = currentVerse;
            }
            if (verse == null) {
                verse = pageList.getPages().get(0);
            }
            currentVerse = verse;
            cycleSortMode();
            TextView textView = getHostActivity().dialog.findViewById(R.id.subTitle);
            textView.setOnClickListener(v -> onRefreshClick(v));
            NumberPicker numberPicker1 = getHostActivity().dialog.findViewById(R.id.pageList);
            numberPicker1.setOnValueChangedListener(valueChangeListener);
            NumberPicker numberPicker2 = getHostActivity().dialog.findViewById(R.id.suraList);
            numberPicker2.setOnValueChangedListener(valueChangeListener);
            NumberPicker numberPicker3 = getHostActivity().dialog.findViewById(R.id.ayahList);
            numberPicker3.setOnValueChangedListener(valueChangeListener);
            numberPicker1.setMinValue(1);
            numberPicker1.setMaxValue(30);
            numberPicker1.setDescendantFocusability(393216);
            numberPicker1.setWrapSelectorWheel(false);
            setupSurahPicker(numberPicker2);
            // Picker value is the position in filteredSuras, not the sura number. The loop does
            // not break, so the last matching position wins.
            for (int i = 0; i < filteredSuras.size(); i++) {
                if (filteredSuras.get(i).getIndex() == verse.getSuraIndex()) {
                    numberPicker2.setValue(i);
                }
            }
            setupVersePicker(numberPicker3, verse);
            // Verse picker values are zero-based: verse 5 gives value 4.
            numberPicker3.setValue(verse.getVerseNumber() - 1);
            try {
                getHostActivity().dialog.show();
            } catch (Exception ignored) {
            }
            // The autocomplete is wired after the dialog is shown and is skipped entirely when
            // disabled.
            if (autocompleteDisabled) {
                return;
            }
            List<String> strings = new ArrayList<>();
            // Suggestions are "0" to "30", 31 entries. Threshold 1 offers them after a single
            // typed character.
            for (int i = 0; i < 31; i++) {
                strings.add("" + i);
            }
            AutoCompleteTextView autoTv = getHostActivity().dialog.findViewById(R.id.autoCompleteTextView1);
            autoTv.setThreshold(1);
            autoTv.setAdapter(new ArrayAdapter<>(getHostActivity(), R.layout.aa_autocomplete_popup, strings));
            autoTv.setOnFocusChangeListener(focusChangeListener);
            autoTv.setOnItemClickListener((parent, view, position, id) -> onPickerItemSelected(numberPicker3, parent, view, position, id));
        }
    }

    // mode 3 lists the translation sources, mode 5 the voice sources
    public final void buildList(int mode) {
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.aa_voice_list, null);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (mode == 3) {
            toolbar.setTitle(getString(R.string.aa_meals));
        }
        if (mode == 5) {
            toolbar.setTitle(getString(R.string.orunlar));
        }
        bookmarkItems = new ArrayList<>();
        List<TranslationItem> dbSources = new ArrayList<>();
        if (mode == 3) {
            String[] translationSources = getResources().getStringArray(R.array.aa_translation_sources);
            // translationSources needs at least mealLimit entries, and at least 11 so that
            // position 10 can be read below.
            for (int i = 0; i < QuranDatabase.mealLimit; i++) {
                if (i == 10) {
                    continue;
                }
                TranslationItem bookmarkItem = new TranslationItem();
                bookmarkItem.setName(translationSources[i]);
                bookmarkItem.setIndex(i);
                boolean selected = false;
                if (localeMode == 1) {
                    if (i == 0 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 2) {
                    if (i == 5 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 3) {
                    if (i == 6 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 12) {
                    if (i == 7 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 15) {
                    if (i == 8 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 13) {
                    if (i == 9 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 4) {
                    if (i == 11 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 6) {
                    if (i == 12 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 7) {
                    if (i == 13 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 5) {
                    if (i == 14 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 17) {
                    if (i == 15 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                // This one case is keyed on the device language, not on localeMode.
                if (Locale.getDefault().getLanguage().equals("ug")) {
                    if (i == 16 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 9) {
                    if (i == 17 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 10) {
                    if (i == 18 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 11) {
                    if (i == 19 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 14) {
                    if (i == 20 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 16) {
                    if (i == 21 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 18) {
                    if (i == 22 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                if (localeMode == 19) {
                    if (i == 68 && dataSource.hasTranslationTable(QuranDatabase.getTranslationTable(i, localeMode))) {
                        selected = true;
                    }
                }
                String table = QuranDatabase.getTranslationTable(i, localeMode);
                boolean set = false;
                try {
                    // The language code is the second "_"-separated part of the table name. A name
                    // with no underscore throws, the exception is swallowed, and set stays false.
                    String code = table.split("_")[1];
                    if (code != null) {
                        bookmarkItem.setLanguage(LanguageMapper.languageIndex(code));
                        set = true;
                    }
                } catch (Exception ignored) {
                }
                // Of the names without an underscore, only this table gets a language, mapped as
                // "ku".
                if (!set && table.equals("ronahiya")) {
                    bookmarkItem.setLanguage(LanguageMapper.languageIndex("ku"));
                }
                // A stored "meal" + i preference always wins. The computed default is true only
                // for the source matching localeMode, and only when its table exists.
                bookmarkItem.setSelected(prefs10.getBoolean("meal" + i, selected));
                dbSources.add(bookmarkItem);
            }
            // Sorting happens before the split into two passes, so the sort order holds within
            // each group. The locale's own language comes first, then all others, both after the
            // default and "all" entries.
            Collections.sort(dbSources, (first, second) -> compareByIndex(first, second));
            TranslationItem defaultSource = new TranslationItem();
            if (enableMeals) {
                defaultSource.setName(translationSources[10]);
                defaultSource.setSelected(prefs10.getBoolean("meal10", true));
                defaultSource.setIndex(10);
                bookmarkItems.add(defaultSource);
                // The "all" entry, index 999 with preference meal999 off by default, is offered
                // only for localeMode 1, 2, 4 and 10.
                if (localeMode == 1 || localeMode == 2 || localeMode == 4 || localeMode == 10) {
                    defaultSource = new TranslationItem();
                    defaultSource.setName(getString(R.string.tum));
                    defaultSource.setSelected(prefs10.getBoolean("meal999", false));
                    defaultSource.setIndex(999);
                    bookmarkItems.add(defaultSource);
                }
            }
            for (int i = 0; i < dbSources.size(); i++) {
                if (dbSources.get(i).getLanguage() == localeMode) {
                    bookmarkItems.add(dbSources.get(i));
                }
            }
            for (int i = 0; i < dbSources.size(); i++) {
                if (dbSources.get(i).getLanguage() != localeMode) {
                    bookmarkItems.add(dbSources.get(i));
                }
            }
        }
        if (mode == 5) {
            String[] voiceSources = getResources().getStringArray(R.array.aa_voice_sources);
            for (int i = 0; i < voiceSources.length; i++) {
                if (i == 8) {
                    continue;
                }
                TranslationItem bookmarkItem = new TranslationItem();
                bookmarkItem.setName(voiceSources[i]);
                // Reassigning the loop variable makes the name at position 7 carry index 8, and
                // the loop then continues at 9. With 10 names, positions 0–7 and 9 are listed,
                // with indices 0–6, 8 and 9. The name at position 8 is never shown.
                if (i == 7) {
                    i = 8;
                }
                bookmarkItem.setIndex(i);
                bookmarkItem.setSelected(selectedSurahIndex == i);
                bookmarkItems.add(bookmarkItem);
            }
        }
        isRefreshing = false;
        ListView voiceList = view.findViewById(R.id.listView1);
        if (mode == 5) {
            voiceList.setAdapter(new BookmarkAdapter(getHostActivity(), R.layout.aa_voice_item, bookmarkItems, mode));
        } else {
            voiceList.setAdapter(translationAdapter = new TranslationListAdapter(getHostActivity(), R.layout.aa_translation_item, bookmarkItems, dataSource, localeMode));
        }
        voiceList.setOnItemClickListener(sourceListClickListener);
        // The mode is stored as a string tag so sourceListClickListener can tell a translation
        // list from a voice list.
        voiceList.setTag("" + mode);
        showSettingsPanel(view);
        if (mode == 5) {
            // Downloaded files are counted only for the voice list.
            countDownloadedFiles();
        }
    }

    public final void cycleRepeatCount(View v) {
        TextView repeatTimeText = cardView.findViewById(R.id.playBtnTimesText);
        TextView repeatTimeText2 = getHostActivity().dialog.findViewById(R.id.ayet_Tekrar_Miktari_Degistir_Yazi);
        try {
            // Repeat count cycles 0 → 1 … 5 → 9999 (shown as ∞) → 0. On reset only the text is
            // cleared; visibility is left as it was.
            if (repeatCount < 5) {
                repeatCount = repeatCount + 1;
                repeatTimeText.setText("" + repeatCount);
                repeatTimeText2.setText("" + repeatCount);
                repeatTimeText.setVisibility(View.VISIBLE);
            } else if (repeatCount == 5) {
                repeatCount = 9999;
                repeatTimeText.setText("\u221E");
                repeatTimeText2.setText("\u221E");
                repeatTimeText.setVisibility(View.VISIBLE);
            } else {
                repeatCount = 0;
                repeatTimeText.setText("");
                repeatTimeText2.setText("");
            }
            // The service is updated only when both text views were found; any exception above
            // skips this call.
            playerService.setRepeatCount(repeatCount);
        } catch (Exception ignored) {
        }
    }

    public void reloadData() {
        try {
            // Loads by surah number in surah mode, by page number otherwise. Any failure leaves
            // the previous data in place.
            pageList = dataSource.loadPage(isSurahMode ? surahNumber : pageNumber, true, isSurahMode);
            if (pager.getAdapter() != null) {
                pager.getAdapter().notifyDataSetChanged();
            }
            if (enableMeals) {
                refreshAdapter();
            }
        } catch (Exception ignored) {
        }
    }

    public final void showMealList() {
        buildList(3);
        getHostActivity().notifyChanged();
    }

    public final void onDownloadToggle(View view) {
        LocalBroadcaster.getInstance(getHostActivity()).sendBroadcast(new Intent("com.draverio.ezanvakti.DOWNLOAD_DURDUR"));
    }

    public void refreshPages() {
        dataSource.loadMealSources();
        if (isSurahMode) {
            // Reloading is keyed on the first entry's sura index in surah mode, and on its page
            // index otherwise. pageList must be non-empty here.
            pageList = dataSource.loadPage(pageList.getPages().get(0).getSuraIndex(), true, isSurahMode);
        } else {
            pageList = dataSource.loadPage(pageList.getPages().get(0).getPageIndex(), true, isSurahMode);
        }
        boolean canPage = hasPagerLayout;
        // Pager layout is used only when meals are enabled, no meal sources are loaded, the reader
        // is in page mode and the API level is above 25. When this flag flips, the pager gets a
        // fresh adapter; otherwise only the current page view is refreshed in place.
        hasPagerLayout = enableMeals && dataSource.getMealSources().isEmpty() && !isSurahMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
        if (canPage != hasPagerLayout) {
            pager.setAdapter(new PageAdapter());
            // The listener removes itself on the first layout pass, so the jump back to the
            // current page runs once, 200 ms after the new adapter has laid out.
            pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    pager.removeOnLayoutChangeListener(this);
                    pager.postDelayed(this::scrollToCurrentPage, 200);
                }

                private void scrollToCurrentPage() {
                    jumpToPage(pageList.getPages().get(0).getPageIndex());
                }
            });
        } else if (hasPagerLayout) {
            // each page view carries its position + 8000 as id
            View v = pager.findViewById(pager.getCurrentItem() + 8000);
            renderPageText(v);
        } else {
            RelativeLayout v = pager.findViewById(pager.getCurrentItem() + 8000);
            ListView pageListView = v.findViewById(R.id.listView1);
            verseAdapter = new VerseAdapter(getHostActivity(), 0, pageList.getPages());
            if (pageListView != null) {
                pageListView.setAdapter(verseAdapter);
                pageListView.setOnItemClickListener(itemClickListener);
                pageListView.setOnItemLongClickListener(itemLongClickListener);
                listView = pageListView;
            }
        }
        try {
            ImageButton headerButton = cardView.findViewById(R.id.playButton);
            int playable = 0;
            // The play button shows only if the first page has at least one ayah whose type is not
            // 10.
            for (int i = 0; i < pageList.getPages().get(0).getAyahs().size(); i++) {
                if (pageList.getPages().get(0).getAyahs().get(i).getType() != 10) {
                    playable++;
                }
            }
            if (playable > 0) {
                headerButton.setVisibility(View.VISIBLE);
            } else {
                headerButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
