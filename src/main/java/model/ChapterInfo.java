/*
 * Holds one surah row: its number, name, verse count, starting page and revelation type. toString
 * returns the name, so a list built on toString shows surah names.
 */
package model;

/** One surah of table sureler; type is the revelation place (1-based index into quran_verse_types). */
public class ChapterInfo {
    private int number;
    private String name;
    private int verseCount;
    private int page;
    /**
     * Being 1-based, type 1 maps to element 0 of quran_verse_types, so readers subtract one before
     * indexing.
     */
    private int type;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVerseCount() {
        return verseCount;
    }

    public void setVerseCount(int verseCount) {
        this.verseCount = verseCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null when no name has been set.
     */
    @Override
    public String toString() {
        return name;
    }

}
