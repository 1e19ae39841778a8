package alrarex;

import java.util.Arrays;

/**
 * Counter-mode decryption: each 16-byte block is XORed with the AES encryption of a counter
 * starting at 1.
 */
public class AesZipDecrypter implements Decrypter {
	public kdf.Hmac macEngine;
	public cipherengine.AesEngine aesEngine;
	public byte[] counterBlock = new byte[((16))];
	/**
	 * The counter carries across calls, so blocks must arrive in stream order. Only the last call
	 * may pass a length that is not a multiple of 16, because a partial block still uses up a
	 * counter.
	 */
	public int nonce = 1;
	public byte[] iv = new byte[((16))];

	public AesZipDecrypter(zipmodel.AesExtraDataRecord aesExtraDataRecord, char[] password, byte[] salt, byte[] passwordVerifier, boolean usePBKDF2WithHmacSHA1) throws ziperror.AlraRexException {
		initialize(salt, passwordVerifier, password, aesExtraDataRecord, usePBKDF2WithHmacSHA1);
	}

	@Override
	public int decryptBytes(byte[] inputData, int inputOffset, int totalLength) throws ziperror.AlraRexException {
		int currentOffset = inputOffset;
		final int endOffset = inputOffset + totalLength;

		while (currentOffset < endOffset) {
			final int nextOffset = currentOffset + ((16));
			final int bytesToProcess = nextOffset <= endOffset ? ((16)) : endOffset - currentOffset;

			// The MAC is fed the encrypted bytes, so this must run before the XOR below overwrites
			// them.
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

	/**
	 * Finishes the MAC, so call it after the last decryptBytes.
	 */
	public byte[] getMacBytes(int macLengthBytes) {
		return macEngine.doFinal(macLengthBytes);
	}

	public final void initialize(byte[] salt, byte[] passwordVerifier, char[] password, zipmodel.AesExtraDataRecord aesExtraDataRecord, boolean usePBKDF2WithHmacSHA1) throws ziperror.AlraRexException {
		if (password == null || password.length <= 0) {
			throw new ziperror.AlraRexException("empty or null password provided for AES decryption", ziperror.AlraRexException.ErrorType.WRONG_PASSWORD);
		}
		final zipenum.AesKeyStrength keyStrength = aesExtraDataRecord.getKeyStrength();
		final byte[] keyMaterial = AesKeyUtil.deriveKeyMaterial(salt, password, keyStrength, usePBKDF2WithHmacSHA1);
		final byte[] extractedPasswordVerifier = AesKeyUtil.extractPasswordVerifier(keyMaterial, keyStrength);
		// The password is checked before any engine is built, so a wrong password fails without
		// creating a cipher.
		if (!Arrays.equals(passwordVerifier, extractedPasswordVerifier)) {
			throw new ziperror.AlraRexException("Wrong Password", ziperror.AlraRexException.ErrorType.WRONG_PASSWORD);
		}
		aesEngine = AesKeyUtil.createAesCipher(keyMaterial, keyStrength);
		macEngine = AesKeyUtil.createMac(keyMaterial, keyStrength);
	}
}
