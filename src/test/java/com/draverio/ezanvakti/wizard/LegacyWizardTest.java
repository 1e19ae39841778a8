/*
 * Exercises the older city-setup flow against the local server. DiyanetSecActivity's country,
 * state and city lists lead to SehirOnayActivity. VakitleriYukleActivity saves the confirmed city
 * so that PrayerTimesManager can load it, then starts UyariAyarlariActivity. The confirmation
 * screen has a chain of three picker dialogs, and WizardGPSActivity resolves a location fix
 * through a shadowed Geocoder. Results from worker threads are awaited by polling with await, and
 * several tests write or read the AYARLAR and SEHIRLER preferences directly.
 */
package com.draverio.ezanvakti.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import app.city.RegionRules;
import app.prayer.CityInfo2;
import app.prayer.PrayerTimesManager;

import com.draverio.ezanvakti.R;
import com.zennenix.sdk.core.zz.Place;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The legacy wizard: the country/state/city pick and the saving of the confirmed city. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWizardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Runs the main looper until the worker thread's result has arrived. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds of real time, idling the main looper each
        // round; the final assert fails the test if done never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The confirmation screen for Cairo, with the app set to English ("local" 2). */
    private static SehirOnayActivity openCairoConfirmation() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit()
                .putInt("local", 2).commit();
        // The extras carry names, a country code and coordinates directly, so no picker step comes
        // before this screen.
        Intent intent = new Intent().putExtra("ulke", "Egypt").putExtra("sehir", "Cairo")
                .putExtra("countryCode", "EG").putExtra("lat", 30.0444).putExtra("lon", 31.2357);
        return Robolectric.buildActivity(SehirOnayActivity.class, intent).setup().get();
    }

    /**
     * Linear search of the activity's current items by code; a missing entry throws AssertionError
     * with that code in the message.
     */
    private static int indexOf(DiyanetSecActivity activity, String code) {
        for (int i = 0; i < activity.items.size(); i++)
            if (activity.items.get(i).code.equals(code)) return i;
        throw new AssertionError(code + " not listed");
    }

    @Test
    public void countryThenStateThenCityOpensTheConfirmationWithThatCity() throws Exception {
        // aktifsehir 2 is passed in here and must come back unchanged on the intent that opens the
        // confirmation screen.
        DiyanetSecActivity activity = Robolectric.buildActivity(DiyanetSecActivity.class,
                new Intent().putExtra("aktifsehir", 2)).setup().get();
        await(() -> activity.countries != null);

        // Clicks by position with a null view; the position is where "TR" sits in the loaded
        // country list.
        activity.lv.performItemClick(null, indexOf(activity, "TR"), 0);
        // After a country pick, mod is 2 and the regions load; after a region pick, mod is 1 and
        // the cities load. Each await waits for that list.
        await(() -> activity.mod == 2 && activity.regions != null);
        activity.lv.performItemClick(null, indexOf(activity, "Ankara"), 0);
        await(() -> activity.mod == 1 && activity.cities != null);
        // The first city is kept before the click so its name and latitude can be compared with
        // the extras on the next intent.
        Place city = activity.items.get(0);
        activity.lv.performItemClick(null, 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SehirOnayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TR", next.getStringExtra("countryCode"));
        assertEquals("Ankara", next.getStringExtra("eyalet"));
        assertEquals(city.name, next.getStringExtra("sehir"));
        assertEquals(city.latitude, next.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(2, next.getIntExtra("aktifsehir", 0));
        // The picker closes itself once the confirmation screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConfirmedCityIsSavedAsTheActiveCityAndTheAlertStepFollows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("ulke", "Türkiye").putExtra("sehir", "Konya").putExtra("sehirid", 5)
                .putExtra("countryCode", "TR").putExtra("lat", 37.8746).putExtra("lon", 32.4932).putExtra("aktifsehir", 1);
        VakitleriYukleActivity activity = Robolectric.buildActivity(VakitleriYukleActivity.class, intent).setup().get();
        // finished is polled because the city is saved on another thread.
        await(() -> activity.finished);

        SharedPreferences settings = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("localizedinit", false));
        assertEquals(1, settings.getInt("aktifsehir", 0));
        // the prayer-time manager reads the city back under the keys it was saved with
        PrayerTimesManager manager = new PrayerTimesManager(context);
        // Slot 1 matches the aktifsehir 1 sent in the intent and saved as the active city.
        CityInfo2 city = manager.loadCity(1, context.getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE));
        assertEquals("Konya", city.cityName);
        assertEquals(37.8746, city.latitude, 1e-4);
        assertEquals(5, city.methodId);
        // The city's calculation method must match the one RegionRules(false) picks for "TR" with
        // argument 0, compared by display id.
        assertEquals(new RegionRules(false).findRule("TR", 0).getMethodDisplayId(), city.times.getMethodDisplayId());
        assertEquals(UyariAyarlariActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okThroughThePickerChainLeavesNoPickerOnScreen() {
        SehirOnayActivity activity = openCairoConfirmation();

        // This row opens the picker chain, in which each OK opens the next picker.
        activity.findViewById(R.id.linearLayout13).performClick();
        for (int i = 0; i < 3; i++)
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogTamam).performClick();

        // Every dialog shown during the chain must be closed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
    }

    @Test
    public void theRowsPickedThroughThePickerChainAreShown() {
        SehirOnayActivity activity = openCairoConfirmation();

        activity.findViewById(R.id.linearLayout13).performClick();
        for (int i = 0; i < 3; i++) {  // Hanefi, then ISNA, then midnight
            // Read fresh each round for the same reason: the previous round's OK opened this
            // picker.
            Dialog picker = ShadowDialog.getLatestDialog();
            ((ListView) picker.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
            picker.findViewById(R.id.btnDialogTamam).performClick();
        }

        // Each row must now show entry 1 of its picker's list: the mezhep1 string, sesler[1], and
        // entry 1 of hilatyontemleri.
        assertEquals(activity.getString(R.string.mezhep1), ((TextView) activity.findViewById(R.id.textView15)).getText().toString());
        assertEquals(activity.sesler[1], ((TextView) activity.findViewById(R.id.textView11)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.hilatyontemleri)[1],
                ((TextView) activity.findViewById(R.id.textView17)).getText().toString());
    }

    @Test
    public void theImsakRowShowsImsakNotTheStartOfTheDay() {
        SehirOnayActivity activity = openCairoConfirmation();

        // ImsakT must show an actual time and not "00:00".
        assertNotEquals("00:00", ((TextView) activity.findViewById(R.id.ImsakT)).getText().toString());
    }

    /** A geocoder that answers Istanbul and notes the thread that asked. */
    @Implements(Geocoder.class)
    public static class RecordingGeocoder {
        /**
         * volatile because it is written on whichever thread calls the geocoder and read on the
         * test thread.
         */
        static volatile Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Records the calling thread so the test can check that the lookup did not run on the
            // main looper's thread.
            caller = Thread.currentThread();
            Address address = new Address(Locale.US);
            address.setLocality("Istanbul");
            address.setCountryCode("TR");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = RecordingGeocoder.class)
    public void theFoundLocationIsLookedUpOffTheMainThreadAndItsCityOpens() throws Exception {
        // Only created and never started; the fix is put straight into lastLocation instead of
        // being requested.
        WizardGPSActivity activity = Robolectric.buildActivity(WizardGPSActivity.class).create().get();
        Location fix = new Location("gps");
        fix.setLatitude(41.0082);
        fix.setLongitude(28.9784);
        activity.lastLocation = fix;
        // a device's networks carry type names and a mobile radio type, which the app reads
        for (NetworkInfo network : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // WIFI for Wi-Fi networks and MOBILE for all others; mobile networks also get the LTE
            // subtype.
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            if (network.getType() == ConnectivityManager.TYPE_MOBILE) shadowOf(network).setSubType(TelephonyManager.NETWORK_TYPE_LTE);
        }

        // Calling stopAnimation starts the path that ends in the next activity, which the await
        // below waits for.
        activity.stopAnimation();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The geocoder must have been called from a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), RecordingGeocoder.caller);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SehirOnayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Istanbul", next.getStringExtra("sehir"));
    }
}
