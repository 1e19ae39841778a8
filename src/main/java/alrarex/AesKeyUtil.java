/*
 * Derives ZIP AES key material from a password and salt with PBKDF2 using HmacSHA1 and 1000
 * iterations, then slices that one buffer into its parts. The buffer holds the AES key first, then
 * the MAC key, then a two-byte password verifier. The extract and create methods read those
 * regions by offset, so each must get the array deriveKeyMaterial returned for the same key
 * strength. setCounterBlock fills the per-block counter used for counter-mode decryption.
 */
package alrarex;

import net.lingala.zip4j.crypto.PBKDF2.MacBasedPRF;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Engine;
import net.lingala.zip4j.crypto.PBKDF2.PBKDF2Parameters;
import net.lingala.zip4j.crypto.engine.AESEngine;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.enums.AesKeyStrength;

public class AesKeyUtil {
	public static byte[] deriveKeyMaterial(byte[] salt, char[] password, AesKeyStrength aesKeyStrength, boolean usePBDKF2) throws ZipException {
		final PBKDF2Parameters pbfk2 = new PBKDF2Parameters("HmacSHA1", "ISO-8859-1", salt, 1000);
		final PBKDF2Engine keyDerivation = new PBKDF2Engine(pbfk2);
		final int keyLength = aesKeyStrength.getKeyLength();
		final int macLength = aesKeyStrength.getMacLength();
		final int passwordVerifierLength = 2;
		// If the key and MAC lengths are both 32, 66 bytes are requested and the verifier sits at
		// offsets 64 and 65; a result of any other length is rejected below.
		final int totalDerivedKeyLength = keyLength + macLength + passwordVerifierLength;

		final byte[] derivedKey = keyDerivation.deriveKey(password, totalDerivedKeyLength, usePBDKF2);
		if (derivedKey == null || derivedKey.length != totalDerivedKeyLength) {
			final String message = String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]", keyLength, macLength);
			throw new ZipException(message);
		}
		return derivedKey;
	}

	public static byte[] extractPasswordVerifier(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
	  	final byte[] verifier = new byte[2];
		int offset = aesKeyStrength.getKeyLength() + aesKeyStrength.getMacLength();
		System.arraycopy(derivedKey, offset, verifier, 0, verifier.length);
		return verifier;
	}

	public static AESEngine createAesCipher(byte[] derivedKey, AesKeyStrength aesKeyStrength) throws ZipException {
		final int keyLength = aesKeyStrength.getKeyLength();
	  	final byte[] encryptionKey = new byte[keyLength];
		System.arraycopy(derivedKey, 0, encryptionKey, 0, keyLength);
		return new AESEngine(encryptionKey);
	}

	public static MacBasedPRF createMac(byte[] derivedKey, AesKeyStrength aesKeyStrength) {
		final int macLength = aesKeyStrength.getMacLength();
		final byte[] macKey = new byte[macLength];
		System.arraycopy(derivedKey, aesKeyStrength.getKeyLength(), macKey, 0, macLength);

		final MacBasedPRF sha1Mac = new MacBasedPRF("HmacSHA1");
		sha1Mac.init(macKey);
		return sha1Mac;
	}

	public static void setCounterBlock(byte[] counterBlock, int nonce) {
		// Bytes 0 to 3 hold the nonce low byte first and bytes 4 to 15 are zeroed, so nonce 258
		// gives 02 01 00 00 followed by zeros; the array needs at least 16 bytes.
		counterBlock[0] = (byte) nonce;
		counterBlock[1] = (byte) (nonce >> 8);
		counterBlock[2] = (byte) (nonce >> 16);
		counterBlock[3] = (byte) (nonce >> 24);
		for (int i = 4; i <= 15; i++) {
			counterBlock[i] = 0;
		}
	}
}
