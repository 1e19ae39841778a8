/*
 * Drives the widget providers through broadcasts and Robolectric's AppWidgetManager shadow, idling
 * the main looper after each broadcast so the receiver has run before the checks. One test toggles
 * each provider's enabled and disabled broadcasts against the count of scheduled alarms. One gives
 * two classic widgets different stored widths and measures their background bitmaps. One calls the
 * middle widget's update directly, with sunrise moved an hour ahead.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.prayer.PrayerTimesManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets: their minute alarm and their drawing. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void removingTheLastWidgetStopsItsMinuteAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (Class<? extends AppWidgetProvider> type : java.util.Arrays.asList(updateMTwidget.class, updatepiewidget.class, updatewidget.class,
                updatewidget2.class, updateyeniwidget.class, updateyeniwidgetmini.class, updateyeniwidgetorta.class)) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, type));
            shadowOf(Looper.getMainLooper()).idle();
            // The alarm count is read across all providers, so each disabled broadcast must cancel
            // that provider's alarm; a leftover alarm would make the next provider's count 2.
            assertEquals(type.getSimpleName(), 1, shadowOf(alarms).getScheduledAlarms().size());
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, type));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(type.getSimpleName(), 0, shadowOf(alarms).getScheduledAlarms().size());
        }
    }

    @Test
    public void eachClassicWidgetGetsTheBackgroundOfItsOwnSize() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(manager).createWidgets(updatewidget.class, R.layout.widgetklasik, 2);
        // Widths are stored per widget id under klasikwidgetw plus the id: 110 for the first
        // widget, 200 for the second.
        app.getSharedPreferences("AYARLAR", 0).edit().putInt("klasikwidgetw" + ids[0], 110).putInt("klasikwidgetw" + ids[1], 200).commit();
        app.sendBroadcast(new Intent(updatewidget.updateAction).setClass(app, updatewidget.class));
        shadowOf(Looper.getMainLooper()).idle();
        float density = app.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 2; i++) {
            ImageView background = shadowOf(manager).getViewFor(ids[i]).findViewById(R.id.mImageView2);
            // The bitmap width must be the stored width times the screen density, rounded: at
            // density 1 that is 110 and 200 px, at density 2 it would be 220 and 400.
            assertEquals(Math.round(density * (i == 0 ? 110 : 200)), ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void theMiddleWidgetMarksTheMorningRowBeforeImsak() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(updateyeniwidgetorta.class, R.layout.widgetyenisiz4x2);
        PrayerTimesManager times = new PrayerTimesManager(app);
        // Sunrise an hour ahead puts the present time before it for the widget's drawing.
        times.todayTimes.sunrise = new Date(System.currentTimeMillis() + 3600000L);
        updateyeniwidgetorta widget = new updateyeniwidgetorta();
        // The widget reads these times from its own field, so the field is set before updateWidget
        // is called.
        widget.todayTimes = times.todayTimes;
        widget.updateWidget(id, times, app, manager, app.getSharedPreferences("AYARLAR", 0));
        View view = shadowOf(manager).getViewFor(id);
        assertFalse(view.findViewById(R.id.imagevakit2).getBackground() instanceof ColorDrawable);
        // The marked row is told by a plain color background: row 7 has one, row 2 does not.
        assertTrue(view.findViewById(R.id.imagevakit7).getBackground() instanceof ColorDrawable);
    }
}
