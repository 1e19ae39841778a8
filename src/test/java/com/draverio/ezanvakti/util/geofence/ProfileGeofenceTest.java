package com.draverio.ezanvakti.util.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.RunApp;
import com.draverio.ezanvakti.servisler.EzanProfileService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** Location profiles: their geofences pick the active profile as the device moves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ProfileGeofenceTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void leavingTheFirstOfTwoOverlappingProfilesKeepsTheSecondActive() throws Exception {
        String transition = ";service:" + ProfileGeofenceTransitionsIntentService.class.getName();
        RunApp run = new RunApp();
        run.rounds = 15;
        run.launch();
        run.steps(RunApp.WIZARD);
        // "Ev" at the home fix and "Is" 250 m east of it, each 200 m wide, so the two overlap
        run.steps("menu:3;click:btnProfilEkle;type:etProfileName=Ev;click:btnSaveProfile;back;location:41.0082,28.9814;"
                + "click:btnProfilEkle;type:etProfileName=Is;click:btnSaveProfile;back;service:" + EzanProfileService.class.getName());
        SharedPreferences prefs = run.top().getSharedPreferences("AYARLAR", 0);

        run.steps("location:41.0082,28.9784" + transition);
        assertEquals(1, prefs.getInt("profileid", 0));
        run.steps("location:41.0082,28.9799" + transition);
        assertEquals(2, prefs.getInt("profileid", 0));
        // out of "Ev" only, still inside "Is"
        run.steps("location:41.0082,28.9834" + transition);
        assertEquals(2, prefs.getInt("profileid", 0));
    }

    @Test
    public void turningOffTheOnlyProfileEndsItsGeofence() throws Exception {
        String profiles = ";service:" + EzanProfileService.class.getName();
        RunApp run = new RunApp();
        run.rounds = 15;
        run.launch();
        run.steps(RunApp.WIZARD);
        // "Ev" at the home fix, then turned off on its own screen that the save opened
        run.steps("menu:3;click:btnProfilEkle;type:etProfileName=Ev;click:btnSaveProfile" + profiles
                + ";click:buttonDeactivate;click:Tamam" + profiles);
        Application app = run.top().getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
        }

        // away and back home: no fence is left to tell of it
        run.steps("location:41.0200,28.9900;location:41.0083,28.9785");
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(ProfileGeofenceTransitionsIntentService.class.getName(), started.getComponent().getClassName());
        }
    }
}
