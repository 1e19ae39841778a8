package model;

/** One translation line of a verse, or one word meaning (arabic + text). Meal id 10 is the transliteration. */
public class Ayah {
    private int mealId;
    private int ayahId;
    private int sourceId;
    private String text;
    public String arabic;

    public int getMealId() {
        return mealId;
    }

    public void setMealId(int mealId) {
        this.mealId = mealId;
    }

    public int getAyahId() {
        return ayahId;
    }

    public void setAyahId(int ayahId) {
        this.ayahId = ayahId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
