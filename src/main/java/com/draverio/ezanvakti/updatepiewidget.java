/*
 * Shows a pie chart bitmap, six times with their labels, the time left until the current slot
 * expires, and a warning line and icon on each placed widget of this provider. In onEnabled a
 * repeating one-minute alarm is set that sends ACTION_UPDATE_PIE back here. onReceive turns every
 * broadcast into onUpdate for all placed IDs, and onUpdate reloads today's times when the day of
 * month changes before calling updateWidget for each ID. A resize saves the new size under
 * "klasikwidgetw"/"klasikwidgeth" + ID and redraws that widget. todayTimes is kept in a field and
 * has to be set before updateWidget runs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.RemotePieChart;

import java.util.Date;

public class updatepiewidget extends AppWidgetProvider {

    /**
     * Action of the minute alarm. onEnabled and onDisabled build the intent from this action, this
     * class and request code 331, and these must agree for the cancel to match.
     */
    public static String ACTION_UPDATE_PIE = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEPIE";
    /**
     * Per-widget flag, reset from "isdetailed"+ID at the start of every updateWidget and passed to
     * the pie chart.
     */
    public boolean isDetailed=false;
    /**
     * Passed to the pie chart as it stands. Nothing in this class assigns it.
     */
    public boolean useAlternateLayout = false;
    /**
     * When true, the smaller pie size and the alt_widget layout are used.
     */
    public boolean isForceSmall = false;

    /**
     * Assigned in onUpdate only when the times are reloaded, so between reloads every update gets
     * the same instance.
     */
    public PrayerTimesManager timesRepository;
    public SharedPreferences settings;
    public PrayerTimes todayTimes;
    public final DateHelper dateFormatter = new DateHelper();


    /**
     * This reads the todayTimes field rather than a parameter, so callers must set it first, and
     * both callers here do. Any exception skips the update for this widget and prints its trace.
     */
    public final void updateWidget(int appWidgetId, PrayerTimesManager timesRepository,  Context context, AppWidgetManager appWidgetManager, SharedPreferences settings) {
        try {

            isDetailed = settings.getBoolean("isdetailed"+appWidgetId,false);
            // The stored size in dp is multiplied by the density, so at a density of 2.625 146
            // becomes 383.
            widgetHeight = (int) (settings.getInt("klasikwidgeth" + appWidgetId, 146) * context.getResources().getDisplayMetrics().density);
            widgetWidth = (int) (settings.getInt("klasikwidgetw" + appWidgetId, 294) * context.getResources().getDisplayMetrics().density);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Devices whose manufacturer reports "LGE" default to the small variant. A stored
            // "isforcesmall"+ID value overrides that default in either direction.
            isForceSmall = Build.MANUFACTURER.equals("LGE");
            isForceSmall = settings.getBoolean("isforcesmall"+appWidgetId, isForceSmall);
            Intent startUygulama = new Intent(context, HolderActivity.class);
            PendingIntent pendingStartUygulama = null;
            // The widget ID is the request code, giving each widget its own PendingIntent. From
            // API 31 on a mutability flag is required, so FLAG_MUTABLE is added there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                pendingStartUygulama = PendingIntent.getActivity(context, appWidgetId,
                        startUygulama,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
            else
                pendingStartUygulama = PendingIntent.getActivity(context, appWidgetId,
                        startUygulama,  PendingIntent.FLAG_CANCEL_CURRENT);
            // Clock texts use 24-hour format unless "is24" is stored as false.
            boolean is24Hour = settings.getBoolean("is24", true);

            int pieviewsize;
            int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            // A smallest width of exactly 320 dp also selects piechartwidget2, but only
            // isForceSmall switches the layout.
            if (smallestScreenWidthDp == 320 || isForceSmall) {
                pieviewsize = (int) context.getResources().getDimension(R.dimen.piechartwidget2);
            } else
                pieviewsize = (int) context.getResources().getDimension(R.dimen.piechartwidget);

            RemoteViews updateViews;
            if (isForceSmall)
                updateViews = new RemoteViews(context.getPackageName(), R.layout.alt_widget);

            else
                updateViews = new RemoteViews(context.getPackageName(), R.layout.normal_widget);
            // Tapping the picture or the widget root opens HolderActivity.
            updateViews.setOnClickPendingIntent(R.id.imageView, pendingStartUygulama);
            updateViews.setOnClickPendingIntent(R.id.widget, pendingStartUygulama);


            // The chart view is detached, so it is laid out by hand at pieviewsize wide and half
            // as tall, e.g. 600x300 pixels, which matches the bitmap drawn below.
            RemotePieChart view = new RemotePieChart(context);
            view.layout(0,0, pieviewsize, pieviewsize/2);
            view.setDrawingCacheEnabled(true);

            view.setGun(todayTimes, timesRepository.getCurrentPrayer().getLimit(), useAlternateLayout, isDetailed, timesRepository.getKerahatMinutes(),settings.getBoolean("is24",true));

            Bitmap bmp = Bitmap.createBitmap( pieviewsize, pieviewsize/2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
            updateViews.setImageViewBitmap(R.id.imageView,bmp);


            // The current slot number from getLimit. Only slots 3 and 5 can set kerahat.
            int abc= timesRepository.getCurrentPrayer().getLimit();
            boolean kerahat =false;
            if (abc == 3 || abc == 5) {
                // An expiry of 17:10 read at 16:40 is 30 minutes away. That is under 45, so
                // kerahat becomes true.
                Date cp1 = timesRepository.getCurrentPrayer().getExpiry();
                Date now1 = new Date();
                // within 45 minutes of the current prayer time
                kerahat = (cp1.getTime() - now1.getTime() < (long) (45 * 60 * 1000));
                // For slot 3 kerahat also holds while now is before dhuhr plus 45 minutes, e.g.
                // from a 12:30 dhuhr until 13:15.
                if (abc == 3) {
                    long kerahatendTime = todayTimes.getDhuhr().getTime() + (long) (45 * 60 * 1000);
                    if (kerahatendTime - now1.getTime() > 0)
                        kerahat = true;
                }
            }
            String locazio= timesRepository.getActiveCity().cityName;
            int pos=timesRepository.getActiveCityIndex();
            // Index 0 is the GPS entry. Its label is the stored location name, or latitude and
            // longitude with two decimals when that name is empty, e.g. "41.01,28.98(GPS)".
            if(pos==0){
                locazio= timesRepository.getLocationName().equals("") ? String.format("%.2f",timesRepository.getLatitude())+","+String.format("%.2f",timesRepository.getLongitude()) : timesRepository.getLocationName();
                locazio+="(GPS)";
            }
            // The text block has its own try, so an error here still lets the time left, the
            // warning and updateAppWidget below run.
            try {
                updateViews.setTextViewText(R.id.textViewLoc,locazio);
                updateViews.setOnClickPendingIntent(R.id.widget, pendingStartUygulama);

                // Each time view turns 0xFF3AFFF8 when the current limit equals the number checked
                // for it, and white otherwise. widget_sabah_saati2 shows dhuhr at 2,
                // widget_ogle_saati2 asr at 3, widget_ikindi_saati2 maghrib at 4,
                // widget_aksam_saati2 isha at 5, widget_yatsi_saati2 midnight at 6 and
                // widget_imsak_saati2 sunrise at 1.
                updateViews.setTextViewText(R.id.widget_sabah_saati2,dateFormatter.formatClockTime(todayTimes.dhuhr, is24Hour));
                if(timesRepository.getCurrentPrayer().limit==2){
                    updateViews.setTextColor(R.id.widget_sabah_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_sabah_saati2, 0xFFFFFFFF);
                }


                updateViews.setTextViewText(R.id.widget_ogle_saati2,dateFormatter.formatClockTime(todayTimes.asr, is24Hour));
                if(timesRepository.getCurrentPrayer().limit==3){
                    updateViews.setTextColor(R.id.widget_ogle_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_ogle_saati2, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_ikindi_saati2,dateFormatter.formatClockTime(todayTimes.maghrib, is24Hour));
                if(timesRepository.getCurrentPrayer().limit==4){
                    updateViews.setTextColor(R.id.widget_ikindi_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_ikindi_saati2, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_aksam_saati2,dateFormatter.formatClockTime(todayTimes.isha, is24Hour));
                if(timesRepository.getCurrentPrayer().limit==5){
                    updateViews.setTextColor(R.id.widget_aksam_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_aksam_saati2, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_yatsi_saati2,dateFormatter.formatClockTime(todayTimes.midnight, is24Hour));
                if(timesRepository.getCurrentPrayer().limit==6){
                    updateViews.setTextColor(R.id.widget_yatsi_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_yatsi_saati2, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_imsak_saati2,dateFormatter.formatClockTime(todayTimes.sunrise, is24Hour));

                if(timesRepository.getCurrentPrayer().limit==1){
                    updateViews.setTextColor(R.id.widget_imsak_saati2, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_imsak_saati2, 0xFFFFFFFF);
                }



                // Label texts come from string resources. Each label is checked against the same
                // limit number as its matching time view, so a label takes the same color as that
                // time.
                updateViews.setTextViewText(R.id.widget_sabah,context.getString(R.string.SabahEzan));
                if(timesRepository.getCurrentPrayer().limit==2){
                    updateViews.setTextColor(R.id.widget_sabah, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_sabah, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_ogle,context.getString(R.string.OgleEzan));
                if(timesRepository.getCurrentPrayer().limit==3){
                    updateViews.setTextColor(R.id.widget_ogle, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_ogle, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_ikindi,context.getString(R.string.IkindiEzan));
                if(timesRepository.getCurrentPrayer().limit==4){
                    updateViews.setTextColor(R.id.widget_ikindi, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_ikindi, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_aksam,context.getString(R.string.AksamEzan));
                if(timesRepository.getCurrentPrayer().limit==5){
                    updateViews.setTextColor(R.id.widget_aksam, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_aksam, 0xFFFFFFFF);
                }

                updateViews.setTextViewText(R.id.widget_yatsi,context.getString(R.string.YatsiEzan));
                if(timesRepository.getCurrentPrayer().limit==6){
                    updateViews.setTextColor(R.id.widget_yatsi, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_yatsi, 0xFFFFFFFF);
                }


                updateViews.setTextViewText(R.id.widget_imsak,context.getString(R.string.ImsakEzan));
                if(timesRepository.getCurrentPrayer().limit==1){
                    updateViews.setTextColor(R.id.widget_imsak, 0xFF3AFFF8);
                }
                else {
                    updateViews.setTextColor(R.id.widget_imsak, 0xFFFFFFFF);
                }


            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            // Minutes left are truncated by integer division and then split into hours and
            // minutes: 95.5 minutes gives 95, then hour 1 and minute 35, shown as "01:35".
            Date now = new Date();
            int elapsedTime = (int)((timesRepository.getCurrentPrayer().expiry.getTime()-now.getTime())/60000);
            int hour =  elapsedTime / 60;
            int minute = elapsedTime - (hour*60);
            updateViews.setTextViewText(R.id.widget_textKalanZaman, String.format("%02d",hour)+":"+String.format("%02d",minute) );


            // While kerahat holds, the view shows R.string.vakitbitemeyakin with
            // ic_alarm_off_kerahat. Otherwise it shows R.string.kerahatvakti with
            // ic_notifications.
            if (kerahat) {
                updateViews.setTextViewText(R.id.textViewKerahat,context.getString(R.string.vakitbitemeyakin));
                updateViews.setImageViewResource(R.id.imageViewAlarm, R.drawable.ic_alarm_off_kerahat);
            } else {
                updateViews.setTextViewText(R.id.textViewKerahat,context.getString(R.string.kerahatvakti));
                updateViews.setImageViewResource(R.id.imageViewAlarm, R.drawable.ic_notifications);
            }


            // Reached even if the text block above failed.
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Set in pixels at the start of updateWidget from the stored dp values times density.
     * onAppWidgetOptionsChanged sets them to the raw option values before that call.
     */
    public int widgetWidth=0;
    public int widgetHeight=0;

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        // The sizes are read from the manager's current options rather than from newOptions. The
        // minimum width and height are what gets stored and later scaled by density in
        // updateWidget.
        Bundle options = appWidgetManager
                .getAppWidgetOptions(appWidgetId);
        int maxWidth = options
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxHeight = options
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);


        SharedPreferences settings = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("klasikwidgeth" + appWidgetId, maxHeight);
        editor.putInt("klasikwidgetw" + appWidgetId, maxWidth);
        // apply writes to disk in the background, but the in-memory settings already hold the new
        // values for the updateWidget call below.
        editor.apply();

        widgetWidth = maxWidth;
        widgetHeight = maxHeight;

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A fresh repository and today's times are loaded here, bypassing the onUpdate cache,
        // because updateWidget reads the todayTimes field and needs a repository.
        PrayerTimesManager timesRepository = new PrayerTimesManager(context);
        todayTimes = timesRepository.getTodayTimes();
        updateWidget(appWidgetId,timesRepository, context, appWidgetManager, settings);

    }

    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);
        // Runs when the last widget of this provider is removed, and cancels the minute alarm by
        // matching action, class and request code 331.
        UtilityHolder.cancelWidgetAlarm(context, new Intent(ACTION_UPDATE_PIE).setClass(context, getClass()), 331, PendingIntent.FLAG_MUTABLE);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);




        Intent intentupdatePie = new Intent(ACTION_UPDATE_PIE);
        intentupdatePie.setClass(context, getClass());
        PendingIntent pendingIntentupdatePie = null;
        // Request code 331 is the same for every widget of this provider, so one alarm drives them
        // all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            pendingIntentupdatePie = PendingIntent.getBroadcast(context, 331, intentupdatePie, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        else
            pendingIntentupdatePie = PendingIntent.getBroadcast(context, 331, intentupdatePie, PendingIntent.FLAG_CANCEL_CURRENT);


        AlarmManager alarmKlasikGoruntu = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        // The first alarm is aligned to the next wall-clock minute: at 20 seconds past, it fires
        // 60 - 20 = 40 seconds later.
        int second = (new java.util.Date(currentTimeMillis)).getSeconds();
        long firstTime = SystemClock.elapsedRealtime() + (60 - second) * 1000L;
        int alarmType = AlarmManager.ELAPSED_REALTIME;
        // ELAPSED_REALTIME does not wake a sleeping device, and the 60-second repeats are inexact.
        alarmKlasikGoruntu.setInexactRepeating(alarmType, firstTime, (long) (1000 * 60), pendingIntentupdatePie);



    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast, including the alarm's, redraws all of this provider's widgets.
        // Exceptions are printed and swallowed.
        super.onReceive(context, intent);
        try {
            ComponentName thisAppWidget = new ComponentName(
                    context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
            onUpdate(context, appWidgetManager, ids);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The language is applied only when settings is first loaded on this instance.
        if (settings == null) {
            settings = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            LocaleHelper.applyLanguage(context, settings);
        }

        // Times are reloaded on the first call or when the stored sunrise's day of month differs
        // from today's. Only then is a new repository created, and that repository is what each
        // updateWidget call receives.
        if (todayTimes == null || todayTimes.getSunrise().getDate() != (new Date()).getDate()) {
            //Gun degistiginden bugunku dersleri bir daha aliyoruz.
            timesRepository = new PrayerTimesManager(context);
            todayTimes = timesRepository.getTodayTimes();
        }

        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateWidget(appWidgetIds[i], timesRepository,  context, appWidgetManager, settings);
        }
    }
}
