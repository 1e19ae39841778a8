package com.draverio.ezanvakti.welmenix.util;

/**
 * One element of the session arrays returned by WelmenixRepository; JsonKey gives each field's JSON
 * key.
 */
public class HalaDinleyen {

    @json.JsonKey("cityName")
    String city;
    @json.JsonKey("count")
    int count;

    public int getSayi() {
        return count;
    }

    public String getSehir() {
        return city;
    }

    public void setSayi(int sayi) {
        this.count = sayi;
    }

    public void setSehir(String sehir) {
        this.city = sehir;
    }

}
