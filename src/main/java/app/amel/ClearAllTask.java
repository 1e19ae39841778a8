/*
 * Runs on a background thread and deletes every row from the three Amel tables, then calls back
 * into the fragment reached through the listener to restore SunnetListesi defaults, insert default
 * items, reload its list and send message 0 to its handler.
 */
package app.amel;

import android.database.sqlite.SQLiteDatabase;

public class ClearAllTask implements Runnable {
    public final ClearConfirmListener listener;

    public ClearAllTask(ClearConfirmListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        AmelDatabaseHelper amelDatabaseHelper = new AmelDatabaseHelper(this.listener.fragment.getHostActivity());
        SQLiteDatabase writableDatabase = amelDatabaseHelper.getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM AmelListesi WHERE 1=1");
        writableDatabase.execSQL("DELETE FROM SunnetListesi WHERE 1=1");
        writableDatabase.execSQL("DELETE FROM AmelGecmisi WHERE 1=1");
        writableDatabase.close();
        // These run only after the deletes and the close, so the restored defaults are not wiped.
        this.listener.fragment.populateSunnetDefaults();
        this.listener.fragment.insertDefaultAmels();
        this.listener.fragment.loadItems();
        this.listener.fragment.handler.sendEmptyMessage(0);
    }
}
