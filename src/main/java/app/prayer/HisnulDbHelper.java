package app.prayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Hisnul Muslim supplications (downloaded with the Quran data): categories, chapters and items, with one text column per language.
// The file is placed at getDatabasePath("hisnul_muslim.db3") by the download; onCreate only lays out the
// tables the readers query, so an empty or not yet downloaded file reads as empty.
public class HisnulDbHelper extends SQLiteOpenHelper {

    public HisnulDbHelper(Context context) {
        super(context, "hisnul_muslim.db3", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS hisnul_categories (_id INTEGER PRIMARY KEY, tr TEXT, en TEXT, de TEXT, fr TEXT, ru TEXT, az TEXT, id TEXT, ms TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS hisnul_chapters (_id INTEGER PRIMARY KEY, category_id INTEGER, tr TEXT, en TEXT, de TEXT, fr TEXT, ru TEXT, az TEXT, id TEXT, ms TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS hisnul_items (_id INTEGER PRIMARY KEY, chapterid INTEGER, ar TEXT, trans TEXT, ref TEXT, tr TEXT, en TEXT, de TEXT, fr TEXT, ru TEXT, az TEXT, id TEXT, ms TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
