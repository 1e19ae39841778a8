/*
 * Draws a half-circle day dial where 24 hours span 180 degrees, starting at the sunrise hour on
 * the left and running over the top to the right. setGun must run first. It creates the paints,
 * turns a PrayerTimes schedule into nine segments (five prayer spans, the night span and three
 * highlighted padding wedges), stores the schedule and sets ready. onDraw draws nothing but a
 * clear until then. onLayout doubles the view height so the dial centre sits on the bottom edge,
 * and derives text size and wedge bounds. onDraw then draws hour ticks, hour labels, wedges,
 * segment labels, divider lines, a pointer bitmap rotated by the time since the sunrise hour, and
 * optionally two rings over the night.
 */
package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.R;

import app.prayer.DateHelper;
import app.prayer.PrayerTimes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RemotePieChart extends View{
	public Context context;
	public PrayerTimes schedule;
	public float width;
	public float height;
	public float textSize;
	/**
	 * Inset of the tick marks and hour labels from the dial edge, set to 3% of the width by
	 * onLayout.
	 */
	public float offset=0;
	public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint linePaint;
	public Paint labelPaint;
	public Paint tickPaint;
	/**
	 * Square bounds for the highlighted wedges, set by onLayout from 1/12 to 11/12 of the width.
	 */
	public RectF arcBounds;
	public int dialSize;
	/**
	 * A helper class to store a curve segment.
	 */
	public class Segment {
		public Segment() {
			
		}

		/**
		 * Degrees from the left end of the dial; onDraw subtracts 180 to turn this into a Canvas
		 * arc angle.
		 */
		public float startAngle;
		public float sweep;
		/**
		 * Highlighted segments are filled as wedges and get no divider line.
		 */
		public boolean highlighted = false;
		public String label;
		public String detail="";
		/**
		 * Compared with selectedIndex to pick the colour of this segment's label.
		 */
		public int index;
	}
	public ArrayList<Segment> segments = new ArrayList<Segment>();
	/**
	 * Hour of day at the dial's left end; the first hour label shows it.
	 */
	public int startHour = 0;
	/**
	 * Minutes past the hour at sunrise, set by setGun; the extra rings use it for the part of the
	 * night that wraps to the dial's start.
	 */
	public int currentMinute = 0;
	public boolean clockwise=false;
	public boolean showExtra=false;
	public int selectedIndex;
	/**
	 * Stays false until setGun has created the paints and segments that onDraw uses.
	 */
	public boolean ready=false;

	/**
	 * Returns the minutes elapsed since the start of today's sunrise hour. When
	 * that hour has not been reached yet, the count continues from the previous day.
	 */
	     public final int minutesElapsed() {
		   long minutes = 0;
		   Date now = new Date();
		   // Today at the sunrise hour with minutes, seconds and milliseconds zeroed; this is the
		   // dial's origin.
		   Calendar morn = Calendar.getInstance();
		   morn.set(Calendar.MILLISECOND, 0);
		   morn.set(Calendar.SECOND, 0);
		   morn.set(Calendar.MINUTE, 0);
		   morn.set(Calendar.HOUR_OF_DAY, schedule.sunrise.getHours());
		   if(now.getTime()<morn.getTime().getTime()){
			   if(now.getHours()<morn.getTime().getHours()){
				   // Before the sunrise hour the count wraps from the previous day, e.g. sunrise
				   // hour 6 and now 02:15 gives (24-6+2)*60+15 = 1215.
				   minutes=(24-morn.getTime().getHours()+now.getHours())*60+now.getMinutes();
			   }else{
				   minutes += schedule.sunrise.getMinutes() - now.getMinutes();
			   }
		   }else{
			   // E.g. sunrise hour 6 and now 08:20 gives 140.
			   minutes = minutesBetween(morn.getTime().getTime(), now.getTime());
		   }
		   return (int)minutes;
	   }

	   /**
	    * Whole minutes from s1 to s2; the division truncates toward zero, and the result is
	    * negative when s2 is earlier.
	    */
	   public final int minutesBetween(long s1, long s2){
		   return (int) ((s2-s1) / (60 *1000));
	   }
	   
	   /**
	    * Maps minutes to dial degrees at 0.125 degrees per minute, so 1440 minutes fill the
	    * 180-degree half circle and 60 minutes span 7.5 degrees.
	    */
	   public final float minutesToAngle(int min){
		   float mx =(float)min;
		   return mx*180/1440;
	   }
	
	@Override
    public void onDraw(Canvas canvas) {
		// CLEAR mode wipes the previous frame's pixels, not just paints over them.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.onDraw(canvas);
		// Paints and segments come from setGun, so only the clear happens before it runs.
		if(!ready){
			return;
		}		
		// Each tick is drawn along the horizontal radius at the right edge and rotated about the
		// centre, starting from the left end.
		float angle=!clockwise?-180:180;
		// 25 ticks 7.5 degrees apart cover the 180 degrees, one per hour. Every second hour gets a
		// long 8-pixel tick and the ones between get a short 3-pixel tick.
		for (int i = 0; i < 25; i++) {
			canvas.save();
			canvas.rotate(angle, width/2, height/2);
			if(i%2==0){
		        canvas.drawLine(width-offset-8, height/2, width-offset, height/2, tickPaint);	
			}else{
				canvas.drawLine(width-offset-3, height/2, width-offset, height/2, tickPaint);
			}
			canvas.restore();
			angle+=7.5;
		}
		labelPaint.setTextSize(textSize);
	    labelPaint.setFakeBoldText(true);
	    labelPaint.setColor(Color.parseColor("#ffffffff"));
	    String hr;
	    if(this.segments.size()==0)return;
	    // Labels every 2 hours, 15 degrees apart. Each is drawn at the top centre and rotated, and
	    // -90 puts label 0 at the left end. E.g. startHour 6 and i=10 gives (20+6)%24 = 2, shown
	    // as "02".
	    for (int i = 0; i < 14; i++) {
			int hr_=((i*2)+startHour)%24;
			if(hr_<10)
			    hr = "0"+hr_;
			else
				hr=hr_+"";
			float width_ = labelPaint.measureText(hr);
			canvas.save();
			canvas.rotate((15*i)-90, (width)/2, (height)/2);
			canvas.drawText(hr, (width-width_)/2, offset+8+textSize, labelPaint);
			canvas.restore();
	    }
		// The padding wedges share one translucent fill and are drawn before the labels and lines
		// so those stay on top.
		fillPaint.setColor(Color.parseColor("#aa5c0909"));
		for(int i=0;i<this.segments.size();i++){
			if(this.segments.get(i).highlighted){
				canvas.drawArc(arcBounds, segments.get(i).startAngle-180, segments.get(i).sweep, true, fillPaint);
			}
		}	
		// Degrees that textSize spans on a circle of radius width/2 (circumference pi*width).
		// Adding half of it to the midpoint centres the text's height, not just its baseline, in
		// the segment.
		angle=(float)(textSize*360/((width*2*Math.PI)/2));
		for(int i=0;i<this.segments.size();i++){
				canvas.save();
				canvas.rotate((segments.get(i).startAngle)-180+(segments.get(i).sweep+angle)/2, width/2, height/2);
				if(selectedIndex==segments.get(i).index)
				    labelPaint.setColor(0xff3afff8);
				else
					labelPaint.setColor(Color.WHITE);
			    // Text runs outward along the radius, starting at 37/48 of the width from the left
			    // edge.
			    canvas.drawText(segments.get(i).label, (float)37*width/48, height/2, labelPaint);
			    canvas.restore();
		}
			labelPaint.setTextSize((textSize*(float)3/(float)4));
	
		// Each non-highlighted segment gets a radial divider at its start angle.
		for(int i=0;i<this.segments.size();i++){
			if(!this.segments.get(i).highlighted){				
				canvas.save();
				canvas.rotate((segments.get(i).startAngle)-180, (width)/2, (height)/2);
				canvas.drawLine(width/2, height/2, width*22/24, height/2, linePaint);
			    canvas.restore();
			}
	    }

		canvas.save();
	    // The pointer image is decoded from resources on every draw.
	    Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.drawablew);
		int srcWidth = img.getWidth();
		int srcHeight = img.getHeight();
		if(srcWidth!=0 && srcHeight!=0)
		{
			// Scales the width by 3/4 and the height to 3/4 of the doubled view height;
			// srcWidth*m/srcWidth reduces to m.
			float m = 3f/4;
			float ratio = height*m/ (float)srcHeight;
			Matrix scale = new Matrix();
			scale.postScale(srcWidth*m/(float)srcWidth, ratio);
			img = Bitmap.createBitmap(img, 0, 0, srcWidth, srcHeight, scale, false);
			// Centres the scaled bitmap on the dial centre, which is also the rotation pivot.
			int cx = ((int) width - img.getWidth())>>1;  
		    int cy = ((int) height -img.getHeight())>>1; 
		    // Turns 0.125 degrees per minute elapsed since the sunrise hour, offset by -90
		    // degrees.
		    canvas.rotate(minutesToAngle(minutesElapsed())-90, ((int) width)>>1, ((int) height)>>1);
			canvas.drawBitmap(img,cx, cy, null);
			canvas.restore();
			// Relies on setGun's list order, where indices 7 and 8 are the isha-to-midnight and
			// midnight-to-sunrise-hour segments.
			if(showExtra){
				// Extra rings split into thirds and halves
				int gap=(int)(width/60);
				// The night span from isha to sunrise is isha to midnight, plus midnight to the
				// sunrise hour, plus the sunrise minutes at the dial's start. E.g. 240, 300 and 30
				// minutes give 30+37.5+3.75 = 71.25 degrees, so each third is 23.75.
				float tsweep=minutesToAngle(currentMinute)+segments.get(7).sweep+segments.get(8).sweep;
				Paint arcPaint=new Paint();
			    arcPaint.setColor(Color.parseColor("#443afff8"));
				arcPaint.setAntiAlias(true);
				arcPaint.setStyle(Paint.Style.STROKE);
				arcPaint.setStrokeWidth(gap);
				RectF arcBounds = new RectF(width/2-(width*39/48)/2, width/2-(width*39/48)/2, width/2+(width*39/48)/2, width/2+(width*39/48)/2);	
				// Each third starts 0.5 degrees late and is 0.5 degrees shorter, which leaves
				// small gaps between the pieces.
				canvas.drawArc(arcBounds, segments.get(7).startAngle-180+0.5f, tsweep/3-0.5f, false, arcPaint);
				canvas.drawArc(arcBounds, segments.get(7).startAngle-180+0.5f+tsweep/3, tsweep/3-0.5f, false, arcPaint);
				canvas.drawArc(arcBounds, tsweep*2/3+(segments.get(7).startAngle-180+0.5f), tsweep/3-0.5f, false, arcPaint);
				// The stretch past the sunrise hour wraps to the dial's left end, so it is drawn
				// again from -179.5.
				canvas.drawArc(arcBounds, -179.5f, minutesToAngle(currentMinute)-0.5f, false, arcPaint);
					
				arcPaint.setColor(Color.parseColor("#44FFFFFF"));
				// The inner ring is 2.5 stroke widths smaller in diameter and splits the same
				// night span into halves.
				arcBounds = new RectF(width/2-(width*39/48-gap*5/2)/2, width/2-(width*39/48-gap*5/2)/2, width/2+(width*39/48-gap*5/2)/2, width/2+(width*39/48-gap*5/2)/2);	
				canvas.drawArc(arcBounds, segments.get(7).startAngle-180+0.5f, tsweep/2-0.5f,  false, arcPaint);
				canvas.drawArc(arcBounds, segments.get(7).startAngle-180+0.5f+tsweep/2, tsweep/2-0.5f,  false, arcPaint);	
				canvas.drawArc(arcBounds, -179.5f, minutesToAngle(currentMinute)-0.5f, false, arcPaint);	
			}
		}
	}
	
	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		this.width = right - left;
		// Twice the real height puts the dial centre on the bottom edge, so only the upper half
		// circle shows.
		this.height = 2*(bottom - top);		
		offset = width*0.03f;
	    DisplayMetrics metrics=context.getResources().getDisplayMetrics();
	    int dw = metrics.widthPixels;
	    float density = metrics.density;
		// Screens under 359 dp wide get smaller text; 359 dp and wider both use height/30.
		if(dw/density < 359){
			textSize = height/35;
			dialSize=320;
		}else if(dw/density < 599){
			textSize = height/30;	
			dialSize=360;
		}else{
			textSize =height/30;
			dialSize=360;
		}		
		arcBounds = new RectF(width*2/24, width*2/24,
				width*22/24, width*22/24);
	}
	
	/**
	 * day selects which label is highlighted, padding is each wedge's length in minutes, and
	 * clock24Hours picks the detail time format.
	 */
	public void setGun(PrayerTimes data, int day, boolean clkwise,boolean extra,int padding, boolean clock24Hours) 
	{ 		
		this.showExtra=extra;
		this.currentMinute = data.sunrise.getMinutes();
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);		
		labelPaint.setTextSize(textSize);
		
		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setStrokeWidth(3);
		tickPaint.setColor(Color.WHITE);
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeJoin(Paint.Join.ROUND);	
		
		this.clockwise=clkwise;
		
		// Day 1 maps to index 6, the night segment; any other day d maps to d-1, e.g. 3 selects
		// index 2.
		if(day==1) this.selectedIndex=6;
		else this.selectedIndex=day-1;
		
		// The dial starts at the top of the sunrise hour, so every segment angle is measured from
		// there.
		this.startHour=data.getSunrise().getHours();
		DateHelper dh=new DateHelper();
	    Segment seg0=new Segment();
	    Segment seg1=new Segment();
	    Segment seg2=new Segment();
	    Segment seg3=new Segment();
	    Segment seg4=new Segment();
	    Segment seg5=new Segment();
	    Segment seg6=new Segment();
	    Segment seg7=new Segment();
	    Segment seg8=new Segment();

		//---- sunrise > dhuhr 
		seg1.startAngle = minutesToAngle(data.sunrise.getMinutes());
		// seg1 starts at the sunrise minutes past the hour, and each later prayer segment starts
		// where the previous one ends.
		seg1.sweep = minutesToAngle(minutesBetween(data.sunrise.getTime(), data.dhuhr.getTime()));;
		seg1.detail=dh.formatClockTime(data.sunrise,clock24Hours);
		seg1.label=context.getString(R.string.gunes);
		seg1.index=1;
		//---- dhuhr > asr 
		seg2.startAngle = seg1.startAngle + seg1.sweep;
		seg2.sweep = minutesToAngle(minutesBetween(data.dhuhr.getTime(), data.getAsr().getTime()));;
		seg2.detail=dh.formatClockTime(data.dhuhr,clock24Hours);
		// The dhuhr label appears only when the extra rings are shown.
		if(showExtra){
		    seg2.label=context.getString(R.string.ogle);
		}else{
			seg2.label="";
		}
		seg2.index=2;
		// seg0 is a padding wedge that starts at dhuhr.
		seg0.highlighted=true;
		seg0.label="";
		seg0.sweep=minutesToAngle(padding);
		seg0.startAngle = seg2.startAngle;
		//---- asr > maghrib 
		seg3.startAngle = seg2.startAngle + seg2.sweep;
		seg3.sweep = minutesToAngle(minutesBetween(data.asr.getTime(), data.maghrib.getTime()));;		
		seg3.detail=dh.formatClockTime(data.asr,clock24Hours);
		seg3.label=context.getString(R.string.ikindi);
		seg3.index=3;
		seg5.highlighted=true;
		seg5.label="";
		seg5.sweep=minutesToAngle(padding);
		// seg5 ends exactly at asr.
		seg5.startAngle = seg3.startAngle - seg5.sweep;
	    //---- maghrib > isha 
		seg4.startAngle = seg3.startAngle + seg3.sweep;
		seg4.sweep = minutesToAngle(minutesBetween(data.maghrib.getTime(), data.isha.getTime()));;
		seg4.detail=dh.formatClockTime(data.maghrib,clock24Hours);
		seg4.label=context.getString(R.string.aksam);
		seg4.index=4;
		seg6.highlighted=true;
		seg6.label="";
		seg6.sweep=minutesToAngle(padding);
		// seg6 ends at isha, where the maghrib segment ends.
		seg6.startAngle = seg4.startAngle +seg4.sweep- seg6.sweep;
		//---- isha > midnight 
		seg7.startAngle = seg4.startAngle + seg4.sweep;
		seg7.sweep =minutesToAngle(minutesBetween(data.isha.getTime(), data.midnight.getTime()));;
		seg7.detail=dh.formatClockTime(data.isha,clock24Hours);
		seg7.label=context.getString(R.string.yatsi);
		seg7.index=5;
		//---- midnight > start of tomorrow's sunrise hour 
		Calendar morn=Calendar.getInstance();
		// Tomorrow at the sunrise hour, so the night segment runs up to where the dial begins.
		morn.add(Calendar.DAY_OF_YEAR, 1);
		morn.set(Calendar.HOUR_OF_DAY, data.sunrise.getHours());
		morn.set(Calendar.MINUTE, 0);
		morn.set(Calendar.SECOND, 0);
		morn.set(Calendar.MILLISECOND, 0);   
		seg8.startAngle = seg7.startAngle + seg7.sweep;
		seg8.sweep = minutesToAngle(minutesBetween(data.midnight.getTime(), morn.getTime().getTime()));;
		seg8.detail=dh.formatClockTime(data.midnight,clock24Hours);
		seg8.label=context.getString(R.string.gece);
		seg8.index=6;
		
		// add all segments to array
		segments =  new ArrayList<Segment>();
		// This order fixes the indices 7 and 8 that onDraw reads for the extra rings.
		segments.add(seg1);
		segments.add(seg2);
		segments.add(seg0);
		segments.add(seg5);
		segments.add(seg3);
		segments.add(seg4);
		segments.add(seg6);
		segments.add(seg7);
		segments.add(seg8);
		// onDraw reads schedule through minutesElapsed, so both it and ready are set before the
		// redraw is requested.
		ready=true;
		this.schedule=data;
		
		invalidate();
	}

	public RemotePieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept for the resource and string lookups in onLayout and setGun.
		this.context=context;
		}
	public RemotePieChart(Context context) {
		super(context);
		this.context=context;
	}
}
