/*
 * Round-trips backups through BackupManager: settings, profiles, Quran translation choices and
 * missed prayers are copied from the AYARLAR and KAZALAR preferences into an OnlineBackup, sent
 * through Gson to JSON and back as the server would carry them, the preferences are cleared, and
 * the restore must bring the values back. The last two tests check that restoreBackup still
 * succeeds and restores missed prayers when the backup has no Quran part, or has favorites while
 * the Quran database is not installed.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.util.models.OnlineBackup;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupKuran;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupYerImi;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    @Test
    public void settingsComeBackFromABackupAsTheyWere() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // A mix of boolean, int and string values, so each kind must come back with its own type.
        pref.edit().putBoolean("isimsakvaktinde", true)
                .putBoolean("ongoingtransparent", false).putBoolean("ongoingsiyah", true)
                .putBoolean("notifonly", true)
                .putInt("sessizsure3", 20)
                .putString("imsakuyarisuresi", "30")
                .apply();
        BackupManager manager = new BackupManager();
        OnlineBackup backup = new OnlineBackup();
        backup.setPlatform("Android");
        // Copies the current AYARLAR values into the backup, whose platform is already set to
        // Android.
        manager.loadSettings(backup, pref);
        // the backup travels to the server as JSON and back
        OnlineBackup restored = new Gson().fromJson(new Gson().toJson(backup), OnlineBackup.class);
        // Cleared so that every value read after the restore can only have come from the backup.
        pref.edit().clear().apply();

        // saveSettings writes through the given editor and must report success.
        assertTrue(manager.saveSettings(restored, pref.edit()));

        assertTrue(pref.getBoolean("isimsakvaktinde", false));
        assertTrue(pref.getBoolean("ongoingsiyah", false));
        assertFalse(pref.getBoolean("ongoingtransparent", true));
        assertTrue(pref.getBoolean("notifonly", false));
        // notifonlyvoice was never stored, yet with a default of true it must read false, so the
        // restore writes it itself.
        assertFalse(pref.getBoolean("notifonlyvoice", true));
        assertEquals(20, pref.getInt("sessizsure3", 0));
        assertEquals("30", pref.getString("imsakuyarisuresi", ""));
    }

    @Test
    public void aProfileGetsBackItsOwnPrayerAlerts() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // Profile 2 is the active one, named Office; keys ending in 2 belong to it, and
        // sonprofilid is 2.
        pref.edit().putInt("sonprofilid", 2)
                .putBoolean("profile1isactive", false)
                .putBoolean("profile2isactive", true).putString("profile2name", "Office")
                .putBoolean("sabahezanonoff", true).putBoolean("sabahezanonoff2", false)
                .putString("aksamuyarisuresi2", "25")
                .apply();
        BackupManager manager = new BackupManager();
        OnlineBackup backup = new OnlineBackup();
        backup.setPlatform("Android");
        manager.loadSettings(backup, pref);
        // Profiles are added to the same backup after the settings.
        manager.loadProfiles(backup, pref);
        OnlineBackup restored = new Gson().fromJson(new Gson().toJson(backup), OnlineBackup.class);
        pref.edit().clear().apply();

        // restoreProfiles takes the JSON-restored backup and writes through a fresh editor.
        assertTrue(manager.restoreProfiles(restored, pref.edit()));

        // the one active profile is renumbered 1
        assertEquals("Office", pref.getString("profile1name", ""));
        // sabahezanonoff2 was false and the getter defaults to true, so false proves the value was
        // moved to suffix 1; aksamuyarisuresi2 of 25 likewise becomes aksamuyarisuresi1.
        assertFalse(pref.getBoolean("sabahezanonoff1", true));
        assertEquals("25", pref.getString("aksamuyarisuresi1", ""));
    }

    @Test
    public void restoredTranslationsAreTheOnesBackedUp() {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        BackupKuran kuran = new BackupKuran();
        // Translation ids 5 and 12 are expected to become meal5 and meal12 switched on; meal0, not
        // in the backup, must not read true.
        kuran.setMeallerAndroid(new int[]{5, 12});
        OnlineBackup backup = new OnlineBackup();
        backup.setKuran(kuran);

        assertTrue(new BackupManager().restoreQuranSettings(backup, pref.edit(), RuntimeEnvironment.getApplication()));

        assertTrue(pref.getBoolean("meal5", false));
        assertTrue(pref.getBoolean("meal12", false));
        assertFalse(pref.getBoolean("meal0", false));
    }

    /** A backup of the settings and of 7 missed noon prayers; the device's missed prayers are then cleared. */
    private static OnlineBackup backupOfMissedPrayers(BackupManager manager, Context context) {
        // KAZALAR keeps missed prayers as strings by prayer name; 7 is stored under ogle.
        SharedPreferences missed = context.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
        missed.edit().putString("ogle", "7").apply();
        OnlineBackup backup = new OnlineBackup();
        backup.setPlatform("Android");
        manager.loadSettings(backup, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));
        // loadMissedPrayers reads the counts from the context's KAZALAR preferences into the
        // backup.
        manager.loadMissedPrayers(backup, context);
        // Cleared after the backup is made, so the restore alone must bring the 7 back.
        missed.edit().clear().apply();
        return backup;
    }

    /** A backup made while the Quran part could not be read still restores its missed prayers. */
    @Test
    public void aBackupWithoutItsQuranPartStillRestoresMissedPrayers() {
        Context context = RuntimeEnvironment.getApplication();
        BackupManager manager = new BackupManager();
        OnlineBackup backup = backupOfMissedPrayers(manager, context);
        // No Quran part is ever set on this backup before it goes through JSON.
        OnlineBackup restored = new Gson().fromJson(new Gson().toJson(backup), OnlineBackup.class);

        // restoreBackup takes the whole backup, the AYARLAR preferences and the context, and must
        // report success.
        assertTrue(manager.restoreBackup(restored, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE), context));

        assertEquals("7", context.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE).getString("ogle", ""));
    }

    /** On a new device the Quran database is not installed yet when a backup with favorites is restored. */
    @Test
    public void favoritesWithoutTheQuranDatabaseDoNotStopTheRestore() {
        Context context = RuntimeEnvironment.getApplication();
        BackupManager manager = new BackupManager();
        OnlineBackup backup = backupOfMissedPrayers(manager, context);
        // Favorite verse 1001 with its date; QuranTestData.install is never called in this test,
        // so no Quran database has been put in place.
        BackupYerImi favorite = new BackupYerImi();
        favorite.setIndex(1001);
        favorite.setTarih("2026-01-01 10:00");
        BackupKuran kuran = new BackupKuran();
        kuran.setYerimi(new BackupYerImi[]{favorite});
        backup.setKuran(kuran);

        // This backup goes to restoreBackup directly, without the JSON round trip.
        assertTrue(manager.restoreBackup(backup, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE), context));

        assertEquals("7", context.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE).getString("ogle", ""));
    }
}
