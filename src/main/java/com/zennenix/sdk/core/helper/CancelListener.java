package com.zennenix.sdk.core.helper;

import android.content.DialogInterface;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * Cancelling the "location is off" prompt of the GPS step goes on to choosing the city by hand.
 */
public class CancelListener implements DialogInterface.OnCancelListener {

    public final WizardGPSActivity activity;

    public CancelListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WizardGPSActivity.callOpenNextScreen(activity);
    }
}
