package com.zennenix.sdk.core.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.draverio.ezanvakti.wizard.WizardGPSActivity;
import com.draverio.ezanvaktilite.R;

import java.util.Date;

/**
 * The GPS step's search: message 0 = a location was found, message 1 = the search time ran out.
 * Either way the updates stop and the animation ends, which goes on with the found location; a
 * search that found nothing shows the retry and skip buttons.
 */
public class TrackerHandler extends Handler {

    public final WizardGPSActivity activity;

    public TrackerHandler(WizardGPSActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (WizardGPSActivity.isPaused(activity) || !WizardGPSActivity.isSearching(activity)) {
            return;
        }
        if (msg.what == 1) {
            Date start = WizardGPSActivity.getSearchStartTime(activity);
            // A timeout from an earlier search does not end a later one.
            if (start != null && new Date().getTime() - start.getTime() < WizardGPSActivity.locationTimeoutMs) {
                return;
            }
        }
        removeMessages(0);
        removeMessages(1);
        try {
            WizardGPSActivity.getLocationManager(activity).removeUpdates(WizardGPSActivity.getLocationListener(activity));
        } catch (Exception e) {
        }
        if (WizardGPSActivity.getLastLocation(activity) == null) {
            activity.searching = false;
            WizardGPSActivity.getAnimatedImage(activity).clearAnimation();
            WizardGPSActivity.getAnimatedImage(activity).setVisibility(View.GONE);
            WizardGPSActivity.getStatusText(activity).setText(R.string.konumbulunamadi);
            WizardGPSActivity.getLayout(activity).setVisibility(View.VISIBLE);
            return;
        }
        WizardGPSActivity.callStopAnimation(activity);
    }
}
