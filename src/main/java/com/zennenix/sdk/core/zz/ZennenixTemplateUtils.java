package com.zennenix.sdk.core.zz;

import android.app.Activity;
import android.app.AlertDialog;

import com.zennenix.sdk.core.service.models.Notification;

/**
 * Shows a campaign notification that has no template pages: its title and text in a dialog that
 * closes the campaign screen when dismissed.
 */
public final class ZennenixTemplateUtils {

    public void showTemplate(Activity activity, Notification notification, String actionType, String actionValue) {
        new AlertDialog.Builder(activity)
                .setTitle(notification.getTitle())
                .setMessage(notification.getText())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> activity.finish())
                .show();
    }
}
