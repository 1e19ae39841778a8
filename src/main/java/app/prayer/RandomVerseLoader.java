/*
 * Picks a random text for a language and returns it as a NameRecord with its text and source set.
 * It returns null when prays.db3 does not exist. If the pray table holds more than two rows for
 * the language, one of them is chosen at random. Otherwise a random range is taken from ayetIndex
 * and its first verse is read from one of two verse databases, chosen by type. A SQLiteException
 * deletes prays.db3, and any other exception returns null.
 */
package app.prayer;

import com.draverio.ezanvakti.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import database.DatabaseFactory;

import database.DatabaseHelper;

import app.arabic.QuranDatabase;

public class RandomVerseLoader
{
  public Context context;
  public int type;

  public RandomVerseLoader(final Context context, final int type) {
    this.context = context;
    this.type=type;
  }

  public NameRecord randomVerse(final String language) {
    SQLiteDatabase db = null;
    try {
      // Concatenating with an empty string turns the File into its path so a new File can be built
      // from it.
      if (!new File("" + this.context.getDatabasePath("prays.db3")).exists()) return null;


      final PrayDbHelper pdb = new PrayDbHelper(this.context);
      db = pdb.getReadableDatabase();
      final Cursor cP = db.rawQuery("SELECT count(id) as sayi FROM pray WHERE language=?", new String[] { language });
      final int sayi;
      try {
        cP.moveToFirst();
        sayi = cP.getInt(cP.getColumnIndex("sayi"));
      } finally {
        cP.close();
      }
      // Two or fewer prayer rows in this language fall through to a random verse instead.
      if(sayi>2){
        final NameRecord he=new NameRecord();
        final Cursor c = db.rawQuery("SELECT *  FROM pray WHERE language=? ORDER BY RANDOM() LIMIT 1", new String[] { language });
        while (c.moveToNext()) {
          he.setText(c.getString(c.getColumnIndex("content")));
          he.setSource(c.getString(c.getColumnIndex("source")));
          he.setId(c.getInt(c.getColumnIndex("id")));
        }
        c.close();
        db.close();
        return he;
      }

      final Cursor cc = db.rawQuery("SELECT * FROM ayetIndex ORDER BY RANDOM() LIMIT 1", (String[]) null);
      cc.moveToFirst();
      final int surah = cc.getInt(cc.getColumnIndex("surah"));
      final int ayetFN = cc.getInt(cc.getColumnIndex("firstAyah"));
      final int ayetLN = cc.getInt(cc.getColumnIndex("lastAyah"));
      // Ids pack surah and verse as surah * 1000 + verse, so surah 2 with verses 255 to 257 gives
      // the range 2255 to 2257.
      final int ayetF = surah * 1000 + ayetFN;
      final int ayetL = surah * 1000 + ayetLN;

      cc.close();

      NameRecord he = null;

      // Type 8 reads the Text column of ayetler through DatabaseHelper; every other type reads the
      // text column of the translation table that getDefaultTranslation returns for it, through
      // DatabaseFactory.
      if(type==8) {
        final DatabaseHelper dbHelper = new DatabaseHelper(this.context);
        final SQLiteDatabase database = dbHelper.getReadableDatabase();
        final String sql = "SELECT * FROM ayetler where Id >= " + ayetF + " and Id<=" + ayetL + "  ORDER BY id asc LIMIT 1";
        final Cursor cursor = database.rawQuery(sql, (String[]) null);
        try {
          while (cursor.moveToNext()) {
            he = new NameRecord();
            he.setText(he.getText() + cursor.getString(cursor.getColumnIndex("Text")));
          }
        } finally {
          cursor.close();
          database.close();
        }
      }
      else{

        final QuranDatabase qdb=new QuranDatabase(context, 0);
        final String table=qdb.getDefaultTranslation(type);
        final SQLiteDatabase database = DatabaseFactory.getInstance(this.context).getReadableDatabase();
        final String sql = "SELECT * FROM "+table+" where id >= " + ayetF + " and id<=" + ayetL + "  ORDER BY id asc LIMIT 1";
        final Cursor cursor = database.rawQuery(sql, (String[])null);
        try {
          while (cursor.moveToNext()) {
            he = new NameRecord();
            he.setText(he.getText() + cursor.getString(cursor.getColumnIndex("text")));
          }
        } finally {
          cursor.close();
          database.close();
        }

      }

      // The surah name comes from index surah - 1 of the name array, since surah numbers start at
      // 1; a single verse gives "(Name - 255)" and a range gives "(Name - 255-257)".
      if (ayetFN == ayetLN) {
        he.setSource("(" + this.context.getResources().getStringArray(R.array.sure_adlari)[surah - 1] + " - " + String.format("%d", new Object[] { ayetFN }) + ")");
        db.close();
        return he;
      }



      he.setSource("(" + this.context.getResources().getStringArray(R.array.sure_adlari)[surah - 1] + " - " + String.format("%d", new Object[] { ayetFN }) + "-" + String.format("%d", new Object[] { ayetLN }) + ")");
      db.close();
      return he;
    }
    // a database error removes the prayer database file below
    catch (SQLiteException ex2) {}
    catch (Exception e) {
      return null;
    }
    finally {
      // Runs on every path, including the early returns, so the prayer database is closed before
      // the file below may be deleted.
      if (db != null && db.isOpen()) db.close();
    }

    // Only a SQLiteException reaches this point, because the other catch and every successful path
    // return first.
    try {
      new File("" + this.context.getDatabasePath("prays.db3")).delete();
    } catch (Exception e2) {}
    return null;
  }
}
