/*
 * Handles a pick in the fragment's configuration spinner by working directly on
 * LocationSetupFragment's public fields. It records the picked entry id, may start a background
 * city search, and drops an auto city that has no offset at the picked position. It then replaces
 * method with RegionRules.ruleFor of the picked entry id.
 */
package app.setup;

import app.city.RegionRules;

import android.view.View;
import android.widget.AdapterView;

class CitySelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    private final LocationSetupFragment fragment;

    CitySelectListener(LocationSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.method.setMethodDisplayId(fragment.cityOptions.get(position).id);

        if (fragment.city.findOffset(position) > 0 && fragment.autoCity == null) {
            LocationSetupFragment.searchCityFor(fragment, position);
        } else if (fragment.autoCity != null
                && fragment.autoCity.findOffset(position) != fragment.city.findOffset(position)) {
            LocationSetupFragment.searchCityFor(fragment, position);
        } else if (fragment.autoCity == null) {
            boolean isCoastal = fragment.city.latitude > 45.0
                    || fragment.city.latitude < -45.0;
            // This reads the display id set at the top of this method, so it is 0 only when the
            // picked entry's id is 0.
            if (isCoastal && fragment.method.getMethodDisplayId() == 0) {
                LocationSetupFragment.searchCityFor(fragment, position);
            }
        }

        if (fragment.autoCity != null && fragment.autoCity.findOffset(position) == 0) {
            fragment.autoCity = null;
        }

        fragment.method = RegionRules.ruleFor(
                fragment.cityOptions.get(position).id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
