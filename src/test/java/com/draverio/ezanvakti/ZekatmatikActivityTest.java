/*
 * Starts LocalServer once for the class, then opens the zakat screen and waits for its price
 * fetch. Each test types amounts into the input fields and reads the result from the dialog that
 * showCalculationDialog opens. Expected figures are computed from the fetched gram gold price.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class ZekatmatikActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Opens the screen and waits until its price fetch has filled the rates. */
    private static ZekatmatikActivity openWithPrices() throws Exception {
        ZekatmatikActivity activity = Robolectric.buildActivity(ZekatmatikActivity.class).setup().get();
        // Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each time so a
        // result posted back to it gets applied.
        for (int i = 0; i < 100 && activity.usdRate == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("prices fetched", activity.usdRate > 0 && activity.gramGoldPrice > 0);
        return activity;
    }

    private static String zakatShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.zekat)).getText().toString();
    }

    @Test
    public void aFortiethIsDueOnlyOnTheNetAboveTheNisab() throws Exception {
        ZekatmatikActivity activity = openWithPrices();
        activity.gramGoldInput.setText("100");
        activity.cashTlSavingsInput.setText("1000");

        activity.showCalculationDialog();

        double net = 100 * activity.gramGoldPrice - 1000;
        // The second input is deducted. With a gram price P the net is 100 P − 1000, and a
        // fortieth of it, formatted to two decimals, is expected; at P = 2000 that is 199000 / 40
        // = 4975.00 TL.
        assertEquals(String.format("%.2f", net / 40) + " TL", zakatShown());

        // 81 g of gold is above the nisab of 80.18 g, but the debt of 1 g brings it below
        activity.gramGoldInput.setText("81");
        // Deducting ceil(P), at least one gram's price, leaves a net of at most 80 P.
        activity.cashTlSavingsInput.setText(String.valueOf((int) Math.ceil(activity.gramGoldPrice)));

        activity.showCalculationDialog();

        assertEquals("0 TL", zakatShown());
    }

    @Test
    public void aFractionalAmountCounts() throws Exception {
        ZekatmatikActivity activity = openWithPrices();
        // The comma in 100,5 must be read as a decimal separator, giving 100.5 g.
        activity.gramGoldInput.setText("100,5");

        activity.showCalculationDialog();

        assertEquals(String.format("%.2f", 100.5 * activity.gramGoldPrice / 40) + " TL", zakatShown());
    }
}
