/*
 * Reads and writes the app's local SQLite stores (a verse database, a translation database, an
 * optional word-meaning database and an optional word-timing database) and turns their rows into
 * Verse, Ayah, AudioItem, EzberItem, Bookmark and playlist objects. The constructor reads the
 * "AYARLAR" preferences and then runs loadMealSources, which builds the ordered list of enabled
 * translation tables that loadTranslations, loadWordsForPage, searchAyahs and fillTranslations
 * later walk. Every verse row goes through readAyah, which picks the text column from textType and
 * may call loadPositions to attach per-word audio timings. Most methods put an open handle into
 * the shared currentDb field and close it before returning, so addTranslation only works after a
 * caller such as loadTranslations has opened currentDb. Because loadPage fills words and
 * translations on a separate thread, the same fields and handles can be used from two threads at
 * once.
 */
package app.arabic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.util.Log;

import com.draverio.ezanvakti.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import database.DatabaseFactory;
import database.DatabaseHelper;
import database.PositionsDbHelper;
import database.WordsDbHelper;

import model.EzberItem;

import model.AudioItem;
import model.Ayah;
import model.AyahGroup;
import model.AyahTranslations;
import model.Bookmark;
import model.ChapterInfo;
import model.Verse;
import model.WordPosition;

import app.checklist.PageSelector;
import app.checklist.PlaylistEntry;

public class QuranDatabase {
    /**
     * Exclusive upper bound of the last numbered loop in loadMealSources. With 89 that loop checks
     * ids 69 to 88, which is also the highest case in getTranslationTable.
     */
    public static int mealLimit = 89;
    /**
     * Ten code points from the U+06D6 to U+06E2 range of the Unicode Arabic block, held in a
     * public static array.
     */
    public static char[] markChars = {'\u06d9', '\u06da', '\u06d8', '\u06d7', '\u06d6', '\u06db', '\u06dc', '\u06e2',
            '\u06e0', '\u06df'};
    public Context context;
    /**
     * Verse database helper. The queries below read the ayetler, sureler, audioparts, playlist,
     * playlistitems, konuayetleri and ezberler tables from it.
     */
    public DatabaseHelper quranDb;
    /**
     * Shared instance from DatabaseFactory.getInstance that holds the translation and tafseer
     * tables named by getTranslationTable, getDefaultTranslation and getTafseerTable.
     */
    public DatabaseFactory translationDb;
    /**
     * Created lazily in loadWordsForPage, and only when the "kelimeler" source (id 999) is in
     * mealSources.
     */
    public WordsDbHelper wordsDb;
    /**
     * Set only in the constructor, and only if hasPositionDatabase is true. readAyah and loadAyah
     * test it for null before they load word timings.
     */
    public PositionsDbHelper positionsDb;
    /**
     * When true, loadPositions splits a timing segment that covers two space-separated words. It
     * also takes part in the isPositionsEnabled and hasPositionDatabase checks.
     */
    public boolean isSplitWords = true;
    /**
     * Language code read from the "local" preference (default 1). It chooses the table for source
     * 10, the tafseer table, the column of word meanings and whether source 999 is offered.
     */
    public int language;
    /**
     * Selects the verse text column in readAyah: 0 Text, 1 harekesiz, 2 utmani, 3 indonesia. Any
     * other value leaves the text unset.
     */
    public int textType = 0;
    /**
     * Written by loadPage and read by fillTranslationsForPage. Translations are therefore fetched
     * by Sure or by Sayfa according to the most recent loadPage call.
     */
    public boolean bySurah = false;
    /**
     * Term in the loadPositions factors and a multiplier in getAudioPart. With the defaults,
     * scale*2+padding+spacing is 2012 and scale*2+padding*2-spacing is 2018.
     */
    public int spacing = 2;
    /**
     * Multiplier for the start times in getAudioPart and the durations in loadPositions. For a
     * reciter below 9, a stored time of 1.5 becomes a start time of 1500.
     */
    public int scale = 1000;
    /**
     * Used only inside the two loadPositions factors, once as padding and once as padding*2.
     */
    public int padding = 10;
    /**
     * Chooses which audioparts rows are read and which table positions<reciterId> loadPositions
     * reads. The value 19 switches several methods to their per-verse branch.
     */
    public int reciterId;
    /**
     * Ordered list of enabled translation sources. Each rebuild in loadMealSources replaces the
     * list, and every translation loader keeps this order.
     */
    public ArrayList<MealSource> mealSources;
    /**
     * Preferences file "AYARLAR", which supplies "local" and the "meal<id>" switches.
     */
    public SharedPreferences ayarlar;
    /**
     * Handle shared by most methods. Each method overwrites it when it opens a database, so its
     * value depends on the last call made on this object.
     */
    public SQLiteDatabase currentDb;

    /**
     * The order of assignments matters: loadMealSources needs ayarlar and language, and
     * hasPositionDatabase needs context and reciterId.
     */
    public QuranDatabase(Context context, int reciter) {
        // With a null context the constructor returns at once and leaves every database and
        // preference field null.
        if(context == null){
            return;
        }
        this.context = context;
        reciterId = reciter;
        quranDb = new DatabaseHelper(context);
        quranDb.setWriteAheadLoggingEnabled(true);
        translationDb = DatabaseFactory.getInstance(context);
        ayarlar = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        language = ayarlar.getInt("local", 1);

        loadMealSources();

        // This runs while isSplitWords and textType still hold their initial values (true and 0).
        // For reciter 5 or 19, positionsDb therefore depends only on whether the positions.db_
        // file exists.
        if (hasPositionDatabase())
            positionsDb = new PositionsDbHelper(context);
        // Write-ahead logging is requested again for both helpers. Any exception thrown here is
        // ignored, so construction still completes.
        try {
            quranDb.setWriteAheadLoggingEnabled(true);
            translationDb.setWriteAheadLoggingEnabled(true);
        } catch (Exception ex) {
        }
    }

    /** The plus edition (a package that needs no subscription) may edit verses; the free editions may not. */
    public boolean hasPlusAccess() {
        return !app.billing.AdConsent.needsSubscription(context);
    }

    /**
     * Casts its argument to Bookmark, so passing any other type throws ClassCastException.
     * getBookmarks uses the returned epoch milliseconds as its sort key.
     */
    public static long bookmarkTime(Object o) {
        return ((Bookmark) o).getDate().getTime();
    }

    /**
     * Maps a source id to its table name. Id 999 is the word table and id 10 depends on the
     * language. Any id without a case, such as 89 or a negative number, returns null.
     */
    public static String getTranslationTable(int meal, int language) {
        String tableName = null;
        switch (meal) {
            case 0:
                tableName = "translation_tr_diyanet";
                break;
            case 1:
                tableName = "translation_tr_yazir";
                break;
            case 999:
                tableName = "kelimeler";
                break;
            case 2:
                tableName = "translation_tr_yildirim";
                break;
            case 3:
                tableName = "translation_tr_bulac";
                break;
            case 4:
                tableName = "translation_tr_ates";
                break;
            case 5:
                tableName = "translation_en_sahih";
                break;
            case 6:
                tableName = "translation_de_zaidan";
                break;
            case 7:
                tableName = "translation_es_cortes";
                break;
            case 8:
                tableName = "translation_az_musayev";
                break;
            case 9:
                tableName = "translation_ru_kuliev";
                break;
            case 10:
                // Only source 10 looks at the language: 1 and 15 share one table, 4 and 6 share
                // another, 13 has its own, and every other language uses quran_literation.
                switch (language) {
                    case 1:
                    case 15:
                        tableName = "transkript_html";
                        break;
                    case 4:
                    case 6:
                        tableName = "quran_literation_bahasa";
                        break;
                    case 13:
                        tableName = "quran_literation_ru";
                        break;
                    default:
                        tableName = "quran_literation";
                        break;
                }
                break;
            case 11:
                tableName = "translation_id_bahasa";
                break;
            case 12:
                tableName = "translation_ms_basmeih";
                break;
            case 13:
                tableName = "translation_fr_hamidullah";
                break;
            case 14:
                tableName = "translation_nl_keyzer";
                break;
            case 15:
                tableName = "translation_pt_elhayek";
                break;
            case 16:
                tableName = "translation_ug_saleh";
                break;
            case 17:
                tableName = "translation_ur_maudidi";
                break;
            case 18:
                tableName = "translation_bn_hoque";
                break;
            case 19:
                tableName = "translation_zh_jian";
                break;
            case 20:
                tableName = "translation_fa_ghomshei";
                break;
            case 21:
                tableName = "translation_sq_nahi";
                break;
            case 22:
                tableName = "translation_sw_barwani";
                break;
            case 23:
                tableName = "ronahiya";
                break;
            case 24:
                tableName = "translation_tr_golpinarli";
                break;
            case 25:
                tableName = "translation_tr_ozturk";
                break;
            case 26:
                tableName = "translation_tr_yuksel";
                break;
            case 27:
                tableName = "translation_en_ahmedali";
                break;
            case 28:
                tableName = "translation_en_ahmedraza";
                break;
            case 29:
                tableName = "translation_en_arberry";
                break;
            case 30:
                tableName = "translation_en_daryabadi";
                break;
            case 31:
                tableName = "translation_en_hilali";
                break;
            case 32:
                tableName = "translation_en_itani";
                break;
            case 33:
                tableName = "translation_en_maududi";
                break;
            case 34:
                tableName = "translation_en_mubarakpuri";
                break;
            case 35:
                tableName = "translation_en_pickthall";
                break;
            case 36:
                tableName = "translation_en_qarai";
                break;
            case 37:
                tableName = "translation_en_qaribullah";
                break;
            case 38:
                tableName = "translation_en_sarwar";
                break;
            case 39:
                tableName = "translation_en_shakir";
                break;
            case 40:
                tableName = "translation_en_wahiduddin";
                break;
            case 41:
                tableName = "translation_en_yusufali";
                break;
            case 42:
                tableName = "translation_az_mammadaliyev";
                break;
            case 43:
                tableName = "translation_id_jalalayn";
                break;
            case 44:
                tableName = "translation_id_muntakhab";
                break;
            case 45:
                tableName = "translation_de_aburida";
                break;
            case 46:
                tableName = "translation_de_bubenheim";
                break;
            case 47:
                tableName = "translation_de_khoury";
                break;
            case 48:
                tableName = "translation_ru_abuadel";
                break;
            case 49:
                tableName = "translation_ru_muntahab";
                break;
            case 50:
                tableName = "translation_ru_porokhova";
                break;
            case 51:
                tableName = "translation_ru_sablukov";
                break;
            case 52:
                tableName = "translation_es_bornez";
                break;
            case 53:
                tableName = "translation_es_garcia";
                break;
            case 54:
                tableName = "translation_bg_theophanov";
                break;
            case 55:
                tableName = "translation_bs_besimkorkut";
                break;
            case 56:
                tableName = "translation_ha_gumi";
                break;
            case 57:
                tableName = "translation_it_piccardo";
                break;
            case 58:
                tableName = "translation_sq_sherifahmeti";
                break;
            case 59:
                tableName = "translation_ja_japanese";
                break;
            case 60:
                tableName = "translation_ko_korean";
                break;
            case 61:
                tableName = "translation_ku_asan";
                break;
            case 62:
                tableName = "translation_pl_bielawskiego";
                break;
            case 63:
                tableName = "translation_ro_grigore";
                break;
            case 64:
                tableName = "translation_so_abduh";
                break;
            case 65:
                tableName = "translation_tg_ayati";
                break;
            case 66:
                tableName = "translation_tt_nugman";
                break;
            case 67:
                tableName = "translation_uz_sodik";
                break;
            case 68:
                tableName = "translation_ku_diyanet";
                break;
            case 69:
                tableName = "translation_tr_abdullahahmetakgul";
                break;
            case 70:
                tableName = "translation_tr_ahmettekin";
                break;
            case 71:
                tableName = "translation_tr_ahmetvarol";
                break;
            case 72:
                tableName = "translation_tr_alifikriyavuz";
                break;
            case 73:
                tableName = "translation_tr_bahaeddinsaglam";
                break;
            case 74:
                tableName = "translation_tr_besimatalay";
                break;
            case 75:
                tableName = "translation_tr_cemalkulunkoglu";
                break;
            case 76:
                tableName = "translation_tr_diyanetvakfi";
                break;
            case 77:
                tableName = "translation_tr_erhanaktas";
                break;
            case 78:
                tableName = "translation_tr_hasanbasricantay";
                break;
            case 79:
                tableName = "translation_tr_ilyasyorulmaz";
                break;
            case 80:
                tableName = "translation_tr_ismailhakkiizmirli";
                break;
            case 81:
                tableName = "translation_tr_mahmutkisa";
                break;
            case 82:
                tableName = "translation_tr_mehmetokuyan";
                break;
            case 83:
                tableName = "translation_tr_mehmetturk";
                break;
            case 84:
                tableName = "translation_tr_omernasuhibilmen";
                break;
            case 85:
                tableName = "translation_tr_umitsimsek";
                break;
            case 86:
                tableName = "translation_no_berg";
                break;
            case 87:
                tableName = "translation_tr_tevhid";
                break;
            case 88:
                tableName = "translation_tr_muhammedhuseyin";
                break;

        }
        return tableName;
    }


    /**
     * Returns null when no playlist row has this id. If several rows match, the last one wins, and
     * each pass re-reads every item.
     */
    public PageSelector getPlaylist(int playlistId) {
        currentDb = quranDb.getReadableDatabase();
        Cursor c = currentDb.rawQuery("SELECT * FROM playlist where id=" + playlistId, null);
        PageSelector item = null;
        while (c.moveToNext()) {
            item = new PageSelector();
            item.label = c.getString(c.getColumnIndex("name"));
            // The playlist id, not a count, is stored in total.
            item.total = c.getInt(c.getColumnIndex("id"));
            // The items are read on the same open handle before currentDb is closed below, because
            // getPlaylistItems does not open a connection of its own.
            item.ranges = getPlaylistItems(currentDb, playlistId);
        }
        c.close();
        currentDb.close();
        return item;
    }

    /**
     * The caller owns db, and it stays open here. Columns p1, p2 and p3 become chapter, first and
     * last. A playlist with no items gives an empty list.
     */
    public final ArrayList<PlaylistEntry> getPlaylistItems(SQLiteDatabase db, int playlistId) {

        Cursor cc = db.rawQuery("SELECT * FROM playlistitems where id=" + playlistId, null);
        ArrayList<PlaylistEntry> entries = new ArrayList<>();
        while (cc.moveToNext()) {
            PlaylistEntry item = new PlaylistEntry();
            item.playlistId = playlistId;
            item.name = cc.getString(cc.getColumnIndex("name"));
            item.type = cc.getInt(cc.getColumnIndex("type"));
            item.chapter = cc.getInt(cc.getColumnIndex("p1"));
            item.first = cc.getInt(cc.getColumnIndex("p2"));
            item.last = cc.getInt(cc.getColumnIndex("p3"));
            entries.add(item);
        }
        cc.close();
        return entries;
    }

    /**
     * Picks one random row from konuayetleri and encodes it as Sure*1000+Ayet. If the query fails
     * or finds no row, the defaults 2 and 15 give 2015.
     */
    public int getRandomAyahIndex() {
        int sure = 2;
        int ayet = 15;
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.rawQuery("SELECT * FROM" + " " + "konuayetleri" + " " +
                    "ORDER BY RANDOM() " +
                    "LIMIT 1", null);
            while (c.moveToNext()) {
                sure = c.getInt(c.getColumnIndex("SureId"));
                ayet = c.getInt(c.getColumnIndex("AyetId"));
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
            Log.e("Kuran", "DataBase error getRandomAyahWithIndex");
            ex.printStackTrace();
            currentDb.close();
        }
        int index = sure * 1000 + ayet;
        Verse ayet_ = getAyah(index);
        // A verse flagged as sajdah is skipped by drawing again through recursion, so the result
        // is never one whose isSajdah is true. When the default 2015 is itself a sajdah, the
        // retries go on with new draws.
        if (ayet_.isSajdah())
            return getRandomAyahIndex();
        else
            return index;
    }

    /**
     * The list must not be empty, since get(0) is read first. Returns null when verse is the first
     * entry or is not in the list.
     */
    public Verse previousAyahInList(AyahGroup list, Verse verse) {
        if (list.getVerses().get(0).getId() == verse.getId())
            return null;
        Verse previous = null;
        // Index 0 was handled above, so the scan starts at 1 and returns the element just before
        // the first id match.
        for (int i = 1; i < list.getVerses().size(); i++) {
            if (verse.getId() == list.getVerses().get(i).getId()) {
                return list.getVerses().get(i - 1);
            }
        }
        return previous;
    }

    /**
     * The list must not be empty. Returns null when verse is the last entry or is not in the list.
     */
    public Verse nextAyahInList(AyahGroup list, Verse verse) {
        if (list.getVerses().get(list.getVerses().size() - 1).getId() == verse.getId())
            return null;
        // The scan stops one short of the end because the last element, which has no successor,
        // was already ruled out above.
        for (int i = 0; i < list.getVerses().size() - 1; i++) {
            if (verse.getId() == list.getVerses().get(i).getId()) {
                return list.getVerses().get(i + 1);
            }
        }
        return null;
    }

    /**
     * Selects the row with the smallest Id greater than a's Id, so a following Sure is reached
     * once the current one ends. If no row follows, the id stays 0 and is replaced with 114006.
     */
    public Verse getNextAyah(Verse a) {

        Verse item = new Verse();

        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Id" + " >" + a.getId(),
                    null,
                    null,
                    null,
                    "Id",
                    "1");
            while (c.moveToNext()) {
                item = readAyah(c, false);
            }
            c.close();
        } catch (Exception ex) {
            Log.e("Kuran", "DataBase error getSonrakiAyet");
        }
        currentDb.close();
        if (item.getId() == 0) {
            item.setId(114006);
        }
        return item;
    }

    /**
     * Same lookup as getNextAyah, but the end-of-data fallback id is 114007. Afterwards the
     * translations from every enabled source are attached.
     */
    public Verse getNextAyahForTts(Verse a) {

        Verse item = new Verse();

        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Id" + " >" + a.getId(),
                    null,
                    null,
                    null,
                    "Id",
                    "1");
            while (c.moveToNext()) {
                item = readAyah(c, false);
            }
            c.close();
        } catch (Exception ex) {
            Log.e("Kuran", "DataBase error getSonrakiAyetForTTS");
        }
        currentDb.close();
        if (item.getId() == 0) {
            item.setId(114007);
        }
        loadTranslations(item);
        return item;
    }

    /**
     * Returns an empty list when no readable handle is available. A query error is swallowed, so
     * the caller gets the entries read before the error.
     */
    public ArrayList<ChapterInfo> getSurahs() {
        ArrayList<ChapterInfo> items = new ArrayList<>();
        try {
            currentDb = quranDb.getReadableDatabase();
            if (currentDb == null) {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Cursor c = currentDb.query("sureler",
                    new String[]{"*"},
                    null,
                    null,
                    null,
                    null,
                    "id");
            String[] names = context.getResources().getStringArray(R.array.sures);
            while (c.moveToNext()) {
                ChapterInfo item = new ChapterInfo();
                item.setNumber(c.getInt(c.getColumnIndex("Id")));
                // Names come from the sures string array by position: Sure 1 reads names[0]. An
                // empty array leaves every name unset.
                if (names.length > 0) {
                    item.setName(names[item.getNumber() - 1]);
                }

                item.setVerseCount(c.getInt(c.getColumnIndex("AyetSayi")));
                item.setPage(c.getInt(c.getColumnIndex("Sayfa")));
                item.setType(c.getInt(c.getColumnIndex("Nuzul")));
                items.add(item);
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
        }
        return items;
    }

    /**
     * For the special reciter, parts are generated rather than read: a Sure with AyetSayi 7 gives
     * parts 0 to 7, eight items. Other reciters take their parts from audioparts.
     */
    public ArrayList<AudioItem> getSurahAudioParts(int sure) {
        currentDb = quranDb.getReadableDatabase();
        ArrayList<AudioItem> items = new ArrayList<>();
        AudioItem lastItem = new AudioItem();
        if (isCurrentReciterSpecial()) {
            try {
                Cursor cc = currentDb.query("sureler",
                        new String[]{"*"},
                        "Id = " + sure,
                        null,
                        null,
                        null,
                        null);
                int count = 0;
                while (cc.moveToNext()) {
                    count = cc.getInt(cc.getColumnIndex("AyetSayi"));
                }
                cc.close();
                for (int i = 0; i <= count; i++) {
                    AudioItem item = new AudioItem();
                    item.setPart(i);
                    item.setSurah(sure);
                    item.setReciter(reciterId);
                    items.add(item);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                Cursor cc = currentDb.query("audioparts",
                        new String[]{"*"},
                        "surah" + " = " + sure + " and " + "reciter" + " =" + reciterId + " ",
                        null, null, null, null);
                while (cc.moveToNext()) {
                    AudioItem item = new AudioItem();
                    item.setPart(cc.getInt(cc.getColumnIndex("part")));
                    item.setSurah(cc.getInt(cc.getColumnIndex("surah")));
                    item.setReciter(reciterId);
                    // Only duplicates that sit next to each other are dropped, because each row is
                    // compared with the last added item. The first row is compared with a fresh
                    // AudioItem.
                    if ((item.getSurah() == lastItem.getSurah()) && (item.getPart() == lastItem.getPart())) {
                        continue;
                    }
                    items.add(item);
                    lastItem = item;
                }
                cc.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        currentDb.close();
        return items;
    }

    /**
     * Fills the Verse by hand instead of through readAyah. It always uses the Text column, ignores
     * textType, Note and positions, and skips the 36052 adjustment. A Sure with no rows gives an
     * empty Verse.
     */
    public Verse getSurahFirstAyah(int sure) {
        currentDb = quranDb.getReadableDatabase();
        Cursor c = currentDb.query("ayetler",
                new String[]{"*"},
                "Sure" + " =" + sure,
                null,
                null,
                null,
                "Id",
                "1");
        Verse item = new Verse();
        while (c.moveToNext()) {
            item.setJuz(c.getInt(c.getColumnIndex("Cuz")));
            item.setSurahNumber(c.getInt(c.getColumnIndex("Sure")));
            item.setPage(c.getInt(c.getColumnIndex("Sayfa")));
            item.setHizb(c.getInt(c.getColumnIndex("Hizb")));
            item.setLine(c.getInt(c.getColumnIndex("Sira")));
            item.setSpanCount(c.getInt(c.getColumnIndex("SiraSayisi")));
            item.setStartPosition((float) c.getDouble(c.getColumnIndex("StartOffset")));
            item.setEndPosition((float) c.getDouble(c.getColumnIndex("EndOffset")));

            if (c.getInt(c.getColumnIndex("Secde")) > 0) {
                item.setSajdah(true);
            } else {
                item.setSajdah(false);
            }

            if (c.getInt(c.getColumnIndex("Favori")) > 0) {
                item.setFavorite(true);
            } else {
                item.setFavorite(false);
            }
            item.setId(c.getInt(c.getColumnIndex("Id")));
            item.setAyahNumber(c.getInt(c.getColumnIndex("Ayet")));
            item.setIdText(Integer.toString(item.getId()));
            item.setText(c.getString(c.getColumnIndex("Text")));
        }
        c.close();
        currentDb.close();
        return item;
    }

    /**
     * Ordering by Id descending with limit 1 returns the highest Id in the Sure. If the Sure has
     * no rows, an empty Verse is returned.
     */
    public Verse getSurahLastAyah(int sure) {
        currentDb = quranDb.getReadableDatabase();
        Cursor c = currentDb.query("ayetler",
                new String[]{"*"},
                "Sure" + " =" + sure,
                null,
                null,
                null,
                "Id desc",
                "1");
        Verse item = new Verse();
        while (c.moveToNext()) {
            item = readAyah(c, false);
        }
        c.close();
        currentDb.close();
        return item;
    }

    /**
     * Picks a translation table by language code. Zero, negative values and codes without a case,
     * such as 2, 8 or anything above 19, keep translation_en_sahih.
     */
    public String getDefaultTranslation(int language) {
        String DefaultTranslationTable = "translation_en_sahih";
        if (language > 0) {
            switch (language) {
                case 1:
                    DefaultTranslationTable = "translation_tr_diyanet";
                    break;
                case 3:
                    DefaultTranslationTable = "translation_de_zaidan";
                    break;
                case 4:
                    DefaultTranslationTable = "translation_id_bahasa";
                    break;
                case 5:
                    DefaultTranslationTable = "translation_nl_keyzer";
                    break;
                case 6:
                    DefaultTranslationTable = "translation_ms_basmeih";
                    break;
                case 7:
                    DefaultTranslationTable = "translation_fr_hamidullah";
                    break;

                case 9:
                    DefaultTranslationTable = "translation_ur_maudidi";
                    break;
                case 10:
                    DefaultTranslationTable = "translation_bn_hoque";
                    break;
                case 11:
                    DefaultTranslationTable = "translation_zh_jian";
                    break;
                case 12:
                    DefaultTranslationTable = "translation_es_cortes";
                    break;
                case 13:
                    DefaultTranslationTable = "translation_ru_kuliev";
                    break;
                case 14:
                    DefaultTranslationTable = "translation_fa_ghomshei";
                    break;
                case 15:
                    DefaultTranslationTable = "translation_az_musayev";
                    break;
                case 16:
                    DefaultTranslationTable = "translation_sq_nahi";
                    break;
                case 17:
                    DefaultTranslationTable = "translation_pt_elhayek";
                    break;
                case 18:
                    DefaultTranslationTable = "translation_sw_barwani";
                    break;
                case 19:
                    DefaultTranslationTable = "translation_ku_diyanet";
                    break;
            }
        }
        return DefaultTranslationTable;
    }

    /**
     * Only languages 1 and 8 have their own tafseer table. Every other code falls back to
     * tafseer_en_saheeh.
     */
    public String getTafseerTable(int language) {
        String tafseerTable = "tafseer_en_saheeh";
        switch (language) {
            case 1:
                tafseerTable = "tefsir";
                break;
            case 8:
                tafseerTable = "tafseer_ar_katheer";
                break;
        }
        return tafseerTable;
    }

    /**
     * The meal id is set to -1, a value no source id in getTranslationTable uses. A missing row or
     * table gives an Ayah with no fields set, because the query error is swallowed.
     */
    public Ayah getTafseerById(int id) {
        Ayah item = new Ayah();
        currentDb = translationDb.getReadableDatabase();
        try {
            Cursor c = currentDb.query(getTafseerTable(language),
                    new String[]{"*"},
                    "id =" + id,
                    null,
                    null,
                    null,
                    "id");
            while (c.moveToNext()) {
                item.setMealId(-1);
                item.setAyahId(c.getInt(c.getColumnIndex("id")));
                item.setText(c.getString(c.getColumnIndex("text")));
            }
            c.close();
        } catch (Exception ex) {
        }
        currentDb.close();
        return item;
    }

    public boolean isCurrentReciterSpecial() {
        return isSpecialReciter(reciterId);
    }

    /**
     * 19 is the only reciter id treated as special.
     */
    public boolean isSpecialReciter(int reciter) {
        return reciter == 19;
    }

    /**
     * Requires the positions.db_ file, reciter 5 or 19, and either split words off or textType 0.
     * For example, split words on with textType 2 gives false.
     */
    public boolean hasPositionDatabase() {
        File file = context.getDatabasePath("positions.db_");
        return file.exists() && (reciterId == 5 || reciterId == 19) && ((this.isSplitWords && textType == 0) || !isSplitWords);
    }


    /**
     * True for reciter ids 0 to 8 and for the special reciter 19.
     */
    public boolean isLegacyReciter() {
        return this.reciterId < 9 || isCurrentReciterSpecial();
    }

    /**
     * Looks the name up in sqlite_master, and only after confirming that quran.db3 exists. If the
     * file turns out to be corrupt it is deleted and the method returns false. Any other error
     * also gives false.
     */
    public boolean hasQuranTable(String tableName) {
        try {
            try {
                File file = context.getDatabasePath("quran.db3");
                if (!file.exists()) {
                    return false;
                }
                currentDb = quranDb.getReadableDatabase();
                Cursor c = currentDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.close();
                        currentDb.close();
                        return true;
                    }
                    c.close();
                }
                currentDb.close();
            } catch (SQLiteDatabaseCorruptException e) {
                File file = context.getDatabasePath("quran.db3");
                if (file.exists()) {
                    file.delete();
                }

                return false;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Same check as hasQuranTable, against quran_translation.db3 and the translation helper. A
     * corrupt file is deleted, and every failure path returns false.
     */
    public boolean hasTranslationTable(String tableName) {
        try {
            File file = context.getDatabasePath("quran_translation.db3");
            if (!file.exists()) {
                return false;
            }
            currentDb = translationDb.getReadableDatabase();
            Cursor c = currentDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.close();
                    currentDb.close();
                    return true;
                }
                c.close();
            }
            currentDb.close();
        } catch (SQLiteDatabaseCorruptException e) {
            try {
                File file = context.getDatabasePath("quran_translation.db3");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same reciter and text conditions as hasPositionDatabase, without the file check.
     * loadPositions rereads it each time, so later changes to textType or isSplitWords take
     * effect.
     */
    public final boolean isPositionsEnabled() {
        return (this.reciterId == 5 || this.reciterId == 19) && ((this.isSplitWords && textType == 0) || !isSplitWords);
    }

    /**
     * The special reciter counts as complete without a query. Other reciters count as complete
     * when audioparts holds more than 6235 verse rows for them. A query error gives false.
     */
    public boolean isReciterComplete(int reciter) {
        if (isSpecialReciter(reciter)) {
            return true;
        }
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("audioparts",
                    new String[]{"count(verse) as count"},
                    "reciter" + "=" + reciter,
                    null,
                    null,
                    null,
                    null);
            int count = 0;
            while (c.moveToNext()) {
                count = c.getInt(c.getColumnIndex("count"));
            }
            c.close();
            currentDb.close();
            return count > 6235;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Runs loadWordsForPage on the calling thread. loadPage gets background behaviour by calling
     * this from a new Thread.
     */
    public final void loadWordsInBackground(AyahGroup list) {
        loadWordsForPage(list);
    }

    /**
     * Searches the text of every enabled source except id 10 with LIKE %kelime%, so % and _ typed
     * by the user act as wildcards. Matches are grouped per verse: the first hit for an id loads
     * the verse through getAyah, and later hits from any source are added to that same verse.
     */
    public ArrayList<Verse> searchAyahs(String kelime) {
        SQLiteDatabase dd = translationDb.getReadableDatabase();
        ArrayList<Verse> items = new ArrayList<>();
        try {
            for (MealSource meal : mealSources) {
                if (meal.getId() == 10) {
                    continue;
                }
                Cursor c2 = dd.query(meal.getTableName(), new String[]{"*"},
                        "text like ?"
                        , new String[]{"%" + kelime + "%"}, null, null, "id");


                while (c2.moveToNext()) {
                    Ayah m = new Ayah();
                    m.setSourceId(meal.getId());
                    m.setMealId(meal.getId());
                    m.setAyahId(c2.getInt(c2.getColumnIndex("id")));
                    m.setText(c2.getString(c2.getColumnIndex("text")));
                    Verse a = null;
                    // A linear scan of the results so far, so each verse appears once however many
                    // sources match it.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId() == m.getAyahId()) {
                            a = items.get(i);
                            break;
                        }
                    }

                    if (a == null) {
                        a = getAyah(m.getAyahId());
                        items.add(a);
                    }
                    a.getTranslations().add(m);
                }
            }
        } catch (Exception e) {
        }
        dd.close();
        return items;
    }

    /**
     * The cursor must sit on an ayetler row that has every column read below. Positions are
     * attached only when loadTakip is true and positionsDb exists.
     */
    public final Verse readAyah(Cursor c, boolean loadTakip) {
        Verse ayet = new Verse();
        ayet.setJuz(c.getInt(c.getColumnIndex("Cuz")));
        ayet.setSurahNumber(c.getInt(c.getColumnIndex("Sure")));
        ayet.setPage(c.getInt(c.getColumnIndex("Sayfa")));
        ayet.setHizb(c.getInt(c.getColumnIndex("Hizb")));
        ayet.setLine(c.getInt(c.getColumnIndex("Sira")));
        ayet.setSpanCount(c.getInt(c.getColumnIndex("SiraSayisi")));
        ayet.setStartPosition((float) c.getDouble(c.getColumnIndex("StartOffset")));
        ayet.setEndPosition((float) c.getDouble(c.getColumnIndex("EndOffset")));
        if (c.getInt(c.getColumnIndex("Secde")) > 0) {
            ayet.setSajdah(true);
        } else {
            ayet.setSajdah(false);
        }
        if (c.getInt(c.getColumnIndex("Favori")) > 0) {
            ayet.setFavorite(true);
        } else {
            ayet.setFavorite(false);
        }
        ayet.setId(c.getInt(c.getColumnIndex("Id")));
        ayet.setAyahNumber(c.getInt(c.getColumnIndex("Ayet")));
        ayet.setIdText(Integer.toString(ayet.getId()));
        String note = c.getString(c.getColumnIndex("Note"));
        // Both a SQL null and the literal text "null" become an empty note. updateNote can store
        // "null" when a verse's note is null.
        if (note == null) {
            note = "";
        }
        if (note.equals("null")) {
            note = "";
        }
        ayet.setNote(note);

        if (textType == 0) {
            ayet.setText(c.getString(c.getColumnIndex("Text")));
        } else if (textType == 1) {
            ayet.setText(c.getString(c.getColumnIndex("harekesiz")));
        } else if (textType == 2) {
            ayet.setText(c.getString(c.getColumnIndex("utmani")));
        } else if (textType == 3) {
            ayet.setText(c.getString(c.getColumnIndex("indonesia")));
        }
        // in this verse the full stop is moved one character further
        if (ayet.getId() == 36052) {
            String tmp = ayet.getText();
            int zeroPosition = tmp.indexOf("\u06d4");
            StringBuilder strBuilder = new StringBuilder(tmp.replace("\u06d4", ""));
            strBuilder.insert(zeroPosition + 1, "\u06d4");
            tmp = strBuilder.toString();
            ayet.setText(tmp);
        }
        if (positionsDb != null) {
            if (loadTakip) {
                loadPositions(ayet);
            }
        }
        return ayet;
    }

    /**
     * Returns the lowest-Id verse whose Sayfa equals the argument, or an empty Verse if that Sayfa
     * has no rows.
     */
    public Verse getFirstAyahOnPage(int sayfa) {
        currentDb = quranDb.getReadableDatabase();
        Cursor c = currentDb.query("ayetler",
                new String[]{"*"},
                "Sayfa" + " =" + sayfa,
                null,
                null,
                null,
                "Id",
                "1");
        Verse item = new Verse();
        try {
            while (c.moveToNext()) {
                item = readAyah(c, false);
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
        }
        return item;
    }

    /**
     * index is a Sure number when bySurah is true and a Sayfa number otherwise. On error the group
     * holds whatever verses were read before it.
     */
    public AyahGroup loadPage(int index, boolean loadWords, boolean bySurah) {
        AyahGroup items = new AyahGroup();
        // Stored on the object so that the background word and translation fill below queries with
        // the same mode.
        this.bySurah = bySurah;
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c;
            if (bySurah) {
                c = currentDb.query("ayetler",
                        new String[]{"*"},
                        "Sure" + " =" + index,
                        null,
                        null,
                        null,
                        "Id");
            } else {
                c = currentDb.query("ayetler",
                        new String[]{"*"},
                        "Sayfa" + " =" + index,
                        null,
                        null,
                        null,
                        "Id");
            }

            while (c.moveToNext()) {
                items.getVerses().add(readAyah(c, false));
            }
            c.close();
        } catch (Exception ex) {
            Log.e("Kuran", "DataBase error resourceSayfaGetir");
        }
        currentDb.close();
        // Words and translations are added to the returned group later, from another thread, so
        // callers may see them appear after this method returns.
        if (loadWords)
            new Thread(() -> {
                loadWordsInBackground(items);
            }).start();
        return items;
    }

    /**
     * Sets acilmaSayisi to the item's progress plus one and acilmaZamani to the current epoch
     * milliseconds. The item object itself is not changed.
     */
    public void markOpened(EzberItem item) {
        currentDb = quranDb.getWritableDatabase();
        try {
            currentDb.execSQL("UPDATE ezberler SET acilmaSayisi=" + (item.getProgress() + 1) + ", acilmaZamani='" + new Date().getTime() + "' WHERE id=" + item.getId() + ";");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentDb.close();
    }

    /**
     * Sends the "kelimeler" source to the word database and every other source to the translation
     * database, in mealSources order. An exception skips the sources that remain.
     */
    public final void loadWordsForPage(AyahGroup list) {

        SQLiteDatabase d = translationDb.getReadableDatabase();
        try {
            // Holds an extra reference so that close below releases only this one and leaves the
            // shared connection open for other threads.
            d.acquireReference();
            for (MealSource meal : mealSources) {
                if (meal.getTableName().equals("kelimeler")) {
                    if (wordsDb == null)
                        wordsDb = new WordsDbHelper(context);
                    SQLiteDatabase d2 = wordsDb.getReadableDatabase();
                    fillWordMeanings(list, d2);
                } else
                    fillTranslationsForPage(list, meal, d);
            }
        } catch (Exception ex) {
        }

        d.close();
    }

    /**
     * Builds two timing lists for the verse. Rows of positions<reciterId> become raw segments in
     * tempWords, and the verse text is then split on spaces to give one WordPosition per word.
     */
    public final void loadPositions(Verse verse) {
        if (isPositionsEnabled() == false)
            return;
        // Reads positionsDb, so this must not run when the constructor left positionsDb null.
        SQLiteDatabase db = positionsDb.getReadableDatabase();
        try {
            String text = verse.getText();
            Cursor cursor = db.query("positions" + reciterId, new String[]{"*"},
                    "ayetid =" + verse.getId(),
                    null,
                    null,
                    null,
                    "no");
            ArrayList<WordPosition> tempWords = new ArrayList<>();
            long start = 0;
            while (cursor.moveToNext()) {
                WordPosition item = new WordPosition();
                item.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                // The stored row is mirrored within 0..14, so a stored row of 0 becomes 14.
                item.setRow(14 - (cursor.getInt(cursor.getColumnIndex("row"))));
                // Offsets are multiplied by scale*2+padding+spacing (2012 with the defaults) and
                // divided by the verse id.
                item.setStartOffset((cursor.getFloat(cursor.getColumnIndex("startoffset")) * (scale * 2 + padding + spacing)) / verse.getId());
                item.setEndOffset((cursor.getFloat(cursor.getColumnIndex("endoffset")) * (scale * 2 + padding + spacing)) / verse.getId());
                // Both divisions are integer divisions, first by page+1 and then by 2018 with the
                // defaults. With page 1, a stored value is halved before it is divided by 2018.
                item.setLocation(cursor.getInt(cursor.getColumnIndex("location")) / (verse.getPage() + 1) / (scale * 2 + padding * 2 - spacing));
                item.setLength(cursor.getInt(cursor.getColumnIndex("lenght")) / (verse.getPage() + 1) / (scale * 2 + padding * 2 - spacing));
                double duration = cursor.getDouble(cursor.getColumnIndex("duration"));
                // A zero duration is replaced with 0.001 before it is divided by the verse id and
                // multiplied by scale.
                if (duration == 0)
                    duration = 0.001;
                item.setDuration((int) (duration / verse.getId() * scale));
                // Start times add up: each segment begins where the previous one ended, counting
                // from 0 for the first row.
                item.setStart((int) start);

                start += item.getDuration();

                // Both offsets are clamped to a minimum of 0.02.
                if (item.getStartOffset() < 0.02f)
                    item.setStartOffset(0.02f);
                if (item.getEndOffset() < 0.02f)
                    item.setEndOffset(0.02f);


                if (isSplitWords) {
                    if (item.getLength() == 0) {
                        tempWords.add(item);
                    } else {
                        // A segment with non-zero length is cut out of the verse text. If it holds
                        // two space-separated words, its duration is shared between them by
                        // character count.
                        String substring = text.substring(item.getLocation(), item.getLocation() + item.getLength()).trim();
                        String[] sl = substring.split(" ");
                        if (sl.length > 1) {
                            // Integer division: a duration of 900 over "ab cd" (5 chars) gives 180
                            // per char. Part 1 then gets 360, and part 2 starts 360 later and also
                            // gets 360.
                            long unitDuration = item.getDuration() / substring.length();
                            WordPosition part1 = new WordPosition();
                            part1.setLocation(item.getLocation());
                            part1.setLength(sl[0].length());
                            part1.setDuration((int) (unitDuration * sl[0].length()));
                            part1.setStart(item.getStart());
                            WordPosition part2 = new WordPosition();
                            part2.setLocation(item.getLocation() + part1.getLength() + 1);
                            part2.setLength(sl[1].length());
                            part2.setDuration((int) (unitDuration * sl[1].length()));
                            part2.setStart(part1.getStart() + part1.getDuration());
                            tempWords.add(part1);
                            tempWords.add(part2);
                        } else {
                            tempWords.add(item);
                        }
                    }
                } else {
                    tempWords.add(item);
                }
            }
            cursor.close();
            db.close();
            // Second pass. Each text word takes location, start offset, start and row from the
            // current segment, then absorbs every segment that ends within the text rebuilt so
            // far.
            String[] words = text.trim().split(" ");
            String word;
            ArrayList<WordPosition> wordPositions = new ArrayList<>();
            StringBuilder currentText = new StringBuilder();
            int index = 0;
            for (int i = 0; i < words.length; i++) {
                word = words[i];
                WordPosition wordPosition = new WordPosition();
                wordPosition.setLocation(tempWords.get(index).getLocation());
                wordPosition.setLength(word.length());
                wordPosition.setStartOffset(tempWords.get(index).getStartOffset());
                wordPosition.setStart(tempWords.get(index).getStart());
                wordPosition.setRow(tempWords.get(index).getRow());
                wordPosition.setDuration(0);
                currentText.append(word);
                try {
                    // For "ab cd": after "ab" the length is 2, so a segment at 0 of length 2 is
                    // absorbed. After " cd" the length is 5, so a segment at 3 of length 2 is
                    // absorbed, and durations add up per word.
                    while ((tempWords.get(index).getLocation() + tempWords.get(index).getLength()) <= currentText.length()) {
                        wordPosition.setDuration(wordPosition.getDuration() + tempWords.get(index).getDuration());
                        wordPosition.setEndOffset(tempWords.get(index).getEndOffset());
                        index++;
                    }
                } catch (Exception ex) {
                }
                currentText.append(" ");
                wordPositions.add(wordPosition);
            }
            verse.setWordPositions(wordPositions);
            verse.setPositions(tempWords);
        } catch (Exception ex) {
            db.close();
            ex.printStackTrace();
            Log.e("Kuran", "DataBase error Takip:" + ex.getMessage());
        }
    }

    /**
     * The caller supplies d and keeps it open. An empty or null group returns with nothing added.
     */
    public final void fillTranslationsForPage(AyahGroup list, MealSource meal, SQLiteDatabase d) {
        if (list == null)
            return;
        try {
            if (list.getVerses().size() == 0)
                return;
            Cursor c2;
            if (bySurah) {
                // By Sure, ids strictly between start and start+287 are read. For Sure 2 that is
                // 2001 to 2286.
                int start = list.getVerses().get(0).getSurahNumber() * 1000;
                c2 = d.query(meal.getTableName(), new String[]{"*"},
                        "id" + " > " + start + " and id < " + (start + 287),
                        null,
                        null,
                        null,
                        "id");
            } else {
                // By page, only the Sayfa of the first verse in the group is queried.
                c2 = d.query(meal.getTableName(), new String[]{"*"},
                        "Sayfa" + " =" + list.getVerses().get(0).getPage(),
                        null,
                        null,
                        null,
                        "id");
            }
            int lastRecord = 0;
            while (c2.moveToNext()) {
                Ayah m = new Ayah();
                m.setMealId(meal.getId());
                m.setAyahId(c2.getInt(c2.getColumnIndex("id")));
                m.setText(c2.getString(c2.getColumnIndex("text")));
                // Rows are matched to verses by position, so row k attaches only when its id
                // equals verse k's id. The counter moves on for every row, whether it matched or
                // not.
                if (list.getVerses().get(lastRecord).getId() == m.getAyahId())
                    list.getVerses().get(lastRecord).getTranslations().add(m);
                lastRecord++;
            }
            c2.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Replaces the verse's translation list and opens currentDb, which addTranslation reads for
     * each enabled source.
     */
    public void loadTranslations(Verse verse) {
        currentDb = translationDb.getReadableDatabase();
        verse.setTranslations(new ArrayList<>());
        try {
            for (MealSource meal : mealSources) {
                addTranslation(verse, meal);
            }
        } catch (Exception e) {
        }

        currentDb.close();
    }

    /**
     * Queries kelimeler once per verse, ordered by sira. The meaning column comes from language: 2
     * en, 4 indo, 10 bn, otherwise tr. loadMealSources offers this source only for languages 1, 2,
     * 4 and 10.
     */
    public final void fillWordMeanings(AyahGroup list, SQLiteDatabase dd) {
        if (list == null)
            return;
        try {
            if (list.getVerses().size() == 0)
                return;
            for (int i = 0; i < list.getVerses().size(); i++) {
                Cursor c2 = dd.query("kelimeler",
                        new String[]{"*"},
                        "ayetid" + " = " + list.getVerses().get(i).getId(),
                        null,
                        null,
                        null,
                        "sira");

                while (c2.moveToNext()) {
                    Ayah m = new Ayah();
                    m.setAyahId(c2.getInt(c2.getColumnIndex("ayetid")));
                    m.arabic = c2.getString(c2.getColumnIndex("ar"));
                    String languageCode = "tr";
                    switch (language) {
                        case 2:
                            languageCode = "en";
                            break;
                        case 4:
                            languageCode = "indo";
                            break;
                        case 10:
                            languageCode = "bn";
                            break;
                    }
                    m.setText(c2.getString(c2.getColumnIndex(languageCode)));
                    list.getVerses().get(i).words.add(m);
                }
                c2.close();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Queries through currentDb without opening it, so the caller must have opened the translation
     * database first. Both the source id and the meal id take the source's id.
     */
    public final void addTranslation(Verse a, MealSource meal) {
        if (a == null)
            return;
        try {
            Cursor c2 = currentDb.query(meal.getTableName(), new String[]{"*"},
                    "id" + " =" + a.getId(),
                    null,
                    null,
                    null,
                    "id");


            while (c2.moveToNext()) {
                Ayah m = new Ayah();
                m.setSourceId(meal.getId());
                m.setMealId(meal.getId());
                m.setAyahId(c2.getInt(c2.getColumnIndex("id")));
                m.setText(c2.getString(c2.getColumnIndex("text")));
                a.getTranslations().add(m);
            }
            c2.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores 1 when f is true and 0 when it is false. getFavorites selects rows where Favori is
     * greater than 0.
     */
    public void setFavorite(int id, boolean f) {
        currentDb = quranDb.getWritableDatabase();

        if (f) {
            currentDb.execSQL("UPDATE ayetler set Favori=1 WHERE "
                    + "Id"
                    + "=" + id);
        } else {
            currentDb.execSQL("UPDATE ayetler set Favori=0 WHERE "
                    + "Id"
                    + "=" + id);
        }
        currentDb.close();
    }

    /**
     * Each entry of the "BOOKMARKS" preferences becomes a Bookmark whose key is the preference key
     * and whose date is the value parsed as dd.MM.yyyy. Values that fail to parse are skipped.
     */
    public ArrayList<Bookmark> getBookmarks() {
        ArrayList<Bookmark> list = new ArrayList<>();
        SharedPreferences bookMarks = context.getSharedPreferences("BOOKMARKS", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = bookMarks.getAll();
        SimpleDateFormat sd = new SimpleDateFormat("dd.MM.yyyy");
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            try {
                Bookmark item = new Bookmark();
                item.setKey(entry.getKey());
                item.setDate(sd.parse("" + entry.getValue().toString()));
                list.add(item);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The arguments are compared in reverse order (l2 before l1), which puts the newest date
        // first.
        list.sort((l1, l2) -> Long.compare(bookmarkTime(l2), bookmarkTime(l1)));
        return list;
    }

    public void updateNote(Verse a) {
        currentDb = quranDb.getWritableDatabase();
        currentDb = quranDb.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            // Prefixing "" turns a null note into the text "null". readAyah and getNotedAyahs both
            // treat that text as no note.
            contentValues.put("Note", "" + a.getNote());
            currentDb.update("ayetler", contentValues, "Id=" + a.getId(), null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentDb.close();
    }

    /**
     * Drops the table from the translation database and then closes the helper. Errors, including
     * a missing database, are ignored.
     */
    public void dropTable(String tableName) {
        try {
            SQLiteDatabase db = translationDb.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            translationDb.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Takes effect on later readAyah calls. positionsDb is not recreated here, because the
     * constructor decided it once.
     */
    public void setTextType(int textType) {
        this.textType = textType;
    }

    /**
     * Dates are stored as decimal text, which getMemorization reads back with Long.parseLong. No
     * id is given, so SQLite fills the INTEGER PRIMARY KEY column itself.
     */
    public void insertMemorization(EzberItem item) {
        currentDb = quranDb.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("eklemeZamani", "" + item.getStartDate());
            contentValues.put("acilmaZamani", "" + item.getEndDate());
            contentValues.put("isim", item.getTitle());
            contentValues.put("ilkAyet", item.getStartAyahId());
            contentValues.put("sonAyet", item.getEndAyahId());
            contentValues.put("aktif", 1);
            contentValues.put("acilmaSayisi", item.getProgress());
            currentDb.insert("ezberler", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentDb.close();
    }

    public void setSplitWords(boolean splitWords) {
        isSplitWords = splitWords;
    }

    /**
     * Setting aktif to 0 removes the item from getMemorizations(false) but keeps it in
     * getMemorizations(true).
     */
    public void deactivateMemorization(EzberItem item) {
        currentDb = quranDb.getWritableDatabase();
        try {
            currentDb.execSQL("UPDATE ezberler SET aktif=0 WHERE id=" + item.getId() + ";");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentDb.close();
    }

    /**
     * Rebuilds the source list in a fixed order: 10 (on by default), 0 to 22, 68, 23 to 67, 69 to
     * 88, and finally 999. With no saved switches and device language "de", the result is [10, 6].
     */
    public void loadMealSources() {
        mealSources = new ArrayList<>();
        MealSource m;
        if (ayarlar.getBoolean("meal10", true)) {
            m = new MealSource();
            m.setTableName(getTranslationTable(10, language));
            m.setId(10);
            mealSources.add(m);
        }
        // Where there is no saved switch, the default is true only when the device's language code
        // matches the source. In this block, Indonesian is checked as the code "in".
        if (ayarlar.getBoolean("meal0", Locale.getDefault().getLanguage().equals("tr"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(0, language));
            m.setId(0);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal1", false)) {
            m = new MealSource();
            m.setTableName(getTranslationTable(1, language));
            m.setId(1);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal2", false)) {
            m = new MealSource();
            m.setTableName(getTranslationTable(2, language));
            m.setId(2);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal3", false)) {
            m = new MealSource();
            m.setTableName(getTranslationTable(3, language));
            m.setId(3);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal4", false)) {
            m = new MealSource();
            m.setTableName(getTranslationTable(4, language));
            m.setId(4);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal5", Locale.getDefault().getLanguage().equals("en"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(5, language));
            m.setId(5);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal6", Locale.getDefault().getLanguage().equals("de"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(6, language));
            m.setId(6);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal7", Locale.getDefault().getLanguage().equals("es"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(7, language));
            m.setId(7);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal8", Locale.getDefault().getLanguage().equals("az"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(8, language));
            m.setId(8);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal9", Locale.getDefault().getLanguage().equals("ru"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(9, language));
            m.setId(9);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal11", Locale.getDefault().getLanguage().equals("in"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(11, language));
            m.setId(11);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal12", Locale.getDefault().getLanguage().equals("ms"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(12, language));
            m.setId(12);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal13", Locale.getDefault().getLanguage().equals("fr"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(13, language));
            m.setId(13);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal14", Locale.getDefault().getLanguage().equals("nl"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(14, language));
            m.setId(14);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal15", Locale.getDefault().getLanguage().equals("pt"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(15, language));
            m.setId(15);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal16", Locale.getDefault().getLanguage().equals("ug"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(16, language));
            m.setId(16);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal17", Locale.getDefault().getLanguage().equals("ur"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(17, language));
            m.setId(17);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal18", Locale.getDefault().getLanguage().equals("bn"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(18, language));
            m.setId(18);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal19", Locale.getDefault().getLanguage().equals("zh"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(19, language));
            m.setId(19);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal20", Locale.getDefault().getLanguage().equals("fa"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(20, language));
            m.setId(20);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal21", Locale.getDefault().getLanguage().equals("sq"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(21, language));
            m.setId(21);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal22", Locale.getDefault().getLanguage().equals("sw"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(22, language));
            m.setId(22);
            mealSources.add(m);
        }
        if (ayarlar.getBoolean("meal68", Locale.getDefault().getLanguage().equals("ku"))) {
            m = new MealSource();
            m.setTableName(getTranslationTable(68, language));
            m.setId(68);
            mealSources.add(m);
        }
        // 68 is left out of this loop because the block above already added it with its locale
        // default.
        for (int i = 23; i < 68; i++) {
            if (ayarlar.getBoolean("meal" + i, false)) {
                m = new MealSource();
                m.setTableName(getTranslationTable(i, language));
                m.setId(i);
                mealSources.add(m);
            }
        }
        for (int i = 69; i < mealLimit; i++) {
            if (ayarlar.getBoolean("meal" + i, false)) {
                m = new MealSource();
                m.setTableName(getTranslationTable(i, language));
                m.setId(i);
                mealSources.add(m);
            }
        }
        if (ayarlar.getBoolean("meal999", false)) {
            // The word source is added only for language codes that fillWordMeanings has a column
            // for.
            if (language == 1 || language == 2 || language == 4 || language == 10) {
                m = new MealSource();
                m.setTableName(getTranslationTable(999, language));
                m.setId(999);
                mealSources.add(m);
            }
        }
    }

    /**
     * Verses are returned in Id order and read through readAyah without positions. On error the
     * list holds the verses read so far.
     */
    public ArrayList<Verse> getFavorites() {
        ArrayList<Verse> list = new ArrayList<>();
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Favori" + " > 0",
                    null,
                    null,
                    null,
                    "Id");
            while (c.moveToNext()) {
                list.add(readAyah(c, false));
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
            Log.e("Kuran", "DataBase error favorileriGetir");
        }
        return list;
    }

    /**
     * The filter matches readAyah's note rules: SQL null, empty text and the literal "null" all
     * count as no note.
     */
    public ArrayList<Verse> getNotedAyahs() {
        ArrayList<Verse> list = new ArrayList<>();
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Note is not null and Note != '' and Note != 'null'",
                    null,
                    null,
                    null,
                    "Id");
            while (c.moveToNext()) {
                list.add(readAyah(c, false));
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Source 10 is skipped. If it was the only source enabled, the table for source 0 is used
     * instead.
     */
    public void fillTranslations(ArrayList<AyahTranslations> tl) {
        currentDb = translationDb.getReadableDatabase();
        try {
            int added = 0;
            for (MealSource meal : mealSources) {
                if (meal.getId() == 10) {
                    continue;
                }
                addTranslationsTo(tl, meal);
                added++;
            }
            if (added == 0) {
                MealSource m = new MealSource();
                m.setId(0);
                m.setTableName(getTranslationTable(0, language));
                addTranslationsTo(tl, m);
            }
        } catch (Exception e) {
        }
        currentDb.close();
    }

    /**
     * Each entry's id is built as surah*1000+ayah, so surah 2, ayah 255 queries id 2255. Opens and
     * closes currentDb itself.
     */
    public final void addTranslationsTo(ArrayList<AyahTranslations> items, MealSource meal) {
        if (items == null)
            return;
        if (items.size() == 0)
            return;
        currentDb = translationDb.getReadableDatabase();
        try {
            for (int r = 0; r < items.size(); r++) {
                Cursor c2 = currentDb.query(meal.getTableName(), new String[]{"*"},
                        "id" + " =" + ((items.get(r).getSurah() * 1000) + items.get(r).getAyah()),
                        null,
                        null,
                        null,
                        "id");

                while (c2.moveToNext()) {
                    Ayah m = new Ayah();
                    m.setMealId(meal.getId());
                    m.setAyahId(c2.getInt(c2.getColumnIndex("id")));
                    m.setText(c2.getString(c2.getColumnIndex("text")));
                    items.get(r).getTranslations().add(m);
                }
                c2.close();
            }
        } catch (Exception ex) {
        }
        currentDb.close();
    }

    /**
     * Fixed part counts: 6350 for reciter 19, 558 for ids below 9, 114 for the rest.
     */
    public int getPartCount(int reciter) {
        if (isSpecialReciter(reciter)) {
            return 6350;
        } else {
            if (reciter < 9)
                return 558;
            else
                return 114;
        }
    }

    /**
     * For the special reciter, an extra part 0 is added before verse 1 of each Sure, then one part
     * per verse. A Sure with 7 verses gives parts 0 to 7.
     */
    public ArrayList<AudioItem> getAllAudioParts() {
        currentDb = quranDb.getReadableDatabase();
        ArrayList<AudioItem> items = new ArrayList<>();
        if (isCurrentReciterSpecial()) {
            try {
                Cursor cc = currentDb.query("ayetler",
                        new String[]{"*"},
                        "Id >=0 ", null, null, null, null);
                while (cc.moveToNext()) {
                    int sure_ = cc.getInt(cc.getColumnIndex("Sure"));
                    int ayet_ = cc.getInt(cc.getColumnIndex("Ayet"));
                    if (ayet_ == 1) {
                        AudioItem ai = new AudioItem();
                        ai.setPart(0);
                        ai.setSurah(sure_);
                        ai.setReciter(reciterId);
                        items.add(ai);
                    }
                    AudioItem item = new AudioItem();
                    item.setPart(ayet_);
                    item.setSurah(sure_);
                    item.setReciter(reciterId);
                    items.add(item);
                }
                cc.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                Cursor cs = currentDb.rawQuery("Select * from audioparts WHERE reciter =" + reciterId, null);
                AudioItem lastItem = new AudioItem();
                try {
                    while (cs.moveToNext()) {
                        AudioItem item = new AudioItem();
                        item.setPart(cs.getInt(cs.getColumnIndex("part")));
                        item.setSurah(cs.getInt(cs.getColumnIndex("surah")));
                        item.setReciter(reciterId);
                        // As in getSurahAudioParts, only an immediately repeated surah and part
                        // pair is dropped.
                        if ((item.getSurah() == lastItem.getSurah()) && (item.getPart() == lastItem.getPart()))
                            continue;
                        items.add(item);
                        lastItem = item;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cs.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            currentDb.close();
        }

        return items;
    }

    public Verse getAyah(int id) {
        return loadAyah(id, false);
    }

    /**
     * If the helper is not ready, an empty Verse is returned without the 114007 fallback.
     * Otherwise an id with no row returns id 114007. This method uses its own local handle rather
     * than currentDb.
     */
    public Verse loadAyah(int id, boolean loadTakip) {
        Verse item = new Verse();
        if (!quranDb.ready)
            return item;
        SQLiteDatabase db = quranDb.getReadableDatabase();
        try {
            Cursor c = db.query("ayetler",
                    new String[]{"*"},
                    "Id" + " =" + id,
                    null,
                    null,
                    null,
                    "Id",
                    "1");
            while (c.moveToNext()) {
                item = readAyah(c, loadTakip && positionsDb != null);
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Kuran", "DataBase error getAyet");
        } finally {
            db.close();
        }
        if (item.getId() == 0) {
            item.setId(114007);
        }
        return item;
    }

    /**
     * Loads the verse without positions, then attaches the translations from every enabled source.
     */
    public Verse getAyahWithTranslations(int id) {
        Verse ayet = getAyah(id);
        loadTranslations(ayet);
        return ayet;
    }

    /**
     * Reciters below 9 store time*scale. Other reciters store time / reciterId * spacing * scale:
     * for reciter 12, a time of 6 gives 6/12*2*1000 = 1000. With no matching row, a default item
     * is built with part set to the verse and start time 0.
     */
    public AudioItem getAudioPart(int verse, int surah) {
        AudioItem item = null;
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("audioparts",
                    new String[]{"*"},
                    "surah" + " = " + surah + " and " + "reciter" + " =" + reciterId + " and " + "verse" + "= " + verse + " ",
                    null, null, null, null);
            while (c.moveToNext()) {
                item = new AudioItem();
                item.setPart(c.getInt(c.getColumnIndex("part")));
                item.setSurah(c.getInt(c.getColumnIndex("surah")));
                if (reciterId < 9) {
                    double dl = c.getDouble(c.getColumnIndex("time")) * scale;
                    item.setStartTime((int) dl);
                } else {
                    double dl = c.getDouble(c.getColumnIndex("time"));
                    dl = dl / (double) reciterId;
                    dl = dl * ((double) spacing);
                    dl = dl * (double) scale;
                    item.setStartTime((int) dl);
                }
                item.setReciter(reciterId);
            }
            c.close();
            if (item == null) {
                item = new AudioItem();
                item.setPart(verse);
                item.setReciter(reciterId);
                item.setSurah(surah);
                item.setStartTime(0);
            }
            currentDb.close();
        } catch (Exception ex) {
        }
        // Null is returned only when an exception occurs before the fallback item is created.
        return item;
    }

    /**
     * id_1 and id_2 are inclusive verse ids in the surah*1000+ayah form. The special reciter reads
     * ayetler in that range and adds part 0 before each verse 1. Other reciters filter audioparts
     * with the same id expression.
     */
    public ArrayList<AudioItem> getAudioPartsInRange(int id_1, int id_2) {
        ArrayList<AudioItem> items = new ArrayList<>();
        AudioItem lastItem = new AudioItem();
        currentDb = quranDb.getReadableDatabase();
        if (isCurrentReciterSpecial()) {
            try {
                Cursor cc = currentDb.query("ayetler",
                        new String[]{"*"},
                        "Id >= " + id_1 + " and Id <= " + id_2,
                        null, null, null, null);
                while (cc.moveToNext()) {
                    int sure_ = cc.getInt(cc.getColumnIndex("Sure"));
                    int ayet_ = cc.getInt(cc.getColumnIndex("Ayet"));
                    if (ayet_ == 1) {
                        AudioItem ai = new AudioItem();
                        ai.setPart(0);
                        ai.setSurah(sure_);
                        ai.setReciter(reciterId);
                        items.add(ai);
                    }
                    AudioItem item = new AudioItem();
                    item.setPart(ayet_);
                    item.setSurah(sure_);
                    item.setReciter(reciterId);
                    items.add(item);
                }
                cc.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                String sql = "Select * from audioparts WHERE reciter =" + reciterId + " and ( surah *1000) + " + "verse >=" + id_1 + " and ( surah *1000) + " + "verse <=" + id_2;
                Cursor cs = currentDb.rawQuery(sql, null);
                try {
                    while (cs.moveToNext()) {
                        AudioItem item = new AudioItem();
                        item.setPart(cs.getInt(cs.getColumnIndex("part")));
                        item.setSurah(cs.getInt(cs.getColumnIndex("surah")));
                        item.setReciter(reciterId);
                        if ((item.getSurah() == lastItem.getSurah()) && (item.getPart() == lastItem.getPart()))
                            continue;
                        items.add(item);
                        lastItem = item;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cs.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        currentDb.close();
        return items;
    }

    /**
     * Returns the lowest-Id verse of the Cuz. On a query error the returned Verse gets id 1001.
     */
    public Verse getCuzFirstAyah(int cuz) {
        Verse item = new Verse();
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Cuz" + " =" + cuz,
                    null,
                    null,
                    null,
                    "Id",
                    "1");
            while (c.moveToNext()) {
                item = readAyah(c, false);
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
            item.setId(1001);
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the highest-Id verse of the Cuz. On error an empty Verse is returned.
     */
    public Verse getCuzLastAyah(int cuz) {
        Verse item = new Verse();
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.query("ayetler",
                    new String[]{"*"},
                    "Cuz" + " =" + cuz,
                    null,
                    null,
                    null,
                    "Id desc",
                    "1");
            while (c.moveToNext()) {
                item = readAyah(c, false);
            }
            c.close();
            currentDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Returns null when there is no row with this id or when reading fails. eklemeZamani and
     * acilmaZamani must hold numeric text, or parsing fails.
     */
    public EzberItem getMemorization(int id) {
        EzberItem ez = null;
        try {
            currentDb = quranDb.getReadableDatabase();
            Cursor c = currentDb.rawQuery("SELECT * FROM ezberler WHERE id=" + id, null);
            while (c.moveToNext()) {
                ez = new EzberItem();
                ez.setId(c.getInt(c.getColumnIndex("id")));
                ez.setStartDate(Long.parseLong(c.getString(c.getColumnIndex("eklemeZamani"))));
                ez.setEndDate(Long.parseLong(c.getString(c.getColumnIndex("acilmaZamani"))));
                ez.setTitle(c.getString(c.getColumnIndex("isim")));
                ez.setStartAyahId(c.getInt(c.getColumnIndex("ilkAyet")));
                ez.setEndAyahId(c.getInt(c.getColumnIndex("sonAyet")));
                ez.setActive(c.getInt(c.getColumnIndex("aktif")) > 0);
                ez.setProgress(c.getInt(c.getColumnIndex("acilmaSayisi")));
            }
            c.close();
            currentDb.close();
        } catch (Exception e) {
            e.printStackTrace();
            currentDb.close();
        }
        return ez;
    }

    /**
     * The first call on a database without the ezberler table creates it and seeds one item
     * covering ids 1001 to 1007. For language 1 its title is the surah name followed by the suffix
     * string; otherwise the surah string comes first.
     */
    public ArrayList<EzberItem> getMemorizations(boolean all) {
        if (!hasQuranTable("ezberler")) {
            //createTable
            currentDb = quranDb.getWritableDatabase();
            try {
                currentDb.execSQL("CREATE TABLE ezberler (id integer NOT NULL,eklemeZamani text NOT NULL,acilmaZamani text NOT NULL,isim text NOT NULL,ilkAyet integer NOT NULL,sonAyet integer NOT NULL,aktif integer NOT NULL,acilmaSayisi integer NOT NULL,PRIMARY KEY(id));");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            currentDb.close();

            EzberItem tekrar = new EzberItem();
            if (language == 1) {
                tekrar.setTitle(context.getResources().getStringArray(R.array.sures)[0] + " " + context.getString(R.string.suresi));
            } else {
                tekrar.setTitle(context.getString(R.string.surah) + " " + context.getResources().getStringArray(R.array.sures)[0]);
            }
            tekrar.setStartDate(Calendar.getInstance().getTimeInMillis());
            tekrar.setStartAyahId(1001);
            tekrar.setEndAyahId(1007);
            tekrar.setProgress(0);
            insertMemorization(tekrar);
        }
        ArrayList<EzberItem> list = new ArrayList<>();
        try {
            currentDb = quranDb.getReadableDatabase();
            // all=true selects aktif>-1, which includes deactivated items. all=false selects only
            // items whose aktif is above 0.
            Cursor c = currentDb.rawQuery("SELECT * FROM ezberler WHERE aktif>" + (all ? -1 : 0), null);
            while (c.moveToNext()) {
                EzberItem ez = new EzberItem();
                ez.setId(c.getInt(c.getColumnIndex("id")));
                ez.setStartDate(Long.parseLong(c.getString(c.getColumnIndex("eklemeZamani"))));
                ez.setEndDate(Long.parseLong(c.getString(c.getColumnIndex("acilmaZamani"))));
                ez.setTitle(c.getString(c.getColumnIndex("isim")));
                ez.setStartAyahId(c.getInt(c.getColumnIndex("ilkAyet")));
                ez.setEndAyahId(c.getInt(c.getColumnIndex("sonAyet")));
                ez.setActive(c.getInt(c.getColumnIndex("aktif")) > 0);
                ez.setProgress(c.getInt(c.getColumnIndex("acilmaSayisi")));
                list.add(ez);
            }
            c.close();
            currentDb.close();
        } catch (Exception e) {
            e.printStackTrace();
            currentDb.close();
        }
        return list;
    }

    /**
     * Returns the live list, so changes made by callers affect later translation loads until
     * loadMealSources rebuilds it.
     */
    public ArrayList<MealSource> getMealSources() {
        return mealSources;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing QuranDatabase. It pairs a source
     * id with the table name that getTranslationTable gave for it.
     */
    public class MealSource {
        public String tableName;
        public int id;

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


}
