/*
 * Keeps a small home-screen widget that shows only the name of the current prayer and the time
 * left until it ends, as hours and minutes. The update flow matches the larger widget: an alarm
 * from onEnabled broadcasts updateAction every minute, onReceive calls onUpdate for all ids, and
 * onUpdate reloads times when the day changes before calling updateWidget for each widget.
 * updateWidget picks a one-cell or wider layout from the stored width, draws the gradient
 * background and sets the texts. onAppWidgetOptionsChanged stores the new size and redraws one
 * widget with the prayerTimes field.
 */
package com.draverio.ezanvakti;

import app.prayer.LocaleHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import java.util.Date;

public class updatewidget2 extends AppWidgetProvider {
	
	/**
	 * Reloaded in onUpdate when the day of the month changes; updateWidget itself reads only the
	 * prayerTimes manager.
	 */
	public PrayerTimes dailyTimes;
	public PrayerTimesManager prayerTimes;
	public SharedPreferences preferences;
	
	 /**
	  * Used with request code 334 in both onEnabled and onDisabled, so both must keep the same
	  * string.
	  */
	 public static String updateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE2";
	 
	 public final void updateWidget(int mAppWidgetId, PrayerTimesManager prayerTimes, Context context, AppWidgetManager appWidgetManager, SharedPreferences preferences)
		{
		 try
		 {
			 RemoteViews views=null;
			 
			 // Keys end in the widget id; the default background is fully transparent, and since
			 // the gradient keeps that alpha, the drawn background stays transparent too. Width
			 // and height are in dp and default to 40.
			 int updatedbg = preferences.getInt("kucukbg" + mAppWidgetId, Color.parseColor("#00000000"));
			 int updatedtx = preferences.getInt("kucuktx" + mAppWidgetId, Color.WHITE);
			 int updatedw = preferences.getInt("kucukw" + mAppWidgetId, 40);
			 int updatedh = preferences.getInt("kucukh" + mAppWidgetId, 40);
		
			 // A width of 40 dp counts as one cell and selects widgetkucuk1; anything over 110 dp
			 // selects widgetkucuk2.
			 int cellCountx = calculateCellCount(updatedw);
	
			 Intent mTapCommandIntent=new Intent(context, HolderActivity.class);
	
			 PendingIntent pending;
	
			if((Build.VERSION.SDK_INT > Build.VERSION_CODES.R)) {
				pending = PendingIntent.getActivity(context,mAppWidgetId,mTapCommandIntent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
			}else
			{pending = PendingIntent.getActivity(context,mAppWidgetId,mTapCommandIntent,PendingIntent.FLAG_CANCEL_CURRENT);}
	
			 if(cellCountx == 1)
			 {
				 views=new RemoteViews(context.getPackageName(), R.layout.widgetkucuk1);
			 }
			 else
			 {
				 views=new RemoteViews(context.getPackageName(), R.layout.widgetkucuk2);  
			 }
	
			 views.setOnClickPendingIntent(R.id.widgetrel, pending);
	
			 // The current prayer's title from getTitle; an index outside 1 to 6 leaves this text
			 // empty.
			 views.setTextViewText(R.id.nextprname, getTitle(context, prayerTimes.getCurrentPrayer().getLimit()));
	
			 Date cDate = new Date();
	
			 // Whole minutes left, truncated, and always shown as hours:minutes, so 95 gives
			 // "01:35" and 45 gives "00:45".
			 int diff = (int) ((prayerTimes.getCurrentPrayer().expiry.getTime() - cDate.getTime()) / (1000 * 60));
	
			 int hours = diff / 60;
			 int minutes = diff - hours * 60;
	
			 views.setTextColor(R.id.nextprtime, updatedtx);
			 views.setTextColor(R.id.nextprname, updatedtx);
	
			 // As in the larger widget, the background is redrawn on every update, so colour and
			 // size changes show at once.
			 Bitmap backgroundBitmap = null;
			 
			 try
				{
					int startColor = updatedbg;
					int endColor = updatedbg;
					int alpha = Color.alpha(startColor);
					float[] hsv = new float[3];
					Color.colorToHSV(startColor, hsv);
					// Start is 0.1 below the stored colour's HSV value and end is 0.2 above it,
					// with alpha unchanged.
					hsv[2] -= 0.1;
					startColor = Color.HSVToColor(alpha, hsv);
					hsv[2] += 0.3;
					endColor = Color.HSVToColor(alpha, hsv);
					
					
					GradientDrawable gradient =new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] { startColor,  endColor});
	
					gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
					gradient.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5});
					
					// dp to pixels: 40 dp at density 3.0 gives a 120 by 120 pixel bitmap.
					float scale = context.getResources().getDisplayMetrics().density;
					backgroundBitmap =Bitmap.createBitmap(Math.round(scale*updatedw), Math.round(scale*updatedh), Bitmap.Config.ARGB_8888);
	
					Canvas canvas = new Canvas(backgroundBitmap);
					gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					gradient.draw(canvas);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			 
			 views.setImageViewBitmap(R.id.mImageView2, backgroundBitmap);
	
			 views.setTextViewText(R.id.nextprtime,String.format("%02d", hours) + ":" + String.format("%02d", minutes));
	
			 appWidgetManager.updateAppWidget(mAppWidgetId, views);
		 } catch(Exception e){e.printStackTrace();}

	}
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		try
		{
			 Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
		      int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		      int minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
	
		      SharedPreferences.Editor editor = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();
	
		      editor.putInt("kucukh" + appWidgetId, minHeight);
		      editor.putInt("kucukw" + appWidgetId, minWidth);
		      editor.apply();
	
		      super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		      
		      // Uses the prayerTimes field set by onEnabled or onUpdate; any exception here is
		      // swallowed.
		      updateWidget(appWidgetId, prayerTimes, context, appWidgetManager, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));
		} catch(Exception e){}
	}
	 
	 @Override
	public void onEnabled (Context context)
	 {
	  super.onEnabled(context);
	  Intent intent = new Intent(updatewidget2.updateAction);
	     intent.setClass(context, getClass());
	      
			PendingIntent pending;
	
			if((Build.VERSION.SDK_INT > Build.VERSION_CODES.R)) {
				// Request code 334 must match the one onDisabled cancels.
				pending = PendingIntent.getBroadcast(context,334,intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
			}else
			{pending = PendingIntent.getBroadcast(context,334,intent, PendingIntent.FLAG_CANCEL_CURRENT);}
	      
	     AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	     
	     long intendedTime = System.currentTimeMillis();
	   	 Date witime = new Date(intendedTime);
	     
	     // First tick at the start of the next minute, then every minute
	     int secs = 60 -  witime.getSeconds();
	 
	     // Elapsed-realtime alarms do not wake the device, and inexact repeating lets the system
	     // move ticks.
	     alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + secs * 1000L, DateUtils.MINUTE_IN_MILLIS, pending); 
	     prayerTimes = new PrayerTimesManager(context);
	 }
	 
	 @Override
	public void onDisabled (Context context)
	 {
	  super.onDisabled(context);
	  UtilityHolder.cancelWidgetAlarm(context, new Intent(updatewidget2.updateAction).setClass(context, getClass()), 334, PendingIntent.FLAG_MUTABLE);
	 }
	 
	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
	  // After super handles standard actions, any broadcast here, including the alarm's, refreshes
	  // every instance through onUpdate.
	  super.onReceive(context, intent);
	  try
	  {
	   ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
	   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	   int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	   this.onUpdate(context, appWidgetManager, widgetIds);
	  } catch(Exception e){}
	 }

	@Override
	public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try
		{
			// Preferences and the app language are set once per instance, before getTitle reads
			// any string.
			if(preferences == null) {
				SharedPreferences pref = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				LocaleHelper.applyLanguage(context, this.preferences = pref);
			}

			// Reload when nothing is held yet or when the held sunrise's day of the month differs
			// from today's.
			if(dailyTimes == null || dailyTimes.getSunrise().getDate() != (new Date()).getDate()) {
				prayerTimes = new PrayerTimesManager(context);
				dailyTimes = prayerTimes.getTodayTimes();
			}

			for (int mAppWidgetId : appWidgetIds) {
				updateWidget(mAppWidgetId, prayerTimes, context, appWidgetManager, preferences);
			}
		} catch(Exception e){}
	}

	/**
	 * Index 1 is fajr (imsak), 2 sunrise, then 3 to 6 are zohr to isha. Any other index returns an empty title.
	 */
	public final String getTitle(Context context, int index)
	{
		String chatPrName = "";
		switch(index)
		{
			case 1: {try {chatPrName = context.getString(R.string.title_fajr);} catch(Exception e){} break;}
			case 2: {try {chatPrName = context.getString(R.string.title_sunrise);} catch(Exception e){} break;}
			case 3: {try {chatPrName = context.getString(R.string.title_zohr);} catch(Exception e){} break;}
			case 4: {try {chatPrName = context.getString(R.string.title_asr);} catch(Exception e){} break;}
			case 5: {try {chatPrName = context.getString(R.string.title_maghrib);} catch(Exception e){} break;}
			case 6: {try {chatPrName = context.getString(R.string.title_isha);} catch(Exception e){} break;}
		}

		return chatPrName;
	}

	// Number of home screen cells the given widget width (dp) spans
	public static int calculateCellCount(int minWidth)
	{
		// Finds the smallest n from 2 with 70n − 30 at least minWidth and returns n − 1: 40 or 110
		// dp give 1, 111 gives 2, 250 gives 3, and zero or negative widths give 1.
		int n = 2;
		int padding = 30;
		int cellSize = 70;
		while (((cellSize * n) - padding) < minWidth) {
			n++;
		}

		return n - 1;
	}
}
