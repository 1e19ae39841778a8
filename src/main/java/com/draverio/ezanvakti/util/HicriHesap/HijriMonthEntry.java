/*
 * Gson-stored start of one Hijri month: its Gregorian start date with Hijri year and month, kept
 * in hijri.json as date, hyear and hmonth.
 */
package com.draverio.ezanvakti.util.HicriHesap;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class HijriMonthEntry implements Serializable {
    @SerializedName
            ("date")
    public Date gregorianDate;

    @SerializedName
            ("hyear")
    public int hijriYear;

    @SerializedName
            ("hmonth")
    public int hijriMonth;
}
