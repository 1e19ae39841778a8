package kc;

/**
 * The kind of ad a bid answer's "type" names.
 */
public enum AdType {
    EMPOWER_BANNER("banner"),
    EMPOWER_INTERSTIAL("interstitial");

    public final String value;

    AdType(String value) {
        this.value = value;
    }

    /** The type with this value, or null for any other. */
    public static AdType fromValue(String value) {
        for (AdType type : values()) {
            if (type.value.equals(value)) return type;
        }
        return null;
    }
}
