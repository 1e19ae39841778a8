/*
 * Holds one memorisation range from table ezberler: id, title, start and end dates as long values,
 * the first and last verse ids, a progress counter and an active flag. It only stores values: the
 * primitive fields read 0 or false until their setters run, and title reads null.
 */
package model;

/** One memorisation range (table ezberler). */
public class EzberItem {
    private int id;
    private String title;
    private long startDate;
    private long endDate;
    private int startAyahId;
    private int endAyahId;
    private int progress;
    private boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getStartAyahId() {
        return startAyahId;
    }

    public void setStartAyahId(int startAyahId) {
        this.startAyahId = startAyahId;
    }

    public int getEndAyahId() {
        return endAyahId;
    }

    public void setEndAyahId(int endAyahId) {
        this.endAyahId = endAyahId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The isActive and setActive pair follows the JavaBean boolean naming, so tools that map by
     * property name see a property called active.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

}
