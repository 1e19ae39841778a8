/*
 * Draws a 270-degree gauge for the current prayer period, starting at 135 degrees. It shows a
 * gradient arc, a tinted icon and name for the period, its start and end times near the bottom,
 * and a round knob marking how much of the period has passed. initPaints and reload read the
 * application's PrayerTimesManager, and updateTimes turns the current period into totalSpan and
 * elapsedMinutes. startAnimation turns those into a target angle, which a ValueAnimator reaches
 * over 700 ms by feeding sweepAngle through onAnimationUpdate; onDraw places the knob from that
 * angle. The gradient, texts and icon are built in the first onDraw after textsPrepared is
 * cleared, using arcBounds from onMeasure.
 */
package com.draverio.ezanvakti.ui.view;

import androidx.core.content.ContextCompat;

import app.prayer.CacheState;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GaugeView extends View implements ValueAnimator.AnimatorUpdateListener {

    public Paint mainTextPaint, subTextPaint, iconPaint, gaugePaint;
    public PrayerTimesManager prayerData;
    public PrayerTimes prayerTimes;
    /**
     * vakitState.limit (1 to 6) selects the period whose name, icon, times and minutes are shown.
     */
    public CacheState vakitState;

    public RectF iconBounds = new RectF();
    public Rect iconRect = new Rect(), nextTextBounds, mainTextBounds;
    public int radius = 0, viewWidth, viewHeight, centerX, centerY;
    public int totalSpan = 0;
    /**
     * Whole minutes set by updateTimes; startAnimation turns their ratio into a knob angle out of
     * 270.
     */
    public int elapsedMinutes = 0;

    /**
     * getMetin replaces this as a side effect, so the icon follows the period name each time the
     * texts are rebuilt.
     */
    public Bitmap iconBitmap;

    public boolean is24Hour;

    /**
     * reload clears this so the next onDraw rebuilds the shader, texts, bounds and icon; that
     * block sets it again.
     */
    public boolean textsPrepared = false;

    public RectF arcBounds = new RectF();
    /**
     * sweepAngle is the knob's current angle along the arc, 0 at the arc start; needleOffsetX and
     * needleOffsetY hold the knob position derived from it.
     */
    public int sweepAngle = 0, needleOffsetX, needleOffsetY, spareOffset = 0;
    public String mainText = "", nextVakitText = "", previousVakitText = "";

    public ValueAnimator sweepAnimator;
    public Drawable knobDrawable;

    public int strokeWidth = 20;
    public int accentColor =  Color.parseColor("#B1E83B");
    public int highlightColor =  Color.YELLOW;
    public int alertColor =  Color.parseColor("#D10303");

    /**
     * Time of the last refresh, compared in onSecondTick with a 120000 ms limit.
     */
    public long lastUpdateMillis = 0;

    public GaugeView(Context ctx){
        super(ctx);
        initPaints(ctx);
    }

    /**
     * Picks the label and loads the matching icon for the limit; case 1 is labelled isha and case
     * 6 day_change, and any other limit gives an empty label and keeps the previous icon.
     */
    private String getMetin() {
        String s;
        switch (vakitState.limit){
            case 1:
                s = getContext().getString(R.string.isha);
                iconBitmap = loadBitmap(R.drawable.moon_icon);
                break;
            case 2:
                s = getContext().getString(R.string.fajr);
                iconBitmap = loadBitmap(R.drawable.wakeup_icon);
                break;
            case 3:
                s = getContext().getString(R.string.dhuhr);
                iconBitmap = loadBitmap(R.drawable.sun_icon);
                break;
            case 4:
                s = getContext().getString(R.string.asr);
                iconBitmap = loadBitmap(R.drawable.evening_icon);
                break;
            case 5:
                s = getContext().getString(R.string.maghrib);
                iconBitmap = loadBitmap(R.drawable.sunset_icon);
                break;
            case 6:
                s = getContext().getString(R.string.day_change);
                iconBitmap = loadBitmap(R.drawable.moon_time_icon);
                break;
            default:
                s = "";
        }
        return  s;
    }

    /**
     * Start time of the current period, the same start updateTimes measures from; each call builds
     * a formatter with the 24-hour or 12-hour pattern chosen by is24Hour.
     */
    private String getOncekiVakitString() {
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm aa");
        switch (vakitState.limit){
            case 1:
                return  simpleDataFormat.format(prayerTimes.getMidnight());
            case 2:
                return  simpleDataFormat.format(prayerTimes.getSunrise());
            case 3:
                return  simpleDataFormat.format(prayerTimes.getDhuhr());
            case 4:
                return  simpleDataFormat.format(prayerTimes.getAsr());
            case 5:
                return  simpleDataFormat.format(prayerTimes.getMaghrib());
            case 6:
                return  simpleDataFormat.format(prayerTimes.getIsha());
            default:
                return  "";
        }
    }

    /**
     * End time of the current period, matching the end times used in updateTimes.
     */
    private String getSonrakiVakitString() {
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm aa");
        switch (vakitState.limit){
            case 1:
                // getDay compares weekdays (0 to 6): when today and fajr fall on the same weekday
                // the period ends at sunrise, otherwise at tomorrow's noon value.
                if (new Date().getDay() ==  prayerTimes.getFajr().getDay()){
                    return  simpleDataFormat.format(prayerTimes.getSunrise());

                } else {
                    return  simpleDataFormat.format(prayerData.getTomorrowNoon());

                }
            case 2:
                return  simpleDataFormat.format(prayerTimes.getDhuhr());
            case 3:
                return  simpleDataFormat.format(prayerTimes.getAsr());
            case 4:
                return  simpleDataFormat.format(prayerTimes.getMaghrib());
            case 5:
                return  simpleDataFormat.format(prayerTimes.getIsha());
            case 6:
                return  simpleDataFormat.format(prayerTimes.getMidnight());
            default:
                return  "";
        }
    }

    /**
     * Update the progress state on screen with the details of the vakitState as it stands
     * at this moment
     */
    public final void updateTimes() {
        // Each case measures from the period's start to its end and from that start to now; in
        // case 1 the window runs from midnight to tomorrow's noon value once midnight has passed,
        // and otherwise starts 86400000 ms (24 hours) before midnight and ends at sunrise. Other
        // limits keep the old values.
        switch (vakitState.limit) {
            case 1:
                if (prayerTimes.getMidnight().getTime() < (new Date().getTime())) {
                    totalSpan = minutesBetween(prayerTimes.getMidnight(), prayerData.getTomorrowNoon());
                    elapsedMinutes = minutesBetween(prayerTimes.getMidnight(), new Date());
                } else {
                    totalSpan = minutesBetween(new Date(prayerTimes.getMidnight().getTime() - 86400000), prayerTimes.getSunrise());
                    elapsedMinutes = minutesBetween(new Date(prayerTimes.getMidnight().getTime() - 86400000), new Date());
                }
                break;
            case 2:
                totalSpan = minutesBetween(prayerTimes.getSunrise(), prayerTimes.getDhuhr());
                elapsedMinutes = minutesBetween(prayerTimes.getSunrise(), new Date());
                break;
            case 3:
                totalSpan = minutesBetween(prayerTimes.getDhuhr(), prayerTimes.getAsr());
                elapsedMinutes = minutesBetween(prayerTimes.getDhuhr(), new Date());
                break;
            case 4:
                totalSpan = minutesBetween(prayerTimes.getAsr(), prayerTimes.getMaghrib());
                elapsedMinutes = minutesBetween(prayerTimes.getAsr(), new Date());
                break;
            case 5:
                totalSpan = minutesBetween(prayerTimes.getMaghrib(), prayerTimes.getIsha());
                elapsedMinutes = minutesBetween(prayerTimes.getMaghrib(), new Date());
                break;
            case 6:
                totalSpan = minutesBetween(prayerTimes.getIsha(), prayerTimes.getMidnight());
                elapsedMinutes = minutesBetween(prayerTimes.getIsha(), new Date());
                break;
        }
    }


    /**
     * Create a bitmap from vector resource file
     * @param resId: The vector drawable resId
     * @return Bitmap
     */
    public final Bitmap loadBitmap(int resId) {
        // Renders the drawable at its intrinsic pixel size into an ARGB_8888 bitmap, which onDraw
        // scales into iconBounds; returns null when the resource yields no drawable.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Initialize the paint objects and load the current prayer times
     */
    public final void initPaints(Context ctx) {
        Resources resources = getResources();
        float density = ctx.getResources().getDisplayMetrics().density;
        lastUpdateMillis = new Date().getTime();
        is24Hour = ((EzanVaktiApplication) getContext().getApplicationContext()).preferences.getBoolean("is24", true);
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(Color.BLACK);
        g.setStroke(2, Color.WHITE);
        // The cast applies to the product: density 2.75 gives a 55 px stroke.
        strokeWidth = (int) (density * strokeWidth);
        knobDrawable = g;
        // The knob's bounds are centered on the origin, so translating the canvas to a point on
        // the arc centers the knob there.
        knobDrawable.setBounds(-strokeWidth/2, - strokeWidth/2, strokeWidth/2, strokeWidth/2);
        iconBitmap = loadBitmap(R.drawable.wakeup_icon);
        // onMeasure subtracts this one-stroke padding on each side, which keeps the thick arc
        // inside the view.
        setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        gaugePaint = new Paint();
        gaugePaint.setAntiAlias(true);
        gaugePaint.setStyle(Paint.Style.STROKE);
        gaugePaint.setStrokeWidth(strokeWidth);
        gaugePaint.setStrokeCap(Paint.Cap.ROUND);

        mainTextPaint = new Paint();
        mainTextPaint.setAntiAlias(true);
        mainTextPaint.setColor(resources.getColor(R.color.decorator_background));
        mainTextPaint.setTextSize(resources.getDisplayMetrics().density * 22);

        subTextPaint = new Paint();
        subTextPaint.setAntiAlias(true);
        subTextPaint.setColor(resources.getColor(R.color.decorator_background));
        subTextPaint.setTextSize(resources.getDisplayMetrics().density * 15);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        // A multiply of 0 plus an add of the decorator color makes every pixel that color while
        // keeping its alpha, so the icon draws as a one-color silhouette.
        LightingColorFilter filter = new LightingColorFilter
                (0, getResources().getColor(R.color.decorator_background));
        iconPaint.setColorFilter(filter);

        sweepAnimator = new ValueAnimator();
        sweepAnimator.setDuration(700);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        // Each animated value comes back to this view and is stored as sweepAngle.
        sweepAnimator.addUpdateListener(this);

        prayerData =  ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes();
        prayerTimes = prayerData.getTodayTimes();
        vakitState =  prayerData.getCurrentPrayer();
        // No animation starts here; onAttachedToWindow starts the first one.
        updateTimes();
    }

    /**
     * Clears textsPrepared before the redraw so the new period's gradient, labels and icon are
     * rebuilt, then animates the knob to its new position.
     */
    public void reload() {
        textsPrepared = false;
        prayerData =  ((EzanVaktiApplication) getContext().getApplicationContext()).getPrayerTimes();
        prayerTimes = prayerData.getTodayTimes();
        vakitState =  prayerData.getCurrentPrayer();
        updateTimes();
        invalidate();
        startAnimation();
    }

    public final int minutesBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / 60000);
    }

    public void onSecondTick(int second) {
        // Only when refreshing (at second 59 or after more than 120000 ms) does this redraw and
        // restart the animation; other ticks do nothing.
        if (second == 59 || (new Date().getTime() - lastUpdateMillis) > 120000) {
            updateTimes();
            invalidate();
            startAnimation();
            lastUpdateMillis = new Date().getTime();
        }
    }


    public final void startAnimation(){
        // While an animation runs, new targets are dropped, so the knob finishes its current move
        // and a later refresh picks up the change.
        if (sweepAnimator.isRunning()){
            return;
        }
        int targetAngle = 0;
        if (elapsedMinutes != 0) {
            // Integer math over the 270-degree arc: 60 of 180 minutes gives 90 degrees. totalSpan
            // must be nonzero whenever elapsedMinutes is.
            targetAngle = ((270 * elapsedMinutes) / totalSpan);
        }
        // A negative result is wrapped into the arc: -45 becomes 225.
        targetAngle = targetAngle < 0 ? 270 + targetAngle : targetAngle;
        // Starting from the current sweepAngle makes each move continue from wherever the knob is.
        sweepAnimator.setIntValues(sweepAngle,  targetAngle);
        sweepAnimator.start();
    }

    public final void computeNeedleOffset() {
        // Subtracting 45 degrees and drawing at the center minus this offset puts angle 0 at the
        // arc start (135 degrees on the canvas). sweepAngle 0 gives an offset of (0.707r,
        // -0.707r), so the knob sits lower left. 270 gives (-0.707r, -0.707r), which is lower
        // right at the arc end.
        needleOffsetX = (int) (radius * Math.cos(Math.toRadians(sweepAngle - 45)));
        needleOffsetY = (int) (radius * Math.sin(Math.toRadians(sweepAngle - 45)));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // setIntValues makes the animated value an Integer, so the cast unboxes it.
        sweepAngle = (int)sweepAnimator.getAnimatedValue();
        // trigger screen redraw
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the first knob animation once the view is attached, moving from sweepAngle 0.
        startAnimation();
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (!textsPrepared) {
            // Gradient positions run from 0 to 1 around the full circle; after the 135-degree
            // rotation below, 0 is the arc start and 0.75 its end, so the stops at 0.76 and 0.9
            // fall in the gap under the gauge.
            float[] sweepPositions;
            int[] sweepColors;
            // For limit 3, kerahatMinutes moves the stops: with 45 of 180 minutes, boundry0 = 0.8
            // - 0.25 = 0.55, boundryStart = 0.55 - 20/180 ≈ 0.439, boundry1 = 0.2 and the midpoint
            // ≈ 0.319, giving alert at 0, accent from 0.2 to 0.319, highlight at 0.439 and alert
            // from 0.55 on.
            if (vakitState.limit == 3) {
                float boundry0 = 0.8f - ((float) prayerData.kerahatMinutes / totalSpan);
                float boundryStart = boundry0 - 20.0f / totalSpan;
                if (boundryStart < 0.001f) {
                    boundryStart = 0.1f;
                }
                float boundryStop = 0.76f;
                float boundry1 = (float) prayerData.kerahatMinutes / totalSpan - 0.05f;
                float sunsetboundry3 = (boundryStart + boundry1) / 2;
                float boundry4 = 0.9f;

                sweepPositions =  new float[]{0.0f,boundry1,sunsetboundry3,  boundryStart, boundry0, boundryStop, boundry4};

                sweepColors =  new int[]{alertColor,accentColor,accentColor,highlightColor, alertColor, alertColor, alertColor};
            } else if (vakitState.limit == 5 ) {
                // For limit 5, with kerahatMinutes 45 and totalSpan 90, boundry0 = 0.8 - 0.5 = 0.3
                // and boundryStart = 0.3 - 10/90 ≈ 0.189, so the arc turns from accent to
                // highlight at 0.189 and to alert at 0.3.
                float boundry1 = (float) prayerData.kerahatMinutes;
                float boundry0 = 0.8f - (boundry1) / totalSpan;
                float boundryStart = boundry0 - 10.0f / totalSpan;
                if (boundryStart < 0.001f) {
                    boundryStart = 0.1f;
                }
                float boundryStop = 0.76f;
                float boundry4 = 0.9f;
                sweepPositions =  new float[]{0.0f,boundryStart,boundry0, boundryStop, boundry4};
                sweepColors =  new int[]{accentColor,highlightColor,alertColor,alertColor, accentColor};
            } else {
                // Otherwise the stops depend only on totalSpan: 180 minutes gives boundry0 ≈
                // 0.689, boundryStart ≈ 0.522 and boundry1 ≈ 0.261, and boundry0 is not itself a
                // stop here.
                float boundry0 = 0.8f - 20.0f / totalSpan;
                float boundryStart = boundry0 - 30.0f / totalSpan;
                // A start at or below 0.001 becomes 0.1: with totalSpan 40, 0.8 - 0.5 - 0.75 =
                // -0.45 is replaced by 0.1.
                if (boundryStart < 0.001f) {
                    boundryStart = 0.1f;
                }
                float boundryStop = 0.76f;
                float boundry1 = boundryStart / 2;
                float boundry4 = 0.9f;
                sweepPositions =  new float[]{0.0f,boundry1,boundryStart, boundryStop, boundry4};
                sweepColors =  new int[]{accentColor,accentColor,highlightColor,alertColor, accentColor};
            }

            Shader shader = new SweepGradient(this.arcBounds.centerX(),this.arcBounds.centerY(), sweepColors, sweepPositions);
            Matrix matrix = new Matrix();
            // SweepGradient begins at 3 o'clock, so rotating the shader 135 degrees about the arc
            // center aligns its position 0 with the arc start.
            matrix.postRotate(135, this.arcBounds.centerX(),this.arcBounds.centerY());
            shader.setLocalMatrix(matrix);
            gaugePaint.setShader(shader);
            // Everything in this block runs again only after reload clears the flag.
            textsPrepared = true;

            mainTextBounds = new Rect();
            // getMetin also swaps iconBitmap, which the drawBitmap below uses.
            mainText = getMetin();
            mainTextPaint.getTextBounds(mainText, 0, mainText.length(), mainTextBounds);

            nextTextBounds = new Rect();
            nextVakitText = getSonrakiVakitString();
            subTextPaint.getTextBounds(nextVakitText, 0, nextVakitText.length(), nextTextBounds);
            previousVakitText = getOncekiVakitString();
        }

        // A fixed 270-degree track from 135 degrees; progress shows through the knob position, not
        // through the arc's sweep.
        canvas.drawArc(this.arcBounds, 135, 270, false, gaugePaint);
        canvas.drawBitmap(iconBitmap, null, iconBounds, iconPaint);
        // Centers the label horizontally by its exact center and puts its baseline one text height
        // below the icon.
        canvas.drawText(mainText, viewWidth/2f - mainTextBounds.exactCenterX(), iconBounds.bottom + mainTextBounds.height(), mainTextPaint);
        // Both time labels use the next label's height, so they share a baseline at that height
        // plus viewHeight/10 above the bottom; the start time begins at a quarter of the width and
        // the end time ends at three quarters.
        canvas.drawText(previousVakitText, viewWidth/4f, viewHeight - nextTextBounds.height() - viewHeight/10f, subTextPaint);
        canvas.drawText(nextVakitText, viewWidth - nextTextBounds.width() - viewWidth/4f, viewHeight - nextTextBounds.height() - viewHeight/10f, subTextPaint);
        computeNeedleOffset();
        // Moves the origin to the knob position; this is the last drawing step, so the translation
        // affects only the knob.
        canvas.translate(centerX - needleOffsetX, centerY - needleOffsetY);
        knobDrawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int sz = Math.min(viewWidth, viewHeight);
        centerX = (int)(viewWidth * 0.5f);
        centerY = (int)(viewHeight * 0.5f);
        // With a 600x600 view and a 55 px stroke as padding, arcSize is 490, radius 245 and
        // arcBounds runs from 55 to 545 on both axes.
        int arcSize = sz - getPaddingLeft() * 2;
        radius =  arcSize / 2;

        float left = viewWidth/2f - arcSize/2f;
        float top =  viewHeight/2f - arcSize/2f;
        this.arcBounds.set(left,top, left + arcSize, top + arcSize);
        // The icon square is half the view height and centered horizontally; its top is (h -
        // h/2)/2 - h/4 = 0, so with height 600 it fills the upper half, 0 to 300.
        int iconSize = viewHeight/2;
        this.iconBounds.set(0,0, iconSize, iconSize);
        this.iconBounds.offset((viewWidth - iconSize)/2f, (viewHeight - iconSize)/2f - iconSize/2f);
        this.iconRect.set(0,0, iconSize, iconSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes the font of the label and both time texts; their measured bounds stay as they are
     * until textsPrepared is cleared.
     */
    public void setTypeface(Typeface type) {
        mainTextPaint.setTypeface(type);
        subTextPaint.setTypeface(type);
        invalidate();
    }
}
