/*
 * Pairs a surah and verse number with the translation lines loaded for that verse.
 */
package model;

import java.util.ArrayList;

/** A verse reference with the translations filled in for it. */
public class AyahTranslations {
    private int surah;
    private int ayah;
    /**
     * Starts as an empty list, not null; setTranslations replaces the list reference instead of
     * copying into it.
     */
    private ArrayList<Ayah> translations = new ArrayList<>();

    public int getSurah() {
        return surah;
    }

    public void setSurah(int surah) {
        this.surah = surah;
    }

    public int getAyah() {
        return ayah;
    }

    public void setAyah(int ayah) {
        this.ayah = ayah;
    }

    public ArrayList<Ayah> getTranslations() {
        return translations;
    }

    public void setTranslations(ArrayList<Ayah> translations) {
        this.translations = translations;
    }

}
