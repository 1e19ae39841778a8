/*
 * Builds a snapshot of the app's settings, Quran reading state, missed-prayer counters and
 * location profiles, and writes such a snapshot back into preferences and the Quran database.
 * createBackup fills an OnlineBackup through loadSettings, loadQuranSettings, loadMissedPrayers
 * and loadProfiles, and restoreBackup walks the reverse path through saveSettings,
 * restoreQuranSettings, saveMissedPrayers and restoreProfiles. Per-prayer settings share one key
 * scheme: the bare key for the global settings (id below 1) and the same key with the profile
 * number appended for a profile. uploadBackup, downloadBackup and fetchLastBackupDate move data
 * and dates to and from the server through ApiClient, turning any exception into false or null.
 */
package app.backup;

import app.prayer.AlarmSoundPicker;
import app.prayer.ApiClient;
import app.prayer.DateHelper;
import app.prayer.AppSetup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.util.models.OnlineBackup;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupAyarlar;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupKaza;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupKuran;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupNote;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupProfil;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupVakitAyari;
import com.draverio.ezanvakti.util.models.OnlineBackup.BackupYerImi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import model.Verse;
import model.Bookmark;

import app.arabic.QuranDatabase;

/**
 * Has no fields: every method works only on the preferences, editor, database or Context passed to
 * it, so one instance can serve any number of backups and restores.
 */
public class BackupManager {

    /**
     * The cast requires the application context to be an EzanVaktiApplication, since the settings
     * are read from its preferences object. The snapshot is stamped with platform "Android", the
     * current time in formatDate's pattern and version 1.0, which the restore side checks before
     * writing sound indexes.
     */
    public OnlineBackup createBackup(Context con)
    {
        SharedPreferences pref = ((EzanVaktiApplication)con.getApplicationContext()).preferences;

        OnlineBackup yedek=new OnlineBackup();
        yedek.setPlatform("Android");
        yedek.setTarih(formatDate(new Date()));
        yedek.setVersion(1.0);
        loadSettings(yedek, pref);
        loadQuranSettings(yedek, pref, con);
        loadMissedPrayers(yedek, con);
        loadProfiles(yedek, pref);
        return yedek;
    }

    /**
     * Copies the global settings into a BackupAyarlar, using the shown default wherever a key has
     * never been written, then appends the six per-prayer blocks read with id 0.
     */
    public final void loadSettings(OnlineBackup yedek, SharedPreferences pref){
        BackupAyarlar ayarlar=new BackupAyarlar();
        ayarlar.setKerahatSuresi(pref.getInt("kerahatsuresi", 45));
        ayarlar.setHicriDuzeltme(pref.getInt("hicriduzeltmeint", 0));
        ayarlar.setInterfaceStyle(pref.getInt("darkmode", 2));
        ayarlar.setTemaKodu_android(pref.getInt("tema", 3));
        ayarlar.setKazaTakibi(pref.getBoolean("kazatakip", true));
        ayarlar.setCamiSessiz(pref.getBoolean("iscamisessiz", false));
        ayarlar.setOngoingWidget(pref.getBoolean("isongoing", true));
        // Folds two flags into one code, with transparent taking priority: transparent true gives
        // 2 whatever the black flag says, transparent false with black true gives 1, and both
        // false give 0. saveSettings turns the code back into the two flags.
        ayarlar.setOngoingTheme((pref.getBoolean("ongoingtransparent", true) ? 2:
                pref.getBoolean("ongoingsiyah", false) ? 1:0));
        ayarlar.setSuperWidget(pref.getBoolean("ishud", false));
        ayarlar.setVakitSessiz(pref.getBoolean("vakitsessiz", false));
        // Packs the five silence durations in key order sessizsure1 to sessizsure5; saveSettings
        // writes index i-1 back to sessizsure i, so the order must stay the same on both sides.
        ayarlar.setVakitSessiz(new int[]{pref.getInt("sessizsure1", 15),
                pref.getInt("sessizsure2", 15),
                pref.getInt("sessizsure3", 15),
                pref.getInt("sessizsure4", 15),
                pref.getInt("sessizsure5", 15)});
        // Same folding as the ongoing theme: voice-only wins with 2, then notification-only with
        // 1, otherwise 0.
        ayarlar.setBildirimTipi((pref.getBoolean("notifonlyvoice", false) ? 2:
                pref.getBoolean("notifonly", false) ? 1 : 0));
        ayarlar.setYuzustuSessiz(pref.getBoolean("easy_mute", false));
        ayarlar.setIftarSayaci(pref.getBoolean("iftarsayaci", false));
        ayarlar.setEzanDuasi(pref.getBoolean("ezanduasi", false));
        ayarlar.setCumaSessiz(pref.getBoolean("cumatakip", true));
        ayarlar.setCumaSure(new int[]{pref.getInt("cumaonce", 15),
                pref.getInt("cumasonra", 40)});
        ayarlar.setIs24(pref.getBoolean("is24", true));
        ayarlar.setCelcius(pref.getBoolean("iscelcius", true));
        ayarlar.setMetric(pref.getBoolean("ismetric", true));
        ayarlar.setUseLed(pref.getBoolean("isled", true));
        ayarlar.setSesAyari(pref.getInt("volumeas", 0));
        ayarlar.setUygulamaIciBildirimler(pref.getBoolean("inappnotification", true));
        // The language only matters for choosing each sound's default index inside the per-prayer
        // readers.
        String lang = AppSetup.languageForIndex(pref.getInt("local", 1));
        // Id 0 makes every reader use the bare keys, which hold the global settings rather than a
        // profile's.
        ayarlar.setImsak(readFajrSettings(pref, 0, lang));
        ayarlar.setGunes(readSunriseSettings(pref, 0, lang));
        ayarlar.setOgle(readDhuhrSettings(pref, 0, lang));
        ayarlar.setIkindi(readAsrSettings(pref, 0, lang));
        ayarlar.setAksam(readMaghribSettings(pref, 0, lang));
        ayarlar.setYatsi(readIshaSettings(pref, 0, lang));
        yedek.setAyar(ayarlar);
    }

    /**
     * Reads one prayer's block for the global settings (id below 1, empty suffix) or for profile
     * id; for id 3 the keys become "sabahezanonoff3", "sabahezansesi3" and so on. The warning
     * duration is stored as a string and parsed here, so a non-numeric value throws
     * NumberFormatException out through createBackup.
     */
    public final BackupVakitAyari readFajrSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari imsak = new BackupVakitAyari();
        imsak.setEzan(pref.getBoolean("sabahezanonoff" + (id < 1 ? "" : id), true));
        // The language default is computed first because it serves twice: as the value when the
        // key is absent and as the fallback when the stored index is out of range.
        int defaultSabahEzan = AlarmSoundPicker.getDefaultSoundIndex("sabahezansesi", lang);
        imsak.setEzanSesi(clampOrDefault(pref.getInt("sabahezansesi" + (id < 1 ? "" : id), defaultSabahEzan), defaultSabahEzan));
        imsak.setUyari(pref.getBoolean("imsakuyarionoff" + (id < 1 ? "" : id), false));
        imsak.setUyariSuresi(Integer.parseInt(pref.getString("imsakuyarisuresi" + (id < 1 ? "" : id), "45")));
        int defaultImsakUyari = AlarmSoundPicker.getDefaultSoundIndex("imsakuyarisesi", lang);
        imsak.setUyariSesi(clampOrDefault(pref.getInt("imsakuyarisesi" + (id < 1 ? "" : id), defaultImsakUyari), defaultImsakUyari));
        // Only the global block carries this flag; profiles never read or write it.
        if (id < 1) imsak.setImsakvaktinde(pref.getBoolean("isimsakvaktinde", false));
        return imsak;
    }
    /**
     * Has no adhan of its own, so the flag is fixed to false and no adhan sound is read; only the
     * warning part comes from preferences, with a default duration of "30".
     */
    public final BackupVakitAyari readSunriseSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari gunes = new BackupVakitAyari();
        gunes.setEzan(false);
        gunes.setUyari(pref.getBoolean("gunesuyarionoff" + (id < 1 ? "" : id), false));
        gunes.setUyariSuresi(Integer.parseInt(pref.getString("gunesuyarisuresi" + (id < 1 ? "" : id), "30")));
        int defaultGunesUyari = AlarmSoundPicker.getDefaultSoundIndex("gunesuyarisesi", lang);
        gunes.setUyariSesi(clampOrDefault(pref.getInt("gunesuyarisesi" + (id < 1 ? "" : id), defaultGunesUyari), defaultGunesUyari));
        return gunes;
    }
    /**
     * Same layout as readFajrSettings, except that the warning is on by default here.
     */
    public final BackupVakitAyari readDhuhrSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari ogle = new BackupVakitAyari();
        ogle.setEzan(pref.getBoolean("ogleezanonoff" + (id < 1 ? "" : id), true));
        int defaultOgleEzan = AlarmSoundPicker.getDefaultSoundIndex("ogleezansesi", lang);
        ogle.setEzanSesi(clampOrDefault(pref.getInt("ogleezansesi" + (id < 1 ? "" : id), defaultOgleEzan), defaultOgleEzan));
        ogle.setUyari(pref.getBoolean("ogleuyarionoff" + (id < 1 ? "" : id), true));
        ogle.setUyariSuresi(Integer.parseInt(pref.getString("ogleuyarisuresi" + (id < 1 ? "" : id), "45")));
        int defaultOgleUyari = AlarmSoundPicker.getDefaultSoundIndex("ogleuyarisesi", lang);
        ogle.setUyariSesi(clampOrDefault(pref.getInt("ogleuyarisesi" + (id < 1 ? "" : id), defaultOgleUyari), defaultOgleUyari));
        return ogle;
    }
    /**
     * Same layout as readDhuhrSettings with its own keys and defaults.
     */
    public final BackupVakitAyari readAsrSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari ikindi = new BackupVakitAyari();
        ikindi.setEzan(pref.getBoolean("ikindiezanonoff" + (id < 1 ? "" : id), true));
        int defaultIkindiEzan = AlarmSoundPicker.getDefaultSoundIndex("ikindiezansesi", lang);
        ikindi.setEzanSesi(clampOrDefault(pref.getInt("ikindiezansesi" + (id < 1 ? "" : id), defaultIkindiEzan), defaultIkindiEzan));
        ikindi.setUyari(pref.getBoolean("ikindiuyarionoff" + (id < 1 ? "" : id), true));
        ikindi.setUyariSuresi(Integer.parseInt(pref.getString("ikindiuyarisuresi" + (id < 1 ? "" : id), "45")));
        int defaultIkindiUyari = AlarmSoundPicker.getDefaultSoundIndex("ikindiuyarisesi", lang);
        ikindi.setUyariSesi(clampOrDefault(pref.getInt("ikindiuyarisesi" + (id < 1 ? "" : id), defaultIkindiUyari), defaultIkindiUyari));
        return ikindi;
    }
    /**
     * Same layout as readDhuhrSettings with its own keys and defaults.
     */
    public final BackupVakitAyari readMaghribSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari aksam = new BackupVakitAyari();
        aksam.setEzan(pref.getBoolean("aksamezanonoff" + (id < 1 ? "" : id), true));
        int defaultAksamEzan = AlarmSoundPicker.getDefaultSoundIndex("aksamezansesi", lang);
        aksam.setEzanSesi(clampOrDefault(pref.getInt("aksamezansesi" + (id < 1 ? "" : id), defaultAksamEzan), defaultAksamEzan));
        aksam.setUyari(pref.getBoolean("aksamuyarionoff" + (id < 1 ? "" : id), true));
        aksam.setUyariSuresi(Integer.parseInt(pref.getString("aksamuyarisuresi" + (id < 1 ? "" : id), "45")));
        int defaultAksamUyari = AlarmSoundPicker.getDefaultSoundIndex("aksamuyarisesi", lang);
        aksam.setUyariSesi(clampOrDefault(pref.getInt("aksamuyarisesi" + (id < 1 ? "" : id), defaultAksamUyari), defaultAksamUyari));
        return aksam;
    }
    /**
     * Same layout as readDhuhrSettings with its own keys and defaults.
     */
    public final BackupVakitAyari readIshaSettings(SharedPreferences pref, int id, String lang) {
        BackupVakitAyari yatsi = new BackupVakitAyari();
        yatsi.setEzan(pref.getBoolean("yatsiezanonoff" + (id < 1 ? "" : id), true));
        int defaultYatsiEzan = AlarmSoundPicker.getDefaultSoundIndex("yatsiezansesi", lang);
        yatsi.setEzanSesi(clampOrDefault(pref.getInt("yatsiezansesi" + (id < 1 ? "" : id), defaultYatsiEzan), defaultYatsiEzan));
        yatsi.setUyari(pref.getBoolean("yatsiuyarionoff" + (id < 1 ? "" : id), true));
        yatsi.setUyariSuresi(Integer.parseInt(pref.getString("yatsiuyarisuresi" + (id < 1 ? "" : id), "45")));
        int defaultYatsiUyari = AlarmSoundPicker.getDefaultSoundIndex("yatsiuyarisesi", lang);
        yatsi.setUyariSesi(clampOrDefault(pref.getInt("yatsiuyarisesi" + (id < 1 ? "" : id), defaultYatsiUyari), defaultYatsiUyari));
        return yatsi;
    }

    // sound indexes outside -1..20 fall back to the default
    public final int clampOrDefault(int value, int fallback){
        // For example a stored 21 with fallback 4 yields 4, while -1 and 20 both pass through
        // unchanged.
        return (value<-1 || value>20) ? fallback : value;
    }

    /**
     * Fills the Quran part of the snapshot. Any exception on the full path is printed and
     * swallowed, leaving the Quran part unset; restoreQuranSettings treats such a backup as having
     * no Quran part and still restores the rest.
     */
    public final void loadQuranSettings(OnlineBackup yedek, SharedPreferences pref, Context con) {
        // The lite package is told apart only by its package name; it gets fixed default values
        // and never opens the Quran database.
        boolean isLite = con.getPackageName().equals("com.draverio.ezanvaktilite");

        if(isLite)
        {
            BackupKuran kuran=new BackupKuran();
            kuran.setLatinTextSize(15);
            kuran.setTextSize(30);
            kuran.setScript(0);
            kuran.setFont(0);
            kuran.setHafiz(5);
            kuran.setGorunum(0);
            kuran.setHatimimID(0);
            kuran.setSonSayfa(0);
            kuran.setArkaplan(0);
            kuran.setTecvid(true);
            // Null lists mean nothing to restore: restoreQuranSettings skips bookmarks and
            // favorites when their arrays are null.
            kuran.setMeallerAndroid(null);
            kuran.setYerimi(null);
            kuran.setBookmark(null);
            yedek.setKuran(kuran);
            return;
        }

        try {
            BackupKuran kuran=new BackupKuran();
            QuranDatabase db=new QuranDatabase(con, 0);

            kuran.setLatinTextSize(pref.getInt("fontsizem", 15));
            kuran.setTextSize(pref.getInt("fontsizek", 30));
            kuran.setScript(pref.getInt("kuranscript", 0));
            kuran.setFont(pref.getInt("kuranfont", 0));
            kuran.setHafiz(pref.getInt("reciter", 5));
            kuran.setSecimsekli(pref.getInt("secimayar", 0));
            // Folds two flags into a view code: textmode on with suremode off gives 0, both on
            // give 2, and textmode off gives 1 whatever suremode holds. restoreQuranSettings sets
            // textmode for 0 or 2 and suremode only for 2.
            kuran.setGorunum(pref.getBoolean("textmode", true) && !pref.getBoolean("suremode", false) ? 0 :
                    pref.getBoolean("textmode", true) && pref.getBoolean("suremode", false) ? 2 : 1);

            // -1 means no fenmevio page and becomes ID 0. Otherwise the fenmevio is saved as the ID of
            // the first verse on that page, and restoreQuranSettings turns it back into a page
            // through getAyah.
            int hatimpage = pref.getInt("localhatimsayfasi", -1);
            if(hatimpage==-1)
            {
                kuran.setHatimimID(0);
            }else
            {
                // The page is loaded only to take the ID of its first verse; a page with no verses
                // throws, and the catch below then drops the whole Quran part.
                kuran.setHatimimID(db.loadPage(hatimpage, false, false).getVerses().get(0).getId());
            }
            kuran.setSonID(pref.getInt("sonayet", 1001));
            kuran.setSonSayfa(pref.getInt("sonsayfa", 0));
            kuran.setArkaplan(0);
            kuran.setTecvid(pref.getBoolean("istecvidcolor", true));

            // meal ayarları
            ArrayList<QuranDatabase.MealSource> meals = db.getMealSources();

            // Stores the IDs of the sources getMealSources returns, in its order; an empty or null
            // list leaves the field unset, and restore then switches every meal flag off.
            if(meals!=null && meals.size()!=0)
            {
                int[] iMeals=new int[meals.size()];
                for (int i1 = 0; i1 < meals.size(); i1++) {
                    iMeals[i1]=meals.get(i1).getId();
                }
                kuran.setMeallerAndroid(iMeals);
            }

            ArrayList<Bookmark> favs=db.getBookmarks();
            if(favs!=null && favs.size()!=0)
            {
                BackupYerImi[] yerImis=new BackupYerImi[favs.size()];

                for (int i1 = 0; i1 < favs.size(); i1++) {

                    BackupYerImi yerImi=new BackupYerImi();
                    // Bookmark keys are verse indexes kept as strings, so a non-numeric key throws
                    // here and drops the Quran part. The date is kept in formatDate's pattern and
                    // restore turns it back into the "dd.MM.yyyy" form stored under BOOKMARKS.
                    yerImi.setIndex(Integer.parseInt(favs.get(i1).getKey()));
                    yerImi.setTarih(formatDate(favs.get(i1).getDate()));
                    yerImis[i1]=yerImi;
                }
                kuran.setBookmark(yerImis);
            }

            // yerImis
            ArrayList<Verse> yerImis = db.getFavorites();
            if(yerImis!=null && yerImis.size()!=0)
            {
                BackupYerImi[] newYmis=new BackupYerImi[yerImis.size()];

                for (int i1 = 0; i1 < yerImis.size(); i1++) {
                    BackupYerImi yi=new BackupYerImi();
                    yi.setIndex(yerImis.get(i1).getId());
                    // Favorites carry no date of their own, so each gets the time of the backup.
                    yi.setTarih(formatDate(new Date()));
                    newYmis[i1]=yi;
                }
                kuran.setYerimi(newYmis);
            }

            // Only verses with a note are returned, and each is saved as its ID plus note text;
            // restore writes them back through updateNote.
            ArrayList<Verse> notes = db.getNotedAyahs();
            if(notes!=null && notes.size()!=0){
                BackupNote[] remNotes=new BackupNote[notes.size()];

                for (int i1 = 0; i1 < notes.size(); i1++) {
                    BackupNote note=new BackupNote();
                    note.setIndex(notes.get(i1).getId());
                    note.setNote(notes.get(i1).getNote());
                    remNotes[i1]=note;
                }
                kuran.setNotes(remNotes);
            }

            // Set only after every list above was read, so a failure part-way leaves no
            // half-filled Quran part in the snapshot.
            yedek.setKuran(kuran);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Missed-prayer data sits in its own "KAZALAR" preferences: counts as numeric strings and
     * timestamps as longs, with 0 for anything absent. A non-numeric count throws
     * NumberFormatException out through createBackup.
     */
    public final void loadMissedPrayers(OnlineBackup yedek, Context con) {
        SharedPreferences missedPref=con.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);

        BackupKaza kaza=new BackupKaza();
        kaza.setImsak(Integer.parseInt(missedPref.getString("sabah", "0")));
        kaza.setOgle(Integer.parseInt(missedPref.getString("ogle", "0")));
        kaza.setIkindi(Integer.parseInt(missedPref.getString("ikindi", "0")));
        kaza.setAksam(Integer.parseInt(missedPref.getString("aksam", "0")));
        kaza.setYatsi(Integer.parseInt(missedPref.getString("yatsi", "0")));
        kaza.setVitr(Integer.parseInt(missedPref.getString("vitr", "0")));
        kaza.setOruc(Integer.parseInt(missedPref.getString("oruc", "0")));

        kaza.setImsakTarih(missedPref.getLong("sabah_time", 0));
        kaza.setOgleTarih(missedPref.getLong("ogle_time", 0));
        kaza.setIkindiTarih(missedPref.getLong("ikindi_time", 0));
        kaza.setAksamTarih(missedPref.getLong("aksam_time", 0));
        kaza.setYatsiTarih(missedPref.getLong("yatsi_time", 0));
        kaza.setVitrTarih(missedPref.getLong("vitr_time", 0));
        kaza.setOrucTarih(missedPref.getLong("oruc_time", 0));

        yedek.setKaza(kaza);
    }
    /**
     * "sonprofilid" is the highest profile number; every number from 1 up to it is scanned and
     * inactive ones are skipped. With sonprofilid 3 and profile 2 inactive, the array holds
     * profiles 1 and 3 at indexes 0 and 1, and restoreProfiles later stores them as profiles 1 and
     * 2.
     */
    public final void loadProfiles(OnlineBackup yedek, SharedPreferences pref) {
        if(pref.getInt("sonprofilid", 0)<1)
        {
            yedek.setProfil(null);
        }else
        {
            ArrayList<BackupProfil> profils=new ArrayList<BackupProfil>();
            String lang = AppSetup.languageForIndex(pref.getInt("local", 1));
            for (int i=1;i<=pref.getInt("sonprofilid", 0);i++)
            {
                if(pref.getBoolean("profile"+i+"isactive", false))
                {
                    BackupProfil profil=new BackupProfil();
                    profil.setAdi(pref.getString("profile"+i+"name", ""));
                    profil.setLat(pref.getFloat("profile"+i+"lat", 0f));
                    profil.setLng(pref.getFloat("profile"+i+"lon", 0f));
                    profil.setRadius(pref.getInt("profile"+i+"radius", 0));

                    profil.setImsak(readFajrSettings(pref, i, lang));
                    profil.setGunes(readSunriseSettings(pref, i, lang));
                    profil.setOgle(readDhuhrSettings(pref, i, lang));
                    profil.setIkindi(readAsrSettings(pref, i, lang));
                    profil.setAksam(readMaghribSettings(pref, i, lang));
                    profil.setYatsi(readIshaSettings(pref, i, lang));

                    profils.add(profil);
                }
            }

            // An empty result becomes null rather than an empty array, the same as having no
            // profiles at all.
            if(profils.size()>0)
            {
                BackupProfil[] bukedProfils = new BackupProfil[profils.size()];
                for (int i1 = 0; i1 < bukedProfils.length; i1++) {
                    bukedProfils[i1]=profils.get(i1);
                }
                yedek.setProfil(bukedProfils);
            }else
            {
                yedek.setProfil(null);
            }

        }
    }


    /**
     * Wraps the already serialized backup string together with the user ID in a JSON body and
     * posts it. The result is true only when the response text parses as "true", ignoring case;
     * any other reply or any exception yields false.
     */
    public boolean uploadBackup(int uId, String data, Context con)
    {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.accumulate("userId", uId);
            jsonObject.accumulate("data", data);

            String body=jsonObject.toString();

            return Boolean.parseBoolean(ApiClient.requestWithBody("user", "3.0", "backup/set", ApiClient.httpPost, body, false));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The response is a JSON object whose "data" field holds the backup as a JSON string, which
     * Gson turns into an OnlineBackup. A network error, a missing field or malformed JSON yields
     * null.
     */
    public OnlineBackup downloadBackup(int uId, Context con)
    {

        try {

            HashMap<String, String> params=new HashMap<String, String>();
            params.put("userId", ""+uId);

            String result=ApiClient.requestWithParams("user", "3.0", "backup/get", ApiClient.httpGet, params, false);
            JSONObject json = new JSONObject(result);
            result=json.getString("data");
            Gson gson=new Gson();
            return gson.fromJson(result, OnlineBackup.class);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the server's date for the user's last backup, or null on any failure, including a
     * reply DateHelper cannot parse.
     */
    public Date fetchLastBackupDate(int uId)
    {

        try {

            HashMap<String, String> params=new HashMap<String, String>();
            params.put("userId", ""+uId);

            String result=ApiClient.requestWithParams("user", "3.0", "backup/lastdate", ApiClient.httpGet, params, false);
            // The reply arrives as a quoted JSON string, so the quotes are stripped and the text
            // trimmed before parsing.
            result=result.replace("\"","");
            return new DateHelper().parseAnyDate(result.trim());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the four restore steps in order, each with its own fresh editor, and stops at the first
     * that returns false. Steps already finished have applied their changes by then, so a false
     * result can leave a partial restore behind.
     */
    public boolean restoreBackup(OnlineBackup yedek, SharedPreferences pref, Context con) {
        if(! saveSettings(yedek, pref.edit())) return false;
        if(! restoreQuranSettings(yedek, pref.edit(), con)) return false;
        if(!saveMissedPrayers(yedek, con)) return false;
        if(!restoreProfiles(yedek, pref.edit())) return false;

        return true;
    }
    /**
     * Returns false only when the snapshot has no settings part; other gaps, such as a silence
     * array shorter than five or a missing prayer block, throw out through restoreBackup.
     */
    public final boolean saveSettings(OnlineBackup yedek, Editor editor) {
        BackupAyarlar ayarlar=yedek.getAyar();
        if(ayarlar==null) return false;

        editor.putInt("kerahatsuresi", ayarlar.getKerahatSuresi());
        editor.putInt("hicriduzeltmeint", ayarlar.getHicriDuzeltme());
        editor.putInt("tema", ayarlar.getTemaKodu_android());
        editor.putInt("darkmode", ayarlar.getInterfaceStyle());
        editor.putBoolean("kazatakip", ayarlar.isKazaTakibi());
        editor.putBoolean("iscamisessiz", ayarlar.isCamiSessiz());
        editor.putBoolean("isongoing", ayarlar.isOngoingWidget());
        // Reverses the fold in loadSettings: code 2 sets only transparent, code 1 sets only black,
        // code 0 clears both.
        editor.putBoolean("ongoingtransparent", ayarlar.getOngoingTheme() == 2);
        editor.putBoolean("ongoingsiyah", ayarlar.getOngoingTheme() == 1);
        editor.putBoolean("ishud", ayarlar.isSuperWidget());
        editor.putBoolean("vakitsessiz", ayarlar.isVakitSessiz());
        // Index i-1 maps sessizsure1..5 to array slots 0..4, matching the order loadSettings
        // packed them in.
        for (int i = 1; i < 6; i++)
            editor.putInt("sessizsure" + i, ayarlar.getVakitSessiz()[i-1]);
        editor.putBoolean("notifonlyvoice", ayarlar.getBildirimTipi() == 2);
        editor.putBoolean("notifonly", ayarlar.getBildirimTipi() == 1);
        editor.putBoolean("easy_mute", ayarlar.isYuzustuSessiz());
        editor.putBoolean("iftarsayaci", ayarlar.isIftarSayaci());
        editor.putBoolean("ezanduasi", ayarlar.isEzanDuasi());
        editor.putBoolean("cumatakip", ayarlar.isCumaSessiz());
        editor.putInt("cumaonce", ayarlar.getCumaSure()[0]);
        editor.putInt("cumasonra", ayarlar.getCumaSure()[1]);
        editor.putBoolean("is24", ayarlar.isIs24());
        editor.putBoolean("iscelcius", ayarlar.isCelcius());
        editor.putBoolean("ismetric", ayarlar.isMetric());
        editor.putBoolean("isled", ayarlar.isUseLed());
        editor.putInt("volumeas", ayarlar.getSesAyari());
        editor.putBoolean("inappnotification", ayarlar.isUygulamaIciBildirimler());
        // Id 0 writes the global keys; all of them reach storage together through the single apply
        // below.
        saveFajrSettings(yedek, editor, 0);
        saveSunriseSettings(yedek, editor, 0);
        saveDhuhrSettings(yedek, editor, 0);
        saveAsrSettings(yedek, editor, 0);
        saveMaghribSettings(yedek, editor, 0);
        saveYatsiSettings(yedek, editor, 0);
        editor.apply();
        return true;
    }

    /**
     * Picks the global block for id below 1, otherwise profile id-1 of the snapshot's array, so a
     * profile id must not exceed that array's length. Sound indexes are written only for backups
     * whose platform is "Android"; other platforms leave the stored indexes as they are. The
     * duration goes back as a string because the read side parses a string.
     */
    public final void saveFajrSettings(OnlineBackup yedek, Editor editor, int id){
        BackupVakitAyari imsak = id < 1 ? yedek.getAyar().getImsak() : yedek.getProfil()[id - 1].getImsak();
        editor.putBoolean("sabahezanonoff" + (id < 1 ? "" : id), imsak.isEzan());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("sabahezansesi" + (id < 1 ? "" : id), imsak.getEzanSesi());
        editor.putBoolean("imsakuyarionoff" + (id < 1 ? "" : id), imsak.isUyari());
        editor.putString("imsakuyarisuresi" + (id < 1 ? "" : id), ""+imsak.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("imsakuyarisesi" + (id < 1 ? "" : id), imsak.getUyariSesi());
        // Written only for the global block, matching readFajrSettings.
        if(id < 1) editor.putBoolean("isimsakvaktinde", imsak.isImsakvaktinde());
    }
    /**
     * Writes only the warning part, since readSunriseSettings never stores an adhan for this
     * prayer.
     */
    public final void saveSunriseSettings(OnlineBackup yedek, Editor editor, int id) {
        BackupVakitAyari gunes = id < 1 ? yedek.getAyar().getGunes() : yedek.getProfil()[id - 1].getGunes();
        editor.putBoolean("gunesuyarionoff" + (id < 1 ? "" : id), gunes.isUyari());
        editor.putString("gunesuyarisuresi" + (id < 1 ? "" : id), ""+gunes.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("gunesuyarisesi" + (id < 1 ? "" : id), gunes.getUyariSesi());
    }
    /**
     * Same layout and platform rule as saveFajrSettings, with this prayer's keys.
     */
    public final void saveDhuhrSettings(OnlineBackup yedek, Editor editor, int id) {
        BackupVakitAyari ogle = id < 1 ? yedek.getAyar().getOgle() : yedek.getProfil()[id - 1].getOgle();
        editor.putBoolean("ogleezanonoff" + (id < 1 ? "" : id), ogle.isEzan());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("ogleezansesi" + (id < 1 ? "" : id), ogle.getEzanSesi());
        editor.putBoolean("ogleuyarionoff" + (id < 1 ? "" : id), ogle.isUyari());
        editor.putString("ogleuyarisuresi" + (id < 1 ? "" : id), ""+ogle.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("ogleuyarisesi" + (id < 1 ? "" : id), ogle.getUyariSesi());
    }
    /**
     * Same layout and platform rule as saveFajrSettings, with this prayer's keys.
     */
    public final void saveAsrSettings(OnlineBackup yedek, Editor editor, int id) {
        BackupVakitAyari ikindi = id < 1 ? yedek.getAyar().getIkindi() : yedek.getProfil()[id - 1].getIkindi();
        editor.putBoolean("ikindiezanonoff" + (id < 1 ? "" : id), ikindi.isEzan());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("ikindiezansesi" + (id < 1 ? "" : id), ikindi.getEzanSesi());
        editor.putBoolean("ikindiuyarionoff" + (id < 1 ? "" : id), ikindi.isUyari());
        editor.putString("ikindiuyarisuresi" + (id < 1 ? "" : id), ""+ikindi.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("ikindiuyarisesi" + (id < 1 ? "" : id), ikindi.getUyariSesi());
    }
    /**
     * Same layout and platform rule as saveFajrSettings, with this prayer's keys.
     */
    public final void saveMaghribSettings(OnlineBackup yedek, Editor editor, int id) {
        BackupVakitAyari aksam = id < 1 ? yedek.getAyar().getAksam() : yedek.getProfil()[id - 1].getAksam();
        editor.putBoolean("aksamezanonoff" + (id < 1 ? "" : id), aksam.isEzan());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("aksamezansesi" + (id < 1 ? "" : id), aksam.getEzanSesi());
        editor.putBoolean("aksamuyarionoff" + (id < 1 ? "" : id), aksam.isUyari());
        editor.putString("aksamuyarisuresi" + (id < 1 ? "" : id), ""+aksam.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("aksamuyarisesi" + (id < 1 ? "" : id), aksam.getUyariSesi());
    }
    /**
     * Same layout and platform rule as saveFajrSettings, with this prayer's keys.
     */
    public final void saveYatsiSettings(OnlineBackup yedek, Editor editor, int id) {
        BackupVakitAyari yatsi = id < 1 ? yedek.getAyar().getYatsi() : yedek.getProfil()[id - 1].getYatsi();
        editor.putBoolean("yatsiezanonoff" + (id < 1 ? "" : id), yatsi.isEzan());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("yatsiezansesi" + (id < 1 ? "" : id), yatsi.getEzanSesi());
        editor.putBoolean("yatsiuyarionoff" + (id < 1 ? "" : id), yatsi.isUyari());
        editor.putString("yatsiuyarisuresi" + (id < 1 ? "" : id), ""+yatsi.getUyariSuresi());
        if(yedek.getPlatform().equals("Android"))
            editor.putInt("yatsiuyarisesi" + (id < 1 ? "" : id), yatsi.getUyariSesi());
    }

    /**
     * Counts are written as strings because loadMissedPrayers reads them with getString and
     * parseInt. A snapshot without a missed-prayer part throws NullPointerException in the try,
     * which is printed and turned into false with nothing applied.
     */
    public final boolean saveMissedPrayers(OnlineBackup yedek, Context con) {
        Editor missedPref=con.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE).edit();

        try {
            BackupKaza kaza=yedek.getKaza();
            missedPref.putString("sabah", ""+kaza.getImsak());
            missedPref.putString("ogle", ""+kaza.getOgle());
            missedPref.putString("ikindi", ""+kaza.getIkindi());
            missedPref.putString("aksam", ""+kaza.getAksam());
            missedPref.putString("yatsi", ""+kaza.getYatsi());
            missedPref.putString("vitr", ""+kaza.getVitr());
            missedPref.putString("oruc", ""+kaza.getOruc());

            missedPref.putLong("sabah_time", kaza.getImsakTarih());
            missedPref.putLong("ogle_time", kaza.getOgleTarih());
            missedPref.putLong("ikindi_time", kaza.getIkindiTarih());
            missedPref.putLong("aksam_time", kaza.getAksamTarih());
            missedPref.putLong("yatsi_time", kaza.getYatsiTarih());
            missedPref.putLong("vitr_time", kaza.getVitrTarih());
            missedPref.putLong("oruc_time", kaza.getOrucTarih());
            missedPref.apply();
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes display preferences to the given editor, replaces the BOOKMARKS preferences, and adds
     * favorites and notes to the Quran database. The main editor is applied only at the end, so an
     * exception discards those preference changes while the bookmark reset and any database writes
     * already done stay.
     */
    public final boolean restoreQuranSettings(OnlineBackup yedek, Editor editor, Context con) {
        try{
            BackupKuran kuran=yedek.getKuran();
            // A backup whose Quran part could not be read has none; the other parts still restore.
            if(kuran==null) return true;
            QuranDatabase db=new QuranDatabase(con, 0);

            editor.putInt("fontsizem", kuran.getLatinTextSize());
            editor.putInt("fontsizek", kuran.getTextSize());
            editor.putInt("kuranscript", kuran.getScript());
            editor.putInt("kuranfont", kuran.getFont());
            editor.putInt("reciter", kuran.getHafiz());
            editor.putInt("secimayar", kuran.getSecimsekli());
            // Code 0 gives textmode on and suremode off, 2 gives both on, 1 gives both off.
            editor.putBoolean("textmode", kuran.getGorunum()==0 || kuran.getGorunum()==2);
            editor.putBoolean("suremode", kuran.getGorunum()==2);

            // A fenmevio ID of 0 means none, and then the stored fenmevio page is left unchanged.
            if(kuran.getHatimimID()>0) editor.putInt("localhatimsayfasi", db.getAyah(kuran.getHatimimID()).getPage());
            editor.putInt("sonayet", kuran.getSonID());
            editor.putInt("sonsayfa", kuran.getSonSayfa());
            editor.putBoolean("istecvidcolor", kuran.isTecvid());

            // meal Settings
            for(int i=0;i<QuranDatabase.mealLimit;i++) editor.remove("meal"+i);

            if(kuran.getMeallerAndroid()!=null && kuran.getMeallerAndroid().length>0)
            {
                for(int j=0; j< kuran.getMeallerAndroid().length; j++)
                    editor.putBoolean("meal"+kuran.getMeallerAndroid()[j], true);
            }

            // Bookmarks

            Editor bookmarkEditor=con.getSharedPreferences("BOOKMARKS", Context.MODE_PRIVATE).edit();
            // Bookmarks are wiped and applied at once, before any new entry is written.
            bookmarkEditor.clear().apply();

            if(kuran.getBookmark()!=null && kuran.getBookmark().length>0)
            {
                BackupYerImi[] fs=kuran.getBookmark();
                for (int i = 0; i < fs.length; i++) {
                    SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
                    // Each bookmark is keyed by its verse index; a date that does not parse
                    // becomes parseDate's epoch fallback and is stored in "dd.MM.yyyy" form.
                    bookmarkEditor.putString(""+fs[i].getIndex(), ""+df.format(parseDate(fs[i].getTarih())));
                }

            }

            bookmarkEditor.apply();
            // yerimleri
            // Favorites live in the Quran database, so they are skipped where it is not installed yet.
            if(kuran.getYerimi()!=null && kuran.getYerimi().length>0 && db.hasQuranTable("ayetler"))
            {
                BackupYerImi[] yerImis=kuran.getYerimi();

                for (BackupYerImi yerImi : yerImis) {
                    // Favorites are only added, never cleared first, so favorites already on the
                    // device remain alongside the restored ones.
                    db.setFavorite(yerImi.getIndex(), true);
                }

            }
            // notes
            if (kuran.getNotes() != null && kuran.getNotes().length > 0) {
                BackupNote[] notas = kuran.getNotes();

                // Each note is written as a Verse carrying only its ID and note text.
                for (BackupNote nota : notas) {
                    Verse ayah = new Verse();
                    ayah.setId(nota.getIndex());
                    ayah.setNote(nota.getNote());
                    db.updateNote(ayah);
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        editor.apply();
        return true;
    }
    /**
     * Stores the profiles as numbers 1 to n in array order, all marked active, and sets
     * "sonprofilid" to n. Keys of higher-numbered profiles already on the device are left in place
     * but lie beyond sonprofilid, so loadProfiles never scans them. No profiles sets sonprofilid
     * to 0.
     */
    public final boolean restoreProfiles(OnlineBackup yedek, Editor editor) {
        try {
            if(yedek.getProfil()==null || yedek.getProfil().length==0)
            {

                editor.putInt("sonprofilid", 0);
            }else
            {
                BackupProfil[] profils=yedek.getProfil();
                for (int i = 0; i < profils.length; i++) {
                    editor.putBoolean("profile"+(i+1)+"isactive", true);
                    editor.putString("profile"+(i+1)+"name",profils[i].getAdi());
                    // The snapshot holds these values as wider numbers, while preferences store
                    // them as float, so precision beyond float is dropped.
                    editor.putFloat("profile"+(i+1)+"lat",(float)profils[i].getLat());
                    editor.putFloat("profile"+(i+1)+"lon",(float)profils[i].getLng());
                    editor.putInt("profile"+(i+1)+"radius",profils[i].getRadius());

                    saveFajrSettings(yedek, editor, i+1);
                    saveSunriseSettings(yedek, editor, i+1);
                    saveDhuhrSettings(yedek, editor, i+1);
                    saveAsrSettings(yedek, editor, i+1);
                    saveMaghribSettings(yedek, editor, i+1);
                    saveYatsiSettings(yedek, editor, i+1);
                }
                editor.putInt("sonprofilid", profils.length);
            }
            editor.apply();
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    //date formatı parse and format
    public final String formatDate(Date date)
    {
        // Uses the device's default time zone and locale; parseDate reads the same pattern back.
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(date);
    }
    /**
     * An unparsable string yields the epoch rather than an error, so a restore keeps going with
     * that date.
     */
    public final Date parseDate(String date)
    {
        try {
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return df.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

}
