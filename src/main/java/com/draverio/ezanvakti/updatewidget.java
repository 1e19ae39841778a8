/*
 * Keeps a home-screen widget that shows today's prayer-time table, the place name and a countdown
 * to the end of the current prayer period. onEnabled sets a one-minute repeating alarm that
 * broadcasts updateAction to this class, and onReceive turns every broadcast into an onUpdate for
 * all instances of this provider. onUpdate loads preferences and the app language once per
 * instance, reloads dailyTimes when the day changes, and calls updateWidget for each id.
 * updateWidget reads per-widget colours and size, draws a gradient background bitmap, fills the
 * texts and highlights the current prayer. onAppWidgetOptionsChanged stores a resized widget's
 * size and redraws it.
 */
package com.draverio.ezanvakti;

import app.prayer.DateHelper;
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
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.Date;

public class updatewidget extends AppWidgetProvider {

	/**
	 * Today's times for the table; updateWidget reads this field rather than a parameter, so
	 * onUpdate and onAppWidgetOptionsChanged set it before calling updateWidget.
	 */
	public PrayerTimes dailyTimes;
	/**
	 * Kept between calls; onUpdate replaces it only when it reloads dailyTimes.
	 */
	public PrayerTimesManager prayerTimes;
	/**
	 * Loaded on the first onUpdate of this instance and reused after that.
	 */
	public SharedPreferences preferences;

	public updatewidget() {
	}

	/**
	 * Used here only for formatClockTime in updateWidget.
	 */
	public DateHelper location = new DateHelper();

	/**
	 * onEnabled and onDisabled both build their PendingIntent from this action and this class, so
	 * both must keep using the same string.
	 */
	public static String updateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE";


	public final void updateWidget(int mAppWidgetId, PrayerTimesManager prayerTimes, Context context, AppWidgetManager appWidgetManager, SharedPreferences preferences)
	{
		try
		{
			// Every setting is keyed by the widget id, so each instance keeps its own colours and
			// size; width and height are in dp, default to 110, and are written by
			// onAppWidgetOptionsChanged.
			int updatedbg = preferences.getInt("klasikwidgetbg" + mAppWidgetId, Color.parseColor("#AA000000"));
			int updatedtx = preferences.getInt("klasikwidgettx" + mAppWidgetId, Color.WHITE);
			int updatedhv = preferences.getInt("klasikwidgethv" + mAppWidgetId, context.getResources().getColor(R.color.activeTab));
			int updatedw = preferences.getInt("klasikwidgetw" + mAppWidgetId, 110);
			int updatedh = preferences.getInt("klasikwidgeth" + mAppWidgetId, 110);

			// The widget id is the request code, so each instance gets its own PendingIntent, and
			// FLAG_CANCEL_CURRENT replaces any earlier one for that id.
			Intent mTapCommandIntent=new Intent(context, HolderActivity.class);

			PendingIntent pending;

			// Above API 30 a PendingIntent must state its mutability, hence FLAG_MUTABLE on that
			// branch only.
			if((Build.VERSION.SDK_INT > Build.VERSION_CODES.R)) {
				pending = PendingIntent.getActivity(context,mAppWidgetId,mTapCommandIntent,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
			}else
			{pending = PendingIntent.getActivity(context,mAppWidgetId,mTapCommandIntent,PendingIntent.FLAG_CANCEL_CURRENT);}


			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetklasik);

			// 24-hour format unless the "is24" setting is false; the same flag goes to every
			// formatClockTime call below.
			boolean hS = preferences.getBoolean("is24", true);

			// The background is drawn for each widget from its own stored colour and size
			backgroundBitmap = null;
			// The field was cleared on the line before, so this branch runs on every call.
			if(backgroundBitmap == null) {
				try {
					int startColor = updatedbg;
					int endColor = updatedbg;
					// Alpha is kept while the HSV value moves: start is 0.1 below the stored
					// colour and end 0.2 above it, so a value of 0.5 gives 0.4 and 0.7.
					int alpha = Color.alpha(startColor);
					float[] hsv = new float[3];
					Color.colorToHSV(startColor, hsv);
					hsv[2] -= 0.1;
					startColor = Color.HSVToColor(alpha, hsv);
					hsv[2] += 0.3;
					endColor = Color.HSVToColor(alpha, hsv);

					GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[]{startColor, endColor});

					gradient.setGradientType(GradientDrawable.SWEEP_GRADIENT);
					gradient.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});

					// Stored sizes are in dp, so they are scaled by screen density; 110 dp at
					// density 2.0 gives a 220 by 220 pixel bitmap.
					float scale = context.getResources().getDisplayMetrics().density;
					backgroundBitmap = Bitmap.createBitmap(Math.round(scale * updatedw), Math.round(scale * updatedh), Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(backgroundBitmap);
					gradient.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					gradient.draw(canvas);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			views.setImageViewBitmap(R.id.mImageView2, backgroundBitmap);
			views.setOnClickPendingIntent(R.id.widgetrel, pending);
			views.setTextViewText(R.id.vaktiogle, location.formatClockTime(dailyTimes.sunrise, hS));
			views.setTextViewText(R.id.vaktioglen, location.formatClockTime(dailyTimes.asr, hS));
			views.setTextViewText(R.id.vaktiikindi, location.formatClockTime(dailyTimes.maghrib, hS));
			views.setTextViewText(R.id.vaktiaksam, location.formatClockTime(dailyTimes.isha, hS));
			views.setTextViewText(R.id.vaktiyatsi, location.formatClockTime(dailyTimes.midnight, hS));
			views.setTextViewText(R.id.vaktiimsak, location.formatClockTime(dailyTimes.dhuhr, hS));
			views.setTextViewText(R.id.stim, context.getString(R.string.odfajr));
			views.setTextViewText(R.id.stoe, context.getString(R.string.odzohr));
			views.setTextViewText(R.id.stoie, context.getString(R.string.odasr));
			views.setTextViewText(R.id.stae, context.getString(R.string.odmaghrib));
			views.setTextViewText(R.id.stye, context.getString(R.string.odisha));
			views.setTextViewText(R.id.stime, context.getString(R.string.odsunrise));

			// When the active city index is 0, the name comes from getLocationName instead, or
			// from "latitude,longitude" when that name is empty.
			String locname = prayerTimes.getActiveCity().cityName;

			if(prayerTimes.getActiveCityIndex() == 0)
			{
				if(prayerTimes.getLocationName().equals(""))
				{
					locname = prayerTimes.getLatitude() + "," + prayerTimes.getLongitude();
				}
				else
				{
					locname = prayerTimes.getLocationName();
				}
			}

			// Names longer than 10 characters get 13sp instead of 18sp; an 8-character name stays
			// at 18sp.
			if(locname.length() > 10)
			{
				views.setTextViewTextSize(R.id.locname, TypedValue.COMPLEX_UNIT_SP, 13);
			}
			else
			{
				views.setTextViewTextSize(R.id.locname, TypedValue.COMPLEX_UNIT_SP, 18);
			}

			views.setTextViewText(R.id.locname, locname);

			Date cDate = new Date();

			// Whole minutes left until the current prayer period ends, truncated; 95 gives "01 :
			// 35", while 45 gives 0 hours and takes the else branch, showing "45" with the short
			// minute unit.
			int diff = (int) ((prayerTimes.getCurrentPrayer().expiry.getTime() - cDate.getTime()) / (1000 * 60));

			int hours = diff / 60;
			int minutes = diff - hours * 60;

			if(hours > 0)
			{
				views.setTextViewText(R.id.nextprayertime, String.format("%02d", hours) + " : " + String.format("%02d", + minutes));
			}
			else
			{
				views.setTextViewText(R.id.nextprayertime, String.format("%02d", minutes) + "  " + context.getString(R.string.minute_short));
			}

			views.setTextColor(R.id.nextprayertime, updatedhv);

			// The base colour goes on first, then applyTextColorSet overrides the current prayer's
			// label and time; swapping these two calls would erase the highlight.
			applyTextColor(views, updatedtx);
			applyTextColorSet(prayerTimes.getCurrentPrayer().limit, views, updatedhv);

			// Any exception in the steps above is printed and skips this push, so the widget keeps
			// its previous content.
			appWidgetManager.updateAppWidget(mAppWidgetId, views);

		}
		catch(Exception e) {e.printStackTrace();}
	}
	/**
	 * Sets one colour on the location name and on every label and time view; nextprayertime is not
	 * in this set, so it keeps the highlight colour set earlier.
	 */
	public final void applyTextColor(RemoteViews views, int color)
	{
		try {
			views.setTextColor(R.id.locname, color);
			views.setTextColor(R.id.vaktiogle, color);
			views.setTextColor(R.id.vaktioglen, color);
			views.setTextColor(R.id.vaktiimsak, color);
			views.setTextColor(R.id.vaktiikindi, color);
			views.setTextColor(R.id.vaktiaksam, color);
			views.setTextColor(R.id.vaktiyatsi, color);
			views.setTextColor(R.id.stim, color);
			views.setTextColor(R.id.stoe, color);
			views.setTextColor(R.id.stoie, color);
			views.setTextColor(R.id.stae, color);
			views.setTextColor(R.id.stye, color);
			views.setTextColor(R.id.stime, color);
		}
		catch(Exception ignored) {}
	}
	/**
	 * Index 1 is fajr (imsak), 2 sunrise, then 3 to 6 are zohr, asr, maghrib and isha. Any other
	 * index highlights nothing.
	 */
	public final void applyTextColorSet(int id, RemoteViews views, int color)
	  {
	    // Each case colours one label and one time view together; the index comes from
	    // getCurrentPrayer().limit in updateWidget.
	    switch(id)
	    {
		    case 1:
		    {
	    		try {
			    	views.setTextColor(R.id.stim, color);
			    	views.setTextColor(R.id.vaktiogle, color);
	    		}
			    catch(Exception ignored) {}
			    break;
		    }
		    case 2:
            {
		    	try {
			    	views.setTextColor(R.id.vaktiimsak, color);
			    	views.setTextColor(R.id.stime, color);
		    	}
			    catch(Exception ignored) {}
		    	break;
            }
		    case 3:
            {
		    	try {
			    	views.setTextColor(R.id.stoe, color);
			    	views.setTextColor(R.id.vaktioglen, color);
		    	}
			    catch(Exception ignored) {}
		    	break;
            }
		    case 4:
            {
		    	try {
			    	views.setTextColor(R.id.stoie, color);
			    	views.setTextColor(R.id.vaktiikindi, color);
		    	}
			    catch(Exception ignored) {}
		    	break;
            }
		    case 5:
            {
		    	try {
			    	views.setTextColor(R.id.stae, color);
			    	views.setTextColor(R.id.vaktiaksam, color);
		    	}
			    catch(Exception ignored) {}
		    	break;
            }
		    case 6:
            {
		    	try {
			    	views.setTextColor(R.id.stye, color);
			    	views.setTextColor(R.id.vaktiyatsi, color);
		    	}
			    catch(Exception ignored) {}
		    	break;
            }

		    default:
            {
		    	break;
            }
	    }
	}
	/**
	 * Stores the new minimum size in dp under this widget's keys, so the background bitmap matches
	 * it, then redraws only this widget.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		try
		{
			Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
			int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

			SharedPreferences.Editor editor = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit();

            editor.putInt("klasikwidgeth" + appWidgetId, minHeight);
            editor.putInt("klasikwidgetw" + appWidgetId, minWidth);
            editor.apply();
			super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

			// A new manager is made, and dailyTimes is set before updateWidget reads it; this
			// local manager is not stored in the prayerTimes field.
			PrayerTimesManager prayerTimes = new PrayerTimesManager(context);
			this.dailyTimes = prayerTimes.getTodayTimes();

			updateWidget(appWidgetId, prayerTimes, context, appWidgetManager, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));

		} catch(Exception ignored) {}
	}
	@Override
	public void onDisabled (Context context)
	{
		super.onDisabled(context);
		// Same action, class and request code 333 as in onEnabled, so the alarm set there is the
		// one cancelled.
		UtilityHolder.cancelWidgetAlarm(context, new Intent(updatewidget.updateAction).setClass(context, getClass()), 333, PendingIntent.FLAG_MUTABLE);
	}
	@Override
	public void onEnabled (Context context)
	{
		super.onEnabled(context);
		Intent intent = new Intent(updatewidget.updateAction);
	    intent.setClass(context, getClass());

		PendingIntent pending;

		// Request code 333 keeps this alarm apart from the smaller widget's, which uses 334.
		if((Build.VERSION.SDK_INT > Build.VERSION_CODES.R)) {
			pending = PendingIntent.getBroadcast(context,333, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
		}else
		{pending = PendingIntent.getBroadcast(context, 333, intent, PendingIntent.FLAG_CANCEL_CURRENT);}

	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    
	    long intendedTime = System.currentTimeMillis();
    	Date witime = new Date(intendedTime);
	    
	    // First tick at the start of the next minute, then every minute
	    int secs = 60 -  witime.getSeconds();

	    // Elapsed-realtime alarms do not wake the device, and inexact repeating lets the system
	    // shift ticks; at 12:00:45 secs is 15, and at exactly :00 it is 60, a full minute.
	    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
	    		SystemClock.elapsedRealtime() + secs * 1000L, DateUtils.MINUTE_IN_MILLIS, pending); 
	    prayerTimes = new PrayerTimesManager(context);
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// super.onReceive handles the standard widget actions; after it, any broadcast, including
		// the alarm's updateAction, refreshes every instance of this provider through onUpdate.
		super.onReceive(context, intent);
		try
		{
			ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			this.onUpdate(context, appWidgetManager, widgetIds);
		} catch(Exception ignored) {}
	}
	@Override
	public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try
		{
			// Preferences and the app language are set once per provider instance, before any
			// string is read in updateWidget.
			if(preferences == null) {
				SharedPreferences pref = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				LocaleHelper.applyLanguage(context, this.preferences = pref);
			}

			// Times are reloaded when none are held yet or when the held sunrise falls on a
			// different day of the month than now.
			boolean getNewTimes = dailyTimes == null || dailyTimes.getSunrise().getDate() != (new Date()).getDate();

			if(getNewTimes)
			{
				prayerTimes = new PrayerTimesManager(context);
				this.dailyTimes = prayerTimes.getTodayTimes();
			}

			for (int i = 0; i < appWidgetIds.length; i++) {
				int mAppWidgetId = appWidgetIds[i];
				updateWidget(mAppWidgetId, prayerTimes, context, appWidgetManager, this.preferences);
			}
		}catch(Exception ignored) {}
	}

	/**
	 * Cleared and redrawn in each updateWidget call, so it holds the background of the last widget
	 * drawn.
	 */
	public Bitmap backgroundBitmap = null;
}
