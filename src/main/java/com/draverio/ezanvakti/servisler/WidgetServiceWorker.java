/*
 * Starts the widget service from WorkManager, then hands the same intent to
 * WidgetServiceController.bindWidgetService on the main thread. doWork reads isExternal and
 * isForeground from the input data. With isExternal it first sends a local close_ongoing_widget
 * broadcast, then builds an explicit intent for a service in another package carrying display
 * options and a location label. Otherwise it targets the in-app WidgetService.
 */
package com.draverio.ezanvakti.servisler;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.prayer.PrayerTimesManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WidgetServiceWorker extends Worker {

    public WidgetServiceWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Runs on the main thread through the Handler in doWork; a controller exception is printed and
     * does not change the worker's result.
     */
    public static void startWidgetService(Context context, final Intent intent ){
        try {
            WidgetServiceController.bindWidgetService(context,intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each option is copied with its own default when the input lacks it, for example is24 true
     * and bolge 1.
     */
    public final Intent buildWidgetIntent(Context context, Data inputData){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.draverio.widgetservice","com.draverio.widgetservice.WidgetService"));
        intent.putExtra("ongoingsiyah", inputData.getBoolean("ongoingsiyah", false));
        intent.putExtra("is24",inputData.getBoolean("is24",true));
        intent.putExtra("ongoingtransparent",inputData.getBoolean("ongoingtransparent",true));
        intent.putExtra("bolge",inputData.getInt("bolge",1));

        PrayerTimesManager pt = new PrayerTimesManager(context);
        // Active city index 0 uses the stored location name, or "latitude,longitude" when that
        // name is empty, such as 40.5,30.25; any other index uses the active city's name.
        String srr = pt.getActiveCityIndex() == 0 ? (pt.getLocationName().isEmpty() ? pt.getLatitude() + "," + pt.getLongitude() : pt.getLocationName()) : pt.getActiveCity().cityName;
        intent.putExtra("sehir",srr);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
        return intent;
    }
    @Override
    public Result doWork() {

        try {
            Context applicationContext = getApplicationContext();
            Data inputData = getInputData();
            boolean isExternal = inputData.getBoolean("isExternal", false);
            boolean isForeground = inputData.getBoolean("isForeground", false);
            final Intent intent;
            if (isExternal) {
                Intent iBroadcast = new Intent("com.draverio.ezanvakti.close_ongoing_widget");
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(iBroadcast);
                intent = buildWidgetIntent(applicationContext,inputData);
                ContextCompat.startForegroundService(applicationContext,intent);
            }

            else {
                intent = new Intent(applicationContext, WidgetService.class);
                // true uses plain startService. false goes through startForegroundService, which
                // requires the started service to call startForeground soon after starting.
                if(isForeground){
                   applicationContext.startService(intent);
                }
                else{
                    ContextCompat.startForegroundService(applicationContext, intent);
                }

            }

            new Handler(Looper.getMainLooper()).post(() -> startWidgetService(applicationContext,intent));
            // Success is returned once the bind is posted, without waiting for it; only exceptions
            // thrown before this point give failure.
            return Result.success();
        }catch (Exception e){
            e.printStackTrace();
        }

        return Result.failure();
    }
}
