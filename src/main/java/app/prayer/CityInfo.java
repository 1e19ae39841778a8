package app.prayer;

/**
 * Holder for a place's names, codes and numeric ids. Strings start null and ints start 0, so an
 * unset areaType or cityId reads as 0.
 */
public class CityInfo {
    public String adminArea;
    public int areaType;
    public String cityName;
    public String countryCode;
    public String countryName;
    public String districtName;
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

    public void setCityName(String str) {
        this.cityName = str;
    }

    public void setCountryCode(String str) {
        this.countryCode = str;
    }

    public void setCountryName(String str) {
        this.countryName = str;
    }

    public void setDistrictName(String str) {
        this.districtName = str;
    }

    public void setAdminArea(String str) {
        this.adminArea = str;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
