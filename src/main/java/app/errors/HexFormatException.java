package app.errors;

/**
 * Text that is not a valid hexadecimal string.
 */
public class HexFormatException extends Exception {
    public HexFormatException(String message) {
        super(message);
    }
}
