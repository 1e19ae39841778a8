/*
 * Opens the dictionary database file at schema version 1 through the framework's SQLite helper.
 * Both onCreate and onUpgrade are empty, so the helper itself never creates tables and never
 * migrates them.
 */
package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** lugat2.db3, the Ottoman/Arabic dictionary (tables kelimedetay and lugat) that SozlukActivity downloads. */
public class DictionaryDbHelper extends SQLiteOpenHelper {
    public static final String NAME = "lugat2.db3";

    public DictionaryDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
