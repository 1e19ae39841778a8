/*
 * Mutable record of a place: admin area, city, district and country names, country code, an
 * integer area type and a city id. Every field is public and also has a plain getter and setter
 * with no checks, so strings start null and ints start 0.
 */
package app.prayer;

public class CityInfo {
    public String adminArea;
    /**
     * No value of areaType is given a meaning here; it reads 0 until set.
     */
    public int areaType;
    public String cityName;
    public String countryCode;
    public String countryName;
    public String districtName;
    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    public int cityId;

    public int getAreaType() {
        return this.areaType;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getDistrictName() {
        return this.districtName;
    }

    public String getAdminArea() {
        return this.adminArea;
    }

    public int getCityId() {
        return this.cityId;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
