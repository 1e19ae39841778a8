/*
 * Mutable bag of a location's names, coordinates, timezone, angles, offsets and a list of
 * ContentRef entries, read and written through plain accessors with no validation. Numbers start
 * at 0.0 and strings at "", while entries starts null. The static prayerIconIds table maps
 * zero-based positions to drawable resources, and parseIndex turns a one-based numeric string into
 * a zero-based index.
 */
package app.prayer;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

public class PrayerSettings {
    /**
     * Holds 23 entries, so valid positions are 0 to 22. Positions 16, 17 and 18 refer to the same
     * drawable.
     */
    public static int[] prayerIconIds = new int[]{R.drawable.img_028b, R.drawable.img_0296, R.drawable.img_029b, R.drawable.img_029c, R.drawable.img_029d, R.drawable.img_029e, R.drawable.img_029f, R.drawable.img_02a0, R.drawable.img_02a1, R.drawable.img_028c, R.drawable.img_028d, R.drawable.img_028e, R.drawable.img_0294, R.drawable.img_0290, R.drawable.img_0291, R.drawable.img_0292, R.drawable.img_0293, R.drawable.img_0293, R.drawable.img_0293, R.drawable.img_0297, R.drawable.img_0298, R.drawable.img_0299, R.drawable.img_029a};
    /**
     * Angles and offsets are plain doubles; this class applies no units or ranges to them.
     */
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
    /**
     * Latitude and longitude default to 0.0, a real position, so an unset location cannot be told
     * apart from 0,0.
     */
    public double latitude = 0.0d;
    public double latitudeOffset = 0.0d;
    public double longitude = 0.0d;
    public String timezone = "";
    /**
     * Null until setEntries is called. getEntries returns the stored list itself, so changes to it
     * are shared.
     */
    public ArrayList<ContentRef> entries;

    public void setImsakOffset(double imsakOffset) {
        this.imsakOffset = imsakOffset;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setMaghribOffset(double maghribOffset) {
        this.maghribOffset = maghribOffset;
    }

    public void setIshaAngle(double ishaAngle) {
        this.ishaAngle = ishaAngle;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setFajrAngle(double fajrAngle) {
        this.fajrAngle = fajrAngle;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setSunriseAdjust(double sunriseAdjust) {
        this.sunriseAdjust = sunriseAdjust;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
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
     * Example: "3" gives 2 and "0" gives -1. Any parse failure, including null or " 3" with a
     * space, returns 0, the same result as "1".
     */
    public int parseIndex(String oneBased) {
        try {
            return Integer.parseInt(oneBased) - 1;
        } catch (Exception unused) {
            return 0;
        }
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setDhuhrOffset(double dhuhrOffset) {
        this.dhuhrOffset = dhuhrOffset;
    }

    public void setAsrOffset(double asrOffset) {
        this.asrOffset = asrOffset;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setEntries(ArrayList<ContentRef> entries) {
        this.entries = entries;
    }

    public void setMidnightOffset(double midnightOffset) {
        this.midnightOffset = midnightOffset;
    }
}
