/*
 * Renders a home-screen prayer-times widget and refreshes it about once a minute. onEnabled
 * schedules a repeating broadcast. onReceive turns that broadcast, and any other, into onUpdate
 * for every instance of this provider. onAppWidgetOptionsChanged saves an instance's size before
 * refreshing it. onUpdate loads preferences and today's PrayerTimes into fields, reusing them
 * while this receiver object lives, and calls updateWidget per id. updateWidget turns the saved dp
 * size into cells, picks a layout, fills in the countdown, date and time cells, and pushes the
 * result to the host.
 */
package com.draverio.ezanvakti;

import app.prayer.LocaleHelper;
import app.prayer.PrayerTimesManager;
import app.prayer.PrayerTimes;
import app.prayer.DateHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class updateyeniwidget extends AppWidgetProvider {

    /** Converts a widget size in dp to a number of home screen cells. */
    public static int sizeToCells(int sizeDp) {
        // Finds the smallest n, starting at 2, with 70n − 30 ≥ sizeDp and returns n − 1, so the
        // result is never below 1. For 320 dp the loop stops at n = 5 (320 ≥ 320) and returns 4.
        // For 72 dp the loop never runs (110 ≥ 72) and returns 1. For 111 dp it returns 2.
        int cells = 2;
        while ((cells * 70 - 30) < sizeDp) cells++;
        return cells - 1;
    }

    public final DateHelper formatter = new DateHelper();
    /**
     * provider and times are set together in onUpdate and kept until the day of month changes.
     * updateWidget reads the clock times from this times field, not from its provider parameter.
     */
    public PrayerTimesManager provider;
    public PrayerTimes times;

    /**
     * Action of the repeating alarm that onEnabled schedules and onDisabled cancels; onReceive
     * refreshes on any intent, this one included.
     */
    public static String updateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYW";

    /**
     * Loaded lazily by onUpdate; while it is null, the stored language has not been applied to the
     * context yet.
     */
    public SharedPreferences prefs;

    /**
     * Clears all six cell backgrounds. updateWidget calls this before setCellBackground because
     * RemoteViews applies its actions in the order they were added, so swapping the two calls
     * would wipe the highlight.
     */
    public final void makeBackgroundsTransparent(RemoteViews updateViews) {
        try {
            updateViews.setInt(R.id.anasekme1,"setBackgroundColor", Color.TRANSPARENT);
            updateViews.setInt(R.id.anasekme2,"setBackgroundColor", Color.TRANSPARENT);
            updateViews.setInt(R.id.anasekme3,"setBackgroundColor", Color.TRANSPARENT);
            updateViews.setInt(R.id.anasekme4,"setBackgroundColor", Color.TRANSPARENT);
            updateViews.setInt(R.id.anasekme5,"setBackgroundColor", Color.TRANSPARENT);
            updateViews.setInt(R.id.anasekme6,"setBackgroundColor", Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }

    /**
     * Maps the current prayer's limit code 1–6 to a localized status line. Any other code, or a
     * failed string lookup, returns the empty string and so blanks infotext1.
     */
    public final String getLabelForCode(Context context, int code) {
        String label = "";
        try {
            switch (code) {
                case 1:
                    label = context.getString(R.string.ezan_past);
                    break;
                case 2:
                    label = context.getString(R.string.next_time);
                    break;
                case 3:
                    label = context.getString(R.string.remaining_time1);
                    break;
                case 4:
                    label = context.getString(R.string.remaining_time2);
                    break;
                case 5:
                    label = context.getString(R.string.are_passed);
                    break;
                case 6:
                    label = context.getString(R.string.spent_time);
                    break;
            }
        } catch (Exception e) {

        }
        return label;
    }

    /**
     * Highlights one cell, shifted by one: code 1 marks anasekme6, and code n from 2 to 6 marks
     * anasekme(n−1), so code 3 marks anasekme2. A code outside 1–6 leaves every cell transparent.
     */
    public final void setCellBackground(int id, RemoteViews updateViews) {
        try {
            switch (id) {
                case 1:
                    updateViews.setInt(R.id.anasekme6, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
                case 2:
                    updateViews.setInt(R.id.anasekme1, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
                case 3:
                    updateViews.setInt(R.id.anasekme2, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
                case 4:
                    updateViews.setInt(R.id.anasekme3, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
                case 5:
                    updateViews.setInt(R.id.anasekme4, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
                case 6:
                    updateViews.setInt(R.id.anasekme5, "setBackgroundResource", R.drawable.widgetrelativebackground);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs prefs, provider and the times field already set by onUpdate. Any exception, such as a
     * null times or a Hijri month outside the name array, is printed and skips updateAppWidget, so
     * the host keeps the previous view.
     */
    public final void updateWidget(int appWidgetId, PrayerTimesManager provider, Context ctx, AppWidgetManager appWidgetManager, SharedPreferences prefs) {
        try {
            boolean is24 = prefs.getBoolean("is24", true);

            // Sizes are saved by onAppWidgetOptionsChanged. An instance that was never resized
            // falls back to 320 dp, which is 4 cells each way and therefore the largest layout.
            int w = prefs.getInt("yeniwidgetw" + appWidgetId, 320);
            int h = prefs.getInt("yeniwidgeth" + appWidgetId, 320);
            
            int cellsw = sizeToCells(w);
            int cellsh = sizeToCells(h);
            
            int hicriD = prefs.getInt("hicriduzeltmeint",0);

            // Request code appWidgetId gives each instance its own PendingIntent, and
            // FLAG_CANCEL_CURRENT replaces any earlier one. Above Android 11 a mutability flag is
            // required, so FLAG_MUTABLE is added there.
            PendingIntent pendInt = PendingIntent.getActivity(ctx, appWidgetId,
                    new Intent(ctx, HolderActivity.class),
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);


            RemoteViews updateViews;
            int widgetCombination;
            // More than 3 cells each way picks layout 4 (combination 4). Otherwise, more than 3
            // wide and more than 1 high picks layout 2 (combination 2). Anything else is
            // combination 1, using layout 1 when it is at least 2 by 2 and layout 3 otherwise. For
            // example, 4 wide by 2 high gives layout 2, and 3 by 3 gives layout 1.
            if (cellsw>3 && cellsh>3){updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni4);widgetCombination=4;}else if (cellsh>1 && cellsw>3){ updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni2);widgetCombination=2;	}else{
                if (cellsw>=2 && cellsh>=2)
                    updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni1);
                else
                    updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni3);

                widgetCombination=1;}

            updateViews.setOnClickPendingIntent(R.id.anasekme,pendInt );

            Calendar calendar = Calendar.getInstance();

            // The same limit code later picks the highlighted cell through setCellBackground.
            updateViews.setTextViewText(R.id.infotext1,
                    getLabelForCode(ctx,
                            provider.getCurrentPrayer()
                                    .getLimit()));
            // Only combination 4 passes this test, so the Gregorian date, Hijri date and place
            // rows are filled only in the largest layout.
            if(widgetCombination>2){

                DateFormatSymbols myDateFormatSymbols = new DateFormatSymbols
                        (ctx.getResources().getConfiguration().locale);
                // For Kurdish, the locale's month names are replaced with a resource array. Day,
                // month name and year are formatted separately, and the year uses the default
                // locale.
                if(ctx.getResources().getConfiguration().locale.getLanguage().equals("ku"))
                {
                    String[] m = ctx.getResources().getStringArray(R.array.months_arrayku);
                    myDateFormatSymbols.setMonths(m);
                }
                updateViews.setTextViewText(R.id.datetext,
                        formatter.formatDayOfMonth(
                                calendar.getTime())
                                +" "+new SimpleDateFormat("MMMM",myDateFormatSymbols).format(calendar.getTime())
                                + " " +
                                new SimpleDateFormat("yyyy")
                                        .format(calendar.getTime()));

                HijriCalculator hc = new HijriCalculator(calendar,hicriD,ctx);
                // Indexing with getMonth() − 1 treats the Hijri month as 1-based; a month outside
                // the array throws and drops this whole update.
                updateViews.setTextViewText(R.id.datetexthicri,
                        (hc.getDay()+" "+ ctx.getResources().getStringArray(R.array.months_arrayh)[hc.getMonth()-1]+ " " +hc.getYear()));

                // Index 0 shows the stored location name, or "latitude,longitude" when that name
                // is empty. Any other index shows the active city's name, which is read first in
                // either case.
                String placename = provider.getActiveCity().cityName;
                updateViews.setTextViewText(R.id.placetext,
                        provider.getActiveCityIndex() == 0 ?
                                (provider.getLocationName().equals("") ?
                                        provider.getLatitude()+","+provider.getLongitude() : provider.getLocationName() ):placename);

            }
            // Combinations 2 and 4 carry the six time cells and their labels. Times are formatted
            // as 12- or 24-hour according to is24, which defaults to 24-hour.
            if(widgetCombination>1){




                updateViews.setTextViewText(R.id.sunt,
                        formatter.formatClockTime(times.dhuhr, is24));
                updateViews.setTextViewText(R.id.duhrt,
                        formatter.formatClockTime(times.asr, is24));
                updateViews.setTextViewText(R.id.asrt,
                        formatter.formatClockTime(times.maghrib, is24));
                updateViews.setTextViewText(R.id.magribt,
                        formatter.formatClockTime(times.isha, is24));
                updateViews.setTextViewText(R.id.ishat,
                        formatter.formatClockTime(times.midnight, is24));
                updateViews.setTextViewText(R.id.imsakt,
                        formatter.formatClockTime(times.sunrise, is24));

                updateViews.setTextViewText(R.id.sunl,
                        ctx.getString(R.string.sun));
                updateViews.setTextViewText(R.id.duhrl,
                        ctx.getString(R.string.duhr));
                updateViews.setTextViewText(R.id.asrl,
                        ctx.getString(R.string.asr));
                updateViews.setTextViewText(R.id.magribl,
                        ctx.getString(R.string.magrib));
                updateViews.setTextViewText(R.id.ishal,
                        ctx.getString(R.string.isha));
                updateViews.setTextViewText(R.id.imsakl,
                        ctx.getString(R.string.imsak));
            }

            updateViews.setTextViewText(R.id.infotext,
                    ctx.getString(R.string.countdown_left));

            Date now = new Date();

            // Integer division truncates toward zero, so 59 minutes 59 seconds left shows as 59
            // minutes.
            int minutesLeft = (int) ((provider.getCurrentPrayer().expiry
                    .getTime() - now
                    .getTime()) / (1000 * 60));

            // For example, 135 minutes gives hours 2 and minutes 15, shown as "02:15". Hours are not
            // capped at 99.
            int hours = minutesLeft / 60;
            int minutes = minutesLeft - (hours * 60);

            updateViews.setTextViewText(
                    R.id.kalant,
                    String.format("%02d", hours)
                            + ":"
                            + String.format("%02d",
                            minutes));

            // Combination 1 layouts get no cell highlight.
            if (widgetCombination>1) {
                makeBackgroundsTransparent(updateViews);
                setCellBackground(provider.getCurrentPrayer().limit, updateViews);
            }

            appWidgetManager.updateAppWidget(appWidgetId,
                    updateViews);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the current minimum size from the manager rather than from newOptions and saves it
     * under this id's keys. apply() updates the in-memory preferences at once, so the onUpdate
     * that follows already sees the new size. Only this one id is refreshed, and exceptions are
     * swallowed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        try {
            Bundle options = appWidgetManager
                    .getAppWidgetOptions(appWidgetId);
            int minWidth = options
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options
                    .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            SharedPreferences prefs = context.getSharedPreferences(
                    "AYARLAR", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("yeniwidgeth" + appWidgetId, minHeight);
            editor.putInt("yeniwidgetw" + appWidgetId, minWidth);
            editor.apply();

            super.onAppWidgetOptionsChanged(context, appWidgetManager,
                    appWidgetId, newOptions);
            int[] idArray = {appWidgetId};
            this.onUpdate(context, appWidgetManager, idArray);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Passes the same action, target class and request code 335 that onEnabled used, so the
        // alarm's PendingIntent can be matched.
        UtilityHolder.cancelWidgetAlarm(context, new Intent(updateAction).setClass(context, this.getClass()), 335, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        //get pending intent
        Intent updateV = new Intent(updateAction);
        updateV.setClass(context, this.getClass());
        // Request code 335 pairs this alarm with the cancel in onDisabled.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                335 /* request code */, updateV, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

        // At 10:15:42 the first trigger is (60 − 42) × 1000 = 18000 ms of elapsed time away. Being
        // inexact and ELAPSED_REALTIME, it can drift and does not wake a sleeping device.
        long currentTimeMillis = System.currentTimeMillis();

        // first update at the start of the next minute, then every minute
        am.setInexactRepeating( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (60 - new Date(currentTimeMillis).getSeconds()) * 1000L, 60000L,pending );
    }

    /**
     * super dispatches the standard widget broadcasts. Then every intent, the alarm included,
     * refreshes all instances of this provider, and any error is swallowed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);

            ComponentName thisWidget = new ComponentName(context,
                    this.getClass());

            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            this.onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(thisWidget));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            // The first call on this receiver object loads the preferences and applies the stored
            // language before any strings are read.
            if(prefs == null){
                prefs= context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
                LocaleHelper.applyLanguage(context,prefs);
            }


            int N = appWidgetIds.length;

            // Only the day of month of the cached sunrise is compared with today's, so a fresh
            // PrayerTimesManager is built just when that number differs.
            if(times == null || times.getSunrise().getDate() != (new Date().getDate()) ){
                provider = new PrayerTimesManager(context);
                times = provider.getTodayTimes();
            }
            // updateWidget catches its own errors, so one failing instance does not stop the rest.
            for (int i = 0; i < N; i++) {
                updateWidget(appWidgetIds[i],provider,context,appWidgetManager,prefs);
            }

        } catch (Exception e) {
        }
    }
}
