package app.reader;
import app.prayer.ShareUtils;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.ui.KuranScrollView;
import com.draverio.sesservisi.KuranService;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.database.DatabaseHelper;

import app.quran.TimingsDownloadTask;

import app.svg.SvgArchive;

import app.model.AudioItem;
import app.model.LetterEntry;
import app.model.Verse;
import app.model.VerseRef;

public class ReaderFragment extends PagerItemsSource implements TimingsDownloadTask.ResultCallback2 {
    public final View.OnClickListener firstCountClickListener;
    public final View.OnClickListener secondCountClickListener;
    public final View.OnClickListener thirdCountClickListener;
    public final View.OnClickListener fourthCountClickListener;
    public AdapterView.OnItemClickListener listItemClickListener;
    public AdapterView.OnItemLongClickListener listItemLongClickListener;
    public final CompoundButton.OnCheckedChangeListener ttsModeCheckedListener;

    /**
     * Does nothing when no verse is selected, no audio record exists, or the record's number is 0.
     * If the mp3 is missing it downloads it instead of playing.
     */
    public final void playSelectedVerse() {
        Verse verse = selectedVerse;
        if (verse == null) {
            return;
        }
        // Ayah comes first and sura second in this call.
        AudioItem audio = quranDb.findAudio(verse.getAyah(), selectedVerse.getSura());
        if (audio == null) {
            return;
        }
        if (audio.getNumber() == 0) {
            return;
        }
        // The name is joined straight onto audioDir, so audioDir must end with a separator. Prefix
        // "a", number 12 and suffix "b" give "a-12-b.mp3".
        String fileName = audio.getPrefix() + "-" + audio.getNumber() + "-" + audio.getSuffix() + ".mp3";
        if (new File(audioDir + fileName).exists()) {
            if (playerService == null) {
                try {
                    Intent intent = new Intent(getHostActivity(), KuranService.class);
                    getHostActivity().bindService(intent, serviceConnection, 64);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            try {
                double speed = this.playbackSpeed;
                // The speed is sent only when it differs from normal, so 1.0 leaves the service's
                // current speed unchanged.
                if (speed != 1.0) {
                    try {
                        playerService.setSpeed((float) speed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                playerService.playFrom(selectedVerse.getId(), playbackMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageButton button = (ImageButton) rootView.findViewById(2131427620);
            button.setImageResource(2131231682);
            button.invalidate();
            playing = true;
            // Auto-scroll starts only when it is enabled, the scroll view is ready and scrolling
            // is not paused.
            if (autoScroll && scrollReady && !scrollPaused) {
                startAutoScroll();
            }
            KuranScrollView view = scrollView;
            if (view != null) {
                view.setScrollActive(true);
            }
            if (collapseOnPlay) {
                collapsePanels();
            }
        } else {
            // The audio file is missing, so fetch it first
            downloadVerseAudio(selectedVerse);
        }
    }

    public final void onDeleteNoteClick(View view) {
        noteVerse.setNote(null);
        quranDb.saveNote(noteVerse);
        getHostActivity().noteDialog.dismiss();
        updateVerseNote(noteVerse);
    }

    /**
     * Locale 1 gets the Turkish wording, and every other locale gets the English one.
     */
    public final void showVectorErrorDialog() {
        if (localeMode == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle("Dikkat");
            builder.setMessage("Vekt\u00f6r resim dosyalar\u0131 i\u015flenirken bir hata olu\u015ftu.").b(false)
                    .l("Resim moduna ge\u00e7", this::onSwitchImageModeClick)
                    .i("Dosyalar\u0131 yeniden y\u00fckle", this::onRedownloadVectorClick)
                    .h("Yeniden dene", ReaderFragment::onRetryClick);
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            builder.setTitle("Attention");
            builder.setMessage("Vektor image error.").b(false).l("Switch image mode", this::onSwitchImageModeClickEnglish)
                    .i("Re-Download vektor file", this::onRedownloadVectorClickEnglish).h("Retry", ReaderFragment::onRetryClickEnglish);
            builder.create().show();
        }
    }

    /**
     * Loading runs on a new thread, and the list takes focus right away, before the entries
     * arrive.
     */
    public final void loadIndexAsync(ListView view) {
        new Thread(this::loadIndexEntries).start();
        view.requestFocus();
    }

    /**
     * Empty text is saved as null, the same as deleting. Text that is only whitespace is not empty
     * and is kept.
     */
    public final void onSaveNoteClick(EditText text, View view) {
        String note = !TextUtils.isEmpty(text.getText().toString()) ? text.getText().toString() : null;
        noteVerse.setNote(note);
        quranDb.saveNote(noteVerse);
        getHostActivity().noteDialog.dismiss();
        updateVerseNote(noteVerse);
    }

    public final void showOptionPanel() {
        View view = ((LayoutInflater) getHostActivity().getSystemService("layout_inflater")).inflate(2131624266, null);
        getHostActivity().closeDrawer();
        SwitchCompat compat = (SwitchCompat) view.findViewById(2131428880);
        // The saved state is applied before the listener is attached, so it does not trigger
        // onOptionSwitchChanged.
        compat.setChecked(optionState.checked);
        compat.setOnCheckedChangeListener((button, checked) -> onOptionSwitchChanged(view, button, checked));
        ((ListView) view.findViewById(2131428391)).setAdapter(new PagerItemsSource.OptionListAdapter(getHostActivity(), 2131624267, optionItems));
        showPanel(view);
    }

    /**
     * Copies the note into the first cached verse with the same id, so the reader shows it without
     * reloading from the database.
     */
    public final void updateVerseNote(Verse verse) {
        for (Verse cached : verseCache.getVerses()) {
            if (cached.getId() == verse.getId()) {
                cached.setNote(verse.getNote());
                break;
            }
        }
        if (imageMode) {
            refreshReader();
        } else {
            refreshView();
        }
    }

    /**
     * Closes any open menu dialog and ignores failure, since that dialog may not exist. Returns
     * without a dialog when no verse is chosen for a note.
     */
    public final void showNoteDialog(View view) {
        try {
            getHostActivity().menuDialog.dismiss();
        } catch (Exception e) {}
        if (noteVerse == null) {
            return;
        }
        getHostActivity().noteDialog = new Dialog(getHostActivity());
        Window window = getHostActivity().noteDialog.getWindow();
        Objects.requireNonNull(window);
        // requestFeature only takes effect before setContentView, so it must stay above it.
        window.requestFeature(1);
        getHostActivity().noteDialog.setContentView(2131624258);
        TextView titleView = (TextView) getHostActivity().noteDialog.findViewById(2131427768);
        if (suraList != null) {
            try {
                // Suras are numbered from 1, hence the index sura - 1. Locale 4 puts the label
                // before the ayah number, and other locales put it after. If building the title
                // throws, the title is left as it is.
                if (localeMode == 4) {
                    titleView.setText(suraList.get(noteVerse.getSura() - 1).getName() + " " + getString(2132017423) + " "
                            + String.format("%d", Integer.valueOf(noteVerse.getAyah())) + ". ");
                } else {
                    titleView.setText(suraList.get(noteVerse.getSura() - 1).getName() + " " + String.format("%d", Integer.valueOf(noteVerse.getAyah())) + ". "
                            + getString(2132017423));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EditText text = (EditText) getHostActivity().noteDialog.findViewById(2131427821);
        text.setText(noteVerse.getNote());
        getHostActivity().noteDialog.findViewById(2131427620).setOnClickListener(this::onDeleteNoteClick);
        getHostActivity().noteDialog.findViewById(2131427628).setOnClickListener(clicked -> onSaveNoteClick(text, clicked));
        getHostActivity().noteDialog.show();
    }

    public void showRepeatDialog() {
        getHostActivity().menuDialog = new Dialog(getHostActivity());
        Window window = getHostActivity().menuDialog.getWindow();
        Objects.requireNonNull(window);
        window.requestFeature(1);
        getHostActivity().menuDialog.setContentView(2131624256);
        ((TextView) getHostActivity().menuDialog.findViewById(2131428965)).setOnClickListener(firstCountClickListener);
        TextView view = (TextView) getHostActivity().menuDialog.findViewById(2131429002);
        int first = this.firstCount;
        // Counts of 6 and above mean endless repetition
        if (first == 0) {
            view.setText("");
        } else if (first < 6) {
            view.setText(String.format("%d", Integer.valueOf(first)));
        } else {
            view.setText("\u221e");
        }
        ((TextView) getHostActivity().menuDialog.findViewById(2131428985)).setOnClickListener(secondCountClickListener);
        TextView view1 = (TextView) getHostActivity().menuDialog.findViewById(2131429004);
        int second = this.secondCount;
        if (second == 0) {
            view1.setText("");
        } else if (second < 6) {
            view1.setText(String.format("%d", Integer.valueOf(second)));
        } else {
            view1.setText("\u221e");
        }
        ((TextView) getHostActivity().menuDialog.findViewById(2131428995)).setOnClickListener(thirdCountClickListener);
        TextView view2 = (TextView) getHostActivity().menuDialog.findViewById(2131429005);
        int third = this.thirdCount;
        if (third == 0) {
            view2.setText("");
        } else if (third < 6) {
            view2.setText(String.format("%d", Integer.valueOf(third)));
        } else {
            view2.setText("\u221e");
        }
        ((TextView) getHostActivity().menuDialog.findViewById(2131428929)).setOnClickListener(fourthCountClickListener);
        TextView view3 = (TextView) getHostActivity().menuDialog.findViewById(2131428934);
        int fourth = this.fourthCount;
        if (fourth == 0) {
            view3.setText("");
        } else if (fourth < 6) {
            view3.setText(String.format("%d", Integer.valueOf(fourth)));
        } else {
            view3.setText("\u221e");
        }
        // Simple repeat mode hides two sections. Otherwise only the third section is hidden.
        if (simpleRepeatMode) {
            ((LinearLayout) getHostActivity().menuDialog.findViewById(2131428369)).setVisibility(8);
            ((LinearLayout) getHostActivity().menuDialog.findViewById(2131428374)).setVisibility(8);
        } else {
            ((LinearLayout) getHostActivity().menuDialog.findViewById(2131428375)).setVisibility(8);
        }
        try {
            getHostActivity().menuDialog.show();
        } catch (Exception e) {}
    }

    /**
     * Night is stored as 2 and day as 1. The activity is finished and started again with no
     * transition, so the new mode is applied.
     */
    public final void toggleNightMode() {
        nightMode ^= true;
        prefs.edit().putInt("qurannightmode", nightMode ? 2 : 1).apply();
        getHostActivity().overridePendingTransition(0, 0);
        getHostActivity().finish();
        startActivity(new Intent(getHostActivity(), CepMainActivity.class).addFlags(65536));
    }

    /**
     * Works as an accordion. Opening this section closes the other one and resets its header icon,
     * so at most one stays open. Closing leaves the other section as it is.
     */
    public final void onFirstSectionHeaderClick(LinearLayout layout, TextView view, LinearLayout otherLayout, TextView otherView, View clicked) {
        if (layout.getVisibility() == 0) {
            TransitionManager.beginDelayedTransition((ViewGroup) getHostActivity().menuDialog.findViewById(2131428298), new AutoTransition());
            layout.setVisibility(8);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231913, 0);
        } else {
            TransitionManager.beginDelayedTransition((ViewGroup) getHostActivity().menuDialog.findViewById(2131428298), new Slide());
            layout.setVisibility(0);
            otherLayout.setVisibility(8);
            otherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231913, 0);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231595, 0);
        }
    }

    /**
     * Reads the TTS preference into ttsWithRecitation and checks exactly one of the two radio
     * buttons.
     */
    public final void showTtsOptions() {
        View view = ((LayoutInflater) getHostActivity().getSystemService("layout_inflater")).inflate(2131624272, null);
        getHostActivity().closeDrawer();
        view.findViewById(2131427620).setOnClickListener(this::onTtsCloseClick);
        CompoundButton button = (RadioButton) view.findViewById(2131428639);
        CompoundButton button1 = (RadioButton) view.findViewById(2131428643);
        if (ttsWithRecitation = settings.getBoolean("ttswithrecitation", false)) {
            button.setChecked(false);
            button1.setChecked(true);
        } else {
            button.setChecked(true);
            button1.setChecked(false);
        }
        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state does not fire it.
        button.setOnCheckedChangeListener(ttsModeCheckedListener);
        button1.setOnCheckedChangeListener(ttsModeCheckedListener);
        showPanel(view);
    }

    /**
     * Passes a null parent, a null view and id 0. The listener may rely only on position.
     */
    @Override
    public void performItemClick(int position) {
        listItemClickListener.onItemClick(null, null, position, 0L);
    }

    /**
     * Locales without an index table get an empty name.
     */
    public final String getIndexTableName() {
        int locale = localeMode;
        if (locale == 1) {
            return "konular";
        }
        if (locale == 2) {
            return "fihristen";
        }
        if (locale == 13) {
            return "fihristru";
        }
        if (locale == 15) {
            return "fihristaz";
        }
        return "";
    }

    /**
     * Same accordion behaviour as onFirstSectionHeaderClick, for the second section.
     */
    public final void onSecondSectionHeaderClick(LinearLayout layout, TextView view, LinearLayout otherLayout, TextView otherView, View clicked) {
        if (layout.getVisibility() == 0) {
            TransitionManager.beginDelayedTransition((ViewGroup) getHostActivity().menuDialog.findViewById(2131428298), new AutoTransition());
            layout.setVisibility(8);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231913, 0);
        } else {
            TransitionManager.beginDelayedTransition((ViewGroup) getHostActivity().menuDialog.findViewById(2131428298), new Slide());
            layout.setVisibility(0);
            otherLayout.setVisibility(8);
            otherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231913, 0);
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131231595, 0);
        }
    }

    // Unpacks the archive into the cache's svg folder; false on any failure
    public final boolean extractSvgArchive(SvgArchive archive, String path) {
        try {
            archive.unzip(path, getHostActivity().getCacheDir() + "/svg/");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void performItemLongClick(int position) {
        listItemLongClickListener.onItemLongClick(null, null, position, 0L);
    }

    public final boolean isIndexTableAvailable() {
        return quranDb.hasTable(getIndexTableName());
    }

    public final void onShowOptionsClick(View view) {
        showOptionsMenu();
    }

    /**
     * The adapter item's text is parsed as a verse id. The picker is updated even when no verse is
     * found, but navigation happens only for a found verse.
     */
    public final void onSuraItemClick(NumberPicker picker, AdapterView view, View itemView, int position, long id) {
        Verse verse = quranDb.getVerse(Integer.parseInt(view.getAdapter().getItem(position).toString()));
        updatePicker(picker, verse);
        if (verse != null) {
            goToVerse(verse);
        }
    }

    public final void closeHostDrawer() {
        getHostActivity().closeDrawer();
    }

    /**
     * Clears both text flags, then applies the reader mode if svg.zip or 604.png is already in the
     * target folder. The folder is created first so a download has somewhere to go.
     */
    public final void onImageModeClick(View view) {
        prefs.edit().putBoolean("textmode", false).apply();
        prefs.edit().putBoolean("suremode", false).apply();
        String dir = vectorMode ? vectorDir : imageDir;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder builder;
        String name;
        if (vectorMode) {
            builder = new StringBuilder();
            builder.append(vectorDir);
            name = "svg.zip";
        } else {
            builder = new StringBuilder();
            builder.append(imageDir);
            name = "604.png";
        }
        String path = builder.append(name).toString();
        if (new File(path).exists()) {
            applyReaderMode();
        } else if (Build.VERSION.SDK_INT < 33
                && ContextCompat.checkSelfPermission(getHostActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(getHostActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 7);
        } else {
            downloadImages();
        }
    }

    public final void onVerseSelected(Verse verse) {
        openVerse(verse);
    }

    /**
     * Text mode is textmode true with suremode false. Sura mode sets both true, and image mode
     * sets both false.
     */
    public final void onTextModeClick(View view) {
        prefs.edit().putBoolean("textmode", true).apply();
        prefs.edit().putBoolean("suremode", false).apply();
        applyReaderMode();
    }

    public final void onRequestStoragePermissionClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(getHostActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        try {
            dialog.dismiss();
        } catch (Exception e) {}
    }

    public final void onSuraModeClick(View view) {
        prefs.edit().putBoolean("textmode", true).apply();
        prefs.edit().putBoolean("suremode", true).apply();
        applyReaderMode();
    }

    /**
     * Fills entryVerses from the index entry and sends message 1 to uiHandler when done. Locale 1
     * reads the topic table, and every other locale reads the table named by getIndexTableName.
     */
    public final void loadEntryVerses(LetterEntry entry) {
        database = new DatabaseHelper(getHostActivity()).getReadableDatabase();
        entryVerses = new ArrayList<>();
        if (localeMode == 1) {
            // The number is wrapped in colons so that entry 1 builds the pattern '%:1:%', which
            // matches ":1:" but not ":12:".
            Cursor cursor = database.query("konuayetleri", new String[]{"AyetId", "SureId"},
                    "KelimeId like '%:" + entry.getNo() + ":%' ", null, null, null, null);
            while (cursor.moveToNext()) {
                VerseRef ref = new VerseRef();
                ref.setAyah(Integer.parseInt(cursor.getString(cursor.getColumnIndex("AyetId"))));
                ref.setSura(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SureId"))));
                entryVerses.add(ref);
            }
            cursor.close();
        } else {
            Cursor cursor = database.query(getIndexTableName(), new String[]{"Verses"}, "No= " + entry.getNo(), null, null, null, null);
            // A malformed pair throws inside the try, which drops the rest of that row only. Later
            // rows are still read.
            while (cursor.moveToNext()) {
                try {
                    // Verses are stored as comma separated "sura:ayah" pairs
                    String[] pairs = cursor.getString(cursor.getColumnIndex("Verses")).split(",");
                    for (String pair : pairs) {
                        String[] parts = pair.split(":");
                        VerseRef ref = new VerseRef();
                        // A pair is "sura:ayah", so "2:255, 3:18" yields sura 2 ayah 255, then
                        // sura 3 ayah 18. The trim removes the space after each comma.
                        ref.setAyah(Integer.parseInt(parts[1].trim()));
                        ref.setSura(Integer.parseInt(parts[0].trim()));
                        entryVerses.add(ref);
                    }
                } catch (Exception e) {}
            }
            cursor.close();
        }
        quranDb.loadVerses(entryVerses);
        database.close();
        uiHandler.sendEmptyMessage(1);
    }

    public final void onDialogDismissed(DialogInterface dialog) {
        dialogShowing = false;
    }

    public final void onSettingsClick(View view) {
        openSettings();
    }

    /**
     * Entries are ordered by the Harf column. Message 0 on uiHandler marks completion.
     */
    public final void loadIndexEntries() {
        indexLoading = true;
        database = new DatabaseHelper(getHostActivity()).getReadableDatabase();
        indexEntries = new ArrayList<>();
        Cursor cursor = database.query(getIndexTableName(), new String[]{"No", "Text"}, null, null, null, null, "Harf");
        while (cursor.moveToNext()) {
            LetterEntry entry = new LetterEntry();
            entry.setNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("No"))));
            entry.setText(cursor.getString(cursor.getColumnIndex("Text")));
            indexEntries.add(entry);
        }
        cursor.close();
        database.close();
        uiHandler.sendEmptyMessage(0);
    }

    /**
     * Uses the same title format as the non-locale-4 note dialog. The translation's HTML is
     * reduced to plain text before sharing.
     */
    public final void shareVerse(DialogInterface dialog, int which) {
        ShareUtils.share(getHostActivity(),
                suraList.get(noteVerse.getSura() - 1).getName() + " " + String.format("%d", Integer.valueOf(noteVerse.getAyah())) + ". "
                + getString(2132017423), HtmlCompat.fromHtml(quranDb.getTranslation(noteVerse.getId()).getText(), 0).toString(), ShareUtils.defaultTarget, 0);
        dialog.dismiss();
    }

    /**
     * A down event records the start point and clears touchMoved. Returning false leaves the event
     * to the list, so scrolling and clicks still work.
     */
    public final boolean onListTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            touchX = event.getX();
            touchY = event.getY();
            touchMoved = false;
        }
        return false;
    }

    public final void onThirdTabClick(View view) {
        selectTab(3);
    }
}
