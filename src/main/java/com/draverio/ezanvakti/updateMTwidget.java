/*
 * Draws a square moon-and-times picture for each placed widget of this provider and pushes it as a
 * bitmap into the mt_widget layout. In onEnabled a repeating one-minute alarm is set that sends
 * ACTION_UPDATE_MT back to this receiver. onReceive turns every broadcast into onUpdate for all
 * placed IDs, and a resize calls updateWidget for that one widget. updateWidget keeps the
 * settings, today's and tomorrow's times, the Hijri text and the repository in fields, and reloads
 * the times and Hijri text only when the stored sunrise's day of month differs from today's.
 * onDisabled cancels the same alarm.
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

import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.ui.MoonTimeView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class updateMTwidget extends AppWidgetProvider {

    /**
     * Action of the broadcast the minute alarm sends. onEnabled and onDisabled both build the
     * intent from this action, this class and request code 330, and these must agree for the
     * cancel to find the scheduled alarm.
     */
    public static String ACTION_UPDATE_MT = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEMT";


    /**
     * Day offset handed to HijriCalculator, read again from "hicriduzeltmeint" on every update of
     * a configured widget.
     */
    public int hicriduzeltme = 0;

    public PrayerTimesManager timesRepository;
    public SharedPreferences settings;
    public PrayerTimes todayTimes;
    public PrayerTimes tomorrowTimes;
    public DateHelper dateFormatter;
    public HijriCalculator hic;

    /**
     * Cached Hijri date text (day, month name, year), rebuilt only when todayTimes is reloaded.
     */
    public String hicri;



    /**
     * Renders one widget. A widget with no stored "mtstyle"+ID value (default -1) is left as it is
     * and no RemoteViews is pushed for it. Any exception is printed and the widget keeps its
     * earlier content.
     */
    public final void updateWidget(int appWidgetId, Context context, AppWidgetManager appWidgetManager) {
        try {
            if (settings == null) settings = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

            if (dateFormatter == null) dateFormatter = new DateHelper();
            int mtstyle = settings.getInt("mtstyle" + appWidgetId, -1);
            if (mtstyle >= 0)  {
                hicriduzeltme = settings.getInt("hicriduzeltmeint", 0);


                LocaleHelper.applyLanguage(context, settings);

                Calendar calendar = Calendar.getInstance();

                // Times are loaded on the first call and whenever the stored sunrise falls on
                // another day of the month than now, e.g. a sunrise on the 14th checked on the
                // 15th. The repository is created only here, so later calls reuse the one from the
                // last reload.
                if (todayTimes == null || todayTimes.getSunrise().getDate() != (new Date()).getDate()) {
                    //Gun degistiginden bugunku dersleri bir daha aliyoruz.
                    timesRepository = new PrayerTimesManager(context);
                    todayTimes = timesRepository.getTodayTimes();

                    // Tomorrow's times are asked for at the instant 86,400,000 ms (24 hours) after
                    // today's fajr.
                    tomorrowTimes = timesRepository.getDayTimes(new Date(todayTimes.getFajr().getTime() + 1000 * 60 * 60 * 24));

                    hic = new HijriCalculator(calendar, hicriduzeltme, context);

                    // The month index is getMonth() - 1, so the calculator's months are taken as
                    // 1-based: month 9 reads element 8 of R.array.HicriAylar.
                    hicri = String.format("%d", hic.getDay())
                                    + " "
                                    + context.getResources().getStringArray(R.array.HicriAylar)[hic.getMonth() - 1] +
                                    " "
                                    + String.format("%d", hic.getYear());
                }



                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                // The widget ID is the request code, so each widget gets its own PendingIntent,
                // and FLAG_CANCEL_CURRENT replaces any earlier one. From API 31 on a mutability
                // flag is required, so FLAG_IMMUTABLE is added there.
                Intent startUygulama = new Intent(context, HolderActivity.class);
                PendingIntent pendingStartUygulama = null;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                    pendingStartUygulama = PendingIntent.getActivity(context, appWidgetId,
                        startUygulama, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingStartUygulama = PendingIntent.getActivity(context, appWidgetId,
                            startUygulama, PendingIntent.FLAG_CANCEL_CURRENT);

                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.mt_widget);


                updateViews.setOnClickPendingIntent(R.id.widget, pendingStartUygulama);


                // Drawing has its own try, so a failure here still lets updateAppWidget push the
                // layout with its click action, only without a new picture.
                try {

                    String locazio= timesRepository.getActiveCity().cityName;
                    int pos=timesRepository.getActiveCityIndex();
                    // Index 0 is the GPS entry. Its label is the stored location name, or latitude
                    // and longitude with two decimals when that name is empty, e.g.
                    // "41.01,28.98(GPS)".
                    if(pos==0){
                        locazio= timesRepository.getLocationName().equals("") ? String.format("%.2f",timesRepository.getLatitude())+","+String.format("%.2f",timesRepository.getLongitude()) : timesRepository.getLocationName();
                        locazio+="(GPS)";
                    }
                    DateFormatSymbols symbols = new DateFormatSymbols(context.getResources().getConfiguration().locale);
                    // For the "ku" language the month names come from R.array.kurtce_Aylar instead
                    // of the locale's own symbols.
                    if (context.getResources().getConfiguration().locale.getLanguage().equals("ku")) {
                        symbols.setMonths(context.getResources().getStringArray(R.array.kurtce_Aylar));
                    }

                    String tarih = dateFormatter.formatDayOfMonth(calendar.getTime()) + " " + (new SimpleDateFormat("MMMM", symbols)).format(calendar.getTime()) + " " + (new SimpleDateFormat("yyyy")).format(calendar.getTime());

                    int height=metrics.heightPixels;
                    int width = metrics.widthPixels;
                    // The square's side is the shorter screen edge, e.g. 1080 on a 1080x2340
                    // screen, so the picture is the same size in either orientation.
                    if(height< width)width = metrics.heightPixels;


                    // The view is never attached to a window, so it is laid out by hand to width x
                    // width before it gets its data and is drawn.
                    MoonTimeView mtv=new MoonTimeView(context);
                    mtv.setDrawingCacheEnabled(true);
                    mtv.setStyle(mtstyle);
                    mtv.layout(0, 0, width, width);
                    mtv.setGun(todayTimes, tomorrowTimes, timesRepository.getCurrentPrayer(),locazio,tarih,hicri);
                    mtv.invalidate();

                    // this is the key step, drawing the bitmap
                    // into a Bitmap of the right size

                    Bitmap mtvImg = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    // An ARGB_8888 bitmap takes 4 bytes per pixel: at 1080x1080 that is 4,665,600
                    // bytes carried inside the RemoteViews.
                    Canvas canvas = new Canvas(mtvImg);

                    mtv.draw(canvas);
                    updateViews.setImageViewBitmap(R.id.imageView, mtvImg);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                appWidgetManager.updateAppWidget(appWidgetId, updateViews);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A resize redraws only the widget whose options changed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {




        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateWidget(appWidgetId, context, appWidgetManager);
    }


    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);

        // Runs when the last widget of this provider is removed, and cancels the minute alarm by
        // matching the action, class and request code 330 used in onEnabled.
        UtilityHolder.cancelWidgetAlarm(context, new Intent(ACTION_UPDATE_MT).setClass(context, getClass()), 330, PendingIntent.FLAG_IMMUTABLE);

    }

    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);


        Intent intentupdateMT = new Intent(ACTION_UPDATE_MT);
        intentupdateMT.setClass(context, getClass());
        PendingIntent pendingIntentupdateMT = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
            pendingIntentupdateMT = PendingIntent.getBroadcast(context, 330, intentupdateMT, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntentupdateMT = PendingIntent.getBroadcast(context, 330, intentupdateMT, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmKlasikWidget = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long currentTimeMillis = System.currentTimeMillis();
        // The first alarm is aligned to the next wall-clock minute: at 12:00:45 the seconds are
        // 45, so it fires 60 - 45 = 15 seconds later.
        int second = (new java.util.Date(currentTimeMillis)).getSeconds();
        long firstTime = SystemClock.elapsedRealtime() + (60 - second) * 1000L;
        // ELAPSED_REALTIME does not wake a sleeping device, and setInexactRepeating lets the
        // system shift the 60-second repeats.
        int alarmType = AlarmManager.ELAPSED_REALTIME;
        alarmKlasikWidget.setInexactRepeating(alarmType, firstTime, (long) (1000 * 60), pendingIntentupdateMT);
        // Seeds the cached helpers. updateWidget also creates them itself when they are null.
        dateFormatter = new DateHelper();

        settings = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);



    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);



        // Every broadcast this receiver gets, including the alarm's, ends in a redraw of all of
        // this provider's widgets.
        if (context == null) return;

        ComponentName thisAppWidget = new ComponentName(
                context.getPackageName(), getClass().getName());
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
        onUpdate(context, appWidgetManager, ids);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateWidget(appWidgetIds[i], context, appWidgetManager);
        }
    }

}
