package app.prayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Short religious contents per language (downloaded with the Quran data).
// The file is placed at getDatabasePath("contents.db3") by the download; onCreate only lays out the
// tables the readers query, so an empty or not yet downloaded file reads as empty.
public class QuoteDbHelper extends SQLiteOpenHelper {

    public QuoteDbHelper(Context context) {
        super(context, "contents.db3", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contents (id INTEGER PRIMARY KEY, language TEXT, title TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
