package app.prayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Names with meanings per gender and language; last holds the day (year*1000 + day of year) a name was last shown.
// The file is placed at getDatabasePath("names.db") by the download; onCreate only lays out the
// tables the readers query, so an empty or not yet downloaded file reads as empty.
public class NamesDatabaseHelper extends SQLiteOpenHelper {

    public NamesDatabaseHelper(Context context) {
        super(context, "names.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS names (id INTEGER PRIMARY KEY, name TEXT, meaning TEXT, gender INTEGER, language INTEGER, last INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
