/*
 * Builds a vertical widget with a title, a row of six animated digit views for hours, minutes and
 * seconds, an optional date box, and a VakitListesiWidget at the bottom. The constructor stores
 * the large flag and then calls buildLayout, which registers callback3 with the base class and
 * creates every view. From then on the base class drives callback3: onTick splits the inherited
 * hours, minutes and seconds fields into digits and animates only the digits that changed, while
 * onKerahatStart and onKerahatEnd switch the title between two string resources. Tapping the title
 * shows the installed version name in a toast.
 */
package com.draverio.ezanvakti.ui;

import app.home.WidgetCallback;

import androidx.core.content.res.ResourcesCompat;

import adnansm.timelytextview.TimelyView;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.SanFransiscoMediumTextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The hours, minutes and seconds fields and setCallback come from BaseEzanWidget. The class also
 * behaves as a LinearLayout, as its setOrientation and addView calls show.
 */
public class VaktinCikmasinaWidget extends BaseEzanWidget {
    /**
     * Holds white only until buildLayout replaces it with R.color.lightcolor, which happens before
     * any view is colored.
     */
    public int textColor = 0xFFFFFFFF;
    public TimelyView hourTens;
    public TimelyView hourOnes;
    public TimelyView minuteTens;
    public TimelyView minuteOnes;
    public TimelyView secondTens;
    public TimelyView secondOnes;
    public TextView titleView;
    /**
     * Picks the size of every view and whether the date box is built, so it must be set before
     * buildLayout runs.
     */
    public boolean large = false;
    /**
     * Only the large layout creates this, so it stays null in the small widget.
     */
    public HijriCalculator hicriCalendar;
    /**
     * Registered in buildLayout, so its methods can use titleView and the digit views that
     * buildLayout creates.
     */
    public WidgetCallback callback3 = new WidgetCallback() {
        @Override
        public void onTimesChanged() {
        }

        @Override
        public void onKerahatStart() {
            titleView.setText(getContext().getString(R.string.lbl_widget_vktvarolmasinacikmasina));
        }

        // Reads the inherited hours, minutes and seconds on each tick and turns each value into a
        // tens digit and a ones digit.
        @Override
        public void onTick() {
            int hourTensDigit = hours / 10;
            // Integer division drops the remainder, so this is the ones digit. For hours 13: 13 -
            // 1*10 = 3, next to a tens digit of 1.
            int hourOnesDigit = hours - hours / 10 * 10;
            int minuteTensDigit = minutes / 10;
            int minuteOnesDigit = minutes - minutes / 10 * 10;
            // Seconds are shown one higher than the inherited value. For seconds 9 this gives 10,
            // so the tens view shows 1 and the ones view shows 0.
            int seconds2 = 1 + seconds;
            int secondTensDigit = seconds2 / 10;
            int secondOnesDigit = seconds2 - secondTensDigit*10;
            // Each view is compared with its new digit, so a view that already shows the right
            // digit is not animated again. A 150 ms morph runs from the current digit to the new
            // one.
            if (VaktinCikmasinaWidget.this.hourTens.getText() != hourTensDigit) {
                VaktinCikmasinaWidget.this.hourTens.animate(VaktinCikmasinaWidget.this.hourTens.getText(), hourTensDigit).setDuration(150).start();
            }
            if (VaktinCikmasinaWidget.this.hourOnes.getText() != hourOnesDigit) {
                VaktinCikmasinaWidget.this.hourOnes.animate(VaktinCikmasinaWidget.this.hourOnes.getText(), hourOnesDigit).setDuration(150).start();
            }
            if (VaktinCikmasinaWidget.this.minuteTens.getText() != minuteTensDigit) {
                VaktinCikmasinaWidget.this.minuteTens.animate(VaktinCikmasinaWidget.this.minuteTens.getText(), minuteTensDigit).setDuration(150).start();
            }
            if (VaktinCikmasinaWidget.this.minuteOnes.getText() != minuteOnesDigit) {
                VaktinCikmasinaWidget.this.minuteOnes.animate(VaktinCikmasinaWidget.this.minuteOnes.getText(), minuteOnesDigit).setDuration(150).start();
            }
            if (VaktinCikmasinaWidget.this.secondTens.getText() != secondTensDigit) {
                VaktinCikmasinaWidget.this.secondTens.animate(VaktinCikmasinaWidget.this.secondTens.getText(), secondTensDigit).setDuration(150).start();
            }
            if (VaktinCikmasinaWidget.this.secondOnes.getText() != secondOnesDigit) {
                VaktinCikmasinaWidget.this.secondOnes.animate(VaktinCikmasinaWidget.this.secondOnes.getText(), secondOnesDigit).setDuration(150).start();
            }
        }

        // Sets the same title text that buildLayout gives the widget at start, so the widget looks
        // the same before any callback and after this one.
        @Override
        public void onKerahatEnd() {
            titleView.setText(getContext().getString(R.string.lbl_widget_vktvarolmasinacikmasina2));
        }
    };

    /**
     * Only titleView gets this listener, so only a tap on the title opens the version toast.
     */
    public final View.OnClickListener clickListener = v -> VaktinCikmasinaWidget.this.showVersionInfo(v);

    /**
     * The flag has to be stored before buildLayout, because every size and branch in buildLayout
     * reads it.
     */
    public VaktinCikmasinaWidget(Context context, boolean large) {
        super(context);
        this.large = large;
        buildLayout();
    }

    private void buildLayout() {
        // callback3 is registered before the digit views exist, so the base class should not tick
        // until construction has finished.
        setCallback(callback3);
        // A large widget is pinned to the top so its taller stack grows downward. A small widget
        // is centered on both axes.
        setGravity(this.large ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        this.textColor = getResources().getColor(R.color.lightcolor);
        this.titleView = new SanFransiscoMediumTextView(getContext());
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The (int) cast truncates, so at density 2.625 the margins are 13 px on top (5dp) and 26
        // px at the bottom (10dp).
        titleViewLayoutParams.setMargins(0, (int)(getContext().getResources().getDisplayMetrics().density*5),0,(int)(getContext().getResources().getDisplayMetrics().density*10));
        this.titleView.setLayoutParams(titleViewLayoutParams);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(this.textColor);
        // The title starts with the same text that onKerahatEnd sets.
        this.titleView.setText(getContext().getString(R.string.lbl_widget_vktvarolmasinacikmasina2));
        // Small widgets get a 12sp title and large ones a 20sp title.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)(this.large ? 20 : 12));
        this.titleView.setOnClickListener(this.clickListener);
        addView(this.titleView);

        LinearLayout newLayout = new LinearLayout(getContext());
        newLayout.setOrientation(LinearLayout.HORIZONTAL);
        newLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        newLayout.setPadding((int)(getContext().getResources().getDisplayMetrics().density*5), (int)(getContext().getResources().getDisplayMetrics().density*5), (int)(getContext().getResources().getDisplayMetrics().density*5), (int)(getContext().getResources().getDisplayMetrics().density*5));
        // Forces left-to-right so that hours, minutes and seconds keep their order in
        // right-to-left locales, where a horizontal LinearLayout would otherwise reverse its
        // children.
        newLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // The product is cut to an int, so at density 2.625 a large widget gets 315 by 262 px. At
        // density 3 a small widget gets 204 by 270 px.
        int hourTensWidth = (int)(getContext().getResources().getDisplayMetrics().density * (this.large?120:68));
        int hourTensHeight = (int)(getContext().getResources().getDisplayMetrics().density * (this.large?100:90));
        this.hourTens = new TimelyView(getContext());
        // Large digits get a stroke of 6 and small ones 2.5, to match the larger or smaller view
        // boxes.
        this.hourTens.setStroke(this.large ? 6.0F : 2.5f);
        this.hourTens.setColor(textColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hourTensWidth, hourTensHeight);
        this.hourTens.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        this.hourTens.setLayoutParams(layoutParams);
        this.hourTens.setTag(1);
        newLayout.addView(this.hourTens);

        this.hourOnes = new TimelyView(getContext());
        this.hourOnes.setStroke(this.large ? 6.0F : 2.5f);
        this.hourOnes.setColor(textColor);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(hourTensWidth, hourTensHeight);
        // Each hour digit view is as wide as the tens view. A negative start margin of 15dp pulls
        // the two digits together; at density 3 they overlap by 45 px.
        layoutParams2.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -15));
        this.hourOnes.setLayoutParams(layoutParams2);
        this.hourOnes.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        this.hourOnes.setTag(1);
        newLayout.addView(this.hourOnes);

        TextView hourMinuteSemicolon = new TextView(getContext());
        hourMinuteSemicolon.setText(":");
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colon is pulled 3dp toward the hour digits, and minuteTens then overlaps the colon
        // by another 8dp.
        layoutParams3.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -3));
        hourMinuteSemicolon.setLayoutParams(layoutParams3);
        hourMinuteSemicolon.setTextColor(textColor);
        // The hours-minutes colon scales with the widget (80 or 45 in DIP units). The
        // minutes-seconds colon below stays at 22 in both sizes.
        hourMinuteSemicolon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.large ? 80f:45f);
        newLayout.addView(hourMinuteSemicolon);

        this.minuteTens = new TimelyView(getContext());
        this.minuteTens.setStroke(this.large ? 6.0F : 2.5f);
        this.minuteTens.setColor(textColor);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(hourTensWidth, hourTensHeight));
        layoutParams4.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -8));
        this.minuteTens.setLayoutParams(layoutParams4);
        this.minuteTens.setTag(1);
        this.minuteTens.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        newLayout.addView(this.minuteTens);

        this.minuteOnes = new TimelyView(getContext());
        this.minuteOnes.setStroke(this.large ? 6.0F : 2.5f);
        this.minuteOnes.setColor(textColor);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(hourTensWidth, hourTensHeight));
        layoutParams5.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -15));
        this.minuteOnes.setLayoutParams(layoutParams5);
        this.minuteOnes.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        this.minuteOnes.setTag(1);
        newLayout.addView(this.minuteOnes);

        TextView minuteSecondsSemicolon = new TextView(getContext());
        minuteSecondsSemicolon.setText(":");
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams6.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -3));
        minuteSecondsSemicolon.setLayoutParams(layoutParams6);
        minuteSecondsSemicolon.setTextColor(this.textColor);
        minuteSecondsSemicolon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        newLayout.addView(minuteSecondsSemicolon);

        this.secondTens = new TimelyView(getContext());
        this.secondTens.setColor(textColor);
        // Seconds use smaller views: the width is a third of the hour width and the height is half
        // the hour height. At density 3 a large widget gets 120 by 150 px. No stroke is set, so
        // they keep TimelyView's own stroke.
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(hourTensWidth/3, hourTensHeight/2));
        this.secondTens.setLayoutParams(layoutParams7);
        this.secondTens.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        this.secondTens.setTag(1);
        newLayout.addView(this.secondTens);

        this.secondOnes = new TimelyView(getContext());
        this.secondOnes.setColor(textColor);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(hourTensWidth/3, hourTensHeight/2));
        layoutParams8.setMarginStart((int) (getContext().getResources().getDisplayMetrics().density * -3));
        this.secondOnes.setLayoutParams(layoutParams8);
        this.secondOnes.setPadding(0, 0, 0, (int) (getContext().getResources().getDisplayMetrics().density * 3));
        this.secondOnes.setTag(1);
        newLayout.addView(this.secondOnes);

        addView(newLayout);

        if (large) {

            // Large mode only: an outer rounded white box holds an inner gray rounded box with the
            // Gregorian date and the Hijri date side by side.
            LinearLayout hijriLt2 = new LinearLayout(getContext());
            hijriLt2.setId(View.generateViewId());
            LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin = dpToPx( 20);
            layoutParams9.topMargin = margin;
            hijriLt2.setLayoutParams(layoutParams9);
            // These are raw pixels, not dp, so this padding does not scale with density.
            hijriLt2.setPadding(3, 3, 3, 3);
            hijriLt2.setBackgroundResource(R.drawable.whiterounded);
            hijriLt2.setElevation(2);
            hijriLt2.setGravity(Gravity.CENTER);
            hijriLt2.setMinimumHeight(dpToPx(20));
            hijriLt2.setOrientation(LinearLayout.HORIZONTAL);
            // A CHANGING transition animates the box when a child's size changes, not just when
            // children are added or removed.
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            hijriLt2.setLayoutTransition(layoutTransition);

            LinearLayout hijriLt3 = new LinearLayout(getContext());
            hijriLt3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            hijriLt3.setBackgroundResource(R.drawable.graylightrounded);
            hijriLt3.setElevation(2);
            hijriLt3.setOrientation(LinearLayout.HORIZONTAL);
            hijriLt3.setPadding(dpToPx(10), 0, dpToPx(10), 0);

            TextView gregorianDate = new TextView(getContext());
            gregorianDate.setId(View.generateViewId());
            gregorianDate.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            gregorianDate.setGravity(Gravity.CENTER);
            gregorianDate.setMaxLines(2);
            gregorianDate.setPadding(dpToPx(6), dpToPx(3), dpToPx(6), dpToPx(3));
            gregorianDate.setTextColor(getResources().getColor(R.color.colorTextLight));
            // setTextSize(float) uses SP units. Font loading sits in a try block, so if the font
            // fails to load the view keeps its default typeface rather than breaking the widget.
            gregorianDate.setTextSize(24f);
            try {
                gregorianDate.setTypeface(ResourcesCompat.getFont(getContext(), R.font.san_francisco_medium));
            } catch (Exception ignore) {
            }


          TextView hicridate = new TextView(getContext());
          hicridate.setId(View.generateViewId());
            hicridate.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
          hicridate.setGravity(Gravity.CENTER);
          hicridate.setMaxLines(2);
          hicridate.setPadding(dpToPx(6), dpToPx(3), dpToPx(6), dpToPx(3));
          hicridate.setTextColor(getResources().getColor(R.color.colorTextLight));
          hicridate.setTextSize(24f);
            try {
                hicridate.setTypeface(ResourcesCompat.getFont(getContext(), R.font.san_francisco_medium));
            } catch (Exception ignore) {
            }


            hijriLt3.addView(gregorianDate);
            hijriLt3.addView(hicridate);
            hijriLt2.addView(hijriLt3);
            addView(hijriLt2);

            // Month names come from the current locale. For language code "ku" they come from the
            // app's kurdish_month_names array instead.
            DateFormatSymbols symbols = new DateFormatSymbols(getResources().getConfiguration().locale);
            if (getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                symbols.setMonths(getResources().getStringArray(R.array.kurdish_month_names));
            }

            // The int preference stored under "hicriduzeltmeint" is passed as the second argument,
            // and it is 0 when nothing is saved.
            hicriCalendar =  new HijriCalculator(Calendar.getInstance(),((EzanVaktiApplication)getContext().getApplicationContext()).preferences.getInt("hicriduzeltmeint", 0), getContext());

            // A value of -1 or below means no entry. Any other value indexes the special_days
            // array further down.
            int specialDaysindex = hicriCalendar.getSpecialDayIndex();

            // Pattern "dd MMMM yyy" gives a two-digit day, the full month name from symbols, and
            // the whole year, because only a count of two shortens the year in SimpleDateFormat.
            // Both date texts are set only here, so they are not refreshed on tick.
            gregorianDate.setText(new SimpleDateFormat("dd MMMM yyy", symbols).format(new Date()));
            // getMonth() is treated as 1-based: month 1 reads index 0 of hicri_months. Day, month
            // name and year are joined with single spaces.
            hicridate.setText(String.format("%d", hicriCalendar.getDay())
                    + " "
                    +getResources().getStringArray(R.array.hicri_months)[hicriCalendar.getMonth()-1]
                    + " "
                    + String.format("%d", hicriCalendar.getYear()));


            // The special-day name is appended under the minutes-seconds colon after a newline, so
            // it appears inside the digit row, not in the date box.
            if (specialDaysindex > -1 )
                minuteSecondsSemicolon.setText(minuteSecondsSemicolon.getText().toString()+ "\n" + getResources().getStringArray(R.array.special_days)[specialDaysindex]);


        }

        // Added last in both sizes, below the digits (and below the date box when large), with a
        // 20dp top margin and full width. It receives the same large flag.
        VakitListesiWidget vakitListesiWidget = new VakitListesiWidget(getContext(), large);
        LinearLayout.LayoutParams vakitListesiParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vakitListesiParams.setMargins(0,(int)(getContext().getResources().getDisplayMetrics().density*20),0,0);
        vakitListesiWidget.setLayoutParams(vakitListesiParams);
        addView(vakitListesiWidget);
    }

    // Converts dp to pixels using the screen density.
    public final int dpToPx(int dp) {
        // Unlike the truncating (int) casts in buildLayout, this rounds: 20dp at density 2.625 is
        // 52.5, which gives 53 px, while a cast would give 52.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up this app's own package with flags 0 and shows its versionName after the " Version:
     * " prefix in a long toast.
     */
    public final void showVersionInfo(View v) {
        String version;
        try {
            version = " Version: "+ getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the toast shows this fixed text instead, and the stack
            // trace is printed.
            version = "Bilgi Yok";
            e.printStackTrace();
        }

        Toast toast = Toast.makeText(getContext(), version, Toast.LENGTH_LONG);
        toast.show();
    }
}
