package com.zennenix.sdk.core.zz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.draverio.ezanvakti.wizard.DiyanetSecActivity;
import com.draverio.ezanvaktilite.R;

import java.util.ArrayList;

/**
 * Shows a loaded list (message 1, arg1 = its step) if the activity is still on that step, with the
 * step's click listener. A country without states goes straight on to its cities. Message 2: the
 * server could not be read.
 */
public class PlaceListHandler extends Handler {

    public final DiyanetSecActivity activity;

    public PlaceListHandler(DiyanetSecActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            Toast.makeText(activity, R.string.internetyok, Toast.LENGTH_SHORT).show();
            return;
        }
        if (msg.what != 1 || msg.arg1 != DiyanetSecActivity.getMod(activity)) {
            return;
        }
        ArrayList<Place> list = (ArrayList<Place>) msg.obj;
        if (msg.arg1 == 0) {
            activity.countries = list;
        } else if (msg.arg1 == 2) {
            if (list.isEmpty()) {
                DiyanetSecActivity.runShowCities(activity);
                return;
            }
            activity.regions = list;
        } else {
            activity.cities = list;
        }
        show(list);
    }

    public final void show(ArrayList<Place> list) {
        activity.items = list;
        DiyanetSecActivity.getLv(activity).setAdapter(activity.new ItemAdapter(activity, 0, list));
        int mod = DiyanetSecActivity.getMod(activity);
        DiyanetSecActivity.getLv(activity).setOnItemClickListener(mod == 0
                ? DiyanetSecActivity.getCountryClickListener(activity)
                : mod == 2 ? DiyanetSecActivity.getRegionClickListener(activity)
                : DiyanetSecActivity.getCityClickListener(activity));
    }
}
