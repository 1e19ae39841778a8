package crypto;


/**
 * Interface for decryption operations.
 *
 * Provides methods to input encrypted data and retrieve decrypted output.
 */
public interface DecryptHandler {

    /**
     * Sets the input ciphertext to be decrypted.
     *
     * @param cipherText Encrypted input data
     * @return The same DecryptHandler instance for chaining
     * @throws CryptoException on failure
     */
    DecryptHandler from(byte[] cipherText) throws CryptoException;

    /**
     * Returns the decrypted plaintext.
     *
     * @return Plaintext bytes
     * @throws CryptoException if decryption fails
     */
    byte[] to() throws CryptoException;

}
