/*
 * Fetches a city's prayer-time days from the "azan" API and stores them in a SharedPreferences
 * file named "VAKITLER" plus an index. fetchInBackground runs fetchAndSave through FetchTask on
 * AsyncTask's thread pool, and the task reports the boolean outcome on the main thread through
 * Callback2's onSuccess or onFailure. fetchTodayById reads the same response but returns only the
 * entry whose date starts with today's ISO date, and saves nothing. savetimes sorts the days with
 * byDate, clears the file and writes the day range, the city id and one keyed entry per prayer.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads a city's daily prayer times and stores them in the per-city VAKITLER
 * preferences. The background fetch reports its result through the callback once it
 * has finished.
 */
public class PrayerTimesLoader {

    /**
     * Days are ordered by getFajr time through timeMillis; savetimes relies on this order to take
     * the first and last entries as the stored range.
     */
    public static Comparator<PrayerTimes> byDate =
            Comparator.comparingLong(pt -> timeMillis(pt));

    public static class FetchTask extends AsyncTask<Object, Integer, String> {
        public final Callback2 callback;
        public Context context;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it on
         * the main thread. It stays false when the fetch throws, so the callback then gets
         * onFailure.
         */
        public boolean result;

        public FetchTask(Context context, Callback2 callback) {
            this.callback = callback;
            this.context = context;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Object... objects) {
            try {
                // objects[0] must be a CityInfo2 and objects[1] an Integer, as fetchInBackground
                // passes them. Wrong types throw inside the try and leave result false.
                CityInfo2 cp = (CityInfo2) objects[0];
                result = fetchAndSave(cp, (int) objects[1],context);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String s) {
            // With a null callback the outcome is simply dropped.
            if (callback != null) {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

        }
    }



    /**
     * Fetches the city's times and rewrites the VAKITLER preferences for the given index.
     * Returns whether a usable set of times was stored.
     */
    public static boolean fetchAndSave(CityInfo2 cityInfo, int epoch, Context context) {
        ArrayList<PrayerTimes> times = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        DateHelper dateHelper = new DateHelper();
        // The city id sent to the API is the same value savetimes later stores as "did".
        params.put("authorityCityId", cityInfo.findOffset(cityInfo.times.getMethodDisplayId()) + "");

        String response = ApiClient.requestWithParams("azan", "3.0", "times", ApiClient.httpGet, params, false);

        // Any failure to parse the response, or a missing "days" array, returns false before
        // anything is written.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("days");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                PrayerTimes pt = new PrayerTimes();
                pt.setFajr(dateHelper.parseIsoDateTimeT(item.getString("date")));
                pt.setSunrise(dateHelper.parseIsoDateTimeT(item.getString("fajr")));
                pt.setDhuhr(dateHelper.parseIsoDateTimeT(item.getString("sunrise")));
                pt.setAsr(dateHelper.parseIsoDateTimeT(item.getString("dhuhr")));
                pt.setMaghrib(dateHelper.parseIsoDateTimeT(item.getString("asr")));
                pt.setIsha(dateHelper.parseIsoDateTimeT(item.getString("magrib")));
                pt.setMidnight(dateHelper.parseIsoDateTimeT(item.getString("isha")));

                // A day without a usable "qiblahTime" gets epoch 0 (new Date(0)) instead of
                // failing the whole fetch.
                try{
                    pt.setIshraq(dateHelper.parseIsoDateTimeT(item.getString("qiblahTime")));
                }catch (Exception ex){
                    pt.setIshraq(new Date(0));
                }

                times.add(pt);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Fewer than 5 parsed days counts as failure, and the existing stored times are left as
        // they were.
        if (times.size() < 5) {
            return false;
        }
        return savetimes(times, epoch, cityInfo.findOffset(cityInfo.times.getMethodDisplayId()),context);
    }




    /**
     * Returns null when no entry matches today or when the request or parsing fails.
     */
    public static PrayerTimes fetchTodayById(int id) {
        HashMap<String, String> params = new HashMap<>();
        DateHelper dateHelper = new DateHelper();

        params.put("authorityCityId", id+"");

        String response = ApiClient.requestWithParams("azan", "3.0", "times", ApiClient.httpGet, params, false);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("days");
            String today = dateHelper.formatIsoDate(new Date());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String dateStr = item.getString("date");
                // The match is a string prefix test against today's ISO date, formatted in the
                // device's current date.
                if (dateStr.startsWith(today)) {
                    PrayerTimes pt = new PrayerTimes();
                    pt.setFajr(dateHelper.parseIsoDateTimeT(item.getString("date")));
                    pt.setSunrise(dateHelper.parseIsoDateTimeT(item.getString("fajr")));
                    pt.setDhuhr(dateHelper.parseIsoDateTimeT(item.getString("sunrise")));
                    pt.setAsr(dateHelper.parseIsoDateTimeT(item.getString("dhuhr")));
                    pt.setMaghrib(dateHelper.parseIsoDateTimeT(item.getString("asr")));
                    pt.setIsha(dateHelper.parseIsoDateTimeT(item.getString("magrib")));
                    pt.setMidnight(dateHelper.parseIsoDateTimeT(item.getString("isha")));
                    try{
                        pt.setIshraq(dateHelper.parseIsoDateTimeT(item.getString("qiblahTime")));
                    }catch (Exception ex){
                        pt.setIshraq(new Date(0));
                    }
                    return pt;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PrayerTimes fetchTodayForLocation(CityInfo2 city) {
        return fetchTodayById(city.findOffset(city.times.getMethodDisplayId()));
    }


    public static long timeMillis(PrayerTimes p) {
        return p.getFajr().getTime();
    }

    /**
     * A null or empty list returns false without opening the preferences file.
     */
    public static Boolean savetimes(List<PrayerTimes> times, int epoch, int did, Context context) {
        if (times == null || times.size() < 1) {
            return false;
        }
        Collections.sort(times, byDate);
        DateHelper df = new DateHelper();

        // Epoch 1 maps to plain "VAKITLER", and any other value is appended, so 2 gives
        // "VAKITLER2".
        String source_times = "VAKITLER" + ((epoch == 1) ? "" : epoch);
        SharedPreferences vakitlerpref = context.getSharedPreferences(source_times, 0);


        SharedPreferences.Editor editor = vakitlerpref.edit();
        try {
            // The clear and all puts share one editor and are applied together, so an exception
            // before apply leaves the stored file unchanged.
            editor.clear();
            // "guncelleme" and "songun" hold the first and last day in the sorted list, each with
            // its time set to midnight before formatting.
            Date gun = times.get(0).getFajr();
            gun.setHours(0);
            gun.setMinutes(0);
            gun.setSeconds(0);
            editor.putString("guncelleme", df.formatDateTime(gun));
            gun = times.get(times.size() - 1).getFajr();
            gun.setHours(0);
            gun.setMinutes(0);
            gun.setSeconds(0);
            editor.putString("songun", df.formatDateTime(gun));
            editor.putInt("did", did);

            // Key "0", "1" and so on map each position to its ISO date. Each prayer is keyed by
            // its own ISO date plus a fixed suffix and holds the full date-time.
            for (int i = 0; i < times.size(); ++i) {
                PrayerTimes pt = times.get(i);
                editor.putString("" + i, df.formatIsoDate(pt.getFajr()));
                editor.putString(df.formatIsoDate(pt.getSunrise()) + "-IMSAK", df.formatDateTime(pt.getSunrise()));
                editor.putString(df.formatIsoDate(pt.getDhuhr()) + "-GUNES", df.formatDateTime(pt.getDhuhr()));
                editor.putString(df.formatIsoDate(pt.getAsr()) + "-OGLE", df.formatDateTime(pt.getAsr()));
                editor.putString(df.formatIsoDate(pt.getMaghrib()) + "-IKINDI", df.formatDateTime(pt.getMaghrib()));
                editor.putString(df.formatIsoDate(pt.getIsha()) + "-AKSAM", df.formatDateTime(pt.getIsha()));
                editor.putString(df.formatIsoDate(pt.getMidnight()) + "-YATSI", df.formatDateTime(pt.getMidnight()));
                editor.putString(df.formatIsoDate(pt.getIshraq()) + "-KIBLE", df.formatDateTime(pt.getIshraq()));
            }

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }


    /** Runs the fetch on a background thread and reports the outcome through the callback. */
    public static void fetchInBackground(Context mcontext,CityInfo2 city, int epoch, Callback2 callback) {
        // THREAD_POOL_EXECUTOR lets several fetches run in parallel instead of queuing on
        // AsyncTask's serial default.
        FetchTask fetchTask = new FetchTask(mcontext,callback);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[]{city, epoch});
    }
}
