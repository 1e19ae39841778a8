/*
 * Loads nearby places from the "mosque/list" API, caches the raw JSON response in the app cache
 * dir with the center it was fetched for in "CACHE" preferences, and returns the places sorted by
 * distance from the user. loadMosques and loadRestaurants choose between cache and network by how
 * far the new center is from the cached one, then parse the JSON into Cami objects. sortByDistance
 * then overwrites each place's distance with one computed from userLoc and sorts the list.
 * Separate cache files and preference key pairs keep the two lists apart.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.draverio.ezanvakti.util.models.Cami;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MosqueRepository {
    /**
     * Ascending by getMesafe. Collections.sort is stable, so places at equal distances keep their
     * parsed order.
     */
    public static Comparator<Cami> byDistance = (lhs, rhs) -> compareDistance(lhs, rhs);

    /**
     * Great-circle distance on a sphere of radius 6,371 km, returned in metres. For example, two
     * equator points 1 degree of longitude apart give about 0.017453 rad, which times 6,371,000 is
     * about 111,195 m.
     */
    public static double distanceMeters(LatLng last, LatLng current) {
       double lat2 = Math.toRadians(current.latitude);
        double lat1 = Math.toRadians(last.latitude);
        double lonDiff = Math.toRadians(last.longitude - current.longitude);
         // Spherical law of cosines. Rounding can push this slightly above 1 for near-identical
         // points, so it is clamped to [-1, 1] before acos.
         double cosine = (Math.sin(lat2) * Math.sin(lat1)) + (Math.cos(lat2) * Math.cos(lat1) * Math.cos(lonDiff));
        return (Math.acos(Math.max(-1.0d, Math.min(1.0d, cosine))) * 1000.0d) * 6371;
     }

    public static double distanceMiles(LatLng last, LatLng current) {
       return distanceMeters(last, current) * 0.62137d;
     }

    public static ArrayList<Cami> getNearbyMosques(Context context, int radius, double lat, double lng, boolean metric, Location userLoc, boolean forceRefresh) {
        // Delegates unchanged to loadMosques.
        return loadMosques(context, radius, lat, lng, metric, userLoc, forceRefresh);
    }

    public static ArrayList<Cami> loadMosques(Context context, int radius, double lat, double lng, boolean metric, Location userLoc, boolean forceRefresh) {
        ArrayList<Cami> mosques;
        boolean useCache;
         SharedPreferences prefs = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        File cacheFile = new File(context.getCacheDir() + "/camiler.json");
        LatLng prevLocation = new LatLng((double) prefs.getFloat("camiLat", 0.0f), (double) prefs.getFloat("camiLon", 0.0f));
        LatLng center = new LatLng(lat, lng);
        String response;
        // the cached list is reused only while the center stays within half the radius (an undefined distance refetches)
        if (forceRefresh || !(distanceMeters(prevLocation, center) < ((double) (radius / 2))) || !cacheFile.exists()) {
            response = requestMosqueList(lat, lng, radius, context);
            mosques = parseMosques(response);
            // Here useCache means the response is fresh and should be written to the cache, not
            // that the cache was read.
            useCache = true;
        } else {
           response = readCache(context, "camiler.json");
           mosques = parseMosques(response);
            useCache = false;
        }
        // Only responses longer than 20 characters are cached, so a very short reply leaves the
        // old file and stored center in place.
        if (useCache && response.length() > 20) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("camiLat", (float) lat);
            editor.putFloat("camiLon", (float) lng);
            editor.apply();
           writeCache(context, response, "camiler.json");
        }
        // userLoc is dereferenced, so it must be non-null; distances are measured from it, not
        // from the query center.
        return sortByDistance(new LatLng(userLoc.getLatitude(), userLoc.getLongitude()), mosques, metric);
    }

    /**
     * Reads the whole named cache file into a String using the platform default charset. On
     * IOException it logs and returns null.
     */
    public static String readCache(Context context, String name) {
        String contents = null;
        try {
             File file = new File(context.getCacheDir() + "/" + name);
             FileInputStream stream = new FileInputStream(file);
             byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
           contents = new String(buffer);
             return contents;
        } catch (IOException e) {
           Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            return contents;
        }
    }

    public static ArrayList<Cami> getNearbyRestaurants(Context context, int radius, double lat, double lng, boolean metric, Location userLoc) {
        // Delegates unchanged to loadRestaurants.
        return loadRestaurants(context, radius, lat, lng, metric, userLoc);
    }

    /**
     * Uses the same half-radius cache test as loadMosques, without a force option, with
     * restourants.json and the halalLat/halalLon keys. When a fresh response parses to no entries
     * and the radius is below 10,000, it returns loadMosques with double the radius. For example,
     * radius 3000 returns loadMosques(…, 6000, …, false).
     */
    public static ArrayList<Cami> loadRestaurants(Context context, int radius, double lat, double lng, boolean metric, Location userLoc) {
        ArrayList<Cami> mosques;
        String response;
         SharedPreferences prefs = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        File cacheFile = new File(context.getCacheDir() + "/restourants.json");
         LatLng prevLocation = new LatLng((double) prefs.getFloat("halalLat", 0.0f), (double) prefs.getFloat("halalLon", 0.0f));
        LatLng center = new LatLng(lat, lng);
          boolean useCache = false;
        if (!(distanceMeters(prevLocation, center) < ((double) (radius / 2))) || !cacheFile.exists()) {
            response = requestMosqueList(lat, lng, radius, context);
           mosques = parseMosques(response);
           useCache = true;
        } else {
            response = readCache(context, "restourants.json");
            mosques = parseMosques(response);
        }
        if (mosques.size() < 1 && radius < 10000 && useCache) {
            return loadMosques(context, radius * 2, lat, lng, metric, userLoc, false);
        }
        // Unlike loadMosques, any fresh response reaching here is cached whatever its length.
        if (useCache) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("halalLat", (float) lat);
            editor.putFloat("halalLon", (float) lng);
            editor.apply();
            writeCache(context, response, "restourants.json");
        }
        return sortByDistance(new LatLng(userLoc.getLatitude(), userLoc.getLongitude()), mosques, metric);
    }

    /**
     * Returns -1, 1 or 0 according to getMesafe.
     */
    public static int compareDistance(Cami lhs, Cami rhs) {
        if (lhs.getMesafe() < rhs.getMesafe()) {
            return -1;
        }
         return lhs.getMesafe() > rhs.getMesafe() ? 1 : 0;
    }

    /**
     * Expects a JSON array of objects with id, name, lat, lon and distance, and sets every address
     * to empty. The first malformed entry ends parsing, and the entries added before it are kept,
     * so a bad response gives a partial or empty list instead of an error.
     */
    public static ArrayList<Cami> parseMosques(String json) {
        ArrayList<Cami> mosques = new ArrayList<>();
        try {
             JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject mosqueJson = arr.getJSONObject(i);
                Cami entry = new Cami();
                entry.fsid = mosqueJson.getString("id");
                entry.setIsim(mosqueJson.getString("name"));
                entry.setAdres("");
                entry.setLat(mosqueJson.getDouble("lat"));
                entry.setLon(mosqueJson.getDouble("lon"));
                entry.setMesafe(mosqueJson.getDouble("distance"));
                mosques.add(entry);
            }
        } catch (Exception e) {
        }
        return mosques;
    }

    /**
     * Coordinates and radius are sent as strings built by concatenation, so lat 41.0 becomes
     * "41.0".
     */
    public static String requestMosqueList(double lat, double lng, int radius, Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", "" + lat);
        params.put("lon", "" + lng);
         params.put("radius", "" + radius);
        return ApiClient.requestWithParams("content", "3.0", "mosque/list", ApiClient.httpGet, params, true);
    }

    /**
     * Replaces the named cache file with data. IOExceptions are logged, not thrown.
     */
    public static void writeCache(Context context, String data, String name) {
        try {
            Writer writer = new FileWriter(context.getCacheDir() + "/" + name);
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
           Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Mutates and returns the same list. Each place's mesafe is replaced by its distance from
     * userCenter, from distanceMeters or distanceMiles depending on metric, and the list is then
     * sorted ascending in place.
     */
    public static ArrayList<Cami> sortByDistance(LatLng userCenter, ArrayList<Cami> places, boolean metric) {
        for (int i = 0; i < places.size(); i++) {
            if (metric) {
               places.get(i).setMesafe(distanceMeters(new LatLng(places.get(i).getLat(), places.get(i).getLon()), userCenter));
            } else {
                places.get(i).setMesafe(distanceMiles(new LatLng(places.get(i).getLat(), places.get(i).getLon()), userCenter));
            }
        }
        Collections.sort(places, byDistance);
        return places;
    }
}
