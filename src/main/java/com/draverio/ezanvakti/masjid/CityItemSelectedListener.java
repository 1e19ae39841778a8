/*
 * Reacts to a choice in the edit panel's method spinner. The chosen entry's id goes into the
 * shared CityInfo2 params and into masjid.authorityId, then a set of six minute offsets is picked
 * for that id. The six are shown in the panel's offsets text as a comma-separated list in fajr,
 * sunrise, dhuhr, asr, maghrib, isha order. bindEditPanel builds the listener with the same
 * CityInfo2 and method list it gives the spinner, and attaches it only after the spinner's first
 * selection is made.
 */
package com.draverio.ezanvakti.masjid;

import app.city.CityEntry;

import app.prayer.CityInfo2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class CityItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private final MasjitDeailActivity activity;
    /**
     * Built by bindEditPanel from the masjid's coordinates and settings; its times params are
     * updated here and read back for the fallback offsets.
     */
    private final CityInfo2 city;
    /**
     * The list backing the spinner, so a spinner position indexes it directly; entries are cast to
     * CityEntry.
     */
    private final ArrayList cities;

    public CityItemSelectedListener(MasjitDeailActivity activity, CityInfo2 city, ArrayList cities) {
        this.activity = activity;
        this.city = city;
        this.cities = cities;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id is read twice from the same position, so the params and the masjid end up with
        // the same value.
        city.times.setMethodId(((CityEntry) cities.get(position)).id);
        activity.masjid.authorityId = ((CityEntry) cities.get(position)).id;
        // Position 0 takes its display id from the background-loaded cityInfo, so if loadCityList
        // has not finished yet, displayId keeps its previous value. A displayId above 0 later
        // makes rebuildVakitView fetch times instead of calculating them.
        if (position == 0 && activity.cityInfo != null)
        {
            activity.masjid.displayId = activity.cityInfo.findOffset(activity.cityInfo.times.getMethodId());
        }
        // Ids 10, 0, 17 and 8 get fixed offset sets, and ids 9 and 1 get all zeros. Any other id
        // copies the offsets city.times reports, which bindEditPanel seeded from the masjid.
        // Example: picking id 17 leaves the panel showing -1,-3,3,3,3,-1.
        if (activity.masjid.authorityId == 10)
        {
            activity.masjid.offsetFajr = -10;
            activity.masjid.offsetSunrise = -8;
            activity.masjid.offsetDhuhr = 10;
            activity.masjid.offsetAsr = 10;
            activity.masjid.offsetMaghrib = 10;
            activity.masjid.offsetIsha = 10;
        }
        else if (activity.masjid.authorityId == 0)
        {
            activity.masjid.offsetFajr = 0;
            activity.masjid.offsetSunrise = -7;
            activity.masjid.offsetDhuhr = 5;
            activity.masjid.offsetAsr = 4;
            activity.masjid.offsetMaghrib = 7;
            activity.masjid.offsetIsha = 0;
        }
        else if (activity.masjid.authorityId == 17)
        {
            activity.masjid.offsetFajr = -1;
            activity.masjid.offsetSunrise = -3;
            activity.masjid.offsetDhuhr = 3;
            activity.masjid.offsetAsr = 3;
            activity.masjid.offsetMaghrib = 3;
            activity.masjid.offsetIsha = -1;
        }
        else if (activity.masjid.authorityId == 8)
        {
            activity.masjid.offsetFajr = -6;
            activity.masjid.offsetSunrise = 0;
            activity.masjid.offsetDhuhr = 5;
            activity.masjid.offsetAsr = 0;
            activity.masjid.offsetMaghrib = 1;
            activity.masjid.offsetIsha = 2;
        }
        else if (activity.masjid.authorityId == 9)
        {
            activity.masjid.offsetFajr = 0;
            activity.masjid.offsetSunrise = 0;
            activity.masjid.offsetDhuhr = 0;
            activity.masjid.offsetAsr = 0;
            activity.masjid.offsetMaghrib = 0;
            activity.masjid.offsetIsha = 0;
        }
        else if (activity.masjid.authorityId == 1)
        {
            activity.masjid.offsetFajr = 0;
            activity.masjid.offsetSunrise = 0;
            activity.masjid.offsetDhuhr = 0;
            activity.masjid.offsetAsr = 0;
            activity.masjid.offsetMaghrib = 0;
            activity.masjid.offsetIsha = 0;
        }
        else
        {
            activity.masjid.offsetFajr = city.times.getFajrOffset();
            activity.masjid.offsetSunrise = city.times.getSunriseOffset();
            activity.masjid.offsetDhuhr = city.times.getDhuhrOffset();
            activity.masjid.offsetAsr = city.times.getAsrOffset();
            activity.masjid.offsetMaghrib = city.times.getMaghribOffset();
            activity.masjid.offsetIsha = city.times.getIshaOffset();
        }
        // Only the in-memory masjid changes here; onSaveClick later sends it to the server.
        final TextView offsets = (TextView)activity.editPanel.findViewById(R.id.offsets);
        offsets.setText((CharSequence)(String.format("%d", activity.masjid.offsetFajr) + "," + String.format("%d", activity.masjid.offsetSunrise) + "," + String.format("%d", activity.masjid.offsetDhuhr) + "," + String.format("%d", activity.masjid.offsetAsr) + "," + String.format("%d", activity.masjid.offsetMaghrib) + "," + String.format("%d", activity.masjid.offsetIsha)));

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
