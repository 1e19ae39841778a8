/*
 * Records where one word sits on a page image and when it plays: word number, row, start and end
 * offsets along the row, and the integer fields location, length, duration and start. It only
 * stores values; nothing here checks that endOffset is past startOffset or that row and number are
 * positive, so that order depends on the positions data.
 */
package model;

/** The place and timing of one word on a page image (positions db). */
public class WordPosition {
    private int no;
    private int row;
    private float startOffset;
    private float endOffset;
    private int location;
    private int length;
    private int duration;
    private int start;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(float endOffset) {
        this.endOffset = endOffset;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

}
