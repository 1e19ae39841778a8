/*
 * Draws an analog clock face whose ring also shows the current prayer period. A span arc marks the
 * period's length, and a thinner elapsed arc is drawn over it, both starting at the angle of
 * vakitTimeline's expiry; hour ticks, four numerals and the hour, minute and second hands come
 * after. reloadData reads today's times and the current and upcoming prayer from the application's
 * PrayerTimesManager, then calls updateProgress to turn the current period into spanMinutes and
 * elapsedMinutes. Every call to onSecondTick redraws, and refreshes those minutes at second 59 or
 * after two minutes. onMeasure has to run before onDraw, because every drawing step reads width,
 * height and arcBounds.
 */
package com.draverio.ezanvakti.ui.view;

import app.prayer.CacheState;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import java.util.Date;

public class FancyClockView extends View {

    public Rect threeBounds;
    public Rect twelveBounds;

    public int radius = 0;

    public RectF scratchRectF = new RectF();
    public RectF centerBounds = new RectF();
    public RectF arcBounds = new RectF();
    public Rect sizeRect = new Rect();

    /**
     * vakitState.limit picks the period (1 to 6) that updateProgress measures, while vakitTimeline
     * only supplies the start angle of both arcs through getExpiry.
     */
    public CacheState vakitState;
    public CacheState vakitTimeline;

    public PrayerTimesManager prayerData;
    public PrayerTimes prayerTimes;

    public Paint  facePaint;
    public Paint spanArcPaint;
    public Paint elapsedArcPaint;
    public Paint  textPaint;
    public Paint tickPaint;
    public Paint handPaint;
    public Paint secondHandPaint;
    public Paint centerPaint;

    public boolean ticksDrawn = false;

    /**
     * Both are whole minutes, recomputed by updateProgress and turned into arc sweeps at half a
     * degree per minute; they keep their old values when limit is outside 1 to 6.
     */
    public int spanMinutes = 0;
    public int elapsedMinutes = 0;
    /**
     * Set in onMeasure and read by every draw method for the center (width/2, height/2) and for
     * the lengths of hands and ticks.
     */
    public int width;
    public int height;

    /**
     * Filled during construction, since field initializers run after super(ctx); initPaints uses
     * its own local copy and drawTicks reads this one.
     */
    public float density = getResources().getDisplayMetrics().density;
    public boolean is24Hour;

    public int strokeWidth = 22;
    public int accentColor =  Color.parseColor("#B1E83B");
    /**
     * Starts at 360 and becomes 270 in drawTicks; drawTicks loops while the tick angle is below
     * it, and drawNumerals draws 3, 6 and 9 only once it is at least 0, 90 and 180.
     */
    public int progressDegrees = 360;
    public int highlightColor =  Color.YELLOW;
    public int alertColor =  Color.parseColor("#D10303");

    /**
     * Time of the last progress refresh, compared in onSecondTick against a 120000 ms (two-minute)
     * limit.
     */
    public long lastUpdateMillis = 0;

    public FancyClockView(Context ctx){
        super(ctx);
        initPaints(ctx);
    }

    /**
     * Each case measures from the period's start time to its end time, and from that start to now;
     * cases 2 to 6 use consecutive pairs from sunrise through midnight, and any other limit leaves
     * both fields untouched.
     */
    public final void updateProgress() {
        switch (vakitState.limit) {
            case 1:
                // Case 1 picks one of two windows: once today's midnight time has passed, the
                // period runs from it to tomorrow's noon value; before that, its start moves back
                // 86400000 ms (24 hours) and it ends at today's sunrise.
                if (prayerTimes.getMidnight().getTime() < (new Date().getTime())) {
                    spanMinutes = minutesBetween(prayerTimes.getMidnight(), prayerData.getTomorrowNoon());
                    elapsedMinutes = minutesBetween(prayerTimes.getMidnight(), new Date());
                } else {
                    spanMinutes = minutesBetween(new Date(prayerTimes.getMidnight().getTime() - 86400000), prayerTimes.getSunrise());
                    elapsedMinutes = minutesBetween(new Date(prayerTimes.getMidnight().getTime() - 86400000), new Date());
                }
                break;
            case 2:
                spanMinutes = minutesBetween(prayerTimes.getSunrise(), prayerTimes.getDhuhr());
                elapsedMinutes = minutesBetween(prayerTimes.getSunrise(), new Date());
                break;
            case 3:
                spanMinutes = minutesBetween(prayerTimes.getDhuhr(), prayerTimes.getAsr());
                elapsedMinutes = minutesBetween(prayerTimes.getDhuhr(), new Date());
                break;
            case 4:
                spanMinutes = minutesBetween(prayerTimes.getAsr(), prayerTimes.getMaghrib());
                elapsedMinutes = minutesBetween(prayerTimes.getAsr(), new Date());
                break;
            case 5:
                spanMinutes = minutesBetween(prayerTimes.getMaghrib(), prayerTimes.getIsha());
                elapsedMinutes = minutesBetween(prayerTimes.getMaghrib(), new Date());
                break;
            case 6:
                spanMinutes = minutesBetween(prayerTimes.getIsha(), prayerTimes.getMidnight());
                elapsedMinutes = minutesBetween(prayerTimes.getIsha(), new Date());
                break;
        }
    }

    /**
     * Canvas angle 0 points to 3 o'clock and angles grow clockwise, so subtracting 90 puts 12
     * o'clock at -90; each hour adds 30 degrees and each minute half a degree, so 3:30 gives 3*30
     * + 15 - 90 = 15 degrees.
     */
    public final double timeToAngle(Date time) {
        return (time.getHours() % 12) * 30 + time.getMinutes() * 0.5f - 90;
    }

    /**
     * A 12-hour dial spreads 720 minutes over 360 degrees, so 90 minutes sweep 45 degrees.
     */
    public final double minutesToSweep(int minutes) {
        return minutes * 0.5f;
    }


    public final void drawHourHand(Canvas canvas) {
        // Rotating around the center makes the horizontal line point at the hour angle; restore
        // then pops the rotation and save pushes a fresh state for the next helper, which relies
        // on onDraw saving once before the first rotation.
        canvas.rotate((int)timeToAngle(new Date()), width/2,height/2);
        canvas.drawLine(width/2 - strokeWidth/2,
                height/2,
                width/2 - strokeWidth/2  + width/5, height/2, handPaint);
        canvas.restore();
        canvas.save();

    }

    /**
     * Draw the hour ticks
     */
    public final void drawTicks(Canvas canvas) {
        // Ticks start at 12 o'clock (-90) and step by 30 degrees; since progressDegrees becomes
        // 270 on the first pass, the loop draws the angles -90 through 240, which is 12 ticks.
        int nextProgress = -90;
        // Ticks sit 1.25 strokes inside the right edge of the unrotated canvas and are half a
        // stroke long, so each rotation carries one around the ring.
        int tickPos = width - (strokeWidth * 5 / 4);
        while (nextProgress < progressDegrees) {
            progressDegrees = 270;
            ticksDrawn = true;
            tickPaint.setAlpha(255);
            if (nextProgress > 270) {
                break;
            }
            canvas.rotate(nextProgress, width/2,height/2);
            // Angles divisible by 90 (-90, 0, 90, 180, since -90 % 90 is 0 in Java) get a 1 dp
            // line and the rest 0.5 dp.
            tickPaint.setStrokeWidth(density * (nextProgress % 90 == 0 ? 1.0f: 0.5f));
            canvas.drawLine(
                    tickPos,
                    height/2,
                    tickPos + strokeWidth / 2,
                    height/2,
                    tickPaint);
            canvas.restore();
            canvas.save();
            nextProgress += 30;
        }
    }

    /**
     * Draw the numbers 12, 3, 6 and 9 at the right positions
     */
    public final void drawNumerals(Canvas canvas) {
        // Text bounds are measured once and reused; the bounds of 3 also place the single-digit 6
        // and 9.
        if (twelveBounds == null) {
            twelveBounds = new Rect();
            textPaint.getTextBounds("12", 0, "12".length(), twelveBounds);
            threeBounds = new Rect();
            textPaint.getTextBounds("3", 0, "3".length(), threeBounds);
        }
        // Numerals sit 2.5 strokes in from the edges; 12 is centered horizontally, and 3 and 9 are
        // centered vertically by adding half the text height to the middle.
        canvas.drawText("12", (width - twelveBounds.width())/2, strokeWidth * 2.5f, textPaint);
        if (progressDegrees >= 0) {
            canvas.drawText("3", width - strokeWidth * 2.5f,  (height + threeBounds.height())/2, textPaint);
        }
        if (progressDegrees >= 90) {
            canvas.drawText("6", (width - threeBounds.width())/2, height - strokeWidth * 2.5f + threeBounds.height(), textPaint);
        }
        if (progressDegrees >= 180) {
            canvas.drawText("9", strokeWidth * 2.5f - threeBounds.width(),  (height + threeBounds.height())/2, textPaint);
        }
    }

    /**
     * Draw the elapsed time arc (inside the main arc). This represents the time elapsed since the
     * current prayer period began.
     *
     */
    public final void drawElapsedArc(Canvas canvas) {
        int startAngle = (int)timeToAngle(vakitTimeline.getExpiry());
        int sweep = (int)minutesToSweep(elapsedMinutes);
        canvas.drawArc(arcBounds, startAngle, sweep, false, elapsedArcPaint);
    }

    public final void drawSecondHand(Canvas canvas) {
        // Six degrees per second, minus 90 so that second 0 points to 12; the line starts one
        // stroke behind the center and reaches width/2 past that, longer than the other hands.
        canvas.rotate(new Date().getSeconds() * 6 - 90, width/2,height/2);
        canvas.drawLine(width/2 - strokeWidth,
                height/2,
                width/2 - strokeWidth  + width/2, height/2, secondHandPaint);

        canvas.restore();
        canvas.save();
    }
    /**
     * Draw the arc representing the length of the current prayer period.
     *
     */
    public final void drawSpanArc(Canvas canvas) {
        int startAngle = (int)timeToAngle(vakitTimeline.getExpiry());
        int sweep = (int)minutesToSweep(spanMinutes);
        canvas.drawArc(arcBounds, startAngle, sweep, false, spanArcPaint);
    }

    /**
     * Draw a line representing the minute hand
     */
    public final void drawMinuteHand(Canvas canvas) {
        // Six degrees per minute from 12 o'clock, so minute 15 points straight right (15*6 - 90 =
        // 0); the hand reaches width/3, longer than the width/5 hour hand.
        canvas.rotate(new Date().getMinutes() * 6 - 90, width/2,height/2);
        canvas.drawLine(width/2 - strokeWidth/2,
                height/2,
                width/2 - strokeWidth/2  + width/3, height/2, handPaint);
        canvas.restore();
        canvas.save();
    }

    /**
     * Initialize the paint objects and load the current prayer times
     */
    public final void initPaints(Context ctx) {
        Resources resources = getResources();
        float density = ctx.getResources().getDisplayMetrics().density;
        // The stroke starts at 22 dp, drops to 15 dp when the smallest screen width is under 361
        // dp and rises to 28 dp above 641 dp, before the density scaling below.
        if (ctx.getResources().getConfiguration().smallestScreenWidthDp < 361){
            strokeWidth = 15;
        }
        if (ctx.getResources().getConfiguration().smallestScreenWidthDp > 641){
            strokeWidth = 28;
        }

        lastUpdateMillis = new Date().getTime();
        is24Hour = ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getBoolean("is24", true);
        // Counts as dark mode when the decorator_background resource color differs from the fixed
        // ARGB value.
        boolean isDarkMode = getResources().getColor(R.color.decorator_background) != Color.parseColor("#CB000000");
        // The cast applies to the product, so at density 2.75 a 22 dp stroke becomes 60 px.
        strokeWidth = (int) (density * strokeWidth);
        setPadding(0, 0, 0, 0);
        facePaint = new Paint();
        facePaint.setAntiAlias(true);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(strokeWidth);
        facePaint.setStrokeCap(Paint.Cap.ROUND);
        facePaint.setColor(isDarkMode ? getResources().getColor(R.color.RALIMONZ_sure_arc_remaining) : Color.parseColor("#F2F2F2"));

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(4.0f);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setColor(isDarkMode ? getResources().getColor(R.color.RALIMONZ_sure_arc_remaining) : Color.parseColor("#F2F2F2"));

        spanArcPaint = new Paint();
        spanArcPaint.setAntiAlias(true);
        spanArcPaint.setColor(resources.getColor(R.color.ralim_sure_arc));
        spanArcPaint.setStyle(Paint.Style.STROKE);
        spanArcPaint.setStrokeWidth(strokeWidth);
        spanArcPaint.setStrokeCap(Paint.Cap.ROUND);

        elapsedArcPaint = new Paint();
        elapsedArcPaint.setAntiAlias(true);
        elapsedArcPaint.setColor(Color.parseColor(isDarkMode ? "#3C231C":"#A0ffffff"));
        elapsedArcPaint.setStyle(Paint.Style.STROKE);
        // Half the span stroke, rounded up for odd widths: a 61 px stroke gives 61 - 30 = 31 px,
        // so the elapsed arc shows as a narrower band over the span arc.
        elapsedArcPaint.setStrokeWidth(strokeWidth - strokeWidth/2);
        elapsedArcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(resources.getColor(R.color.decorator_background));
        textPaint.setTextSize(resources.getDisplayMetrics().density * 14);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(resources.getColor(R.color.decorator_background));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        handPaint = new Paint();
        handPaint.setAntiAlias(true);
        handPaint.setStrokeWidth(11);
        handPaint.setColor(resources.getColor(R.color.decorator_background));
        handPaint.setStrokeCap(Paint.Cap.ROUND);

        secondHandPaint = new Paint();
        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setStrokeWidth(3);
        secondHandPaint.setColor(resources.getColor(R.color.decorator_background));
        secondHandPaint.setStrokeCap(Paint.Cap.ROUND);

        // Runs last, so the period minutes are computed once every paint exists; reloadData can
        // also be called later to pick up new prayer data and redraw.
        reloadData();
    }

    /**
     * Replaces all four prayer references together, recomputes the minutes from them and schedules
     * a redraw.
     */
    public void reloadData() {
        prayerData =  ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes();
        prayerTimes = prayerData.getTodayTimes();
        vakitState =  prayerData.getCurrentPrayer();
        vakitTimeline =  prayerData.getUpcomingPrayer();
        updateProgress();
        invalidate();
    }

    /**
     * Integer division truncates toward zero, so 90 seconds give 1 minute and -90 seconds give -1.
     */
    public final int minutesBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / 60000);
    }

    public void onSecondTick(int second) {
        // Recomputes at second 59 so the arcs step once per minute, and also after more than
        // 120000 ms in case second 59 never arrives; the redraw happens on every call so the
        // second hand moves.
        if (second == 59 || (new Date().getTime() - lastUpdateMillis) > 120000) {
            updateProgress();
            lastUpdateMillis = new Date().getTime();
        }
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The face ring's radius (height - 2*stroke)/2 matches arcBounds on a square view: a
        // height of 600 with a 60 px stroke gives 240, and arcBounds spans 60 to 540.
        canvas.drawCircle(width/2, height/2, (height - strokeWidth * 2)/2, facePaint);
        // The first restore in the rotating helpers pops this save; arcs, ticks and numerals are
        // drawn before the hands so the hands end up on top.
        canvas.save();
        drawSpanArc(canvas);
        drawElapsedArc(canvas);
        drawTicks(canvas);
        drawNumerals(canvas);
        drawHourHand(canvas);
        drawMinuteHand(canvas);
        drawSecondHand(canvas);
        canvas.drawCircle(width/2, height/2, 2, centerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // initPaints sets the padding to zero, so radius is half the smaller side.
        radius =  (Math.min(width, height) - getPaddingLeft() * 2) / 2;
        final int h = height;
        final int w = width;
        final int arcRadius = h/2;
        // The arc rectangle is inset by one stroke on every side, so the stroke stays inside the
        // view.
        arcBounds.set(strokeWidth, strokeWidth, w - strokeWidth,  h - strokeWidth);
        centerBounds.set(0,0, arcRadius, arcRadius);
        // centerBounds is a square of side height/2, centered horizontally; its top is (h - h/2)/2
        // - h/4 = 0, so with height 600 it spans 0 to 300 vertically.
        centerBounds.offset((width - arcRadius)/2.0f,(height - arcRadius)/2.0f - arcRadius/2.0f);
        sizeRect.set(0,0, arcRadius, arcRadius);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the numerals use textPaint, so this changes their font and redraws.
     */
    public void setTypeface(Typeface type) {
        textPaint.setTypeface(type);
        invalidate();
    }
}
