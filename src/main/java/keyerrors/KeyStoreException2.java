package keyerrors;

/**
 * A key store that could not be opened, installed or read.
 */
public class KeyStoreException2 extends Exception {
    public KeyStoreException2(String message) {
        super(message);
    }
}
