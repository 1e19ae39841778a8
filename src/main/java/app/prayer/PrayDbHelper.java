package app.prayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Prayers per language and the index of verse ranges shown as a daily verse (downloaded with the Quran data).
// The file is placed at getDatabasePath("prays.db3") by the download; onCreate only lays out the
// tables the readers query, so an empty or not yet downloaded file reads as empty.
public class PrayDbHelper extends SQLiteOpenHelper {

    public PrayDbHelper(Context context) {
        super(context, "prays.db3", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS pray (id INTEGER PRIMARY KEY, language TEXT, content TEXT, source TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ayetIndex (id INTEGER PRIMARY KEY, surah INTEGER, firstAyah INTEGER, lastAyah INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
