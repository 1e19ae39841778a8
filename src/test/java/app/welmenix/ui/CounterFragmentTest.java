/*
 * Checks that two visits to the online counter on the same day merge into a single row of the
 * gecmis table. countAndLeave writes the "tmpz" preferences the fragment reads (id, name, target),
 * attaches a new CounterFragment to a fresh activity, clicks the increment button and pauses the
 * activity. The test relies on the count being stored by the time the activity is paused. The
 * second visit uses a new activity and fragment but the same database, so both sessions land in
 * one history table.
 */
package app.welmenix.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class CounterFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; nothing here stops it.
        LocalServer.start();
    }

    /** Opens the online counter for zikr 5, taps it, and leaves the screen. */
    private static AppCompatActivity countAndLeave(int taps) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        activity.getSharedPreferences("tmpz", Context.MODE_PRIVATE).edit()
                .putInt("id", 5).putString("adi", "Salavat").putInt("hedef", 1000).apply();
        CounterFragment fragment = new CounterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < taps; i++) {
            fragment.getView().findViewById(R.id.artirButton).performClick();
        }
        // Pausing is the point where the session is expected to be written; the returned activity
        // still serves as a context for the database helper.
        controller.pause();
        return activity;
    }

    @Test
    public void sessionsOfOneDayAddUpInOneHistoryRow() {
        countAndLeave(3);
        AppCompatActivity activity = countAndLeave(2);

        SQLiteDatabase db = new WelmenixDbHelper(activity).getReadableDatabase();
        // The online zikr with id 5 is looked up under zid 100005 in the history.
        Cursor c = db.rawQuery("SELECT sayi FROM gecmis WHERE zid = ?", new String[]{"100005"});
        // 3 taps and then 2 taps must give one row whose sayi is 3 + 2 = 5, not two rows.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(5, c.getInt(0));
    }
}
