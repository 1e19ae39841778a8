/*
 * Filters the full list of the current step on every keystroke and on submit, then redraws it
 * through the activity's handler. The full lists are never changed; only the shown items and, for
 * states and cities, the slst lists are replaced.
 */
package com.zennenix.sdk.core.zz;

import androidx.appcompat.widget.SearchView;

import com.draverio.ezanvakti.wizard.DiyanetSecActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows the list of the current step to the names that contain the typed text; an empty text
 * shows the whole list again.
 */
public class PlaceQueryListener implements SearchView.OnQueryTextListener {

    public final DiyanetSecActivity activity;

    public PlaceQueryListener(DiyanetSecActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filter(newText);
        return true;
    }

    public final void filter(String text) {
        int mod = DiyanetSecActivity.getMod(activity);
        // mod picks the unfiltered source: 0 means countries, 2 means regions, anything else means
        // cities. A null source has not loaded yet, so typing then does nothing.
        ArrayList<Place> all = mod == 0 ? activity.countries : mod == 2 ? activity.regions : activity.cities;
        if (all == null) {
            return;
        }
        // The test is a case-insensitive substring match in the default locale; for example, "ank"
        // keeps "Ankara". A null or blank text matches every name.
        String term = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        ArrayList<Place> found = new ArrayList<Place>();
        for (Place p : all) {
            if (p.name.toLowerCase(Locale.getDefault()).contains(term)) {
                found.add(p);
            }
        }
        if (mod == 2) {
            activity.slst = found;
        } else if (mod == 1) {
            activity.slst2 = found;
        }
        ((PlaceListHandler) DiyanetSecActivity.getHandler(activity)).show(found);
    }
}
