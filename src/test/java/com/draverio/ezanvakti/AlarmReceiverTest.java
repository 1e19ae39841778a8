/*
 * Sends AlarmReceiver a Cuma_Ayar intent with action SESSIZ and durum set to the current ringer
 * mode, then checks that the phone is switched to vibrate. It also checks that a restore alarm is
 * scheduled. That alarm must fire at today's asr time plus getFridayAfter minutes. Its saved
 * intent must carry action "Don" and the original mode, so the receiver can put the ringer back.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import app.prayer.PrayerTimesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The old receiver's Friday silence: the phone vibrates until the restore alarm, set after the Friday prayer time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fridaySilenceRestoresAfterTheFridayPrayerTime() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting from normal mode makes the switch to vibrate observable and matches the durum
        // extra sent below.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        new AlarmReceiver().onReceive(app, new Intent("com.draverio.ezanvakti.Cuma_Ayar")
                .putExtra("action", "SESSIZ").putExtra("durum", AudioManager.RINGER_MODE_NORMAL));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        ShadowAlarmManager.ScheduledAlarm restore = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(restore);
        PrayerTimesManager times = new PrayerTimesManager(app);
        // Minutes become milliseconds: for example, 30 minutes adds 30 * 60000 = 1,800,000 ms to
        // the asr time.
        assertEquals(times.getTodayTimes().asr.getTime() + times.getFridayAfter() * 60000L, restore.triggerAtTime);
        // The shadow keeps the intent wrapped in the alarm's PendingIntent, so its extras can be
        // read without firing it.
        Intent don = shadowOf(restore.operation).getSavedIntent();
        assertEquals("Don", don.getStringExtra("action"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, don.getIntExtra("durum", -1));
    }
}
