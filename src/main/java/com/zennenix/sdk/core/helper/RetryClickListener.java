/*
 * Restarts the GPS step's location search from its retry button: it clears the paused flag, then
 * asks for location permission again through the activity.
 */
package com.zennenix.sdk.core.helper;

import android.view.View;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * "Try again" after a search that found no location.
 */
public class RetryClickListener implements View.OnClickListener {

    public final WizardGPSActivity activity;

    public RetryClickListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.paused = false;
        WizardGPSActivity.callRequestLocationPermission(activity);
    }
}
