/*
 * Decrypts AES-encrypted ZIP entry data in place in counter mode, feeding the ciphertext to an
 * HMAC-SHA1 for later checking. The constructor runs initialize, which derives key material and
 * rejects the password if its two-byte verifier differs from the stored one. Only then does it
 * build the cipher and the MAC. decryptData may be called repeatedly over the entry's bytes in
 * order, because the nonce, the counter block and the keystream buffer carry over between calls.
 * getMacBytes finishes the MAC at the end.
 */
package alrarex;

import java.util.Arrays;

import net.lingala.zip4j.crypto.Decrypter;
import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class AesZipDecrypter implements Decrypter {
	public MacBasedPRF macEngine;
	public AESEngine aesEngine;
	public byte[] counterBlock = new byte[((16))];
	public int nonce = 1;
	public byte[] iv = new byte[((16))];

	public AesZipDecrypter(AESExtraDataRecord aesExtraDataRecord, char[] password, byte[] salt, byte[] passwordVerifier, boolean usePBKDF2WithHmacSHA1) throws ZipException {
		initialize(salt, passwordVerifier, password, aesExtraDataRecord, usePBKDF2WithHmacSHA1);
	}

	@Override
	public int decryptData(byte[] inputData, int inputOffset, int totalLength) throws ZipException {
		int currentOffset = inputOffset;
		final int endOffset = inputOffset + totalLength;

		while (currentOffset < endOffset) {
			final int nextOffset = currentOffset + ((16));
			// A short final chunk still uses up a whole counter value, so only the last call over
			// an entry should end mid-block for the keystream to line up. For example, 40 bytes
			// use counters 1, 2 and 3 for 16, 16 and 8 bytes and leave the nonce at 4.
			final int bytesToProcess = nextOffset <= endOffset ? ((16)) : endOffset - currentOffset;

			// The MAC is updated before the XOR, so it covers the ciphertext rather than the
			// plaintext.
			macEngine.update(inputData, currentOffset, bytesToProcess);
			AesKeyUtil.setCounterBlock(counterBlock, nonce);

			aesEngine.processBlock(counterBlock, iv);

			for (int i = 0; i < bytesToProcess; i++) {
				inputData[currentOffset + i] ^= iv[i];
			}

			nonce++;
			currentOffset = nextOffset;
		}
		return totalLength;
	}

	public byte[] getMacBytes(int macLengthBytes) {
		return macEngine.doFinal(macLengthBytes);
	}

	public final void initialize(byte[] salt, byte[] passwordVerifier, char[] password, AESExtraDataRecord aesExtraDataRecord, boolean usePBKDF2WithHmacSHA1) throws ZipException {
		if (password == null || password.length <= 0) {
			throw new ZipException("empty or null password provided for AES decryption", ZipException.Type.WRONG_PASSWORD);
		}
		final AesKeyStrength keyStrength = aesExtraDataRecord.getAesKeyStrength();
		final byte[] keyMaterial = AesKeyUtil.deriveKeyMaterial(salt, password, keyStrength, usePBKDF2WithHmacSHA1);
		final byte[] extractedPasswordVerifier = AesKeyUtil.extractPasswordVerifier(keyMaterial, keyStrength);
		if (!Arrays.equals(passwordVerifier, extractedPasswordVerifier)) {
			throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
		}
		aesEngine = AesKeyUtil.createAesCipher(keyMaterial, keyStrength);
		macEngine = AesKeyUtil.createMac(keyMaterial, keyStrength);
	}
}
