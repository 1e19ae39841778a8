/*
 * Checks the Empower adapter's real-time-bidding loads against LocalServer. An interstitial load
 * and a banner load whose bid has no fill must each end in onFailure with a parse-failure message.
 * A load whose parameters lack a label must fail at once. The shared Result callback records the
 * outcome, and a latch lets each test wait for it.
 */
package net.lordevan.mobile.ads.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EmpowerMediationAdapterTest {

    /**
     * Counts down its latch on either outcome, so await returns after the first answer; onSuccess
     * returns null, giving the adapter no ad callback.
     */
    private static class Result<A, C> implements MediationAdLoadCallback<A, C> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * An AtomicReference, because onFailure may run on whatever thread answers the bid while
         * the test thread reads it.
         */
        final AtomicReference<AdError> error = new AtomicReference<>();

        @Override
        public C onSuccess(A ad) {
            done.countDown();
            return null;
        }

        @Override
        public void onFailure(AdError adError) {
            error.set(adError);
            done.countDown();
        }
    }

    /**
     * Builds the server parameters; passing a null label leaves the key out, which the last test
     * uses to force a configuration failure.
     */
    private static Bundle serverParameters(String parameter, String label) {
        Bundle b = new Bundle();
        b.putString("parameter", parameter);
        if (label != null) b.putString("label", label);
        return b;
    }

    @Test
    public void anInterstitialBidWithNoFillIsReportedAsAFailedLoad() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmpowerMediationAdapter adapter = new EmpowerMediationAdapter();
        // A one-element array lets the anonymous callback set a flag; it is asserted right after
        // initialize returns, so initialization must call back synchronously.
        boolean[] initialized = new boolean[1];
        adapter.initialize(activity, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                initialized[0] = true;
            }

            @Override
            public void onInitializationFailed(String error) {
            }
        }, Collections.emptyList());
        assertTrue(initialized[0]);

        Result<MediationInterstitialAd, MediationInterstitialAdCallback> result = new Result<>();
        adapter.loadRtbInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters("p1", "home")), result);

        // await gives false after 10 seconds with no answer, which fails with this message; after
        // a successful load, error stays null and the next line throws instead.
        assertTrue("the bid server answered", result.done.await(10, TimeUnit.SECONDS));
        // The failure code 100 goes with the interstitial parse-failure message checked on the
        // next line.
        assertEquals(100, result.error.get().getCode());
        assertEquals("Empower adapter parse failed for interstitial.", result.error.get().getMessage());
    }

    @Test
    public void aBannerBidWithNoFillIsReportedAsAFailedLoad() throws Exception {
        LocalServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<MediationBannerAd, MediationBannerAdCallback> result = new Result<>();
        // The banner load is tried without calling initialize first, unlike the interstitial test.
        new EmpowerMediationAdapter().loadRtbBannerAd(new MediationBannerAdConfiguration(activity, serverParameters("p1", "home"), AdSize.BANNER), result);

        assertTrue("the banner load was answered", result.done.await(10, TimeUnit.SECONDS));
        assertEquals("Empower adapter parse failed for banner.", result.error.get().getMessage());
    }

    @Test
    public void aLoadWithoutItsLabelFailsBeforeAnyBid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<MediationInterstitialAd, MediationInterstitialAdCallback> result = new Result<>();
        new EmpowerMediationAdapter().loadRtbInterstitialAd(
                new MediationInterstitialAdConfiguration(activity, serverParameters("p1", null)), result);

        // The count is already 0 when the load returns, so the failure was delivered on the
        // calling thread with no wait; the server is not started in this test.
        assertEquals(0, result.done.getCount());
        assertEquals("Ad configuration failed", result.error.get().getMessage());
    }
}
