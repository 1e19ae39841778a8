/*
 * Checks under Robolectric that the application's notification controller brings up the widget
 * service. One test waits for the scheduled work to start the service, then waits for the
 * controller to report a bound connection. The other turns the ongoing-notification setting off
 * and checks that no start request for the service is recorded. Both tests poll with real sleeps
 * because the scheduled work does not run on the main looper.
 */
package com.draverio.ezanvakti.servisler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.draverio.ezanvakti.EzanVaktiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import binder.WidgetServiceInterface;

/** The ongoing notification's start chain: scheduled work starts the service, then binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class WidgetServiceControllerTest {

    @Test
    public void scheduledWorkStartsAndBindsTheOngoingService() throws Exception {
        EzanVaktiApplication app = (EzanVaktiApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Registering a binder stub for the service's component lets Robolectric hand it to a
        // bindService call for that component, so the controller's connection callback can run;
        // the stub's isConnected answers true.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, WidgetService.class),
                new WidgetServiceInterface.Stub() {
                    @Override
                    public boolean isConnected() {
                        return true;
                    }
                });
        // The application's own controller (made in its init) checks the connection and, while the ongoing
        // notification is on and the service is not connected, schedules the work that starts and binds it.
        shadowOf(Looper.getMainLooper()).idle();
        WidgetServiceController controller = app.notificationHelper;
        assertNotNull(controller);

        Intent started = null;
        // Polls up to 100 times at 50 ms each, about 5 seconds in all, and stops at the first
        // recorded start request.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowApp.getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(WidgetService.class.getName(), started.getComponent().getClassName());

        // The bind result reaches the controller through the main looper, so each 20 ms round
        // idles it before isConnected is read again.
        for (int i = 0; i < 100 && !controller.isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.isConnected());
    }

    @Test
    public void noWorkWhenTheOngoingNotificationIsOff() throws Exception {
        EzanVaktiApplication app = (EzanVaktiApplication) RuntimeEnvironment.getApplication();
        // commit writes the setting before it returns, so it is in place when scheduleWork runs on
        // the next line.
        app.getSharedPreferences("AYARLAR", 0).edit().putBoolean("isongoing", false).commit();
        // A new controller is built after the setting is written, and its scheduled work gets 300
        // ms of real time to run.
        new WidgetServiceController(app).scheduleWork();
        Thread.sleep(300);
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every recorded start request, not only the first, because other services may have
        // been started; the test fails only if the widget service is among them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertFalse(started.contains(WidgetService.class.getName()));
    }
}
