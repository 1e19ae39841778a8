package com.zennenix.sdk.core.helper;

import android.content.DialogInterface;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * The "add by hand" button of the location prompt: the city list or search screen.
 */
public class ManualEntryClickListener implements DialogInterface.OnClickListener {

    public final WizardGPSActivity activity;

    public ManualEntryClickListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WizardGPSActivity.callOpenNextScreen(activity);
    }
}
