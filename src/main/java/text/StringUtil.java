package text;

/**
 * String helpers of the crypto and key-store classes.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** A builder that starts with the given text, for messages joined from parts. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
