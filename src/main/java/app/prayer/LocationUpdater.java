/*
 * Gets a recent device location, stamps an update time in the "SEHIRLER" preferences, and resolves
 * the location to a city whose fields it saves under the "sehir0…" keys there. updateLocation is
 * the entry point. A missing or stale fix starts requestLocation, which polls a LocationProvider
 * until onLocationResult accepts a fix and feeds it back into updateLocation, or until fixWait
 * runs out. An accepted fix is measured against the settings' coordinates; a large move clears the
 * stored city and broadcasts cityChangedAction, and then fetchCity looks the city up on a
 * background thread. Passes end by calling completion.onDone on timeout, when fetchCity skips the
 * lookup, or when its thread finishes. formatElapsed turns a stored time into relative text.
 */
package app.prayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.draverio.ezanvakti.R;

import java.util.Date;

import app.location.LocationProvider;
import common.LocationPriority;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocationUpdater {
    /**
     * Used for string resources, preferences and local broadcasts.
     */
    public Context context;
    /**
     * Receives onDone when a pass ends; requestLocation and fetchCity describe when that happens.
     */
    public OnDoneListener completion;
    /**
     * Set on every call to updateLocation, including null or stale locations that are then
     * rejected.
     */
    public Location lastLocation;
    /**
     * Supplies the coordinates distance is measured from, plus localCode, activeCity and the
     * calculation params used by fetchCity.
     */
    public PrayerTimesManager settings;
    /** How long requestLocation waits for a fresh fix, in ms. */
    public final long fixWait = 30000;
    /** Runs the end of each requestLocation that got no fresh fix; tokens are the providers. */
    public final Handler fixTimeout = new Handler(Looper.getMainLooper());

    /**
     * Only stores the references; no location work starts until updateLocation or requestLocation
     * is called.
     */
    public LocationUpdater(Context context, PrayerTimesManager settings, OnDoneListener completion) {
        this.context = context;
        this.settings = settings;
        this.completion = completion;
    }

    /**
     * Future dates give a negative diff and read as "now". Example: 90 minutes gives "1" plus the
     * hours suffix. Up to 5,184,000,000 ms (60 days) is shown in days; older dates, such as the
     * default when no update is stored, give "".
     */
    public String formatElapsed(Date date) {
        if (date == null) {
            return "";
        }
        try {
            Date now = new Date();
            long diff = now.getTime() - date.getTime();
            if (diff < 60000) {
                return context.getString(R.string.simdi);
            }
            if (diff <= 5184000000L) {
                // Integer division truncates. For example, 119 minutes is 7,140,000 ms, which
                // divides to 1 and shows in hours; 59 minutes shows as 59 in minutes.
                if (diff < 3600000) {
                   return (diff / 60000) + " " + context.getString(R.string.dakika_once);
                }
                if (diff < 86400000) {
                    return (diff / 3600000) + " " + context.getString(R.string.saat_once);
                }
                return (diff / 86400000) + " " + context.getString(R.string.gun_once);
            }
            return "";
        } catch (Exception e) {
           return "";
        }
    }

    /**
     * Asks for high-accuracy fixes every 1000 ms. Updates stop in onLocationResult once an
     * acceptable fix arrives, or after fixWait ms without one, which then completes with no fix.
     */
    public final void requestLocation() {
        LocationProvider provider = new LocationProvider(context);
        // Each fix goes to onLocationResult together with this provider, so that method can stop
        // exactly this request and cancel its timeout.
        provider.requestLocationUpdates(location -> LocationUpdater.this.onLocationResult(provider, location), LocationPriority.PRIORITY_HIGH_ACCURACY, 1000);
        // The provider doubles as the message token, so removeCallbacksAndMessages(provider)
        // removes only this request's timeout. fixTimeout uses the main looper, so the timeout
        // runs on the main thread.
        fixTimeout.postAtTime(() -> {
            provider.stopUpdates();
            completion.onDone();
        }, provider, SystemClock.uptimeMillis() + fixWait);
    }

    /**
     * An accepted fix stamps "navguncelleme", may reset the stored city, and then calls fetchCity.
     * A rejected fix is not processed here; the replacement arrives later through
     * onLocationResult. Any exception ends the method silently.
     */
    public void updateLocation(Location location) {
        float distance;
        this.lastLocation = location;
        try {
            // only fixes from the last 15 minutes are used, otherwise a fresh one is requested
            if (location == null || location.getTime() < new Date().getTime() - 900000 || location.getTime() > new Date().getTime() + 1000) {
                requestLocation();
                return;
            }
          // The reference point is the settings' stored coordinates. The provider name "passive"
          // only labels this Location and does not affect distanceTo.
          Location previous = new Location("passive");
             previous.setLatitude(this.settings.getLatitude());
            previous.setLongitude(this.settings.getLongitude());
            distance = previous.distanceTo(location);
            // At or beyond 45 degrees north or south, the move threshold drops from 5,000 m to
            // 3,000 m and the numeric city keys are left alone.
            boolean highLatitude = location.getLatitude() <= -45.0d || location.getLatitude() >= 45.0d;
            DateHelper helper = new DateHelper();
            SharedPreferences locationsPrefs = this.context.getSharedPreferences("SEHIRLER", 0);
           SharedPreferences.Editor editor = locationsPrefs.edit();
            // Written before the move check, so every accepted fix updates the stamp even when the
            // city stays.
            editor.putString("navguncelleme", helper.formatDateTime(new Date()));
            editor.apply();
            // the stored city is reset once the device has moved far enough (less at high latitudes)
            if ((!highLatitude && distance > 5000.0f) || (highLatitude && distance > 3000.0f)) {
                    editor.putString("sehir0ulkeadi", "");
                    editor.putString("sehir0sehiradi", "");
                    editor.putString("sehir0admin", "");
                       // At high latitude only the names and coordinates are reset; "sehir0cid",
                       // "sehir0did" and "sehir0atype" keep their previous values.
                       if (!highLatitude) {
                         editor.putInt("sehir0cid", 0);
                    }
                    if (!highLatitude) {
                        editor.putInt("sehir0did", 0);
                    }
                    if (!highLatitude) {
                         editor.putInt("sehir0atype", -1);
                      }
                    editor.putFloat("sehir0lat", (float) location.getLatitude());
                    editor.putFloat("sehir0lon", (float) location.getLongitude());
                    editor.apply();
                  // Listeners hear of the change while the name fields are still empty, before the
                  // lookup has run.
                  LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(BroadcastActions.cityChangedAction));
            }
            // methodId is null on this first call; fetchCity passes 0 when it retries itself.
            // Because a large move emptied "sehir0sehiradi", the lookup cannot be skipped in that
            // case.
            fetchCity((float) location.getLatitude(), (float) location.getLongitude(), null, locationsPrefs);
        } catch (Exception e) {
         }
    }

    /**
     * Uses the same 15-minute window and 1-second allowance as updateLocation. Null or stale fixes
     * are ignored and updates keep arriving until fixWait ends. An accepted fix cancels this
     * provider's timeout and stops updates before calling updateLocation, so the timeout's onDone
     * does not also fire.
     */
    public final void onLocationResult(LocationProvider provider, Location location) {
        if (location != null && location.getTime() > new Date().getTime() - 900000 && location.getTime() < new Date().getTime() + 1000) {
            fixTimeout.removeCallbacksAndMessages(provider);
            provider.stopUpdates();
            updateLocation(location);
       }
    }

    /**
     * Completes immediately when city name and country code are both stored or there is no
     * connection. Otherwise it looks up the city on a new thread whose finally calls onDone on
     * every exit, including a null city or an exception, except a retry, which completes on its own.
     */
    public void fetchCity(float lat, float lng, Integer methodId, SharedPreferences prefs) {
        // A stored name with an empty "sehir0countrycode" still triggers the lookup.
        if ((!TextUtils.isEmpty(prefs.getString("sehir0sehiradi", "")) && !TextUtils.isEmpty(prefs.getString("sehir0countrycode", ""))) || !NetworkUtil.hasConnectionOrTv(this.context)) {
            this.completion.onDone();
        } else {
            new Thread() {
                @Override
                public void run() {
                    boolean retried = false;
                    try {
                        CityService cityService = new CityService(LocationUpdater.this.context, LocationUpdater.this.settings.localCode);
                         CityInfo2 city;
                        // The same 45-degree rule as in updateLocation, applied here to the float
                        // arguments.
                        boolean highLatitude = lat <= -45.0f || lat >= 45.0f;
                         // The location-based lookup runs unless the point is at high latitude and
                         // the active method id is 0. In that case fetchCity(lat, lng, 0) is used
                         // directly.
                         if (!highLatitude || LocationUpdater.this.settings.activeCity.times.getMethodId() != 0) {
                            try {
                               // Clears the whole "VAKITLER0" preferences file before the lookup.
                               // A failure here is ignored so the lookup still runs.
                               LocationUpdater.this.context.getSharedPreferences("VAKITLER0", 0).edit().clear().apply();
                            } catch (Exception e) {
                            }
                           city = cityService.findCityByLocation(lat, lng);
                            // A result with method id 0, at high latitude, whose offset for id 0
                            // is also 0, is replaced by the fetchCity(lat, lng, 0) result.
                            if (city != null && city.times.getMethodId() == 0 && highLatitude && city.findOffset(0) == 0) {
                               city = cityService.fetchCity(lat, lng, 0);
                           }
                        } else {
                            city = cityService.fetchCity(lat, lng, 0);
                        }
                        // Either lookup may return null; without an address the server is asked.
                        // If both fail, nothing is saved.
                        if (city == null) {
                           city = cityService.fetchCity(lat, lng, null);
                        }
                        if (city == null) {
                            return;
                        }
                           // When the active city is not in auto mode, the settings' calculation
                           // params replace the fetched ones, so the method-id checks below use
                           // the settings' method.
                           if (!LocationUpdater.this.settings.activeCity.times.isAuto) {
                                city.times = LocationUpdater.this.settings.getCalcParams();
                            }
                           // Saved under the keys updateLocation cleared. Here "sehir0ulkeadi"
                           // receives the timezone id and "sehir0cid" the method id.
                           SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("sehir0ulkeadi", city.timezoneId);
                            editor.putString("sehir0sehiradi", city.cityName);
                            editor.putString("sehir0admin", city.districtName);
                            editor.putFloat("sehir0lat", (float) city.latitude);
                           editor.putFloat("sehir0lon", (float) city.longitude);
                            editor.putInt("sehir0cid", city.methodId);
                            // A country code that differs, compared ignoring case, is stored. In
                            // auto mode the keys from "sehir0isauto" through "sehir0cisha" are
                            // also removed.
                            if (!LocationUpdater.this.settings.activeCity.times.getCountryCode().equalsIgnoreCase(city.getCityKey())) {
                                editor.putString("sehir0countrycode", city.getCityKey());
                                if (LocationUpdater.this.settings.activeCity.times.isAuto) {
                                    editor.remove("sehir0isauto");
                                    editor.remove("sehir0methoddisplayid");
                                     editor.remove("sehir0methodid");
                                   editor.remove("sehir0juristic");
                                    editor.remove("sehir0hilatmethod");
                                    editor.remove("sehir0cfajr");
                                    editor.remove("sehir0csunrise");
                                    editor.remove("sehir0cdhuhr");
                                    editor.remove("sehir0casr");
                                    editor.remove("sehir0cmagrib");
                                     editor.remove("sehir0cisha");
                                   editor.apply();
                                }
                            }
                            // Offset and type are computed from the city's own method id, which in
                            // non-auto mode is the settings' method set above.
                            editor.putInt("sehir0did", city.findOffset(city.times.getMethodId()));
                            editor.putInt("sehir0atype", city.containsKey(city.times.getMethodId()));
                            editor.apply();
                           // Stamps the update time again now that the lookup has succeeded.
                           editor.putString("navguncelleme", new DateHelper().formatDateTime(new Date()));
                            editor.apply();
                            // The else branch is taken only when the method id is 0, the latitude
                            // is high, the offset for 0 is 0, and this is the first call. The
                            // retry passes methodId 0, which is non-null, so it always lands in
                            // this if branch and cannot retry again.
                            if (city.times.getMethodId() != 0 || !highLatitude || city.findOffset(0) != 0 || methodId != null) {
                                // Prayer times are fetched only if the method is 0 at high
                                // latitude or the offset is positive, and only if "did" in
                                // "VAKITLER0" differs from that offset. For example, offset 7
                                // against a stored 0 fetches.
                                if (((city.times.getMethodId() == 0 && highLatitude) || city.findOffset(city.times.getMethodId()) > 0)
                                        && LocationUpdater.this.context.getSharedPreferences("VAKITLER0", 0).getInt("did", 0) != city.findOffset(city.times.getMethodId())) {
                                    PrayerTimesLoader.fetchAndSave(city, 0, LocationUpdater.this.context);
                                }
                               LocalBroadcastManager.getInstance(LocationUpdater.this.context).sendBroadcast(new Intent(BroadcastActions.cityChangedAction));
                            } else {
                                // nothing found at high latitude: retry once with the default method
                                LocationUpdater.this.fetchCity(lat, lng, 0, prefs);
                                // Keeps the finally block from calling onDone for this thread; the
                                // nested call reports completion itself.
                                retried = true;
                                return;
                             }
                    } catch (Exception e2) {
                        // Returning here still runs the finally block, so completion is reported
                        // after an error.
                        return;
                     } finally {
                        if (!retried) {
                            LocationUpdater.this.completion.onDone();
                        }
                    }
                }
            }.start();
        }
    }
}
