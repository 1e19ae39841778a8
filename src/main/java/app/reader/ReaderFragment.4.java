package app.reader;

import app.prayer.ConfigItem;
import app.prayer.NetworkUtils;
import app.arabic.QuranDatabase;
import app.quran.TimingsDownloadTask;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.CircleImageView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.model.Verse;

public class ReaderFragment extends QuranReaderActivity implements TimingsDownloadTask.ResultCallback2 {

    public ArrayList<ConfigItem> getInfoClickListener;
    public final View.OnClickListener colorClickListener;
    public final View.OnFocusChangeListener focusChangeListener;
    public final ViewPager.OnPageChangeListener pageChangeListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener itemClickListener2;
    public final AdapterView.OnItemClickListener itemClickListener3;
    public final CompoundButton.OnCheckedChangeListener checkChangeListener;

    public final void showDisplayModeDialog() {
        getHostActivity().hideKeyboard();
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.mode_dialog, null);
        RadioButton font1Button = (RadioButton) contentView.findViewById(R.id.mode1);
        // Each button is checked before its listener is attached, so restoring the current mode
        // does not fire checkChangeListener. Display mode 2 has no button, so then none is
        // checked.
        if (displayMode == 0) {
            font1Button.setChecked(true);
        }
        font1Button.setOnCheckedChangeListener(checkChangeListener);

        RadioButton font2Button = (RadioButton) contentView.findViewById(R.id.mode2);
        if (displayMode == 1) {
            font2Button.setChecked(true);
        }
        font2Button.setOnCheckedChangeListener(checkChangeListener);

        RadioButton tcdButton = (RadioButton) contentView.findViewById(R.id.mode3);
        if (displayMode == 3) {
            tcdButton.setChecked(true);
        }
        tcdButton.setOnCheckedChangeListener(checkChangeListener);

        RadioButton ibnButton = (RadioButton) contentView.findViewById(R.id.mode4);
        if (displayMode == 4) {
            ibnButton.setChecked(true);
        }
        ibnButton.setOnCheckedChangeListener(checkChangeListener);
        showSettingsPanel(contentView);
    }

    public final void hideViewAndRefresh(View view) {
        view.setVisibility(View.GONE);
        buildMenuItems();
    }

    public final void showToolsDialog() {
        getHostActivity().hideKeyboard();
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.tools_dialog, null);
        getHostActivity().hideKeyboard();
        contentView.findViewById(R.id.reloadBtn).setOnClickListener(this::onDownloadClick);
        contentView.findViewById(R.id.imageBtn).setOnClickListener(this::onTextModeClick);
        contentView.findViewById(R.id.suremodeBtn).setOnClickListener(this::onSureModeClick);
        showSettingsPanel(contentView);
    }

    public final void restartWithDelay() {
        buildList(5);
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one. The refresh follows buildList(5) by 120 ms.
        new Handler().postDelayed(this::refreshContent, 120);
    }

    public final void toggleAutoScroll(View view) {
        if (autoScroll) {
            autoScroll = false;
            // The task is cancelled only while it is running. Turning scrolling on always restarts
            // at speed 10.
            if (autoScrolling)
                scrollTask.cancel();
            autoScrolling = false;
        } else {
            autoScroll = true;
            autoScrollSpeed = 10;
            startAutoScroll();
        }
        // The setting is saved under "autoscroll" on every toggle, before the button and speed bar
        // are updated to match.
        prefs10.edit().putBoolean("autoscroll", autoScroll).apply();
        if (autoScroll) {
            scrollToggleButton.setImageResource(R.drawable.ic_pause_arrow);
            scrollSpeedBar.setVisibility(View.VISIBLE);
            scrollToggleButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#D75A4A")));
        } else {
            scrollToggleButton.setImageResource(R.drawable.ic_play_arrow);
            scrollSpeedBar.setVisibility(View.GONE);
            scrollToggleButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00A596")));
        }
    }

    public final void showTranslationPicker() {
        getHostActivity().pageDialog = new Dialog(getHostActivity(), R.style.CustomDialog);
        getHostActivity().pageDialog.setContentView(R.layout.pagerpickerlayout);
        ViewPager pager = (ViewPager) getHostActivity().pageDialog.findViewById(R.id.pagerpicker);
        if (markerVisible)
            slideDown();
        pager.setAdapter(new ListPagerAdapter(null));
        pager.setOnPageChangeListener(pageChangeListener);
        // Without a current verse the dialog is built and wired but never shown.
        if (currentVerse == null)
            return;
        int currentPage;
        if (sureMode)
            currentPage = currentVerse.getSurah();
        else
            currentPage = currentVerse.getPage();
        // Whichever item these set, the setCurrentItem call below decides the final position.
        if (currentPage == 89)
            pager.setCurrentItem(90);
        else
            pager.setCurrentItem(89);
        // The pager runs in reverse. Page mode puts page 1 at item 603 and page 604 at item 0.
        // Sure mode puts sura 1 at item 112.
        if (sureMode)
            pager.setCurrentItem(113 - currentPage);
        else
            pager.setCurrentItem(604 - currentPage);
        // Raised only after positioning, so page changes fired by the calls above still see the
        // flag in its earlier state.
        pageSelectionPending = true;
        TextView currentpagevalue = (TextView) getHostActivity().pageDialog.findViewById(R.id.numberlabel);
        // The label reads the first entry of pageList, not the computed currentPage, and needs
        // pageList to hold at least one page.
        currentpagevalue.setText(getString(R.string.to) + " " + pageList.getPages().get(0).getPage());
        getHostActivity().pageDialog.setOnDismissListener(this::onDismissed);
        // A failure to show is ignored and leaves the dialog unshown with no message.
        try {
            getHostActivity().pageDialog.show();
        } catch (Exception e) {
        }
    }

    public final void showColorPicker() {
        getHostActivity().hideKeyboard();
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.color_palette, null);
        CircleImageView color1Btn = (CircleImageView) contentView.findViewById(R.id.color1);
        color1Btn.setOnClickListener(colorClickListener);
        color1Btn.setBackgroundColor(Color.WHITE);
        CircleImageView color2Btn = (CircleImageView) contentView.findViewById(R.id.color2);
        color2Btn.setOnClickListener(colorClickListener);
        color2Btn.setBackgroundColor(Color.parseColor("#DDD398"));
        CircleImageView color3Btn = (CircleImageView) contentView.findViewById(R.id.color3);
        color3Btn.setOnClickListener(colorClickListener);
        color3Btn.setBackgroundColor(Color.parseColor("#37551e"));
        CircleImageView color4Btn = (CircleImageView) contentView.findViewById(R.id.color4);
        color4Btn.setOnClickListener(colorClickListener);
        color4Btn.setBackgroundColor(Color.parseColor("#E6E5CC"));
        showSettingsPanel(contentView);
    }

    public final void applyTranslation(Verse verse) {
        // A null verse skips showPage, but outside text mode the highlight and warning boxes are
        // still redrawn.
        if (verse != null) {
            showPage(verse);
        }
        if (!textMode) {
            updateCardHighlight();
            drawWarningBoxes();
        }
    }

    public final void showTafseerDialog() {
        AlertDialog verseDialog = new AlertDialog.Builder(getHostActivity()).create();
        // Any failure while building the title or message, such as a missing tafseer entry, shows
        // a toast, and the dialog is not shown.
        try {
            if (localeMode == 4)
                verseDialog.setTitle(suraNames.get(currentVerse.getSurah() - 1).getName() + " " + getString(R.string.ayahwindow) + "  " + String.format("%d", currentVerse.getAyah()) + ". ");
            else
                verseDialog.setTitle(suraNames.get(currentVerse.getSurah() - 1).getName() + " " + String.format("%d", currentVerse.getAyah()) + ". " + getString(R.string.ayahwindow));
            // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
            verseDialog.setMessage(HtmlCompat.fromHtml(dataSource.getTafseerById(currentVerse.getId()).getText(), 0));

            verseDialog.setCancelable(true);
            verseDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.close), (di, which) -> dismissQuietly(di, which));
            verseDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.share), (di, which) -> shareVerse(di, which));
        } catch (Exception e) {
            Toast.makeText(getHostActivity(), "Error while getting tafseer:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A failure to show the dialog is ignored without a message.
        try {
            verseDialog.show();
        } catch (Exception e) {
        }
    }

    public final void buildMenuItems() {
        // Each call replaces the list, so items never accumulate across rebuilds.
        getInfoClickListener = new ArrayList<>();

        ConfigItem configItem = new ConfigItem();
        configItem.setTag(getString(R.string.readerSettings));
        configItem.setOrder(0);
        getInfoClickListener.add(configItem);

        configItem = new ConfigItem();
        configItem.setTag(getString(R.string.bookmarks));
        configItem.setOrder(1);
        getInfoClickListener.add(configItem);

        configItem = new ConfigItem();
        configItem.setTag(getString(R.string.tools));
        configItem.setOrder(2);
        getInfoClickListener.add(configItem);

        configItem = new ConfigItem();
        configItem.setTag(getString(R.string.inAppVideo));
        configItem.setOrder(3);
        getInfoClickListener.add(configItem);

        configItem = new ConfigItem();
        configItem.setTag(getString(R.string.inAppMp3));
        configItem.setOrder(4);
        getInfoClickListener.add(configItem);

        // List position differs from the order value. Order 11 always sits at position 5, so order
        // 8 lands at position 8 in text mode and at position 6 otherwise. Order 5 is never used.
        ConfigItem newItem = new ConfigItem();
        newItem.setTag(getString(R.string.walpaperDownload));
        newItem.setOrder(6);

        ConfigItem assignmentItem = new ConfigItem();
        assignmentItem.setTag(getString(R.string.noteAyahs));
        assignmentItem.setOrder(11);
        getInfoClickListener.add(assignmentItem);

        if (textMode) {
            getInfoClickListener.add(newItem);
        }
        ConfigItem generalItem = new ConfigItem();
        generalItem.setTag(getString(R.string.textdownload));
        generalItem.setOrder(7);
        if (textMode)
            getInfoClickListener.add(generalItem);

        ConfigItem itemAyahSearch = new ConfigItem();
        itemAyahSearch.setTag(getString(R.string.ayahsearch));
        itemAyahSearch.setOrder(8);
        if (!getTableName().isEmpty())
            getInfoClickListener.add(itemAyahSearch);

        ConfigItem itemApllySettings = new ConfigItem();
        itemApllySettings.setTag(getString(R.string.applySettings));
        itemApllySettings.setOrder(9);
        getInfoClickListener.add(itemApllySettings);

        if (!hideLastItem) {
            ConfigItem item = new ConfigItem();
            item.setTag(getString(R.string.nextpage));
            item.setOrder(10);
            getInfoClickListener.add(item);
        }
        ((Button) getHostActivity().menuHeader.findViewById(R.id.menuBackButton)).setVisibility(View.GONE);

        getHostActivity().menuList.setAdapter(new ChapterAdapter(getHostActivity(),
                R.layout.chapterview, getInfoClickListener));
        getHostActivity().menuList.setOnItemClickListener(itemClickListener3);
        // Only an expanded sheet is collapsed; other states are left as they are.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public final void onReloadClick(final View view) {
        showOptionsDialog2();
    }

    public final void showSelectedTranslations() {
        StringBuilder sb = new StringBuilder();
        if (currentVerse == null)
            return;
        // Type 10 marks an entry that is not a selected translation
        if (currentVerse.getAyahs().isEmpty() || (currentVerse.getAyahs().size() == 1 && currentVerse.getAyahs().get(0).getType() == 10)) {
            Snackbar.make(getHostActivity().findViewById(R.id.coordinatorLayout), "There is no selected translation. Please select at least one translation.",
                    Snackbar.LENGTH_LONG).setAction(getString(R.string.settings), this::onThirdTabClick).show();
            return;
        }
        for (int i = 0; i < currentVerse.getAyahs().size(); i++) {
            if (currentVerse.getAyahs().get(i).getType() != 10) {
                // The type doubles as an index into suraNameArray, so every type other than 10
                // must lie within that array.
                sb.append(suraNameArray[currentVerse.getAyahs().get(i).getType()]);
                sb.append("\n");
                // StringBuilder keeps only characters, so the styling from fromHtml is dropped and
                // the dialog shows plain text.
                sb.append(HtmlCompat.fromHtml(currentVerse.getAyahs().get(i).getText(), 0));
                sb.append("\n\n");
            }
        }
        AlertDialog verseDialog = new AlertDialog.Builder(getHostActivity()).create();
        // Sura numbers are 1-based, hence the -1 index. Locale mode 4 puts the ayah number after
        // the window label instead of before it.
        if (localeMode == 4)
            verseDialog.setTitle(suraNames.get(currentVerse.getSurah() - 1).getName() + " " + getString(R.string.ayahwindow) + "  " + String.format("%d", currentVerse.getAyah()) + ". ");
        else
            verseDialog.setTitle(suraNames.get(currentVerse.getSurah() - 1).getName() + " " + String.format("%d", currentVerse.getAyah()) + ". " + getString(R.string.ayahwindow));
        verseDialog.setMessage(sb);

        verseDialog.setCancelable(true);
        // -1, -2 and -3 are the positive, negative and neutral dialog buttons. The negative "to"
        // button exists only outside sure mode.
        verseDialog.setButton(-1, getString(R.string.close), (di, which) -> dismissSafely(di, which));
        if (!sureMode)
            verseDialog.setButton(-2, getString(R.string.to), (di, which) -> dismissAndReset(di, which));
        verseDialog.setButton(-3, getString(R.string.share), (di, which) -> dismissAndRefresh(di, which));
        try {
            verseDialog.show();
        } catch (Exception e) {

        }
    }

    public final void openSourceDialog() {
        showSourceTabs();
    }

    public final void toggleItemSelected(View view) {
        LinearLayout selectTranslation = (LinearLayout) view;
        if (currentVerse == null)
            return;
        // The flag changes on the verse object and in the database together. The view must be a
        // LinearLayout whose first child is an ImageView.
        if (currentVerse.isFavorite()) {
            currentVerse.setFavorite(false);
            dataSource.setFavorite(currentVerse.getId(), false);
            ((ImageView) selectTranslation.getChildAt(0)).setImageResource(R.drawable.fav2);
            Toast.makeText(getHostActivity(), getString(R.string.removedfromfavorites), Toast.LENGTH_LONG).show();
        } else {
            currentVerse.setFavorite(true);
            dataSource.setFavorite(currentVerse.getId(), true);
            ((ImageView) selectTranslation.getChildAt(0)).setImageResource(R.drawable.fav);
            Toast.makeText(getHostActivity(), getString(R.string.addedtofavorites), Toast.LENGTH_LONG).show();
        }
    }

    public final void setupVersePicker(NumberPicker numberPicker, Verse currentVerse2) {
        // A null picker also returns before the text field is wired.
        if (numberPicker == null)
            return;
        int ayahCount = suraNames.get(currentVerse2.getSurah() - 1).getAyahCount();
        // Picker values are zero-based indices, and index i shows the label i+1. A 7-ayah sura
        // gets the range 0..6, labelled "1".."7".
        String[] nums = new String[ayahCount];
        for (int i = 0; i < suraNames.get(currentVerse2.getSurah() - 1).getAyahCount(); i++)
            nums[i] = "" + (i + 1);
        int oldM = numberPicker.getMaxValue();
        numberPicker.setMinValue(0);
        // NumberPicker rejects displayed values shorter than its range, so the order matters. When
        // the range grows, the longer array goes in before the max rises. When it shrinks, the max
        // drops before the shorter array goes in.
        if (ayahCount > oldM) {
            numberPicker.setDisplayedValues(nums);
            numberPicker.setMaxValue(ayahCount - 1);
        } else {
            numberPicker.setMaxValue(ayahCount - 1);
            numberPicker.setDisplayedValues(nums);
        }
        numberPicker.setValue(currentVerse2.getAyah());
        // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS. It keeps the picker's inner text field from
        // taking focus and the keyboard.
        numberPicker.setDescendantFocusability(393216);
        numberPicker.setWrapSelectorWheel(false);
        // Night mode stops here, so the typed-number field is wired only when nightMode is off.
        if (nightMode)
            return;
        AutoCompleteTextView editText = (AutoCompleteTextView) getHostActivity().verseDialog.findViewById(R.id.versenumberEdit);
        // Suggestions appear after a single typed digit.
        editText.setThreshold(1);
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i2 = 0; i2 < suraNames.get(currentVerse2.getSurah() - 1).getAyahCount(); i2++) {
            arrayList.add("" + (i2 + 1));
        }
        editText.setOnFocusChangeListener(focusChangeListener);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getHostActivity(), R.layout.versenumarray, arrayList);
        editText.setAdapter(adapter);
        editText.setOnItemClickListener(((parent, view, position, id) -> onVerseSelected(parent, view, position, id)));
    }

    public void toggleBookmark() {
        try {
            int targetIndex;
            // The bookmark key is a page number. In sure mode it is the page of the first visible
            // list row, otherwise the first page in pageList. The stored value is the day it was
            // added, as dd.MM.yyyy.
            if (sureMode) {
                targetIndex = pageList.getPages().get(listView.getFirstVisiblePosition()).getPage();
            } else {
                targetIndex = pageList.getPages().get(0).getPage();
            }
            SharedPreferences.Editor editor = bookmarkPrefs.edit();
            if (isBookmarked) {
                isBookmarked = false;
                editor.remove("" + targetIndex);
                Toast.makeText(getHostActivity(), getString(R.string.removedfrombookmarks), Toast.LENGTH_LONG).show();
                ImageButton imgButton3 = (ImageButton) cardView.findViewById(R.id.bookmarkButton);
                imgButton3.setImageResource(R.drawable.ic_bookmark_add);
                imgButton3.invalidate();
            } else {
                ImageButton imgButton3 = (ImageButton) cardView.findViewById(R.id.bookmarkButton);
                imgButton3.setImageResource(R.drawable.ic_delete_bookmark);
                imgButton3.invalidate();
                isBookmarked = true;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                editor.putString("" + targetIndex, "" + dateFormat.format(new Date()));
                Toast.makeText(getHostActivity(), getString(R.string.addedtobookmarks), Toast.LENGTH_LONG).show();
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void downloadTafseer(View view) {
        String tableName = dataSource.getTafseerTable(localeMode);
        // A tafseer table already present skips the download and opens the dialog at once. A
        // failed dismiss of the verse dialog is ignored.
        if (dataSource.hasTranslationTable(tableName)) {
            try {
                getHostActivity().verseDialog.dismiss();
            } catch (Exception e) {
            }
            showTafseerDialog();
            return;
        }
        // Without a connection only a toast is shown and nothing is queued.
        if (NetworkUtils.hasConnectionOrTv(getHostActivity())) {
            Toast.makeText(getHostActivity(), getString(R.string.DownloadingTafseer), Toast.LENGTH_SHORT).show();
            // The thread-pool executor lets this download run alongside other AsyncTasks instead
            // of queuing behind them on the default serial executor.
            new TranslationDownloadTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{tableName});
        } else {
            Toast.makeText(getHostActivity(), getString(R.string.internetConnectionRequired), Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshReader() {
        getHostActivity().reloadAll();
    }

    public final void showSourceTabs() {
        surahList = dataSource.getSurahs();
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.favorite_drawer, null);
        final ListView sourceList = (ListView) contentView.findViewById(R.id.faviconMenu);

        TabLayout mdTabs = (TabLayout) contentView.findViewById(R.id.tabs);
        // Tabs 0 and 1 come from the layout and a third is added. A failure here is logged and the
        // sheet still opens.
        try {
            Objects.requireNonNull(mdTabs.getTabAt(0)).setText(getString(R.string.bookmarks));
            Objects.requireNonNull(mdTabs.getTabAt(1)).setText(getString(R.string.favorites));
            TabLayout.Tab bookMarkTab = mdTabs.newTab();
            bookMarkTab.setText(getString(R.string.notes));
            mdTabs.addTab(bookMarkTab);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mdTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    DateAdapter pageItemAdapter = new DateAdapter(getHostActivity(), 0,
                            dataSource.getBookmarks());
                    sourceList.setItemsCanFocus(true);
                    sourceList.setAdapter(pageItemAdapter);
                    // The click listener is replaced only when the list has rows. An empty tab
                    // keeps whichever listener was set before.
                    if (pageItemAdapter.getCount() > 0)
                        sourceList.setOnItemClickListener(itemClickListener2);
                } else if (tab.getPosition() == 1) {
                    PageItemAdapter pageItemAdapter = new PageItemAdapter(getHostActivity(), 0,
                            dataSource.getFavorites());
                    sourceList.setItemsCanFocus(true);
                    sourceList.setAdapter(pageItemAdapter);
                    if (pageItemAdapter.getCount() > 0)
                        sourceList.setOnItemClickListener(ReaderFragment.getItemClickListener(ReaderFragment.this));
                } else if (tab.getPosition() == 2) {
                    SuraListAdapter pageItemAdapter = new SuraListAdapter(getHostActivity(), 0,
                            dataSource.getNotedAyahs());
                    sourceList.setItemsCanFocus(true);
                    sourceList.setAdapter(pageItemAdapter);
                    if (pageItemAdapter.getCount() > 0)
                        sourceList.setOnItemClickListener(ReaderFragment.getItemClickListener(ReaderFragment.this));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Adding the listener does not report the tab already selected, so the bookmarks list for
        // tab 0 is filled here directly.
        DateAdapter dateAdapter = new DateAdapter(getHostActivity(), 0,
                dataSource.getBookmarks());
        sourceList.setItemsCanFocus(true);
        sourceList.setAdapter(dateAdapter);
        if (dateAdapter.getCount() > 0)
            sourceList.setOnItemClickListener(itemClickListener2);
        showSettingsPanel(contentView);
        getHostActivity().hideKeyboard();
    }

    public final void dismissAndShowSelection(View view) {
        try {
            getHostActivity().verseDialog.dismiss();
        } catch (Exception e) {
        }
        showSelectedTranslations();
    }

    public void loadSettingsAndSetup() {
        textMode = prefs10.getBoolean("textmode", true);
        sureMode = prefs10.getBoolean("suremode", false);
        // When this check passes, the data source is replaced by a fresh QuranDatabase for dbName
        // whose word split follows textMode. The text type below applies to whichever source is in
        // use.
        if (dataSource.isReciterComplete(dbName)) {
            dataSource = new QuranDatabase(getHostActivity(), dbName);
            dataSource.setSplitWords(textMode);
        }
        dataSource.setTextType(textTypeId);
        // Both download prompts apply only on API level 26 and above. The text prompt also needs
        // text mode, page mode and no meal sources.
        promptDownload = textMode && (dataSource.getMealSources() == null ||
                dataSource.getMealSources().isEmpty()) && !sureMode &&
                android.os.Build.VERSION.SDK_INT > 25;
        // The image set counts as missing while 604.png is absent from imageDir.
        needsImageDownload = !(new File(imageDir + "604.png").exists()) &&
                android.os.Build.VERSION.SDK_INT > 25;
        PageAdapter adapter = new PageAdapter();
        pager.setAdapter(adapter);
        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself makes the jump run once, 150 ms after the first layout.
                pager.removeOnLayoutChangeListener(this);
                pager.postDelayed(() -> {
                    if (sureMode) {
                        jumpToPage(sureOffset);
                    } else {
                        jumpToPage(defaultOffset);
                    }
                    // Page views carry their position plus 8000 as id
                    if (promptDownload)
                        renderPageText(pager.findViewById(pager.getCurrentItem() + 8000));
                    if (currentVerse != null && currentVerse.isLoaded()) {
                        // With needsRefresh, the verse is reloaded by id when a position database
                        // exists, and currentPage is set to that same verse.
                        if (needsRefresh) {
                            if (dataSource.hasPositionDatabase()) {
                                currentVerse = dataSource.getAyah(currentVerse.getId());
                            }
                            currentPage = currentVerse;
                        }
                        showPage(currentVerse);
                    }
                    // The loading call runs whether or not a verse was shown.
                    ReaderFragment.showLoading(ReaderFragment.this);
                }, 150);
            }
        });
    }

}
