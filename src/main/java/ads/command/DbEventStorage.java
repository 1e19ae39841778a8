/*
 * Keeps one row per saved download event in a SQLite table that SQLiteOpenHelper creates on first
 * open; saveEvent writes rows and this class reads none back.
 */
package ads.command;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.openalliance.ad.ppskit.download.DownloadTask;

/** Keeps download task events in the app's database "ad_events.db": task key, event key and time. */
public class DbEventStorage extends SQLiteOpenHelper implements EventStorage {
    private static final String TABLE = "task_events";

    public DbEventStorage(Context context) {
        super(context, "ad_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so saving the same event twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (task_key TEXT, event_key TEXT, event_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void saveEvent(DownloadTask task, String eventKey, long timestamp) {
        ContentValues values = new ContentValues();
        // A null task is stored as a NULL task_key rather than failing.
        values.put("task_key", task == null ? null : task.getKey());
        values.put("event_key", eventKey);
        values.put("event_time", timestamp);
        try {
            // Opening or inserting may throw SQLiteException; it is logged and the event is lost,
            // so a storage failure never reaches the caller.
            getWritableDatabase().insert(TABLE, null, values);
        } catch (SQLiteException e) {
            AdLogger.warn("DbEventStorage", "saveEvent: %s", e.getClass().getSimpleName());
        }
    }
}
