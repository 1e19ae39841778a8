/*
 * Encrypts a CipherPayload's plaintext with a JCA Cipher built from the payload's transformation,
 * the given key and the optional parameters. The result is written back into the same payload as
 * its ciphertext. Callers set the plaintext with from and then call to, which encrypts and returns
 * the payload's ciphertext. Checked JCA failures become a CryptoException that keeps only the
 * original message.
 */
package crypto;

import text.StringUtil;

import app.codec.ByteArrays;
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

public class Encryptor implements EncryptHandler {

    public final Key key;
    public final CipherPayload payload;
    public final AlgorithmParameterSpec params;
    public final CipherProvider provider;

    /**
     * Constructs a new Encryptor instance.
     *
     * @param provider     Cipher provider for algorithm instantiation.
     * @param key          Cryptographic key for encryption.
     * @param payload      Payload object to hold metadata and ciphertext.
     * @param cryptoParams Algorithm parameters (can be null).
     */
    public Encryptor(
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
     * Performs the encryption operation.
     *
     * @throws CryptoException if encryption fails.
     */
    public final void encryptPayload() throws CryptoException {
        try {
            final String algorithm = payload.getTransformation().getTransformString();

            final Cipher cipher;
            // The keystore provider uses default provider lookup; every other provider is
            // requested by name and fails with NoSuchProviderException if that provider is absent.
            if (provider == CipherProvider.ANDROID_KEYSTORE) {
                cipher = Cipher.getInstance(algorithm);
            } else {
                cipher = Cipher.getInstance(algorithm, provider.getProviderName());
            }

            // With null params, encrypt mode lets the cipher implementation supply any parameters
            // it needs itself. A new Cipher is initialised on every call.
            cipher.init(Cipher.ENCRYPT_MODE, key, params);

            // The ciphertext overwrites any earlier value in the payload; the plaintext stays in
            // place, so calling to() again encrypts it again.
            payload.setCipherText(cipher.doFinal(payload.getPlainText()));

        } catch (final NoSuchAlgorithmException
                       | NoSuchPaddingException
                       | InvalidKeyException
                       | InvalidAlgorithmParameterException
                       | BadPaddingException
                       | IllegalBlockSizeException
                       | NoSuchProviderException e) {
            throw new CryptoException(StringUtil.newBuilder("Fail to encrypt: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public Encryptor from(byte[] plainText) throws CryptoException {
        // The bytes pass through ByteArrays.copy and then through setPlainText, which routes them
        // through ByteArrays.copy once more.
        this.payload.setPlainText(ByteArrays.copy(plainText));
        return this;
    }

    @Override
    public byte[] to() throws CryptoException {
        // The order matters: encryptPayload stores the ciphertext in the payload first, and only
        // then can it be read back and returned.
        encryptPayload();
        return payload.getCipherText();
    }
}
