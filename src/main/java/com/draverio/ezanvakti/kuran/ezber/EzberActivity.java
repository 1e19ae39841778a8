/*
 * Lists saved memorization records for Quran passages and lets the user add one by picking a start
 * ayah and an end ayah, while keeping an ongoing notification in step with the list. Records come
 * from QuranDatabase in loadRecords, which fills the list, wires row taps and calls
 * updateNotifications; onResume, saving and deleting all go through it. Adding works in steps:
 * openPanel clears the chosen ids, and each label opens showRangeDialog in start or end mode. A
 * page or surah pick fills the verse list through refreshSelection and updateRangeAdapter, and a
 * tap there sets startAyahId or endAyahId. onSaveClick then builds a title, stores the record and
 * closes the panel, and the end step reads the selection fields the start step left behind.
 */
package com.draverio.ezanvakti.kuran.ezber;

import androidx.core.app.NotificationCompat;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.LocaleHelper;

import ads.AdConsent;
import ads.BannerAd;

import android.animation.Animator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.arabic.QuranDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import anim.ViewAnimator;

import model.EzberItem;

import model.AyahGroup;
import model.ChapterInfo;
import model.Verse;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Activity built on BasePlusActivity, whose displayMetrics field sets the panel's slide distance
 * and the verse rows' padding.
 */
public class EzberActivity extends BasePlusActivity {

    public ListView recordList;
    public FloatingActionButton addButton;
    public LinearLayout panel;
    public Toolbar toolbar;
    public QuranDatabase repository;
    public Typeface verseTypeface;
    /**
     * Settings store holding "local" for localeMode and "ezber_notify" for the notification
     * switch.
     */
    public SharedPreferences prefs;
    /**
     * Records from the last loadRecords call, passed to updateNotifications when the switch
     * changes.
     */
    public ArrayList<EzberItem> records;
    public BannerAd bannerAd;
    public boolean adsDisabled = false;
    /**
     * True while the add panel is shown; while it is set, the back key closes the panel instead of
     * leaving the screen.
     */
    public boolean panelOpen = false;
    /**
     * True when the dialog picks the start ayah and false when it picks the end ayah; the two
     * label taps set it before showRangeDialog runs.
     */
    public boolean rangeMode = false;

    @Override
    public void onDestroy() {
        // bannerAd stays null when ads may not be shown or the container is missing, which is why
        // this method, onPause and onResume check it.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the panel only while it is open; any other key, and back with the panel
        // closed, gets the default handling.
        if ((keyCode != KeyEvent.KEYCODE_BACK) || !this.panelOpen) {
            return super.onKeyDown(keyCode, event);
        } else {
            this.closePanel();
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.bannerAd != null) {
            this.bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.bannerAd != null) {
            this.bannerAd.resume();
        }
        // Reloading on every resume also refreshes the notification, so records changed on another
        // screen appear here.
        this.loadRecords();
    }

    /**
     * Chosen start ayah id, where 0 means none; onSaveClick treats any value under 1000 as not
     * chosen.
     */
    public int startAyahId = 0;
    /**
     * Chosen end ayah id, where 0 also means none; a start pick can reset it to 0.
     */
    public int endAyahId = 0;
    /**
     * Surahs offered in the dialog's surah field. It holds the same ChapterInfo objects as
     * allVerses, so name edits in showRangeDialog reach both lists.
     */
    public ArrayList<ChapterInfo> filteredVerses = new ArrayList<ChapterInfo>();
    /**
     * Page numbers, as strings, offered in the dialog's page field.
     */
    public ArrayList<String> numberList = new ArrayList<String>();
    /**
     * Tells how selectedNumber is read: 0 for a page number, 1 for a surah number;
     * refreshSelection passes it to loadPage as the third argument.
     */
    public int selectionType = 0;
    /**
     * The page or surah number whose verses fill the dialog list.
     */
    public int selectedNumber = 0;
    /**
     * Every surah from the repository; it stays null until initData runs after the first layout
     * pass.
     */
    public ArrayList<ChapterInfo> allVerses;
    public AutoCompleteTextView startVerseInput;
    public AutoCompleteTextView endVerseInput;
    public ListView verseListView;
    public Dialog rangeDialog;
    public int localeMode;
    public boolean notifyEnabled = false;
    /**
     * Verse group currently loaded into the dialog list; updateRangeAdapter may trim it in place.
     */
    public AyahGroup currentSurah;

    /**
     * Both dialog inputs share this listener, so a focus change on either one clears both texts.
     */
    public View.OnFocusChangeListener focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        this.setContentView(R.layout.activity_ezber);

        this.recordList = findViewById(R.id.recordList);
        this.addButton = findViewById(R.id.addButton);
        this.panel = findViewById(R.id.panel);
        // Returning true swallows every touch on the panel, so taps do not reach the list
        // underneath.
        this.panel.setOnTouchListener((v, event) -> consumeTouch(v, event));

        this.toolbar = findViewById(R.id.toolbar);
        this.repository = new QuranDatabase(this, 0);

        this.addButton.setOnClickListener(v -> onOpenClick(v));
        // The application's preferences are used when available; if the cast or the field read
        // fails, a private "AYARLAR" file is used instead.
        try {
            this.prefs = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            e.printStackTrace();
            this.prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        // Defaults to 1, the mode that puts the number before the page label in titles and strips
        // circumflexes from surah names.
        this.localeMode = this.prefs.getInt("local", 1);
        // post queues this on the UI thread, so allVerses and verseTypeface are set only after
        // onCreate returns.
        this.addButton.post(() -> initData());

        // Tapping the start label opens the dialog in start mode; tapping the end label opens it
        // in end mode.
        findViewById(R.id.dialog_tvBasAyet).setOnClickListener(v -> onRangeModeClick(v));
        findViewById(R.id.dialog_tvSonAyet).setOnClickListener(v -> onSingleModeClick(v));
        findViewById(R.id.ezberKaydet).setOnClickListener(v -> onSaveClick(v));

        SwitchCompat switchView = findViewById(R.id.notifySwitch);
        // The saved switch state also decides whether loadRecords posts the notification.
        this.notifyEnabled = this.prefs.getBoolean("ezber_notify", false);
        switchView.setChecked(this.notifyEnabled);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onNotifyToggled(buttonView, isChecked));

        this.setupAd();
    }

    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void onOpenClick(View v) {
        if (!this.panelOpen) {
            this.openPanel();
        }
    }

    private void initData() {
        this.allVerses = this.repository.getSurahs();
        this.verseTypeface = ResourcesCompat.getFont(this, R.font.verse_numbers);
    }

    private void onRangeModeClick(View v) {
        this.rangeMode = true;
        this.showRangeDialog();
    }

    private void onSingleModeClick(View v) {
        this.rangeMode = false;
        this.showRangeDialog();
    }

    /**
     * Saves the chosen range as a new record with a generated title, the current time as start
     * date and progress 0, then closes the panel and reloads the list.
     */
    private void onSaveClick(View v) {
        // Both ids must be at least 1000 before saving, and the cleared value 0 fails this test.
        if (this.startAyahId < 1000) {
            Toast.makeText(EzberActivity.this, "Lütfen başlangıç ayetini seçiniz", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.endAyahId < 1000) {
            Toast.makeText(EzberActivity.this, "Lütfen bitiş ayetini seçiniz", Toast.LENGTH_SHORT).show();
            return;
        }

        Verse startVerse = this.repository.getAyah(this.startAyahId);
        Verse endVerse = this.repository.getAyah(this.endAyahId);
        String label;
        // With page picks, the title is the page alone when the range runs exactly from the first
        // to the last verse of the start ayah's page; otherwise formatRange builds it.
        if (this.selectionType == 0) {
            AyahGroup page = this.repository.loadPage(startVerse.getPage(), false, false);
            if (page.getVerses().get(0).getId() == this.startAyahId && page.getVerses().get(page.getVerses().size() - 1).getId() == this.endAyahId) {
                // localeMode 1 gives "12. <page label>" and any other mode gives "<page label>
                // 12".
                if (this.localeMode == 1) {
                    label = page.getVerses().get(0).getPage() + ". " + getString(R.string.page_label);
                } else {
                    label = getString(R.string.page_label) + " " + page.getVerses().get(0).getPage();
                }
            } else {
                label = this.formatRange(startVerse, endVerse);
            }
        } else {
            // With surah picks the same test runs on the start ayah's whole surah, and the title
            // becomes the surah name with a suffix or a leading label, depending on localeMode.
            AyahGroup page = this.repository.loadPage(startVerse.getSurahNumber(), false, true);
            if (page.getVerses().get(0).getId() == this.startAyahId && page.getVerses().get(page.getVerses().size() - 1).getId() == this.endAyahId) {
                // sure_adlari is indexed from 0 while surah numbers start at 1, hence the minus
                // one.
                String surahName = this.getResources().getStringArray(R.array.sure_adlari)[startVerse.getSurahNumber() - 1];
                if (this.localeMode == 1) {
                    label = surahName + " " + getString(R.string.surah_suffix);
                } else {
                    label = getString(R.string.surah_label) + " " + this.getResources().getStringArray(R.array.sure_adlari)[startVerse.getSurahNumber() - 1];
                }
            } else {
                label = this.formatRange(startVerse, endVerse);
            }
        }

        EzberItem memorization = new EzberItem();
        memorization.setTitle(label);
        memorization.setStartDate(Calendar.getInstance().getTimeInMillis());
        memorization.setStartAyahId(this.startAyahId);
        memorization.setEndAyahId(this.endAyahId);
        memorization.setProgress(0);
        this.repository.insertMemorization(memorization);
        this.closePanel();
        this.loadRecords();
    }

    /**
     * Adds a banner only when AdConsent allows ads and the container exists; otherwise it clears
     * the container, and any exception is swallowed.
     */
    private void setupAd() {
        try {
            LinearLayout adContainer = findViewById(R.id.admob_container);
            if (AdConsent.canShowAds(this)) {
                if (adContainer != null) {
                    this.bannerAd = new BannerAd(this, getString(R.string.ezber_banner_unit), getString(R.string.ezber_banner_label), BannerAd.defaultSize());
                    adContainer.addView(this.bannerAd.getView());
                }
            } else {
                try {
                    adContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.bannerAd != null) {
                this.bannerAd.load();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Static so it can run with any Context. It posts one ongoing, minimum-priority notification
     * with id 51 when enabled and at least one record exists, and cancels it otherwise.
     */
    public static void updateNotifications(Context context, ArrayList<EzberItem> items, boolean enabled) {
        String channelName = context.getString(R.string.ezber_channel_name);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, EzberActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31, above R, the pending intent is also marked immutable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Tapping the notification body opens this list screen, using request code 21.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 21, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ezber")
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.ezber_channel_name))
                .setContentIntent(mainPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setGroup("ng")
                .setSmallIcon(R.drawable.ic_reader_03db)
                .setSound((android.net.Uri) null);

        // One action per record, at most three
        for (int index = 0; index < (items.size() > 3 ? 3 : items.size()); index++) {
            Intent detailIntent = new Intent(context, CepMainActivity.class);
            detailIntent.putExtra("ezber", true);
            detailIntent.putExtra("id", items.get(index).getId());
            // The record id is the request code, so each action gets its own PendingIntent instead
            // of replacing the others; FLAG_UPDATE_CURRENT refreshes the extras of one that
            // already exists.
            PendingIntent detailPendingIntent = PendingIntent.getActivity(
                    context,
                    items.get(index).getId(),
                    detailIntent,
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_reader_03db, items.get(index).getTitle(), detailPendingIntent);
        }

        // Notification channels exist from Android 8.0 on
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            builder.setChannelId("ezber");
            if (notificationManager != null) {
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("ng", "ng"));
            }
            // The group and channel are created on every call. Minimum importance, together with
            // the null sound on the builder, keeps the notification quiet.
            NotificationChannel channel = new NotificationChannel("ezber", channelName, NotificationManager.IMPORTANCE_MIN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            channel.setGroup("ng");
            channel.setShowBadge(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // For example, two records with the switch on post the notification with two actions,
            // while no records or the switch off remove it.
            if (items.size() >= 1 && enabled) {
                notificationManager.notify(51, builder.build());
            } else {
                notificationManager.cancel(51);
            }
        }
    }

    /**
     * Rebuilds the list from the repository's records, fetched with false, and syncs the
     * notification with them; the click listener is set again on each call.
     */
    public final void loadRecords() {
        this.records = new ArrayList<EzberItem>();
        this.records = this.repository.getMemorizations(false);
        this.recordList.setAdapter(new EzberActivity.RecordAdapter(this, 0, this.records));
        this.recordList.setOnItemClickListener((parent, view, position, id) -> onRecordClick(parent, view, position, id));
        updateNotifications(this, this.records, this.notifyEnabled);
    }

    /**
     * Builds the title for a range that is not a whole page or surah. With page picks, the same
     * surah on the same page gives e.g. "<page label> 5 <name> 3 - 7", the same surah across pages
     * gives "<name> 3 - 12", and different surahs give "<name1> 280 - <name2> 4". With surah picks
     * only the same-surah test applies.
     */
    public final String formatRange(Verse start, Verse end) {
        String startSurah;
        String endSurah;
        if (selectionType == 0) {
            if (start.getSurahNumber() == end.getSurahNumber() && start.getPage() == end.getPage()) {
                startSurah = this.getResources().getStringArray(R.array.sure_adlari)[start.getSurahNumber() - 1];
                return getString(R.string.page_label) + " " + start.getPage() + " " + startSurah + " " + start.getAyahNumber() + " - " + end.getAyahNumber();
            }
            if (start.getSurahNumber() == end.getSurahNumber() && start.getPage() != end.getPage()) {
                startSurah = this.getResources().getStringArray(R.array.sure_adlari)[start.getSurahNumber() - 1];
                return startSurah + " " + start.getAyahNumber() + " - " + end.getAyahNumber();
            }
            startSurah = this.getResources().getStringArray(R.array.sure_adlari)[start.getSurahNumber() - 1];
            endSurah = this.getResources().getStringArray(R.array.sure_adlari)[end.getSurahNumber() - 1];
            return startSurah + " " + start.getAyahNumber() + " - " + endSurah + " " + end.getAyahNumber();
        } else {
            if (start.getSurahNumber() == end.getSurahNumber()) {
                startSurah = this.getResources().getStringArray(R.array.sure_adlari)[start.getSurahNumber() - 1];
                return startSurah + " " + start.getAyahNumber() + " - " + end.getAyahNumber();
            }
            startSurah = this.getResources().getStringArray(R.array.sure_adlari)[start.getSurahNumber() - 1];
            endSurah = this.getResources().getStringArray(R.array.sure_adlari)[end.getSurahNumber() - 1];
            return startSurah + " " + start.getAyahNumber() + " - " + endSurah + " " + end.getAyahNumber();
        }
    }

    /**
     * Does nothing while adsDisabled is set. Otherwise it clears both chosen ids so each new
     * record starts fresh, hides the add button and slides the panel down from one screen height
     * above.
     */
    public final void openPanel() {
        if (this.adsDisabled) {
            return;
        }
        this.panelOpen = true;
        this.startAyahId = 0;
        this.endAyahId = 0;
        this.updateRangeLabels();
        ViewAnimator.with(this.addButton).duration(500).animateOut(this.toolbar);
        this.panel.setTranslationY(-this.displayMetrics.heightPixels);
        this.panel.setVisibility(View.VISIBLE);
        this.panel.animate().translationY(0).setDuration(500).setListener(null).start();
    }

    /**
     * Slides the panel back up over 300 ms. Only when the animation ends is the panel hidden and
     * the add button brought back, and the button stays hidden while adsDisabled is set.
     */
    public void closePanel() {
        this.panelOpen = false;
        this.panel.animate().translationY(-this.displayMetrics.heightPixels).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EzberActivity.this.panel.setVisibility(View.GONE);
                if (!EzberActivity.this.adsDisabled) {
                    ViewAnimator.with(EzberActivity.this.addButton).duration(300).animateIn(EzberActivity.this.toolbar);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        }).start();
    }

    /**
     * Shows each chosen ayah through setRangeText, or a prompt when its id is 0.
     */
    public final void updateRangeLabels() {
        AppCompatTextView startText = findViewById(R.id.dialog_tvBasAyet);
        if (this.startAyahId > 0) {
            this.setRangeText(startText, this.repository.getAyah(this.startAyahId));
        } else {
            startText.setText(getString(R.string.choose_start_ayah));
        }

        AppCompatTextView endText = findViewById(R.id.dialog_tvSonAyet);
        if (this.endAyahId > 0) {
            this.setRangeText(endText, this.repository.getAyah(this.endAyahId));
        } else {
            endText.setText(getString(R.string.choose_end_ayah));
        }
    }

    /**
     * Opens the reader for the tapped record, with the same extras that the notification actions
     * and the row's edit button send.
     */
    public final void onRecordClick(AdapterView parent, View view, int position, long id) {
        EzberItem item = ((EzberActivity.RecordAdapter) this.recordList.getAdapter()).records.get(position);
        Intent intent = new Intent(this, CepMainActivity.class);
        intent.putExtra("ezber", true);
        intent.putExtra("id", item.getId());
        this.startActivity(intent);
    }

    /**
     * Builds a new dialog on each call. In start mode it offers every surah and pages 0 to 604 and
     * preselects a place; in end mode it offers only surahs and pages at or after the start ayah.
     * A pick from either field fills the verse list, and a tap in that list sets the id.
     */
    private void showRangeDialog() {
        this.rangeDialog = new Dialog(this);
        Objects.requireNonNull(this.rangeDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.rangeDialog.setContentView(R.layout.dialog_ezber_range);

        this.startVerseInput = this.rangeDialog.findViewById(R.id.tvTarih);
        this.endVerseInput = this.rangeDialog.findViewById(R.id.acTvAyetler);
        this.verseListView = this.rangeDialog.findViewById(R.id.dialog_lvAyetler);

        if (this.rangeMode) {
            this.filteredVerses.clear();
            this.filteredVerses.addAll(this.allVerses);
            this.numberList = new ArrayList<String>();
            // This yields 605 entries, "0" through "604".
            for (int i = 0; i < 605; i++) {
                this.numberList.add("" + i);
            }
            this.selectionType = 0;

            // Preselects the page of the ayah after the end of the last record returned by
            // getMemorizations(true); with no records or any exception it falls back to surah 1.
            try {
                ArrayList<EzberItem> recent = this.repository.getMemorizations(true);
                if (recent == null || recent.size() <= 0) {
                    this.selectionType = 1;
                    this.selectedNumber = 1;
                } else {
                    Verse lastAyah = this.repository.getAyah(recent.get(recent.size() - 1).getEndAyahId());
                    this.selectedNumber = this.repository.getNextAyah(lastAyah).getPage();
                }
            } catch (Exception e) {
                this.selectionType = 1;
                this.selectedNumber = 1;
            }
        } else if (this.startAyahId < 1001) {
            Toast.makeText(this, this.getString(R.string.start_ayah_missing), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Only surahs from the start ayah's surah on are offered for the end
            this.filteredVerses = new ArrayList<ChapterInfo>();
            for (int i = 0; i < this.allVerses.size(); i++) {
                // The comparison treats startAyahId / 1000 as the start ayah's surah number, so a
                // start of 2005 drops every surah numbered below 2.
                if (this.allVerses.get(i).getNumber() < this.startAyahId / 1000) {
                    continue;
                }
                if (this.allVerses.get(i).getNumber() == this.startAyahId / 1000) {
                    // The start surah is kept only if the start ayah is not its last ayah, because
                    // otherwise no later ayah in it could end the range.
                    if (this.startAyahId < this.repository.getSurahLastAyah(this.repository.getAyah(this.startAyahId).getSurahNumber()).getId()) {
                        this.filteredVerses.add(this.allVerses.get(i));
                    }
                } else {
                    this.filteredVerses.add(this.allVerses.get(i));
                }
            }

            this.numberList = new ArrayList<String>();
            int startPage = this.repository.getAyah(this.startAyahId).getPage();
            AyahGroup startPageData = this.repository.loadPage(startPage, false, false);
            // The start page is offered only if a later ayah remains on it; for example, if the
            // start is the last ayah of page 10, the list begins with "11".
            if (this.startAyahId < startPageData.getVerses().get(startPageData.getVerses().size() - 1).getId()) {
                this.numberList.add("" + startPage);
            }

            for (int i = startPage + 1; i < 605; i++) {
                this.numberList.add("" + i);
            }
        }

        // A threshold of 1 shows suggestions from the first typed character.
        this.endVerseInput.setThreshold(1);
        this.endVerseInput.setAdapter(new ArrayAdapter<String>(this, R.layout.item_autocomplete, this.numberList));
        this.endVerseInput.setOnFocusChangeListener(this.focusListener);
        // This input holds page numbers, so its pick handler reads the chosen item as a page.
        this.endVerseInput.setOnItemClickListener((parent, view, position, id) -> onStartVerseSelected(parent, view, position, id));

        this.startVerseInput.setThreshold(1);
        // In localeMode 1, circumflex letters in surah names are replaced by plain ones, changing
        // the ChapterInfo objects in place.
        if (this.localeMode == 1) {
            for (int i = 0; i < this.filteredVerses.size(); i++) {
                this.filteredVerses.get(i).setName(this.filteredVerses.get(i).getName().replace("Â", "A"));
                this.filteredVerses.get(i).setName(this.filteredVerses.get(i).getName().replace("â", "a"));
                this.filteredVerses.get(i).setName(this.filteredVerses.get(i).getName().replace("û", "u"));
                this.filteredVerses.get(i).setName(this.filteredVerses.get(i).getName().replace("î", "i"));
            }
        }
        this.startVerseInput.setAdapter(new ArrayAdapter<ChapterInfo>(this, R.layout.item_autocomplete, this.filteredVerses));
        this.startVerseInput.setOnFocusChangeListener(this.focusListener);
        // This input holds surahs, so its pick handler reads the chosen item as a surah number.
        this.startVerseInput.setOnItemClickListener((parent, view, position, id) -> onVerseSelected(parent, view, position, id));

        if (!this.adsDisabled) {
            this.rangeDialog.show();
        }

        // Loads the preselected page or surah. If it ends up with no verses, for example when
        // every verse is at or before the start in end mode, the next number is tried once.
        this.refreshSelection();
        try {
            if (this.currentSurah.getVerses().size() == 0) {
                this.selectedNumber++;
                this.refreshSelection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page pick from the number field: parses the item text as the page number, reloads the verse
     * list in page mode and toggles the soft keyboard.
     */
    public final void onStartVerseSelected(AdapterView parent, View view, int position, long id) {
        this.selectionType = 0;
        this.selectedNumber = Integer.parseInt(parent.getAdapter().getItem(position).toString());
        this.refreshSelection();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Surah pick: takes the ChapterInfo's number and reloads the verse list in surah mode.
     */
    public final void onVerseSelected(AdapterView parent, View view, int position, long id) {
        this.selectionType = 1;
        this.selectedNumber = ((ChapterInfo) parent.getAdapter().getItem(position)).getNumber();
        this.refreshSelection();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clears both input texts whenever either one gains or loses focus; does nothing while
     * adsDisabled is set.
     */
    public final void onFocusChanged(View v, boolean hasFocus) {
        if (this.adsDisabled) {
            return;
        }
        try {
            AutoCompleteTextView startField = this.startVerseInput;
            startField.setText("");
            AutoCompleteTextView endField = this.endVerseInput;
            endField.setText("");
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the switch, keeps notifyEnabled in step for later loadRecords calls and updates the
     * notification right away.
     */
    public final void onNotifyToggled(CompoundButton buttonView, boolean isChecked) {
        this.prefs.edit().putBoolean("ezber_notify", isChecked).apply();
        this.notifyEnabled = isChecked;
        updateNotifications(this, this.records, isChecked);
    }

    /**
     * In start mode the tapped verse becomes the start and the list's last verse the default end,
     * and tapping that last verse leaves the end at 0. For example, with ids 2001 to 2007, tapping
     * 2003 gives 2003 to 2007, while tapping 2007 gives 2007 with no end. In end mode only the end
     * is set.
     */
    public final void onRangeItemSelected(AdapterView parent, View view, int position, long id) {
        ArrayList<Verse> verses = ((VerseAdapter) parent.getAdapter()).verses;
        if (this.rangeMode) {
            this.startAyahId = verses.get(position).getId();
            this.endAyahId = verses.get(verses.size() - 1).getId();
            if (this.endAyahId <= this.startAyahId) {
                this.endAyahId = 0;
            }
        } else {
            this.endAyahId = verses.get(position).getId();
        }
        this.updateRangeLabels();
        this.rangeDialog.dismiss();
    }

    /**
     * Reloads currentSurah as a page when selectionType is 0 or as a surah when it is 1, then
     * rebuilds the list.
     */
    public final void refreshSelection() {
        this.currentSurah = this.repository.loadPage(this.selectedNumber, false, this.selectionType == 1);
        this.updateRangeAdapter();
    }

    /**
     * In end mode, leading verses at or before the start are dropped so the end cannot come before
     * it.
     */
    public final void updateRangeAdapter() {
        if (!this.rangeMode) {
            try {
                // If every verse is dropped, get(0) throws and the catch ends the loop, leaving an
                // empty list.
                while (this.currentSurah.getVerses().get(0).getId() <= this.startAyahId) {
                    this.currentSurah.getVerses().remove(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.verseListView.setAdapter(new VerseAdapter(this, 0, this.currentSurah.getVerses()));
        this.verseListView.setOnItemClickListener((parent, view, position, id) -> onRangeItemSelected(parent, view, position, id));
    }

    /**
     * Adapter for the saved records; each row shows the title, start and end dates, progress, and
     * edit and delete buttons.
     */
    public class RecordAdapter extends ArrayAdapter<EzberItem> {

        public ArrayList<EzberItem> records;
        /**
         * Dates show as day.month.year in the app's locale.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", LocaleHelper.getLocale(EzberActivity.this));

        public RecordAdapter(Context context, int layoutId, ArrayList<EzberItem> records) {
            super(context, layoutId, records);
            this.records = records;
        }

        public final void openRecord(EzberItem item, View v) {
            Intent intent = new Intent(EzberActivity.this, CepMainActivity.class);
            intent.putExtra("ezber", true);
            intent.putExtra("id", item.getId());
            EzberActivity.this.startActivity(intent);
        }

        /**
         * Deactivates the record rather than removing it, then reloads the list, which also
         * refreshes the notification.
         */
        public final void deleteRecord(EzberItem item, View v) {
            EzberActivity.this.repository.deactivateMemorization(item);
            EzberActivity.this.loadRecords();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new row is inflated only when no view is passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) EzberActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_ezber, null);
            }

            final EzberItem item = this.records.get(position);
            TextView nameView = convertView.findViewById(R.id.tvIsim);
            nameView.setText(item.getTitle());
            TextView startDateView = convertView.findViewById(R.id.tvTarih);
            // The start date is stored in milliseconds and formatted through java.sql.Date.
            startDateView.setText(this.dateFormat.format(new Date(item.getStartDate())));
            TextView endDateView = convertView.findViewById(R.id.tvTarih2);
            // A zero end date means the record has no end date, and the field is left empty.
            if (item.getEndDate() > 0) {
                endDateView.setText(this.dateFormat.format(new Date(item.getEndDate())));
            } else {
                endDateView.setText("");
            }
            TextView progressView = convertView.findViewById(R.id.tvYuzde);
            progressView.setText("" + item.getProgress());

            convertView.findViewById(R.id.btnDuzenle).setOnClickListener(v -> openRecord(item, v));
            convertView.findViewById(R.id.btnSil).setOnClickListener(v -> deleteRecord(item, v));
            return convertView;
        }
    }

    /**
     * Adapter for the dialog's verse list; rows use the platform two-line layout, with the
     * location as title and the verse text as subtitle.
     */
    public class VerseAdapter extends ArrayAdapter<Verse> {

        public ArrayList<Verse> verses;

        public VerseAdapter(Context context, int layoutId, ArrayList<Verse> verses) {
            super(context, layoutId, verses);
            this.verses = verses;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView title;
            TextView subtitle;
            // Styling is applied only when a row is inflated, and recycled rows keep it.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) EzberActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(android.R.layout.two_line_list_item, null);
                // The scaled padding is truncated to a whole number
                convertView.setPadding((int) (EzberActivity.this.displayMetrics.density * 10),
                        (int) (EzberActivity.this.displayMetrics.density * 10),
                        (int) (EzberActivity.this.displayMetrics.density * 10),
                        (int) (EzberActivity.this.displayMetrics.density * 10));
                title = convertView.findViewById(android.R.id.text1);
                subtitle = convertView.findViewById(android.R.id.text2);
                title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setTextColor(EzberActivity.this.getResources().getColor(R.color.reading_text));
                subtitle.setLines(1);
                subtitle.setTypeface(EzberActivity.this.verseTypeface);
                subtitle.setEllipsize(TextUtils.TruncateAt.END);
                subtitle.setTextColor(EzberActivity.this.getResources().getColor(R.color.ezber_subtitle));
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                title = convertView.findViewById(android.R.id.text1);
                subtitle = convertView.findViewById(android.R.id.text2);
            }

            final Verse verse = this.verses.get(position);
            // A null entry leaves whatever text the recycled row already had.
            if (verse != null) {
                EzberActivity.this.setRangeText(title, verse);
                subtitle.setText(verse.getText());
            }
            return convertView;
        }
    }

    /**
     * Writes the page, surah name and ayah number, e.g. "<page label>:12 <surah label>:<name>
     * <ayah label>:5".
     */
    public final void setRangeText(TextView view, Verse verse) {
        view.setText(this.getString(R.string.page_label) + ":" + verse.getPage() + " " + this.getString(R.string.surah_label) + ":" + this.getResources().getStringArray(R.array.sure_adlari)[verse.getSurahNumber() - 1] + " " + this.getString(R.string.ayah_label) + ":" + verse.getAyahNumber());
    }
}
