package com.draverio.ezanvakti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ScratchStart {
    @Test
    public void run() throws Exception {
        RunApp r = new RunApp();
        r.launch();
        r.step("click:accept");
        ShadowLog.stream = System.out;
        r.step("click:next");
        android.location.LocationManager lm = (android.location.LocationManager) r.top().getSystemService("location");
        System.out.println("PROVIDERS " + lm.getProviders(true) + " all " + lm.getAllProviders());
        app.setup.LocationSetupFragment f = (app.setup.LocationSetupFragment) ((com.draverio.ezanvakti.wizard.WizardActivity) r.top()).currentFragment;
        System.out.println("BEFORE loc=" + f.currentLocation + " city=" + f.city + " paused=" + f.paused);
        r.step("location:41.0082,28.9784");
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            System.out.println("T" + i + " loc=" + f.currentLocation + " city=" + f.city + " paused=" + f.paused + " frag=" + ((com.draverio.ezanvakti.wizard.WizardActivity) r.top()).currentFragment);
        }
        r.report("next");
        r.step("clock:1");
        r.report("clock");
    }
}
