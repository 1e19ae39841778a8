/*
 * Creates and upgrades the local welmenix.db SQLite database at schema version 2, which holds a
 * gecmis table and a welmenix table. A fresh install builds the version 1 tables in onCreate and
 * then runs the version 1 to 2 upgrade on them itself, so new installs and upgraded installs end
 * up with the same columns.
 */
package com.draverio.ezanvakti.welmenix.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draverio.ezanvaktiproplus.R;

public class WelmenixDbHelper extends SQLiteOpenHelper {

    public Context context;

    public WelmenixDbHelper(Context context) {
        super(context, "welmenix.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // A failing statement is only printed and not rethrown, so the open still completes and
        // the database is marked version 2 even if it was only partly built.
        try {

            db.execSQL("CREATE TABLE gecmis (id integer NOT NULL,zid integer NOT NULL,adi text NOT NULL,tarih text NOT NULL,kaynak integer NOT NULL,sayi integer NOT NULL,PRIMARY KEY(id));");
            db.execSQL("CREATE TABLE welmenix (id integer NOT NULL,ad text(150,0),globalcounter integer,currentcounter integer,imame integer,rotasyon integer,secili integer NOT NULL,aktif integer NOT NULL,tip integer NOT NULL,PRIMARY KEY(id));");
            db.execSQL("INSERT INTO welmenix VALUES ('1', 'Salavat', '0', '0', '33', '100', '1', '1','0');");

            // SQLiteOpenHelper does not call onUpgrade after onCreate, so the upgrade is run by
            // hand here; it deactivates the seed row with id 1 and adds a second row with id 2.
            onUpgrade(db, 1, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {

        // Only an old version of 1 is handled; the ALTERs append latince, ms, remoteId, arapca and
        // meal in that order, and the positional INSERT below depends on that order.
        if (oldVersion == 1) {
            sqlitedatabase.execSQL("UPDATE welmenix SET aktif=0, secili=0 WHERE 1=1;");
            sqlitedatabase.execSQL("ALTER TABLE welmenix ADD COLUMN latince text;");
            sqlitedatabase.execSQL("ALTER TABLE welmenix ADD COLUMN ms INTEGER DEFAULT 0;");
            sqlitedatabase.execSQL("ALTER TABLE welmenix ADD COLUMN remoteId INTEGER DEFAULT 0;");
            sqlitedatabase.execSQL("ALTER TABLE welmenix ADD COLUMN arapca text;");
            sqlitedatabase.execSQL("ALTER TABLE welmenix ADD COLUMN meal text;");

            // Ordering by id descending with LIMIT 1 reads the highest id; on an empty table the
            // loop never runs and id stays 0, so the inserted row gets id 1.
            Cursor c = sqlitedatabase.query("welmenix", new String[]{"id"}, null, null, null, null, "id DESC LIMIT 1");
            int id = 0;
            while (c.moveToNext()) {
                id = c.getInt(0);
            }
            c.close();

            sqlitedatabase.execSQL("INSERT INTO welmenix VALUES (" + (id + 1) + ", '" + context.getString(R.string.salavat) + "', '0', '0', '33', '100', '1', '1','0','Allah\u00fcmme Salli Ala Seyyidina Muhammedin ve Ala Ali Seyyidina Muhammed','1500','0','\u0627\u064e\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0633\u064e\u064a\u0650\u0651\u062f\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0633\u064e\u064a\u0650\u0651\u062f\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d','Allah\u0131m, efendimiz Hz.Muhammed e ve aline salatu selam eyle.');");
        }
    }

}
