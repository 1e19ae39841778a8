/*
 * Draws a half-circle 24-hour dial onto a View, mapping a day's 1440 minutes onto 180 degrees so
 * that each hour spans 7.5 degrees. initPaints runs from each constructor and picks colors and
 * paints from the mode in the view's tag and from the night-mode setting. setv3Color can later
 * replace the arc, stroke and sector colors. onLayout derives the dial size, margin and text size,
 * and setGun turns a PrayerTimes into a chain of Segment angles and asks for a redraw. onDraw then
 * reads these shared fields to paint the background arcs, hour ticks, hour labels, filled sectors,
 * segment labels and boundary lines.
 */
package com.draverio.ezanvakti.util;

import androidx.core.content.res.ResourcesCompat;

import app.prayer.DateHelper;
import app.prayer.PrayerTimes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Half-circle 24-hour dial showing the segments between the day's prayer times.
 */
public class PieChart extends View {
    /**
     * Kept from the constructor; initPaints, onLayout and setGun read resources and strings
     * through it, so it must be set before initPaints runs.
     */
    public Context context;

    //Pie chart modes
    public static int MODE_DETAILED = 0;
    public static int MODE_COMPACT = 1;

    //Layout values
    public float margin = 0;
    public float textSize;
    public float size;
    /**
     * Twice the view's laid-out height, so the rotation center at height/2 lies on the view's
     * bottom edge and only the upper half of the dial shows.
     */
    public float height;
    /**
     * Hour shown by the first clock label; setGun sets it to the hour of sunrise.
     */
    public int startHour = 0;
    public int screenWidthDp;
    /**
     * Only picks the starting rotation of the tick loop in onDraw.
     */
    public boolean reversed = false;
    public boolean darkMode = false;
    public int mode = MODE_COMPACT;

    //Colors
    public int sectorColor;
    public int highlightColor;
    public int strokeColor;
    public int textColor;
    public int tickColor;
    /**
     * Compared against Segment.index in onDraw to give one label highlightColor; setGun sets it.
     */
    public int highlightIndex;
    /**
     * Defaults to 0, which is fully transparent, so the compact outer arc is invisible until
     * setv3Color runs.
     */
    public int arcColor; //set by setv3Color

    //Paint objects
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint linePaint;
    public Paint textPaint;
    public Paint tickPaint;

    /**
     * Starts empty in every constructor, so onDraw stops after the ticks until setGun has filled
     * it.
     */
    public ArrayList<Segment> segments;

    /**
     * The order of steps matters: mode colors come first, then the night-mode flag, then the
     * detailed dark override, which replaces colors from the first step. The paints are built last
     * from whatever colors were chosen. When this runs from a constructor, textSize is still 0, so
     * onDraw sets the text size again before drawing.
     */
    public final void initPaints() {
        try {
            // getTag() may be null or non-numeric; the catch swallows that exception and mode
            // keeps its previous value, MODE_COMPACT by default.
            mode = Integer.parseInt(getTag().toString());
        } catch (Exception ex) {
        }

        if (mode == MODE_DETAILED) {
            textColor = Color.WHITE;
            tickColor = Color.WHITE;
            strokeColor = Color.WHITE;
            sectorColor = Color.parseColor("#aa5c0909");
            highlightColor = Color.parseColor("#FF3afff8");
        } else if (mode == MODE_COMPACT) {
            textColor = context.getResources().getColor(R.color.accent);
            // darkMode here still holds the value from before the night-mode check below, which is
            // false on the first call from a constructor; when it is true, sectorColor and
            // highlightColor keep their previous values.
            if (!darkMode) {
                sectorColor = Color.parseColor("#40000000");
                highlightColor = textColor;
            }
            strokeColor = Color.WHITE;
            tickColor = textColor;
        }

        // Masks uiMode down to its night bits; UNDEFINED leaves darkMode as it was.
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
        // Placed after the mode block so that in detailed dark mode one fixed color wins for
        // sectors, highlight and ticks.
        if(darkMode && mode == MODE_DETAILED) {
            sectorColor = Color.parseColor("#EF900F");
            highlightColor = Color.parseColor("#EF900F");
            tickColor = Color.parseColor("#EF900F");
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(strokeColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts white; onDraw sets the color again on every pass, to textColor, tickColor or
        // highlightColor.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        // If the font fails to load, the exception is ignored and the default typeface stays.
        try {
            if (mode == MODE_COMPACT) {
                textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.raw.open_sans_bold));
            }
        } catch (Exception e) {

        }

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        // Ticks are 2 px wide in detailed mode and 1 px in compact; other mode values leave the
        // width at the Paint default.
        if (mode == MODE_DETAILED) {
            tickPaint.setStrokeWidth(2);
        } else if (mode == MODE_COMPACT) {
            tickPaint.setStrokeWidth(1);
        }
        tickPaint.setColor(tickColor);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public class Segment {
        public float startAngle;
        public float sweepAngle;
        public String colorName = "";
        public String label;
        public int index;
        public boolean filled = false;
    }

    //helper routines
    public final int minutesBetween(long start, long end) {
        // Long division truncates toward zero before the value is narrowed to int, e.g. 90,500 ms
        // gives 1 and -90,500 ms gives -1.
        long delta = end - start;
        delta /= 60 * 1000;

        return (int) delta;
    }

    public final float minutesToAngle(int myMinutes) {
        // One degree is 8 minutes, e.g. 360 minutes gives 45 degrees and 60 minutes gives the 7.5
        // degrees between ticks.
        return 180f * myMinutes / 1440f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The tick loop starts here and adds 7.5 degrees per tick, so its 25 ticks cover 180
        // degrees, one per hour.
        float startDegree = reversed ? 180 : -180;

        // Inner dial square, inset by 2/24 of size on each side; the mode branches may replace it,
        // and the later sector and boundary passes use the final value.
        RectF rdial = new RectF(size * 2 / 24f, size * 2 / 24f, size * 22 / 24f, size * 22 / 24f);
        if (mode == MODE_COMPACT) {
            rdial = new RectF(size * 1.7f / 24f, size * 1.7f / 24f, size * 22.3f / 24f, size * 22.3f / 24f);
            fillPaint.setColor(arcColor);

            RectF rf = new RectF(0, 0, size, size);
            // Android arc angles start on the positive x axis and run clockwise, so starting at
            // 180 and sweeping 180 fills the upper half disk.
            canvas.drawArc(rf, 180, 180f, true, fillPaint);

            // Translucent overlay on the inner dial, darker when darkMode is set.
            if(darkMode)
                fillPaint.setColor(Color.parseColor("#80000000"));
            else
                fillPaint.setColor(Color.parseColor("#10000000"));
            canvas.drawArc(rdial, 180, 180f, true, fillPaint);

        } else if (mode == MODE_DETAILED) {
            RectF rf = new RectF(0, 0, size, size);
            rdial = new RectF(size * 2 / 24f, size * 2 / 24f, size * 22 / 24f, size * 22 / 24f);

            // In detailed mode the background half disks are painted only in dark mode; in light
            // mode whatever lies behind the view shows through.
            if(darkMode) {
                fillPaint.setColor(getResources().getColor(R.color.windowBackgroundDark));
                canvas.drawArc(rf, 180, 180f, true, fillPaint);
                fillPaint.setColor(getResources().getColor(R.color.windowBackgroundDark));
                canvas.drawArc(rdial, 180, 180f, true, fillPaint);
            }
        }


        //draw ticks
        for (int i = 0; i < 25; i++) {
            canvas.save();
            // Each tick is drawn on the horizontal radius at the right edge and then rotated about
            // the center (size/2, height/2); save and restore keep the rotations from adding up.
            canvas.rotate(startDegree, size / 2f, height / 2f);
            if (mode == MODE_DETAILED) {
                // Even hours get an 8 px mark and odd hours a 3 px mark.
                if (i % 2 == 0) {
                    canvas.drawLine(size - margin - 8, height / 2, size - margin, height / 2, tickPaint);
                } else {
                    canvas.drawLine(size - margin - 3, height / 2, size - margin, height / 2, tickPaint);
                }
            } else if (mode == MODE_COMPACT) {
                // Every fourth tick, that is every 4 hours or 30 degrees, is a filled dot and the
                // rest are hollow; the style is set each time because tickPaint is shared.
                if (i % 4 == 0) {
                    tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawCircle(size - margin / 2, height / 2, 5, tickPaint);
                } else {
                    tickPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(size - margin / 2, height / 2, 5, tickPaint);
                }
            }
            canvas.restore();
            startDegree += 7.5f;
        }


        if (segments.size() == 0) {
            return;
        }

        if (mode == MODE_DETAILED) {
            //Clock time overlay
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(true);
            textPaint.setColor(textColor);
            // 14 labels two hours apart. Each is drawn centered at the top of the dial and then
            // rotated by i*15-90 degrees, so i=0 lands on the left end. 15 degrees is 120 minutes
            // under minutesToAngle. With startHour 6 the labels read 06, 08, ... 22, and % 24
            // wraps the next one to 00.
            for (int i = 0; i < 14; i++) {
                String txt = String.format("%02d", (startHour + i * 2) % 24);
                float txtWidth = textPaint.measureText(txt);
                canvas.save();
                canvas.rotate(i * 15 - 90, size / 2, height / 2);
                canvas.drawText(txt, (size - txtWidth) / 2, margin + 8 + textSize, textPaint);
                canvas.restore();
            }
        } else if (mode == MODE_COMPACT) {
            //Clock time overlay
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(false);
            textPaint.setColor(tickColor);
            // Compact mode uses 10 labels four hours apart, 30 degrees each.
            for (int i = 0; i < 10; i++) {
                String txt = String.format("%02d", (startHour + i * 4) % 24);
                float txtWidth = textPaint.measureText(txt);
                canvas.save();
                canvas.rotate(i * 30 - 90, size / 2, height / 2);
                canvas.drawText(txt, (size - txtWidth) / 2, margin + 0 + textSize, textPaint);
                canvas.restore();
            }
        }

        //Draw segment sectors
        fillPaint.setColor(sectorColor);
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).filled) {
                canvas.drawArc(rdial, segments.get(i).startAngle - 180, segments.get(i).sweepAngle, true, fillPaint);
            }
        }

        // Angle taken up by one textSize at radius size/2: arc length over circumference times
        // 360, e.g. textSize 10 and size 400 give 10*360/(π*400) ≈ 2.86 degrees.
        float charAngle = (float) (textSize * 360 / (2.0 * Math.PI * size / 2.0));

        //Draw name labels in each segment
        for (int i = 0; i < segments.size(); i++) {
            canvas.save();
            // Rotates to the segment's middle angle plus half of charAngle, which allows for the
            // text's height; the label then runs along the radius from 37/48 of size.
            canvas.rotate(segments.get(i).startAngle - 180 + (segments.get(i).sweepAngle + charAngle) / 2, size / 2f, height / 2);

            // Gap segments keep index 0 and setGun never sets highlightIndex to 0, so only the six
            // indexed segments can be highlighted.
            if (highlightIndex == segments.get(i).index) {
                textPaint.setColor(highlightColor);
            } else {
                textPaint.setColor(textColor);
            }
            canvas.drawText(segments.get(i).label, size * 37 / 48, height / 2f, textPaint);
            canvas.restore();
        }

        // This smaller size does not carry into the next frame, because the clock-label step in
        // the next onDraw sets textSize again.
        textPaint.setTextSize(textSize * 3 / 4);

        //Draw a boundary line at the start of each unfilled segment
        for (int i = 0; i < segments.size(); i++) {
            // Each unfilled segment gets a line from the center to the rdial edge at its start
            // angle, marking a prayer-time boundary.
            if (!segments.get(i).filled) {
                canvas.save();
                canvas.rotate(segments.get(i).startAngle - 180, size / 2f, height / 2f);
                if (mode == MODE_DETAILED) {
                    canvas.drawLine(size / 2, height / 2, size * 22 / 24f, height / 2, linePaint);
                } else if (mode == MODE_COMPACT) {
                    canvas.drawLine(size / 2, height / 2, size * 22.3f / 24f, height / 2, linePaint);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        // size is the view width. height doubles the view height because only the top half of the
        // circle is shown.
        size = right - left;
        height = (bottom - top) * 2;
        // When the doubled height exceeds the width, size takes that value; e.g. a 300x200 view
        // gives size 400 and height 400, while a 400x150 view keeps size 400 and height 300.
        if (size < height) {
            size = height;
            height = size;
        }

        if (mode == MODE_DETAILED) {
            margin = size * 0.03f;
        } else if (mode == MODE_COMPACT) {
            margin = size * 0.03f;
        }

        screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;

        // Text size depends on the smallest screen width in dp. Below 359 the doubled height is
        // divided by 31 and otherwise by 30, e.g. height 400 gives about 12.9 or 13.3 px.
        if (screenWidthDp < 359) {
            textSize = height / 31;
        } else if (screenWidthDp < 599) {
            textSize = height / 30;
        } else {
            textSize = height / 30;
        }
    }

    /**
     * Builds nine segments whose start angles chain from sunrise through dhuhr, asr, maghrib, isha
     * and midnight to the next day's sunrise hour. Three filled gap sectors, each intervalMinutes
     * long, are laid over that chain. The list is replaced as a whole and a redraw is requested.
     */
    public void setGun(PrayerTimes myGun, int highlightIdx, boolean reverse, int intervalMinutes, boolean time) {
        this.reversed = reverse;

        // highlightIdx 1 maps to index 6, the predawn segment, and any other value maps to
        // highlightIdx - 1; e.g. 3 selects index 2, morningSegment.
        this.highlightIndex = highlightIdx == 1 ? 6 : highlightIdx - 1;
        this.startHour = myGun.getSunrise().getHours();

        DateHelper dh = new DateHelper();

        Segment sunrise24Segment = new Segment();
        Segment morningSegment = new Segment();
        Segment morningGapSegment = new Segment();
        Segment afterNoonSegment = new Segment();
        Segment midnightGapSegment = new Segment();
        Segment eveningPrayerSegment = new Segment();
        Segment eveningGapSegment = new Segment();
        Segment sunset24Segment = new Segment();

        // The chain begins at sunrise's minutes past startHour, e.g. sunrise 06:40 with startHour
        // 6 gives 40 minutes, or 5 degrees.
        sunrise24Segment.startAngle = minutesToAngle(myGun.sunrise.getMinutes());
        sunrise24Segment.sweepAngle = minutesToAngle(minutesBetween(myGun.sunrise.getTime(), myGun.dhuhr.getTime()));
        // colorName holds the formatClockTime text for the segment's start; onDraw reads only the
        // angles, filled, label and index.
        sunrise24Segment.colorName = dh.formatClockTime(myGun.sunrise, time);
        sunrise24Segment.label = context.getString(R.string.chart_title_sunrise);
        sunrise24Segment.index = 1;

        morningSegment.startAngle = sunrise24Segment.startAngle + sunrise24Segment.sweepAngle;
        morningSegment.sweepAngle = minutesToAngle(minutesBetween(myGun.dhuhr.getTime(), myGun.getAsr().getTime()));
        morningSegment.colorName = dh.formatClockTime(myGun.dhuhr, time);
        morningSegment.label = "";
        morningSegment.index = 2;

        morningGapSegment.filled = true;
        morningGapSegment.label = "";
        morningGapSegment.sweepAngle = minutesToAngle(intervalMinutes);
        // This gap starts together with morningSegment, at dhuhr.
        morningGapSegment.startAngle = morningSegment.startAngle;

        afterNoonSegment.startAngle = morningSegment.startAngle + morningSegment.sweepAngle;
        afterNoonSegment.sweepAngle = minutesToAngle(minutesBetween(myGun.asr.getTime(), myGun.maghrib.getTime()));
        afterNoonSegment.colorName = dh.formatClockTime(myGun.asr, time);
        afterNoonSegment.label = context.getString(R.string.chart_title_asr);
        afterNoonSegment.index = 3;

        midnightGapSegment.filled = true;
        midnightGapSegment.label = "";
        midnightGapSegment.sweepAngle = minutesToAngle(intervalMinutes);
        // Placed so that it ends exactly where afterNoonSegment starts.
        midnightGapSegment.startAngle = afterNoonSegment.startAngle - midnightGapSegment.sweepAngle;

        eveningPrayerSegment.startAngle = afterNoonSegment.startAngle + afterNoonSegment.sweepAngle;
        eveningPrayerSegment.sweepAngle = minutesToAngle(minutesBetween(myGun.maghrib.getTime(), myGun.isha.getTime()));
        eveningPrayerSegment.colorName = dh.formatClockTime(myGun.maghrib, time);
        eveningPrayerSegment.label = context.getString(R.string.chart_title_maghrib);
        eveningPrayerSegment.index = 4;

        eveningGapSegment.filled = true;
        eveningGapSegment.label = "";
        eveningGapSegment.sweepAngle = minutesToAngle(intervalMinutes);
        // Placed so that it ends where eveningPrayerSegment ends.
        eveningGapSegment.startAngle = eveningPrayerSegment.startAngle + eveningPrayerSegment.sweepAngle - eveningGapSegment.sweepAngle;

        sunset24Segment.startAngle = eveningPrayerSegment.startAngle + eveningPrayerSegment.sweepAngle;
        sunset24Segment.sweepAngle = minutesToAngle(minutesBetween(myGun.isha.getTime(), myGun.midnight.getTime()));
        sunset24Segment.colorName = dh.formatClockTime(myGun.isha, time);
        sunset24Segment.label = context.getString(R.string.chart_title_isha);
        sunset24Segment.index = 5;

        Segment predawnSegment = new Segment();

        // The chain ends tomorrow at sunrise's hour, minute zero. With sunrise at 06:40 today, the
        // segments cover 1400 minutes, or 175 degrees, from 5 degrees to 180, the dial's right
        // end, give or take the truncation in minutesBetween.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, myGun.sunrise.getHours());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        predawnSegment.startAngle = sunset24Segment.startAngle + sunset24Segment.sweepAngle;
        predawnSegment.sweepAngle = minutesToAngle(minutesBetween(myGun.midnight.getTime(), calendar.getTime().getTime()));
        predawnSegment.colorName = dh.formatClockTime(myGun.midnight, time);
        predawnSegment.label = context.getString(R.string.chart_title_midnight);
        predawnSegment.index = 6;

        // Within each onDraw pass, segments are drawn in this list order.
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

        // Schedules onDraw so the new segments are painted.
        invalidate();

    }

    /**
     * Sets the compact outer-arc color and the boundary-line color, picks sectorColor from
     * darkMode, and rebuilds linePaint so the new stroke color takes effect. initPaints runs only
     * from the constructors, so these values stay in place afterward.
     */
    public void setv3Color(int baseColor, int strokeColor) {
        Color.red(baseColor);
        Color.green(baseColor);
        Color.blue(baseColor);

        this.arcColor = baseColor;
        this.strokeColor = strokeColor;

        if(darkMode) {
            sectorColor = Color.parseColor("#40ffffff");
        }
        else {
            sectorColor = Color.parseColor("#40000000");
        }

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(this.strokeColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be assigned before initPaints, because compact mode reads a color through
        // it; segments starts empty for onDraw's size check.
        this.context = context;
        segments = new ArrayList<>();
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        segments = new ArrayList<>();
        initPaints();
    }

    public PieChart(Context context) {
        super(context);
        this.context = context;
        segments = new ArrayList<>();
        initPaints();
    }
}
