package keyerrors;

/**
 * A key that could not be created.
 */
public class KeyCreationException extends Exception {
    public KeyCreationException(String message) {
        super(message);
    }
}
