package com.draverio.sesservisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.reader.PlaybackService2;

import com.draverio.ezanvakti.RunApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.arabic.QuranTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recitation: the reader binds KuranService and plays from a verse; the service reports each verse it reaches. */
@RunWith(RobolectricTestRunner.class)
public class KuranServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The Quran database and Al-Fatiha's recitation, as the download services store them; returns the audio folder. */
    private File installFatiha() throws Exception {
        QuranTestData.install(context);
        // Al-Fatiha's recitation as the download service stores it: <reciter>-<surah>-<part>.mp3
        File audioDir = new File(context.getFilesDir(), "ses");
        audioDir.mkdirs();
        File part = new File(audioDir, "5-1-1.mp3");
        Files.copy(Paths.get("stubs/server/data/quran/sesler/001-01.mp3"), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(part.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        return audioDir;
    }

    /** Binds the service as the reader does and recites Al-Fatiha from verse 2; returns the binder. */
    private PlaybackService2 reciteFatiha(KuranService service) throws Exception {
        File audioDir = installFatiha();
        PlaybackService2 player = (PlaybackService2) service.onBind(new Intent(context, KuranService.class));
        player.load(audioDir.getAbsolutePath() + "/", 5, 1f, 0);
        player.playFrom(1002, 1003);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void playsFromTheChosenVerseAndReportsIt() throws Exception {
        List<Integer> reported = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reported.add(intent.getIntExtra("ayetindex", 0));
            }
        }, new IntentFilter("com.draverio.ezanvakti.AYET_DEGISTI"));

        KuranService service = Robolectric.buildService(KuranService.class).create().get();
        PlaybackService2 player = reciteFatiha(service);

        // the verse's part is loaded and playing (the framework player itself is the emulator's)
        assertTrue(service.playing);
        assertEquals(1, service.currentAyah.audio.getPart());
        assertEquals(1002, player.getCurrentVerse());
        assertTrue(reported.toString(), reported.contains(1002));
    }

    @Test
    @Config(shadows = RunApp.Player.class)
    public void aSpeedChangeWhilePausedLeavesTheRecitationPaused() throws Exception {
        KuranService service = Robolectric.buildService(KuranService.class).create().get();
        PlaybackService2 player = reciteFatiha(service);
        // a speed change while reciting rebuilds the player, which goes on reciting
        player.setSpeed(1.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(service.mediaPlayer.isPlaying());

        // the listener pauses, then changes the speed again
        player.togglePause();
        player.setSpeed(1.25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(service.playing);
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    @Config(shadows = RunApp.Player.class)
    public void theHeadsetButtonPausesTheRecitation() throws Exception {
        KuranService service = Robolectric.buildService(KuranService.class).create().get();
        reciteFatiha(service);
        assertTrue(service.mediaPlayer.isPlaying());

        // the headset's single button, as the media-button intent brings it
        service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.playing);
        assertFalse(service.mediaPlayer.isPlaying());
    }

    @Test
    @Config(shadows = RunApp.Player.class)
    public void anotherAppTakingTheAudioPausesTheRecitation() throws Exception {
        KuranService service = Robolectric.buildService(KuranService.class).create().get();
        reciteFatiha(service);
        assertTrue(service.mediaPlayer.isPlaying());

        // a call or another player takes the audio output for a while
        ShadowAudioManager.AudioFocusRequest request =
                shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        assertNotNull("the recitation never asked for the audio output", request);
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mediaPlayer.isPlaying());
    }
}
