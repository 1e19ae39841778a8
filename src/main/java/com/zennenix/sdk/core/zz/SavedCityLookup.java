package com.zennenix.sdk.core.zz;

import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.LocaleHelper;

import java.util.Locale;

import com.draverio.ezanvakti.wizard.SehirOnayActivity;

/**
 * Finds the server's city nearest to the confirmed coordinates on a worker thread and offers it as
 * the saved address (message 1); message 2 when no city could be had.
 */
public class SavedCityLookup extends Thread {

    public final SehirOnayActivity activity;

    public SavedCityLookup(SehirOnayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CityInfo2 city = new CityService(activity, 0).fetchCity(activity.latitude, activity.longitude, null);
        if (city == null) {
            activity.handler.sendEmptyMessage(2);
            return;
        }
        activity.handler.post(() -> {
            activity.savedCountryName = new Locale("", city.getCityKey()).getDisplayCountry(LocaleHelper.getLocale(activity));
            activity.savedStateName = city.getCountryName();
            activity.savedCityName = city.getCityName();
            activity.cityId = city.getMethodId();
            activity.handler.sendEmptyMessage(1);
        });
    }
}
