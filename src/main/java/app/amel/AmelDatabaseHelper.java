/*
 * Opens the SQLite file Amel.db at version 1 and, when the file is first created, runs the three
 * CREATE statements built in the constructor: AmelListesi for items, SunnetListesi, and
 * AmelGecmisi for history rows linked by AmelID and dated by a Tarih value in milliseconds.
 */
package app.amel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AmelDatabaseHelper extends SQLiteOpenHelper {
    public String createAmelTable;
    public String createSunnetTable;
    public String createHistoryTable;

    public AmelDatabaseHelper(Context context) {
        super(context, "Amel.db", (SQLiteDatabase.CursorFactory) null, 1);
        this.createAmelTable = "CREATE TABLE IF NOT EXISTS AmelListesi (ID integer PRIMARY KEY AUTOINCREMENT,Adi text, Turu integer, SayfaSayisi integer, BaslangicSayfasi integer,BaslangicTarihi BIGINT, GerceklesenAdet integer, Adet integer, Period integer, PeriodValues text, System integer, SonSoru BIGINT, Aciklama text)";
        this.createSunnetTable = "CREATE TABLE IF NOT EXISTS SunnetListesi (ID integer PRIMARY KEY AUTOINCREMENT,Adi text, YapildiMi integer)";
        this.createHistoryTable = "CREATE TABLE IF NOT EXISTS AmelGecmisi (ID INTEGER PRIMARY KEY AUTOINCREMENT, AmelID integer, Gerceklesen integer, Hedef integer, Tarih BIGINT)";
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(this.createAmelTable);
        database.execSQL(this.createSunnetTable);
        database.execSQL(this.createHistoryTable);
    }

    /**
     * Left empty, so raising the version in the constructor keeps existing tables and rows
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
