/*
 * Talks to the social zikr service through ApiClient.requestWithParams, always with service
 * "social", version "3.0" and a final false argument, and turns the replies into app objects.
 * Completions return an int, session calls return HalaDinleyen arrays, and listings return
 * WelmenixItem or PlaceRecord lists. fetchOnlineHalakas hands its raw reply to parseOnlineHalakas,
 * and two static helpers read JSON from local files with Gson. Most failures end in null or a
 * shorter list rather than an exception, so callers must check what comes back.
 */
package com.draverio.ezanvakti.welmenix.util;

import app.prayer.ApiClient;
import app.prayer.PlaceRecord;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WelmenixRepository {

    /**
     * The reply body must be a bare integer; anything else, including a null reply, makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public int reportCompletion(String indetifier, int welmenixId, int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("welmenixId", "" + welmenixId);
        // Concatenating with "" turns a null identifier into the text "null" instead of failing;
        // cityName in addSession behaves the same way.
        params.put("indetifier", "" + indetifier);
        params.put("count", "" + count);

        String data = ApiClient.requestWithParams("social", "3.0", "zikr/complete", ApiClient.httpPost, params, false);
        return Integer.parseInt(data);
    }

    public HalaDinleyen[] removeSession(int welmenixId, String indetifier) {
        HashMap<String, String> params = new HashMap<>();
        params.put("welmenixId", "" + welmenixId);
        params.put("indetifier", "" + indetifier);

        String data = ApiClient.requestWithParams("social", "3.0", "zikr/session/remove", ApiClient.httpDelete, params, false);
        // Any Gson parse error is swallowed and null is returned, as in addSession and
        // listSessions.
        try {
            return new Gson().fromJson(data, HalaDinleyen[].class);
        } catch (Exception e) {
        }
        return null;
    }

    public HalaDinleyen[] addSession(int welmenixId, String indetifier, String cityName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("welmenixId", "" + welmenixId);
        params.put("indetifier", "" + indetifier);
        params.put("cityName", "" + cityName);

        String data = ApiClient.requestWithParams("social", "3.0", "zikr/session/add", ApiClient.httpPost, params, false);
        try {
            return new Gson().fromJson(data, HalaDinleyen[].class);
        } catch (Exception e) {
        }
        return null;
    }

    public HalaDinleyen[] listSessions(int welmenixId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("welmenixId", "" + welmenixId);

        String data = ApiClient.requestWithParams("social", "3.0", "zikr/session/list", ApiClient.httpGet, params, false);
        try {
            return new Gson().fromJson(data, HalaDinleyen[].class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reuses PlaceRecord fields for welmenix data: totalCount goes to sortOrder, currentCount to
     * flag, periodCount to rank, userCount to kind and the Arabic text to name.
     */
    public final ArrayList<PlaceRecord> parseOnlineHalakas(String data) {
        ArrayList<PlaceRecord> places = new ArrayList<>();
        // A bad element stops the loop, and the returned list holds only the records parsed before
        // it.
        try {
            JSONArray jData = new JSONArray(data);
            for (int i = 0; i < jData.length(); i++) {
                JSONObject jObj = jData.getJSONObject(i);
                PlaceRecord place = new PlaceRecord();

                place.setIdentifier(jObj.getInt("id"));
                place.setSortOrder(jObj.getInt("totalCount"));
                place.setFlag(jObj.getInt("currentCount"));
                place.setRank(jObj.getInt("periodCount"));
                place.setKind(jObj.getInt("userCount"));
                place.setName(jObj.getString("arabic"));

                JSONObject jLDesc = jObj.getJSONObject("localized");

                // Lowers the localized name and capitalizes each space-separated word, adding a
                // space after every word, so "GOOD DAY" becomes "Good Day " with a trailing space.
                StringBuilder placeName = new StringBuilder(jLDesc.getString("name"));
                String pn = placeName.toString();
                StringBuilder pnNCap = new StringBuilder(pn.toLowerCase());
                String[] words = pnNCap.toString().split(" ");

                StringBuilder w = new StringBuilder();
                for (int j = 0; j < words.length; j++) {
                    w.append(StringUtils.capitalize(words[j]));
                    w.append(" ");
                }

                place.setTitle(w.toString());
                // The localized description fills country and the localized translation fills
                // region.
                place.setCountry(jLDesc.getString("description"));
                place.setRegion(jLDesc.getString("translation"));
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    public ArrayList<WelmenixItem> fetchIndividualZikirs(String language) {
        ArrayList<WelmenixItem> zikirler = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("language", "" + language);

        String data = ApiClient.requestWithParams("social", "3.0", "zikr/individual/list", ApiClient.httpGet, params, false);
        // Errors end the loop silently with no log and return the items built so far, so an
        // unparseable reply yields an empty list.
        try {
            JSONArray jData = new JSONArray(data);
            for (int i = 0; i < jData.length(); i++) {
                JSONObject jObj = jData.getJSONObject(i);
                WelmenixItem zi = new WelmenixItem();

                JSONObject jLDesc = jObj.getJSONObject("localized");
                zi.setName(jLDesc.getString("name"));
                zi.setTranslation(jLDesc.getString("translation"));
                zi.setDescription(jLDesc.getString("description"));

                zi.setPeriodCount(jObj.getInt("periodCount"));
                zi.setId(jObj.getInt("id"));
                zi.setTotalCount(jObj.getInt("totalCount"));
                zi.setArabic(jObj.getString("arabic"));
                zi.setMaxCount(1500);

                // A periodCount of 0 from the server is replaced with 33, so no item ends up with
                // a zero period; for example 0 becomes 33 while 10 stays 10.
                if (zi.getPeriodCount() == 0) {
                    zi.setPeriodCount(33);
                }

                zikirler.add(zi);
            }
        } catch (Exception e) {
        }
        return zikirler;
    }

    public ArrayList<PlaceRecord> fetchOnlineHalakas(String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        String data = ApiClient.requestWithParams("social", "3.0", "zikr/online/list", ApiClient.httpGet, params, false);
        return parseOnlineHalakas(data);
    }

    public static OnlineHalaka[] loadManifest(Context context) {
        File dir = new File(context.getFilesDir() + "/halaka/manifest.json");
        dir.mkdir();
        // A missing manifest path gives null without attempting to parse.
        if (!dir.exists()) {
            return null;
        }

        OnlineHalaka[] zikirler = null;
        Gson json = new Gson();
        try (FileReader reader = new FileReader(dir)) {
            zikirler = json.fromJson(reader, OnlineHalaka[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When Gson yields null, either after an exception or from empty content, the path is
        // deleted, so later calls return null until the manifest is written again.
        if (dir.exists() && zikirler == null) {
            dir.delete();
        }

        return zikirler;
    }

    /**
     * Reads a JSON array of integers; a missing file or malformed content prints the exception and
     * returns null, and JSON nulls inside the array stay null elements.
     */
    public static Integer[] readIds(File dosya) {
        Integer[] gecmisZikirler = null;
        Gson json = new Gson();
        try (FileReader reader = new FileReader(dosya)) {
            gecmisZikirler = json.fromJson(reader, Integer[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gecmisZikirler;
    }
}
