/*
 * Holds one city's identity, coordinates, timezone id, method id, a list of integer key/value
 * offsets, and the calculation parameters loaded for it. loadCityTimes stores the city key and
 * asks a fresh RegionRules(false) for the rule matching that key and m, keeping the result in
 * times. findOffset and containsKey scan the offsets list from the start, and both treat a null
 * list as having no entries.
 */
package app.prayer;

import app.city.CalcParams;
import app.city.RegionRules;

import java.util.ArrayList;

public class CityInfo2 {
    public String cityKey;
    public String cityName;
    public String countryName;
    public String districtName;
    public String timezoneId ;
    public int methodId;
    public double latitude;
    public double longitude;
    public CalcParams times;
    /**
     * Stays null until setOffsets is called, so findOffset and containsKey must check for null
     * before looping.
     */
    public ArrayList<OffsetEntry> offsets = null;

    public String getCityKey() {
        return cityKey;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getMethodId() {
        return methodId;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<OffsetEntry> getOffsets() {
        return offsets;
    }

    public void setOffsets(ArrayList<OffsetEntry> offsets) {
        this.offsets = offsets;
    }

    /**
     * One offset pair: an integer key and the integer value it maps to. Keys are not required to
     * be unique.
     */
    public static class OffsetEntry {
        public  int key;
        public  int value;

        public void setKey(int key) {
            this.key = key;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
    /**
     * Returns the value of the first entry whose key matches, or 0 when the list is null or has no
     * match. An entry whose value is 0 therefore reads the same as a missing key. For example,
     * with entries (3,5) and (3,7), key 3 gives 5.
     */
    public int findOffset(int key) {
        if (offsets==null)return 0;
        for (OffsetEntry E : offsets) {
            if (E.key == key)
                return E.value;
        }
        return 0;
    }

    /**
     * Returns the key itself on a hit and -1 otherwise, so looking up key -1 gives -1 whether or
     * not it is present.
     */
    public int containsKey(int key) {
        if (offsets == null) return -1;
        for (OffsetEntry E : offsets) {
            if (E.key == key)
                return key;
        }
        return -1;
    }
    /**
     * cityKey is set before the lookup, so it changes even if findRule returns nothing useful;
     * times takes whatever findRule returns.
     */
    public void loadCityTimes(String cityID, int m) {
        this.cityKey = cityID;
        RegionRules rr = new RegionRules(false);
        times = rr.findRule(cityID, m);
    }
}
