/*
 * Stores a bookmark key with its date; both are null until set.
 */
package model;

public class Bookmark {
    private String key;
    private java.util.Date date;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
