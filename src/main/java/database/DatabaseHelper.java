package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * quran.db3, the Quran text database that UpdateKuranService downloads into databases/.
 * ready tells whether the downloaded file is there.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "quran.db3";
    public boolean ready;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
        ready = context.getDatabasePath(NAME).exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
