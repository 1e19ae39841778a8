/*
 * Works out which translation and transliteration tables still need installing for a chosen
 * translation type. The type picks a fixed list of table names, then every meal source reported by
 * the database adds its own table name; each name is kept only when QuranDatabase reports it
 * absent, with the name kelimeler checked instead as a kelimeler.db3 file on disk. Results keep
 * that order: type-specific names first, then meal-source names not already listed.
 */
package app.arabic;

import java.io.File;
import java.util.ArrayList;

public class TranslationResources {

    /**
     * Returns the translation tables for the given translation type, together with the
     * tables of the configured meal sources, that are not installed yet.
     */
    public static ArrayList<String> getMissingTranslations(QuranDatabase quranDb, int translationType) {
        // Holds the table names implied by the translation type alone, in the order they are
        // checked and reported.
        ArrayList<String> candidates = new ArrayList<>();
        // Types 2, 8 and any value outside 1 to 19 all yield translation_en_sahih plus
        // quran_literation; types 1 and 15 pair with transkript_html, type 13 only with
        // quran_literation_ru, and types 4 and 6 add quran_literation_bahasa before
        // quran_literation.
        switch (translationType) {
            case 1: // TR Diyanet
                candidates.add("translation_tr_diyanet");
                candidates.add("transkript_html");
                break;
            case 2: // EN Sahih International
                candidates.add("translation_en_sahih");
                candidates.add("quran_literation");
                break;
            case 3: // DE Zaidan
                candidates.add("translation_de_zaidan");
                candidates.add("quran_literation");
                break;
            case 4: // ID Bahasa
                candidates.add("translation_id_bahasa");
                candidates.add("quran_literation_bahasa");
                candidates.add("quran_literation");
                break;
            case 5: // NL Keyzer
                candidates.add("translation_nl_keyzer");
                candidates.add("quran_literation");
                break;
            case 6: // MS Basmeih
                candidates.add("translation_ms_basmeih");
                candidates.add("quran_literation_bahasa");
                candidates.add("quran_literation");
                break;
            case 7: // FR Hamidullah
                candidates.add("translation_fr_hamidullah");
                candidates.add("quran_literation");
                break;
            case 8: // EN Sahih (duplicate of case 2)
                candidates.add("translation_en_sahih");
                candidates.add("quran_literation");
                break;
            case 9: // UR Maududi
                candidates.add("translation_ur_maudidi");
                candidates.add("quran_literation");
                break;
            case 10: // BN Hoque
                candidates.add("translation_bn_hoque");
                candidates.add("quran_literation");
                break;
            case 11: // ZH Jian
                candidates.add("translation_zh_jian");
                candidates.add("quran_literation");
                break;
            case 12: // ES Cortes
                candidates.add("translation_es_cortes");
                candidates.add("quran_literation");
                break;
            case 13: // RU Kuliev
                candidates.add("translation_ru_kuliev");
                candidates.add("quran_literation_ru");
                break;
            case 14: // FA Ghomshei
                candidates.add("translation_fa_ghomshei");
                candidates.add("quran_literation");
                break;
            case 15: // AZ Musayev
                candidates.add("translation_az_musayev");
                candidates.add("transkript_html");
                break;
            case 16: // SQ Nahi
                candidates.add("translation_sq_nahi");
                candidates.add("quran_literation");
                break;
            case 17: // PT Elhayek
                candidates.add("translation_pt_elhayek");
                candidates.add("quran_literation");
                break;
            case 18: // SW Barwani
                candidates.add("translation_sw_barwani");
                candidates.add("quran_literation");
                break;
            case 19: // KU Diyanet
                candidates.add("translation_ku_diyanet");
                candidates.add("quran_literation");
                break;
            default: // EN Sahih
                candidates.add("translation_en_sahih");
                candidates.add("quran_literation");
                break;
        }

        // Fetched outside the try block, so a failure here propagates to the caller instead of
        // being swallowed below.
        ArrayList<QuranDatabase.MealSource> mealSources = quranDb.getMealSources();
        ArrayList<String> missing = new ArrayList<>();
        try {
            // No duplicate check in this pass: each case lists distinct names, so the first pass
            // cannot repeat one.
            for (String tableName : candidates) {
                // The name kelimeler is tested by whether kelimeler.db3 exists at the context's
                // database path rather than by a table lookup.
                if (tableName.equals("kelimeler")) {
                    File kelimelerFile = quranDb.context.getDatabasePath("kelimeler.db3");
                    if (!kelimelerFile.exists()) {
                        missing.add("kelimeler");
                    }
                } else {
                    if (!quranDb.hasTranslationTable(tableName)) {
                        missing.add(tableName);
                    }
                }
            }
            // Meal-source names are appended after the type's names, and the contains checks skip
            // any name already reported; for example, type 4 with nothing installed yields
            // translation_id_bahasa, quran_literation_bahasa, quran_literation, and a meal source
            // on quran_literation then adds nothing.
            for (QuranDatabase.MealSource mealSource : mealSources) {
                String tableName = mealSource.getTableName();
                if (tableName.equals("kelimeler")) {
                    File kelimelerFile2 = quranDb.context.getDatabasePath("kelimeler.db3");
                    if (!kelimelerFile2.exists() && !missing.contains(tableName)) {
                        missing.add(tableName);
                    }
                } else {
                    if (!quranDb.hasTranslationTable(tableName) && !missing.contains(tableName)) {
                        missing.add(tableName);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return missing;
    }
}
