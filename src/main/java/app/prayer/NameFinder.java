/*
 * Picks one name from a local SQLite table for a given gender and language, and returns the same
 * name for the rest of the day by stamping it with a day number.
 */
package app.prayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Calendar;

public class NameFinder {

    /**
     * Returns null when no row matches or a database error occurs.
     */
    public static NameRecord findRandomName(Context context, String gender, String language) {
        NameRecord name = null;

        try {

            NamesDatabaseHelper dbHelper = new NamesDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = null;
            String query = "";
            Calendar takvim = Calendar.getInstance();
            // Day number: day 45 of year Y gives 1000*Y + 45. It is unique per day because a year
            // has at most 366 days.
            int todayDate = takvim.get(Calendar.DAY_OF_YEAR) + (1000 * takvim.get(Calendar.YEAR));
            String[] args = new String[]{String.valueOf(gender), String.valueOf(language)};

            // A row already stamped with today's number is today's pick, so it is returned again.
            query = "SELECT * FROM names where gender=? and language=? and last=" + todayDate;
            c = db.rawQuery(query, args);
            if (c.getCount() > 0) {
                name = readName(c);
            } else {
                // Otherwise a random row is drawn from the 1000 with the lowest stamps, favouring
                // names shown longest ago. That row is stamped with today so later calls return
                // it.
                query = "Select * from (Select * from names where gender=? and language=? order by last limit 1000) order by RANDOM() limit 1";
                c.close();
                c= db.rawQuery(query, args);
                if (c.getCount() > 0) {
                    name = readName(c);

                    ContentValues newValues = new ContentValues();
                    newValues.put("last", todayDate);
                    db.update("names", newValues, "id=" + name.getId(), null);
                }
            }

            c.close();
            db.close();
        } catch (SQLException e) {
            try {
                File dir = context.getDatabasePath("names.db");
                if (dir.exists())
                    dir.delete();
            } catch (Exception e2) {
            }
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Reads only the first row. The meaning column goes into the source field and the gender
     * column into the narrator field.
     */
    public static NameRecord readName(Cursor nameCursor) {
        nameCursor.moveToFirst();
        NameRecord name = new NameRecord();
        name.setId(nameCursor.getInt(nameCursor.getColumnIndex("id")));
        name.setText(nameCursor.getString(nameCursor.getColumnIndex("name")));
        name.setSource(nameCursor.getString(nameCursor.getColumnIndex("meaning")));
        name.setNarrator(nameCursor.getString(nameCursor.getColumnIndex("gender")));
        return name;
    }
}
