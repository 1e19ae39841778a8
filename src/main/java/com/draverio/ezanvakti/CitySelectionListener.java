package com.draverio.ezanvakti;

import app.city.CityEntry;
import app.city.RegionRules;
import app.prayer.CityInfo2;
import app.prayer.CityService;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

// Reacts to a spinner selection by applying the chosen entry and, where needed, looking up a nearby city
public class CitySelectionListener implements AdapterView.OnItemSelectedListener {
    public final HolderActivity activity;
    public final HolderActivity.CityPair cityPair;
    public final ArrayList entries;

    public final Spinner citySpinner;

    public final Handler handler;


    public CitySelectionListener(HolderActivity activity, HolderActivity.CityPair cityPair, ArrayList entries, Spinner citySpinner) {
        this.activity = activity;
        this.cityPair = cityPair;
        this.entries = entries;
        this.citySpinner = citySpinner;

        this.handler = new LookupResultHandler(this);
    }

    public final void runLookup(int position) {
        activity.showDefaultDialog();
        CompletableFuture.runAsync(() -> {
            lookupCity(cityPair, position);
        });
    }

    public final void lookupCity(final HolderActivity.CityPair cityPair, final int position) {

        CityService cityService = new CityService(activity, activity.language);
        CityInfo2 otherCity = cityService.fetchCity(cityPair.origin.latitude, cityPair.origin.longitude, position);

        if (otherCity == null) {
            // No nearby city was found; report it so the progress dialog is closed.
            handler.sendEmptyMessageDelayed(2, 20);
            return;
        }

        if (TextUtils.isEmpty(otherCity.cityName)) {
            handler.sendEmptyMessageDelayed(2, 20);
            return;
        }

        // Stash the near-neighbour city so the adapter can prompt the user.
        cityPair.target = otherCity;

        handler.sendEmptyMessageDelayed(1, 20);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Apply the selected entry's method id to the origin city's settings.
        cityPair.origin.times.setMethodDisplayId(((CityEntry) entries.get(position)).id);
        if (cityPair.origin.findOffset(position) > 0 && cityPair.target == null) {
            runLookup(position);
        } else if (cityPair.target!=null && cityPair.target.findOffset(position) != cityPair.origin.findOffset(position)) {
            runLookup(position);
        }else if(cityPair.target==null && (cityPair.origin.latitude>45 || cityPair.origin.latitude<-45) && cityPair.origin.times.getHighLatMethod()==0){
            // High latitude city without a mode set: look up a nearby city.
            runLookup(position);
        }

        if(cityPair.target!=null && cityPair.target.findOffset(position)==0)
            cityPair.target = null;

        cityPair.origin.times = RegionRules.ruleFor(((CityEntry)entries.get(position)).id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
