/*
 * Downloads the list of Hijri month starts and sorts it newest first. It stores the list as
 * hijri.json in the app's files directory, with the newest and oldest start dates saved in the
 * HICRIGUNLER preferences as ilkhicriay and sonhicriay. loadAsync runs downloadHijriData on
 * AsyncTask's thread pool and reports the result to an optional callback on the main thread. The
 * file is written with HijriMonthEntry's Gson names, so HijriCalculator can read it straight back
 * with Gson.
 */
package com.draverio.ezanvakti.util.HicriHesap;

import app.prayer.ApiClient;
import app.prayer.Callback2;
import app.prayer.DateHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HijriDataManager {

    public static class HijriLoadTask extends AsyncTask<Object, Integer, String> {
        public Context appContext;
        /**
         * Set on the worker thread and read in onPostExecute; it stays false when the download
         * throws.
         */
        public boolean loaded;
        public final Callback2 callback;

        public HijriLoadTask(Context context, Callback2 callback) {
            this.callback = callback;
            this.appContext = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Object... params) {
            try {
                // Exceptions are swallowed here so that onPostExecute still runs and reports
                // failure.
                loaded = downloadHijriData(appContext);
            } catch (Exception e) {
                // Hata oluştu ama callback hâlâ çağrılacak.
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // A null callback, as refreshData passes, simply drops the result.
            if (callback != null) {
                if (loaded) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // ilerleme güncelleme gerekiyorsa burada
        }
    }

    public static void loadAsync(Context context, Callback2 callback) {
        new HijriLoadTask(context, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Puts later gregorianDate values first; the range keys written in saveHijriList depend on
     * this order.
     */
    public static Comparator<HijriMonthEntry> byDateDesc = (first, second) -> compareByDateDesc(first, second);

    public static int compareByDateDesc(HijriMonthEntry first, HijriMonthEntry second) {
        return Long.compare(second.gregorianDate.getTime(), first.gregorianDate.getTime());
        // Long.compare kullanmak +1/-1/0 döndürmeyi güvenli şekilde sağlar.
    }

    public static Boolean saveHijriList(ArrayList<HijriMonthEntry> monthRecList, Context context) {
        // Null or empty input returns false before the preferences or the file are touched.
        if(monthRecList==null || monthRecList.isEmpty())
            return false;

        try{
            DateHelper dateHelper = new DateHelper();
            SharedPreferences HICRIGUNLER=context.getSharedPreferences("HICRIGUNLER", Context.MODE_PRIVATE);
            // With newest-first order, index 0 holds the latest start and the last index the
            // earliest.
            HICRIGUNLER.edit().putString("ilkhicriay",dateHelper.formatDateTime(monthRecList.get(0).gregorianDate)).apply();
            HICRIGUNLER.edit().putString("sonhicriay",dateHelper.formatDateTime(monthRecList.get(monthRecList.size()-1).gregorianDate)).apply();
        }catch (Exception ignored){}

        // Dosyayı kontrol et, varsa sil
        File dosya = new File(context.getFilesDir() + "/hijri.json");
        if (dosya.exists()) {
            dosya.delete();
        }
        // JSON'a çevir
        Gson gson = new Gson();
        // Gson writes each field under its @SerializedName name (date, hyear, hmonth), not under
        // the API's key names.
        String hijriListJson = gson.toJson(monthRecList);
        try (FileWriter writer = new FileWriter(dosya)) {
            writer.write(hijriListJson);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // A write failure returns false after the old file has already been deleted.
            return false;
        }
        return true;

    }

    public static boolean downloadHijriData(Context context) {
        ArrayList<HijriMonthEntry> hijriMonthList = new ArrayList<>();
        DateHelper dateHelper = new DateHelper();
        // The network request goes through ApiClient; loadAsync runs this method on a background
        // thread.
        String jres = ApiClient.requestSimple("content","3.0","hijri/months", ApiClient.httpGet,false);

        // JSON ÇÖZME
        try {
            // Any exception while parsing, such as a missing key, ends the download with false.
            // The previous file is left untouched.
            JSONArray array = new JSONArray(jres);
            for (int i = 0; i < array.length(); i++) {
                JSONObject monthJson = array.getJSONObject(i);
                HijriMonthEntry entry = new HijriMonthEntry();
                entry.gregorianDate = dateHelper.parseIsoDateTimeT(monthJson.getString("gregorianDate"));
                entry.hijriYear = monthJson.getInt("year");
                entry.hijriMonth = monthJson.getInt("month");
                hijriMonthList.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Collections.sort(hijriMonthList, byDateDesc);
        return saveHijriList(hijriMonthList,context);
    }
}
