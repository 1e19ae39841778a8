/*
 * Checks SoundService through its binder, wrapped with SoundServiceInterface.Stub.asInterface. A
 * client opens a session and gets an id, then drives a MediaPlayer-like sequence on that id. The
 * test asserts that playback reports true after start, false after pause and still false once the
 * session has ended.
 */
package com.draverio.sesservisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zennenix.sdk.core.zz.ClientDeathCallback;
import com.zennenix.sdk.core.zz.SoundServiceInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound playback: a client binds SoundService, opens a session and plays a file through the binder. */
@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {

    @Test
    public void playsAFileInTheClientsSessionUntilTheSessionEnds() throws Exception {
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ezan.mp3");
        // ShadowMediaPlayer only accepts data sources registered here, so the file never has to
        // exist; the 7000 ms duration registered here, with no preparation delay, is what
        // getDuration later returns.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // onBind is called directly instead of going through bindService, so every call goes
        // straight to the binder the service hands back.
        SoundServiceInterface sounds = SoundServiceInterface.Stub.asInterface(service.onBind(new Intent(RuntimeEnvironment.getApplication(), SoundService.class)));
        // The client is a bare callback whose only behaviour is to return its own Binder from
        // asBinder.
        ClientDeathCallback client = new ClientDeathCallback() {
            private final Binder binder = new Binder();

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };

        // Every later call takes the id returned here, in the order setDataSource, prepare, start,
        // as a MediaPlayer requires.
        long id = sounds.openSession(client);
        sounds.setDataSource(id, sound.getAbsolutePath());
        sounds.prepare(id);
        sounds.start(id);

        assertTrue(sounds.isPlaying(id));
        assertEquals(7000, sounds.getDuration(id));
        sounds.pause(id);
        assertFalse(sounds.isPlaying(id));
        // After endSession the same id is still queried, and it must report that nothing is
        // playing.
        sounds.endSession(id);
        assertFalse(sounds.isPlaying(id));
    }
}
