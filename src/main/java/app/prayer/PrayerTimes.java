/*
 * Serializable holder for eight named Date values. Each starts at epoch millisecond 0 rather than
 * null, so an unset time can still be read and compared without a null check. Getters return the
 * stored Date objects themselves, and setters store the caller's object.
 */
package app.prayer;

import java.util.Date;

public class PrayerTimes implements java.io.Serializable {
    /**
     * Each default is a separate Date instance, so mutating one does not affect the others.
     */
    public Date asr = new Date(0L);
    public Date dhuhr = new Date(0L);
    public Date fajr = new Date(0L);
    public Date isha = new Date(0L);
    public Date ishraq = new Date(0L);
    public Date maghrib = new Date(0L);
    public Date midnight = new Date(0L);
    public Date sunrise = new Date(0L);
    public Date getAsr() {
        return this.asr;
    }

    public Date getDhuhr() {
        return this.dhuhr;
    }

    public Date getFajr() {
        return this.fajr;
    }

    public Date getIsha() {
        return this.isha;
    }

    public Date getIshraq() {
        return this.ishraq;
    }

    public Date getMaghrib() {
        return this.maghrib;
    }

    public Date getMidnight() {
        return this.midnight;
    }

    public Date getSunrise() {
        return this.sunrise;
    }

    /**
     * Setters accept null, which replaces the epoch default and removes that guarantee.
     */
    public void setAsr(Date date) {
        this.asr = date;
    }

    public void setDhuhr(Date date) {
        this.dhuhr = date;
    }

    public void setFajr(Date date) {
        this.fajr = date;
    }

    public void setIsha(Date date) {
        this.isha = date;
    }

    public void setIshraq(Date date) {
        this.ishraq = date;
    }

    public void setMaghrib(Date date) {
        this.maghrib = date;
    }

    public void setMidnight(Date date) {
        this.midnight = date;
    }

    public void setSunrise(Date date) {
        this.sunrise = date;
    }
}
