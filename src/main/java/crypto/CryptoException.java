package crypto;

/**
 * A failed cryptographic operation (cipher, signature or key handling); carries the cause's message.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }
}
