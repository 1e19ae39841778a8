/*
 * Signing contract: load text or bytes with from, then call sign.
 */
package signature;

import crypto.CryptoException;

public interface SignHandler {
	
	SignHandler from(String text) throws CryptoException;

	SignHandler from(byte[] data) throws CryptoException;

	byte[] sign() throws CryptoException;

}
