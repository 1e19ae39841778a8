/*
 * Plain mutable record linking an AdItem to a display name, detail text, count, status code,
 * checked state and three dates. expireDate and endDate are independent fields with separate
 * setters. Only expireDate has a getter, so statusCode and endDate can be written through
 * accessors but read only through the public fields.
 */
package fenmevio;

import java.util.Date;

public class AdRecord {
    public Date startDate;
    public Date expireDate;

    public Date getStartDate() {
        return startDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public int getCount() {
        return count;
    }

    public String getDetail() {
        return detail;
    }

    public AdItem getAd() {
        return ad;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setAd(AdItem ad) {
        this.ad = ad;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Starts false until setChecked changes it; isChecked reads it back.
     */
    public boolean checked = false;
    public int count;
    public int statusCode;
    public String detail;
    public Date endDate;
    public AdItem ad;
    public String displayName;
}
