package fenmevio;

import android.content.Context;

import app.prayer.ApiClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Server calls of the online khatm groups, through ApiClient (extension "social"). Khatm and
 * section records come back as JSON objects with the field names of AdItem and AdRecord, dates as
 * yyyy-MM-dd'T'HH:mm:ss. Portion types: 1 page, 2 surah, 3 juz, 4 ayah (surah*1000+ayah), 5 nafile.
 */
public class BabLoader {

    public String apiVersion = "3.0";

    private Gson gson() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    }

    /** Khatms the user takes part in; scope 1 Quran, 2 Cevsen. */
    public ArrayList<AdItem> fetchHatims(int userId, int scope) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("type", String.valueOf(scope));
        String response = ApiClient.requestWithParams("social", apiVersion, "khatm/list", ApiClient.httpGet, params, false);
        ArrayList<AdItem> items = gson().fromJson(response, new TypeToken<ArrayList<AdItem>>() {
        }.getType());
        return items == null ? new ArrayList<>() : items;
    }

    /** The portions reserved by the user, across all khatms. */
    public ArrayList<AdRecord> fetchSections(Context context, int userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        String response = ApiClient.requestWithParams("social", apiVersion, "khatm/sections", ApiClient.httpGet, params, false);
        ArrayList<AdRecord> items = gson().fromJson(response, new TypeToken<ArrayList<AdRecord>>() {
        }.getType());
        return items == null ? new ArrayList<>() : items;
    }

    /** The free portion numbers of one type in a khatm. */
    public int[] fetchPageNumbers(int khatmId, int mode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("khatmId", String.valueOf(khatmId));
        params.put("type", String.valueOf(mode));
        String response = ApiClient.requestWithParams("social", apiVersion, "khatm/portions", ApiClient.httpGet, params, false);
        return gson().fromJson(response, int[].class);
    }

    /** Creates a khatm ("kuran" or "cevsen"); answers its invite code. */
    public String createFenmevio(int userId, String name, String type) {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("name", name);
            body.put("type", type);
            return ApiClient.requestWithBody("social", apiVersion, "khatm/create", ApiClient.httpPost, body.toString(), false);
        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        }
    }

    /** Joins the khatm of an invite code; answers "true" or an error JSON. */
    public String joinFenmevio(int userId, String code) {
        try {
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("code", code);
            return ApiClient.requestWithBody("social", apiVersion, "khatm/join", ApiClient.httpPost, body.toString(), false);
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** Reserves one portion; answers the reservation id (quoted) or an error JSON. */
    public String reservePage(int khatmId, int userId, int mode, int index) {
        try {
            JSONObject body = new JSONObject();
            body.put("khatmId", khatmId);
            body.put("userId", userId);
            body.put("type", mode);
            body.put("index", index);
            return ApiClient.requestWithBody("social", apiVersion, "khatm/portion/reserve", ApiClient.httpPost, body.toString(), false);
        } catch (Exception e) {
            return "{\"error\":\"" + e.getMessage() + "\"}";
        }
    }

    /** Gives a reserved portion back; answers "true" or "false". */
    public String releasePage(String reservationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", reservationId);
        return ApiClient.requestWithParams("social", apiVersion, "khatm/portion/release", ApiClient.httpDelete, params, false);
    }

    /** Leaves a khatm (the confirmed row action), giving back the portions held in it; answers "true" or "false". */
    public String loadContent(int khatmId, int userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("khatmId", String.valueOf(khatmId));
        params.put("userId", String.valueOf(userId));
        return ApiClient.requestWithParams("social", apiVersion, "khatm/content", ApiClient.httpPost, params, false);
    }

    /** Free portions of a khatm per portion type: {"1":n,"2":n,...}. */
    public HashMap<Integer, Integer> loadStats(int khatmId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("khatmId", String.valueOf(khatmId));
        String response = ApiClient.requestWithParams("social", apiVersion, "khatm/stats", ApiClient.httpGet, params, false);
        HashMap<Integer, Integer> stats = new HashMap<>();
        try {
            JSONObject json = new JSONObject(response);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                stats.put(Integer.parseInt(key), json.getInt(key));
            }
        } catch (Exception e) {
            return null;
        }
        return stats;
    }
}
