/*
 * Turns a tap on the wizard's list into the next step. onItemClick looks up the tapped Place by
 * its position in the activity's current items and hands it to the subclass. Country and State
 * store the selection on the activity and ask it to load the next list. City packs the selected
 * country, state and city into an Intent for SehirOnayActivity, then closes the wizard.
 */
package com.zennenix.sdk.core.zz;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draverio.ezanvakti.wizard.DiyanetSecActivity;
import com.draverio.ezanvakti.wizard.SehirOnayActivity;

/**
 * Taps on the legacy wizard's location lists: a country opens its states, a state its cities, and
 * a city goes on to the confirmation step.
 */
public abstract class PlaceClickListener implements AdapterView.OnItemClickListener {

    public final DiyanetSecActivity activity;

    public PlaceClickListener(DiyanetSecActivity activity) {
        this.activity = activity;
    }

    public abstract void onPlace(Place place);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.items, which PlaceListHandler.show sets to the same list it
        // gives the adapter, so taps still map to the right row after filtering.
        onPlace(activity.items.get(position));
    }

    public static class Country extends PlaceClickListener {
        public Country(DiyanetSecActivity activity) {
            super(activity);
        }

        @Override
        public void onPlace(Place place) {
            DiyanetSecActivity.setSelectedCountry(activity, place);
            // Clearing the region keeps a state picked under an earlier country from being sent
            // with the new country's city request.
            DiyanetSecActivity.setSelectedRegion(activity, null);
            DiyanetSecActivity.runShowStates(activity);
        }
    }

    public static class State extends PlaceClickListener {
        public State(DiyanetSecActivity activity) {
            super(activity);
        }

        @Override
        public void onPlace(Place place) {
            DiyanetSecActivity.setSelectedRegion(activity, place);
            DiyanetSecActivity.runShowCities(activity);
        }
    }

    public static class City extends PlaceClickListener {
        public City(DiyanetSecActivity activity) {
            super(activity);
        }

        @Override
        public void onPlace(Place place) {
            Place country = DiyanetSecActivity.getSelectedCountry(activity);
            Place state = DiyanetSecActivity.getSelectedRegion(activity);
            Intent intent = new Intent(activity, SehirOnayActivity.class);
            intent.putExtra("sender", 0);
            intent.putExtra("lat", place.latitude);
            intent.putExtra("lon", place.longitude);
            intent.putExtra("countryCode", country.code);
            intent.putExtra("ulke", country.name);
            // State is null when the country had no states, because the handler then goes straight
            // to cities; the eyalet extra is then null.
            intent.putExtra("eyalet", state == null ? null : state.name);
            intent.putExtra("sehir", place.name);
            intent.putExtra("sehirid", place.cityId);
            intent.putExtra("aktifsehir", activity.aktifsehir);
            intent.putExtra("isedit", activity.isedit);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
