/*
 * Handles a tap in the address list. It takes the address at the tapped position from the
 * activity's items and packs its coordinates, country and admin area, plus a place name, into an
 * Intent for SehirOnayActivity. It then starts that step and finishes the search step.
 */
package com.zennenix.sdk.core.zz;

import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import app.prayer.CityService;
import app.prayer.LocaleHelper;

import com.draverio.ezanvakti.wizard.GPSSehirBulActivity;
import com.draverio.ezanvakti.wizard.SehirOnayActivity;

/**
 * A tapped address of the city search step goes to the confirmation step with its place and
 * position.
 */
public class AddressClickListener implements AdapterView.OnItemClickListener {

    public final GPSSehirBulActivity activity;

    public AddressClickListener(GPSSehirBulActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes that items holds Address objects at the same positions as the list
        // rows.
        Address address = (Address) GPSSehirBulActivity.getItems(activity).get(position);
        Intent intent = new Intent(activity, SehirOnayActivity.class);
        intent.putExtra("sender", 1);
        intent.putExtra("lat", address.getLatitude());
        intent.putExtra("lon", address.getLongitude());
        intent.putExtra("countryCode", address.getCountryCode());
        intent.putExtra("aktifsehir", activity.aktifsehir);
        intent.putExtra("isedit", activity.isedit);
        // The place name comes from CityService, which is built with the saved language index.
        intent.putExtra("sehir", new CityService(activity, LocaleHelper.getSavedLanguageIndex(activity)).addressToName(address));
        intent.putExtra("ulke", address.getCountryName());
        intent.putExtra("eyalet", address.getAdminArea());
        activity.startActivity(intent);
        activity.finish();
    }
}
