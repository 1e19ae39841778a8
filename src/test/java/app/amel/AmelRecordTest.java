/*
 * Tests how AmelRecord.refreshState settles a record's state: a yearly-period deed is measured
 * against a history row inserted straight into AmelGecmisi, and a reading deed whose done count
 * has reached its page count starts over.
 */
package app.amel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AmelRecordTest {

    /**
     * Record id 5 ties it to the history row inserted with AmelID 5; period type 3 is the one the
     * yearly test relies on, and the last date is set to the epoch.
     */
    private static AmelRecord yearlyDeed(Application app, int amount) {
        AmelRecord record = new AmelRecord(app);
        record.setId(5);
        record.setType(2);
        record.setPeriodType(3);
        record.setAmount(amount);
        record.setLastDate(new Date(0));
        return record;
    }

    @Test
    public void aPeriodicDeedIsDueUntilItsAmountIsDoneInThePeriod() {
        Calendar today = Calendar.getInstance();
        // Skipped on 1 January, when the row inserted below would be dated today rather than
        // earlier in the year.
        Assume.assumeTrue("the yearly window before today is empty on 1 January", today.get(Calendar.DAY_OF_YEAR) > 1);
        Calendar jan1 = Calendar.getInstance();
        jan1.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        jan1.set(Calendar.MILLISECOND, 0);
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new AmelDatabaseHelper(app).getWritableDatabase();
        // One history row for deed 5 on 1 January of the current year: 2 done (Gerceklesen)
        // against a target (Hedef) of 2.
        db.execSQL("INSERT INTO AmelGecmisi (AmelID, Gerceklesen, Hedef, Tarih) VALUES (?, ?, ?, ?)",
                new Object[]{5, 2, 2, jan1.getTimeInMillis()});

        AmelRecord doneTwice = yearlyDeed(app, 2);
        doneTwice.refreshState();
        AmelRecord threeWanted = yearlyDeed(app, 3);
        threeWanted.refreshState();

        // With amount 2 the two recorded completions cover the period, so the deed is not due;
        // with amount 3 one is still owed, so it stays due.
        assertFalse(doneTwice.isDueToday());
        assertTrue(threeWanted.isDueToday());
    }

    @Test
    public void aFinishedReadingRestartsWithItsPageCountKept() {
        AmelRecord reading = yearlyDeed(RuntimeEnvironment.getApplication(), 5);
        reading.setPages(20);
        reading.setDoneCount(20);

        // Done count equals pages, 20 of 20; after the refresh the count is back to 0 while the
        // page count of 20 is kept.
        reading.refreshState();

        assertEquals(20, reading.getPages());
        assertEquals(0, reading.getDoneCount());
    }
}
