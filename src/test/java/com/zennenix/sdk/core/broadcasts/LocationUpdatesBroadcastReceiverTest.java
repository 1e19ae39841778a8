/*
 * Checks that a PROCESS_UPDATES broadcast carrying a location fix reaches the SDK only while ads
 * are enabled. Sending the broadcast through the application lets the manifest receiver handle it.
 * The test counts the log lines the SDK writes under the ZennenixApiManager tag to see whether the
 * update was handled.
 */
package com.zennenix.sdk.core.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zennenix.sdk.ZennenixSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdatesBroadcastReceiverTest {

    /**
     * Counts every matching log entry since the test began, because ShadowLog is not cleared
     * between the two broadcasts.
     */
    private int locationUpdatesSent() {
        return (int) ShadowLog.getLogsForTag("ZennenixApiManager").stream()
                .filter(item -> item.msg.equals("location update: no campaign")).count();
    }

    @Test
    public void aLocationBroadcastReachesTheSdkThroughTheManifestReceiverOnlyWhileAdsAreEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        ZennenixSdk.setAdsEnabled(true);
        // configure runs after each change of the ads flag, so the new flag takes effect through
        // it.
        ZennenixSdk.configure(app);

        Location fix = new Location("fused");
        fix.setLatitude(41.0082);
        fix.setLongitude(28.9784);
        // The intent names only an action and no component, so the receiver declared in the
        // manifest resolves it.
        Intent update = new Intent("com.zennenix.sdk.core.PROCESS_UPDATES")
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, fix);
        app.sendBroadcast(update);
        // Runs the queued receiver on the main looper before the log is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, locationUpdatesSent());

        ZennenixSdk.setAdsEnabled(false);
        ZennenixSdk.configure(app);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 because it still includes the first update; with ads disabled, the
        // second broadcast added no log line.
        assertEquals(1, locationUpdatesSent());
    }
}
