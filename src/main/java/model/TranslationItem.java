/*
 * Holds one translation in the selectable list: id, name, language number and whether it is
 * checked.
 */
package model;

/** One row of the translation list. */
public class TranslationItem {
    private int id;
    private String name;
    private int language;
    /**
     * Selection state lives on the item, so it stays with this object for as long as the list
     * keeps it.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
