package app.prayer;

import java.util.ArrayList;

/**
 * Per-city calculation parameters and names. Strings start as "" and numbers as 0.0, so unset
 * values read as empty or zero, not null. The exception is entries, which stays null until
 * setEntries.
 */
public class PrayerSettings {
    /**
     * Looked up by position; there are 23 entries, and positions 16, 17 and 18 hold the same id.
     */
    public static int[] prayerIconIds = new int[]{2131231371, 2131231382, 2131231387, 2131231388, 2131231389, 2131231390, 2131231391, 2131231392, 2131231393, 2131231372, 2131231373, 2131231374, 2131231380, 2131231376, 2131231377, 2131231378, 2131231379, 2131231379, 2131231379, 2131231383, 2131231384, 2131231385, 2131231386};
    public double asrOffset = 0.0d;
    public double dhuhrOffset = 0.0d;
    public double fajrAngle = 0.0d;
    public double imsakOffset = 0.0d;
    public double ishaAngle = 0.0d;
    public double maghribOffset = 0.0d;
    public double midnightOffset = 0.0d;
    public double sunriseAdjust = 0.0d;
    public String adminArea = "";
    public String cityName = "";
    public String countryCode = "";
    public String countryName = "";
    public String districtName = "";
    public double latitude = 0.0d;
    public double latitudeOffset = 0.0d;
    public double longitude = 0.0d;
    public String timezone = "";
    public ArrayList<ContentRef> entries;

    public void setImsakOffset(double d) {
        this.imsakOffset = d;
    }

    public void setAdminArea(String str) {
        this.adminArea = str;
    }

    public void setMaghribOffset(double d) {
        this.maghribOffset = d;
    }

    public void setIshaAngle(double d) {
        this.ishaAngle = d;
    }

    public void setCountryName(String str) {
        this.countryName = str;
    }

    public void setFajrAngle(double d) {
        this.fajrAngle = d;
    }

    public void setCountryCode(String str) {
        this.countryCode = str;
    }

    public void setSunriseAdjust(double d) {
        this.sunriseAdjust = d;
    }

    public void setLatitudeOffset(double d) {
        this.latitudeOffset = d;
    }

    public void setDistrictName(String str) {
        this.districtName = str;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public double getDhuhrOffset() {
        return this.dhuhrOffset;
    }

    public double getAsrOffset() {
        return this.asrOffset;
    }

    public String getCityName() {
        return this.cityName;
    }

    public ArrayList<ContentRef> getEntries() {
        return this.entries;
    }

    public double getMidnightOffset() {
        return this.midnightOffset;
    }

    public double getImsakOffset() {
        return this.imsakOffset;
    }

    public String getAdminArea() {
        return this.adminArea;
    }

    public double getMaghribOffset() {
        return this.maghribOffset;
    }

    public double getIshaAngle() {
        return this.ishaAngle;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public double getFajrAngle() {
        return this.fajrAngle;
    }

    public double getSunriseAdjust() {
        return this.sunriseAdjust;
    }

    public double getLatitudeOffset() {
        return this.latitudeOffset;
    }

    public String getDistrictName() {
        return this.districtName;
    }

    /**
     * Turns a 1-based string into a 0-based index: "3" gives 2. Null or non-numeric input gives 0,
     * the same as "1". "0" gives -1, and no range check is made.
     */
    public int parseIndex(String str) {
        try {
            return Integer.parseInt(str) - 1;
        } catch (Exception unused) {
            return 0;
        }
    }

    public void setLatitude(double d) {
        this.latitude = d;
    }

    public void setLongitude(double d) {
        this.longitude = d;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setDhuhrOffset(double d) {
        this.dhuhrOffset = d;
    }

    public void setAsrOffset(double d) {
        this.asrOffset = d;
    }

    public void setCityName(String str) {
        this.cityName = str;
    }

    public void setEntries(ArrayList<ContentRef> arrayList) {
        this.entries = arrayList;
    }

    public void setMidnightOffset(double d) {
        this.midnightOffset = d;
    }
}
