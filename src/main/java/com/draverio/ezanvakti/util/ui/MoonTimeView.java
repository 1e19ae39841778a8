/*
 * Draws a square clock face for one day's prayer times: a ring of labels, marker icons, a rotating
 * dial, clock hands and a countdown. setStyle picks one of three looks, and setBitmaps may supply
 * the images. Each layout pass squares the size and calls initResources, which builds the bitmaps,
 * the two circular text paths and the paints. setGun must come after that first layout, because it
 * measures text with those paints; it builds the markers list and sets currentSegment and the
 * countdown text. onDraw then measures everything in degrees from local midnight at half a degree
 * per minute, so each draw reflects the current time.
 */
package com.draverio.ezanvakti.util.ui;

import app.prayer.CacheState;
import app.prayer.PrayerTimes;

import com.draverio.ezanvakti.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoonTimeView extends View {

    /**
     * One point on the ring. The label and time text of an entry are drawn in the arc between its
     * angle and the next entry's angle.
     */
    public class TimeEntry {
        /**
         * Degrees from today's midnight at half a degree per minute, so values run past 360 for
         * afternoon and next-day times (tomorrow's 06:00 is 1800 minutes, 900°).
         */
        public float angle;
        public String label;
        public String timeText;
        /**
         * Angular width in degrees of label plus time text plus padding, used to place and shrink
         * the text within its arc.
         */
        public float span;
        /**
         * Pixel widths from the paints; measureEntry overwrites them when it shrinks the text.
         */
        public float labelWidth;
        public float timeWidth;
        /**
         * The time text's pixel width converted to degrees, used to start the time text after the
         * label.
         */
        public float scaledTimeWidth;
        /**
         * Index compared with currentSegment: the entry whose type equals currentSegment is drawn
         * in the accent colour. The next-day entries have types 7 and 8, so they never match.
         */
        public int type;
    }

    /**
     * The current time in the same degree scale as TimeEntry.angle, recomputed in every onDraw.
     */
    public float timeAngle;
    /**
     * Stays null until setGun runs; onDraw skips the markers, segments and dial while it is null.
     */
    public ArrayList<TimeEntry> markers;
    /**
     * Only the arc from timeAngle up to timeAngle + 360 - gapDegrees shows markers and text. The
     * default of 60° is two hours, leaving ten hours visible ahead.
     */
    public float gapDegrees = 60;
    /**
     * A gap in degrees kept between the label and the time text, and between the text and a
     * marker.
     */
    public float padding = 3;
    /**
     * Set by setGun from 0 to 6 according to which of today's times the clock has passed.
     */
    public int currentSegment = 0;
    public int accentColor = 0;
    /**
     * When true, initResources leaves the bitmaps from setBitmaps as they are and only builds
     * paths and paints.
     */
    public boolean bitmapsProvided = false;
    /**
     * Kept equal to width after layout, so the drawing area is a square of side min(view width,
     * view height).
     */
    public int height = 0;
    public int width = 0;

    /**
     * innerPath is a clockwise circle starting at the 3 o'clock point and carries the prayer
     * labels. outerPath is a slightly larger circle swept the other way and carries the three ring
     * labels.
     */
    public Path innerPath;
    public Path outerPath;
    public float textSize;
    public float labelTextSize;
    /**
     * Degrees per pixel of text along a circle whose diameter is the view width.
     */
    public float scale;
    /**
     * Reused in initResources for both arc insets. Its final value sets how far inside the inner
     * path the prayer labels are drawn.
     */
    public int ringOffset;
    public RectF arcBounds;

    public Paint textPaint;
    public Paint subTextPaint;
    public Paint centerTextPaint;
    public Paint ringTextPaint;
    public Paint linePaint;

    public Bitmap markerIcon;
    public Bitmap backgroundImage;
    public Bitmap rotatingDial;
    public Bitmap hourHand;
    public Bitmap minuteHand;
    public Bitmap centerIcon;

    public String firstPrayerName = "";
    public String secondPrayerName = "";
    public String thirdPrayerName = "";
    public String fourthPrayerName = "";
    public String fifthPrayerName = "";
    public String sixthPrayerName = "";

    public String leftLabel = "";
    public String rightLabel = "";
    public String bottomLabel = "";
    public String hoursText;
    public String minutesText;

    public Typeface boldTypeface;
    public boolean dataLoaded = false;
    public int style = 0;

    public MoonTimeView(Context context) {
        super(context);
    }

    public MoonTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int minutesBetween(long fromDate, long toDate) {
        // Integer division truncates toward zero, so 90 seconds gives 1 minute and -90 seconds
        // gives -1.
        return (int)((toDate - fromDate) / (1000 * 60));
    }

    // Half a degree per minute: one full turn of the dial covers twelve hours.
    public final float minutesToDegrees(int minutes) {
        // For example, 18:00 is 1080 minutes, which gives 540°: one and a half turns, pointing
        // straight down.
        return ((float)minutes) * 720.0f / 1440.0f;
    }

    // Converts a length on the ring (of the given diameter) into degrees.
    public final float unitsToAngle(float units, int range) {
        // For a 600-pixel view this is 360 / (600·π), about 0.191° per pixel, so 100 pixels of
        // text cover roughly 19°.
        return units * 360.0f / (range * (float)Math.PI);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is painted first and every later call draws over it; backgroundImage must
        // already exist from initResources or setBitmaps.
        canvas.drawBitmap(backgroundImage, 0.0f, 0.0f, new Paint());

        // Today's local midnight; the origin matches the one setGun uses for the marker angles.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date today = c.getTime();

        // Example: at 14:30, 870 minutes have passed, giving 435°. This stays in the same
        // unbounded scale as the marker angles, so comparisons between them hold across noon.
        timeAngle = minutesToDegrees(minutesBetween(today.getTime(), Calendar.getInstance().getTime().getTime()));

        if (markers != null) {
            int len;
            // Icons start at the second entry, so the entry at midnight never gets one.
            for (len = 1; len < markers.size(); ++len) {
                drawMarkerIcon(canvas, markers.get(len));
            }
            TimeEntry timeEntry2 = null;
            // Each adjacent pair forms one arc; the last entry only closes the arc before it and
            // never gets its own label.
            for (len = 0; len < markers.size() - 1; ++len) {
                TimeEntry prv = markers.get(len);
                timeEntry2 = markers.get(len + 1);

                drawSegment(canvas, prv, timeEntry2);
            }
            // The dial is drawn over the segment labels and is skipped along with them when there
            // are no markers.
            drawRotatingDial(canvas);
        }

        drawTimeText(canvas);
        drawCenterLabel(canvas);
        drawHands(canvas);

        canvas.save();
        // Ring label size follows the squared height, for example 20 pixels for a 600-pixel view.
        ringTextPaint.setTextSize(height / 30);

        float angle = scale * ringTextPaint.measureText(leftLabel);
        // Rotating -90° moves the path's start from 3 o'clock to 12 o'clock, and the further half
        // text width centres leftLabel on the top of the ring.
        canvas.rotate(-90.0f - angle / 2.0f, width / 2, height / 2);
        canvas.drawTextOnPath(leftLabel, innerPath, 0.0f, 0.0f, ringTextPaint);
        canvas.restore();

        canvas.save();
        angle = scale * ringTextPaint.measureText(rightLabel);
        // outerPath runs counter-clockwise from 3 o'clock. Turning its start 93° plus the text's
        // angular width makes rightLabel end about 3° past the bottom point.
        canvas.rotate(angle + 90.0f + 3.0f, width / 2, height / 2);
        canvas.drawTextOnPath(rightLabel, outerPath, 0.0f, 0.0f, ringTextPaint);
        canvas.restore();

        canvas.save();
        // Starts bottomLabel 2° before the bottom point, on the other side of that point from
        // rightLabel.
        canvas.rotate(88f, width / 2, height / 2);
        canvas.drawTextOnPath(bottomLabel, outerPath, 0.0f, 0.0f, ringTextPaint);
        canvas.restore();

        try {
            // Only style 1 draws the centre icon, and any failure while drawing it is ignored, so
            // the rest of the frame still shows.
            if(style == 1) {
                canvas.drawBitmap(centerIcon, width / 2 - centerIcon.getWidth() / 2, height / 2 - centerIcon.getHeight() / 2, new Paint());
            }
        }catch (Exception e){}
    }

    public final void drawTimeText(Canvas canvas) {
        centerTextPaint.setTypeface(boldTypeface);
        if (style == 1) {
            // The countdown is placed at fixed fractions of a 610-unit layout, slightly right of
            // centre; style 1 sits 3 units further left. Styles other than 0, 1 and 2 draw no
            // countdown.
            canvas.drawText( hoursText + ":" + minutesText, width * 353 / 610, height * 315 / 610, centerTextPaint);
        }
        if (style == 2 || style == 0) {
            canvas.drawText( hoursText + ":" + minutesText, width * 356 / 610, height * 315 / 610, centerTextPaint);
        }
    }

    /**
     * Segments 0 and 6 both show the yatsı name, and any other value gives an empty label. The
     * alpha set here is put back on the shared paint once the label is drawn.
     */
    public final void drawCenterLabel(Canvas canvas) {
        int previousAlpha = centerTextPaint.getAlpha();
        centerTextPaint.setAlpha(128);
        String curentPrayer = "";
        if (currentSegment == 1) {
            curentPrayer = getContext().getString(R.string.fajr).toUpperCase();
        }
        else if (currentSegment == 2) {
            curentPrayer = getContext().getString(R.string.gunes).toUpperCase();
        }
        else  if (currentSegment == 3) {
            curentPrayer = getContext().getString(R.string.ogle).toUpperCase();
        }
        else  if (currentSegment == 4) {
            curentPrayer = getContext().getString(R.string.ikindi).toUpperCase();
        }
        else  if (currentSegment == 5) {
            curentPrayer = getContext().getString(R.string.aksam).toUpperCase();
        }
        else  if (currentSegment == 6) {
            curentPrayer = getContext().getString(R.string.yatsi).toUpperCase();
        }
        else  if (currentSegment == 0) {
            curentPrayer = getContext().getString(R.string.yatsi).toUpperCase();
        }
        float textWidth = centerTextPaint.measureText(curentPrayer);

        // The label is centred horizontally and placed at 70% of the height, below the countdown.
        canvas.drawText( curentPrayer,  width / 2 - textWidth / 2f, height * 0.7f, centerTextPaint);
        centerTextPaint.setAlpha(previousAlpha);
    }

    public final void drawRotatingDial(Canvas canvas) {
        canvas.save();
        // The dial bitmap covers the whole view and turns about the centre by timeAngle, once
        // every 12 hours.
        canvas.rotate(timeAngle, width / 2, height / 2);
        canvas.drawBitmap(rotatingDial, 0.0f, 0.0f, new Paint());
        canvas.restore();

    }

    public final void drawHands(Canvas canvas) {
        canvas.save();
        // The hour hand uses the same angle as the dial; its bitmap hangs from the top edge, so at
        // 0° it points to 12 o'clock.
        canvas.rotate(timeAngle, width / 2, height / 2);
        // A dashed line from the centre to 14% of the height, turning with the hour hand.
        canvas.drawLine(width / 2.0f, height / 2.0f, width / 2.0f, height * 0.14f, linePaint);
        canvas.drawBitmap(hourHand, width / 2 - hourHand.getWidth() / 2, 0.0f, new Paint());
        canvas.restore();

        canvas.save();
        // Six degrees per minute of the local clock, so at 30 minutes past the hour the minute
        // hand points down.
        canvas.rotate(new Date().getMinutes() * 6, width / 2, height / 2);
        canvas.drawBitmap(minuteHand, width / 2 - minuteHand.getWidth() / 2, 0.0f, new Paint());

        canvas.restore();
    }

    public final void drawSegment(Canvas canvas, TimeEntry prv, TimeEntry next) {
        // The paints go back to full size before each arc, so a shrink made by measureEntry for
        // one arc does not carry over to the next.
        textPaint.setTextSize(textSize);
        subTextPaint.setTextSize(labelTextSize);

        // An arc whose closing marker the time has already reached is not drawn.
        if (next.angle <= timeAngle) {
            return;
        }

        // An arc that starts beyond the visible window end is not drawn.
        if ((prv.angle) > (timeAngle + 360.0f) - gapDegrees) {
            return;
        }

        float lineAngle;

        // May shrink both paints and rewrite prv.span, which the placement below and the drawing
        // then use.
        measureEntry(prv, next);

        if (prv.type == currentSegment) {
            // For the current arc, the label is centred in the part still ahead of the clock and
            // then pulled back so it ends padding before the next marker. Example: timeAngle 200,
            // next 240, span 20 gives 210, and 230 ≤ 237 keeps it.
            lineAngle = (timeAngle + next.angle) / 2.0f - prv.span / 2.0f;
            if ((lineAngle + prv.span) > next.angle - padding) {
                lineAngle = next.angle - padding - prv.span;
            }
        } else if (next.angle > (timeAngle + 360.0f) - gapDegrees) {
            // An arc that crosses the window end is centred between its marker and the window end,
            // but never starts closer than padding to its own marker. Example: timeAngle 200, so
            // the end is 500; prv at 480 with span 10 gives 485.
            lineAngle = ((timeAngle + 360 - gapDegrees) + (prv.angle)) / 2.0f - prv.span / 2.0f;
            if (lineAngle < prv.angle + padding) {
                lineAngle = prv.angle + padding;
            }
        } else {
            // Otherwise the text is centred between the two markers.
            lineAngle = (prv.angle + next.angle) / 2.0f - prv.span / 2.0f;
        }

        canvas.save();
        // Marker angles count from 12 o'clock while the path starts at 3 o'clock, so 90° is taken
        // off.
        float rotation = lineAngle - 90.0f;
        canvas.rotate(rotation, width / 2, height / 2);

        if (prv.type == currentSegment) {
            // The current arc uses a separate paint in the accent colour, sized from textPaint so
            // it keeps any shrink made by measureEntry.
            Paint tempPaint = new Paint();
            tempPaint.setTextSize(textPaint.getTextSize());
            tempPaint.setAntiAlias(true);
            tempPaint.setColor(accentColor);
            // The vertical offset, ringOffset × 1.5 in integer maths, pushes the text inside the
            // ring. For a 600-pixel view in style 0 that is 25 × 15 / 10 = 37 pixels.
            canvas.drawTextOnPath(prv.label, innerPath, 0.0f, (ringOffset * 15) / 10, tempPaint);
        } else {
            canvas.drawTextOnPath(prv.label, innerPath, 0.0f, (ringOffset * 15) / 10, textPaint);
        }

        canvas.restore();

        // The midnight entry has type 0 and no time text, so only its label is drawn.
        if (prv.type > 0) {
            canvas.save();
            // span minus the time width leaves the label width plus padding, so the time starts
            // padding after the label ends.
            float timeOffset = rotation + (prv.span - prv.scaledTimeWidth);
            canvas.rotate(timeOffset, width / 2, height / 2);
            canvas.drawTextOnPath(prv.timeText, innerPath, 0.0f, (ringOffset * 15) / 10, subTextPaint);
            canvas.restore();
        }
    }

    public final void drawMarkerIcon(Canvas canvas, TimeEntry entry) {
        // A marker stays visible until 20° (40 minutes) after the clock passes it, and appears
        // only inside the visible window.
        if (entry.angle > timeAngle - 20.0f && entry.angle < timeAngle + 360.0f - gapDegrees) {
            canvas.save();
            canvas.rotate(entry.angle, width / 2, height / 2);
            // Like the hands, the icon hangs from the top edge and turns about the centre.
            canvas.drawBitmap(markerIcon, width / 2 - markerIcon.getWidth() / 2, 0.0f, new Paint());
            canvas.restore();
        }
    }

    // Shrinks the text until the entry fits between its marker and the next one.
    public final void measureEntry(TimeEntry prv, TimeEntry next) {
        // Starts again from the full-size widths, since drawSegment has just reset the paints.
        if (prv.type > 0) {
            prv.labelWidth = textPaint.measureText(prv.label);
            prv.timeWidth = subTextPaint.measureText(prv.timeText);
            prv.scaledTimeWidth = prv.timeWidth * scale;
            prv.span = (prv.labelWidth + prv.timeWidth) * scale + padding;
        }
        // The room available is the angle to the next marker. Text that already fits is drawn at
        // full size.
        float span = next.angle - prv.angle;
        if (span > prv.span) {
            return;
        }

        // temp starts from the full text size, not from any size left over on the paint.
        float temp = textSize;

        do {
            if (!(span < prv.span)) {
                return;
            }
            // Each round cuts the size by 10%, with the time text kept at 5/6 of the label size.
            // The loop stops once the span fits, or once the size falls below getHeight()/40,
            // which is half of textSize in a square view. Example: 30 goes to 27, 24.3, 21.87,
            // 19.68, 17.71, 15.94 and 14.35, then stops after seven rounds. Text that still does
            // not fit is drawn at that last size.
            temp = temp * 0.9f;
            textPaint.setTextSize(temp);
            subTextPaint.setTextSize(5 * temp / 6);

            prv.labelWidth = textPaint.measureText(prv.label);
            prv.timeWidth = subTextPaint.measureText(prv.timeText);
            prv.scaledTimeWidth = prv.timeWidth * scale;
            // The new span is written back to the entry and persists until the next
            // measurement.
            prv.span = prv.labelWidth + prv.timeWidth;
            prv.span = prv.span * scale;
            prv.span = prv.span + padding;
        } while (temp >= getHeight() / 40.0f);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The side is forced to the shorter dimension, so everything is laid out in a square
        // anchored at the top left.
        width = right - left;
        height = bottom - top;
        width = Math.min(width, height);
        height = width;
        // Runs on every layout pass, so bitmaps, paths and paints are rebuilt each time unless
        // bitmapsProvided is set.
        initResources();
    }

    public final void initResources() {
        // Nothing is built before the view has a height; the paints stay null until a later
        // layout.
        if (height == 0) {
            return;
        }

        boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

        // Only styles 0, 1 and 2 build bitmaps, paths and paints; any other value leaves them
        // unset and only loads the names below.
        if (style == 0) {
            if (!bitmapsProvided) {

                Bitmap bitmapPin = BitmapFactory.decodeResource(getResources(), R.drawable.hilal);
                // The ratio of source height to target height scales the width by the same factor,
                // keeping the aspect ratio. Example: an 800-pixel-tall, 200-wide image for a
                // 600-pixel view gives ratio 1.333 and a 150 × 600 bitmap.
                float ratio = (bitmapPin.getHeight() * 1.0f) / (height) * 1.0f;
                markerIcon = Bitmap.createScaledBitmap(bitmapPin, (int) (bitmapPin.getWidth() / ratio), height, true);


                Bitmap _hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hourhand);
                ratio = (_hourHand.getHeight() * 1.0f) / (height) * 1.0f;
                hourHand = Bitmap.createScaledBitmap(_hourHand, (int) (_hourHand.getWidth() / ratio), height, true);

                Bitmap _minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.minutehand);
                ratio = (_minuteHand.getHeight() * 1.0f) / (height) * 1.0f;
                minuteHand = Bitmap.createScaledBitmap(_minuteHand, (int) (_minuteHand.getWidth() / ratio), height, true);

                Bitmap _rotatingDial = BitmapFactory.decodeResource(getResources(), R.drawable.rotatingdial);
                // The dial and background are stretched to exactly the square.
                rotatingDial = Bitmap.createScaledBitmap(_rotatingDial, width, height, true);

                Bitmap _backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background_hour_time_view);
                backgroundImage = Bitmap.createScaledBitmap(_backgroundImage, width, height, true);
            }

            // The inner text circle is inset 29/600 of the width; for a 600-pixel view that is 29
            // pixels.
            ringOffset = (width * 29) / 600;
            innerPath = new Path();
            outerPath = new Path();
            arcBounds = new RectF(ringOffset, ringOffset, width - ringOffset, height - ringOffset);
            innerPath.addArc(arcBounds, 0.0f, 360.0f);

            // The outer circle is inset by half of 34/600 of the width (17 pixels at 600). Its
            // negative sweep makes the ring labels run counter-clockwise.
            ringOffset = (width * 34) / 600;
            RectF outerBounds = new RectF(ringOffset / 2, ringOffset / 2, width - (ringOffset / 2), height - (ringOffset / 2));
            outerPath.addArc(outerBounds, 0.0f, -360.0f);

            // This final value is the one drawSegment reads to offset labels inward.
            ringOffset = (width * 25) / 600;
            // Uses the full width as the diameter, although the inner path is slightly smaller.
            scale = unitsToAngle(1.0f, width);

            // Full label size is a twentieth of the side, for example 30 pixels for a 600-pixel
            // view. The time text uses 5/6 of it.
            textSize = (float) width / 20.0f;

            textPaint = new Paint();
            textPaint.setARGB(150, 255, 255, 255);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);

            labelTextSize = 5 * textSize / 6;
            subTextPaint = new Paint();
            subTextPaint.setARGB(150, 255, 255, 255);
            subTextPaint.setAntiAlias(true);
            subTextPaint.setTextSize(labelTextSize);
            subTextPaint.setTypeface(boldTypeface);

            centerTextPaint = new Paint();
            centerTextPaint.setARGB(150, 255, 255, 255);
            centerTextPaint.setAntiAlias(true);
            centerTextPaint.setTextSize(textSize * 3.0f / 4.0f);

            linePaint = new Paint();
            linePaint.setARGB(100, 255, 255, 255);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3f);
            // Dashes of 10 pixels on and 10 pixels off, with the pattern started 5 pixels in.
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));

            ringTextPaint = new Paint();
            ringTextPaint.setARGB(155, 255, 255, 255);
            ringTextPaint.setAntiAlias(true);

            // The colour given to the current arc's label.
            accentColor = Color.argb(255, 155, 190, 38);

        } else  if (style == 1) {
            if (!bitmapsProvided) {

                Bitmap bitmapPin = BitmapFactory.decodeResource(getResources(), R.drawable.sun);
                // In style 1, the pin and hands are scaled to half the height, so a hand drawn
                // from the top edge ends at the centre.
                float ratio = ((bitmapPin.getHeight()) / ((height / 2.0f)));
                markerIcon = Bitmap.createScaledBitmap(bitmapPin, (int) (bitmapPin.getWidth() / ratio), height / 2, true);


                Bitmap _hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hhernek);
                ratio = (_hourHand.getHeight()) / ((height / 2.0f));
                hourHand = Bitmap.createScaledBitmap(_hourHand, (int) (_hourHand.getWidth() / ratio), height / 2, true);

                Bitmap _minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.mhernek);
                ratio = (_minuteHand.getHeight()) / ((height / 2.0f));
                minuteHand = Bitmap.createScaledBitmap(_minuteHand, (int) (_minuteHand.getWidth() / ratio), height / 2, true);

                Bitmap _rotatingDial = BitmapFactory.decodeResource(getResources(), R.drawable.aydial);
                rotatingDial = Bitmap.createScaledBitmap(_rotatingDial, width, height, true);

                Bitmap _backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.moonview);
                backgroundImage = Bitmap.createScaledBitmap(_backgroundImage, width, height, true);


                Bitmap centerPin = BitmapFactory.decodeResource(getResources(), R.drawable.moonpin);
                // The centre pin is 17/600 of the side, drawn centred in onDraw.
                centerIcon = Bitmap.createScaledBitmap(centerPin, (17 * width) / 600, (17 * height) / 600, true);
            }

            ringOffset = (width * 29) / 600;
            innerPath = new Path();
            outerPath = new Path();
            arcBounds = new RectF(ringOffset, ringOffset, width - ringOffset, height - ringOffset);
            innerPath.addArc(arcBounds, 0.0f, 360.0f);

            ringOffset = (width * 34) / 600;
            RectF outerBounds = new RectF(ringOffset / 2, ringOffset / 2, width - (ringOffset / 2), height - (ringOffset / 2));
            outerPath.addArc(outerBounds, 0.0f, -360.0f);

            // Styles 1 and 2 offset the labels by 27/600 of the width instead of 25/600.
            ringOffset = (width * 27) / 600;
            scale = unitsToAngle(1.0f, width);

            textSize = (float) width / 20.0f;

            textPaint = new Paint();
            textPaint.setARGB(255, 152, 108, 58);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);

            labelTextSize = 5 * textSize / 6;
            subTextPaint = new Paint();
            subTextPaint.setARGB(255, 152, 108, 58);
            subTextPaint.setAntiAlias(true);
            subTextPaint.setTextSize(labelTextSize);
            subTextPaint.setTypeface(boldTypeface);

            centerTextPaint = new Paint();
            centerTextPaint.setARGB(255, 152, 108, 58);
            centerTextPaint.setAntiAlias(true);
            centerTextPaint.setTextSize(5 * textSize / 6);

            ringTextPaint = new Paint();
            ringTextPaint.setARGB(255, 0, 0, 0);
            ringTextPaint.setAntiAlias(true);

            linePaint = new Paint();
            linePaint.setARGB(255, 175, 148, 118);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3f);
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));

            accentColor = Color.argb(255, 1, 1, 0);
        }
        else  if (style == 2) {
            if (!bitmapsProvided) {

                Bitmap bitmapPin = BitmapFactory.decodeResource(getResources(), R.drawable.flag);
                float ratio = (bitmapPin.getHeight() * 1.0f) / (height) * 1.0f;
                markerIcon = Bitmap.createScaledBitmap(bitmapPin, (int) (bitmapPin.getWidth() / ratio), height, true);


                Bitmap _hourHand = BitmapFactory.decodeResource(getResources(), R.drawable.hh);
                ratio = (_hourHand.getHeight() * 1.0f) / (height) * 1.0f;
                hourHand = Bitmap.createScaledBitmap(_hourHand, (int) (_hourHand.getWidth() / ratio), height, true);

                Bitmap _minuteHand = BitmapFactory.decodeResource(getResources(), R.drawable.mh);
                ratio = (_minuteHand.getHeight() * 1.0f) / (height) * 1.0f;
                minuteHand = Bitmap.createScaledBitmap(_minuteHand, (int) (_minuteHand.getWidth() / ratio), height, true);

                Bitmap _rotatingDial = BitmapFactory.decodeResource(getResources(), R.drawable.rd);
                rotatingDial = Bitmap.createScaledBitmap(_rotatingDial, width, height, true);

                Bitmap _backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background_hour_time);
                backgroundImage = Bitmap.createScaledBitmap(_backgroundImage, width, height, true);

            }

            ringOffset = (width * 29) / 600;
            innerPath = new Path();
            outerPath = new Path();
            arcBounds = new RectF(ringOffset, ringOffset, width - ringOffset, height - ringOffset);
            innerPath.addArc(arcBounds, 0.0f, 360.0f);

            ringOffset = (width * 34) / 600;
            RectF outerBounds = new RectF(ringOffset / 2, ringOffset / 2, width - (ringOffset / 2), height - (ringOffset / 2));
            outerPath.addArc(outerBounds, 0.0f, -360.0f);

            ringOffset = (width * 27) / 600;
            scale = unitsToAngle(1.0f, width);

            textSize = (float) width / 20.0f;

            textPaint = new Paint();
            textPaint.setARGB(162, 255, 255, 255);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);

            labelTextSize = 5 * textSize / 6;
            subTextPaint = new Paint();
            subTextPaint.setARGB(162, 255, 255, 255);
            subTextPaint.setAntiAlias(true);
            subTextPaint.setTextSize(labelTextSize);
            subTextPaint.setTypeface(boldTypeface);

            centerTextPaint = new Paint();
            centerTextPaint.setARGB(255, 255, 255, 255);
            centerTextPaint.setAntiAlias(true);
            centerTextPaint.setTextSize(textSize * 3.0f / 4.0f);

            ringTextPaint = new Paint();
            ringTextPaint.setARGB(255, 0, 0, 0);
            ringTextPaint.setAntiAlias(true);

            linePaint = new Paint();
            linePaint.setARGB(80, 255, 255, 255);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3f);
            linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));

            accentColor = Color.argb(255, 250, 82, 0);
        }

        // The names are read after the paints; setGun uses them for the labels, and they are empty
        // strings until this runs.
        firstPrayerName = getContext().getString(R.string.fajr);
        secondPrayerName = getContext().getString(R.string.gunes);
        thirdPrayerName = getContext().getString(R.string.ogle);
        fourthPrayerName = getContext().getString(R.string.ikindi);
        fifthPrayerName = getContext().getString(R.string.aksam);
        sixthPrayerName = getContext().getString(R.string.yatsi);
    }

    public void setBitmaps(Bitmap markerIcon, Bitmap backgroundImage, Bitmap rotatingDial, Bitmap hourHand, Bitmap minuteHand, Bitmap centerIcon) {
        // The bitmaps are drawn as given with no scaling, so they should already match the view
        // size. Call this before layout so initResources skips decoding.
        this.markerIcon = markerIcon;
        this.backgroundImage = backgroundImage;
        this.rotatingDial = rotatingDial;
        this.hourHand = hourHand;
        this.minuteHand = minuteHand;
        this.centerIcon = centerIcon;
        bitmapsProvided = true;
    }

    /**
     * Needs initResources to have run, since textPaint and subTextPaint are null before that. Each
     * call replaces the marker list. It does not redraw the view itself.
     */
    public void setGun(PrayerTimes today, PrayerTimes tomorrow , CacheState cacheState, String leftLabel, String rightLabel, String bottomLabel) {
        TimeEntry newSegment;
        SimpleDateFormat dateFormat;

        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.bottomLabel = bottomLabel;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date todayMidnight = c.getTime();

        // Today's fajr is set to local midnight, so each angle below is the minutes from that
        // instant. onDraw uses the same origin for timeAngle.
        today.setFajr(new Date(todayMidnight.getTime()));

        markers = new ArrayList<TimeEntry>();
        dateFormat = new SimpleDateFormat("HH:mm");


        // The entry at 0° carries only the yatsı label. Its span has no time text or padding.
        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(0);
        newSegment.label = sixthPrayerName.toUpperCase( );
        newSegment.type = 0;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.span = newSegment.labelWidth;
        newSegment.span = newSegment.span * scale;
        markers.add(newSegment);

        newSegment = new TimeEntry();
        // Each entry's angle is its own time, but its label is the name of the period that
        // follows. For example, the entry at sunrise shows the fajr name with the sunrise time.
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getSunrise().getTime()));
        newSegment.label = firstPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getSunrise());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 1;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);

        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getDhuhr().getTime()));
        newSegment.label = secondPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getDhuhr());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 2;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getAsr().getTime()));
        newSegment.label = thirdPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getAsr());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 3;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getMaghrib().getTime()));
        newSegment.label = fourthPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getMaghrib());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 4;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getIsha().getTime()));
        newSegment.label = fifthPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getIsha());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 5;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);

        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), today.getMidnight().getTime()));
        newSegment.label = sixthPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(today.getMidnight());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 6;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        // The next-day entries continue the same scale past 720°. They let the visible window
        // reach into tomorrow after evening.
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), tomorrow.getSunrise().getTime()));
        newSegment.label = firstPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(tomorrow.getSunrise());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 7;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), tomorrow.getDhuhr().getTime()));
        newSegment.label = secondPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(tomorrow.getDhuhr());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        newSegment.type = 8;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);


        newSegment = new TimeEntry();
        newSegment.angle = minutesToDegrees(minutesBetween(today.getFajr().getTime(), tomorrow.getAsr().getTime()));
        newSegment.label = thirdPrayerName.toUpperCase();
        newSegment.timeText = dateFormat.format(tomorrow.getAsr());
        newSegment.timeWidth = subTextPaint.measureText(newSegment.timeText);
        // The last entry mostly closes the arc of tomorrow's previous entry, since no arc is drawn
        // after it.
        newSegment.type = 8;
        newSegment.labelWidth = textPaint.measureText(newSegment.label);
        newSegment.scaledTimeWidth = newSegment.timeWidth * scale;
        newSegment.span = newSegment.labelWidth + newSegment.timeWidth;
        newSegment.span = newSegment.span * scale;
        newSegment.span = newSegment.span + padding;
        markers.add(newSegment);

        Date todayDate = new Date();

        // Compares the current time with today's times in order. Before sunrise gives 0, and
        // anything at or after getMidnight gives 6, matching the type of the entry at which that
        // interval starts.
        if (todayDate.getTime() < today.getSunrise().getTime()) {
            currentSegment = 0;
        }
        else if (todayDate.getTime() < today.getDhuhr().getTime()) {
            currentSegment = 1;
        }
        else if (todayDate.getTime() < today.getAsr().getTime()) {
            currentSegment = 2;
        }
        else if (todayDate.getTime() < today.getMaghrib().getTime()) {
            currentSegment = 3;
        }
        else if (todayDate.getTime() < today.getIsha().getTime()) {
            currentSegment = 4;
        }
        else if (todayDate.getTime() < today.getMidnight().getTime()) {
            currentSegment = 5;
        }
        else {
            currentSegment = 6;
        }

        dataLoaded = true;

        // The countdown is the time left until cacheState.expiry, truncated to whole minutes.
        // Example: 135 minutes gives hours 2 and minutes 15, shown as 02:15.
        long remainingMinutesValue = cacheState.expiry.getTime() - new Date().getTime();
        remainingMinutesValue = (remainingMinutesValue / (1000 * 60));

        int hours = (int)(remainingMinutesValue / 60);
        int minutes = (int)(remainingMinutesValue - (hours * 60));

        if (hours < 10) {
            hoursText = "0" + hours;
        }
        else {
            hoursText = "" + hours;
        }
        if (minutes < 10) {
            minutesText = "0" + minutes;
        }
        else {
            minutesText = "" + minutes;
        }

    }

    /**
     * Takes effect at the next initResources, that is the next layout, and does not redraw the
     * view.
     */
    public void setStyle(int st) {
       style = st;
    }
}
