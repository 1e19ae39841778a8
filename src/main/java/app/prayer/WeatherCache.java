/*
 * Gets a forecast for a coordinate through ApiClient, keeps the raw JSON in a cache file, and
 * stores the save time and position in the CACHE preferences. fetchWeather first chooses between
 * the cached copy and a throttled network call. It reads hourly conditions into ContentRef entries
 * and five daily forecasts into scalar fields of a PrayerSettings, then converts to Fahrenheit on
 * request. It returns null when there is no usable JSON or the forecasts cannot be read.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherCache {

    public static String cacheFileName = "weather.json";

    public PrayerSettings fetchWeather(double latitude, double longitude, boolean celsius, Context context) {
        // The 0,0 pair is rejected before any preference, file or network access.
        if (latitude == 0 && longitude == 0)
            return null;
        SharedPreferences appParams = context.getSharedPreferences("CACHE", 0);
        final File cacheFile = new File(context.getCacheDir() + "/" + cacheFileName);

        int i;
        String resultJson = "";


        PrayerSettings weatherItem = new PrayerSettings();


        // weather is when the last good response was saved and wlastreq is when the last network
        // attempt started, both in epoch milliseconds and 0 when unset.
        long savedTime = appParams.getLong("weather", 0);
        long lastrequestTime = appParams.getLong("wlastreq", 0);


        float sp_lat = 0;
        float sp_lng = 0;

        // Stored as floats, so the 0.1-degree test compares float-rounded positions; the age test
        // uses Math.abs, so a save time up to 3 hours ahead of the clock also counts as fresh.
        sp_lat = appParams.getFloat("weatherLat", 0);
        sp_lng = appParams.getFloat("weatherLon", 0);


        // Cached data is used for 3 hours while the location stays within 0.1 degrees
        if (Math.abs(new Date().getTime() - savedTime) < 3 * 60 * 60 * 1000 && cacheFile.exists() && Math.abs(sp_lat - latitude) < 0.1f && Math.abs(sp_lng - longitude) < 0.1f) {
            resultJson = readCache(context);
        } else {
            // A new request within 15 minutes of the last attempt returns null; a negative gap, as
            // after the clock moves back, is not throttled.
            long lcontrol = new Date().getTime() - lastrequestTime;
            if (lcontrol > 0 && lcontrol < (15 * 60 * 1000)) {
                return null;
            }
            // The attempt time is stored before the call, so a failed request also starts the
            // 15-minute wait.
            long geoLastrequestat = new Date().getTime();
            SharedPreferences.Editor wsEditor = appParams.edit();
            wsEditor.putLong("wlastreq", geoLastrequestat);
            wsEditor.apply();

            HashMap<String, String> params = new HashMap<>();
            params.put("lat", "" + latitude);
            params.put("lon", "" + longitude);

            resultJson = ApiClient.requestWithParams("weather", "3.0", "forecasts", ApiClient.httpGet, params, false);

            // Only a non-empty result other than exactly -99 refreshes time, position and file; a
            // failed result is still parsed below and ends as null.
            if (!resultJson.equals("-99") && !TextUtils.isEmpty(resultJson)) {
                SharedPreferences.Editor serviceB = appParams.edit();
                serviceB.putLong("weather", new Date().getTime());
                serviceB.putFloat("weatherLat", (float) latitude);
                serviceB.putFloat("weatherLon", (float) longitude);
                serviceB.apply();

                writeCache(context, resultJson);
            }
        }


        if (TextUtils.isEmpty(resultJson)) {
            return null;
        }

        // On a parse failure sonuc stays null, each block below fails inside its own try, and the
        // method returns null.
        JSONObject sonuc = null;
        try {
            sonuc = new JSONObject(resultJson);
        } catch (Exception unused) {
        }

        ArrayList<ContentRef> listItems = new ArrayList<ContentRef>();


        try {

            // Each hourly item becomes a ContentRef with hour as type, temp truncated by getInt
            // (21.7 becomes 21) as row id, and symbol as title; the first item also sets the
            // current symbol and exact temperature. A failure partway keeps the items read so far.
            JSONArray forecastList = sonuc.getJSONArray("conditions");
            for (i = 0; i < forecastList.length(); i++) {
                JSONObject tempWeatherObj = forecastList.getJSONObject(i);
                if (i == 0) {
                    weatherItem.setCountryCode(tempWeatherObj.getString("symbol"));
                    weatherItem.setFajrAngle(tempWeatherObj.getDouble("temp"));
                }
                ContentRef condition = new ContentRef();
                condition.setType(tempWeatherObj.getInt("hour"));
                condition.setRowId(tempWeatherObj.getInt("temp"));
                condition.setTitle(tempWeatherObj.getString("symbol"));
                listItems.add(condition);
            }
        } catch (Exception unused) {
        }

        weatherItem.setEntries(listItems);

        PrayerSettings settings = null;
        try {
            JSONArray forecastList = sonuc.getJSONArray("forecasts");
            // Exactly five days are read, and fewer than five makes getJSONObject throw and the
            // result null; each day's symbol, max and min go to fixed fields in the order of the
            // branches.
            for (i = 0; i < 5; i++) {
                JSONObject tempWeatherObj = forecastList.getJSONObject(i);
                if (i == 0) {
                    weatherItem.setCityName(tempWeatherObj.getString("symbol"));
                    weatherItem.setDhuhrOffset(tempWeatherObj.getDouble("tempMax"));
                    weatherItem.setAsrOffset(tempWeatherObj.getDouble("tempMin"));
                } else if (i == 1) {
                    weatherItem.setCountryName(tempWeatherObj.getString("symbol"));
                    weatherItem.setMaghribOffset(tempWeatherObj.getDouble("tempMax"));
                    weatherItem.setIshaAngle(tempWeatherObj.getDouble("tempMin"));
                } else if (i == 2) {
                    weatherItem.setDistrictName(tempWeatherObj.getString("symbol"));
                    weatherItem.setSunriseAdjust(tempWeatherObj.getDouble("tempMax"));
                    weatherItem.setLatitudeOffset(tempWeatherObj.getDouble("tempMin"));
                } else if (i == 3) {
                    weatherItem.setAdminArea(tempWeatherObj.getString("symbol"));
                    weatherItem.setMidnightOffset(tempWeatherObj.getDouble("tempMax"));
                    weatherItem.setImsakOffset(tempWeatherObj.getDouble("tempMin"));
                } else {
                    weatherItem.setTimezone(tempWeatherObj.getString("symbol"));
                    weatherItem.setLatitude(tempWeatherObj.getDouble("tempMax"));
                    weatherItem.setLongitude(tempWeatherObj.getDouble("tempMin"));

                }
            }
            settings = applyTemperatureUnit(weatherItem, celsius);
        } catch (Exception e) {
            settings = null;

        }


        return settings;
    }

    public final void writeCache(Context context, String writeStr) {
        try {
            // Skips empty, null-text and -99 results, otherwise overwrites the file; write errors
            // are only logged.
            if (TextUtils.isEmpty(writeStr) || writeStr.equalsIgnoreCase("null") || writeStr.equals("-99")) {
                return;
            }
            File gpxfile = new File(context.getCacheDir() + "/" + cacheFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.write(writeStr);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    public final String readCache(Context context) {
        try {
            File f = new File(context.getCacheDir() + "/" + cacheFileName);
            FileInputStream is = new FileInputStream(f);
            // available() is taken as the file size and a single read fills the buffer; bytes
            // decode with the default charset, and an IOException gives null, which fetchWeather
            // treats as no data.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Converts the eleven scalar temperatures in place and returns the same object; the hourly
     * entries keep their values.
     */
    public final PrayerSettings applyTemperatureUnit(PrayerSettings settings, boolean celsius) {
        if (celsius)
            return settings;
        settings.setFajrAngle(celsiusToFahrenheit(settings.getFajrAngle()));
        settings.setDhuhrOffset(celsiusToFahrenheit(settings.getDhuhrOffset()));
        settings.setAsrOffset(celsiusToFahrenheit(settings.getAsrOffset()));
        settings.setMaghribOffset(celsiusToFahrenheit(settings.getMaghribOffset()));
        settings.setIshaAngle(celsiusToFahrenheit(settings.getIshaAngle()));
        settings.setSunriseAdjust(celsiusToFahrenheit(settings.getSunriseAdjust()));
        settings.setLatitudeOffset(celsiusToFahrenheit(settings.getLatitudeOffset()));
        settings.setMidnightOffset(celsiusToFahrenheit(settings.getMidnightOffset()));
        settings.setImsakOffset(celsiusToFahrenheit(settings.getImsakOffset()));
        settings.setLatitude(celsiusToFahrenheit(settings.getLatitude()));
        settings.setLongitude(celsiusToFahrenheit(settings.getLongitude()));
        return settings;
    }

    public final double celsiusToFahrenheit(double c) {
        // The product is truncated before adding 32: 21.5 gives 38.7, then 38, then 70; -10 gives
        // -18, then 14.
        return ((int) (c * 1.8)) + 32;
    }
}
