package com.draverio.ezanvakti.masjid;

import app.city.CityEntry;

import app.prayer.CityInfo2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

/**
 * Runs when the user picks a calculation method in the edit panel. It writes the method id and a
 * matching set of offsets into masjid and refreshes the offsets summary.
 */
public class CityItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private final MasjitDeailActivity activity;
    private final CityInfo2 city;
    private final ArrayList cities;

    public CityItemSelectedListener(MasjitDeailActivity activity, CityInfo2 city, ArrayList cities) {
        this.activity = activity;
        this.city = city;
        this.cities = cities;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        city.times.setMethodId(((CityEntry) cities.get(position)).id);
        activity.masjid.methodId = ((CityEntry) cities.get(position)).id;
        // Position 0 is the row tied to the fetched city. Only then is serverCityId replaced;
        // other rows leave it as it was.
        if (position == 0 && activity.cityInfo != null)
        {
            activity.masjid.serverCityId = activity.cityInfo.findOffset(activity.cityInfo.times.getMethodId());
        }
        // Methods 10, 0, 17, 8, 9 and 1 get fixed offsets. Any other method takes city.times,
        // which holds the offsets masjid had when the panel was bound.
        if (activity.masjid.methodId == 10)
        {
            activity.masjid.fajrOffset = -10;
            activity.masjid.sunriseOffset = -8;
            activity.masjid.dhuhrOffset = 10;
            activity.masjid.asrOffset = 10;
            activity.masjid.maghribOffset = 10;
            activity.masjid.ishaOffset = 10;
        }
        else if (activity.masjid.methodId == 0)
        {
            activity.masjid.fajrOffset = 0;
            activity.masjid.sunriseOffset = -7;
            activity.masjid.dhuhrOffset = 5;
            activity.masjid.asrOffset = 4;
            activity.masjid.maghribOffset = 7;
            activity.masjid.ishaOffset = 0;
        }
        else if (activity.masjid.methodId == 17)
        {
            activity.masjid.fajrOffset = -1;
            activity.masjid.sunriseOffset = -3;
            activity.masjid.dhuhrOffset = 3;
            activity.masjid.asrOffset = 3;
            activity.masjid.maghribOffset = 3;
            activity.masjid.ishaOffset = -1;
        }
        else if (activity.masjid.methodId == 8)
        {
            activity.masjid.fajrOffset = -6;
            activity.masjid.sunriseOffset = 0;
            activity.masjid.dhuhrOffset = 5;
            activity.masjid.asrOffset = 0;
            activity.masjid.maghribOffset = 1;
            activity.masjid.ishaOffset = 2;
        }
        else if (activity.masjid.methodId == 9)
        {
            activity.masjid.fajrOffset = 0;
            activity.masjid.sunriseOffset = 0;
            activity.masjid.dhuhrOffset = 0;
            activity.masjid.asrOffset = 0;
            activity.masjid.maghribOffset = 0;
            activity.masjid.ishaOffset = 0;
        }
        else if (activity.masjid.methodId == 1)
        {
            activity.masjid.fajrOffset = 0;
            activity.masjid.sunriseOffset = 0;
            activity.masjid.dhuhrOffset = 0;
            activity.masjid.asrOffset = 0;
            activity.masjid.maghribOffset = 0;
            activity.masjid.ishaOffset = 0;
        }
        else
        {
            activity.masjid.fajrOffset = city.times.getFajrOffset();
            activity.masjid.sunriseOffset = city.times.getSunriseOffset();
            activity.masjid.dhuhrOffset = city.times.getDhuhrOffset();
            activity.masjid.asrOffset = city.times.getAsrOffset();
            activity.masjid.maghribOffset = city.times.getMaghribOffset();
            activity.masjid.ishaOffset = city.times.getIshaOffset();
        }
        final TextView offsets = (TextView)activity.editPanel.findViewById(R.id.offsets);
        // This uses the default locale, unlike the Locale.ENGLISH summaries in the activity.
        offsets.setText((CharSequence)(String.format("%d", activity.masjid.fajrOffset) + "," + String.format("%d", activity.masjid.sunriseOffset) + "," + String.format("%d", activity.masjid.dhuhrOffset) + "," + String.format("%d", activity.masjid.asrOffset) + "," + String.format("%d", activity.masjid.maghribOffset) + "," + String.format("%d", activity.masjid.ishaOffset)));

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
