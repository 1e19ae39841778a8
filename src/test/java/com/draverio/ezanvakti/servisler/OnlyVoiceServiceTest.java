/*
 * Checks the voice-only adhan service, started as the alarm would start it, with the Akşam name,
 * order 5, a time stamp and type 1. One test checks that the notification text begins with the
 * formatted adhan time. The other checks that the stop broadcast restores the music volume that
 * was set before start.
 */
package com.draverio.ezanvakti.servisler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import app.prayer.DateHelper;

import com.draverio.ezanvakti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;

/** The voice-only adhan: the service the alarm starts with the prayer's extras. */
@RunWith(RobolectricTestRunner.class)
public class OnlyVoiceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One time stamp per test instance, shared by the start intent and the expected text.
     */
    private final long saat = System.currentTimeMillis();

    @Before
    public void playAnySound() {
        // Every media source reports a length of 60000 ms and no preparation delay, so whatever
        // sound the service picks can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private OnlyVoiceService startAdhan() {
        Intent adhan = new Intent(app, OnlyVoiceService.class).putExtra("vakitAdi", "Akşam")
                .putExtra("vakitSirasi", 5).putExtra("saat", saat).putExtra("tip", 1);
        // Created and started with start id 1; the running service is returned.
        return Robolectric.buildService(OnlyVoiceService.class, adhan).create().startCommand(0, 1).get();
    }

    @Test
    public void theNotificationShowsTheAdhanTime() {
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        OnlyVoiceService service = startAdhan();
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(service.notificationId);
        // The expected text is the clock time of saat, a space, then the notification string
        // filled with "Akşam".
        assertEquals(new DateHelper().formatClockTime(new Date(saat), true) + " " + app.getString(R.string.notification_ezanvakti, "Akşam"),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theStopActionPutsTheMusicVolumeBack() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // commit writes synchronously, so the service sees this value when it starts.
        app.getSharedPreferences("AYARLAR", 0).edit().putInt("volumeas", 4).commit();  // the music stream
        startAdhan();

        app.sendBroadcast(new Intent("com.draverio.ezanvakti.notification.ses.stop"));
        // Idling delivers the broadcast to the registered receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // 3 is the music level set before the adhan started.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
