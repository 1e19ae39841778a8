/*
 * Calls AlarmReceiver directly with hand-built intents. Two kaza actions from the ikindi
 * notification count ogle twice. The Friday silence action sets vibrate and schedules a restore
 * alarm whose saved intent brings the ringer and ring volume back. The warning notification's tap
 * intent stays valid after the prayer notification is shown.
 */
package com.draverio.ezanvakti.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void kazaActionCountsThePreviousPrayer() {
        AlarmReceiver receiver = new AlarmReceiver();
        // The kaza button of the ikindi (4) notification counts the öğle prayer as missed.
        Intent kaza = new Intent("com.draverio.ezanvakti.Kaza").putExtra("id", 4).putExtra("vid", 4);
        receiver.onReceive(app, kaza);
        // Each call adds one, so two calls store the count as the string "2".
        receiver.onReceive(app, kaza);

        SharedPreferences kazalar = app.getSharedPreferences("KAZALAR", 0);
        assertEquals("2", kazalar.getString("ogle", null));
        // A time stamp is stored alongside the count.
        assertTrue(kazalar.getLong("ogle_time", 0) > 0);
    }

    @Test
    public void fridaySilenceVibratesAndItsRestoreAlarmBringsTheRingerBack() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Notification policy access is granted on the shadow before the receiver changes the
        // ringer.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);

        new AlarmReceiver().onReceive(app, new Intent("com.draverio.ezanvakti.Cuma_Ayar").putExtra("action", "SESSIZ"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // The next scheduled alarm is the restore, and its pending intent's saved intent is
        // replayed directly.
        ShadowAlarmManager.ScheduledAlarm restore = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(restore);
        Intent don = shadowOf(restore.operation).getSavedIntent();
        assertEquals("Don", don.getStringExtra("action"));

        // The ring volume is moved to 1 first, so reading 5 afterwards proves the saved level was
        // restored rather than left unchanged.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        new AlarmReceiver().onReceive(app, don);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void theWarningStaysTappableAfterThePrayersNotification() {
        AlarmReceiver receiver = new AlarmReceiver();
        java.util.Date now = new java.util.Date();
        receiver.showPrayerNotification(now, 4, "İkindi", app, 2, 15, true, 0);  // the warning, id 14
        receiver.showPrayerNotification(now, 4, "İkindi", app, 1, 0, true, 0);   // the prayer's, id 4

        // Notification id 14 is the warning, as the calls above note.
        android.app.PendingIntent warningTap = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(14).contentIntent;
        assertTrue(!shadowOf(warningTap).isCanceled());
    }
}
