package com.zennenix.sdk.core.zz;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.wizard.UyariAyarlariActivity;
import com.draverio.ezanvakti.wizard.VakitleriYukleActivity;

/**
 * After the city is saved: an edit returns to the main screen, a first setup goes on to the alert
 * settings step.
 */
public class CitySavedHandler extends Handler {

    public final VakitleriYukleActivity activity;

    public CitySavedHandler(VakitleriYukleActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.finished = true;
        if (activity.isLeaving) {
            return;
        }
        activity.startActivity(new Intent(activity, activity.isEdit ? HolderActivity.class : UyariAyarlariActivity.class));
        activity.finish();
    }
}
