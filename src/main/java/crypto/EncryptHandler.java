package crypto;


/**
 * Interface for encryption operations.
 *
 * Provides methods to input plaintext data and retrieve encrypted output.
 */
public interface EncryptHandler {

    /**
     * Sets the input plaintext to be encrypted.
     *
     * @param plainText Plaintext input data
     * @return The same EncryptHandler instance for chaining
     * @throws CryptoException on failure
     */
    EncryptHandler from(byte[] plainText) throws CryptoException;

    /**
     * Returns the encrypted ciphertext.
     *
     * @return Ciphertext bytes
     * @throws CryptoException if encryption fails
     */
    byte[] to() throws CryptoException;
}
