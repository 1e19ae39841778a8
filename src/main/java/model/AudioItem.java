/*
 * Holds the timing of one audio part: reciter, surah, part number and its start and end times in
 * milliseconds. It only stores values; the fields read 0 until their setters run.
 */
package model;

/** One audio part of a reciter (table audioparts); times in ms. */
public class AudioItem {
    private int reciter;
    private int surah;
    private int part;
    private int startTime;
    private int endTime;

    public int getReciter() {
        return reciter;
    }

    public void setReciter(int reciter) {
        this.reciter = reciter;
    }

    public int getSurah() {
        return surah;
    }

    public void setSurah(int surah) {
        this.surah = surah;
    }

    public int getPart() {
        return part;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

}
