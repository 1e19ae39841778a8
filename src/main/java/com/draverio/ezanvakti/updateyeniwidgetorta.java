/*
 * Draws a home-screen widget with today's prayer times, an hours:minutes countdown to the end of
 * the current prayer period and, in the largest layout, the Gregorian and Hijri dates and the
 * location name. onEnabled schedules an inexact repeating alarm near each minute boundary; its
 * broadcast reaches onReceive, which redraws every instance through onUpdate. onUpdate loads
 * preferences and language once per provider object and reloads today's times when the cached day
 * changes, then updateWidget picks a layout from the sizes that onAppWidgetOptionsChanged saved
 * per widget id. The todayTimes field is shared state that updateWidget reads but refills only
 * when it is given a null manager.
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class updateyeniwidgetorta extends AppWidgetProvider {
	/**
	 * Set in onUpdate only together with a reload of todayTimes, so it can still be null when
	 * passed to updateWidget, which then builds its own manager.
	 */
	public PrayerTimesManager dataProvider;
	public DateHelper timeFormatter = new DateHelper();
	/**
	 * Loaded lazily in onUpdate from the "AYARLAR" file, and the app language is applied at the
	 * same moment.
	 */
	public SharedPreferences prefs;

	/**
	 * Action of the repeating alarm broadcast; request code 337 makes the PendingIntents from
	 * onEnabled and onDisabled match.
	 */
	public static String updateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYWO";
	/**
	 * Cached times for today, reloaded in onUpdate when null or when the sunrise's day of month
	 * differs from today's.
	 */
	public PrayerTimes todayTimes;

	// Converts a widget size in dp to the number of launcher cells it spans.
	public static int calculateCellCount(int size){
		// Grows count while 70 * count - 30 is below size, then subtracts one: 145 stops at count
		// 3 (180 >= 145) and gives 2, 320 stops at 5 (320 is not below 320) and gives 4, and any
		// size up to 110 gives 1.
		int count = 2;
		while (count * 70 - 30 < size){
			count++;
		}
		return count -1;
	}
	/**
	 * Resets all six row backgrounds to transparent; any exception is ignored.
	 */
	public final void clearBackgrounds(RemoteViews views){
		try {
			int resID=android.graphics.Color.TRANSPARENT;
			views.setInt(R.id.imagevakit2,"setBackgroundColor",resID);
			views.setInt(R.id.imagevakit3,"setBackgroundColor",resID);
			views.setInt(R.id.imagevakit4,"setBackgroundColor",resID);
			views.setInt(R.id.imagevakit5,"setBackgroundColor",resID);
			views.setInt(R.id.imagevakit6,"setBackgroundColor",resID);
			views.setInt(R.id.imagevakit7,"setBackgroundColor",resID);
		}catch (Exception ex){}
	}
	/**
	 * Maps special-day codes 1 to 6 to string resources; any other code, or a failed lookup,
	 * returns "", which blanks the label view.
	 */
	public final String getSpecialDayLabel(Context context, int day){
		String label="";
		switch (day){
		case 1:
			try{label=context.getString(R.string.ramazanbaslamasina);}catch (Exception e){}
			break;
		case 2:
			try{label=context.getString(R.string.ramazanararifenegunu);}catch (Exception e){}
			break;
		case 3:
			try{label=context.getString(R.string.kadirgecesi);}catch (Exception e){}
			break;
		case 4:
			try{label=context.getString(R.string.ramazanbayramina);}catch (Exception e){}
			break;
		case 5:
			try{label=context.getString(R.string.kurbanbayramina);}catch (Exception e){}
			break;
		case 6:
			try{label=context.getString(R.string.kurbanbayraminininarifesine);}catch (Exception e){}
		}
		return label;
	}
	/**
	 * Cell 1 highlights imagevakit2, the morning row, and cell 2 imagevakit7, the sunrise row. Cells 3
	 * to 6 highlight the view with the same number. Other values highlight nothing.
	 */
	public final void setCellBackground(int cell, RemoteViews views){
		switch (cell){
		case 1:
			try{views.setInt(R.id.imagevakit2,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		case 2:
			try{views.setInt(R.id.imagevakit7,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		case 3:
			try{views.setInt(R.id.imagevakit3,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		case 4:
			try{views.setInt(R.id.imagevakit4,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		case 5:
			try{views.setInt(R.id.imagevakit5,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		case 6:
			try{views.setInt(R.id.imagevakit6,"setBackgroundResource",R.drawable.pray_yenishapeyeni);}catch (Exception ex){}
			break;
		}

	}
	/**
	 * Builds one instance's RemoteViews and sends them to the host; any exception is printed and
	 * the widget keeps what it last showed. Unless tManager is null, todayTimes must already be
	 * filled.
	 */
	public final void updateWidget(int appWidgetId,PrayerTimesManager tManager, Context context, AppWidgetManager appWidgetManager,SharedPreferences sp){

		try {
			boolean is24 = sp.getBoolean("is24",true);
			PrayerTimesManager nManager = tManager;
			// A fresh manager is built here and todayTimes replaced with its times, so a null
			// argument still yields current data.
			if(nManager==null){
				nManager=new PrayerTimesManager(context);
				todayTimes = nManager.getTodayTimes();
			}
			// Defaults of 320 by 145 dp apply until sizes are stored for this id, and they give 4
			// by 2 cells.
			int widgetWidth = sp.getInt("yeniwidgetw" + appWidgetId,320);
			int widgetHeight = sp.getInt("yeniwidgeth" + appWidgetId,145);

			int widgetWidthCellCount = calculateCellCount(widgetWidth);
			int widgetHeightCellCount = calculateCellCount(widgetHeight);

			Intent myIntent = new Intent(context, HolderActivity.class);
			// Using the widget id as the request code keeps each instance's PendingIntent
			// separate; FLAG_MUTABLE is added only above API level 30.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, myIntent, Build.VERSION.SDK_INT>Build.VERSION_CODES.R ?  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE:PendingIntent.FLAG_CANCEL_CURRENT);
			RemoteViews views;
			int layout=1;
			// With the default 4 by 2 cells the first test fails on height and the second picks
			// the 4x2 layout. Any width or height of 1 cell picks 1x1, and 2 or 3 cells wide with
			// at least 2 high picks 2x2. The layout value (4, 2 or 1) then gates which parts are
			// filled.
			if(widgetWidthCellCount>3 && widgetHeightCellCount>3){
				views= new RemoteViews(context.getPackageName(), R.layout.widgetyeniorta4x4);
				layout=4;
			}
			else if(widgetHeightCellCount>1 && widgetWidthCellCount>3){
				views= new RemoteViews(context.getPackageName(), R.layout.widgetyenisiz4x2);
				layout=2;
			}
			else if(widgetWidthCellCount<2 || widgetHeightCellCount<2){
				views= new RemoteViews(context.getPackageName(), R.layout.widgetorta1x1);
				layout=1;
			}
			else{
				views= new RemoteViews(context.getPackageName(), R.layout.widgetortayeni2x2);
				layout=1;
			}
			views.setOnClickPendingIntent(R.id.widgetVb, pendingIntent);

			Calendar zn = Calendar.getInstance();
			views.setTextViewText(R.id.onemligunwo, getSpecialDayLabel(context,nManager.getCurrentPrayer().getSpecialDay()));
			if(layout>2) {
				DateFormatSymbols sym = new DateFormatSymbols(context.getResources().getConfiguration().locale);
				// For the "ku" language the month names are replaced with an app string array
				// before the month is formatted.
				if (context.getResources().getConfiguration().locale.getLanguage().equals("ku")) {
					sym.setMonths(context.getResources().getStringArray(R.array.aylarkurtce));
				}
				views.setTextViewText(R.id.textgregor, timeFormatter.formatDayOfMonth(zn.getTime()) + " " + new SimpleDateFormat("MMMM", sym).format(zn.getTime()) + " " + new SimpleDateFormat("yyyy").format(zn.getTime()));
				// The stored correction "hicriduzeltmeint" (default 0) goes to HijriCalculator,
				// whose month is 1-based, hence the minus one when indexing the month names.
				int hicridüzeltme = sp.getInt("hicriduzeltmeint", 0);
				HijriCalculator hc = new HijriCalculator(zn, hicridüzeltme,context);
				views.setTextViewText(R.id.textviewhicri, hc.getDay() + " " + context.getResources().getStringArray(R.array.aylar_hicri)[hc.getMonth() - 1] + " " + hc.getYear());

				String il = nManager.getActiveCity().cityName;

				// City index 0 shows the stored location name, or "latitude,longitude" when that
				// name is empty; any other index shows the active city's name.
				views.setTextViewText(R.id.ilceadiwo, nManager.getActiveCityIndex()==0 ?  (nManager.getLocationName().equals("") ? nManager.getLatitude() + "," + nManager.getLongitude():nManager.getLocationName()) : il);
			}
			if(layout>1) {
				// Row times and labels are filled only for layouts above 1 and use the is24
				// preference read at the start.
				views.setTextViewText(R.id.vakit2, timeFormatter.formatClockTime(todayTimes.sunrise, is24));
				views.setTextViewText(R.id.vakit3, timeFormatter.formatClockTime(todayTimes.asr, is24));
				views.setTextViewText(R.id.vakit4, timeFormatter.formatClockTime(todayTimes.maghrib, is24));
				views.setTextViewText(R.id.vakit5, timeFormatter.formatClockTime(todayTimes.isha, is24));
				views.setTextViewText(R.id.vakit6, timeFormatter.formatClockTime(todayTimes.midnight, is24));
				views.setTextViewText(R.id.vakit7, timeFormatter.formatClockTime(todayTimes.dhuhr, is24));
				views.setTextViewText(R.id.vakitadi2, context.getString(R.string.sabah));
				views.setTextViewText(R.id.vakitadi3, context.getString(R.string.ogle));
				views.setTextViewText(R.id.vakitadi4, context.getString(R.string.ikindi));
				views.setTextViewText(R.id.vakitadi5, context.getString(R.string.aksam));
				views.setTextViewText(R.id.vakitadi6, context.getString(R.string.yatsi));
				views.setTextViewText(R.id.vakitadi7, context.getString(R.string.gunes));
			}
			views.setTextViewText(R.id.wovakittext, context.getString(R.string.kalan));

			Date date = new Date();
			// The difference is in milliseconds and dakika truncates it to whole minutes. For
			// example 5,430,000 ms gives 90 minutes, dakikasonuc 1 and saatsonuc 30, which display
			// as "01:30" with hours first.
			long diff = nManager.getCurrentPrayer().expiry.getTime() - date.getTime();
			int dakika = (int) (diff / (1000 * 60));
			int dakikasonuc = dakika / 60;
			int saatsonuc = dakika - (dakikasonuc * 60);

			String remainingText = String.format("%02d", dakikasonuc) + ":" + String.format("%02d", saatsonuc);
			views.setTextViewText(R.id.wokalanvakit, remainingText);

			if(layout>1) {
				// All rows are cleared before the current prayer's limit row is marked, so these
				// actions highlight at most one row.
				clearBackgrounds(views);
				setCellBackground(nManager.getCurrentPrayer().limit, views);
			}

			appWidgetManager.updateAppWidget(appWidgetId, views);

		}
		catch(Exception e){e.printStackTrace();}
	}
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		try {

			// The sizes come from the manager's stored options rather than newOptions, and they
			// are saved per id under the keys updateWidget reads back.
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
			int minimumWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			int minimumheight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);


			SharedPreferences sharedPreferences = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

			SharedPreferences.Editor location_edit = sharedPreferences.edit();
			location_edit.putInt("yeniwidgeth" + appWidgetId, minimumheight);

			location_edit.putInt("yeniwidgetw" + appWidgetId, minimumWidth);
			location_edit.apply();

			// todayTimes is refreshed here because updateWidget, when given a non-null manager,
			// reads the field without loading it.
			PrayerTimesManager tManager=new PrayerTimesManager(context);
			todayTimes = tManager.getTodayTimes();
			super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

			updateWidget(appWidgetId, tManager, context, appWidgetManager,sharedPreferences);

		}
		catch(Exception e){}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Cancelling uses the same action, class and request code 337 as onEnabled, so the
		// PendingIntent matches the scheduled alarm.
		UtilityHolder.cancelWidgetAlarm(context, new Intent(updateAction).setClass(context, this.getClass()), 337, PendingIntent.FLAG_MUTABLE);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Intent intent = new Intent(updateAction);
		intent.setClass(context, this.getClass());

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 337, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long firstCallTime = System.currentTimeMillis();
		// Delays the first alarm to the next minute boundary: at second 45 it is 15 s away, and at
		// second 0 a full 60 s. The delay is added to elapsedRealtime because the alarm uses the
		// ELAPSED_REALTIME clock.
		int secondsMissed = 60 - new Date(firstCallTime).getSeconds();
		firstCallTime = SystemClock.elapsedRealtime() + secondsMissed * 1000L;

		// The alarm is inexact and does not wake the device, so ticks can drift or be held back
		// until the device wakes.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstCallTime, 60 * 1000L, pendingIntent);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		try {
			// super.onReceive first handles the standard widget actions; then any broadcast,
			// including the alarm action, redraws all instances of this provider.
			ComponentName componentName = new ComponentName(context.getPackageName(), this.getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

			onUpdate(context, appWidgetManager, appWidgetIds);
		}
		catch(Exception e) {}

	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try {
			// Preferences and language are set up once per provider object, not on every tick.
			if(prefs==null) {
				prefs=context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				LocaleHelper.applyLanguage(context, prefs);
			}
			// getDate() is the day of the month, so cached times from the 5th are reloaded on the
			// 6th.
			if(todayTimes==null || todayTimes.getSunrise().getDate()!=new Date().getDate()){
				dataProvider=new PrayerTimesManager(context);
				todayTimes = dataProvider.getTodayTimes();
			}
			// Every instance is drawn with the same shared preferences and manager.
			for (int widgetId : appWidgetIds) {
				updateWidget(widgetId,dataProvider,context,appWidgetManager,prefs);
			}
		}
		catch(Exception e) {}
	}
}
