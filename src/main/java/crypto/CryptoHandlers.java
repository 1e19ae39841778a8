package crypto;


/**
 * Interface for accessing cryptographic handlers used for encryption and decryption operations.
 *
 * Implementations of this interface provide {@link EncryptHandler}
 * and {@link DecryptHandler} instances.
 */
public interface CryptoHandlers {

    /**
     * Returns an {@link EncryptHandler} instance for encrypting data.
     *
     * @return A configured encryption handler.
     * @throws CryptoException if the handler cannot be initialized.
     */
    EncryptHandler getEncryptHandler() throws CryptoException;

    /**
     * Returns a {@link DecryptHandler} instance for decrypting data.
     *
     * @return A configured decryption handler.
     * @throws CryptoException if the handler cannot be initialized.
     */
    DecryptHandler getDecryptHandler() throws CryptoException;
}
