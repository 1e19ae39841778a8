/*
 * Holds one verse and everything the reader attaches to it: its place in the book (page, juz,
 * hizb, line), drawing data (span count, start and end positions, word positions), user state
 * (favorite, note, selected), a search match range, translations, word meanings and an audio part.
 * The id packs surah and verse as surah*1000+ayah, so 2:255 is 2255. The lists start empty rather
 * than null, and audio starts null.
 */
package model;

import java.util.ArrayList;

/** One verse of quran.db3 (table ayetler); the id is surah*1000+ayah. */
public class Verse {
    /**
     * Under surah*1000+ayah, 114*1000+6 is 114006; isLoaded treats 0 and 114007 as not real
     * verses.
     */
    private int id;
    /**
     * Kept apart from id; nothing here keeps the two in step.
     */
    private String idText;
    private int surahNumber;
    private int ayahNumber;
    private int page;
    private int juz;
    private int hizb;
    private int line;
    private int spanCount;
    private float startPosition;
    private float endPosition;
    private boolean sajdah;
    private boolean favorite;
    private String note;
    private String text;
    /**
     * The setters for this list and the two position lists replace the reference, so a caller that
     * keeps the list it passed in shares it with the verse.
     */
    private ArrayList<Ayah> translations = new ArrayList<>();
    /**
     * Two separate position lists are kept; filling one does not fill the other.
     */
    private ArrayList<WordPosition> wordPositions = new ArrayList<>();
    private ArrayList<WordPosition> positions = new ArrayList<>();
    private boolean selected;
    /**
     * Stored as given; nothing here checks that matchStart and matchEnd fall within text.
     */
    private int matchStart;
    private int matchEnd;
    private int wordCount;
    /**
     * Public and separate from translations; each entry is an Ayah used as a word meaning (arabic
     * plus text).
     */
    public ArrayList<Ayah> words = new ArrayList<>();
    /**
     * Stays null until assigned, so readers must check it before use.
     */
    public AudioItem audio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdText() {
        return idText;
    }

    public void setIdText(String idText) {
        this.idText = idText;
    }

    public int getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getJuz() {
        return juz;
    }

    public void setJuz(int juz) {
        this.juz = juz;
    }

    public int getHizb() {
        return hizb;
    }

    public void setHizb(int hizb) {
        this.hizb = hizb;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(float endPosition) {
        this.endPosition = endPosition;
    }

    public boolean isSajdah() {
        return sajdah;
    }

    public void setSajdah(boolean sajdah) {
        this.sajdah = sajdah;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<Ayah> getTranslations() {
        return translations;
    }

    public void setTranslations(ArrayList<Ayah> translations) {
        this.translations = translations;
    }

    public ArrayList<WordPosition> getWordPositions() {
        return wordPositions;
    }

    public void setWordPositions(ArrayList<WordPosition> wordPositions) {
        this.wordPositions = wordPositions;
    }

    public ArrayList<WordPosition> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<WordPosition> positions) {
        this.positions = positions;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMatchStart() {
        return matchStart;
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public int getMatchEnd() {
        return matchEnd;
    }

    public void setMatchEnd(int matchEnd) {
        this.matchEnd = matchEnd;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /** False for the empty verse (id 0) and for the end marker 114007. */
    public boolean isLoaded() {
        // A verse made without setId has id 0 and reports false; for example id 1001 reports true
        // and 114007 reports false.
        return id != 0 && id != 114007;
    }

}
