/*
 * Mutable holder for a cipher transformation plus ciphertext and plaintext byte arrays that
 * Encryptor and Decryptor share. Both read the transformation, Decryptor reads the ciphertext, and
 * Encryptor writes its result back as the ciphertext. The array getters and setters pass through
 * ByteArrays.copy, but the public fields can also be read or assigned directly.
 */
package crypto;

import app.codec.ByteArrays;

public class CipherPayload {

    public CipherAlgorithm transformation;
    public byte[] cipherText;
    public byte[] plainText;

    /**
     * The transformation starts as CipherAlgorithm.UNKNOWN until a caller sets a real one.
     */
    public CipherPayload() {
        transformation = CipherAlgorithm.UNKNOWN;
    }

    public CipherAlgorithm getTransformation() {
        return transformation;
    }

    public byte[] getCipherText() {
        return ByteArrays.copy(cipherText);
    }

    public byte[] getPlainText() {
        return ByteArrays.copy(plainText);
    }

    public void setTransformation(final CipherAlgorithm transformation) {
        this.transformation = transformation;
    }

    public void setCipherText(final byte[] cipherText) {
        this.cipherText = ByteArrays.copy(cipherText);
    }

    public void setPlainText(final byte[] plainText) {
        this.plainText = ByteArrays.copy(plainText);
    }
}
