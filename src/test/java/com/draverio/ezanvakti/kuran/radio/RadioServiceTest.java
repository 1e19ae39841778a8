/*
 * Checks that the radio service stays on when a second start command with the same "start" intent
 * arrives while it is playing. The service must not stop itself, and its player must still have
 * playWhenReady set. The local server supplies the stream and is stopped after the test.
 */
package com.draverio.ezanvakti.kuran.radio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.LocalServer;

/** The Quran radio's playback service. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void playPressedAgainWhilePlayingKeepsTheRadioOn() throws Exception {
        LocalServer.start();
        Intent play = new Intent(RuntimeEnvironment.getApplication(), RadioService.class).putExtra("start", true);
        // Start id 1 here and 2 below, as two separate start requests.
        ServiceController<RadioService> radio = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
        // the home card's radio button starts it once more (its own state says "not playing")
        radio.withIntent(play).startCommand(0, 2);

        assertFalse(shadowOf(radio.get()).isStoppedBySelf());
        // getPlayer is a static accessor on the service, used to read the player's playWhenReady
        // state.
        assertTrue(RadioService.getPlayer(radio.get()).getPlayWhenReady());
    }
}
