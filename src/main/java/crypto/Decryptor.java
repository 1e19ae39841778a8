/*
 * Decrypts a CipherPayload's ciphertext with a JCA Cipher built from the payload's transformation
 * string, the given key and the optional parameters. Callers hand in ciphertext with from, which
 * writes it into the shared payload, then call to, which runs decryptPayload. The plaintext is
 * returned to the caller and is not stored back in the payload. Checked JCA failures are rethrown
 * as CryptoException carrying only the original message.
 */
package crypto;

import text.StringUtil;

import provider.CipherProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Decryptor implements DecryptHandler {

    public final Key key;
    public final CipherPayload payload;
    public final AlgorithmParameterSpec params;
    public final CipherProvider provider;

    /**
     * Constructs a new Decryptor instance.
     *
     * @param provider     Cipher provider for algorithm instantiation.
     * @param key          Cryptographic key for decryption.
     * @param payload      Payload object containing metadata and ciphertext.
     * @param cryptoParams Algorithm parameters (can be null).
     */
    public Decryptor(
            final CipherProvider provider,
            final Key key,
            final CipherPayload payload,
            final AlgorithmParameterSpec cryptoParams) {
        this.provider = provider;
        this.key = key;
        this.params = cryptoParams;
        this.payload = payload;
    }

    /**
     * Performs the decryption operation.
     *
     * @return Decrypted plaintext bytes.
     * @throws CryptoException if decryption fails.
     */
    public final byte[] decryptPayload() throws CryptoException {
        try {
            final String algorithm = payload.getTransformation().getTransformString();

            final Cipher cipher;
            // For the keystore provider the cipher is found by default provider lookup; any other
            // provider is requested by name, which raises NoSuchProviderException if that provider
            // is not installed.
            if (provider == CipherProvider.ANDROID_KEYSTORE) {
                cipher = Cipher.getInstance(algorithm);
            } else {
                cipher = Cipher.getInstance(algorithm, provider.getProviderName());
            }

            // params may be null, but in decrypt mode a transformation that needs parameters, such
            // as an IV, rejects null with InvalidAlgorithmParameterException, which is reported as
            // CryptoException.
            cipher.init(Cipher.DECRYPT_MODE, key, params);

            // A fresh Cipher is built on every call and the whole ciphertext is processed in one
            // doFinal. A padding or authentication tag mismatch raises BadPaddingException here.
            return cipher.doFinal(payload.getCipherText());

        } catch (final NoSuchAlgorithmException
                       | NoSuchPaddingException
                       | InvalidKeyException
                       | InvalidAlgorithmParameterException
                       | BadPaddingException
                       | IllegalBlockSizeException
                       | NoSuchProviderException e) {
            throw new CryptoException(StringUtil.newBuilder("Fail to decrypt: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public Decryptor from(byte[] cipherText) throws CryptoException {
        // Writes into the payload passed to the constructor, so the caller's payload object also
        // sees the new ciphertext; to() decrypts whatever ciphertext the payload holds at that
        // moment.
        this.payload.setCipherText(cipherText);
        return this;
    }

    @Override
    public byte[] to() throws CryptoException {
        return decryptPayload();
    }
}
