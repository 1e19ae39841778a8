/*
 * Creates the Hazine.db schema on first open: a hazine table of hadith entries and a tarih table
 * holding one seeded date row.
 */
package app.prayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Hadith treasure database setup.
public class HadithDbHelper extends SQLiteOpenHelper {

	public HadithDbHelper(Context context) {
		// Database version is 1 and onUpgrade does nothing, so raising this number would leave
		// existing tables unchanged.
		super(context, "Hazine.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: TreasureHelper reads rows by position, so index 5 is mesaj, 7 is
		// kaynak2, 8 sonAcilma and 9 fav.
		db.execSQL("create table hazine("
				+ " id integer primary key autoincrement,"
				+ " tur integer not null,"
				+ "vakit integer not null,"
				+ "gosterim integer not null,"
				+ "haftaGun integer not null,"
				+ "mesaj text not null,"
				+ "kaynak text not null,"
				+ "kaynak2 text not null,"
				+ "sonAcilma integer not null,"
				+ "fav integer not null)");
		db.execSQL("create table tarih (id integer primary key autoincrement, tarih text not null);");
		// Seeds row id 1 with a dotted date. readLastUpdateDate maps any dotted value to
		// 2012-01-01, and saveNewEntries overwrites this row through id=1.
		ContentValues cv = new ContentValues();
		cv.put("tarih", "01.01.2012");
		db.insert("tarih", null, cv);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Nothing to do.
    }
}
