/*
 * Draws a horizontal 24-hour bar onto a View, where a day's 1440 minutes span the view's width.
 * initPaints runs from each constructor; it reads the mode from the view's tag and the night-mode
 * setting and builds the paints. onLayout fixes the pixel sizes and calls rebuild. setGun stores a
 * PrayerTimes, a gap length and a time flag and also calls rebuild. rebuild runs only once both a
 * width and times exist, so either call order works; it replaces the segments list with pixel
 * positions and asks for a redraw, while onDraw paints background bands, two rows of hour ticks
 * and hour labels.
 */
package com.draverio.ezanvakti.util;

import app.prayer.DateHelper;
import app.prayer.PrayerTimes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Horizontal 24-hour bar showing the segments between the day's prayer times.
 */
public class RadioChart extends View {
    public Context context;

    /**
     * A tag of "0" selects MODE_DEFAULT; a missing or unparsable tag keeps MODE_HIGHLIGHT.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_HIGHLIGHT = 1;

    public float margin = 0;
    public float size;
    public float height;
    public float rowHeight = 0;
    public float textSize;
    public int startHour = 0;
    /**
     * The y of the upper tick row and of the label baselines, set to height/15 in onLayout.
     */
    public float top = 0;

    public boolean darkMode = false;
    public int mode = MODE_HIGHLIGHT;

    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint;
    public Paint textPaint;
    public Paint tickPaint;

    public final void initPaints() {
        try {
            // A null or non-numeric tag throws, the catch swallows it, and mode keeps its current
            // value.
            mode = Integer.parseInt(getTag().toString());
        } catch (Exception ex) {
        }

        int currentNightMode = this.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                darkMode = false;
                // Night mode is not active, we're using the light theme
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                darkMode = true;
                // Night mode is active, we're using dark theme
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                // We don't know what mode we're in, keep the current value
                break;
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1);
        // White for default mode and the accent color for highlight mode; any other mode value
        // keeps the Paint default.
        if (mode == MODE_DEFAULT) {
            linePaint.setColor(Color.WHITE);
        }
        if (mode == MODE_HIGHLIGHT) {
            linePaint.setColor(context.getResources().getColor(R.color.accent));
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setDither(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // textSize is still 0 when this runs from a constructor; onDraw sets the size before it
        // draws any text.
        textPaint.setTextSize(textSize);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(2);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public class Segment {
        /**
         * Here startAngle and sweepAngle hold the pixel x offset and width along the bar.
         */
        public float startAngle;
        public float sweepAngle;
        public String colorName = "";
        public String label;
        public boolean filled = false;
    }

    //helper routines
    public final int minutesBetween(long start, long end) {
        // Truncates to whole minutes, e.g. 150,000 ms gives 2.
        long delta = end - start;
        delta /= 60 * 1000;

        return (int) delta;
    }

    public final float minutesToPixels(int myMinutes) {
        // E.g. size 720 gives 0.5 px per minute, so 90 minutes spans 45 px.
        return size * myMinutes / 1440f;
    }

    public ArrayList<Segment> segments = new ArrayList<>();

    @Override
    public void onDraw(Canvas dc) {
        super.onDraw(dc);

        Rect full = new Rect(0, 0, (int) size, (int) height);
        fillPaint.setStyle(Paint.Style.FILL);
        if (mode == RadioChart.MODE_DEFAULT) {
            fillPaint.setColor(Color.parseColor("#50000000"));
            dc.drawRect(full, fillPaint);
        }

        if (mode == RadioChart.MODE_HIGHLIGHT) {
            // Band around the upper labels and ticks, from 1.5 textSize above top to 1.25
            // rowHeight below it. The int casts truncate before the integer math, e.g. textSize
            // 22.9 becomes 22 and 3*22/2 gives 33.
            Rect r = new Rect(0, (int)top-3*(int) textSize/2, (int) size, (int)top +5*(int) rowHeight/4);
            fillPaint.setColor(Color.parseColor("#40ffffff"));
            dc.drawRect(r,fillPaint);
            if(!darkMode) {
                // In light mode a middle band runs from 15 dp below the top edge down to 17 dp
                // above the lower band; density converts dp to pixels.
                r = new Rect(0, (int)(15f*this.context.getResources().getDisplayMetrics().density), (int) size, (int)height-5*(int) rowHeight/2-(int)(17f*this.context.getResources().getDisplayMetrics().density));
                dc.drawRect(r, fillPaint);
            }
            // Lower band from 2.5 rows above the bottom to half a row above it, around the lower
            // tick row.
            r = new Rect(0, (int)height-5*(int) rowHeight/2, (int) size, (int)height-(int) rowHeight/2);
            dc.drawRect(r,fillPaint);
        }

        //draw hour ticks on the top and bottom rows
        float hourWidth = size / 24f;
        for (int i = 0; i < 25; i++) {
            dc.save();
            float x = i * hourWidth;
            dc.drawLine(x, top, x, top + rowHeight, tickPaint);
            // The lower row runs from height-2*rowHeight to height-rowHeight.
            dc.drawLine(x, height - 2 * rowHeight, x, height - rowHeight, tickPaint);
            dc.restore();
        }

        //Clock time overlay
        textPaint.setTextSize(textSize * 4 / 5);
        textPaint.setFakeBoldText(true);
        // 13 labels two hours apart. Each is centered over an odd hour tick, 2i+1 hours in, with
        // its baseline 1 px above top. The +1 after % 24 makes the text match that tick, e.g.
        // startHour 6 gives 07 first, and startHour 23 gives 24 at i=0.
        for (int i = 0; i < 13; i++) {
            String txt = String.format("%02d", (startHour + i * 2) % 24 + 1);
            float txtWidth = textPaint.measureText(txt);
            dc.save();
            dc.drawText(txt, i * hourWidth * 2 - txtWidth / 2 + hourWidth, top - 1, textPaint);
            dc.restore();
        }

        if (segments.size() == 0) {
            return;
        }

        // Puts the text size back to full and gives linePaint a dash pattern; both settings stay
        // on the shared paint fields.
        textPaint.setTextSize(textSize);
        linePaint.setPathEffect(new DashPathEffect(new float[]{5, 2, 2}, 0));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The top parameter hides the field, hence this.top below. Proportions for height 320:
        // rowHeight 10, top ≈ 21.3, textSize ≈ 22.9.
        size = right - left;
        height = bottom - top;

        margin = size * 0.03f;
        rowHeight = height / 32.0f;
        this.top = height / 15.0f;
        textSize = height / 14.0f;

        // Segment positions depend on size, so every layout pass recomputes them.
        rebuild();
    }

    /**
     * Kept so that rebuild can recompute the segments after a layout change.
     */
    public PrayerTimes gun;
    public int intervalMinutes;
    public boolean time;

    public final void rebuild() {
        // Before layout (size 0) or before setGun nothing is built; whichever of the two calls
        // comes second does the work.
        if (size == 0 || gun == null) {
            return;
        }

        this.startHour = gun.getSunrise().getHours();

        DateHelper dh = new DateHelper();

        Segment sunrise24Segment = new Segment();
        Segment morningSegment = new Segment();
        Segment morningGapSegment = new Segment();
        Segment afterNoonSegment = new Segment();
        Segment midnightGapSegment = new Segment();
        Segment eveningPrayerSegment = new Segment();
        Segment eveningGapSegment = new Segment();
        Segment sunset24Segment = new Segment();

        // Same chain as the dial, but in pixels; e.g. sunrise 06:40 with size 720 starts at 20 px.
        sunrise24Segment.startAngle = minutesToPixels(gun.sunrise.getMinutes());
        sunrise24Segment.sweepAngle = minutesToPixels(minutesBetween(gun.sunrise.getTime(), gun.dhuhr.getTime()));
        sunrise24Segment.colorName = dh.formatClockTime(gun.sunrise, this.time);
        sunrise24Segment.label = context.getString(R.string.chart_title_sunrise);

        morningSegment.startAngle = sunrise24Segment.startAngle + sunrise24Segment.sweepAngle;
        morningSegment.sweepAngle = minutesToPixels(minutesBetween(gun.dhuhr.getTime(), gun.getAsr().getTime()));
        morningSegment.colorName = dh.formatClockTime(gun.dhuhr, this.time);
        morningSegment.label = "";

        morningGapSegment.filled = true;
        morningGapSegment.label = "";
        morningGapSegment.sweepAngle = minutesToPixels(intervalMinutes);
        morningGapSegment.startAngle = morningSegment.startAngle;

        afterNoonSegment.startAngle = morningSegment.startAngle + morningSegment.sweepAngle;
        afterNoonSegment.sweepAngle = minutesToPixels(minutesBetween(gun.asr.getTime(), gun.maghrib.getTime()));
        afterNoonSegment.colorName = dh.formatClockTime(gun.asr, this.time);
        afterNoonSegment.label = context.getString(R.string.chart_title_asr);

        midnightGapSegment.filled = true;
        midnightGapSegment.label = "";
        midnightGapSegment.sweepAngle = minutesToPixels(intervalMinutes);
        midnightGapSegment.startAngle = afterNoonSegment.startAngle - midnightGapSegment.sweepAngle;

        eveningPrayerSegment.startAngle = afterNoonSegment.startAngle + afterNoonSegment.sweepAngle;
        eveningPrayerSegment.sweepAngle = minutesToPixels(minutesBetween(gun.maghrib.getTime(), gun.isha.getTime()));
        eveningPrayerSegment.colorName = dh.formatClockTime(gun.maghrib, this.time);
        eveningPrayerSegment.label = context.getString(R.string.chart_title_maghrib);

        eveningGapSegment.filled = true;
        eveningGapSegment.label = "";
        eveningGapSegment.sweepAngle = minutesToPixels(intervalMinutes);
        eveningGapSegment.startAngle = eveningPrayerSegment.startAngle + eveningPrayerSegment.sweepAngle - eveningGapSegment.sweepAngle;

        sunset24Segment.startAngle = eveningPrayerSegment.startAngle + eveningPrayerSegment.sweepAngle;
        sunset24Segment.sweepAngle = minutesToPixels(minutesBetween(gun.isha.getTime(), gun.midnight.getTime()));
        sunset24Segment.colorName = dh.formatClockTime(gun.isha, this.time);
        sunset24Segment.label = context.getString(R.string.chart_title_isha);

        Segment predawnSegment = new Segment();

        // The chain ends tomorrow at sunrise's hour, minute zero, which is the bar's right end.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, gun.sunrise.getHours());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        predawnSegment.startAngle = sunset24Segment.startAngle + sunset24Segment.sweepAngle;
        predawnSegment.sweepAngle = minutesToPixels(minutesBetween(gun.midnight.getTime(), calendar.getTime().getTime()));
        predawnSegment.colorName = dh.formatClockTime(gun.midnight, this.time);
        predawnSegment.label = context.getString(R.string.chart_title_midnight);

        segments = new ArrayList<>();
        segments.add(sunrise24Segment);
        segments.add(morningSegment);
        segments.add(morningGapSegment);
        segments.add(midnightGapSegment);
        segments.add(afterNoonSegment);
        segments.add(eveningPrayerSegment);
        segments.add(eveningGapSegment);
        segments.add(sunset24Segment);
        segments.add(predawnSegment);

        invalidate();
    }

    public void setGun(PrayerTimes myGun, int intervalMinutes, boolean time) {
        // Stores the inputs for later layout passes, then builds at once if a width is already
        // known.
        this.gun = myGun;
        this.intervalMinutes = intervalMinutes;
        this.time = time;

        rebuild();
    }

    public RadioChart(Context context) {
        super(context);
        // context must be set before initPaints, because highlight mode reads the accent color
        // through it.
        this.context = context;
        initPaints();
    }

    public RadioChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }
}
