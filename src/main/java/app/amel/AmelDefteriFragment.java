/*
 * Drives a screen that lists recurring task records stored in the AmelListesi SQLite table. The
 * user can add, edit, tick off and delete them, and the screen also keeps a separate SunnetListesi
 * checklist and a daily reminder alarm. Loading runs on a background thread (initDefaultsAsync or
 * reloadAndRefresh), which fills items, orders it with sortItems and posts message 0 to handler;
 * handler then binds a new AmelListAdapter on its own thread. The card pager above the list
 * switches the list between the daily view and ProgressListAdapter. Dialogs share the mainDialog
 * and subDialog fields, and dialogMode tells shared listeners whether to act on pendingItem (mode
 * 1, a new record) or selectedItem (mode 2, an existing one).
 */
package app.amel;

import app.prayer.PlaceholderAdapter;
import app.prayer.SettingsFragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.ameldefteri.AmelUyariActivity;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Extends SettingsFragment, whose inherited getHostActivity() supplies the Activity for
 * preferences, databases, dialogs and inflaters throughout. rootView must be inflated in
 * onCreateView before onActivityCreated looks up its children.
 */
public class AmelDefteriFragment extends SettingsFragment {

    //dialogs
    public Dialog mainDialog, subDialog;
    //adapters
    public DayCheckAdapter dayAdapter;
    /**
     * Rebuilt around the current items list each time handler gets message 0. sortItems replaces
     * items with a new list that the adapter would not otherwise see, so onEditToggled also hands
     * it that list.
     */
    public AmelListAdapter listAdapter;
    public TypeListAdapter typeAdapter;
    public SunnetListAdapter sunnetAdapter;
    /**
     * Created on the first switch away from card 0 and reused after that. It reads items and the
     * card pager's current page directly, so notifyDataSetChanged is enough to refresh it.
     */
    public ProgressListAdapter progressAdapter;
    public PageRangeAdapter pageAdapter;
    //views
    public View rootView;
    /**
     * The main list on rootView. Its adapter swaps between a PlaceholderAdapter while loading,
     * listAdapter for card 0 and progressAdapter for cards 1 to 3.
     */
    public ListView listView;
    //lists
    public ArrayList<AmelRecord> items = new ArrayList<>();
    /**
     * Seven short weekday names built in onActivityCreated. Their index 0 to 6 is the digit stored
     * in a record's period values, which DayCheckAdapter and dayPickListener rely on.
     */
    public ArrayList<String> dayNames;
    /**
     * Four schedule choices in a fixed order. Position 0 opens the day picker, and positions 1 to
     * 3 map straight to period types 1 to 3 in typePickListener and TypeListAdapter.
     */
    public ArrayList<String> typeNames;
    /**
     * Rows of SunnetListesi loaded by showSunnetDialog. Each summary's count holds the table ID
     * and its goal holds the 0 or 1 done flag, which is how insertSunnet, deleteSunnet and
     * sunnetItemListener use them.
     */
    public ArrayList<AmelSummary> sunnetItems;
    //int fields
    public int dialogMode;
    /**
     * Set in onActivityCreated to a third of the screen width in pixels, for card titles;
     * listItemWidth is half the width, for progress row titles. For example, 1080 px gives 360 and
     * 540.
     */
    public int cardWidth = 0;
    public int listItemWidth = 0;
    //boolean fields
    public boolean editing = false;
    /**
     * Limits the first-run wizard to one showing per fragment instance, even though message 0
     * arrives after each reload.
     */
    public boolean wizardShown = false;
    /**
     * Set by onPause and cleared by onResume and onActivityCreated. It is checked before each
     * dialog show, in loadItems, in sortItems and in the handler, so no window is shown and no
     * list is bound while the fragment is not in front.
     */
    public boolean paused = false;
    /**
     * Set when handler drops message 0 while paused, so that onResume can start one reload to
     * replace the lost result.
     */
    private boolean reloadPending = false;
    //object fields
    public AmelRecord selectedItem;
    /**
     * The record being built in the add flow (dialogMode 1), created by typeClickListener.
     * selectedItem is the existing record opened from the list (dialogMode 2 and the type-specific
     * dialogs). Listeners shared by both flows pick between the two by dialogMode.
     */
    public AmelRecord pendingItem;
    /**
     * cardPager shows the four period cards above the list; wizardPager is the two-page first-run
     * wizard inside subDialog.
     */
    public ViewPager cardPager, wizardPager;
    /**
     * Locale symbols for the card pager's month and weekday formats. When the language code is ku,
     * the month names are replaced from a resource array.
     */
    public DateFormatSymbols dateSymbols;
    /**
     * Attached to the reminder toggle in the settings dialog only after its stored state is set,
     * so restoring that state does not schedule or cancel an alarm.
     */
    public final CompoundButton.OnCheckedChangeListener alarmToggleListener = (button, isChecked) -> onAlarmToggled(button, isChecked);
    /**
     * Adds or removes the type 0 record when the prayer toggle in the settings dialog changes, and
     * stores the choice under namaz in AMELDEFTERI.
     */
    public CompoundButton.OnCheckedChangeListener prayerToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked: a new type 0 record is inserted through saveNew, on the full ,0,1,2,3,4,5,6
            // day set with amount 1, pages 0 and last date at the epoch.
            if (isChecked) {
                //add namaz
                AmelRecord item = new AmelRecord(getHostActivity());
                item.setName(getString(R.string.prayer));
                item.setType(0);
                item.setAmount(1);
                item.setPages(0);
                item.setPeriodType(0);
                item.setPeriodValues(",0,1,2,3,4,5,6");
                item.setLastDate(new Date(0));
                item.setDoneCount(0);
                item.saveNew();
                item.refreshState();
            } else {
                //delete namaz item
                AmelDatabaseHelper helper = new AmelDatabaseHelper(getHostActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("DELETE FROM AmelListesi WHERE Turu=0;");
                db.close();
                listView.setAdapter(new PlaceholderAdapter(getHostActivity()));
                new Thread(() -> {
                    loadItems();
                    handler.sendEmptyMessage(0);
                }).start();

            }
            // Written on both branches, so setupSettingsDialog reads the toggle's state back next
            // time.
            getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE).edit().putBoolean("namaz", isChecked).apply();
        }
    };
    /**
     * Same flow as prayerToggleListener, but for the type 1 record and with sunnet as the stored
     * key; unlike the prayer record, it does not set pages.
     */
    public CompoundButton.OnCheckedChangeListener sunnetToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //add sunnet
                AmelRecord item = new AmelRecord(getHostActivity());
                item.setName(getString(R.string.sunnet_list));
                item.setType(1);
                item.setAmount(1);
                item.setPeriodType(0);
                item.setPeriodValues(",0,1,2,3,4,5,6");
                item.setLastDate(new Date(0));
                item.setDoneCount(0);
                item.saveNew();
                item.refreshState();
            } else {
                //delete sunnet item
                AmelDatabaseHelper helper = new AmelDatabaseHelper(getHostActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("DELETE FROM AmelListesi WHERE Turu=1;");
                db.close();
                listView.setAdapter(new PlaceholderAdapter(getHostActivity()));
                new Thread(() -> {
                    loadItems();
                    handler.sendEmptyMessage(0);
                }).start();

            }
            getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE).edit().putBoolean("sunnet", isChecked).apply();
        }
    };
    /**
     * Switches the main list's adapter to match the card page the user lands on.
     */
    public ViewPager.OnPageChangeListener cardPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Card 0 puts back the daily listAdapter. Cards 1 to 3 share one ProgressListAdapter,
            // which reads day, week or total figures from cardPager.getCurrentItem() at bind time,
            // so moving between two progress cards needs notifyDataSetChanged.
            if (position < 1) {
                listView.setAdapter(listAdapter);
            } else {
                if (progressAdapter == null) {
                    progressAdapter = new ProgressListAdapter();
                }
                listView.setAdapter(progressAdapter);
                progressAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * AmelListAdapter gives this to the footer row's views; it opens the add menu.
     */
    public final View.OnClickListener openMenuListener = (view) -> {
        onMenuButtonClicked(view);
    };
    // 0: items loaded, 54 and 55: wizard preview switching the card pager
    public final Handler handler = new Handler() {
        // Runs the UI side of a reload. It binds a new adapter on items, installs
        // cardPageListener, and on first load shows the wizard unless wizardgosterme is true.
        // Exceptions are swallowed, so a failure leaves the placeholder list in place.
        @Override
        public void handleMessage(Message message) {
            // Messages are dropped while paused; a dropped message 0 reloads on resume. 54 and 55
            // come from the wizard's second page, 600 ms and 3500 ms after it is reached.
            if (paused) {
                if (message.what == 0) reloadPending = true;
                return;
            }
            try {
                int what = message.what;
                if (what == 0) {
                    listAdapter = new AmelListAdapter(getHostActivity(), items);
                    listView.setAdapter(listAdapter);
                    cardPager.setOnPageChangeListener(cardPageListener);
                    // wizardgosterme is written by the wizard's checkbox. wizardShown stops a
                    // second showing within this instance when a later reload posts message 0.
                    if (!getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE).getBoolean("wizardgosterme", false)) {
                        if (!wizardShown) {
                            showWizard();
                            wizardShown = true;
                        }
                    }
                } else if (what == 54) {
                    cardPager.setCurrentItem(1);
                } else if (what == 55) {
                    cardPager.setCurrentItem(0);
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * Builds the settings dialog in mainDialog with dialogMode 8, so that dismissListener saves
     * the question text to amelsoru when the dialog closes.
     */
    private void setupSettingsDialog(View view) {
        dialogMode = 8;
        mainDialog.setContentView(R.layout.amel_defteri_widget_getir_fragment);
        mainDialog.setOnDismissListener(dismissListener);
        mainDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText text = (EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
        // The field starts from amelsoru in AYARLAR, with the amelnedir string as the fallback.
        text.setText(getHostActivity().getSharedPreferences("AYARLAR", getHostActivity().MODE_PRIVATE).getString("amelsoru", getString(R.string.amelnedir)));

        SharedPreferences prefs = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE);
        ToggleButton namazToggle = (ToggleButton) mainDialog.findViewById(R.id.amelsettings_namaztoglleborder);
        // The three toggles get their stored states before their listeners are attached, so
        // setChecked here does not insert, delete or reschedule anything.
        namazToggle.setChecked(prefs.getBoolean("namaz", true));
        ToggleButton sunnetToggle = (ToggleButton) mainDialog.findViewById(R.id.amelsettings_sunnetsoglleborder);
        sunnetToggle.setChecked(prefs.getBoolean("sunnet", true));
        ToggleButton uyariToggle = (ToggleButton) mainDialog.findViewById(R.id.amelsettings_uyaritoggleborder);
        uyariToggle.setChecked(prefs.getBoolean("uyari", true));
        uyariToggle.setOnCheckedChangeListener(alarmToggleListener);
        // A toggle is also forced on when a loaded item of its type (0 or 1) exists, whatever the
        // stored flag says. This also happens before the listener is set.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 0) {
                namazToggle.setChecked(true);
            }
            if (items.get(i).getType() == 1) {
                sunnetToggle.setChecked(true);
            }
        }
        namazToggle.setOnCheckedChangeListener(prayerToggleListener);


        sunnetToggle.setOnCheckedChangeListener(sunnetToggleListener);
        // Fills the alarm time label; updateAlarmLabel returns quietly if that label is missing
        // from this layout.
        updateAlarmLabel();

        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_layout)).setOnClickListener(new ResetClickListener(this));
        try {
            // The click handlers below are set after show. findViewById on mainDialog works as
            // soon as setContentView has run, so this order does not affect the lookups.
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }

        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new SaveQuestionListener(this));
        ((Button) mainDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setOnClickListener(new ClearConfirmListener(this));
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that opens AmelUyariActivity at the stored
     * uyarisaati:uyaridk, defaulting to 23:00. If today's time has passed, it moves a day on: at
     * 23:30 with 23:00 stored, the alarm is set for 23:00 tomorrow. Failures are only logged.
     */
    private void scheduleAlarm() {
        SharedPreferences prefs = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE);
        int saat = prefs.getInt("uyarisaati", 23);
        int dk = prefs.getInt("uyaridk", 00);
        try {
            Date alarmTime = new Date();
            alarmTime.setHours(saat);
            alarmTime.setMinutes(dk);
            alarmTime.setSeconds(0);
            // The Date setters work in local time and zero the seconds. Milliseconds from new
            // Date() remain, so the target can sit up to a second past the minute.
            if (alarmTime.getTime() < new Date().getTime()) {
                alarmTime.setTime(alarmTime.getTime() + 1000 * 60 * 60 * 24);
            }
            // The Calendar only carries the time over so its millis can go to AlarmManager; the
            // value equals alarmTime.getTime().
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(alarmTime);
            Intent intent = new Intent(getHostActivity(), AmelUyariActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("olay", "alarm");
            // Request code 98765 and an intent for the same activity are also used in
            // onAlarmToggled when cancelling. The two must stay equal for cancel to find this
            // alarm. FLAG_IMMUTABLE is required from API 31 on, which SDK_INT > R selects.
            PendingIntent pi = PendingIntent.getActivity(getHostActivity(), 98765, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getHostActivity().getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a small sub dialog from the day-count detail. When selectedItem's pages value is above
     * 39, it swaps one label for the positive string and hides a text and an image. Tapping the
     * start-date label closes it.
     */
    public final void showFundDialog(View view) {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_fund_dialog);
        EzanTextView text = (EzanTextView) subDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text);
        if (selectedItem.getPages() > 39) {
            ((EzanTextView) subDialog.findViewById(R.id.dialog_amelgunluklist_textview2)).setVisibility(View.GONE);
            EzanTextView text2 = (EzanTextView) subDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text);
            text2.setText(getString(R.string.positive));
            text2.setTag("hazinetext");
            ((ImageView) subDialog.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview)).setVisibility(View.GONE);
        }
        text.setOnClickListener(v -> closeSubDialog(v));
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    public final void dismissMainDialog(View view) {
        try {
            mainDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Checked schedules the alarm. Unchecked builds a PendingIntent equal to scheduleAlarm's (same
     * activity, extra, request code and flags) and cancels it. Either way the state is stored
     * under uyari, which the time picker reads before rescheduling.
     */
    public final void onAlarmToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            //alarm ayarla
            scheduleAlarm();
        } else {
            //alarmı kapat
            Intent i = new Intent(getHostActivity(), AmelUyariActivity.class);
            try {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
            }
            i.putExtra("olay", "alarm");
            PendingIntent pi = PendingIntent.getActivity(getHostActivity(), 98765, i, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getHostActivity().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pi);
        }
        getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE).edit().putBoolean("uyari", isChecked).apply();
    }

    public final void onMenuButtonClicked(View view) {
        showMainMenu(view);
    }

    /**
     * Runs on the thread started in onActivityCreated. It prefers the application's shared
     * preferences and falls back to AYARLAR; if neither can be read, it returns without loading
     * and the placeholder list stays.
     */
    public final void initDefaultsAsync() {
        SharedPreferences defaults;
        try {
            defaults = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e1) {
            try {
                defaults = getHostActivity().getSharedPreferences("AYARLAR", getHostActivity().MODE_PRIVATE);
            } catch (Exception e2) {
                return;
            }
        }
        try {
            // amelleryazildi guards the one-time seeding: sunnet defaults and the default records
            // are written, then the flag is set so later starts go straight to loading.
            if (!defaults.getBoolean("amelleryazildi", false)) {
                populateSunnetDefaults();
                insertDefaultAmels();
                defaults.edit().putBoolean("amelleryazildi", true).apply();
            }
            // loadItems builds and sorts items off the UI thread; message 0 lets handler bind them
            // on its own thread.
            loadItems();
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
        }
    }

    /**
     * Detail dialog for the type 0 record in mode 4. It shows the record's pages value as a count,
     * with delete (reset to 0 after a confirm), a button to showFundDialog and a close button.
     */
    public final void showDayCountDetail() {
        dialogMode = 4;
        mainDialog.setContentView(R.layout.dialog_amel_defteri_fund_surah);
        EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
        text.setText(getString(R.string.amel_prayer_count_detail, Integer.valueOf(selectedItem.getPages())));
        text.setTag("amelnamazdayimdetay");
        ((Button) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sil_button)).setOnClickListener(v -> showDeleteConfirm(v));
        ((Button) mainDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setOnClickListener(v -> showFundDialog(v));
        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(v -> dismissMainDialog(v));
        try {
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Opens the schedule-type list in subDialog over mainDialog, marking the chosen type for item.
     * Saving writes the new schedule text into mainDialog's label, using pendingItem in mode 1 and
     * selectedItem in mode 2.
     */
    public final void showTypeSelector(AmelRecord item) {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_list_dialog);
        ListView listView = (ListView) subDialog.findViewById(R.id.amelliste_objects_listview);
        typeAdapter = new TypeListAdapter(getHostActivity(), typeNames, item);
        listView.setAdapter(typeAdapter);
        // typePickListener changes the record right away; the save button below only refreshes the
        // label and closes.
        listView.setOnItemClickListener(typePickListener);
        ((EzanButton) subDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
                if (dialogMode == 1) {
                    text.setText(getScheduleText(pendingItem));
                }
                if (dialogMode == 2) {
                    text.setText(getScheduleText(selectedItem));
                }
                try {
                    subDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        subDialog.setCancelable(true);
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the schedule text shown in dialogs. The full day set gives the everday string, other
     * day sets give a comma list of short weekday names, and period types 1 to 3 give a prefixed
     * amount. Other period types give an empty string.
     */
    public final String getScheduleText(AmelRecord item) {
        String result = "";
        if (item.getPeriodType() == 0) {
            // The full-day check is an exact string match, so only the normalised ,0,1,2,3,4,5,6
            // form counts; normalizeDaySelection produces that form.
            if (item.getPeriodValues().equals(",0,1,2,3,4,5,6")) {
                result = getString(R.string.everday);
            } else {
                Format format = new SimpleDateFormat("EEE");
                // A fixed reference day. Adding dayCount whole days steps through seven
                // consecutive weekdays for digits 0 to 6, and the int product fits for such small
                // digits.
                Date start = new Date(114, 5, 1, 1, 1, 1);
                String value = item.getPeriodValues();
                // Each pass drops the text up to the next comma and formats the digit before the
                // following comma, or the last digit. For ,1,4: value becomes 1,4 and day 1 is
                // added; then value becomes 4 and day 4 is added; no comma remains, so the loop
                // ends with two names joined by a comma.
                while (value.contains(",")) {
                    if (value.contains(",")) value = value.substring(value.indexOf(",") + 1, value.length());
                    if (value.contains(",")) {
                        int dayCount = Integer.parseInt(value.substring(0, value.indexOf(",")));
                        if (result.length() != 0) result += ",";
                        String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                        result += name;
                    } else {
                        int dayCount = Integer.parseInt(value);
                        if (result.length() != 0) result += ",";
                        String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                        result += name;
                    }
                }
            }
        } else {
            if (item.getPeriodType() == 1)
                result = getString(R.string.everyx_days) + " " + String.format("%d", item.getAmount());
            if (item.getPeriodType() == 2)
                result = getString(R.string.everyx_weeks) + " " + String.format("%d", item.getAmount());
            if (item.getPeriodType() == 3)
                result = getString(R.string.everyx_months) + " " + String.format("%d", item.getAmount());
        }
        return result;
    }

    /**
     * Opens hour and minute pickers in subDialog, preloaded from AMELDEFTERI.
     */
    public final void showAlarmTimePicker() {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_alarm_dialog);
        NumberPicker sa = (NumberPicker) subDialog.findViewById(R.id.rw_beginhour);
        NumberPicker dk = (NumberPicker) subDialog.findViewById(R.id.rw_beginminute);
        sa.setMinValue(0);
        sa.setMaxValue(23);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // raising the keyboard. Wrapping is off, so scrolling stops at 0 and at 23 or 59.
        sa.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        sa.setWrapSelectorWheel(false);
        sa.setValue(23);

        dk.setMinValue(0);
        dk.setMaxValue(59);
        dk.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dk.setWrapSelectorWheel(false);
        dk.setValue(0);

        SharedPreferences sp = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE);
        int saat = sp.getInt("uyarisaati", 23);
        int minute = sp.getInt("uyaridk", 0);
        sa.setValue(saat);
        // Stored values replace the 23:00 set just above. Saving in this dialog writes the time,
        // reschedules the alarm when the reminder is on, and refreshes the label.
        dk.setValue(minute);
        ((Button) subDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberPicker sa = (NumberPicker) subDialog.findViewById(R.id.rw_beginhour);
                NumberPicker dk = (NumberPicker) subDialog.findViewById(R.id.rw_beginminute);
                SharedPreferences sp = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt("uyarisaati", sa.getValue());
                ed.putInt("uyaridk", dk.getValue());
                ed.apply();
                if (sp.getBoolean("uyari", true)) scheduleAlarm();
                try {
                    subDialog.dismiss();
                } catch (Exception e) {
                }
                updateAlarmLabel();
            }

        });
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Shows the stored alarm time as a two-digit hour and minute in mainDialog's label; for
     * example, 9 and 5 show as 09 : 05. Returns when that label is not in the current layout.
     */
    public final void updateAlarmLabel() {
        SharedPreferences sp = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE);
        int hour = sp.getInt("uyarisaati", 23);
        int minute = sp.getInt("uyaridk", 0);
        EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
        if(text == null)return;
        text.setText(String.format("%02d", hour) + " : " + String.format("%02d", minute));
    }

    /**
     * Rebuilds period values as ,d entries in ascending order from whichever digits 0 to 6 appear,
     * dropping duplicates and stray commas. For example, ,5,0 becomes ,0,5, and a string with no
     * digit becomes empty. Detection uses contains, so it relies on day values being single
     * digits.
     */
    public final void normalizeDaySelection(AmelRecord item) {
        String last = "";
        if (item.getPeriodValues().contains("0")) last += ",0";
        if (item.getPeriodValues().contains("1")) last += ",1";
        if (item.getPeriodValues().contains("2")) last += ",2";
        if (item.getPeriodValues().contains("3")) last += ",3";
        if (item.getPeriodValues().contains("4")) last += ",4";
        if (item.getPeriodValues().contains("5")) last += ",5";
        if (item.getPeriodValues().contains("6")) last += ",6";
        item.setPeriodValues(last);
    }

    /**
     * Reorders items: records due today come first, sorted by type with itemComparator, then the
     * rest in load order, then one type 88 footer. The old footer is skipped. items is replaced
     * with a new list, so an adapter still holding the old list must be given the new one. Returns
     * without change while paused.
     */
    public final void sortItems() {
        //sort the items
        if (paused) return;
        ArrayList<AmelRecord> due = new ArrayList<>();
        ArrayList<AmelRecord> not_due = new ArrayList<>();
        ArrayList<AmelRecord> last = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            // The footer of an earlier sort is left out; a new one is appended below.
            if (items.get(i).getType() == 88) continue;
            if (items.get(i).isDueToday()) {
                due.add(items.get(i));
            } else {
                not_due.add(items.get(i));
            }
        }
        for (int i = 0; i < due.size(); i++) {
            last.add(due.get(i));
        }
        // Collections.sort is stable, so due records of the same type keep their load order. Only
        // the due group is sorted.
        Collections.sort(last, itemComparator);
        for (int i = 0; i < not_due.size(); i++) {
            last.add(not_due.get(i));
        }


        // The footer is a record that is not saved. AmelListAdapter draws it as the menu row,
        // itemClickListener opens the add menu from it, and ProgressListAdapter leaves it out by
        // counting one less.
        AmelRecord listfooter = new AmelRecord(getHostActivity());
        listfooter.setType(88);
        listfooter.setName(getString(R.string.go_amel_menu));
        last.add(listfooter);

        items = new ArrayList<>();
        items = last;

    }

    /**
     * Adds a checklist row marked done, then reads the highest ID to learn the new row's ID. It
     * stores that ID in sum's count, appends sum to sunnetItems and raises selectedItem's goal by
     * one. An insert failure is logged.
     */
    public final void insertSunnet(AmelSummary sum) {
        SQLiteDatabase db = new AmelDatabaseHelper(getHostActivity()).getWritableDatabase();
        try {
            db.execSQL("INSERT INTO SunnetListesi (Adi, YapildiMi) VALUES (?,1)", new Object[]{sum.getTitle()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cr = db.rawQuery("SELECT ID from SunnetListesi order by ID DESC limit 1", null);
        while (cr.moveToNext()) {
            int id = cr.getInt(0);
            sum.setCount(id);
            sunnetItems.add(sum);
            selectedItem.setGoal(selectedItem.getGoal() + 1);
        }
        cr.close();
        db.close();
    }

    /**
     * Deletes the row whose ID is sum's count, drops sum from sunnetItems and lowers
     * selectedItem's goal by one; the caller refreshes the adapter.
     */
    public final void deleteSunnet(AmelSummary sum) {
        SQLiteDatabase db = new AmelDatabaseHelper(getHostActivity()).getWritableDatabase();
        db.execSQL("DELETE FROM SunnetListesi WHERE ID=" + sum.getCount());
        db.close();
        sunnetItems.remove(sum);
        selectedItem.setGoal(selectedItem.getGoal() - 1);
    }

    /**
     * Seeds SunnetListesi from the sunnetler string array, looked up by name at run time, with
     * each row marked done. A failing row is logged and the rest still go in.
     */
    public final void populateSunnetDefaults() {
        int id = getResources().getIdentifier("sunnetler", "array", getHostActivity().getPackageName());
        String[] array = getResources().getStringArray(id);
        SQLiteDatabase db = new AmelDatabaseHelper(getHostActivity()).getWritableDatabase();
        for (String name : array) {
            try {
                db.execSQL("INSERT INTO SunnetListesi (Adi, YapildiMi) VALUES (?,1)", new Object[]{name});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * Shows the first-run wizard in subDialog. Its checkbox stores wizardgosterme. The bottom
     * label steps forward on page 0, and on page 1 it puts the card pager back on card 0 and
     * closes the wizard.
     */
    public final void showWizard() {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_wizard_dialog);
        wizardPager = (ViewPager) subDialog.findViewById(R.id.amel_defteri_cardview_viewPager);
        ((CheckBox) subDialog.findViewById(R.id.rwdialog_goc_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor edit = getHostActivity().getSharedPreferences("AMELDEFTERI", getHostActivity().MODE_PRIVATE).edit();
                edit.putBoolean("wizardgosterme", isChecked);
                edit.apply();
            }
        });
        ((EzanTextView) subDialog.findViewById(R.id.amelgunluk_namazdaim_sure_label_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wizardPager.getCurrentItem() == 0) {
                    wizardPager.setCurrentItem(1);
                } else {
                    if (cardPager.getCurrentItem() > 0)
                        cardPager.setCurrentItem(0);
                    try {
                        subDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }
        // The adapter and page listener are set after show. Page-change effects, including the
        // timed card preview through messages 54 and 55, come from this listener.
        wizardPager.setAdapter(new WizardPagerAdapter());
        wizardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                ImageView left = (ImageView) subDialog.findViewById(R.id.rwdialog_next_page_imageview);
                ImageView right = (ImageView) subDialog.findViewById(R.id.rwdialog_prev_page_imageview);
                EzanTextView button = (EzanTextView) subDialog.findViewById(R.id.amelgunluk_namazdaim_sure_label_text);
                // Page 0 restores card 0, the forward arrows and the next text. Page 1 schedules
                // the card preview only when the card pager is on card 0, then flips the arrows
                // and shows the finish text.
                if (position == 0) {
                    if (cardPager.getCurrentItem() > 0)
                        cardPager.setCurrentItem(0);
                    left.setImageResource(R.drawable.left_arrow);
                    right.setImageResource(R.drawable.right_arrow);
                    button.setText(getString(R.string.next));
                    button.setTag("ileri");
                } else {
                    if (cardPager.getCurrentItem() == 0) {
                        handler.sendEmptyMessageDelayed(54, 600);
                        handler.sendEmptyMessageDelayed(55, 3500);
                    }
                    left.setImageResource(R.drawable.right_arrow);
                    right.setImageResource(R.drawable.left_arrow);
                    button.setText(getString(R.string.finish));
                    button.setTag("bitti");
                }
            }
        });
    }

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it.
     */
    public AmelDefteriFragment() {
    }

    /**
     * Sets up state in order: mainDialog first, since dialogs reuse it; then schedule names, date
     * symbols, card and row widths, weekday names and the card pager; then the background load;
     * then the placeholder list and the settings button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paused = false;
        mainDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        typeNames = new ArrayList<>();
        typeNames.add(getString(R.string.type_everyday));
        typeNames.add(getString(R.string.type_everyx_days));
        typeNames.add(getString(R.string.type_everyx_weeks));
        typeNames.add(getString(R.string.type_everyx_months));
        dateSymbols = new DateFormatSymbols(getResources().getConfiguration().locale);
        if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
            String m[] = getResources().getStringArray(R.array.kurdish_month_names);
            dateSymbols.setMonths(m);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        cardWidth = width / 3;
        listItemWidth = width / 2;

        // Seven names from consecutive days after a fixed reference day. getScheduleText adds the
        // same number of days to the same day, so a dayNames index matches the digit used there.
        Date started = new Date(114, 5, 1, 1, 1, 1);
        DateFormat formatDay = new SimpleDateFormat("EEEEE");
        dayNames = new ArrayList<>();
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        started.setTime(started.getTime() + 1000 * 60 * 60 * 24);
        dayNames.add(formatDay.format(started));
        // cardPager and listView come from rootView, so onCreateView must already have run. The
        // card page listener is installed later, by handler message 0.
        cardPager = (ViewPager) rootView.findViewById(R.id.amel_defteri_cardview_viewPager);
        cardPager.setAdapter(new CardPagerAdapter());
        //try to initialize default values if necessary
        new Thread(() -> initDefaultsAsync()).start();

        // Shows the placeholder until handler message 0, posted by the load thread started just
        // above, replaces it with listAdapter.
        listView = (ListView) rootView.findViewById(R.id.amelliste_objects_listview);
        listView.setAdapter(new PlaceholderAdapter(getHostActivity()));
        ((Button) rootView.findViewById(R.id.rwgetir_button)).setOnClickListener(v -> setupSettingsDialog(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the container attaches it; rootView is kept for
        // onActivityCreated's lookups.
        rootView = inflater.inflate(R.layout.fragment_amel_defteri, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        // Clears paused and, if a load result was dropped while paused, reloads items on a new
        // thread so that message 0 is posted again.
        super.onResume();
        paused = false;
        if (reloadPending) {
            reloadPending = false;
            new Thread(() -> reloadAndRefresh()).start();
        }
    }

    /**
     * These small handlers route clicks from the pending editor: count picker mode 0 for pages,
     * mode 1 for start page, the schedule type selector, the menu, and save.
     */
    public final void onPendingCountClicked(View view) {
        showCountPicker(0);
    }

    public final void onPendingPagesClicked(View view) {
        showCountPicker(1);
    }

    public final void onPendingTypeClicked(View view) {
        showTypeSelector(pendingItem);
    }

    public final void onCloseMainClicked(View view) {
        showMainMenu(null);
    }

    public final void onSavePendingClicked(View view) {
        savePendingItem();
    }

    public final void dismissSubDialog(View view) {
        try {
            subDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Applies the count picker's number to pendingItem, or to selectedItem in mode 2: mode 0 sets
     * pages and mode 1 the start page. It then fills both labels and lets updateEndDateLabels
     * recompute the end date, which can also reset pages and start page for the reading types.
     */
    public final void applyNumberPick(int mode, View view) {
        EditText text = (EditText) subDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
        // Empty or non-numeric text leaves the dialog open without changing the item.
        int selected;
        try {
            selected = Integer.parseInt(text.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        AmelRecord item = pendingItem;
        if (dialogMode == 2) item = selectedItem;
        if (mode == 0) item.setPages(selected);
        if (mode == 1) item.setStartPage(selected);
        ((TextView) mainDialog.findViewById(R.id.dialog_amelgunluklist_textview2)).setText(String.format("%d", item.getPages()));
        ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text)).setText(String.format("%d", item.getStartPage()));
        updateEndDateLabels(item);
        try {
            subDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Delete in the day-count detail resets selectedItem's pages to 0 and refreshes its state; the
     * record itself stays.
     */
    public final void onDeleteConfirmed(DialogInterface dialog, int which) {
        selectedItem.setPages(0);
        selectedItem.refreshState();
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Asks before the reset. The dialog cannot be cancelled by back or outside taps, only through
     * its two buttons.
     */
    public final void showDeleteConfirm(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

        AlertDialog dialog = builder
                .setMessage(getString(R.string.deleteamalsure))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.delete), (dialog1, which) -> onDeleteConfirmed(dialog1, which))
                .setNegativeButton(getString(R.string.cancel), (dialog1, which) -> {
                    try {
                        dialog1.dismiss();
                    } catch (Exception e) {
                    }
                })
                .create();
        try {
            if (!paused) dialog.show();
        } catch (Exception e) {
        }

    }

    public final void closeSubDialog(View view) {
        try {
            subDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The toast's default view is restyled where the platform still gives one; any other failure is
     * swallowed, and the toast is then not shown.
     */
    public final void showToast(String message) {
        try {
            Toast t = Toast.makeText(getHostActivity(), message, Toast.LENGTH_SHORT);
            t.setDuration(Toast.LENGTH_SHORT);
            if (t.getView() != null) {
                ((TextView) ((LinearLayout) t.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
                ((TextView) ((LinearLayout) t.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            t.setGravity(Gravity.CENTER, 0, 0);
            if (!paused) t.show();
        } catch (Exception e) {
        }

    }

    /**
     * Fills mainDialog for a new record in mode 1. Types 2, 3 and 4 get the reading layout with
     * start and end dates, an amount seek bar and pages; other types get the schedule layout, with
     * defaults set per type. Edit and delete are hidden; one button goes back to the menu and the
     * other saves through savePendingItem.
     */
    public final void showPendingEditor() {
        dialogMode = 1;//pending
        // updateEndDateLabels runs before the labels below, so pages and start page are already
        // normalised by type when those labels read them.
        if (pendingItem.getType() == 2 || pendingItem.getType() == 3 || pendingItem.getType() == 4) {
            mainDialog.setContentView(R.layout.dialog_amel_defteri_don);
            updateStartDateLabels(pendingItem);
            updateEndDateLabels(pendingItem);
            SeekBar bar = (SeekBar) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_seekBar);
            // The progress is set before seekBarListener is attached, so setting the initial value
            // does not run the listener.
            bar.setProgress(pendingItem.getAmount());
            bar.setOnSeekBarChangeListener(seekBarListener);
            ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_label_text)).setText(String.format("%d", pendingItem.getAmount()));
            ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setVisibility(View.GONE);
            TextView text0 = (TextView) mainDialog.findViewById(R.id.dialog_amelgunluklist_textview2);
            if (pendingItem.getType() == 3) {
                text0.setText(String.format("%d", pendingItem.getPages()) + " " + getString(R.string.section));
                EzanTextView text3 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text2);
                text3.setText(getString(R.string.total_sections));
                text3.setTag("toplambabsayisi");
                EzanTextView text6 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text4);
                text6.setText(getString(R.string.sirabaslangic));
                text6.setTag("babbaslangici");
                EzanTextView text5 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text2);
                text5.setText(getString(R.string.readevryday));//gunluk okunacak bab sayisi
                text5.setTag("gunlukokunacakbab");
                EzanTextView text4 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
                text4.setText(getString(R.string.cevsen_type));
                text4.setTag("cevsen_okuma");
            } else {
                text0.setText(pendingItem.getPages() + " " + getString(R.string.page));
            }
            if (pendingItem.getType() == 4) {
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_layout)).setVisibility(View.VISIBLE);
                ((EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext)).setText(pendingItem.getName()+"");
            } else {
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_layout)).setVisibility(View.GONE);
            }
            if (pendingItem.getType() == 2) {
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setText(getString(R.string.quran_reading));
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setTag("kuran_okuma");
            } else if (pendingItem.getType() == 4) {
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setText(getString(R.string.book));
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setTag("kitap_okuma");
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_layout)).setOnClickListener(v -> onPendingCountClicked(v));
            }

            ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sayfadaysaim_layout)).setOnClickListener(v -> onPendingPagesClicked(v));
            ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text)).setText(String.format("%d", pendingItem.getStartPage()));
        } else {
            mainDialog.setContentView(R.layout.amel_defteri_namaz_gunluk_amel_dialog);
            ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setOnClickListener(v -> onPendingTypeClicked(v));
            // Types 5 and 6 are fixed to daily on the full day set with amount 1, and their
            // start-date row is hidden. Type 8 gets period type 1 with amount 1 and keeps its day
            // values. The remaining types default to daily on the full set.
            if (pendingItem.getType() == 6 || pendingItem.getType() == 5) {
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_layout)).setVisibility(View.GONE);
                pendingItem.setPeriodType(0);
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
                pendingItem.setAmount(1);
            } else if (pendingItem.getType() == 7) {
                pendingItem.setPeriodType(0);
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
                pendingItem.setAmount(1);
            } else if (pendingItem.getType() == 7) {
                pendingItem.setPeriodType(0);
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
                pendingItem.setAmount(1);
            } else if (pendingItem.getType() == 8) {
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_layout)).setVisibility(View.GONE);
                pendingItem.setPeriodType(1);
                pendingItem.setAmount(1);
            } else {
                pendingItem.setPeriodType(0);
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
                pendingItem.setAmount(1);
            }
            // The schedule label shows the defaults just set, and its tag is cleared.
            EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
            text.setText(getScheduleText(pendingItem));
            text.setTag("");
            ((EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText)).setText(String.format("%d", pendingItem.getAmount()));
        }
        ((EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_edit_button)).setVisibility(View.GONE);
        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(v -> onCloseMainClicked(v));
        ((EzanButton) mainDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setOnClickListener(v -> onSavePendingClicked(v));
        ((EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sil_button)).setVisibility(View.GONE);
        // Keeps the keyboard hidden when the dialog opens, even though it holds text fields.
        mainDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }
        // In mode 1, dismissListener reopens the main menu when the editor is dismissed without
        // saving. savePendingItem sets dialogMode to 0 first, so a successful save closes without
        // it.
        mainDialog.setCancelable(true);
        mainDialog.setOnDismissListener(dismissListener);
    }


    /**
     * Reads AmelListesi into a fresh items list on the caller's thread, refreshing each record's
     * state, then sorts. An empty table is seeded with the default records and queried again.
     * While paused it returns at once, and items keeps its old content.
     */
    public final void loadItems() {
        if (paused) return;
        items = new ArrayList<>();
        AmelDatabaseHelper helper = new AmelDatabaseHelper(getHostActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cr = db.rawQuery("Select * FROM AmelListesi WHERE 1=1", null);
        if (cr.getCount() < 1) {
            cr.close();
            insertDefaultAmels();
            cr = db.rawQuery("Select * FROM AmelListesi WHERE 1=1", null);
        }
        while (cr.moveToNext()) {
            AmelRecord item = new AmelRecord(getHostActivity());
            item.setId(cr.getInt(0));
            item.setName(cr.getString(1));
            item.setType(cr.getInt(2));
            item.setPages(cr.getInt(3));
            item.setStartPage(cr.getInt(4));
            // Columns are read by position, 0 to 9 and then 11 and 12. The long columns are turned
            // into the start and last dates as milliseconds.
            item.setStartDate(new Date(cr.getLong(5)));
            item.setDoneCount(cr.getInt(6));
            item.setAmount(cr.getInt(7));
            item.setPeriodType(cr.getInt(8));
            item.setPeriodValues(cr.getString(9));
            item.setLastDate(new Date(cr.getLong(11)));
            item.setNote(cr.getString(12));
            item.refreshState();
            items.add(item);
        }
        cr.close();
        db.close();
        sortItems();
    }

    /**
     * Replaces the schedule-type sub dialog with a weekday checklist for item. The previous
     * subDialog is dismissed first, since this one takes over its field.
     */
    public final void showDaySelector(AmelRecord item) {
        try {
            subDialog.dismiss();
        } catch (Exception e) {
        }
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_list_dialog);

        ListView listView = (ListView) subDialog.findViewById(R.id.amelliste_objects_listview);
        dayAdapter = new DayCheckAdapter(getHostActivity(), dayNames, item);
        listView.setAdapter(dayAdapter);
        listView.setOnItemClickListener(dayPickListener);
        ((Button) subDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmelRecord pick = null;
                if (dialogMode == 1) pick = pendingItem;
                if (dialogMode == 2) pick = selectedItem;
                // The period type becomes 0 before validation, so even a rejected save leaves it
                // set.
                pick.setPeriodType(0);
                // An empty selection is refused with a toast and the dialog stays open;
                // normalizeDaySelection turns an empty choice into an empty string.
                if (pick.getPeriodValues().equals(",") || pick.getPeriodValues().isEmpty()) {
                    showToast(getString(R.string.chooseatleastoneday));
                    return;
                }
                EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
                text.setText(getScheduleText(pick));
                try {
                    subDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        subDialog.setCancelable(true);
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Number entry in subDialog, prefilled from the record in use: mode 0 shows pages and mode 1
     * the start page. The OK button passes the mode on to applyNumberPick.
     */
    public final void showCountPicker(int mode) {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_getir_dialog);
        EditText text = (EditText) subDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
        AmelRecord last = pendingItem;
        if (dialogMode == 2) last = selectedItem;
        if (mode == 0) text.setText(String.format("%d", last.getPages()));
        if (mode == 1) text.setText(String.format("%d", last.getStartPage()));
        ((Button) subDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(v -> dismissSubDialog(v));
        ((Button) subDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setOnClickListener(v -> applyNumberPick(mode, v));
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Writes the record's start date into three labels: short month with two-digit year, day of
     * month, and full weekday name.
     */
    public final void updateStartDateLabels(AmelRecord item) {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(item.getStartDate());
        SimpleDateFormat dayf = new SimpleDateFormat("MMM yy");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text)).setText(dayf.format(beginCalendar.getTime()));
        dayf = new SimpleDateFormat("dd");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text3)).setText(dayf.format(beginCalendar.getTime()));
        dayf = new SimpleDateFormat("EEEE");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text5)).setText(dayf.format(beginCalendar.getTime()));
    }

    /**
     * Sets total and start by type, writes them back to the record, and shows the day on which the
     * remaining units finish at amount per day. Type 2 uses 605 and its own start page, type 3
     * uses 100, and type 4 uses the record's pages; types 3 and 4 treat start page 0 as 1. Other
     * types return before touching the labels.
     */
    public final void updateEndDateLabels(AmelRecord item) {
        int total = 0;
        int start = 0;
        if (item.getType() == 2) {
            total = 605;
            start = item.getStartPage();
        } else if (item.getType() == 3) {
            total = 100;
            if (item.getStartPage() != 0) start = item.getStartPage();
            else start = 1;
        } else if (item.getType() == 4) {
            total = item.getPages();
            if (item.getStartPage() != 0) start = item.getStartPage();
            else start = 1;
        } else return;
        // Example for type 2 with start 0, 100 done and amount 5: remaining is 605 - 100 = 505,
        // which divides evenly, so the end is 101 days from today. With amount 6 it is 84
        // remainder 1, so 85 days.
        int remaining = (total) - (start + item.getDoneCount());
        item.setPages(total);
        item.setStartPage(start);
        // Ceiling division. When amount comes from the seek bar it is at least 1, because the
        // listener pushes 0 back to 1.
        int daysLeft = remaining % item.getAmount() == 0 ? remaining / item.getAmount() : remaining / item.getAmount() + 1;
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DAY_OF_YEAR, daysLeft);
        SimpleDateFormat dayf = new SimpleDateFormat("MMM yy");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text)).setText(dayf.format(endCalendar.getTime()));
        dayf = new SimpleDateFormat("dd");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text3)).setText(dayf.format(endCalendar.getTime()));
        dayf = new SimpleDateFormat("EEEE");
        ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text5)).setText(dayf.format(endCalendar.getTime()));
    }

    /**
     * Lists the units from start + done up to pages, one row per unit, for choosing how far
     * today's reading went. With start 0, 100 done and 604 pages there are 504 rows, labelled 100
     * to 603.
     */
    public final void showPagePicker() {
        subDialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        subDialog.setContentView(R.layout.amel_defteri_list_dialog);
        ListView listView = (ListView) subDialog.findViewById(R.id.amelliste_objects_listview);
        pageAdapter = new PageRangeAdapter(getHostActivity(), selectedItem.getStartPage() + selectedItem.getDoneCount(), selectedItem.getPages());
        listView.setAdapter(pageAdapter);
        listView.setOnItemClickListener(pagePickListener);
        ((EzanButton) subDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setVisibility(View.GONE);
        subDialog.setCancelable(true);
        try {
            if (!paused) subDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Called from background threads in onResume and savePendingItem: loads items, then posts
     * message 0 for handler to bind.
     */
    public final void reloadAndRefresh() {
        loadItems();
        handler.sendEmptyMessage(0);
    }

    public final void onPageSelectorClicked(View view) {
        showPagePicker();
    }

    /**
     * The count row opens the picker only after editing has been switched on.
     */
    public final void onCountRowClicked(View view) {
        if (!editing) return;
        showCountPicker(0);
    }

    public final void onSelectorRowClicked(View view) {
        showTypeSelector(selectedItem);
    }

    public final void onSelectorRowEdited(View view) {
        showTypeSelector(selectedItem);
    }

    /**
     * Deletes selectedItem through the record, removes it from items, refreshes the list, then
     * closes the detail dialog.
     */
    public final void deleteCurrentItem(View view) {
        selectedItem.deleteItem();
        items.remove(selectedItem);
        listAdapter.notifyDataSetChanged();
        try {
            mainDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The first tap enables the fields, turns the edit button into save and shows delete. The
     * second tap copies the fields back into selectedItem, stores it, re-sorts, refreshes the list
     * and closes.
     */
    public final void onEditToggled(View view) {
        if (editing) {
            // The name is editable for types other than 0 to 3. Type 4 takes both a new name here
            // and the seek bar amount below.
            if (selectedItem.getType() != 2 && selectedItem.getType() != 3 && selectedItem.getType() != 0 && selectedItem.getType() != 1) {
                EditText text = (EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext);
                selectedItem.setName(text.getText().toString());
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setOnClickListener(v -> onSelectorRowClicked(v));
            }
            // Reading types take the amount from the seek bar. Other types parse the amount field,
            // and unparsable text keeps the previous amount.
            if (selectedItem.getType() == 2 || selectedItem.getType() == 3 || selectedItem.getType() == 4) {
                SeekBar bar = (SeekBar) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_seekBar);
                selectedItem.setAmount(bar.getProgress());
            } else {
                EditText amount = (EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText);
                try {
                    selectedItem.setAmount(Integer.parseInt(amount.getText().toString()));
                } catch (NumberFormatException e) {
                }
            }
            EditText text2 = (EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
            selectedItem.setNote(text2.getText().toString());
            // updateItem stores the change before refreshState and sortItems recompute due state
            // and order.
            selectedItem.updateItem();
            selectedItem.refreshState();
            sortItems();
            // sortItems replaced items with a new list, so the adapter is pointed at it before the
            // refresh.
            listAdapter.items = items;
            listAdapter.notifyDataSetChanged();
            try {
                mainDialog.dismiss();
            } catch (Exception e) {
            }
        } else {
            // Fields are enabled inside a try block. A field missing from the current layout ends
            // the enabling at that point and the error is logged, but the rest of the switch still
            // runs.
            editing = true;
            try {
                ((EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext)).setEnabled(true);
                ((EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext)).setEnabled(true);
                ((EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText)).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedItem.getType() == 2 || selectedItem.getType() == 3 || selectedItem.getType() == 4) {
                ((SeekBar) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_seekBar)).setVisibility(View.VISIBLE);
            }
            if (selectedItem.getType() != 2 && selectedItem.getType() != 3 && selectedItem.getType() != 0 && selectedItem.getType() != 1) {
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_layout)).setVisibility(View.VISIBLE);
                ((EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext)).setText(selectedItem.getName());
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setOnClickListener(v -> onSelectorRowEdited(v));
            }
            // view is the edit button itself; its text and tag become the save form for the second
            // tap.
            EzanButton edit = (EzanButton) view;
            edit.setText(getString(R.string.save));
            edit.setTag("kaydet");
            EzanButton delete = (EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sil_button);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> deleteCurrentItem(v));
        }
    }

    public final void onCancelMainClicked(View view) {
        try {
            mainDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public final void onSaveClicked(View view) {
        savePendingItem();
    }

    /**
     * Shared by the editor, detail and settings dialogs: mode 1 goes back to the menu and mode 8
     * saves the settings question. Other modes do nothing on dismiss.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (dialogMode == 1) {
                showMainMenu(null);
                //We're returning to main menu now
            } else if (dialogMode == 8) {
                // Saves to the application's preferences, falling back to AYARLAR when the cast or
                // field access fails.
                SharedPreferences ss;
                try {
                    ss = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
                } catch (Exception e) {
                    ss = getHostActivity().getSharedPreferences("AYARLAR", getHostActivity().MODE_PRIVATE);
                }
                EditText text = (EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
                ss.edit().putString("amelsoru", text.getText().toString()).apply();
            }
        }
    };
    /**
     * The delete icon in the checklist's edit mode; its tag is the row index set by
     * SunnetListAdapter.
     */
    public View.OnClickListener sunnetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AmelSummary item = sunnetItems.get(Integer.parseInt(view.getTag().toString()));
            deleteSunnet(item);
            sunnetAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Toggles a weekday in the day picker for pendingItem (mode 1) or selectedItem (mode 2), then
     * redraws the check marks.
     */
    public AdapterView.OnItemClickListener dayPickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            AmelRecord pick = null;
            if (dialogMode == 1) pick = pendingItem;
            if (dialogMode == 2) pick = selectedItem;
            // Tapping a day removes "," + position if that digit is present and appends it
            // otherwise. For example, ",0,1,2" tapped on 1 becomes ",0,2", and tapped on 5 then
            // becomes ",0,2,5" after normalising.
            if (pick.getPeriodValues().contains("" + position)) {
                pick.setPeriodValues(pick.getPeriodValues().replace("," + position, ""));
            } else pick.setPeriodValues(pick.getPeriodValues() + "," + position);
            normalizeDaySelection(pick);
            dayAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Row 0 is ignored here because its own views open the day picker. Rows 1 to 3 set the period
     * type with the same number and redraw the check mark.
     */
    public AdapterView.OnItemClickListener typePickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0) return;
            AmelRecord pick = null;
            if (dialogMode == 1) pick = pendingItem;
            if (dialogMode == 2) pick = selectedItem;
            if (position == 1) pick.setPeriodType(1);
            if (position == 2) pick.setPeriodType(2);
            if (position == 3) pick.setPeriodType(3);
            typeAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Closes the page picker after storing the step and updating selectedItem's progress label in
     * mainDialog.
     */
    public AdapterView.OnItemClickListener pagePickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Row position of the page picker stands for unit start + done + position, and the
            // stored step is position + 1. For example, with start 1 and 9 done, row 0 is labelled
            // "10." and the label then shows 11.
            selectedItem.setStepAmount(position + 1);
            EzanTextView text2 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text2);
            if (selectedItem.getType() == 3) {
                text2.setText(getString(R.string.gunlukokunacakbasgoster) + " :" + String.format("%d", selectedItem.getStartPage() + selectedItem.getDoneCount() + position + 1) + ". " + getString(R.string.section));
                text2.setTag("sonokunanbab");
            } else {
                text2.setText(getString(R.string.gunlukokunacaksurahgoster) + " :" + String.format("%d", selectedItem.getStartPage() + selectedItem.getDoneCount() + position + 1) + ". " + getString(R.string.page));
                text2.setTag("sonokunansayfa");
            }
            try {
                subDialog.dismiss();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Drives the amount for the reading types in the editor and detail dialogs.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Zero is pushed back to 1, which re-enters this listener with 1, so the bar cannot
            // set the amount to 0.
            if (progress == 0) {
                seekBar.setProgress(1);
                return;
            }
            // Defaults to selectedItem and switches to pendingItem in mode 1. Each change also
            // recomputes the end date labels.
            AmelRecord pick = selectedItem;
            if (dialogMode == 1) pick = pendingItem;
            pick.setAmount(progress);
            updateEndDateLabels(pick);
            ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_label_text)).setText(String.format("%d", pick.getAmount()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Orders by type number, ascending, and treats equal types as equal.
     */
    public Comparator<AmelRecord> itemComparator = new Comparator<AmelRecord>() {
        @Override
        public int compare(AmelRecord item1, AmelRecord item2) {
            if (item1.getType() < item2.getType()) return -1;
            else if (item1.getType() > item2.getType()) return +1;
            return 0;
        }
    };
    /**
     * The tick icon on a due row. Its tag is the row position in items; it toggles done for today
     * and redraws.
     */
    public View.OnClickListener itemActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) return;
            int id = Integer.parseInt(view.getTag().toString());
            AmelRecord item = items.get(id);
            if (item.isDoneToday()) {
                item.undoDone();
            } else item.markDone();

            listAdapter.notifyDataSetChanged();
        }
    };
    /**
     * A row tap opens the dialog for the record's type: type 1 the checklist, 0 the count detail,
     * 88 the add menu, and the rest the general detail dialog. A bad tag is logged.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) return;
            try {
                int id = Integer.parseInt(view.getTag().toString());
                selectedItem = items.get(id);
                if (selectedItem.getType() == 1) {
                    showSunnetDialog();
                } else if (selectedItem.getType() == 0) {
                    showDayCountDetail();
                } else if (selectedItem.getType() == 88) {
                    showMainMenu(view);
                } else {
                    showItemDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Toggles a checklist row's done flag in SunnetListesi and in memory. It tracks the number
     * still ticked in selectedItem's pending amount, which AmelListAdapter shows as pending /
     * goal.
     */
    public AdapterView.OnItemClickListener sunnetItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            AmelSummary item = sunnetItems.get(position);
            // A pending amount of 0 means the full set is ticked, so counting starts from goal.
            // Example with goal 10: unticking one gives 9; ticking it again gives 10, which equals
            // goal and resets to 0.
            if (selectedItem.getPendingAmount() == 0) selectedItem.setPendingAmount(selectedItem.getGoal());
            if (item.getGoal() > 0) {
                AmelDatabaseHelper helper = new AmelDatabaseHelper(getHostActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("UPDATE SunnetListesi SET YapildiMi=0 WHERE ID=" + item.getCount());
                db.close();
                item.setGoal(0);
                selectedItem.setPendingAmount(selectedItem.getPendingAmount() - 1);
            } else {
                AmelDatabaseHelper helper = new AmelDatabaseHelper(getHostActivity());
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE ID=" + item.getCount());
                db.close();
                item.setGoal(1);
                selectedItem.setPendingAmount(selectedItem.getPendingAmount() + 1);
            }

            if (selectedItem.getPendingAmount() == selectedItem.getGoal()){
                selectedItem.setPendingAmount(0);
            }

            sunnetAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Seeds sixteen default records through saveNew, covering types 0 to 8 and 99 with their
     * schedules. ,1,4 and ,5 are day-digit lists like those the day picker builds. Any exception
     * silently stops the remaining inserts and keeps the ones already saved.
     */
    public final void insertDefaultAmels() {
        try {
            AmelRecord item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.prayer));
            item.setType(0);
            item.setAmount(1);
            item.setPages(0);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.sunnet_list));
            item.setType(1);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.quran));
            item.setType(2);
            item.setStartPage(0);
            item.setStartDate(new Date());
            item.setStepAmount(0);
            item.setDoneCount(0);
            item.setPages(604);
            item.setAmount(5);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.cevsen));
            item.setType(3);
            item.setStartPage(1);
            item.setStartDate(new Date());
            item.setStepAmount(0);
            item.setDoneCount(0);
            item.setPages(100);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.surah));
            item.setType(4);
            item.setStartPage(1);
            item.setStartDate(new Date());
            item.setStepAmount(0);
            item.setDoneCount(0);
            item.setPages(500);
            item.setAmount(2);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.fridaysurah));
            item.setType(6);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",1,4");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.mulk));
            item.setType(5);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.setNote(getString(R.string.aya30));
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.monthlyassignment));
            item.setType(5);
            item.setAmount(2);
            item.setPeriodType(1);
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.setNote(getString(R.string.komustur));
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.salawat));
            item.setType(7);
            item.setAmount(100);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.istigfar));
            item.setType(99);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.quranjuz));
            item.setType(99);
            item.setAmount(1);
            item.setPeriodType(1);
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.quransurah));
            item.setType(99);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.adhkar));
            item.setType(99);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",0,1,2,3,4,5,6");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.waradsbooks));
            item.setType(99);
            item.setAmount(1);
            item.setPeriodType(1);
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.glass));
            item.setType(8);
            item.setAmount(1);
            item.setPeriodType(3);
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
            item = new AmelRecord(getHostActivity());
            item.setName(getString(R.string.wudhu));
            item.setType(8);
            item.setAmount(1);
            item.setPeriodType(0);
            item.setPeriodValues(",5");
            item.setLastDate(new Date(0));
            item.setDoneCount(0);
            item.saveNew();
        } catch (Exception e) {

        }
    }

    /**
     * Fills mainDialog with selectedItem in mode 2, read-only until the edit button is tapped.
     * Reading types show dates, progress and a page picker; other types show the schedule text and
     * amount. The step amount is cleared so the page picker starts fresh.
     */
    public final void showItemDetails() {
        dialogMode = 2;
        editing = false;
        selectedItem.setStepAmount(0);
        if (selectedItem.getType() == 2 || selectedItem.getType() == 3 || selectedItem.getType() == 4) {
            mainDialog.setContentView(R.layout.dialog_amel_defteri_don);
            ((EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext)).setEnabled(editing);
            ((EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext)).setEnabled(editing);
            updateStartDateLabels(selectedItem);
            updateEndDateLabels(selectedItem);
            SeekBar bar = (SeekBar) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_seekBar);
            bar.setProgress(selectedItem.getAmount());
            bar.setOnSeekBarChangeListener(seekBarListener);
            // The seek bar is wired but hidden; onEditToggled shows it when editing starts.
            bar.setVisibility(View.GONE);
            ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sure_label_text)).setText(selectedItem.getAmount()+"");
            LinearLayout layout = (LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(v -> onPageSelectorClicked(v));
            EzanTextView text4 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text2);
            // The progress label shows start + done; for example, start 1 with 20 done reads 21.
            // The page picker later adds the chosen row plus one.
            if (selectedItem.getType() == 3) {
                text4.setText(getString(R.string.gunlukokunacakbasgoster) + " :" + String.format("%d", selectedItem.getStartPage() + selectedItem.getDoneCount()) + ". " + getString(R.string.section));
                text4.setTag("sonokunanbab");
            } else {
                text4.setText(getString(R.string.gunlukokunacaksurahgoster) + " :" + String.format("%d", selectedItem.getStartPage() + selectedItem.getDoneCount()) + ". " + getString(R.string.page));
                text4.setTag("sonokunansayfa");
            }
            TextView text = (TextView) mainDialog.findViewById(R.id.dialog_amelgunluklist_textview2);
            if (selectedItem.getType() == 3) {
                text.setText(String.format("%d", selectedItem.getPages()) + " " + getString(R.string.section));
                EzanTextView text3 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text2);
                text3.setText(getString(R.string.total_sections));
                text3.setTag("toplambabsayisi");
                EzanTextView text6 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text4);
                text6.setText(getString(R.string.sirabaslangic));
                text6.setTag("babbaslangici");
                EzanTextView text5 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text2);
                text5.setText(getString(R.string.readevryday));//gunluk okunacak bab sayisi
                text5.setTag("gunlukokunacakbab");
                EzanTextView text7 = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
                text7.setText(getString(R.string.cevsen_type));
                text7.setTag("cevsen_okuma");
            } else {
                text.setText(String.format("%d", selectedItem.getPages()) + " " + getString(R.string.page));
            }
            if (selectedItem.getType() == 2) {
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setText(getString(R.string.quran_reading));
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setTag("kuran_okuma");
            } else if (selectedItem.getType() == 4) {
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setText(getString(R.string.book));
                ((EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text)).setTag("kitap_okuma");
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_layout)).setOnClickListener(v -> onCountRowClicked(v));
            }
            ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sayfadaysaim_layout)).setVisibility(View.GONE);
            ((TextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sonuc_text)).setText(String.format("%d", selectedItem.getStartPage()));
        } else {
            // Types 6 and 8 hide the start-date row.
            mainDialog.setContentView(R.layout.amel_defteri_namaz_gunluk_amel_dialog);
            if (selectedItem.getType() == 6 || selectedItem.getType() == 8)
                ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_layout)).setVisibility(View.GONE);

            EzanTextView text = (EzanTextView) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_text);
            text.setText(getScheduleText(selectedItem));
            ((EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText)).setText(String.format("%d", selectedItem.getAmount()));
            ((EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext)).setEnabled(false);
            ((EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext)).setEnabled(false);
            ((EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText)).setEnabled(false);
        }
        ((EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext)).setText(selectedItem.getNote());
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_layout)).setVisibility(View.GONE);
        ((EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sil_button)).setVisibility(View.GONE);
        ((EzanButton) mainDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setVisibility(View.GONE);
        // The edit button drives onEditToggled. The add-flow save button is hidden, leaving the
        // close button beside it.
        EzanButton edit = (EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_edit_button);
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(v -> onEditToggled(v));
        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(v -> onCancelMainClicked(v));
        ((EzanButton) mainDialog.findViewById(R.id.dialogcalenderpicker_tamam_button)).setOnClickListener(v -> onSaveClicked(v));
        mainDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }

        mainDialog.setCancelable(true);
        mainDialog.setOnDismissListener(dismissListener);
    }


    /**
     * Loads the checklist into sunnetItems and shows it in mainDialog with dialogMode 3. Tapping
     * rows toggles done. The edit button switches the adapter to delete icons and reveals an add
     * row, where a title longer than two characters is inserted.
     */
    public final void showSunnetDialog() {
        editing = false;
        sunnetItems = new ArrayList<>();
        SQLiteDatabase db = new AmelDatabaseHelper(getHostActivity()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM SunnetListesi WHERE 1=1", null);
        while (cursor.moveToNext()) {
            AmelSummary item = new AmelSummary();
            item.setCount(cursor.getInt(0));
            item.setTitle(cursor.getString(1));
            item.setGoal(cursor.getInt(2));
            sunnetItems.add(item);
        }
        cursor.close();
        db.close();
        dialogMode = 3;
        mainDialog.setContentView(R.layout.dialog_amel_defteri_sunnets_edit);
        ListView listView = (ListView) mainDialog.findViewById(R.id.amelliste_objects_listview);
        sunnetAdapter = new SunnetListAdapter(getHostActivity());
        listView.setAdapter(sunnetAdapter);
        listView.setOnItemClickListener(sunnetItemListener);


        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setVisibility(View.GONE);
        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mainDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        ((EzanButton) mainDialog.findViewById(R.id.amelgunluk_namazdaim_edit_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode restores the button and hides the add row; entering it shows
                // the row and installs its add handler. The adapter is refreshed in both cases,
                // since its rows depend on editing.
                if (editing) {
                    EzanButton button = (EzanButton) view;
                    button.setText(getString(R.string.dialog_amelgunluk_duzen));
                    button.setTag("duzenle");
                    editing = false;
                    ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setVisibility(View.GONE);
                } else {
                    EzanButton button = (EzanButton) view;
                    button.setText(getString(R.string.finish));
                    button.setTag("bitti");
                    editing = true;
                    ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setVisibility(View.VISIBLE);
                    ((ImageView) mainDialog.findViewById(R.id.homebutton_imageview)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmelSummary item = new AmelSummary();
                            EditText text = (EditText) mainDialog.findViewById(R.id.dialogamelduzen_notlar_edittext);
                            // Titles of two characters or fewer get a toast instead of an insert.
                            if (text.getText().toString().length() > 2) {
                                item.setTitle(text.getText().toString());
                                insertSunnet(item);
                                sunnetAdapter.notifyDataSetChanged();
                                text.setText("");
                            } else
                                showToast(getString(R.string.enter_amel_name));
                        }
                    });
                }
                sunnetAdapter.notifyDataSetChanged();
            }
        });
        try {
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Validates and stores pendingItem. The name comes from the name field for types other than 2
     * and 3, and the amount from the amount field for types 7 and 99 (0 if unparsable). An empty
     * name stops with a toast. The last date starts at the epoch, like the seeded records.
     */
    public void savePendingItem() {
        if (pendingItem.getType() != 3 && pendingItem.getType() != 2) {
            EditText name = (EditText) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_edittext);
            pendingItem.setName(name.getText().toString());
        }
        if (pendingItem.getType() == 99 || pendingItem.getType() == 7) {
            EditText text = (EditText) mainDialog.findViewById(R.id.dialogprayer_namaz_dailyamount_editText);
            try {
                pendingItem.setAmount(Integer.parseInt(text.getText().toString()));
            } catch (NumberFormatException e) {
                pendingItem.setAmount(0);
            }

        }
        if (pendingItem.getName().isEmpty()) {
            showToast(getString(R.string.enter_amel_name));
            return;
        }
        pendingItem.setLastDate(new Date(0));
        boolean done = pendingItem.saveNew();
        if (done) {
            listView.setAdapter(new PlaceholderAdapter(getHostActivity()));
            new Thread(() -> reloadAndRefresh()).start();
            // Mode 0 is set before dismiss so that dismissListener does not reopen the menu.
            dialogMode = 0;
            try {
                mainDialog.dismiss();
            } catch (Exception e) {
            }

        } else {
            showToast("db error");
        }
    }


    /**
     * Shows the add menu in mainDialog: eight rows, each creating a pending record of a set type
     * through typeClickListener. The dismiss listener is removed and the mode set to 0, so closing
     * the menu triggers nothing.
     */
    public void showMainMenu(View view) {
        mainDialog.setContentView(R.layout.amel_defteri_type_selector);
        mainDialog.setCancelable(true);
        dialogMode = 0;
        mainDialog.setOnDismissListener(null);
        ((Button) mainDialog.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mainDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        try {
            if (!paused) mainDialog.show();
        } catch (Exception e) {
        }

        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namaz_daysaim_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_startdate_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_surahname_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_getir_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_label_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.amelgunluk_namazdaim_sayfadaysaim_layout)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.projectinfo_disclamier_shikako)).setOnClickListener(typeClickListener);
        ((LinearLayout) mainDialog.findViewById(R.id.projectinfo_disclamier_amel)).setOnClickListener(typeClickListener);
    }

    /**
     * Maps the tapped menu row to a record type. Types 2, 3 and 4 get a name and the full day set
     * here; 5, 6, 7, 8 and 99 get their schedule in showPendingEditor.
     */
    public final View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) return;
            pendingItem = new AmelRecord(getHostActivity());
            if (view.getId() == R.id.amelgunluk_namaz_daysaim_layout) {
                pendingItem.setType(2);
                pendingItem.setName(getString(R.string.quran_reading));
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
            } else if (view.getId() == R.id.amelgunluk_namazdaim_startdate_layout) {
                pendingItem.setType(3);
                pendingItem.setName(getString(R.string.cevsen_type));
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
            } else if (view.getId() == R.id.amelgunluk_namazdaim_surahname_layout) {
                pendingItem.setType(4);
                pendingItem.setName(getString(R.string.book));
                pendingItem.setPeriodValues(",0,1,2,3,4,5,6");
            } else if (view.getId() == R.id.amelgunluk_namazdaim_getir_layout) {
                pendingItem.setType(6);
            } else if (view.getId() == R.id.amelgunluk_namazdaim_label_layout) {
                pendingItem.setType(5);
            } else if (view.getId() == R.id.amelgunluk_namazdaim_sayfadaysaim_layout) {
                pendingItem.setType(7);
            } else if (view.getId() == R.id.projectinfo_disclamier_shikako) {
                pendingItem.setType(8);
            } else if (view.getId() == R.id.projectinfo_disclamier_amel) {
                pendingItem.setType(99);
            }

            showPendingEditor();
        }
    };

    /**
     * Lists the four schedule choices from typeNames for one record. Rows are inflated fresh
     * without recycling, so each bind starts from the layout's default image.
     */
    public class TypeListAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> names;
        public AmelRecord item;

        public TypeListAdapter(Context context, ArrayList<String> names, AmelRecord item) {
            this.context = context;
            this.names = names;
            this.item = item;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return names.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.amel_defteri_titlebar_hollow, null);
            ImageView image = (ImageView) v.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview);
            EzanTextView text = (EzanTextView) v.findViewById(android.R.id.text1);
            // Row 0 carries the day icon and opens the day picker from its image or text. Rows 1
            // to 3 show a check when the record's period type equals the row index.
            if (i == 0) {
                image.setImageResource(R.drawable.daysaim);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDaySelector(item);
                    }
                });
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDaySelector(item);
                    }
                });
            } else {
                try {
                    image.setImageBitmap(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(item.getPeriodType()==1&&i==1)image.setImageResource(R.drawable.checked);
            else if(item.getPeriodType()==2&&i==2)image.setImageResource(R.drawable.checked);

            if(item.getPeriodType()==3&&i==3)image.setImageResource(R.drawable.checked);

            text.setText(names.get(i));

            return v;
        }

    }

    /**
     * Checklist rows from sunnetItems. In edit mode, a delete icon tagged with the row index
     * replaces the done mark.
     */
    public class SunnetListAdapter extends BaseAdapter {
        public Context context;

        public SunnetListAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return sunnetItems.size();
        }

        @Override
        public Object getItem(int i) {
            return sunnetItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused, which is why the visibility of both images is set on each
            // bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.amel_defteri_choosesunnets_row, null);
            }
            ImageView image1 = (ImageView) view.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview);
            ImageView image3 = (ImageView) view.findViewById(R.id.homebutton_imageview);
            EzanTextView text1 = (EzanTextView) view.findViewById(android.R.id.text1);
            AmelSummary item = sunnetItems.get(i);
            text1.setText(item.getTitle());
            if (editing) {
                image1.setVisibility(View.GONE);
                image3.setVisibility(View.VISIBLE);
                image3.setTag(i + "");
                image3.setOnClickListener(sunnetClickListener);
            } else {
                image1.setVisibility(View.VISIBLE);
                image3.setVisibility(View.GONE);

                if (item.getGoal() > 0) image1.setImageResource(R.drawable.checked);
                else image1.setImageBitmap(null);
            }
            return view;
        }

    }

    /**
     * Four cards above the list: today, the current week, the month, and an all-time card. The
     * card position also selects the figures ProgressListAdapter shows.
     */
    public class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Uses the View-based instantiateItem. The inflated card is added to the pager and
         * returned as its key, which isViewFromObject matches by identity.
         */
        public Object instantiateItem(View container, int position) {
            View amelView = new View(getHostActivity());
            LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (position == 0) {
                Date today = new Date();
                amelView = inflater.inflate(R.layout.fragment_shikako_card_picker_fund_page_1_day, null);
                EzanTextView text = (EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_label_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                params.width = cardWidth;
                text.setLayoutParams(params);
                text.setText(R.string.amelgunluk_gunluk_baslik);
                ((EzanTextView) amelView.findViewById(R.id.dialog_amelgunluklist_textview2)).setText("" + String.format("%d", today.getDate()));
                ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_sonuc_text)).setText("" + new SimpleDateFormat("MMMM\nEEEE", dateSymbols).format(today));
            } else if (position == 1) {
                Date today = new Date();
                // getDay is 0 for Sunday, so subtracting that many days lands on the week's Sunday
                // at the current time of day; on a Wednesday (3) it goes back three days. The
                // 1000L keeps the sum in long arithmetic. Today's cell is coloured red.
                int dayOfWeek = today.getDay();
                Date sun = new Date(today.getTime() - dayOfWeek * 1000L * 60 * 60 * 24);
                amelView = inflater.inflate(R.layout.fragment_shikako_card_picker_fund_page_1_week, null);
                EzanTextView text = (EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_label_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                params.width = cardWidth;
                text.setLayoutParams(params);
                text.setText(R.string.amelgunluk_gunluk_hafta);
                text.setTag("haftalikcetele");
                SimpleDateFormat format = new SimpleDateFormat("EEE\ndd", dateSymbols);
                TextView sunday = ((EzanTextView) amelView.findViewById(R.id.dialog_amelgunluklist_textview2));
                sunday.setText(format.format(sun));
                if (dayOfWeek == 0) sunday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView monday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_sonuc_text));
                monday.setText(format.format(sun));
                if (dayOfWeek == 1) monday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView tuesday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text));
                tuesday.setText(format.format(sun));
                if (dayOfWeek == 2) tuesday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView wednesday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text));
                wednesday.setText("" + format.format(sun));
                wednesday.setText(format.format(sun));
                if (dayOfWeek == 3) wednesday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView thursday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text3));
                thursday.setText(format.format(sun));
                if (dayOfWeek == 4) thursday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView friday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_enddate_label_text3));
                friday.setText(format.format(sun));
                if (dayOfWeek == 5) friday.setTextColor(Color.RED);
                sun.setTime(sun.getTime() + 1000 * 60 * 60 * 24);
                TextView saturday = ((EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_startdate_label_text5));
                saturday.setText(format.format(sun));
                if (dayOfWeek == 6) saturday.setTextColor(Color.RED);
            } else if (position == 2) {
                Date today = new Date();
                amelView = inflater.inflate(R.layout.fragment_shikako_card_picker_fund_page_1_4star, null);
                EzanTextView text = (EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_label_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                params.width = cardWidth;
                text.setLayoutParams(params);
                text.setText(R.string.monthly);
                text.setTag("aylikcetele");
                SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", dateSymbols);
                ((EzanTextView) amelView.findViewById(R.id.dialog_amelgunluklist_textview2))
                        .setText(format.format(today));
            } else if (position == 3) {
                amelView = inflater.inflate(R.layout.fragment_shikako_card_picker_fund_page_1_4star, null);
                EzanTextView text = (EzanTextView) amelView.findViewById(R.id.amelgunluk_namazdaim_label_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
                params.width = cardWidth;
                text.setLayoutParams(params);
                text.setText(R.string.all);
                text.setTag("tumu");
                ((EzanTextView) amelView.findViewById(R.id.dialog_amelgunluklist_textview2)).setVisibility(View.INVISIBLE);
            }
            ((ViewPager) container).addView(amelView);
            return amelView;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        /**
         * No state is saved, so the pager restores nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    public class WizardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public Object instantiateItem(View container, int position) {
            View wizardView = new View(getHostActivity());
            // If inflation throws, the empty View made above is added instead, so the pager still
            // gets a page.
            try {
                LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (position == 0) {
                    wizardView = inflater.inflate(R.layout.amel_defteri_wizard_page_1, null);
                } else if (position == 1) {
                    wizardView = inflater.inflate(R.layout.amel_defteri_wizard_page_2, null);
                }
            } catch (Exception ignored) {
            }
            ((ViewPager) container).addView(wizardView);
            return wizardView;
        }

        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * Daily list rows. The footer (type 88) gets menu styling and opens the add menu. Other rows
     * show a done or not-done mark and a detail text built from due state, type and schedule.
     */
    public class AmelListAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<AmelRecord> items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public AmelListAdapter(Context context, ArrayList<AmelRecord> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so each branch resets the visibility and listeners it depends
            // on.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.amel_defteri_gunluk_row, null);
            }
            EzanTextView text1 = (EzanTextView) view.findViewById(R.id.amelgunluk_namazdaim_label_text);
            EzanTextView text2 = (EzanTextView) view.findViewById(R.id.dialog_amelgunluklist_textview2);
            ImageView image = (ImageView) view.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview);
            AmelRecord item = items.get(position);

            text1.setText(item.getName());
            if (item.getType() == 88) {
                Button button = (Button) view.findViewById(R.id.amelsettings_kaydetbuttonpray_button);
                button.setOnClickListener(openMenuListener);
                button.setTag("" + position);
                button.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text1.setTextColor(0xFFFFFFFF);
                image.setOnClickListener(openMenuListener);
                image.setTag(position + "");
                image.setImageResource(R.drawable.more_vertical_burger_white);
                LinearLayout list = (LinearLayout) view.findViewById(R.id.detail_pro_amel_titlebar_frame_layout);
                list.setBackgroundResource(R.drawable.accent_main_color);
                list.setOnClickListener(openMenuListener);
                list.setTag(position + "");
                LinearLayout border = (LinearLayout) view.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_layout);
                border.setBackgroundColor(Color.parseColor("#447c7c7c"));
                border.setOnClickListener(openMenuListener);
                border.setTag(position + "");
                return view;
            }
            text2.setVisibility(View.VISIBLE);
            if (item.isDoneToday()) image.setImageResource(R.drawable.border_check_material);
            else image.setImageResource(R.drawable.border_cross_material);
            LinearLayout frame = (LinearLayout) view.findViewById(R.id.detail_pro_amel_titlebar_frame_layout);
            frame.setTag(position + "");
            frame.setOnClickListener(itemClickListener);
            ((Button) view.findViewById(R.id.amelsettings_kaydetbuttonpray_button)).setVisibility(View.GONE);
            text1.setTextColor(Color.parseColor("#000000"));
            ((LinearLayout) view.findViewById(R.id.detail_pro_amel_titlebar_frame_layout)).setBackgroundResource(R.drawable.asama_female_name);

            ((LinearLayout) view.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_layout)).setBackgroundResource(R.drawable.icon_photo_black);
            String message = "";
            // Due records: the mark toggles done, and the shown unit is start + done, plus amount
            // when not done today, minus one. With start 1, 20 done and amount 5, it shows 25 when
            // not done today and 20 when done today.
            if (item.isDueToday()) {
                int daydone;
                if (item.isDoneToday()) daydone = item.getStartPage() + item.getDoneCount();
                else
                    daydone = item.getStartPage() + item.getDoneCount() + item.getAmount();
                daydone = daydone - 1;
                if (item.getType() == 2 || item.getType() == 4) {
                    if (item.isDoneToday()) {
                        message = getString(R.string.gunlukokunacaksurahgoster) + ": " + String.format("%d", daydone) + ". " + getString(R.string.page);
                    } else {
                        message = getString(R.string.sonokunan) + " " + getString(R.string.page) + ": " + String.format("%d", daydone) + ". " + getString(R.string.page);
                    }
                } else if (item.getType() == 3) {
                    if (item.isDoneToday())//done
                        message = getString(R.string.gunlukokunacakbasgoster) + ": " + String.format("%d", daydone) + ". " + getString(R.string.section);
                    else
                        message = getString(R.string.sonokunan) + " " + getString(R.string.section) + ": " + String.format("%d", daydone) + ". " + getString(R.string.section);
                } else if (item.getType() == 0) {
                    // Type 0 shows its pages value as a count. Type 1 shows pending / goal while a
                    // pending count is set, otherwise goal / goal.
                    message = getString(R.string.numberofprayers) + " " + String.format("%d", item.getPages());
                } else if (item.getType() == 1) {
                    if (item.isDoneToday()) {
                        if (item.getPendingAmount() > 0)
                            message = String.format("%d", item.getPendingAmount()) + " / " + String.format("%d", item.getGoal()) + " " + getString(R.string.sunnets);
                        else
                            message = String.format("%d", item.getGoal()) + " / " + String.format("%d", item.getGoal()) + " " + getString(R.string.sunnets);
                    } else
                        message = getString(R.string.hadith) + ": " + String.format("%d", item.getGoal()) + " " + getString(R.string.sunnets);
                } else {
                    // Other types describe their schedule with the same weekday-digit walk as
                    // getScheduleText, followed by the amount.
                    if (item.getPeriodType() == 0) {
                        if (item.getPeriodValues().equals(",0,1,2,3,4,5,6")) {
                            if (item.getAmount() != 1)
                                message = getString(R.string.everday) + " " + String.format("%d", item.getAmount()) + " " + getString(R.string.times);
                            else
                                message = getString(R.string.everday);
                        } else {
                            Format format = new SimpleDateFormat("EEE");
                            Date start = new Date(114, 5, 1, 1, 1, 1);
                            String value = item.getPeriodValues();
                            while (value.contains(",")) {
                                if (value.contains(","))
                                    value = value.substring(value.indexOf(",") + 1, value.length());
                                if (value.contains(",")) {
                                    int dayCount = Integer.parseInt(value.substring(0, value.indexOf(",")));
                                    if (message.length() != 0) message += ",";
                                    String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                                    message += name;
                                } else {
                                    int dayCount = Integer.parseInt(value);
                                    if (message.length() != 0) message += ",";
                                    String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                                    message += name;
                                }
                            }
                            message += " " + getString(R.string.on) + " " + String.format("%d", item.getAmount()) + " " + getString(R.string.times);
                        }
                    } else if (item.getPeriodType() == 1) {
                        message = getString(R.string.everyx_days) + " " + String.format("%d", item.getAmount()) + " " + getString(R.string.times);
                    } else if (item.getPeriodType() == 2) {
                        message = getString(R.string.everyx_weeks) + " " + String.format("%d", item.getAmount()) + " " + getString(R.string.times);
                    } else if (item.getPeriodType() == 3) {
                        message = getString(R.string.everyx_months) + " " + String.format("%d", item.getAmount()) + " " + getString(R.string.times);
                    }
                }

                image.setTag(position + "");
                image.setOnClickListener(itemActionListener);
            } else {
                // Not due today: the mark's click is removed, and the row's button opens the
                // detail dialog instead.
                image.setOnClickListener(null);
                Button button = (Button) view.findViewById(R.id.amelsettings_kaydetbuttonpray_button);
                button.setVisibility(View.VISIBLE);
                button.setTag(position + "");
                button.setOnClickListener(itemClickListener);
                if (item.getType() == 2 || item.getType() == 4) {
                    message = getString(R.string.sonokunan) + getString(R.string.page) + ": " + String.format("%d", item.getPages() - item.getStartPage() + item.getDoneCount()) + ". " + getString(R.string.page);
                } else if (item.getType() == 3) {
                    message = getString(R.string.sonokunan) + getString(R.string.section) + ": " + String.format("%d", item.getPages() - item.getStartPage() + item.getDoneCount()) + ". " + getString(R.string.section);
                } else if (item.getType() == 0) {
                    message = getString(R.string.numberofprayers);
                } else if (item.getType() == 1) {
                    message = getString(R.string.hadith) + ": " + String.format("%d", item.getGoal()) + " " + getString(R.string.times);
                } else {
                    if (item.getPeriodType() == 0) {
                        if (item.getPeriodValues().equals(",0,1,2,3,4,5,6")) {
                            message = getString(R.string.everday);
                        } else {
                            Format format = new SimpleDateFormat("EEE");
                            Date start = new Date(114, 5, 1, 1, 1, 1);
                            String value = item.getPeriodValues();
                            while (value.contains(",")) {
                                if (value.contains(","))
                                    value = value.substring(value.indexOf(",") + 1, value.length());
                                if (value.contains(",")) {
                                    int dayCount = Integer.parseInt(value.substring(0, value.indexOf(",")));
                                    if (message.length() != 0) message += ",";
                                    String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                                    message += name;
                                } else {
                                    int dayCount = Integer.parseInt(value);
                                    if (message.length() != 0) message += ",";
                                    String name = format.format(start.getTime() + dayCount * 1000 * 60 * 60 * 24);
                                    message += name;
                                }
                            }
                        }
                        message += " " + getString(R.string.on) + " " + getString(R.string.dueday);
                    } else if (item.getPeriodType() == 1) {
                        message = getString(R.string.ondayofmonth);
                    } else if (item.getPeriodType() == 2) {
                        message = getString(R.string.ondayofweek);
                    } else if (item.getPeriodType() == 3) {
                        message = getString(R.string.onmonthofyear);
                    }
                }
            }
            text2.setText(message);
            return view;

        }
    }

    /**
     * Progress rows over items for cards 1 to 3.
     */
    public class ProgressListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One less than the size of items, leaving out the footer that sortItems puts last.
            return items.size()-1;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.amel_defteri_progress_list_row, null);
            }
            EzanTextView text1 = (EzanTextView) view.findViewById(R.id.amelgunluk_namazdaim_label_text);
            EzanTextView text2 = (EzanTextView) view.findViewById(R.id.dialog_amelgunluklist_textview2);
            TextView text3 = (EzanTextView) view.findViewById(R.id.amelgunluk_namazdaim_sonuc_text);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.amelgunluk_namaz_daysaim_layout);
            AmelRecord item = items.get(position);
            if (item.getType() == 88) return null;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text1.getLayoutParams();
            params.width = listItemWidth;
            text1.setText(item.getName());
            text1.setLayoutParams(params);
            int target = 0;
            int progress = 0;
            String unit = "";
            // Card 1 uses day figures and card 2 week figures. Card 3 uses the total, with the
            // target left at 0 and the target line hidden.
            if (cardPager.getCurrentItem() == 1) {
                target = item.getDayTarget();
                progress = item.getDayDone();
            } else if (cardPager.getCurrentItem() == 2) {
                target = item.getWeekTarget();
                progress = item.getWeekDone();
            } else if (cardPager.getCurrentItem() == 3) {
                progress = item.getTotalDone();
            }
            if (item.getType() == 4 || item.getType() == 2) {//surah and quran reading
                unit = getString(R.string.page);
                text3.setText(getString(R.string.gotsections) + " " + String.format("%d", progress) + " " + unit);
            } else if (item.getType() == 3) {//section reading for cevsen (all)
                unit = getString(R.string.section);
                text3.setText(getString(R.string.gotsections) + " " + String.format("%d", progress) + " " + unit);
            } else if (item.getType() == 0 || item.getType() == 5) {
                unit = getString(R.string.days);
                text3.setText(getString(R.string.indicator_n_done) + " " + String.format("%d", progress) + " " + unit);
            } else if (item.getType() == 0 || item.getType() == 5) {
                unit = getString(R.string.days);
                text3.setText(getString(R.string.indicator_n_done) + " " + String.format("%d", progress) + " " + unit);
            } else if (item.getType() == 6) {//friday surah amel
                unit = getString(R.string.days);
                text3.setText(getString(R.string.friday_done) + " " + String.format("%d", progress) + " " + unit);
            } else if (item.getType() == 1) {//sunnet list amel
                unit = getString(R.string.sunnets);
                text3.setText(getString(R.string.indicator_n_done) + " " + String.format("%d", progress) + " " + unit);
            } else {
                unit = getString(R.string.times);
                text3.setText(getString(R.string.indicator_n_done) + " " + String.format("%d", progress) + " " + unit);
            }
            if (cardPager.getCurrentItem() < 3) {
                text2.setText(getString(R.string.targetpreview) + " " + String.format("%d", target) + " " + unit);
            } else text2.setVisibility(View.GONE);

            // Rows below their target get the red background.
            if (progress < target) {
                layout.setBackgroundResource(R.drawable.status_red);
            } else {
                layout.setBackgroundResource(R.drawable.asama_female_name);
            }
            return view;
        }
    }

    /**
     * Rows for the units from start up to, but not including, end; row i stands for unit start +
     * i. Each row is built fresh, with the image hidden and a section or page suffix chosen by
     * selectedItem's type.
     */
    public class PageRangeAdapter extends BaseAdapter {
        public int start;
        public int end;
        public Context context;

        public PageRangeAdapter(Context context, int start, int end) {
            this.context = context;
            this.start = start;
            this.end = end;
        }

        @Override
        public int getCount() {
            return end - start;
        }

        @Override
        public Object getItem(int i) {
            return start + i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.amel_defteri_titlebar_hollow, null);
            ImageView image = (ImageView) v.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview);
            EzanTextView text = (EzanTextView) v.findViewById(android.R.id.text1);
            image.setVisibility(View.GONE);
            if (selectedItem.getType() == 3)
                text.setText(String.format("%d", start + i) + ". " + getString(R.string.section));
            else
                text.setText(String.format("%d", start + i) + ". " + getString(R.string.page));
            return v;
        }
    }

    /**
     * Weekday checklist for one record. Row i is checked when the period values contain the digit
     * i, which works because day values are single digits from 0 to 6.
     */
    public class DayCheckAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> names;
        public AmelRecord item;

        public DayCheckAdapter(Context context, ArrayList<String> names, AmelRecord item) {
            this.context = context;
            this.names = names;
            this.item = item;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return names.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.amel_defteri_titlebar_hollow, null);
            ImageView image = (ImageView) v.findViewById(R.id.detail_pro_amel_titlebar_imagelayout_imageview);
            EzanTextView text = (EzanTextView) v.findViewById(android.R.id.text1);
            text.setText(names.get(i));
            switch (i) {
                case 0:
                    if (item.getPeriodValues().contains("0"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 1:
                    if (item.getPeriodValues().contains("1"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 2:
                    if (item.getPeriodValues().contains("2"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 3:
                    if (item.getPeriodValues().contains("3"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 4:
                    if (item.getPeriodValues().contains("4"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 5:
                    if (item.getPeriodValues().contains("5"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                case 6:
                    if (item.getPeriodValues().contains("6"))
                        image.setImageResource(R.drawable.checked);
                    else image.setImageBitmap(null);
                    break;
                default:
                    break;
            }

            return v;
        }

    }


}
