/*
 * Handles a pick in MasjidAddActivity's rule spinner by writing the item's id as the method id and
 * starting a place lookup when the offsets call for one. It then drops a cached place whose offset
 * is 0 and finally replaces the rules with RegionRules.ruleFor for that id.
 */
package com.draverio.ezanvakti.masjid;

import app.city.RegionRules;

import android.view.View;
import android.widget.AdapterView;

public class LocationSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final MasjidAddActivity owner;

    public LocationSpinnerListener(MasjidAddActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedPlace.times.setMethodDisplayId(owner.placeItems.get(position).id);

        // A lookup runs in three cases: a positive offset with nothing cached, a cached offset
        // that differs from the selected one, or nothing cached with latitude beyond ±45 and
        // method id 0. These checks read the id written above, before ruleFor replaces the rules;
        // the spinner position is passed as the rule.
        if (owner.selectedPlace.findOffset(position) > 0 && owner.cachedPlace == null) {

            MasjidAddActivity.fetchPlaceFor(owner, position);

        } else if (owner.cachedPlace != null && owner.cachedPlace.findOffset(position) != owner.selectedPlace.findOffset(position)) {

            MasjidAddActivity.fetchPlaceFor(owner, position);

        } else if (owner.cachedPlace == null && (owner.selectedPlace.latitude > 45 || owner.selectedPlace.latitude < -45) && owner.selectedPlace.times.getMethodDisplayId() == 0) {

            MasjidAddActivity.fetchPlaceFor(owner, position);

        }

        if (owner.cachedPlace != null && owner.cachedPlace.findOffset(position) == 0) {

            owner.cachedPlace = null;

        }

        owner.selectedPlace.times = RegionRules.ruleFor(owner.placeItems.get(position).id);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
