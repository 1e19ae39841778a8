/*
 * Creates a masjid on the local server through MasjidApi, loads it back, and opens the detail
 * screen with it. The test waits for any dialog shown at start to close, presses refresh, and
 * passes only once the refresh's progress dialog is no longer showing.
 */
package com.draverio.ezanvakti.masjid;

import static com.draverio.ezanvakti.RunApp.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import app.data.SubscriptionStatus;
import app.masjid.Masjid;
import app.masjid.MasjidApi;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvaktiproplus.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class MasjitDeailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void refreshingAMasjidWithoutCustomTimesFinishes() throws Exception {
        SubscriptionStatus user = new SubscriptionStatus();
        user.userId = 52;
        // Fields for the masjid to be created; the coordinates and Europe/Istanbul time zone give
        // it a real location.
        Masjid draft = new Masjid();
        draft.name = "Laleli";
        draft.description = "";
        draft.latitude = 41.009;
        draft.longitude = 28.955;
        draft.timeZone = "Europe/Istanbul";
        draft.authorityId = 13;
        MasjidApi api = new MasjidApi();
        // The value returned by createMasjid is passed straight to loadMasjid, so the screen gets
        // the server's copy of the new masjid.
        Masjid masjid = api.loadMasjid(api.createMasjid(user, draft, "tr", null), RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasjitDeailActivity.class)
                .putExtra("user", user).putExtra("masjid", masjid);
        MasjitDeailActivity activity = Robolectric.buildActivity(MasjitDeailActivity.class, intent).setup().get();
        // Waits until no dialog is open from setup, so the dialog taken after the click belongs to
        // the refresh.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // the refresh clears the custom times, of which this masjid has none
        activity.findViewById(R.id.refresh).performClick();
        // Taken right after the click, so the wait below follows this dialog even if another one
        // opens later.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());

        assertFalse(progress.isShowing());
    }
}
