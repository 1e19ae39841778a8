package com.zennenix.sdk.core.zz;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import app.prayer.CityService;

import java.util.List;

/**
 * Turns the coordinates of the legacy wizard into an address with the device Geocoder. A failed or
 * empty lookup throws, so the caller keeps the names it had.
 */
public class AddressLookup {

    public Address lookup(Context context, float latitude, float longitude) throws Exception {
        List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
        return found.get(0);
    }

    /** The place name of an address: locality, else sub-admin area, else admin area, else the first address line. */
    public static String cityName(Address address) {
        return new CityService(null, 0).addressToName(address);
    }
}
