/*
 * Runs on the main looper, so the list and the Toast are touched on the UI thread whichever thread
 * sent the message. Message codes other than 1 and 2 are ignored.
 */
package com.zennenix.sdk.core.zz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.draverio.ezanvakti.wizard.GPSSehirBulActivity;
import com.draverio.ezanvaktilite.R;

/**
 * Shows the found addresses of the city search step (message 1) or says that none was found
 * (message 2).
 */
public class AddressListHandler extends Handler {

    public final GPSSehirBulActivity activity;

    public AddressListHandler(GPSSehirBulActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // Each message 1 builds a new adapter over the current items, which replaces the
            // earlier rows, and sets the click listener again.
            GPSSehirBulActivity.getLv(activity).setAdapter(activity.new AddressAdapter(activity, 0, GPSSehirBulActivity.getItems(activity)));
            GPSSehirBulActivity.getLv(activity).setOnItemClickListener(GPSSehirBulActivity.getItemClickListener(activity));
        } else if (msg.what == 2) {
            Toast.makeText(activity, R.string.main_no_city, Toast.LENGTH_SHORT).show();
        }
    }
}
