/*
 * Opens the word-positions database by file name at version 1; the empty onCreate and onUpgrade
 * mean the helper never makes or changes a table, so the file must already hold them.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** positions.db_, the word positions on page images (tables positions<reciter>). */
public class PositionsDbHelper extends SQLiteOpenHelper {
    public static final String NAME = "positions.db_";

    public PositionsDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
