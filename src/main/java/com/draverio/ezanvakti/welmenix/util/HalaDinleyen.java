package com.draverio.ezanvakti.welmenix.util;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the session arrays returned by WelmenixRepository; SerializedName gives each field's JSON
 * key.
 */
public class HalaDinleyen {

    @SerializedName("cityName")
    String city;
    @SerializedName("count")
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
