package com.zennenix.sdk.core.helper;

import android.view.View;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * "Skip" after a search that found no location: choose the city by hand.
 */
public class SkipClickListener implements View.OnClickListener {

    public final WizardGPSActivity activity;

    public SkipClickListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WizardGPSActivity.callOpenNextScreen(activity);
    }
}
