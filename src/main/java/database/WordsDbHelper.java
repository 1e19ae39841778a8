/*
 * Opens the word-meanings database by file name at version 1; the empty onCreate and onUpgrade
 * leave the schema as the file brings it, so an absent file opens with no tables.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** kelimeler.db3, the word-by-word meanings (table kelimeler). */
public class WordsDbHelper extends SQLiteOpenHelper {
    public static final String NAME = "kelimeler.db3";

    public WordsDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
