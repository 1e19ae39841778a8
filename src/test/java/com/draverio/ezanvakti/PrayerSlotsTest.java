/*
 * Checks prayer times in two outputs built from the stored slots. The first test asks
 * EzanVaktiBootupReceiver for a day's times with a vakitistegi broadcast, keyed by today's fajr
 * time. It takes the vakitcevap answer and checks that the six times rise strictly within the day
 * and that tomorrow's imsak follows one day later. The second test creates an updateyeniwidget
 * with the widgetlayoutyeni4 layout and checks that each cell's label matches its prayer name and
 * that the times increase from cell to cell.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.prayer.PrayerTimesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each prayer is read from the slot that holds it: the answer to other apps and the widget. */
@RunWith(RobolectricTestRunner.class)
public class PrayerSlotsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timesRequestAnswersTheDaysPrayersInOrder() {
        long day = new PrayerTimesManager(app).getTodayTimes().getFajr().getTime();
        new EzanVaktiBootupReceiver().onReceive(app, new Intent("com.draverio.ezanvakti.vakitistegi").putExtra("tarih", day));
        Intent answer = null;
        // If several answers were broadcast, the last one is kept; with none, answer stays null
        // and the next line throws.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.draverio.ezanvakti.vakitcevap".equals(sent.getAction())) answer = sent;
        }
        // previous starts at the echoed tarih, so imsak must come strictly after the requested
        // fajr time and each later time after the one before it.
        long previous = answer.getLongExtra("tarih", 0);
        assertEquals(day, previous);
        for (String name : new String[] {"imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi"}) {
            long time = answer.getLongExtra(name, 0);
            // 86400000 ms is 24 hours, the end of the day counted from tarih.
            assertTrue(name, time > previous && time < day + 86400000L);
            previous = time;
        }
        // Tomorrow's imsak may differ from today's plus 24 hours by up to 300000 ms, which is 5
        // minutes.
        assertEquals(answer.getLongExtra("imsak", 0) + 86400000L, answer.getLongExtra("yarinimsak", 0), 300000L);
    }

    @Test
    public void widgetShowsEachTimeUnderItsName() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(updateyeniwidget.class, R.layout.widgetlayoutyeni4));
        String[][] cells = {{"imsakl", "imsakt"}, {"sunl", "sunt"}, {"duhrl", "duhrt"}, {"asrl", "asrt"}, {"magribl", "magribt"}, {"ishal", "ishat"}};
        String[] names = {app.getString(R.string.imsak), app.getString(R.string.sun), app.getString(R.string.duhr),
                app.getString(R.string.asr), app.getString(R.string.magrib), app.getString(R.string.isha)};
        String previous = "";
        for (int i = 0; i < cells.length; i++) {
            assertEquals(names[i], text(widget, cells[i][0]));
            String time = text(widget, cells[i][1]);
            // Times are compared as strings; the empty start lets the first cell pass as long as
            // it has any text.
            assertTrue(cells[i][1] + " " + time, time.compareTo(previous) > 0);
            previous = time;
        }
    }

    private String text(View root, String id) {
        // Resolves each id by its resource name, so the cell table above can list plain names.
        return ((TextView) root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()))).getText().toString();
    }
}
