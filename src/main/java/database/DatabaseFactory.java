package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** quran_translation.db3: one table per downloaded translation or tafseer, shared by the app. */
public class DatabaseFactory extends SQLiteOpenHelper {
    public static final String NAME = "quran_translation.db3";
    private static DatabaseFactory instance;

    private DatabaseFactory(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized DatabaseFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseFactory(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
