package com.draverio.ezanvakti.welmenix.util;

/**
 * One entry of the halaka manifest read by WelmenixRepository.loadManifest. String fields start
 * empty, though parsed or set values may replace them.
 */
public class OnlineHalaka {

    private int id;
    private String welmenixAdi = "";
    private String dosya = "";
    private String icon = "";

    public String getDosya() {
        return dosya;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getWelmenixAdi() {
        return welmenixAdi;
    }

    public void setDosya(String dosya) {
        this.dosya = dosya;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWelmenixAdi(String welmenixAdi) {
        this.welmenixAdi = welmenixAdi;
    }
}
