/*
 * Checks under Robolectric that the Ramadan screen's list gets ImsakiyeActivity.DAYS rows, that
 * the first row starts with today's date as dd.MM.yyyy, and that its second line holds exactly six
 * HH:mm times.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import app.imsakiye.ImsakiyeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Ramadan menu screen hosts the timetable fragment: one row per day from today, six times each.
 */
@RunWith(RobolectricTestRunner.class)
public class RamadanSpecialScreenTest {

    @Test
    public void showsThirtyDaysOfTimesStartingToday() {
        // setup() runs the activity through create, start and resume, so the list's adapter is
        // filled before it is read.
        RamadanSpecialScreen screen = Robolectric.buildActivity(RamadanSpecialScreen.class).setup().get();

        ListView list = screen.findViewById(R.id.imsakiye_list);
        assertEquals(ImsakiyeActivity.DAYS, list.getAdapter().getCount());
        String first = (String) list.getAdapter().getItem(0);
        assertTrue(first, first.startsWith(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date())));
        // The row's second line holds the times. trim() matters because a leading space would make
        // split("\\s+") return an empty first element, giving seven entries.
        String[] times = first.split("\n")[1].trim().split("\\s+");
        assertEquals(6, times.length);
        for (String t : times) {
            assertTrue(t, t.matches("\\d\\d:\\d\\d"));
        }
    }
}
