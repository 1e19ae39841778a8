/*
 * A horizontally scrolling strip of prayer-time columns, built in code and refreshed from the
 * application's prayer-times manager. Each column is a vertical LinearLayout holding a label at
 * child 0 and a time at child 1. The constructor calls buildViews, which creates the columns and
 * then calls updateTimes to fill them. updateTimes reads the columns back by position, so column
 * order and the switch cases must match, and an optional duha column shifts every later index by
 * one. While attached, a local broadcast receiver refreshes the times, and the column whose limit
 * matches the current prayer is recolored.
 */
package com.draverio.ezanvakti.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.BroadcastActions;
import app.prayer.CacheState;
import app.prayer.DateHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.SanFransiscoMediumTextView;

import java.sql.Date;

/**
 * Holds exactly one child, the horizontal row built in buildViews, which is why scrollToTimes and
 * updateTimes can both use getChildAt(0).
 */
public class VakitListesiWidget extends HorizontalScrollView {

    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow, so it only reacts
     * while the widget is on screen.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // An intent without an action is ignored; the null check keeps the equals calls
                // below from throwing.
                if (intent.getAction()!=null) {
                    if (intent.getAction().equals(BroadcastActions.cityChangedAction)) {
                        // A city change and the update action both lead to the same refresh; the
                        // theme action is accepted by the filter but changes nothing here.
                        VakitListesiWidget.refreshWidget(VakitListesiWidget.this);
                    } else if (intent.getAction().equals(BroadcastActions.vhUpdateAction)) {
                        VakitListesiWidget.refreshWidget(VakitListesiWidget.this);
                    } else if (intent.getAction().equals(BroadcastActions.themeChangedAction)) {
                    }
                }
            }
            catch (Exception ex)
            {
                // Any failure during refresh is printed and swallowed, so a bad update leaves the
                // previous times on screen rather than propagating out of onReceive.
                ex.printStackTrace();
            }
        }
    };
    /**
     * Chooses the text sizes in buildViews: labels at 35 sp and times at 41 sp when true,
     * otherwise 15 sp and 17 sp.
     */
    public boolean largeLayout;
    /**
     * Named references to the columns; only highlightRow and resetRow use them indirectly, since
     * updateTimes looks columns up by index instead.
     */
    public LinearLayout headerRow, firstRow,secondRow,thirdRow,fourthRow,fifthRow;
    public DateHelper formatter;
    /**
     * Colors used by resetRow for the normal state; buildViews replaces textColor with a resource
     * color before any column is created.
     */
    public int textColor = Color.WHITE;
    public int normalBackgroundColor = Color.TRANSPARENT;
    /**
     * Nothing in this class reassigns activeBackgroundColor, so unless it is set from outside,
     * highlighting changes only the text color.
     */
    public int activeBackgroundColor = Color.TRANSPARENT;
    public int activeTextColor = Color.RED;
    public PrayerTimesManager appState;
    public float density;
    public boolean use24Hour;
    /**
     * Set by updateTimes; onAttachedToWindow reads its limit, which relies on the constructor
     * having already run updateTimes once.
     */
    public CacheState selection;
    public PrayerTimes prayerTimes;
    /**
     * True when the duha column exists; it decides whether updateTimes walks 7 children or 6 and
     * which prayer each index shows.
     */
    public boolean hasExtraRow;

    /**
     * largeLayout must be stored before buildViews runs, because buildViews reads it to size every
     * text view.
     */
    public VakitListesiWidget(Context context, boolean largeLayout) {
        super(context);
        this.largeLayout =largeLayout;

        buildViews();
    }

    /**
     * Static entry point used by the receiver; it only forwards to updateTimes on the given
     * widget.
     */
    public static void refreshWidget(VakitListesiWidget widget) {

        widget.updateTimes();

    }

    /**
     * Expects a column whose first two children are both SanFransiscoMediumTextView, as buildViews
     * creates them; any other child type would fail the cast.
     */
    public final void highlightRow(LinearLayout view) {

        view.setBackgroundColor(this.activeBackgroundColor);
        ((SanFransiscoMediumTextView) view.getChildAt(0)).setTextColor(this.activeTextColor);
        ((SanFransiscoMediumTextView) view.getChildAt(1)).setTextColor(this.activeTextColor);

    }

    /**
     * Restores the normal colors. updateTimes calls this on every column before highlighting, so
     * at most the matching column keeps the active colors after a refresh.
     */
    public final void resetRow(LinearLayout view) {

        view.setBackgroundColor(this.normalBackgroundColor);
        ((SanFransiscoMediumTextView) view.getChildAt(0)).setTextColor(this.textColor);
        ((SanFransiscoMediumTextView) view.getChildAt(1)).setTextColor(this.textColor);

    }

    /**
     * Builds the full view tree once: the header column, the optional duha column, then five
     * prayer columns in fixed order. It ends by filling in real times.
     */
    public final void buildViews() {

        textColor = getResources().getColor(R.color.TIME_TEXT);
        activeTextColor = getResources().getColor(R.color.TIME_INTERVAL_TEXT);
        density = getContext().getResources().getDisplayMetrics().density;
        formatter =new DateHelper();
        // The 24-hour preference is read only here, so updateTimes keeps using the value captured
        // when the widget was built.
        use24Hour = ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getBoolean("is24", true);
        // appState must be set before the duha check below, which asks its calculation parameters
        // whether to add the extra column.
        appState = ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes();

        // fillViewport lets the row stretch to the visible width when it is narrower than the
        // screen, so the weighted columns spread out instead of bunching at the start.
        this.setFillViewport(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        // Converts 5 dp to pixels with the display density, for example 5 × 2.0 = 10 px on each
        // side at density 2.
        this.setPadding((int) (density * 5), 0 , (int) (density * 5),0);

        // The scroll view itself fills its parent in both directions; the LinearLayout variant is
        // used because it is placed inside a LinearLayout.
        ViewGroup.LayoutParams lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp2);

        // This row gets no orientation call, so it keeps LinearLayout's default horizontal
        // orientation and lays the columns out side by side.
        LinearLayout baseLayout = new LinearLayout(getContext());

        lp2 =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        baseLayout.setLayoutParams(lp2);
        baseLayout.setGravity(Gravity.CENTER);
        // Forcing left-to-right keeps the columns in the same visual order under right-to-left
        // locales, which scrollToTimes depends on when it scrolls to the far end.
        baseLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // lp1 is one object handed to every column, so all columns share its equal 0.1 weight and
        // any later change to it reaches all of them.
        LinearLayout.LayoutParams lp1 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.weight = 0.1f;
        headerRow = new LinearLayout(getContext());
        headerRow.setLayoutParams(lp1);
        headerRow.setGravity(Gravity.CENTER);
        headerRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(headerRow);

        SanFransiscoMediumTextView topLabel = new SanFransiscoMediumTextView (getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topLabel.setLayoutParams(lp2);
        topLabel.setEllipsize(TextUtils.TruncateAt.END);
        topLabel.setSingleLine(true);
        topLabel.setTextColor(textColor);
        // The header column's label; its time text is filled in by case 0 of updateTimes.
        topLabel.setText(getContext().getString(R.string.text_header_nextTime));
        topLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        headerRow.addView(topLabel);

        SanFransiscoMediumTextView topTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        topTime.setLayoutParams(lp2);
        topTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        topTime.setSingleLine(true);
        topTime.setTextColor(textColor);
        // Placeholder text; updateTimes, called at the end of buildViews, overwrites it before the
        // widget is attached.
        topTime.setText("00:00");
        topTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        headerRow.addView(topTime);

        // Because lp1 is shared, this start margin of 5 dp also applies to the header column that
        // was already given lp1 above, not only to the columns added after it.
        lp1.setMarginStart((int)(5* density));
        // the location settings decide whether an extra duha row is shown
        if (appState.getCalcParams().getDuhaMode()==0){

            // Set before the column is added so updateTimes later loops over 7 children and uses
            // the shifted mapping.
            hasExtraRow =true;

            // This column always sits at index 1, directly after the header, and updateTimes never
            // highlights it.
            LinearLayout r0 = new LinearLayout(getContext());
            r0.setLayoutParams(lp1);
            r0.setGravity(Gravity.CENTER);
            r0.setOrientation(LinearLayout.VERTICAL);
            baseLayout.addView(r0);

            SanFransiscoMediumTextView r00 = new SanFransiscoMediumTextView (getContext());
            lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            r00.setLayoutParams(lp2);
            r00.setEllipsize(TextUtils.TruncateAt.END);
            r00.setSingleLine(true);
            r00.setTextColor(textColor);
            r00.setText(getContext().getString(R.string.text_header_time_duha));
            r00.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
            r0.addView(r00);

            SanFransiscoMediumTextView r01 = new SanFransiscoMediumTextView(getContext());
            lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            r01.setLayoutParams(lp2);
            r01.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            r01.setSingleLine(true);
            r01.setTextColor(textColor);
            r01.setText("00:00");
            r01.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
            r0.addView(r01);

        }
        //First Row
        firstRow = new LinearLayout(getContext());
        // The five prayer columns follow; without the duha column they are indices 1 to 5, and
        // with it indices 2 to 6.
        firstRow.setLayoutParams(lp1);
        firstRow.setGravity(Gravity.CENTER);
        firstRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(firstRow);

        SanFransiscoMediumTextView firstLabel = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        firstLabel.setLayoutParams(lp2);
        firstLabel.setEllipsize(TextUtils.TruncateAt.END);
        firstLabel.setSingleLine(true);
        firstLabel.setTextColor(textColor);
        firstLabel.setText(getContext().getString(R.string.text_header_time_sabah));
        firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        firstRow.addView(firstLabel);

        SanFransiscoMediumTextView firstTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        firstTime.setLayoutParams(lp2);
        firstTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        firstTime.setSingleLine(true);
        firstTime.setTextColor(textColor);
        firstTime.setText("00:00");
        firstTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        firstRow.addView(firstTime);

        secondRow  = new LinearLayout(getContext());
        secondRow.setLayoutParams(lp1);
        secondRow.setGravity(Gravity.CENTER);
        secondRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(secondRow);

        SanFransiscoMediumTextView secondLabel = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        secondLabel.setLayoutParams(lp2);
        secondLabel.setEllipsize(TextUtils.TruncateAt.END);
        secondLabel.setSingleLine(true);
        secondLabel.setTextColor(textColor);
        secondLabel.setText(getContext().getString(R.string.text_header_time_lunch));
        secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        secondRow.addView(secondLabel);

        SanFransiscoMediumTextView secondTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        secondTime.setLayoutParams(lp2);
        secondTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondTime.setSingleLine(true);
        secondTime.setTextColor(textColor);
        secondTime.setText("00:00");
        secondTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        secondRow.addView(secondTime);

        thirdRow  = new LinearLayout(getContext());
        thirdRow.setLayoutParams(lp1);
        thirdRow.setGravity(Gravity.CENTER);
        thirdRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(thirdRow);

        SanFransiscoMediumTextView thirdLabel = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdLabel.setLayoutParams(lp2);
        thirdLabel.setEllipsize(TextUtils.TruncateAt.END);
        thirdLabel.setSingleLine(true);
        thirdLabel.setTextColor(textColor);
        thirdLabel.setText(getContext().getString(R.string.text_header_time_ikindi));
        thirdLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        thirdRow.addView(thirdLabel);

        SanFransiscoMediumTextView thirdTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdTime.setLayoutParams(lp2);
        thirdTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        thirdTime.setSingleLine(true);
        thirdTime.setTextColor(textColor);
        thirdTime.setText("00:00");
        thirdTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        thirdRow.addView(thirdTime);

        fourthRow  = new LinearLayout(getContext());
        fourthRow.setLayoutParams(lp1);
        fourthRow.setGravity(Gravity.CENTER);
        fourthRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(fourthRow);

        SanFransiscoMediumTextView fourthLabel = new SanFransiscoMediumTextView (getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fourthLabel.setLayoutParams(lp2);
        fourthLabel.setEllipsize(TextUtils.TruncateAt.END);
        fourthLabel.setSingleLine(true);
        fourthLabel.setTextColor(textColor);
        fourthLabel.setText(getContext().getString(R.string.text_header_time_evening));
        fourthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        fourthRow.addView(fourthLabel);

        SanFransiscoMediumTextView fourthTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fourthTime.setLayoutParams(lp2);
        fourthTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        fourthTime.setSingleLine(true);
        fourthTime.setTextColor(textColor);
        fourthTime.setText("00:00");
        fourthTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        fourthRow.addView(fourthTime);

        fifthRow  = new LinearLayout(getContext());
        fifthRow.setLayoutParams(lp1);
        fifthRow.setGravity(Gravity.CENTER);
        fifthRow.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(fifthRow);

        SanFransiscoMediumTextView fifthLabel = new SanFransiscoMediumTextView (getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fifthLabel.setLayoutParams(lp2);
        fifthLabel.setEllipsize(TextUtils.TruncateAt.END);
        fifthLabel.setSingleLine(true);
        fifthLabel.setTextColor(textColor);
        fifthLabel.setText(getContext().getString(R.string.text_header_time_yatsi));
        fifthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 35 : 15);
        fifthRow.addView(fifthLabel);

        SanFransiscoMediumTextView fifthTime = new SanFransiscoMediumTextView(getContext());
        lp2 =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fifthTime.setLayoutParams(lp2);
        fifthTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        fifthTime.setSingleLine(true);
        fifthTime.setTextColor(textColor);
        fifthTime.setText("00:00");
        fifthTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeLayout ? 41 : 17);
        fifthRow.addView(fifthTime);

        // The row becomes the scroll view's only child, the one getChildAt(0) refers to everywhere
        // else.
        this.addView(baseLayout);

        // Fills real times right away, so selection and prayerTimes are set before the widget can
        // be attached.
        updateTimes();

    }

    /**
     * Scrolls to the end of the row so the later columns are visible.
     */
    public final void scrollToTimes() {

        // The x value is the whole row width, which is larger than the scroll range;
        // HorizontalScrollView clamps it, so this scrolls to the far right end.
        this.scrollTo(this.getChildAt(0).getWidth(),0);

    }
    /**
     * Refreshes every column's time and highlight from the current application state, using the
     * column layout that buildViews fixed.
     */
    public final void updateTimes() {

        // Fetches the manager again instead of reusing the one from buildViews, so a replaced
        // manager instance is picked up on refresh.
        this.appState = ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes();
        this.selection = appState.getCurrentPrayer();
        this.prayerTimes = appState.getTodayTimes();

        LinearLayout row;
        SanFransiscoMediumTextView time;

        // Walks 7 columns with the duha column or 6 without, matching exactly the number of
        // children buildViews added.
        for (int i = 0; i < ( hasExtraRow ? 7 : 6 ); i++) {

            // Columns are found by position, so inserting, removing or reordering columns in
            // buildViews would misplace every time below.
            row = (LinearLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(i);
            // Every column is reset first, so a column highlighted on an earlier refresh loses its
            // colors when the current prayer moves on.
            resetRow(row);

            switch(i) {
                // The header column shows the imsak time (kept in the sunrise slot) and is highlighted
                // when limit is 2.
                case 0:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    // Only limit 2 highlights this column; for example, a current limit of 3
                    // leaves it in normal colors.
                    time.setText(formatter.formatClockTime(prayerTimes.getSunrise(),use24Hour));
                    if(selection.limit == 2) {
                        highlightRow(row);
                    }
                    break;
                case 1:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    // With the duha column this case is only that column, which is never
                    // highlighted, so the limit 3 check moves to case 2.
                    if(hasExtraRow){
                        // one hour earlier
                        time.setText(formatter.formatClockTime(new Date(prayerTimes.getDhuhr().getTime() - 3600000L),use24Hour));
                    }else {
                        time.setText(formatter.formatClockTime(prayerTimes.getDhuhr(),use24Hour));
                        if (selection.limit == 3) {
                            highlightRow(row);
                        }
                    }
                    break;
                case 2:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    // From here on, each case with the extra column shows the time that the same
                    // case without it shows one index earlier. The limit checks shift the same
                    // way: 3 Dhuhr, 4 Asr, 5 Maghrib, 6 Isha (each slot holds the prayer one along).
                    if(hasExtraRow){
                        time.setText(formatter.formatClockTime(prayerTimes.getDhuhr(),use24Hour));
                        if (selection.limit == 3) {
                            highlightRow(row);
                        }
                    }else {
                        time.setText(formatter.formatClockTime(prayerTimes.getAsr(),use24Hour));
                        if (selection.limit == 4) {
                            highlightRow(row);
                        }
                    }
                    break;
                case 3:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    if(hasExtraRow){
                        time.setText(formatter.formatClockTime(prayerTimes.getAsr(),use24Hour));
                        if (selection.limit == 4) {
                            highlightRow(row);
                        }
                    }else {
                        time.setText(formatter.formatClockTime(prayerTimes.getMaghrib(),use24Hour));
                        if (selection.limit == 5) {
                            highlightRow(row);
                        }
                    }
                    break;
                case 4:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    if(hasExtraRow){
                        time.setText(formatter.formatClockTime(prayerTimes.getMaghrib(),use24Hour));
                        if (selection.limit == 5) {
                            highlightRow(row);
                        }
                    }else {
                        time.setText(formatter.formatClockTime(prayerTimes.getIsha(),use24Hour));
                        if (selection.limit == 6) {
                            highlightRow(row);
                        }
                    }
                    break;
                case 5:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    if(hasExtraRow){
                        time.setText(formatter.formatClockTime(prayerTimes.getIsha(),use24Hour));
                        if (selection.limit == 6) {
                            highlightRow(row);
                        }
                    }else {
                        // Without the duha column the last column is at index 5 and shows
                        // midnight, highlighted when limit is 1; case 6 is then never reached.
                        time.setText(formatter.formatClockTime(prayerTimes.getMidnight(),use24Hour));
                        if (selection.limit == 1) {
                            highlightRow(row);
                        }
                    }
                    break;
                case 6:
                    time = (SanFransiscoMediumTextView) row.getChildAt(1);
                    // Reached only when hasExtraRow is true, since the loop stops at 6 otherwise.
                    time.setText(formatter.formatClockTime(prayerTimes.getMidnight(),use24Hour));
                    if (selection.limit == 1) {
                        highlightRow(row);
                    }
                    break;
            }
        }

    }

    /**
     * Registration happens here instead of in the constructor, so broadcasts are only received
     * while the view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter iff= new IntentFilter();
        iff.addAction(BroadcastActions.cityChangedAction);
        iff.addAction(BroadcastActions.vhUpdateAction);
        iff.addAction(BroadcastActions.themeChangedAction);
        // The receiver is a local broadcast receiver, so only broadcasts sent through
        // LocalBroadcastManager in this app reach it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, iff);

        // Limits 2 and 3 highlight columns near the start, so no scroll is needed; limit 1 and
        // limits above 3 highlight later columns. For example, limit 5 gives 5 > 3 and scrolls,
        // while limit 3 does not.
        if(selection.limit == 1 || selection.limit > 3) {
            // Delayed by 100 ms so the row has a measured width when scrollToTimes reads it;
            // scrolling immediately on attach would use a width of zero.
            postDelayed(this::scrollToTimes, 100);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration in onAttachedToWindow, so each attach is paired with one
        // removal and a detached widget receives no further refreshes.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }
}
