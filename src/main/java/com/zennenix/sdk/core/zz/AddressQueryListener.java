package com.zennenix.sdk.core.zz;

import androidx.appcompat.widget.SearchView;

import com.draverio.ezanvakti.wizard.GPSSehirBulActivity;

/**
 * The search field of the city search step: typing starts a search 600 ms after the last change,
 * submitting starts it at once.
 */
public class AddressQueryListener implements SearchView.OnQueryTextListener {

    public final GPSSehirBulActivity activity;

    public AddressQueryListener(GPSSehirBulActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        GPSSehirBulActivity.getHandler(activity).removeCallbacksAndMessages(null);
        new AddressSearch(activity).run();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        GPSSehirBulActivity.getHandler(activity).removeCallbacksAndMessages(null);
        GPSSehirBulActivity.getHandler(activity).postDelayed(new AddressSearch(activity), 600);
        return true;
    }
}
