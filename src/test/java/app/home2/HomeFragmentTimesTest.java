/*
 * Robolectric tests that run the app through RunApp: launch, the WIZARD steps, then the
 * HolderActivity on top and its shown HomeFragment. The first test checks that each time row
 * prints the matching PrayerTimes value. The second checks that the city page names its method and
 * that the prayed button copies okunansonvakit into kilinansonvakit. The third checks that leaving
 * home twice and coming back leaves one location listener.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.TextView;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.RunApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

import app.prayer.PrayerTimes;

/** The default home screen lists the six times in their rows: PrayerTimes keeps imsak in sunrise ... isha in midnight. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class HomeFragmentTimesTest {

    /**
     * Saved when the test object is built and restored after each test, so a zone set while the
     * app runs does not carry into the next test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void eachRowShowsItsOwnPrayerTime() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        HolderActivity holder = (HolderActivity) run.top();
        HomeFragment home = (HomeFragment) holder.shownFragment;
        PrayerTimes t = home.times;
        // The expected text uses the fragment's own formatter and is24 flag, so the check holds
        // under any clock setting. Only which getter feeds which row is tested.
        assertEquals(home.formatter.formatClockTime(t.getSunrise(), home.is24), text(holder, R.id.home_id_0028));
        assertEquals(home.formatter.formatClockTime(t.getDhuhr(), home.is24), text(holder, R.id.home_id_000d));
        assertEquals(home.formatter.formatClockTime(t.getAsr(), home.is24), text(holder, R.id.home_id_0009));
        assertEquals(home.formatter.formatClockTime(t.getMaghrib(), home.is24), text(holder, R.id.home_id_0012));
        assertEquals(home.formatter.formatClockTime(t.getIsha(), home.is24), text(holder, R.id.home_id_000b));
        assertEquals(home.formatter.formatClockTime(t.getMidnight(), home.is24), text(holder, R.id.home_id_0002));
    }

    /** The city page names the city's own method, and Kıldım records the prayer whose adhan was read last. */
    @Test
    public void cityPageShowsMethodAndPrayedStoresLastAdhan() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        HolderActivity holder = (HolderActivity) run.top();
        HomeFragment home = (HomeFragment) holder.shownFragment;
        // The current page is found by an id equal to its pager index, and its method label is
        // read from it.
        TextView method = home.pager2.findViewById(home.pager2.getCurrentItem()).findViewById(R.id.reader_id_0679);
        assertEquals("Türkiye Diyanet İşleri", method.getText().toString());

        // commit() writes synchronously, so the value 4 is stored before the dialog reads it.
        home.prefs.edit().putInt("okunansonvakit", 4).commit();
        home.showFastingNotice(null);
        // Passing the latest AlertDialog with BUTTON_POSITIVE stands in for a tap on its positive
        // button. The last-read prayer, 4, must then be stored as the last prayed one.
        home.saveVakitSelection(null, ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, home.prefs.getInt("kilinansonvakit", 0));
    }

    /** Leaving the home screen and coming back leaves one location subscription, not one more for each visit. */
    @Test
    public void returningHomeKeepsOneLocationSubscription() throws Exception {
        RunApp run = new RunApp();
        run.launch();
        run.steps(RunApp.WIZARD);
        HolderActivity holder = (HolderActivity) run.top();
        LocationManager manager = (LocationManager) holder.getSystemService(Context.LOCATION_SERVICE);
        // the location city's page, then another screen twice
        run.steps("page:home_pager2=0;open:com.draverio.ezanvakti.ZekatmatikActivity;back;open:com.draverio.ezanvakti.ZekatmatikActivity;back");
        assertEquals(holder, run.top());
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
    }

    private static String text(HolderActivity holder, int id) {
        return ((TextView) holder.findViewById(id)).getText().toString();
    }
}
