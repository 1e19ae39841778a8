/*
 * Each run reads the query, takes a new search number and makes the blocking Geocoder call on its
 * own thread. Results return through the activity's handler, and the item list is replaced on the
 * handler's thread before message 1 is sent.
 */
package com.zennenix.sdk.core.zz;

import android.location.Address;
import android.location.Geocoder;

import com.draverio.ezanvakti.wizard.GPSSehirBulActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the typed place (3 characters or more) with the Geocoder on a worker thread. Only the
 * newest search hands its addresses to the list (message 1; message 2 when nothing was found).
 */
public class AddressSearch implements Runnable {

    public final GPSSehirBulActivity activity;

    public AddressSearch(GPSSehirBulActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.searchView == null) {
            return;
        }
        final String query = activity.searchView.getQuery().toString().trim();
        if (query.length() < 3) {
            return;
        }
        // This number is compared below with getSearchCount. If another run has moved the count on
        // since then, the numbers differ and this run's result is dropped.
        final int search = GPSSehirBulActivity.incrementSearchCount(activity) + 1;
        new Thread(() -> {
            List<Address> found = null;
            try {
                found = new Geocoder(activity).getFromLocationName(query, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (search != GPSSehirBulActivity.getSearchCount(activity)) {
                return;
            }
            // A lookup that threw leaves found null, so a failure and an empty result both send
            // message 2.
            if (found == null || found.isEmpty()) {
                GPSSehirBulActivity.getHandler(activity).sendEmptyMessage(2);
                return;
            }
            final ArrayList<Address> addresses = new ArrayList<>(found);
            // Setting items on the handler's thread means the adapter built for message 1 sees the
            // new list.
            GPSSehirBulActivity.getHandler(activity).post(() -> {
                GPSSehirBulActivity.setItems(activity, addresses);
                GPSSehirBulActivity.getHandler(activity).sendEmptyMessage(1);
            });
        }).start();
    }
}
