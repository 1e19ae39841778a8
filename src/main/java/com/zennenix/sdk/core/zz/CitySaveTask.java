/*
 * Runs off the main thread and reads fields the activity set earlier. It picks calculation
 * parameters for the country code, writes them together with the place under slot-prefixed keys
 * and commits. It then updates AYARLAR and sends message 1. Each commit blocks until its write is
 * done, so the handler runs only after both stores are saved.
 */
package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.content.SharedPreferences;

import app.city.CalcParams;
import app.city.RegionRules;
import app.prayer.LocaleHelper;

import com.draverio.ezanvakti.wizard.VakitleriYukleActivity;

/**
 * Saves the confirmed city of the legacy wizard into slot "aktifsehir" of the SEHIRLER preferences
 * (the keys the prayer-time manager reads), with the calculation settings of its country, marks
 * the setup done and hands over to the handler (message 1).
 */
public class CitySaveTask extends Thread {

    public final VakitleriYukleActivity activity;

    public CitySaveTask(VakitleriYukleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null country code becomes an empty string, which is used both for the rule lookup and
        // for the saved countrycode.
        String code = activity.countryCode == null ? "" : activity.countryCode;
        // The flag passed to RegionRules is true beyond 45 degrees north or south. For example,
        // latitude 50.2 or -47 gives true, and 41.0 gives false.
        CalcParams method = new RegionRules(activity.latitude > 45.0D || activity.latitude < -45.0D)
                .findRule(code, LocaleHelper.getSavedLanguageIndex(activity));
        // With activeCityId 2 the keys read sehir2ulkeadi, sehir2lat and so on.
        String slot = "sehir" + activity.activeCityId;
        SharedPreferences.Editor city = activity.getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE).edit();
        city.putString(slot + "ulkeadi", activity.countryName);
        city.putString(slot + "sehiradi", activity.cityName);
        // Coordinates are stored as floats, so the double precision is lost.
        city.putFloat(slot + "lat", (float) activity.latitude);
        city.putFloat(slot + "lon", (float) activity.longitude);
        city.putString(slot + "countrycode", code);
        city.putBoolean(slot + "isauto", false);
        city.putInt(slot + "cid", activity.cityId);
        city.putInt(slot + "methoddisplayid", method.getMethodDisplayId());
        city.putInt(slot + "methodid", method.getMethodId());
        city.putInt(slot + "juristic", method.getJuristic());
        city.putInt(slot + "hilatmethod", method.getHighLatMethod());
        city.putInt(slot + "cfajr", method.getFajrOffset());
        city.putInt(slot + "csunrise", method.getSunriseOffset());
        city.putInt(slot + "cdhuhr", method.getDhuhrOffset());
        city.putInt(slot + "casr", method.getAsrOffset());
        city.putInt(slot + "cmagrib", method.getMaghribOffset());
        city.putInt(slot + "cisha", method.getIshaOffset());
        city.commit();
        activity.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit()
                .putInt("aktifsehir", activity.activeCityId)
                .putBoolean("localizedinit", true)
                .commit();
        activity.handler.sendEmptyMessage(1);
    }
}
