/*
 * Mutable row for the language picker: a locale code, the numeric language id, a flag drawable, a
 * display name and a selection flag.
 */
package app.prayer;

public class LanguageItem {
    /**
     * languageId is the value LocaleHelper stores under the "local" preference and maps back to
     * localeCode.
     */
    public String localeCode;
    public int languageId;
    public int flagResId;
    public String name;
    public boolean selected;

    public LanguageItem() {
        this.selected = false;
    }

    public String getLocaleCode() {
        return this.localeCode;
    }

    public int getLanguageId() {
        return this.languageId;
    }

    public String getName() {
        return this.name;
    }

    public void setLocaleCode(String value) {
        this.localeCode = value;
    }

    public void setLanguageId(int value) {
        this.languageId = value;
    }

    public void setFlagResId(int value) {
        this.flagResId = value;
    }

    public void setName(String value) {
        this.name = value;
    }
}
