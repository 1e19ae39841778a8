package model;

import java.util.ArrayList;

/** The verses of one page or surah. */
public class AyahGroup {
    public ArrayList<Verse> verses = new ArrayList<>();

    public ArrayList<Verse> getVerses() {
        return verses;
    }

}
