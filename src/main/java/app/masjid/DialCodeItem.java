package app.masjid;

/**
 * A telephone dial code in the phone-verification spinners: shows its label ("+90"), keeps the code.
 */
public class DialCodeItem {
    private final String label;
    private final int code;

    public DialCodeItem(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
