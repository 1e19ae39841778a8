/*
 * Reads one random row for a chosen language from the contents.db3 SQLite database through
 * QuoteDbHelper and copies it into a NameRecord. After the read it counts every row in the table,
 * and on a count mismatch or any SQLiteException it deletes the database file.
 */
package app.prayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public class QuoteRepository {
    public Context context;
    public QuoteRepository(Context con) {
        context=con;
    }

    /**
     * Returns one random entry for the language. If the database file is missing, no row matches,
     * or an error occurs, an empty NameRecord is returned instead.
     */
    public NameRecord loadRandomQuote(String locale){
        NameRecord hadith=new NameRecord();
        String dosyayolu="";
        try{
            dosyayolu=dosyayolu+ context.getDatabasePath("contents.db3");
            File dosya=new File(dosyayolu);
            // Checking the file first means the helper is never opened when the database is
            // absent.
            if(!dosya.exists()){
                return new NameRecord();
            }
            SQLiteDatabase contentsDatabase = null;
            Cursor cursor = null;
            try {
                QuoteDbHelper myDbHelper = new QuoteDbHelper(context);
                contentsDatabase = myDbHelper.getWritableDatabase();
                cursor = contentsDatabase.rawQuery("SELECT *  FROM contents WHERE language=? ORDER BY RANDOM() LIMIT 1", new String[]{String.valueOf(locale)});
                // LIMIT 1 makes this loop run at most once; with no match the record keeps its
                // defaults.
                while (cursor.moveToNext()) {
                    hadith.setText(cursor.getString(cursor.getColumnIndex("content")));
                    hadith.setSource(cursor.getString(cursor.getColumnIndex("title")));
                    hadith.setId(cursor.getInt(cursor.getColumnIndex("id")));
                }
                cursor.close();
                // The count spans all languages, not only the requested one.
                cursor = contentsDatabase.rawQuery("select count(*) as sayi from contents", null);
                cursor.moveToNext();
                int sayi = cursor.getInt(0);
                cursor.close();
                contentsDatabase.close();
                // a database without the expected row count is treated as broken and deleted
                if (sayi != 1818) {
                    throw new SQLiteException("");
                }
            }catch (SQLiteException sqe){
                // The row already read stays in hadith, so it is still returned after the file is
                // deleted.
                closeAll(cursor, contentsDatabase);
                dosya.delete();
            }finally {
                closeAll(cursor, contentsDatabase);
            }
        }catch (Exception e){

        }
        return hadith;
    }

    /**
     * Both checks make a second call harmless, which lets the finally block run after the catch
     * has already closed everything.
     */
    private static void closeAll(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
