/*
 * Draws a clock face with sixty ticks, twelve hour numbers and a minute-hand line, plus a hand
 * bitmap rotated to the same angle. onLayout makes the view square from its width, and onDraw
 * reads the current time on every pass. setGun converts a PrayerTimes schedule into angles
 * measured from fajr at half a degree per minute and keeps them in a MarkerAngles held in times.
 * It clears times when fajr is not past the threshold. onDraw dereferences background and
 * handBitmap, so both must be assigned before the first draw.
 */
package com.draverio.ezanvakti.util;

import app.prayer.PrayerTimes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

public class RemoteRound extends View {
	/** Background drawn behind the dial */
	public GradientDrawable background;
	public Time time;
	public Paint minuteHandPaint, hourHandPaint, tickPaint, labelPaint;
	public int dialMargin = 22;
	public float defaultSize = 60f;

	/** Width and height of current layout */
	public float width;
	public float height;

	/** Minute hand bitmap */
	public Bitmap handBitmap;

	/** Space between edges of layout and start/end of ticks and labels */
	public int innerMargin;
	/**
	 * Prayer-time angles from the last setGun, or null.
	 */
	public MarkerAngles times;
	
	/**
	 * Whole minutes between the two instants, truncated toward zero.
	 */
	public final int minutesBetween(long startMillis, long endMillis){
		return (int) ((endMillis-startMillis) / (60 *1000));
	}
	
	/**
	 * Half a degree per minute, so 720 minutes make a full turn, shifted by -90; e.g. 180 minutes
	 * gives 0.
	 */
	public final float minuteToAngle(int min){
		float mx =(float)min;
		return mx*720/1440 -90;
	}
	
	/**
	 * Angles from fajr to each later time; e.g. a 90-minute gap from fajr to sunrise gives 45-90 =
	 * -45.
	 */
	public class MarkerAngles {
		public float angleToMidnight;
		public float angleToIsha;
		public float angleToAsr;
		public float angleToMaghrib;
		public float angleToDhuhr;
		public float angleToSunrise;
		public PrayerTimes schedule;
		
		public void setSchedule(PrayerTimes data){
			this.angleToSunrise = angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this,data.getFajr().getTime(),data.getSunrise().getTime()));
			this.angleToDhuhr= angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this,data.getFajr().getTime(),data.getDhuhr().getTime()));
			this.angleToAsr= angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this, data.getFajr().getTime(),data.getAsr().getTime()));
			this.angleToMaghrib= angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this, data.getFajr().getTime(),data.getMaghrib().getTime()));
			this.angleToIsha= angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this,data.getFajr().getTime(),data.getIsha().getTime()));
			this.angleToMidnight= angleFor(RemoteRound.this, minutesBetweenRound(RemoteRound.this,data.getFajr().getTime(),data.getMidnight().getTime()));
			this.schedule=data;
		}
	}
	
	/**
	 * Static bridge to the instance method of the given view; MarkerAngles passes its enclosing
	 * view.
	 */
	public static int minutesBetweenRound(RemoteRound round,long startMillis, long endMillis){
		return round.minutesBetween(startMillis, endMillis);
	}
	
	public static float angleFor(RemoteRound round,int min){
		return round.minuteToAngle(min);
	}
	
	public void setGun(PrayerTimes data) 
	{
		
		// Only fajr times more than 10000 ms after the epoch produce markers; otherwise times
		// becomes null.
		if(data.getFajr().getTime() >10000){
			 times = new MarkerAngles();
			 times.setSchedule(data);
			 
		}else{
			times=null;
		}
	}
	/** Constructor for inline view use */
	public RemoteRound(Context context) {
		super(context);
		initPaints();
	}

	/** Constructor for XML resource use */
	public RemoteRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/** Initializes all paints */
	public final void initPaints() {
		// onDraw later overrides labelPaint's text size and colour on every pass.
		hourHandPaint = new Paint(); 
		hourHandPaint.setColor(Color.parseColor("#fc5300"));
		hourHandPaint.setStrokeWidth(15f);
		hourHandPaint.setAntiAlias(true);
		hourHandPaint.setStrokeCap(Paint.Cap.ROUND);
		minuteHandPaint = new Paint();
		minuteHandPaint.setColor(Color.parseColor("#fc5300"));
		minuteHandPaint.setStrokeWidth(8f);
		minuteHandPaint.setAntiAlias(true);
		minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
		tickPaint = new Paint();
		tickPaint.setARGB(255, 255, 255, 255);
		tickPaint.setStrokeWidth(1.5f);
		tickPaint.setAntiAlias(true);	
		labelPaint = new Paint();
		labelPaint.setARGB(100, 255, 255, 255);
		labelPaint.setStrokeWidth(4f);
		labelPaint.setAntiAlias(true);	
		labelPaint.setTextSize(30);
	}
	@Override
	public void onDraw(Canvas canvas) {
		// A fresh Time on each pass supplies the current minute for the hand.
		time = new Time();
		time.setToNow();
		canvas.drawColor(Color.TRANSPARENT);
		// Keep the dial square by using the smaller side
		int spec_width=(int) width;
		int spec_height=(int) height;		
		if(spec_width > spec_height) spec_width=spec_height; 
		if(spec_height > spec_width) spec_height=spec_width; 
		// For a 600-pixel side the margin is 120 and the text size 50. Numbers sit at radius 120,
		// major ticks span radius 220 to 252, and minor ticks span 240 to 252.
		innerMargin = spec_width/5;
		labelPaint.setTextSize(spec_width/12);
		background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		background.draw(canvas);
		float centerX = spec_width / 2f;
		float centerY = spec_height / 2f;
		// Stretched to the full side height while keeping its own width.
		Bitmap bmp = Bitmap.createScaledBitmap(handBitmap, handBitmap.getWidth(), spec_height, true);
		for (int tickIdx = 0; tickIdx < 60; tickIdx++) {
			// Every fifth tick gets a number and a longer line drawn with labelPaint; angle 0
			// points straight up because x uses sin and y uses -cos.
			if (tickIdx % 5 == 0) {
			  float outterNumbers = centerX - innerMargin*3/2;
			  double angle = (float)(tickIdx * Math.PI * 2 / 60);
			  float sx = (float) Math.sin(angle) * outterNumbers;
			  float sy = (float) -Math.cos(angle) * outterNumbers;
			  // Tick 0 shows 12 and the others show tickIdx/5, e.g. tick 15 shows 3.
			  String hour_ = tickIdx == 0 ? "12" : "" + tickIdx/5;
			  float hourWidth = labelPaint.measureText(hour_);
			  labelPaint.setColor(Color.parseColor("#fc5300"));
			  // Shifting by half the text width and half the text size roughly centres the number
			  // on its point.
			  canvas.drawText(hour_, 0, hour_.length(), centerX + sx - hourWidth / 2, sy + centerY + labelPaint.getTextSize() / 2,
					  labelPaint);  
			  // spec_height/30 and spec_height/50 are integer divisions.
			  float outerTickRadius = centerX - innerMargin/2 - spec_height / 30;
			  float innerTickRadius = centerX - innerMargin/2 + spec_height / 50;
			  canvas.drawLine( centerX + (float)Math.sin(angle) * outerTickRadius, (float)-Math.cos(angle) * outerTickRadius + centerY, centerX + (float)Math.sin(angle) * innerTickRadius, (float)-Math.cos(angle) * innerTickRadius + centerY, labelPaint);
			} else {
			  float outerTickRadius = centerX - innerMargin/2;
			  float innerTickRadius = centerX - innerMargin/2 + spec_height / 50;
			  double angle = (float)(tickIdx * Math.PI * 2 / 60);
			  canvas.drawLine( centerX + (float)Math.sin(angle) * outerTickRadius, centerY + (float)-Math.cos(angle) * outerTickRadius, centerX + (float)Math.sin(angle) * innerTickRadius, centerY + (float)-Math.cos(angle) * innerTickRadius, tickPaint);
			}
		}

		float minutes = time.minute;
		float minuteHand = centerX - width / 10f;
		// minutes/30 times pi radians is 6 degrees per minute, e.g. 15 minutes points right.
		double minuteAngle = minutes / 30f * 3.1415927f;
		canvas.drawLine(centerX, centerY, centerX + (float)Math.sin(minuteAngle) * minuteHand, centerY + (float)-Math.cos(minuteAngle) * minuteHand, minuteHandPaint);
		canvas.save();
		// Rotates the bitmap by the same 6 degrees per minute, here given in degrees.
		canvas.rotate(minutes / 60f * 360f, centerX, centerY);
		// Drawn from the top edge and centred horizontally using the unscaled bitmap's width,
		// which the scaled copy keeps.
		canvas.drawBitmap(bmp, centerX - handBitmap.getWidth() / 2, 0f, new Paint());
		canvas.restore();
	}

	/**
	 * Uses the layout width for both dimensions of the dial
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Height copies width, so onDraw's square side is the width.
		width = right - left;
		height = width;
	}
}
