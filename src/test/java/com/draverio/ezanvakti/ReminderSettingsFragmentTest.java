/*
 * Shows ReminderSettingsFragment in a HolderActivity with Istanbul stored as city 1, then turns on
 * the tahajjud switch. It checks the stored flag and the exact trigger time of the next alarm
 * clock, both at the default lead and after one press of the dialog's plus button. The expected
 * time comes from PrayerTimesManager: today's getSunrise() minus the lead if that is still ahead,
 * else getTomorrowNoon() minus the lead. A LocalServer runs for the whole class.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.prayer.PrayerTimesManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * The reminder settings: switching the tahajjud reminder on stores it and sets an alarm clock
 * "tsure" minutes (120 by default) before the next imsak.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class ReminderSettingsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once, before either test builds its activity, and stopped only
        // after both have run.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /** The reminder settings, for Istanbul. */
    private static ReminderSettingsFragment showReminders() {
        AppCompatActivity activity = Robolectric.buildActivity(HolderActivity.class).setup().get();
        // The city is written after the activity is set up but before the fragment is added, so
        // the fragment can read it. commit() writes synchronously.
        activity.getSharedPreferences("SEHIRLER", 0).edit()
                .putString("sehir1sehiradi", "Istanbul").putString("sehir1countrycode", "TR")
                .putFloat("sehir1lat", 41.0082f).putFloat("sehir1lon", 28.9784f).commit();
        ReminderSettingsFragment fragment = new ReminderSettingsFragment();
        // commitNow() runs the transaction at once, so getView() is non-null when the caller uses
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void tahajjudReminderIsSetBeforeImsak() {
        ReminderSettingsFragment fragment = showReminders();
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();

        SwitchCompat tahajjud = fragment.getView().findViewById(R.id.tahajjud_sw);
        // The switch starts off here, so a single click turns it on, which stores the flag and
        // sets the alarm.
        tahajjud.performClick();

        assertTrue(activity.getSharedPreferences("HATIRLATICILAR", Context.MODE_PRIVATE).getBoolean("isteheccut", false));
        PrayerTimesManager times = new PrayerTimesManager(activity);
        // 120 minutes is 7,200,000 ms. For example, a 05:30 value gives 03:30.
        long today = times.getTodayTimes().getSunrise().getTime() - 120 * 60000L;
        // If that time has already passed today, the expected alarm moves to tomorrow's value
        // minus the same lead.
        long expected = System.currentTimeMillis() < today ? today : times.getTomorrowNoon().getTime() - 120 * 60000L;
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm must match to the millisecond, so the app and this test must read the same
        // PrayerTimesManager values.
        assertEquals(expected, alarms.getNextAlarmClock().getTriggerTime());
    }

    @Test
    public void raisingTheTahajjudLeadTimeMovesTheAlarm() {
        ReminderSettingsFragment fragment = showReminders();
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        fragment.getView().findViewById(R.id.tahajjud_sw).performClick();

        fragment.getView().findViewById(R.id.tsure_btn).performClick();
        // tsure_btn opens the lead-time dialog, and one press of plus raises the lead from 120 to
        // 121 minutes, which reschedules the alarm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.plus).performClick();

        PrayerTimesManager times = new PrayerTimesManager(activity);
        // 121 minutes is 7,260,000 ms, one minute earlier than in the test above.
        long today = times.getTodayTimes().getSunrise().getTime() - 121 * 60000L;
        long expected = System.currentTimeMillis() < today ? today : times.getTomorrowNoon().getTime() - 121 * 60000L;
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(expected, alarms.getNextAlarmClock().getTriggerTime());
    }
}
