package com.zennenix.sdk.core.zz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.draverio.ezanvakti.wizard.SehirOnayActivity;
import com.draverio.ezanvaktilite.R;

/**
 * Ends the saved-city lookup of the confirmation step: closes the progress dialog and shows the
 * found city (message 1) or says that the server could not be reached (message 2).
 */
public class CityConfirmHandler extends Handler {

    public final SehirOnayActivity activity;

    public CityConfirmHandler(SehirOnayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressWheel != null) {
            activity.progressWheel.dismiss();
        }
        if (activity.isLeaving) {
            return;
        }
        if (msg.what == 2) {
            Toast.makeText(activity, R.string.internetyok, Toast.LENGTH_SHORT).show();
        }
        activity.refreshViews();
    }
}
