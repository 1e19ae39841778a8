/*
 * Keeps a single SQLiteOpenHelper for the translation database, built on the application context
 * so no activity context is held. Its onCreate and onUpgrade are empty, so the helper itself makes
 * no tables, and with version 1 no upgrade step ever runs.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** quran_translation.db3: one table per downloaded translation or tafseer, shared by the app. */
public class DatabaseFactory extends SQLiteOpenHelper {
    public static final String NAME = "quran_translation.db3";
    private static DatabaseFactory instance;
    private final Context application;

    private DatabaseFactory(Context application) {
        super(application, NAME, null, 1);
        this.application = application;
    }

    /** One helper per application. */
    public static synchronized DatabaseFactory getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the cached helper; the same context always gets
        // the existing instance back.
        if (instance == null || instance.application != application) {
            instance = new DatabaseFactory(application);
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
