package app.prayer;

import com.draverio.ezanvakti.R;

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
    public static int[] prayerIconIds = new int[]{R.drawable.img_028b, R.drawable.img_0296, R.drawable.img_029b, R.drawable.img_029c, R.drawable.img_029d, R.drawable.img_029e, R.drawable.img_029f, R.drawable.img_02a0, R.drawable.img_02a1, R.drawable.img_028c, R.drawable.img_028d, R.drawable.img_028e, R.drawable.img_0294, R.drawable.img_0290, R.drawable.img_0291, R.drawable.img_0292, R.drawable.img_0293, R.drawable.img_0293, R.drawable.img_0293, R.drawable.img_0297, R.drawable.img_0298, R.drawable.img_0299, R.drawable.img_029a};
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
