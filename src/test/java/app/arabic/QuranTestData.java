package app.arabic;

import android.content.Context;
import android.util.Base64;

import net.lingala.zip4j.ZipFile;

/** The Quran database the project ships for the reader to download, put where the app keeps quran.db3, as UpdateKuranService does. */
public final class QuranTestData {

    private QuranTestData() {
    }

    public static void install(Context context) throws Exception {
        ZipFile zip = new ZipFile("stubs/server/data/quran/kuran/v4/quranv4.zip");
        zip.setPassword(new String(Base64.encode("quranv4.zip".getBytes(), Base64.URL_SAFE)).trim().toCharArray());
        zip.extractAll(context.getDatabasePath("quran.db3").getParent());
    }
}
