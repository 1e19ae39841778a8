/*
 * Handles a click by asking the system to open the market page for this app's own package name.
 * The activity supplies that name and launches the view.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The watch's "Install Mobile App" button: opens the store page of the phone app.
 */
public class InstallClickListener implements View.OnClickListener {
    public final Activity activity;

    public InstallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // If no app handles the market scheme, startActivity throws. The catch only prints the
        // trace, so the click then does nothing visible.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
