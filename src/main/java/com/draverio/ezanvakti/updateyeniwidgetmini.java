/*
 * Renders a compact variant of the prayer-times widget and refreshes it about once a minute, using
 * its own alarm action and request code. onEnabled schedules the repeating broadcast, and
 * onReceive turns every received intent into onUpdate for all instances of this provider.
 * onAppWidgetOptionsChanged saves an instance's size before refreshing it. onUpdate caches
 * preferences, the PrayerTimesManager and today's PrayerTimes in fields, then calls updateWidget
 * per id. updateWidget maps the saved dp size to cells, picks a layout, fills in the countdown,
 * the date rows and time cells its layout has, and pushes the RemoteViews to the host.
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

public class updateyeniwidgetmini extends AppWidgetProvider {

    /** Converts a widget size in dp to a number of home screen cells. */
    public static int sizeToCells(int sizeDp) {
        // Returns n − 1 for the smallest n ≥ 2 with 70n − 30 ≥ sizeDp, never less than 1. For 72
        // dp, n = 2 already gives 110, so the result is 1. For 180 dp, n = 3 gives 180 and the
        // result is 2. For 250 dp, n = 4 and the result is 3.
        int cells = 2;
        while ((cells * 70 - 30) < sizeDp)
            cells++;
        return cells - 1;
    }

    public DateHelper formatter = new DateHelper();
    /**
     * times and provider are set together in onUpdate and reused until the day of month changes.
     * updateWidget takes clock times from this times field.
     */
    public PrayerTimes times;
    public PrayerTimesManager provider;


    /**
     * Alarm action distinct from the other widget provider's; onEnabled schedules it and
     * onDisabled cancels it.
     */
    public static String updateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATEYWM";
    /**
     * Loaded lazily in onUpdate; null means the stored language has not been applied yet.
     */
    public SharedPreferences prefs;

    /**
     * Resets all six cells before setCellBackground marks one. RemoteViews applies actions in the
     * order added, so this must come first or it would erase the highlight.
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
     * Turns the current prayer's limit code 1–6 into a localized status line. Other codes, or a
     * failing string lookup, give the empty string.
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
     * Highlights the cell one position back from the code: code 1 wraps to anasekme6, and code n
     * from 2 to 6 marks anasekme(n−1), so code 5 marks anasekme4. Codes outside 1–6 leave all
     * cells transparent.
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
     * Depends on prefs, provider and the times field set by onUpdate. Any exception, for example a
     * null times or an out-of-range Hijri month index, is printed and skips updateAppWidget,
     * leaving the previous view on screen.
     */
    public final void updateWidget(int appWidgetId, PrayerTimesManager provider, Context ctx, AppWidgetManager appWidgetManager, SharedPreferences prefs) {
        try {
            boolean is24 = prefs.getBoolean("is24", true);
            // An instance never resized falls back to 72 dp, which is 1 cell each way and so the
            // smallest layout 3 with combination 1.
            int w = prefs.getInt("yeniwidgetw" + appWidgetId, 72);
            int h = prefs.getInt("yeniwidgeth" + appWidgetId, 72);

            
            int cellsw = sizeToCells(w);
            int cellsh = sizeToCells(h);

            // Keyed by appWidgetId, so each instance gets its own PendingIntent.
            // FLAG_CANCEL_CURRENT replaces an older one, and above Android 11 FLAG_MUTABLE is
            // added because a mutability flag is required.
            PendingIntent pendInt = PendingIntent.getActivity(ctx, appWidgetId,
                    new Intent(ctx, HolderActivity.class),
                    Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

            RemoteViews updateViews;
            int widgetCombination;
            // More than 3 cells in both directions gives layout 4 (combination 4). More than 3
            // wide and more than 1 high gives layout 2 (combination 2). Otherwise combination 1
            // uses layout 1 if at least 2 by 2, else layout 3. For example, 5 by 3 gives layout 2,
            // and 2 by 1 gives layout 3.
            if (cellsw>3 && cellsh>3){updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni4);widgetCombination=4;}else if (cellsh>1 && cellsw>3){ updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni2);widgetCombination=2;	}else{
                if (cellsw>=2 && cellsh>=2)
                    updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni1);
                else
                    updateViews = new RemoteViews( ctx.getPackageName(), R.layout.widgetlayoutyeni3);

                widgetCombination=1;}

            updateViews.setOnClickPendingIntent(R.id.anasekme,pendInt );

            Calendar calendar = Calendar.getInstance();

            updateViews.setTextViewText(R.id.infotext1,
                    getLabelForCode(ctx,
                            provider.getCurrentPrayer()
                                    .getLimit()));
            // Only combination 4 reaches this block, so the date, Hijri date and place are filled
            // only in the largest layout.
            if(widgetCombination>2){

                DateFormatSymbols myDateFormatSymbols = new DateFormatSymbols
                        (ctx.getResources().getConfiguration().locale);
                // Kurdish month names come from a resource array instead of the locale's symbols.
                // The year is formatted separately with the default locale.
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
                // The Hijri day correction is read only here because only the largest layout shows
                // the Hijri date.
                int hicriD = prefs.getInt("hicriduzeltmeint",0);

                HijriCalculator hc = new HijriCalculator(calendar,hicriD,ctx);
                // getMonth() − 1 indexes the month-name array, so months are taken as 1-based; an
                // index outside it throws and cancels the whole update.
                updateViews.setTextViewText(R.id.datetexthicri,
                        (hc.getDay()+" "+ ctx.getResources().getStringArray(R.array.months_arrayh)[hc.getMonth()-1]+ " " +hc.getYear()));

                String placename = provider.getActiveCity().cityName;
                // Index 0 uses the stored location name, falling back to "latitude,longitude" when
                // it is empty. Other indexes show the active city's name.
                updateViews.setTextViewText(R.id.placetext,
                        provider.getActiveCityIndex() == 0 ?
                                (provider.getLocationName().equals("") ?
                                        provider.getLatitude()+","+provider.getLongitude() : provider.getLocationName() ):placename);

            }
            // Combinations 2 and 4 fill in the six time cells and labels, in 12- or 24-hour form
            // per is24.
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

            // Truncating division: 61 minutes 59 seconds left gives 61, split below into 1 hour
            // and 1 minute, shown as "01:01".
            int minutesLeft = (int) ((provider.getCurrentPrayer().expiry
                    .getTime() - now
                    .getTime()) / (1000 * 60));

            int hours = minutesLeft / 60;
            int minutes = minutesLeft - (hours * 60);

            updateViews.setTextViewText(
                    R.id.kalant,
                    String.format("%02d", hours)
                            + ":"
                            + String.format("%02d",
                            minutes));

            // Only combinations 2 and 4 get the cell highlight.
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
     * Takes the minimum size from the manager's current options, not from newOptions, and saves it
     * under per-id keys. apply() updates the in-memory preferences immediately, so the onUpdate
     * below reads the new size. Only this id is refreshed, and errors are swallowed.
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

            this.onUpdate(context, appWidgetManager, new int[]{appWidgetId});
        } catch (Exception e) {
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Uses the same action, target class and request code 336 as onEnabled, so it refers to
        // the same alarm intent.
        UtilityHolder.cancelWidgetAlarm(context, new Intent(updateAction).setClass(context, this.getClass()), 336, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        //get pending intent
        Intent updateV = new Intent(updateAction);
        updateV.setClass(context, this.getClass());
        // Request code 336 keeps this alarm apart from the other provider's and matches the cancel
        // in onDisabled.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                336 /* request code */, updateV, Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

        // At 08:30:05 the first trigger is (60 − 5) × 1000 = 55000 ms of elapsed time away. The
        // inexact ELAPSED_REALTIME alarm may drift and does not wake the device.
        long currentTimeMillis = System.currentTimeMillis();

        // first update at the start of the next minute, then every minute
        am.setInexactRepeating( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (60 - new Date(currentTimeMillis).getSeconds()) * 1000L, 60000L,pending );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs outside the try, so exceptions it throws are not swallowed. The try block
        // then refreshes all instances on every intent, the alarm included.
        super.onReceive(context, intent);

        try {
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
            // On the first call for this receiver object, the preferences are loaded and the
            // stored language is applied before strings are read.
            if(prefs == null){
                prefs= context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
                LocaleHelper.applyLanguage(context,prefs);
            }


            // Compares only the day of month of the cached sunrise with today's; a different
            // number rebuilds the manager and reloads today's times.
            if(times == null || times.getSunrise().getDate() != (new Date().getDate()) ){
                provider = new PrayerTimesManager(context);
                times = provider.getTodayTimes();
            }
            // Each id is updated separately, and updateWidget catches its own failures, so one bad
            // instance does not block the others.
            for (int i : appWidgetIds) {
                updateWidget(i,provider,context,appWidgetManager,prefs);
            }

        } catch (Exception e) {
        }
    }
}
