/*
 * Checks the add-masjid screen when a name is saved before any location fix has arrived: the
 * screen must not finish, and no mosque data may be built. The local server is started once for
 * the class.
 */
package com.draverio.ezanvakti.masjid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.data.SubscriptionStatus;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvaktiproplus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class MasjidAddActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before all tests in this class; this class never stops it.
        LocalServer.start();
    }

    @Test
    public void savingBeforeTheLocationIsKnownKeepsTheScreenOpen() {
        SubscriptionStatus user = new SubscriptionStatus();
        user.userId = 61;
        // The user record, with id 61, reaches the screen as an intent extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasjidAddActivity.class).putExtra("user", user);
        MasjidAddActivity activity = Robolectric.buildActivity(MasjidAddActivity.class, intent).setup().get();

        // a name is typed and saved before any location fix arrived
        activity.nameEdit.setText("Laleli");
        activity.findViewById(R.id.sendCode).performClick();
        // Runs any work posted to the main thread, so a posted finish would already show in the
        // check below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The save does not build mosque data without a location.
        assertNull(activity.mosqueData);
    }
}
