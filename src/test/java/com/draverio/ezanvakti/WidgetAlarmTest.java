package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets' minute alarm: started with the first widget, stopped with the last. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removingTheLastWidgetStopsItsMinuteAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (Class<? extends AppWidgetProvider> type : java.util.Arrays.asList(updateMTwidget.class, updatepiewidget.class, updatewidget.class,
                updatewidget2.class, updateyeniwidget.class, updateyeniwidgetmini.class, updateyeniwidgetorta.class)) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, type));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type.getSimpleName(), 1, shadowOf(alarms).getScheduledAlarms().size());
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, type));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type.getSimpleName(), 0, shadowOf(alarms).getScheduledAlarms().size());
        }
    }
}
