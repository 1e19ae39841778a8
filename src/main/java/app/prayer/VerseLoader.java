/*
 * Reads one row by id from a local SQLite table and returns its decoded text fields in a CityInfo,
 * using that class's setters as general-purpose slots. Every text column is stored encoded twice:
 * loadVerse runs the query and passes each column to getDecodedColumn, which decodes URL-safe
 * Base64, strips a prefix that encodeColumnKey builds from the column's name and index, and
 * decodes the rest again.
 */
package app.prayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;

public class VerseLoader {

    public Context context;

    public VerseLoader(Context context) {
        this.context = context;
    }


    /**
     * areaType doubles as a status: it stays -1 when the database file is missing, no row matches
     * the id, Start_Offset fails to parse or an error occurs. Otherwise it holds Start_Offset in
     * thousandths, so "1.25" becomes 1250. If several rows match, the last one wins. no == 1
     * selects the TR transliteration and any other value the EN one.
     */
    public CityInfo loadVerse(int no,
                              int verseId) {

        final CityInfo qi = new CityInfo();
        qi.setAreaType(-1);

        try {
            File file =
                    new File(context.getDatabasePath("cevsen.db_") + "");

            // Without the file, the default result is returned before any database is opened.
            if(!file.exists()) {
                return qi;
            }

            VerseDbHelper dbHelper = new VerseDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String selectQuery = "SELECT *"
                                 + " FROM jawshan WHERE Id=" +
                                 verseId;

            if (verseId == 2) {
                Log.e("cevsen", verseId + "");
            }

            Cursor cursor = db.rawQuery(selectQuery, null);

            try {
            while (cursor.moveToNext()) {

                qi.setCityId(cursor.getInt(0));

                if (no == 1) {
                    qi.setCountryCode(getDecodedColumn(cursor, "Transliteration_TR"));
                } else {
                    qi.setCountryCode(getDecodedColumn(cursor, "Transliteration_EN"));
                }

                qi.setAdminArea(getDecodedColumn(cursor, "Text"));
                qi.setCountryName(getDecodedColumn(cursor, "Translation_TR"));
                qi.setCityName(getDecodedColumn(cursor, "Translation_EN"));
                qi.setDistrictName(getDecodedColumn(cursor, "Translation_DE"));

                try {
                    qi.setAreaType((int) (Double.parseDouble(getDecodedColumn(cursor, "Start_Offset")) * 1000));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            } finally {
            cursor.close();
            db.close();
            }

        } catch (SQLiteException e) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return qi;
    }

    // Stored values are Base64 text that starts with a column-specific prefix
    public final String getDecodedColumn (Cursor cursor,
                                          String columnName) {

        // A missing column gives -1 and makes getString throw, which ends loadVerse with only the
        // fields set so far.
        int columnId = cursor.getColumnIndex(columnName);

        String prefix = encodeColumnKey(columnId, columnName);

        String input = cursor.getString(columnId);
        input = decodeBase64(input);

        return decodeBase64(stripPrefix(prefix, input));
    }

    public final String encodeColumnKey(int col,
                                        String name) {

        String s = name + col;

        return new String(
                android.util.Base64.encode(s.getBytes(),
                        Base64.URL_SAFE),
                Charset.forName("UTF-8"));
    }

    public final String stripPrefix(String prefix,
                                    String input) {

        // An input shorter than the prefix throws StringIndexOutOfBoundsException.
        return input.substring(prefix.length());
    }

    public final String decodeBase64 (String input) {
        return new String(Base64.decode(input,
                Base64.URL_SAFE),
                Charset.forName("UTF-8"));
    }
}
