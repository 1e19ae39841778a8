/*
 * Decrypts entries protected by traditional ZIP encryption, whose key state changes after every
 * byte. The constructor seeds the keys from the password and then runs them through the 12-byte
 * encryption header. It rejects the password when the last decrypted header byte matches neither
 * the CRC nor the modification time. decryptData continues from that key state, so the header must
 * be processed first and the data passed in stream order.
 */
package alrarex;

import net.lingala.zip4j.crypto.Decrypter;
import net.lingala.zip4j.crypto.engine.ZipCryptoEngine;
import net.lingala.zip4j.exception.ZipException;

/**
 * Standard Zip Decryptor
 * Utility class to decrypt encrypted files with password
 * This class is not thread safe
 */

public class StandardZipDecrypter implements Decrypter {
	public ZipCryptoEngine zipCryptoEngine;

	public StandardZipDecrypter(final char[] password, long crc, long lastModFileTime, byte[] encContextBuffer, boolean usePBKDF2WithHmacSHA1) throws ZipException {
		zipCryptoEngine = new ZipCryptoEngine();
		initialize(encContextBuffer, password, lastModFileTime, crc, usePBKDF2WithHmacSHA1);
	}

	@Override
	public int decryptData(final byte[] inputBuffer, final int offset, final int length) throws ZipException {
		if (offset < 0 || length < 0) {
			throw new ZipException("one of the input parameters were null in standard decrypt data");
		}

		for (int index = offset; index < (offset + length); index++) {
			// The decrypted plaintext byte, not the ciphertext byte, is fed back into the key
			// update, and the result overwrites the input in place.
			int maskedByte = (inputBuffer[index] & 0xff) ^ zipCryptoEngine.decryptByte();
			maskedByte &= 0xff;
			zipCryptoEngine.updateKeys((byte) maskedByte);
			inputBuffer[index] = (byte) maskedByte;
		}
		return length;
	}

	public final void initialize(byte[] encContextBuffer, char[] password, long lastModFileTime, long crc, boolean usePBKDF2WithHmacSHA1) throws ZipException {
		if (password == null || password.length <= 0) {
			throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
		}

		long crcValue;
		zipCryptoEngine.initKeys(password, usePBKDF2WithHmacSHA1);

		byte firstByte = encContextBuffer[0];
		for (int i = 0; i < 12; i++) {
			if (i + 1 == 12) {
				byte checkByte = (byte) (zipCryptoEngine.decryptByte() ^ firstByte);
				crcValue = crc >> 24;
				// The check byte must equal the top byte of the CRC or bits 8 to 15 of the time: a
				// CRC of 0x1234ABCD allows 0x12, and a time of 0x5678 allows 0x56.
				if (checkByte != (byte) crcValue && checkByte != (byte) (lastModFileTime >> 8)) {
					throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
				}
			}
			zipCryptoEngine.updateKeys((byte) (zipCryptoEngine.decryptByte() ^ firstByte));
			if (i + 1 != 12) {
				firstByte = (byte) (i + 1);
				int headerByte = encContextBuffer[firstByte];
				headerByte = headerByte & 0xff;
				firstByte = (byte) headerByte;
			}
		}
	}
}
