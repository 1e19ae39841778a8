package com.zennenix.sdk.core.helper;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * Takes the fixes of the GPS step's search: the fix is kept and, while searching, the tracker is
 * told that a location was found (message 0).
 */
public class LocationUpdateListener implements LocationListener {

    public final WizardGPSActivity activity;

    public LocationUpdateListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        WizardGPSActivity.setLastLocation(activity, location);
        if (WizardGPSActivity.isSearching(activity)) {
            WizardGPSActivity.getTracker(activity).sendEmptyMessage(0);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
