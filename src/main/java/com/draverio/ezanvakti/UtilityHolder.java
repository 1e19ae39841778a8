package com.draverio.ezanvakti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class UtilityHolder {

    /**
     * Stops a home-screen widget's minute alarm once its last instance is removed. The intent,
     * request code and, from API 31, the mutability flag are those its onEnabled scheduled it with,
     * so that the same PendingIntent is found.
     */
    public static void cancelWidgetAlarm(Context context, Intent intent, int requestCode, int mutability) {
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | (Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? mutability : 0));
        if (pending != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
            pending.cancel();
        }
    }
}
