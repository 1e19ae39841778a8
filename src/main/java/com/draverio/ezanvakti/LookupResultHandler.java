/*
 * Receives the outcome of CitySelectionListener's background city lookup on the thread that
 * created it. Message 1 closes the progress dialog and points the spinner adapter at the found
 * target city, or back at the origin's times when no target is set, then refreshes it. Message 2
 * closes the dialog and shows a toast. Messages that arrive while the activity is paused are
 * dropped.
 */
package com.draverio.ezanvakti;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class LookupResultHandler extends Handler{

    public final CitySelectionListener listener;

    public LookupResultHandler(CitySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // While paused, neither branch runs, so the progress dialog is not dismissed here.
        if(listener.activity.paused)
            return;
        if (msg.what == 1) {
                // The lookup finished with a result
                listener.activity.dismissProgress();
                if(listener.cityPair.target==null){
                    ((HolderActivity.CitySpinnerAdapter) listener.citySpinner.getAdapter()).selectedCityId = listener.cityPair.origin.times;
                    ((HolderActivity.CitySpinnerAdapter)listener.citySpinner.getAdapter()).cityInfo = null;
                }else {
                    ((HolderActivity.CitySpinnerAdapter) listener.citySpinner.getAdapter()).selectedCityId = listener.cityPair.target.times;
                    ((HolderActivity.CitySpinnerAdapter) listener.citySpinner.getAdapter()).cityInfo = listener.cityPair.target;
                }
                ((HolderActivity.CitySpinnerAdapter) listener.citySpinner.getAdapter()).notifyDataSetChanged();

        } else if (msg.what == 2) {
                listener.activity.dismissProgress();
                try {
                    Toast.makeText(listener.activity, "No city found on this authority close to you", Toast.LENGTH_SHORT).show();
                }catch (Exception e){e.printStackTrace();}


        }
    }
}
