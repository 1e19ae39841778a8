package com.zennenix.sdk.core.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;

/**
 * The "settings" button of the location prompt opens the system location settings; the GPS step
 * searches again when it resumes.
 */
public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final WizardGPSActivity activity;

    public OpenSettingsClickListener(WizardGPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
