package app.prayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Jawshan text, transliterations, translations and audio offsets (downloaded by the jawshan reader).
// The file is placed at getDatabasePath("cevsen.db_") by the download; onCreate only lays out the
// tables the readers query, so an empty or not yet downloaded file reads as empty.
public class VerseDbHelper extends SQLiteOpenHelper {

    public VerseDbHelper(Context context) {
        super(context, "cevsen.db_", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS jawshan (Id INTEGER PRIMARY KEY, Text TEXT, Transliteration_TR TEXT, Transliteration_EN TEXT, Translation_TR TEXT, Translation_EN TEXT, Translation_DE TEXT, Start_Offset TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
