/*
 * Builds a sideways-scrollable, three-row by six-column table of prayer times for one masjid,
 * once, when the view is constructed. The first row holds fixed labels from string resources. The
 * second row holds times taken from currentTimes. The third row holds times from nextTimes in a
 * secondary color, with blanks where a value is absent. Every cell is created once inside init,
 * which reads the colors, formatter and 12/24-hour setting before building the rows, so changing
 * the public fields afterwards does not change what is already shown.
 */
package com.draverio.ezanvakti.masjid;

import app.masjid.Masjid;

import app.prayer.DateHelper;
import app.prayer.PrayerTimes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.SanFransiscoMediumTextView;

import java.util.Date;

/**
 * Holds exactly one direct child, the table added at the end of init. Wrapping it in a horizontal
 * scroller lets a row that is wider than the screen be scrolled sideways instead of being cut off.
 */
public class MasjidVakitListesiView extends HorizontalScrollView {

  /**
   * Read only to check its mode, and only when nextTimes has no usable sunrise, so a null value
   * here fails only in that case.
   */
  public Masjid settings;

  /**
   * The white default is replaced in init by a resource color. Rows one and two use this color.
   */
  public int primaryTextColor = Color.WHITE;
  /**
   * Set in init and used only for the third row, which sets it apart from the current-day rows
   * above.
   */
  public int secondaryTextColor;
  public float density;
  public int highlightIndex = 0;
  public int currentIndex = 0;
  public int accentColor = Color.RED;

  /**
   * May be null. Every third-row cell checks for null before reading it and falls back to a blank
   * or a derived value.
   */
  public PrayerTimes nextTimes;
  /**
   * Must not be null. The second row reads it with no check, so a null here throws while the view
   * is being built.
   */
  public PrayerTimes currentTimes;

  /**
   * Turns each Date into clock text. Together with is24Hour, it sets the format of every time
   * cell.
   */
  public DateHelper timeFormatter;
  /**
   * Comes from the application preferences in init. Each formatted time follows this one value, so
   * all cells use the same clock style.
   */
  public boolean is24Hour;

  /**
   * The three values are stored before init runs, because init reads currentTimes, nextTimes and
   * settings while filling the cells.
   */
  public MasjidVakitListesiView(Context context,Masjid masjid, PrayerTimes prayerTimes, PrayerTimes nextTimes) {
    super(context);
    this.currentTimes = prayerTimes;
    this.nextTimes =nextTimes;
    this.settings = masjid;
    init();
  }

  /**
   * Called from the constructor. Calling it again would try to add a second table to this
   * scroller, which HorizontalScrollView rejects because it allows only one child.
   */
  public final void init() {
    // Colors are resolved before any cell exists, because each text view copies the color when it
    // is created.
    primaryTextColor = getResources().getColor(R.color.reading_text);
    secondaryTextColor = getResources().getColor(R.color.snackbar_text);
    accentColor = getResources().getColor(R.color.snackbar_text);
    density = getContext().getResources().getDisplayMetrics().density;
    timeFormatter = new DateHelper();

    // A missing "is24" key defaults to true, so 24-hour format is used until the user stores
    // false. The cast needs the application object to be an EzanVaktiApplication.
    is24Hour = ((EzanVaktiApplication) getContext().getApplicationContext()).preferences
            .getBoolean("is24",true);

    // These values are raw pixels, not density-scaled, so the gap looks smaller on denser screens.
    setPadding(10, 10, 10, 10);



                // One table holds all three rows. Cells with the same column index line up
                // vertically across the rows.
                TableLayout table = new TableLayout(getContext());
                ViewGroup.LayoutParams tableLL = new ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                table.setLayoutParams(tableLL);
                table.setGravity(Gravity.CENTER);

                // Fixes the column order to left-to-right even under a right-to-left locale, so
                // the label order stays the same in every language.
                table.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                // Widens every column to share the spare width, so the six cells spread across the
                // table and do not cluster to one side.
                table.setStretchAllColumns(true);

                LinearLayout.LayoutParams elementLL = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                elementLL.weight = (float)0.1;

        // The label row is added to the table first, so it stays on top. Table rows appear in the
        // order they are added.
        TableRow tableRowIsimler = new TableRow(getContext());
        tableRowIsimler.setGravity(Gravity.CENTER);

        table.addView(tableRowIsimler);
        

        // Each cell follows the same pattern: a vertical LinearLayout placed at an explicit column
        // index (0 to 5) through TableRow.LayoutParams(column), holding one centered single-line
        // text view. The three rows repeat this pattern six times each.
        LinearLayout fajrLT = new LinearLayout(getContext());
        TableRow.LayoutParams fajrLL =new TableRow.LayoutParams(0);
        fajrLT.setLayoutParams(fajrLL);
        fajrLT.setGravity(Gravity.CENTER);
        fajrLT.setOrientation(LinearLayout.VERTICAL);

            SanFransiscoMediumTextView fajrHiddenTV = new SanFransiscoMediumTextView(getContext());
            fajrHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Labels are cut with an ellipsis at the end, so a long translated name cannot push
            // its column wider than its share.
            fajrHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
            fajrHiddenTV.setSingleLine(true);
            fajrHiddenTV.setTextColor(primaryTextColor);
            fajrHiddenTV.setText(getContext().getString(R.string.masjid_fajr));
            fajrHiddenTV.setGravity(Gravity.CENTER);
            // Labels use 15sp, which is smaller than the 17sp of the row below, so the times stand
            // out.
            fajrHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            fajrLT.addView(fajrHiddenTV);

        tableRowIsimler.addView(fajrLT);




        // Column index 1 places this label in the second column, under which the second and third
        // rows put their index-1 cells.
        LinearLayout sunriseLT = new LinearLayout(getContext());
        TableRow.LayoutParams sunriseLL =new TableRow.LayoutParams(1);
        sunriseLT.setLayoutParams(sunriseLL);
        sunriseLT.setGravity(Gravity.CENTER);
        sunriseLT.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView  sunriseHiddenTV = new SanFransiscoMediumTextView(getContext());
        sunriseHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        sunriseHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
        sunriseHiddenTV.setSingleLine(true);
        sunriseHiddenTV.setGravity(Gravity.CENTER);
        sunriseHiddenTV.setTextColor(primaryTextColor);
        sunriseHiddenTV.setText(getContext().getString(R.string.masjid_sunrise));
        sunriseHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        sunriseLT.addView(sunriseHiddenTV);
        tableRowIsimler.addView(sunriseLT);


        LinearLayout dhuhrLT = new LinearLayout(getContext());
        TableRow.LayoutParams dhuhrLL =new TableRow.LayoutParams(2);
        dhuhrLT.setLayoutParams(dhuhrLL);
        dhuhrLT.setGravity(Gravity.CENTER);
        dhuhrLT.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView dhuhrHiddenTV = new SanFransiscoMediumTextView(getContext());
        dhuhrHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dhuhrHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
        dhuhrHiddenTV.setSingleLine(true);
        dhuhrHiddenTV.setGravity(Gravity.CENTER);
        dhuhrHiddenTV.setTextColor(primaryTextColor);
        dhuhrHiddenTV.setText(getContext().getString(R.string.masjid_dhuhr));
        dhuhrHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        dhuhrLT.addView(dhuhrHiddenTV);
        tableRowIsimler.addView(dhuhrLT);



        LinearLayout asrLT = new LinearLayout(getContext());
        TableRow.LayoutParams asrLL =new TableRow.LayoutParams(3);
        asrLT.setLayoutParams(asrLL);
        asrLT.setGravity(Gravity.CENTER);
        asrLT.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView asrHiddenTV = new SanFransiscoMediumTextView(getContext());
        asrHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        asrHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
        asrHiddenTV.setSingleLine(true);
        asrHiddenTV.setGravity(Gravity.CENTER);
        asrHiddenTV.setTextColor(primaryTextColor);
        asrHiddenTV.setText(getContext().getString(R.string.masjid_asr));
        asrHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        asrLT.addView(asrHiddenTV);
        tableRowIsimler.addView(asrLT);

        LinearLayout maghribLT = new LinearLayout(getContext());
        TableRow.LayoutParams maghribLL =new TableRow.LayoutParams(4);
        maghribLT.setLayoutParams(maghribLL);
        maghribLT.setGravity(Gravity.CENTER);
        maghribLT.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView maghribHiddenTV = new SanFransiscoMediumTextView(getContext());
        maghribHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        maghribHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
        maghribHiddenTV.setSingleLine(true);
        maghribHiddenTV.setGravity(Gravity.CENTER);
        maghribHiddenTV.setTextColor(primaryTextColor);
        maghribHiddenTV.setText(getContext().getString(R.string.masjid_maghrib));
        maghribHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        maghribLT.addView(maghribHiddenTV);
        tableRowIsimler.addView(maghribLT);





        LinearLayout ishaLT = new LinearLayout(getContext());
        TableRow.LayoutParams ishaLL =new TableRow.LayoutParams(5);
        ishaLT.setLayoutParams(ishaLL);
        ishaLT.setGravity(Gravity.CENTER);
        ishaLT.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView ishaHiddenTV = new SanFransiscoMediumTextView(getContext());
        ishaHiddenTV.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ishaHiddenTV.setEllipsize(TextUtils.TruncateAt.END);
        ishaHiddenTV.setSingleLine(true);
        ishaHiddenTV.setGravity(Gravity.CENTER);
        ishaHiddenTV.setTextColor(primaryTextColor);
        ishaHiddenTV.setText(getContext().getString(R.string.masjid_isha));
        ishaHiddenTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        ishaLT.addView(ishaHiddenTV);
        tableRowIsimler.addView(ishaLT);





                // Added second, so it sits directly under the labels. Its six cells reuse column
                // indices 0 to 5.
                TableRow tableRowSaatler = new TableRow(getContext());
                tableRowSaatler.setGravity(Gravity.CENTER);

                table.addView(tableRowSaatler);

        LinearLayout fajrLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams fajrLL_ =new TableRow.LayoutParams(0);
        fajrLT_.setLayoutParams(fajrLL_);
        fajrLT_.setGravity(Gravity.CENTER);
        fajrLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView fajrHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        fajrHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Time cells use marquee truncation instead of the labels' end ellipsis, but they are
        // still limited to one line.
        fajrHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        fajrHiddenTV_.setSingleLine(true);
        fajrHiddenTV_.setTextColor(primaryTextColor);
        fajrHiddenTV_.setGravity(Gravity.CENTER);



        // The cell at column 0 of this row shows currentTimes.getSunrise(). Going along the row,
        // columns 1 to 5 show getDhuhr, getAsr, getMaghrib, getIsha and getMidnight in that order.
        fajrHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getSunrise(), is24Hour));
        // At 17sp, this row is the largest text in the table.
        fajrHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        fajrLT_.addView(fajrHiddenTV_);
        tableRowSaatler.addView(fajrLT_);


        LinearLayout sunriseLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams sunriseLL_ =new TableRow.LayoutParams(1);
        sunriseLT_.setLayoutParams(sunriseLL_);
        sunriseLT_.setGravity(Gravity.CENTER);
        sunriseLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView sunriseHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        sunriseHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        sunriseHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        sunriseHiddenTV_.setSingleLine(true);
        sunriseHiddenTV_.setTextColor(primaryTextColor);
        sunriseHiddenTV_.setGravity(Gravity.CENTER);



        // Column 1 of the time row shows the current getDhuhr value.
        sunriseHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getDhuhr(), is24Hour));
        sunriseHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        sunriseLT_.addView(sunriseHiddenTV_);
        tableRowSaatler.addView(sunriseLT_);


        LinearLayout dhuhrLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams dhuhrLL_ =new TableRow.LayoutParams(2);
        dhuhrLT_.setLayoutParams(dhuhrLL_);
        dhuhrLT_.setGravity(Gravity.CENTER);
        dhuhrLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView dhuhrHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        dhuhrHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dhuhrHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        dhuhrHiddenTV_.setSingleLine(true);
        dhuhrHiddenTV_.setTextColor(primaryTextColor);
        dhuhrHiddenTV_.setGravity(Gravity.CENTER);



        // Column 2 of the time row shows the current getAsr value.
        dhuhrHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getAsr(), is24Hour));
        dhuhrHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        dhuhrLT_.addView(dhuhrHiddenTV_);
        tableRowSaatler.addView(dhuhrLT_);




        LinearLayout asrLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams asrLL_ =new TableRow.LayoutParams(3);
        asrLT_.setLayoutParams(asrLL_);
        asrLT_.setGravity(Gravity.CENTER);
        asrLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView asrHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        asrHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        asrHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        asrHiddenTV_.setSingleLine(true);
        asrHiddenTV_.setTextColor(primaryTextColor);
        asrHiddenTV_.setGravity(Gravity.CENTER);



        // Column 3 of the time row shows the current getMaghrib value.
        asrHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getMaghrib(), is24Hour));
        asrHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        asrLT_.addView(asrHiddenTV_);
        tableRowSaatler.addView(asrLT_);

        LinearLayout maghribLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams maghribLL_ =new TableRow.LayoutParams(4);
        maghribLT_.setLayoutParams(maghribLL_);
        maghribLT_.setGravity(Gravity.CENTER);
        maghribLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView maghribHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        maghribHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        maghribHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        maghribHiddenTV_.setSingleLine(true);
        maghribHiddenTV_.setGravity(Gravity.CENTER);
        maghribHiddenTV_.setTextColor(primaryTextColor);



        // Column 4 of the time row shows the current getIsha value.
        maghribHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getIsha(), is24Hour));
        maghribHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        maghribLT_.addView(maghribHiddenTV_);
        tableRowSaatler.addView(maghribLT_);





        LinearLayout ishaLT_ = new LinearLayout(getContext());
        TableRow.LayoutParams ishaLL_ =new TableRow.LayoutParams(5);
        ishaLT_.setLayoutParams(ishaLL_);
        ishaLT_.setGravity(Gravity.CENTER);
        ishaLT_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView ishaHiddenTV_ = new SanFransiscoMediumTextView(getContext());
        ishaHiddenTV_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ishaHiddenTV_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ishaHiddenTV_.setSingleLine(true);
        ishaHiddenTV_.setGravity(Gravity.CENTER);
        ishaHiddenTV_.setTextColor(primaryTextColor);



        // Column 5, the last cell of the time row, shows the current getMidnight value.
        ishaHiddenTV_.setText(timeFormatter.formatClockTime(currentTimes.getMidnight(), is24Hour));
        ishaHiddenTV_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        ishaLT_.addView(ishaHiddenTV_);
        tableRowSaatler.addView(ishaLT_);





                // Added last, so it is the bottom row. Its cells hold nextTimes values, blanks, or
                // the derived value in column 0.
                TableRow tableRowUlke = new TableRow(getContext());
                tableRowUlke.setGravity(Gravity.CENTER);
                table.addView(tableRowUlke);

        LinearLayout bolgeLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams bolgeLLUlke_ =new TableRow.LayoutParams(0);
        bolgeLTUlke_.setLayoutParams(bolgeLLUlke_);
        bolgeLTUlke_.setGravity(Gravity.CENTER);
        bolgeLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView bolgeHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        bolgeHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        bolgeHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        bolgeHiddenTVUlke_.setSingleLine(true);
        bolgeHiddenTVUlke_.setGravity(Gravity.CENTER);
        // Worked example: with nextTimes null and mode 0, a current dhuhr of 13:05 gives 13:05
        // minus 3,600,000 ms (60 × 60 × 1000), so this cell reads 12:05. The check uses the
        // sunrise field, while the text uses getSunrise(). Any mode other than 0 leaves the cell
        // blank.
        bolgeHiddenTVUlke_.setTextColor(secondaryTextColor);


        // without a usable next time and in mode 0, show one hour before the current second-column time
        if (nextTimes != null && nextTimes.sunrise.getTime() > 0)
            bolgeHiddenTVUlke_.setText(timeFormatter.formatClockTime(nextTimes.getSunrise(), is24Hour));
        else if (settings.mode == 0)
            bolgeHiddenTVUlke_.setText(timeFormatter.formatClockTime(new Date(currentTimes.getDhuhr().getTime() - (60 * 60 * 1000)), is24Hour));
        else
            bolgeHiddenTVUlke_.setText("");

        // The same 15sp as the labels keeps this row smaller than the current times above it.
        bolgeHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        bolgeLTUlke_.addView(bolgeHiddenTVUlke_);
        tableRowUlke.addView(bolgeLTUlke_);


        LinearLayout sunriseLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams sunriseLLUlke_ =new TableRow.LayoutParams(1);
        sunriseLTUlke_.setLayoutParams(sunriseLLUlke_);
        sunriseLTUlke_.setGravity(Gravity.CENTER);
        sunriseLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView sunriseHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        sunriseHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        sunriseHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        sunriseHiddenTVUlke_.setSingleLine(true);
        sunriseHiddenTVUlke_.setGravity(Gravity.CENTER);
        sunriseHiddenTVUlke_.setTextColor(secondaryTextColor);
        // Column 1 of the bottom row is always blank, whatever nextTimes holds.
        sunriseHiddenTVUlke_.setText("");
        sunriseHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        sunriseLTUlke_.addView(sunriseHiddenTVUlke_);
        tableRowUlke.addView(sunriseLTUlke_);


        LinearLayout dhuhrLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams dhuhrLLUlke_ =new TableRow.LayoutParams(2);
        dhuhrLTUlke_.setLayoutParams(dhuhrLLUlke_);
        dhuhrLTUlke_.setGravity(Gravity.CENTER);
        dhuhrLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView dhuhrHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        dhuhrHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dhuhrHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        dhuhrHiddenTVUlke_.setSingleLine(true);
        dhuhrHiddenTVUlke_.setGravity(Gravity.CENTER);
        dhuhrHiddenTVUlke_.setTextColor(secondaryTextColor);
        // A value counts as present only when nextTimes is not null and its asr Date is after the
        // epoch. A getTime() of 0 or less leaves the cell blank.
        if (nextTimes != null && nextTimes.asr.getTime() > 0)
            dhuhrHiddenTVUlke_.setText(timeFormatter.formatClockTime(nextTimes.getAsr(), is24Hour));
        else
            dhuhrHiddenTVUlke_.setText("");
        dhuhrHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        dhuhrLTUlke_.addView(dhuhrHiddenTVUlke_);
        tableRowUlke.addView(dhuhrLTUlke_);


        LinearLayout asrLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams asrLLUlke_ =new TableRow.LayoutParams(3);
        asrLTUlke_.setLayoutParams(asrLLUlke_);
        asrLTUlke_.setGravity(Gravity.CENTER);
        asrLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView asrHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        asrHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        asrHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        asrHiddenTVUlke_.setSingleLine(true);
        asrHiddenTVUlke_.setGravity(Gravity.CENTER);
        asrHiddenTVUlke_.setTextColor(secondaryTextColor);
        // Uses the same presence test as the cell before it, here on the maghrib field. Unlike
        // column 0, it has no mode-based fallback.
        if (nextTimes != null && nextTimes.maghrib.getTime() > 0)
            asrHiddenTVUlke_.setText(timeFormatter.formatClockTime(nextTimes.getMaghrib(), is24Hour));
        else
            asrHiddenTVUlke_.setText("");
        asrHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        asrLTUlke_.addView(asrHiddenTVUlke_);
        tableRowUlke.addView(asrLTUlke_);

        LinearLayout maghribLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams maghribLLUlke_ =new TableRow.LayoutParams(4);
        maghribLTUlke_.setLayoutParams(maghribLLUlke_);
        maghribLTUlke_.setGravity(Gravity.CENTER);
        maghribLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView maghribHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        maghribHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        maghribHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        maghribHiddenTVUlke_.setSingleLine(true);
        maghribHiddenTVUlke_.setGravity(Gravity.CENTER);
        maghribHiddenTVUlke_.setTextColor(secondaryTextColor);
        // Uses the same presence test on the isha field. A missing or non-positive value gives an
        // empty cell.
        if (nextTimes != null && nextTimes.isha.getTime() > 0)
            maghribHiddenTVUlke_.setText(timeFormatter.formatClockTime(nextTimes.getIsha(), is24Hour));
        else
            maghribHiddenTVUlke_.setText("");
        maghribHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        maghribLTUlke_.addView(maghribHiddenTVUlke_);
        tableRowUlke.addView(maghribLTUlke_);





        LinearLayout ishaLTUlke_ = new LinearLayout(getContext());
        TableRow.LayoutParams ishaLLUlke_ =new TableRow.LayoutParams(5);
        ishaLTUlke_.setLayoutParams(ishaLLUlke_);
        ishaLTUlke_.setGravity(Gravity.CENTER);
        ishaLTUlke_.setOrientation(LinearLayout.VERTICAL);


        SanFransiscoMediumTextView ishaHiddenTVUlke_ = new SanFransiscoMediumTextView(getContext());
        ishaHiddenTVUlke_.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ishaHiddenTVUlke_.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ishaHiddenTVUlke_.setSingleLine(true);
        ishaHiddenTVUlke_.setGravity(Gravity.CENTER);
        ishaHiddenTVUlke_.setTextColor(secondaryTextColor);
        // Uses the same presence test on the midnight field. This fills the last column, matching
        // the midnight value in the row above.
        if (nextTimes != null && nextTimes.midnight.getTime() > 0)
            ishaHiddenTVUlke_.setText(timeFormatter.formatClockTime(nextTimes.getMidnight(), is24Hour));
        else
            ishaHiddenTVUlke_.setText("");
        ishaHiddenTVUlke_.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        ishaLTUlke_.addView(ishaHiddenTVUlke_);
        tableRowUlke.addView(ishaLTUlke_);





        // The table is attached only after all three rows are filled, and it becomes the single
        // child that this scroller allows.
        addView(table);
    }

}
