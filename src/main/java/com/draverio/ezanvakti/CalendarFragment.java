/*
 * Lets the user pick a Gregorian date on day, month and year NumberPickers and shows its Hijri
 * date, weekday, any special-day name and an animated moon phase. onActivityCreated finds the
 * views in rootView, reads the Hijri offset preference, fills the month names and picker ranges,
 * and shows today. Each picker change goes through updateDayRange, which clamps the day to the
 * chosen month and posts message 1 to updateHandler 25 ms later. The handler rebuilds the date
 * from the three pickers and calls showDate.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import app.prayer.SettingsFragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.moonview.MoonView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends SettingsFragment {
    public TextView hijriDateText;
    public NumberPicker monthPicker;
    public MoonView moonView;
    public NumberPicker dayPicker;
    public View rootView;
    public NumberPicker yearPicker;
    /**
     * Days added to the Hijri calculation. It is read once from the hicriduzeltmeint preference
     * (default 0) in onActivityCreated.
     */
    public int hijriOffset;
    public TextView weekdayText;
    /**
     * Bound to the looper of the thread that constructs the fragment, so showDate runs on the UI
     * thread. Message 1 rebuilds the date from all three pickers.
     */
    public Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Calendar.set only records fields and getTime resolves them together, so the
                // order of the three sets does not matter. The day has already been clamped to the
                // month by updateDayRange.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                cal.set(Calendar.YEAR, yearPicker.getValue());
                cal.set(Calendar.MONTH, monthPicker.getValue());
                CalendarFragment.this.showDate(cal.getTime());
            }
        }
    };

    public final void showDate(Date date) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(date);
        moonView.setDate(date);
        moonView.resetAnimationState();
        moonView.playAnimation();
        // An index outside either string array ends the update silently, after the moon view has
        // already changed.
        try {
            // getMonth is 1-based, so month 9 reads index 8 of arabic_hijri_months.
            HijriCalculator takvim = new HijriCalculator(todayCal, hijriOffset, getHostActivity());
            hijriDateText.setText(String.format("%02d", takvim.getDay()) + " " + getResources().getStringArray(R.array.arabic_hijri_months)[takvim.getMonth() - 1] + " " + String.format("%d", takvim.getYear()));
            weekdayText.setText(new SimpleDateFormat("EEEE", getResources().getConfiguration().locale).format(date));
            // An index of -1 means no special day; otherwise its name is appended after a dash.
            if (takvim.getSpecialDayIndex() > -1) {
                weekdayText.setText(weekdayText.getText() + " - " + getResources().getStringArray(R.array.hicri_gunler)[takvim.getSpecialDayIndex()]);
            }
        } catch (ArrayIndexOutOfBoundsException err) {
        }
    }

    /**
     * Runs for any toolbar menu item and reports the click as not consumed. NumberPicker.setValue
     * does not fire the change listener, so the day maximum is set here, before the day. For
     * example, with February shown (max 28) and today the 30th, setting the day first would clamp
     * it to 28.
     */
    public final boolean onTodayMenuItemClick(MenuItem item) {
        Calendar todayCal = Calendar.getInstance();
        this.yearPicker.setValue(todayCal.get(Calendar.YEAR));
        this.monthPicker.setValue(todayCal.get(Calendar.MONTH));
        this.dayPicker.setMaxValue(todayCal.getActualMaximum(5));
        this.dayPicker.setValue(todayCal.get(Calendar.DAY_OF_MONTH));
        showDate(todayCal.getTime());
        return false;
    }

    public final void onPickerValueChanged(NumberPicker picker, int oldVal, int newVal) {
        updateDayRange();
    }

    public void updateDayRange() {
        Calendar cal = Calendar.getInstance();
        // Day 1 keeps the month from overflowing. With today the 31st and February chosen, day 31
        // would resolve into March, and getActualMaximum would report 31.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, this.yearPicker.getValue());
        cal.set(Calendar.MONTH, this.monthPicker.getValue());
        // Field 5 is Calendar.DAY_OF_MONTH.
        int daysInMonth = cal.getActualMaximum(5);
        this.dayPicker.setMaxValue(daysInMonth);
        int currentDay = this.dayPicker.getValue();
        if (currentDay > daysInMonth) {
            currentDay = daysInMonth;
        }
        this.dayPicker.setValue(currentDay);
        // Each change posts its own message; 25 ms later the handler reads the pickers, which by
        // then hold the clamped day.
        this.updateHandler.sendEmptyMessageDelayed(1, 25);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView comes from onCreateView, which runs before onActivityCreated.
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar_layout);
        toolbar.inflateMenu(R.menu.menu_takvim);
        toolbar.setOnMenuItemClickListener(item -> onTodayMenuItemClick(item));
        Calendar c = Calendar.getInstance();
        this.monthPicker = (NumberPicker) this.rootView.findViewById(R.id.aylarpicker);
        this.yearPicker = (NumberPicker) this.rootView.findViewById(R.id.yillarPicker);
        this.dayPicker = (NumberPicker) this.rootView.findViewById(R.id.gunlerpicker);
        this.moonView = (MoonView) this.rootView.findViewById(R.id.ayView);
        this.hijriDateText = (TextView) this.rootView.findViewById(R.id.takvim_hicri);
        this.weekdayText = (TextView) this.rootView.findViewById(R.id.takvim_günü);
        SharedPreferences prefs;
        try {
            // A failed cast or preference lookup falls back to the AYARLAR file.
            prefs = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            prefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        this.hijriOffset = prefs.getInt("hicriduzeltmeint", 0);
        String[] monthNames = new String[12];
        Date d = new Date();
        DateFormatSymbols symbols = new DateFormatSymbols(getResources().getConfiguration().locale);
        // Kurdish locales take their month names from kurdish_months instead of the locale's
        // symbols.
        if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
            symbols.setMonths(getResources().getStringArray(R.array.kurdish_months));
        }
        for (int i = 0; i < 12; i++) {
            d.setMonth(i);
            monthNames[i] = new SimpleDateFormat("MMMM", symbols).format(d);
            d.setMonth(i);
            monthNames[i] = new SimpleDateFormat("MMMM", symbols).format(d);
        }
        this.dayPicker.setMinValue(1);
        this.dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // blocks focus on the picker's descendants (no keyboard input)
        this.dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.dayPicker.setWrapSelectorWheel(false);
        this.dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        // The range 0 to 11 matches the zero-based Calendar.MONTH values the pickers are read and
        // set with.
        this.monthPicker.setMinValue(0);
        this.monthPicker.setMaxValue(11);
        this.monthPicker.setDisplayedValues(monthNames);
        this.monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.monthPicker.setWrapSelectorWheel(false);
        this.monthPicker.setValue(c.get(Calendar.MONTH));
        this.yearPicker.setMinValue(0);
        this.yearPicker.setMaxValue(3000);
        this.yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.yearPicker.setWrapSelectorWheel(false);
        this.yearPicker.setValue(c.get(Calendar.YEAR));
        showDate(c.getTime());
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> onPickerValueChanged(picker, oldVal, newVal);
        this.monthPicker.setOnValueChangedListener(listener);
        this.dayPicker.setOnValueChangedListener(listener);
        this.yearPicker.setOnValueChangedListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.takvim_layout, container, false);
        return this.rootView;
    }
}
