package model;

/** One entry of an index table (konular, fihrist*). */
public class LetterEntry {
    private int no;
    private String text;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
