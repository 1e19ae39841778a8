/*
 * A worker thread that fetches one list for the wizard and reports through the activity's handler.
 * run calls the subclass's load, then sends message 1 with the step in arg1 and the list in obj,
 * or message 2 on any exception. params builds the shared query, made of the language and, once
 * chosen, the country code. request sends a GET and parses the reply as a JSON array. The handler
 * compares arg1 with the activity's current step, so a late reply for a step the user has already
 * left is dropped.
 */
package com.zennenix.sdk.core.zz;

import android.os.Message;

import app.prayer.ApiClient;
import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.LocaleHelper;

import com.draverio.ezanvakti.wizard.DiyanetSecActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one list of the legacy wizard's location pick from the "azan" API on a worker thread:
 * countries, the states of the selected country, or the cities of the selected country (and state).
 * The list goes to the activity's handler as message 1 with the step it belongs to in arg1;
 * message 2 when the server could not be read.
 */
public abstract class PlaceListLoader extends Thread {

    public final DiyanetSecActivity activity;
    /**
     * The step number as the activity uses it: 0 for countries, 2 for states, 1 for cities. It
     * travels in arg1.
     */
    public final int step;

    public PlaceListLoader(DiyanetSecActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    public abstract ArrayList<Place> load() throws Exception;

    @Override
    public void run() {
        ArrayList<Place> list;
        try {
            list = load();
        } catch (Exception e) {
            e.printStackTrace();
            DiyanetSecActivity.getHandler(activity).sendEmptyMessage(2);
            return;
        }
        // obtainMessage(what, arg1, arg2, obj). For example, States sends what 1 with arg1 2 and
        // its list as obj.
        Message msg = DiyanetSecActivity.getHandler(activity).obtainMessage(1, step, 0, list);
        DiyanetSecActivity.getHandler(activity).sendMessage(msg);
    }

    public final HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ln", LocaleHelper.getLocale(activity).getLanguage());
        Place country = DiyanetSecActivity.getSelectedCountry(activity);
        // The country parameter is left out while no country is selected.
        if (country != null) {
            params.put("country", country.code);
        }
        return params;
    }

    public final JSONArray request(String chain, HashMap<String, String> params) throws Exception {
        return new JSONArray(ApiClient.requestWithParams("azan", "3.0", chain, ApiClient.httpGet, params, false));
    }

    /** Countries (step 0). */
    public static class Countries extends PlaceListLoader {
        public Countries(DiyanetSecActivity activity) {
            super(activity, 0);
        }

        @Override
        public ArrayList<Place> load() throws Exception {
            JSONArray array = request("country/list", params());
            ArrayList<Place> list = new ArrayList<Place>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("code"), o.getString("name")));
            }
            return list;
        }
    }

    /** States of the selected country (step 2). */
    public static class States extends PlaceListLoader {
        public States(DiyanetSecActivity activity) {
            super(activity, 2);
        }

        @Override
        public ArrayList<Place> load() throws Exception {
            JSONArray array = request("state/list", params());
            ArrayList<Place> list = new ArrayList<Place>();
            for (int i = 0; i < array.length(); i++) {
                String name = array.getJSONObject(i).getString("name");
                // The API gives a state only a name, so that name also serves as its code, and
                // Cities later sends it as the state parameter.
                list.add(new Place(name, name));
            }
            return list;
        }
    }

    /** Cities of the selected country and, when one is selected, state (step 1). */
    public static class Cities extends PlaceListLoader {
        public Cities(DiyanetSecActivity activity) {
            super(activity, 1);
        }

        @Override
        public ArrayList<Place> load() throws Exception {
            HashMap<String, String> params = params();
            Place state = DiyanetSecActivity.getSelectedRegion(activity);
            if (state != null) {
                params.put("state", state.code);
            }
            String result = ApiClient.requestWithParams("azan", "3.0", "city/list", ApiClient.httpGet, params, false);
            // The reply is parsed here only so that a reply which is not a JSON array throws into
            // run's catch and becomes message 2. The list itself is built by CityService.
            new JSONArray(result);
            ArrayList<Place> list = new ArrayList<Place>();
            for (CityInfo2 c : new CityService(activity, DiyanetSecActivity.getLocaleId(activity)).parseCityList(result)) {
                Place p = new Place(c.getCityKey(), c.getCityName());
                // cityId takes getMethodId's value, and City forwards it as the sehirid extra.
                p.cityId = c.getMethodId();
                p.latitude = c.latitude;
                p.longitude = c.longitude;
                list.add(p);
            }
            return list;
        }
    }
}
